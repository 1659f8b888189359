/*
 * Runs the whole join-by-QR path: Main's "more" dialog starts the scanner for result, the scanner
 * decodes a synthetic camera preview frame holding a code drawn by the app's own display, and Main
 * joins the session named by the scanned link. The scanner's result is fed back to Main by hand,
 * as are the surface and permission callbacks a device would send. Each test starts and ends with
 * the shared SyncSessionTest process helper, and a back-facing camera is registered for the
 * scanner to open. Other tests cover a code from another link and a refused camera permission.
 */
package it.bralabex.zchron.activities;

import static app.core.SyncSessionTest.LINK;
import static app.core.SyncSessionTest.read;
import static app.core.SyncSessionTest.sessionInfo;
import static app.core.SyncSessionTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import app.chrono2.ChronoMenuTest;
import app.chrono2.MainPagerFragment;
import app.core.SessionManager;
import app.core.SyncSessionTest;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import it.bralabex.zchron.R;
import java.time.Duration;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Joining by QR code: the "more" dialog signs in and opens the scanner, whose camera frames are decoded; Main joins. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {
    /**
     * Shared process helper whose appStarted and freshProcess bracket every test.
     */
    final SyncSessionTest process = new SyncSessionTest();
    ActivityController<Main> controller;
    Main main;

    @Before
    public void start() throws Exception {
        process.appStarted();
        // No camera is registered by default in the test environment; adding a back-facing one at
        // id 0 gives the scanner a camera to open, and close removes it so it does not leak into
        // later tests.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void close() throws Exception {
        ShadowCamera.clearCameraInfo();
        process.freshProcess();
    }

    /** The chrono page's "more" sheet row, then the dialog's first choice (join by QR code). */
    Intent openScanner() {
        // Opens the "more" dialog from the chrono page menu, taps its first row, and checks that
        // the started activity is QRCodeCapture.
        ChronoMenuTest.pick((MainPagerFragment) main.navigator.fragment, R.id.menu_more);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeCapture.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    /** The QR code the app shows for this text. */
    static Bitmap shownCode(String text) {
        // Draws the text through the app's own display activity, so the scanner is fed exactly the
        // code users would be shown.
        Intent show = new Intent(RuntimeEnvironment.getApplication(), QRCodeDisplay.class).putExtra((String) null, text);
        QRCodeDisplay display = Robolectric.buildActivity(QRCodeDisplay.class, show).setup().get();
        return ((BitmapDrawable) ((ImageView) display.findViewById(R.id.imageQR)).getDrawable()).getBitmap();
    }

    @Test
    public void scannedSessionCodeIsTappedAndMainJoins() throws Exception {
        // Stores session q1 for the scanned link to point at.
        sessionInfo("q1", "someone");
        Intent scan = openScanner();
        // Main is paused while the scanner is in front, as on a device, and resumed only once it
        // has the result.
        controller.pause();
        // Granting the camera permission before building the scanner lets it create the camera
        // source at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        QRCodeCapture capture = Robolectric.buildActivity(QRCodeCapture.class, scan).setup().get();
        // There is no real surface here, so its creation callback is called by hand.
        capture.cameraPreview.surfaceCreated(capture.cameraPreview.surfaceView.getHolder());

        // an NV21 preview frame (white, then the code's luminance) holding the code the app displays
        int width = capture.cameraSource.width, height = capture.cameraSource.height;
        Bitmap code = shownCode(LINK + "q1");
        // The code is scaled to a square at most 20 pixels under the shorter frame edge, leaving a
        // white margin of at least 10 pixels; for a 640 × 480 preview and a wider bitmap, side is
        // 460.
        int side = Math.min(Math.min(width, height) - 20, code.getWidth());
        // An NV21 frame is a full-size luminance plane of width × height bytes followed by half as
        // many chroma bytes, hence width × height × 3 / 2.
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < side; y++)
            for (int x = 0; x < side; x++)
                nv21[(y + 10) * width + x + 10] = (byte) Color.red(code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side));
        shadowOf(capture.cameraSource.camera).invokePreviewCallback(nv21);
        // Decoding runs off the test thread, so the test polls up to 500 × 10 ms, 5 s, until the
        // overlay holds a graphic for the detected code.
        for (int i = 0; i < 500 && capture.graphicOverlay.getGraphics().isEmpty(); i++) Thread.sleep(10);

        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (50, 50), inside the drawn code, which spans 10 to 10 +
        // side on both axes; idling for a second lets the tap be delivered and the scanner finish.
        capture.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        capture.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(capture.isFinishing());
        // The scanner returns code 0 with the barcode in its data, and Main still joins from it.
        assertEquals(0, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();

        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), result);
        controller.resume();
        ShadowLooper.idleMainLooper();
        assertEquals("q1", SessionManager.getInstance().sessionKey);
        // Joining writes this user's uid as true under the session's membership path.
        assertEquals(Map.of(uid(), true), read("sessionsusers/q1"));
    }

    /**
     * A code decoded from another link, handed to Main the same way, shows the invalid-code toast
     * and joins nothing.
     */
    @Test
    public void codeFromAnotherAppIsRefused() {
        Intent scan = openScanner();
        Frame frame = new Frame.Builder().setBitmap(shownCode("https://example.com/other")).build();
        Barcode other = new BarcodeDetector.Builder(main).build().detect(frame).valueAt(0);
        shadowOf(main).receiveResult(scan, 0, new Intent().putExtra("Barcode", other));
        assertEquals(main.getString(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().hasSession());
    }

    /**
     * Without a grant the scanner asks for the camera and has no camera source; a denial shows a
     * dialog whose OK ends the scan, while a grant builds the source.
     */
    @Test
    public void cameraPermissionIsAskedForAndItsRefusalEndsTheScan() {
        Intent scan = openScanner();
        QRCodeCapture capture = Robolectric.buildActivity(QRCodeCapture.class, scan).setup().get();
        assertEquals(Manifest.permission.CAMERA, shadowOf(capture).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(capture.cameraSource);
        capture.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(capture.isFinishing());

        QRCodeCapture granted = Robolectric.buildActivity(QRCodeCapture.class, scan).setup().get();
        granted.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(granted.cameraSource);
    }
}

package it.bralabex.zchron.activities;

import app.database.DatabaseAccess;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;

import app.listeners.BarcodeTapListener;
import app.listeners.ClickHandler;
import app.listeners.ThemedActivity;
import app.listeners.ZoomGestureListener;
import app.ui.ClickAction;

import it.bralabex.zchron.R;
import it.bralabex.zchron.barcode.CameraSourcePreview;
import it.bralabex.zchron.barcode.GraphicOverlay;

import app.barcode.BarcodeCaptureHost;
import app.barcode.BarcodeProcessor;
import app.barcode.CameraSource;

import java.io.IOException;

/**
 * Scans a QR code with the camera. The camera permission is requested when missing, and the camera
 * source is built only once it is granted.
 */
public class QRCodeCapture extends ThemedActivity implements BarcodeCaptureHost {
    private static final String TAG = "Barcode-reader";

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Null until permission is granted, and reset to null if starting fails.
     */
    public CameraSource cameraSource;
    public CameraSourcePreview cameraPreview;
    public GraphicOverlay graphicOverlay;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    //==============================================================================================
    // Activity Methods
    //==============================================================================================

    /**
     * Initializes the UI and initiates the creation of a mobile-vision detector.
     */
    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_barcode_capture);

        cameraPreview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.graphicOverlay);

        //autofocus
        boolean autoFocus = getIntent().getBooleanExtra("AutoFocus", false);

        //flash light
        boolean useFlash = getIntent().getBooleanExtra("UseFlash", false);

        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // Without permission the source stays null, so starting it in onResume does nothing until
        // onRequestPermissionsResult builds it.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource(autoFocus, useFlash);
        } else {
            Log.w(TAG, "Camera permission is not granted. Requesting permission");
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            boolean shouldShowPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);

            // With no rationale to show, the permission is requested directly. Otherwise a message
            // bar is shown, and a listener built with the permission list is attached to both the
            // root layout and the bar's OK action.
            if (!shouldShowPermission) {
                ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            } else {
                View.OnClickListener listener = new ClickAction(this, permissions, 1);
                findViewById(R.id.rootLayout).setOnClickListener(listener);
                Snackbar.make(graphicOverlay, R.string.permission_camera_rationale, Snackbar.LENGTH_INDEFINITE)
                        .setAction(android.R.string.ok, listener)
                        .show();
            }
        }

        // onTouchEvent feeds both detectors, so they must exist before any touch arrives.
        gestureDetector = new GestureDetector(this, new BarcodeTapListener(this));
        scaleDetector = new ScaleGestureDetector(this, new ZoomGestureListener(this));

        //Show sync instructions
        Snackbar.make(graphicOverlay, R.string.sync_return, Snackbar.LENGTH_LONG)
                .show();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.barcode_toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();
    }

    /**
     * Creates the camera source together with the barcode detector feeding it.
     */
    public final void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getApplicationContext();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        BarcodeDetector detector = new BarcodeDetector.Builder(context).build();

        // A multi-processor instance is created here.
        DatabaseAccess trackerFactory = new DatabaseAccess(graphicOverlay, this, 23);
        MultiProcessor<Barcode> monitorProcessor = new MultiProcessor.Builder<Barcode>(trackerFactory).build();

        detector.setProcessor(monitorProcessor);

        // When the native dependencies are missing, the source is still built, but detection is
        // not yet operational.
        boolean dependencies = detector.isOperational();

        if (!dependencies) {
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter("android.intent.action.DEVICE_STORAGE_LOW");
            // With a null receiver this only reads the sticky low-storage broadcast; nothing is
            // registered. If storage is low, the native library will not download.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, 2131886247, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(2131886247));
            }
        }

        Context sourceContext = getApplicationContext();
        CameraSource camera = new CameraSource();

        if (sourceContext == null) {
            throw new IllegalArgumentException("No context supplied.");
        }
        camera.context = sourceContext;

        // Requests a 1600 x 1024 preview at 15 fps. Focus and flash modes stay null unless the
        // intent asked for them.
        camera.facing = 0;
        camera.previewWidth = 1600;
        camera.previewHeight = 1024;
        camera.fps = 15.0f;
        camera.focusMode = autoFocus ? "continuous-picture" : null;
        camera.flashMode = useFlash ? "torch" : null;
        camera.processor = new BarcodeProcessor(camera, detector);

        cameraSource = camera;
    }

    /**
     * Restarts the camera.
     */
    @Override
    public final void onResume() {
        super.onResume();

        GoogleApiAvailability playServices = GoogleApiAvailability.getInstance();
        int code = playServices.isGooglePlayServicesAvailable(getApplicationContext(), GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // A nonzero code shows the error dialog, but the camera start is still attempted.
        if (code != 0) {
            playServices.getErrorDialog(this, code, RC_HANDLE_GMS, null).show();
        }
        // Does nothing while the camera source is null, for example before permission is granted.
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    public final void onPause() {
        super.onPause();
        CameraSourcePreview preview = cameraPreview;
        if (preview != null) {
            CameraSource source = preview.cameraSource;
            if (source != null) {
                // Only stopped here, so onResume can start it again. Release happens in onDestroy.
                source.stop();
            }
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        CameraSourcePreview preview = cameraPreview;
        if (preview != null) {
            CameraSource source = preview.cameraSource;
            if (source != null) {
                // Stop and release run under cameraLock so nothing else holding that lock runs
                // between them.
                synchronized (source.cameraLock) {
                    source.stop();
                    source.processor.release();
                }
                preview.cameraSource = null;
            }
        }
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Starts the camera source, if it exists.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                CameraSourcePreview preview = cameraPreview;
                preview.overlay = graphicOverlay;
                preview.cameraSource = cameraSource;
                preview.startRequested = true;
                // startIfReady can throw IOException; the handler below then disposes of the
                // source.
                preview.startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // The source is released and dropped, so later resumes skip starting it.
                CameraSource source = cameraSource;
                synchronized (source.cameraLock) {
                    source.stop();
                    source.processor.release();
                }
                cameraSource = null;
            }
        }
    }

    //==============================================================================================
    // Permission
    //==============================================================================================

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go to the superclass.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty result array means the request was interrupted, and it counts as a denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // We have permission, so create the camerasource
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // The flags are read again from the intent, so the source matches what onCreate would
            // have built.
            boolean autoFocus = getIntent().getBooleanExtra("AutoFocus", false);
            boolean useFlash = getIntent().getBooleanExtra("UseFlash", false);
            createCameraSource(autoFocus, useFlash);
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        DialogInterface.OnClickListener listener = new ClickHandler(this, 0);

        new AlertDialog.Builder(this)
                .setTitle("Multitracker sample")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

    /**
     * Passes touches to the pinch-to-zoom and tap detectors.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {

        boolean scaleHandled = scaleDetector.onTouchEvent(event);

        boolean gestureHandled = gestureDetector.onTouchEvent(event);

        // Both results are computed before combining, so each detector sees every event even when
        // the other one consumes it.
        return scaleHandled || gestureHandled || super.onTouchEvent(event);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves like back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}

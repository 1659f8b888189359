/*
 * Tests live sync by driving Main and reading or writing the Firebase Realtime Database tree that
 * the app uses. Under each key, sessionsinfo holds the owner id and context, sessionsusers maps
 * user ids to online flags, and sessionsdata holds a list of groups whose "c" entry lists the
 * chronos. Joining runs as a task on SettingsChangeListener.executor, so awaitJoin waits for that
 * task before the test checks toasts, nodes or the status box. The static helpers are public so
 * other tests can reuse them. Every test runs between two AppState resets and gets
 * SessionManager's instance first.
 */
package app.core;

import app.AppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.chrono2.ChronoMenuTest;
import app.chrono2.MainPagerFragment;
import app.fragment.callback.SettingsChangeListener;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Main;
import it.bralabex.zchron.activities.QRCodeDisplay;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Live sync from Main: joining by link, the session's QR code, sync both ways, users, connection, leaving. */
@RunWith(RobolectricTestRunner.class)
public class SyncSessionTest {
    /**
     * Session links are this prefix followed by the key, and the QR code and the shared text must
     * both equal LINK + key.
     */
    public static final String LINK = "https://timer-sync.example/syncsession/";
    ActivityController<Main> controller;
    Main main;

    /** The app's process has started its session manager; the creator of a session writes to the same tree. */
    @Before
    public void appStarted() throws Exception {
        freshProcess();
        // The session manager exists before the test writes any nodes, as it would in a running
        // app.
        SessionManager.getInstance();
    }

    /** As after a restart: a new database stand-in (setPersistenceEnabled must come first again) and no session. */
    @After
    public void freshProcess() throws Exception {
        AppState.reset();
    }

    public static Object read(String path) {
        // A one-element array lets the anonymous listener store the value in a local that the
        // method can return.
        Object[] value = {null};
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference(path);
        // The listener's callback is delivered on the main looper, so the idle pass fills
        // value[0], and removing the listener afterwards keeps later changes from arriving. An
        // absent node reads as null.
        ref.addValueEventListener(listener);
        ShadowLooper.idleMainLooper();
        ref.removeEventListener(listener);
        return value[0];
    }

    public static void write(String path, Object value) {
        // In Firebase, setValue(null) deletes the node, and
        // aSessionThatIsGoneEndsTheJoinOrTheSession uses this to remove a session's info.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** The session's creator has written its info node. */
    public static void sessionInfo(String key, String ownerId) {
        Map<String, Object> info = new HashMap<>();
        info.put("ownerId", ownerId);
        info.put("context", 0);
        write("sessionsinfo/" + key, info);
    }

    /** The session's copy of group 0's chronos. */
    static List<?> remoteChronos(String key) {
        // Takes group 0 of the session's data list and returns its "c" list. It throws if the
        // session has no data yet.
        return (List<?>) ((Map<?, ?>) ((List<?>) read("sessionsdata/" + key)).get(0)).get("c");
    }

    public static String uid() {
        // The tests compare this id with the keys Main wrote under sessionsusers, so it must be
        // the same signed-in user the app uses.
        FirebaseAuth.getInstance().signInAnonymously();
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Runs the action, then waits for the join task it hands to the executor. */
    public static void awaitJoin(Runnable action) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) SettingsChangeListener.executor;
        // Records the executor's completed-task count before the action, then polls every 10 ms
        // for up to 500 tries, about 5 seconds, until one more task has finished. If none
        // finishes, it carries on and leaves the result to the assertions.
        long done = pool.getCompletedTaskCount();
        action.run();
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() == done; i++) Thread.sleep(10);
        // The join task posts its results to the main thread, so they are drained here.
        ShadowLooper.idleMainLooper();
    }

    void start(Intent intent) {
        controller = Robolectric.buildActivity(Main.class, intent).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /** Main opened by the link; the sign-in waits until Main is on screen, as a network sign-in would. */
    void joinByLink(String key) throws InterruptedException {
        awaitJoin(() -> {
            // The lock is released only when start() returns, so anything synchronized on the same
            // FirebaseAuth instance waits until Main is set up.
            synchronized (FirebaseAuth.getInstance()) {
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + key)));
            }
        });
    }

    /** The shown dialog with this message (Main also offers the subscription on a first start). */
    static AlertDialog dialog(int message) {
        // All shown dialogs are searched because the subscription offer may be the latest. A
        // dialog matches only if it is showing and its message text equals the requested string.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(message)))
                return (AlertDialog) dialog;
        }
        return null;
    }

    MainPagerFragment pager() {
        return (MainPagerFragment) main.navigator.fragment;
    }

    View statusBox() {
        return pager().getView().findViewById(R.id.sync_status_box);
    }

    String status() {
        return ((TextView) statusBox().findViewById(R.id.sync_status_msg)).getText().toString();
    }

    @Test
    public void linkJoinsAtOnceWhenIdleAndShowsTheSessionCodeToShare() throws Exception {
        sessionInfo("k1", "someone");
        joinByLink("k1");
        assertEquals(main.getString(R.string.joining_session), ShadowToast.getTextOfLatestToast());
        assertEquals("k1", AppUtils.syncSessionKey);
        // Joining marks this user as online in the session's user map.
        assertEquals(Map.of(uid(), true), read("sessionsusers/k1"));
        assertEquals(View.VISIBLE, statusBox().getVisibility());
        assertEquals(main.getString(R.string.sessionUsers_append, 1L), status());

        // Joining also opens the QR display with the session link, and the test builds that
        // activity from the started intent.
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeDisplay.class.getName(), show.getComponent().getClassName());
        QRCodeDisplay display = Robolectric.buildActivity(QRCodeDisplay.class, show).setup().get();
        Bitmap code = ((BitmapDrawable) ((ImageView) display.findViewById(R.id.imageQR)).getDrawable()).getBitmap();
        // The bitmap's pixels are copied into an int array for ZXing, which binarizes them and
        // must decode the code back to the link.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(LINK + "k1", new QRCodeReader().decode(image).getText());
        // Share wraps a text intent holding the link in a chooser.
        display.findViewById(R.id.buttonShare).performClick();
        Intent chooser = shadowOf(display).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(LINK + "k1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Picks "Start a sync session" in the page sheet's more dialog; answers whether the subscription offer showed. */
    boolean startFromMoreDialog() {
        FragmentManager fm = main.getSupportFragmentManager();
        // Removes an earlier offer fragment, so the return value reflects only this pick.
        if (fm.findFragmentByTag("fragment_sync") != null) fm.beginTransaction().remove(fm.findFragmentByTag("fragment_sync")).commitNow();
        ChronoMenuTest.pick(pager(), R.id.menu_more);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        return fm.findFragmentByTag("fragment_sync") != null;
    }

    /** Creating asks for the subscription; the owner's end is leavingFromTheStatusBox...'s owner case. */
    @Test
    public void theMoreDialogStartsASessionOnlyWithTheSubscription() {
        start(new Intent());
        // Without a subscription, the pick only shows the offer: nothing is written under
        // sessionsinfo and no session starts.
        assertTrue(startFromMoreDialog());
        assertNull(read("sessionsinfo"));
        assertFalse(SessionManager.getInstance().hasSession());
        // Main is destroyed so the next start() builds a new one that sees the recorded
        // subscription.
        controller.pause().stop().destroy();

        BillingClient.recordPurchaseForTest("sync_subscription");
        start(new Intent());
        assertFalse(startFromMoreDialog());
        String key = AppUtils.syncSessionKey, uid = uid();
        // As creator, this user is the owner and the only online user, and the session's data
        // holds one group.
        assertEquals(uid, ((Map<?, ?>) read("sessionsinfo/" + key)).get("ownerId"));
        assertEquals(Map.of(uid, true), read("sessionsusers/" + key));
        assertEquals(1, ((List<?>) read("sessionsdata/" + key)).size());
        assertTrue(SessionManager.getInstance().owner);
        assertEquals(main.getString(R.string.sessionUsers_append, 1L), status());
        Intent show = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeDisplay.class.getName(), show.getComponent().getClassName());
        // The QR display receives the link under a null extra key, and no other activity is
        // started.
        assertEquals(LINK + key, show.getStringExtra(null));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void linkWhileSyncIsUnavailableOnlyTellsSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a link only brings up the unavailable dialog and no session is
        // created.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "k3")));
        assertTrue(dialog(R.string.sync_not_available).isShowing());
        assertFalse(SessionManager.getInstance().hasSession());
    }

    @Test
    public void linkWhileAChronoRunsJoinsOnlyAfterConfirming() throws Exception {
        sessionInfo("k4", "someone");
        start(new Intent());
        // A running chrono with a lap is left behind, so the next Main opened by a link must ask
        // before replacing it.
        pager().pagerAdapter.getChronoFragment().holder.toggleButton().performClick();
        pager().pagerAdapter.getChronoFragment().holder.lapButton().performClick();
        controller.pause().stop().destroy();
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "k4")));
        AlertDialog dialog = dialog(R.string.join_replace_confirm);
        // Until the dialog is confirmed, no session exists.
        assertFalse(SessionManager.getInstance().hasSession());
        // The join task starts only on the positive button, so awaitJoin wraps the click.
        awaitJoin(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(main.getString(R.string.joining_session), ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of(uid(), true), read("sessionsusers/k4"));
        assertEquals(QRCodeDisplay.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void localChangesAreWrittenAndRemoteChangesShow() throws Exception {
        sessionInfo("k2", "someone");
        joinByLink("k2");
        Chrono chrono = (Chrono) ChronoStore.getInstance().getChronos(0).get(0);
        pager().pagerAdapter.getChronoFragment().holder.toggleButton().performClick();
        ShadowLooper.idleMainLooper();
        Map<String, Object> remote = (Map<String, Object>) remoteChronos("k2").get(0);
        // The database returns whole numbers as Long, so the running state 1 reads as 1L, and "b"
        // carries the local start time.
        assertEquals(1L, remote.get("c"));
        assertEquals(chrono.startTime, remote.get("b"));

        // Remote writes to the chrono's "d" and "c" fields change the local label and state.
        write("sessionsdata/k2/0/c/0/d", "Anna");
        write("sessionsdata/k2/0/c/0/c", 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Anna", chrono.label);
        assertEquals(0, chrono.state);
        // the page's title is loaded on a thread once the page shows
        for (int i = 0; i < 300 && !pager().titleView.getText().toString().equals("Anna"); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("Anna", pager().titleView.getText().toString());
        // chronos added and removed from the page's sheet reach the session
        ChronoMenuTest.pick(pager(), R.id.menu_bar_add);
        // Adding a chrono gives 5, so the group held 4 before, and removing one brings it back to
        // 4.
        assertEquals(5, remoteChronos("k2").size());
        ChronoMenuTest.pick(pager(), R.id.menu_bar_remove);
        assertEquals(4, remoteChronos("k2").size());
    }

    @Test
    public void lostConnectionShowsWaitingAndTheUserComesBack() throws Exception {
        sessionInfo("k5", "someone");
        joinByLink("k5");
        String uid = uid();
        // Going offline shows the waiting message, hides the exit button, and sets this user's
        // flag to false until the connection is back.
        FirebaseDatabase.getInstance().goOffline();
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.sync_waitingforconnection), status());
        assertEquals(View.GONE, statusBox().findViewById(R.id.button_exit).getVisibility());
        assertEquals(Map.of(uid, false), read("sessionsusers/k5"));
        FirebaseDatabase.getInstance().goOnline();
        ShadowLooper.idleMainLooper();
        assertEquals(Map.of(uid, true), read("sessionsusers/k5"));
        assertEquals(main.getString(R.string.sessionUsers_append, 1L), status());
    }

    @Test
    public void aSessionThatIsGoneEndsTheJoinOrTheSession() throws Exception {
        // The key "none" has no info node, so the join ends with the session_lost toast and no
        // session.
        joinByLink("none");
        assertEquals(main.getString(R.string.session_lost), ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().hasSession());
        controller.pause().stop().destroy();

        sessionInfo("k8", "someone");
        joinByLink("k8");
        // Deleting the info node during a session ends it: the server-error toast shows and the
        // status box is hidden.
        write("sessionsinfo/k8", null);
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.session_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, statusBox().getVisibility());
        assertFalse(SessionManager.getInstance().hasSession());
    }

    @Test
    public void moreThanTenUsersEndsTheJoin() throws Exception {
        sessionInfo("k6", "someone");
        Map<String, Object> users = new HashMap<>();
        // Ten other users are already online, so this join is refused, the user map stays
        // unchanged and no session key is saved in preferences.
        for (int i = 0; i < 10; i++) users.put("user" + i, true);
        write("sessionsusers/k6", users);
        joinByLink("k6");
        assertEquals(main.getString(R.string.session_error), ShadowToast.getTextOfLatestToast());
        assertEquals(users, read("sessionsusers/k6"));
        assertFalse(SessionManager.getInstance().hasSession());
        assertNull(AppUtils.prefs.getString("syncSessionKey", null));
    }

    @Test
    public void leavingFromTheStatusBoxRemovesTheSessionForItsOwnerAndOnlyTheGuestOtherwise() throws Exception {
        String uid = uid();
        // The loop runs the owner case and then the guest case, each under its own key, with a
        // second user "someone" marked online in both.
        for (String owner : new String[]{uid, "someone"}) {
            String key = "k7" + owner;
            sessionInfo(key, owner);
            write("sessionsusers/" + key + "/someone", true);
            joinByLink(key);
            // Starting a chrono writes the session's data, so the test can check whether leaving
            // deletes it.
            pager().pagerAdapter.getChronoFragment().holder.toggleButton().performClick();
            assertTrue(read("sessionsdata/" + key) != null);
            assertEquals(owner.equals(uid), SessionManager.getInstance().owner);
            statusBox().findViewById(R.id.button_exit).performClick();
            ShadowLooper.idleMainLooper();
            boolean guest = !owner.equals(uid);
            // When the owner leaves, the users, info and data nodes are all deleted. When a guest
            // leaves, only its own entry goes and the other user stays.
            assertEquals(guest ? Map.of("someone", true) : null, read("sessionsusers/" + key));
            assertEquals(guest, read("sessionsinfo/" + key) != null);
            assertEquals(guest, read("sessionsdata/" + key) != null);
            assertFalse(SessionManager.getInstance().hasSession());
            assertNull(AppUtils.syncSessionKey);
            assertEquals(View.GONE, statusBox().getVisibility());
            // the page's title thread posts once the page shows; let it finish before Main goes
            for (int i = 0; i < 30; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            // Destroying Main ends this run before the loop opens the next link.
            controller.pause().stop().destroy();
        }
    }
}

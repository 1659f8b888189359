/*
 * Hosts the main stopwatch screen. On create it connects the shared billing client if none is
 * stored, builds the navigation controller whose current fragment receives key and result events,
 * and offers to join a sync session when opened from a syncsession link with no session active.
 * onResume registers the proximity and shake sensors, the user-present receiver and text-to-speech
 * according to their modes. onPause undoes these, saves all chronos and posts notifications for
 * running groups or an active session. The three volume-key callbacks share the volumeLongPressed
 * flag so that a long press resets without also firing the short-press action on release.
 */
package it.bralabex.zchron.activities;

import app.actions.ActivityRunnable;

import app.tasks.SessionTask;

import common.ValueHolder;

import com.android.billingclient.api.BillingClient;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import app.util.AppUtils;

import app.fragment.callback.SettingsChangeListener;

import app.core.PresenceReceiver;

import dialog.TimeSpeaker;

import app.listeners.ObservableListener;
import app.listeners.ThemedActivity;

import it.bralabex.zchron.R;

import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

import app.chrono.Chrono;
import app.chrono.ChronoController;
import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;

import app.core.BillingManager;
import app.core.ClickHandler;
import app.core.NavigationController;
import app.core.ProximityListener;
import app.core.PurchaseUpdateHandler;
import app.core.SessionManager;
import app.core.SessionView;
import app.core.ShakeDetector;
import app.core.ViewProvider;

import app.ui.TtsInitListener;

import com.android.billingclient.api.PendingPurchasesParams;

import com.google.android.gms.vision.barcode.Barcode;

public class Main extends ThemedActivity {

    /**
     * Set by onKeyLongPress after a volume-key reset and cleared by the next onKeyUp, which then
     * consumes that release so stop, pause or lap is not also triggered.
     */
    public boolean volumeLongPressed;
    /**
     * Created once in onCreate so that the register call in onResume and the unregister call in
     * onPause act on the same instance.
     */
    public PresenceReceiver presenceReceiver;
    /**
     * Holds the drawer and the currently shown fragment; onCreate casts that fragment to
     * ViewProvider and the key handlers cast it to ChronoController, so the fragment shown must
     * implement both for those paths.
     */
    public NavigationController navigator;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(2131952784);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AppUtils.setupActivity(this);

        presenceReceiver = new PresenceReceiver(this);

        // Connect the billing client once
        BillingManager billingManager = BillingManager.getInstance(getApplication());
        // BillingManager is obtained per application, so a client left from an earlier creation is
        // reused; onDestroy clears the field, so the next onCreate builds and connects a fresh
        // client.
        if (billingManager.billingClient == null) {
            PurchaseUpdateHandler purchaseHandler = new PurchaseUpdateHandler(billingManager, 0);
            Application application = billingManager.application;
            BillingClient client = BillingClient.newBuilder(application)
                    .setListener(purchaseHandler)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
            // The client is stored on the manager before the connection starts, and the connection
            // listener is built around that same manager.
            billingManager.billingClient = client;
            client.startConnection(new ValueHolder(billingManager, 25));
        }

        volumeLongPressed = false;

        AppUtils.setupAds(this, false);

        navigator = new NavigationController(this);
        navigator.init();

        // This observer is removed again by deleteObservers in onDestroy.
        BillingManager.getInstance(getApplication()).subState.addObserver(new ObservableListener(this, 0));

        AppUtils.showMainScreen(this, true);

        AppUtils.refreshLayout(this);

        //Check session URL in order to invite to session
        SessionManager session = SessionManager.getInstance();
        Intent intent = getIntent();
        // The session view is fetched before the intent is examined, so this cast runs on every
        // creation, not only for links.
        SessionView sessionView = ((ViewProvider) navigator.fragment).getSessionView();
        // A link is ignored while a session already exists.
        if (intent != null && !session.hasSession()) {
            Uri data = intent.getData();
            if (data != null) {
                List<String> pathSegments = data.getPathSegments();
                // Only paths whose first segment is syncsession and that have a further segment
                // are handled: /syncsession/abc gives [syncsession, abc] and passes, while
                // /syncsession alone gives one segment and is ignored.
                if (pathSegments.size() >= 2 && pathSegments.get(0).equals("syncsession")) {
                    // Three outcomes: sync unavailable shows a plain notice, all chronos stopped
                    // joins at once, and any running chrono asks the user first.
                    if (!AppUtils.isSyncAvailable(this)) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(2131886498);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(android.R.string.ok, null);
                        dialogBuilder.create().show();
                    } else if (ChronoStore.getInstance().allStopped()) {
                        Toast.makeText(this, 2131886461, Toast.LENGTH_SHORT).show();
                        SettingsChangeListener.execute(new SessionTask(session, pathSegments, sessionView, this, 9));
                    } else {
                        // Running chronos need confirmation; the OK handler gets the same session,
                        // path segments and view as the direct join above.
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setMessage(2131886368);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(android.R.string.ok,
                                new ClickHandler(session, this, pathSegments, sessionView));
                        dialogBuilder.setNegativeButton(android.R.string.no, null);
                        dialogBuilder.create().show();
                    }
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SessionManager session = SessionManager.getInstance();

        //Check session ID in order to have joined a session
        if (!session.hasSession()){
            // Request code 2001 is the one whose result carries a Barcode extra.
            if (requestCode == 2001){
                Barcode barcode;
                //Split base URL
                String base = "https://timer-sync.example/syncsession/";
                // The barcode is assigned inside the condition so the accepting branch can reuse
                // it; the raw value must contain the base link anywhere in the text.
                if (resultCode == 0 && data != null
                        && (barcode = (Barcode) data.getParcelableExtra("Barcode")).rawValue.contains(base)) {
                    // Every occurrence of the base is removed, so a raw value of the base followed
                    // by abc123 yields the key abc123.
                    String sessionKey = barcode.rawValue.replace(base, "");
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    // A joiner is never the owner. All flags are set before attach and
                    // createSession run.
                    session.owner = false;
                    session.firstUsersUpdate = true;
                    session.skipConnectionEvent = true;
                    session.setSessionKey(sessionKey);
                    session.connected = true;
                    session.active = true;
                    // attach receives the view already stored on the session, and createSession
                    // runs with the current signed-in user, which may be null if nobody is signed
                    // in.
                    session.attach(this, session.view);
                    session.createSession(user);
                } else {
                    SettingsChangeListener.showInvalidCode();
                    session.view = null;
                }
            } else{
                session.view = null;
            }
        }

        // Code 2 with RESULT_OK rebuilds the navigation and saves all chronos; code 1 reloads
        // settings and ads whatever the result.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK){
                navigator.init();
                ChronoStore.getInstance().saveAll(this);
            }
        } else
        if (requestCode == 1) {

            AppUtils.reloadSettings();

            AppUtils.setupAds(this, true);
            boolean proVersion = AppUtils.isProVersion();

            if (proVersion) {
                // recreate runs onDestroy and onCreate again, so billing is reconnected as well,
                // because onDestroy clears the client.
                this.recreate();
            }

        }

        // Every result, including those handled above, is also passed to the current fragment.
        Fragment fragment = navigator.fragment;
        if (fragment != null){
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Runs again on each resume, not only in onCreate.
        AppUtils.setupActivity(this);
        // Proximity
        ProximityListener proximity = ProximityListener.getInstance(this);
        // A mode of 0 leaves the sensor unregistered; onPause unregisters it either way.
        if (proximity.mode != 0) {
            proximity.sensorManager.registerListener(proximity, proximity.sensor, 3);
        }
        // Shake detector
        ShakeDetector shake = ShakeDetector.getInstance(this);
        if (shake.mode != 0) {
            SensorManager sensorManager = shake.sensorManager;
            // The sensor is looked up on every resume because onPause sets the accelerometer field
            // to null.
            shake.accelerometer = sensorManager.getDefaultSensor(1);
            sensorManager.registerListener(shake, shake.accelerometer, 1);
            // The last trigger time is set to the moment of registration, so it never predates
            // this resume.
            shake.lastTriggerTime = System.currentTimeMillis();
        }
        // Presence detection receiver
        PresenceReceiver receiver = presenceReceiver;
        IntentFilter filter = new IntentFilter("android.intent.action.USER_PRESENT");
        ((Main) receiver.activity).registerReceiver(receiver, filter);

        // TTS
        TimeSpeaker speech = TimeSpeaker.getInstance();
        speech.ttsMode = AppUtils.ttsMode;
        if (speech.ttsMode != 0) {
            // A new engine is built on each resume because onPause shuts it down and clears the
            // field.
            speech.textToSpeech = new TextToSpeech(this, new TtsInitListener(speech, this));
        }

        //Cancel notifications
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids 0 and 1 are the ones onPause posts for running chronos and for the active session,
        // so returning removes both.
        manager.cancel(0);
        manager.cancel(1);

        //Start stop from notification bar
        if (getIntent() != null && getIntent().hasExtra("startStop")) {
            View main = findViewById(R.id.main);
            // Posting to the view queues the action to run after the current resume work has
            // finished.
            main.post(new ActivityRunnable(this, 14));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Turn off sensors
        ProximityListener proximity = ProximityListener.getInstance(this);
        // Unregistered unconditionally, even when a mode of 0 meant the listener was never
        // registered.
        proximity.sensorManager.unregisterListener(proximity, proximity.sensor);
        ShakeDetector shake = ShakeDetector.getInstance(this);
        shake.sensorManager.unregisterListener(shake, shake.accelerometer);
        shake.accelerometer = null;

        // TTS
        TimeSpeaker speech = TimeSpeaker.getInstance();
        // stop runs before shutdown, and the field is nulled so that the next onResume creates a
        // new engine.
        TextToSpeech textToSpeech = (TextToSpeech) speech.textToSpeech;
        if (textToSpeech != null) {
            textToSpeech.stop();
            ((TextToSpeech) speech.textToSpeech).shutdown();
            speech.textToSpeech = null;
        }

        // Turn off receiver
        PresenceReceiver receiver = presenceReceiver;
        ((Main) receiver.activity).unregisterReceiver(receiver);

        // Chronos are saved before the session listeners are detached and the notifications are
        // built.
        ChronoStore.getInstance().saveAll(this);

        //Stop listeners to session
        SessionManager.getInstance().detachListeners();

        //Notify running chronos
        ArrayList<ChronoGroup> groups = (ArrayList<ChronoGroup>) ChronoStore.getInstance().owner;
        boolean anyRunning = false;

        StringBuilder chronosList = new StringBuilder();
        // A group counts as running if any chrono has a state other than 0; inside such a group
        // only chronos in state 1 add a line. States [1,0] add one line; states [2,0] add no line
        // but still set anyRunning, so the notification can have empty big text.
        for (int i = 0; i < groups.size(); i++) {
            ArrayList<Chrono> chronos = groups.get(i).chronos;
            boolean groupRunning = false;
            for (int j = 0; j < chronos.size(); j++) {
                if (chronos.get(j).state != 0) {
                    groupRunning = true;
                    break;
                }
            }
            if (groupRunning) {
                ArrayList<Chrono> groupChronos = groups.get(i).chronos;
                for (int j = 0; j < groupChronos.size(); j++) {
                    if (groupChronos.get(j).state == 1) {
                        if (chronosList.length() > 0){
                            chronosList.append("\n");
                        }
                        chronosList.append(getString(R.string.notification_finished_chrono,
                                groups.get(i).getName(this),
                                groupChronos.get(j).getLabel(this)));
                    }
                }
                anyRunning = true;
            }
        }

        // Posted under id 0, which onResume cancels; tapping it reopens Main as single top, which
        // onNewIntent handles.
        if (anyRunning){
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, Main.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The channel is prepared before the builder uses its channel id.
            SettingsChangeListener.prepareNotificationChannel(this);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ZCHRON_MAIN_CHANNEL_1");
            builder.setContentTitle(getString(R.string.app_name));
            builder.setContentText(getString(R.string.notification_still_running));
            builder.setSmallIcon(R.drawable.ic_stat_timer);
            // Both notifications use request code 0 with the same intent, so they share one
            // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras.
            builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            builder.setTicker(getString(R.string.notification_still_running));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(getString(R.string.notification_finished_chrono_title));
            bigTextStyle.setSummaryText(null);
            bigTextStyle.bigText(chronosList.toString());
            builder.setStyle(bigTextStyle);

            // Set other notification properties
            builder.setDefaults(2);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setVibrate(new long[] { 0 });

            // Notify the user
            manager.notify(0, builder.build());
        }

        // Checked separately, so a running group and an active session give two notifications, ids
        // 0 and 1.
        if (SessionManager.getInstance().hasSession()){
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent notificationIntent = new Intent(this, Main.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            SettingsChangeListener.prepareNotificationChannel(this);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ZCHRON_MAIN_CHANNEL_1");
            builder.setContentTitle(getString(R.string.session_active));
            builder.setContentText(getString(R.string.notification_synced_chrono));
            builder.setSmallIcon(R.drawable.ic_stat_timer);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            builder.setTicker(getString(R.string.notification_synced_chrono));

            // Set other notification properties
            builder.setDefaults(2);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setVibrate(new long[] { 0 });

            // Notify the user
            manager.notify(1, builder.build());
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Release billing manager service
        BillingManager billingManager = BillingManager.getInstance(getApplication());
        // The observer added in onCreate is removed here, and endConnection is called only on a
        // client that reports ready.
        billingManager.subState.deleteObservers();
        BillingClient client = billingManager.billingClient;
        if (client != null && client.isReady()) {
            billingManager.billingClient.endConnection();
        }
        // Cleared even when the connection was not ready, so the next onCreate always builds a new
        // client.
        billingManager.billingClient = null;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        int volumeMode = AppUtils.volumeMode;

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // With volumeMode 3 the volume keys get the default handling; otherwise every down
                // event, repeats included, is consumed by returning true.
                if (volumeMode == 3) {
                    return super.onKeyDown(keyCode, event);
                } else if (event.getRepeatCount() == 0) {
                    ChronoController fragment = (ChronoController) navigator.fragment;
                    if (fragment != null) {
                        // The press time is marked only for a key that has an action to use it.
                        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AppUtils.volumeUpAction : AppUtils.volumeDownAction) > 0) {
                            fragment.resume();
                        }
                        event.startTracking();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back off the main screen returns to it and consumes the key; on the main screen
                // it goes to default handling.
                if (AppUtils.isMainScreenShown(this)) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    AppUtils.showMainScreen(this, false);
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
        int volumeMode = AppUtils.volumeMode;

        if (volumeMode != 3) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // The flag tells onKeyUp to consume the release that follows this long press.
                    volumeLongPressed = true;
                    ((ChronoController) navigator.fragment).reset();
                    return true;
                default:
                    return super.onKeyLongPress(keyCode, event);
            }
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        int action;
        int volumeMode = AppUtils.volumeMode;

        if (volumeMode != 3) {
            if (volumeLongPressed) {
                volumeLongPressed = false;
                return true;
            } else {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        action = AppUtils.volumeDownAction;
                        break;
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        action = AppUtils.volumeUpAction;
                        break;
                    default:
                        return super.onKeyUp(keyCode, event);
                }
                // Actions 1, 2 and 3 map to stop, pause and lap: with volumeUpAction 3, a short up
                // press records a lap. Other values and a null fragment fall through to return
                // false.
                if (action >= 0 && event.getRepeatCount() == 0) {
                    ChronoController fragment = (ChronoController) navigator.fragment;
                    if (fragment != null) {
                        switch (action) {
                            case 1:
                                fragment.stop();
                                return true;
                            case 2:
                                fragment.pause();
                                return true;
                            case 3:
                                fragment.recordLap();
                                return true;
                        }
                    }
                }
            }
        } else {
            return super.onKeyUp(keyCode, event);
        }
        return false;
    }

    @Override
    public final void onBackPressed() {
        if (navigator != null) {
            // When the drawer is open, back only closes it.
            if (navigator.drawerLayout.isDrawerOpen((View) navigator.recycler.getParent())) {
                navigator.closeDrawer(false);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent in onResume reads the newest intent, such as a startStop
        // request from a notification.
        setIntent(intent);
    }
}

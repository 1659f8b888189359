/*
 * Tests write string settings, start Main, then drive the first chrono of group 0 through volume
 * keys, shake and proximity sensor events, speech and the notification posted on stop. The sensor
 * tests register shadow sensors before Main starts, and the speech test delivers the engine's init
 * callback itself. A chrono's state is 1 after starting and 0 after a reset, while laps and
 * subtimes are checked by count.
 */
package it.bralabex.zchron.activities;

import app.AppState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;

import androidx.preference.PreferenceManager;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.chrono2.MainPagerFragment;
import app.core.ShakeDetector;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Volume keys, shake, proximity, speech and the running-chronos notification, run from Main. */
@RunWith(RobolectricTestRunner.class)
public class MainKeysSensorsTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Sensor service of the test application; shadow sensors are added to it before Main is built.
     */
    final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    ActivityController<Main> controller;
    Main main;

    @Before
    public void reset() throws Exception {
        AppState.reset();
    }

    /** Stops the page's tick thread of a Main still resumed. */
    @After
    public void close() {
        if (((MainPagerFragment) main.navigator.fragment).tickThread != null) controller.pause();
    }

    /** Starts Main with the given settings (key, value pairs). */
    void open(String... settings) {
        // Settings come as key and value pairs at even and odd indexes; each is committed before
        // Main is built, so setup reads them.
        for (int i = 0; i < settings.length; i += 2) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(settings[i], settings[i + 1]).commit();
        }
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        ShadowLooper.idleMainLooper();
    }

    Chrono chrono() {
        return (Chrono) ChronoStore.getInstance().getChronos(0).get(0);
    }

    /**
     * True only when both the down and up events are consumed; a key left to the system gives
     * false.
     */
    boolean press(int key) {
        boolean down = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        boolean up = main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        ShadowLooper.idleMainLooper();
        return down && up;
    }

    void longPress(int key) {
        long now = SystemClock.uptimeMillis();
        main.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, key, 0));
        // The second down is a repeat (count 1) flagged as a long press 600 ms after the first;
        // the up follows at 700 ms.
        main.dispatchKeyEvent(new KeyEvent(now, now + 600, KeyEvent.ACTION_DOWN, key, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        main.dispatchKeyEvent(new KeyEvent(now, now + 700, KeyEvent.ACTION_UP, key, 0));
    }

    @Test
    public void volumeKeysRunTheActionOfTheirSetting() {
        // buttonOption 1 hands the volume keys to the app: volume up on 2 starts the chrono, and
        // volume down on 1 records a lap while it keeps running.
        open("buttonOption", "1", "volumeUpOption", "2", "volumeDownOption", "1");
        assertTrue(press(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, chrono().state);
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(1, chrono().laps.size());
        assertEquals(1, chrono().state);

        // a long press resets: a running chrono drops its running lap, a stopped one is cleared;
        // the release does nothing more
        longPress(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, chrono().state);
        assertEquals(1, chrono().laps.size());
        longPress(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, chrono().state);
        assertEquals(0, chrono().laps.size());

        // split
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("volumeUpOption", "3").commit();
        // Reloading settings applies the changed preference without restarting Main.
        AppUtils.reloadSettings();
        // With option 3 the first press starts the chrono and the second records a split.
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, chrono().state);
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(1, chrono().getSubtimes().size());
        // the split takes the press time and clears it; a key set to Off marks none
        assertEquals(0L, chrono().pendingStart);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("volumeUpOption", "0").commit();
        AppUtils.reloadSettings();
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0L, chrono().pendingStart);
    }

    @Test
    public void volumeMode3LeavesTheKeysToTheSystem() {
        // buttonOption 3 leaves the key unconsumed and the chrono untouched.
        open("buttonOption", "3", "volumeUpOption", "2");
        assertFalse(press(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, chrono().state);
    }

    @Test
    public void shakeRunsTheActionOfItsSettingOnlyAfterASecond() throws Exception {
        // The accelerometer is registered before Main starts, so its listener can be attached and
        // later checked.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        open("shakeOption", "2");
        // the detector keeps wall-clock times: a shake within a second of resume is ignored
        controller.pause().resume();
        shake(accelerometer);
        assertEquals(0, chrono().state);
        // A real one-second sleep, because the detector measures wall-clock time.
        Thread.sleep(1000);
        shake(accelerometer);
        assertEquals(1, chrono().state);

        controller.pause();
        // Pausing unregisters the shake detector singleton from the sensor manager.
        assertFalse(shadowOf(sensors).hasListener(ShakeDetector.getInstance(app)));
    }

    /** Two samples 120 ms apart whose sum changes by 60: 5000 units, over the 1250 of sensitivity 0.5. */
    void shake(Sensor accelerometer) throws Exception {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build(), accelerometer);
        // A real sleep, so the two samples are 120 ms apart on the wall clock.
        Thread.sleep(120);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20, 20, 20}).build(), accelerometer);
    }

    @Test
    public void proximityRunsTheActionOfItsSettingWhenCovered() {
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        open("proximityOption", "1");
        // A reading of 5 counts as uncovered and does nothing; 0 counts as covered and starts the
        // chrono, and a second covered reading records a lap.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {5}).build(), proximity);
        assertEquals(0, chrono().state);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0}).build(), proximity);
        assertEquals(1, chrono().state);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0}).build(), proximity);
        assertEquals(1, chrono().laps.size());
    }

    @Test
    public void speechSaysLapAndTotal() {
        open("ttsOption", "3", "volumeUpOption", "2", "volumeDownOption", "1");
        // Main created the engine during setup because ttsOption is set.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull(tts);
        // the engine is ready and has US English: the language of every locale but it/es
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        press(KeyEvent.KEYCODE_VOLUME_UP);
        // Starting the chrono says nothing.
        assertNull(shadowOf(tts).getLastSpokenText());
        press(KeyEvent.KEYCODE_VOLUME_DOWN);
        // After a lap the engine says the last lap time, then ". ", then the total time.
        assertEquals(spoken(chrono().getLastLapTime()) + ". " + spoken(chrono().totalTime), shadowOf(tts).getLastSpokenText());
        press(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(2, chrono().laps.size());
        // The next up press brings the laps to two, and speech follows the same pattern.
        assertEquals(spoken(chrono().getLastLapTime()) + ". " + spoken(chrono().totalTime), shadowOf(tts).getLastSpokenText());
        controller.pause();
        // Pausing Main shuts the engine down.
        assertTrue(shadowOf(tts).isShutdown());
    }

    static String spoken(long time) {
        // Speech uses the formatted time with colons turned into spaces.
        return AppUtils.formatTime(time, false, false).replace(':', ' ');
    }

    @Test
    public void notificationListsRunningChronosAndStartStopsFromIt() {
        open();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        controller.pause().stop();
        // No chrono is running, so stopping Main posts no notification with id 0.
        assertNull(shadowOf(manager).getNotification(0));
        controller.restart().resume();
        // Recording a lap on the idle chrono leaves it running, so stopping Main now posts
        // notification 0.
        chrono().recordLap();
        controller.pause().stop();
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        // The big text names the default group name for 1 and the chrono's label.
        assertEquals(main.getString(R.string.notification_finished_chrono, main.getString(R.string.group_default_name, 1), chrono().getLabel(main)),
                notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

        // Tapping the notification opens Main.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        // Delivering the intent with startStop set stops the chrono on resume, keeps its one lap
        // and clears the notification.
        controller.newIntent(new Intent(intent).putExtra("startStop", true));
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(manager).getNotification(0));
        assertEquals(0, chrono().state);
        assertEquals(1, chrono().laps.size());
        // the extra is used once
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(0, chrono().state);
    }
}

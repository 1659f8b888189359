/*
 * Singleton accelerometer listener that detects a shake and sends a stopwatch command to the
 * current page. Samples are read at most every 100 ms. The change in the summed x+y+z reading,
 * scaled by elapsed time, is compared against a threshold that sensitivity sets. A strong sample
 * runs the command chosen by mode (1 stop, 2 pause, 3 start), unless a command ran in the last 500
 * ms or lastTriggerTime is less than 1000 ms ago. accelerometer, sensitivity, mode and
 * registration are all set from outside.
 */
package app.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.chrono.ChronoController;
import app.fragment.callback.SettingsChangeListener;

import androidx.fragment.app.Fragment;

public final class ShakeDetector implements SensorEventListener {
    public final SensorManager sensorManager;
    public Sensor accelerometer;
    public ChronoController listener;
    public float sensitivity = 0;
    public long lastMoveTime;
    public long lastFireTime;
    /**
     * Only read in this class: a shake less than 1000 ms after this time is ignored.
     */
    public long lastTriggerTime;
    public long lastSampleTime;
    /**
     * -1 on all three axes means no sample has been seen yet, so the first event seeds them and
     * yields a speed of zero.
     */
    public float lastX=-1.0f, lastY=-1.0f, lastZ=-1.0f;
    public int hitCount = 0;
    public int mode;
    public static volatile ShakeDetector instance;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mode = 0;
    }

    public static ShakeDetector getInstance(Context context) {
        if (instance == null)
            instance = new ShakeDetector(context);
        return instance;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;
        if (listener == null)
            return;
        long curTime = System.currentTimeMillis();
        // only allow one update every 100ms.
        if (lastX == -1.0f && lastY == -1.0f && lastZ == -1.0f) {
            lastX = event.values[0];
            lastY = event.values[1];
            lastZ = event.values[2];
        }
        // More than 500 ms without a strong movement resets the hit count.
        if ((curTime - lastMoveTime) > 500) {
            hitCount = 0;
        }
        long diffTime = (curTime - lastSampleTime);
        if (diffTime > 100) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Example: a sum moving from 9.8 to 14.8 over 125 ms gives 5 / 125 * 10000 = 400.
            float speed = Math.abs(x+y+z - lastX - lastY - lastZ) / diffTime * 10000;
            // Sensitivity 0 gives 2000, 0.5 gives 1250 and 1 gives 500, so a higher sensitivity
            // lowers the bar.
            int threshold = ((int) ((1.0f - sensitivity) * 1500)) + 500;
            if (speed > threshold) {
                hitCount++;
                if (hitCount >= 1 && (curTime - lastFireTime) > 500 &&  (curTime - lastTriggerTime) > 1000) {
                    lastFireTime = curTime;
                    hitCount = 0;
                    boolean ok = true;
                    switch (mode) {
                        case 1:
                            listener.stop();
                            break;
                        case 2:
                            listener.pause();
                            break;
                        case 3:
                            // Only start reports success; a false return skips the notification
                            // below.
                            ok = listener.start();
                            break;
                    }
                    if (ok && ((Fragment) listener).getContext() != null) {
                        SettingsChangeListener.notifyChange(((Fragment) listener).getContext());
                    }
                }
                lastMoveTime = curTime;
            }
            lastSampleTime = curTime;
            lastX = event.values[0];
            lastY = event.values[1];
            lastZ = event.values[2];
        }
    }
}

/*
 * Singleton proximity listener that turns a sensor reading of 0 into a stopwatch command for the
 * page held in listener. mode picks the command: 1 stop, 2 pause, 3 start, while 0 makes every
 * event a no-op. Before the command runs, SettingsChangeListener.notifyChange receives the
 * fragment's context. Both mode and sensor registration are set from outside, and any exception
 * thrown along the way is swallowed.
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

public final class ProximityListener implements SensorEventListener {
    public ChronoController listener;
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public int mode;
    public static ProximityListener instance;

    public static ProximityListener getInstance(Context context) {
        if (instance == null) {
            instance = new ProximityListener(context);
        }
        return instance;
    }

    public ProximityListener(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mode = 0;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        try {
            if (listener == null)
                return;
            if (mode == 0)
                return;
            // Only a reading of exactly 0 acts; every other value is ignored.
            if (event.values[0] == 0) {
                // listener is cast to Fragment; a fragment without a context skips the
                // notification but still gets the command.
                if (((Fragment) listener).getContext() != null)
                    SettingsChangeListener.notifyChange(((Fragment) listener).getContext());
                switch (mode) {
                    case 1:
                        listener.stop();
                        break;
                    case 2:
                        listener.pause();
                        break;
                    case 3:
                        listener.start();
                        break;
                }
            }
        } catch (Exception ignored) {
        }
    }
}

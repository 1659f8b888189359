/*
 * Static services used from several screens: a shared background executor, a toast for a rejected
 * scan, channel setup, removal of notification 1 and button feedback. notifyChange vibrates at
 * once on the calling thread, while any tone plays on the executor. AppUtils.context must be set
 * before showInvalidCode or resetState run.
 */
package app.fragment.callback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.TonePlayer;
import app.util.AppUtils;
import it.bralabex.zchron.R;

/**
 * Static helpers shared by the screens (not the preference listener of app.chrono2).
 */
public final class SettingsChangeListener {
    /**
     * A cached pool makes threads as needed and reuses idle ones. They are daemon threads, so
     * pending tasks never keep the process alive.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        return thread;
    });

    /** Runs a task off the main thread. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /** The scanned code is not a session link. */
    public static void showInvalidCode() {
        Toast.makeText(AppUtils.context, R.string.invalid_code, Toast.LENGTH_LONG).show();
    }

    /** The channel of the app's notifications (API 26+). */
    public static void prepareNotificationChannel(Context context) {
        // NotificationChannel exists only from API 26. Creating a channel whose id already exists
        // does not add a second one, so repeated calls leave one channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("ZCHRON_MAIN_CHANNEL_1",
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    /** When a sync session ends: its notification (id 1) goes. */
    public static void resetState() {
        ((NotificationManager) AppUtils.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1);
    }

    /**
     * Feedback after a chrono action, per buttonsFeedbackOption: 1 vibration, 2 a tone, 3 both,
     * otherwise nothing.
     */
    public static void notifyChange(Context context) {
        int mode = AppUtils.buttonsFeedback;
        if (mode == 1 || mode == 3) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(50);
        }
        if (mode == 2 || mode == 3) {
            // Handed to the executor so playing the tone does not block the caller.
            execute(new TonePlayer(100, 1000));
        }
    }
}

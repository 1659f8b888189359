/*
 * A background thread that sends the current time to a handler as message 0, then sleeps for
 * intervalMs, over and over while running is true.
 */
package app.chrono;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;

import app.util.AppUtils;

public final class TickThread extends Thread {
    public final Handler handler;
    public volatile boolean running = false;
    public final int intervalMs;

    public TickThread(Context context, Handler handler) {
        this.handler = handler;
        float refreshRateHz = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate();
        float clampedRateHz = Math.max(refreshRateHz, 50f); // treat anything below 50 Hz as 50 Hz
        int frameMs = (int) (1000f / clampedRateHz);
        // The interval is two frame periods, each rounded up by one millisecond. At 60 Hz: 1000/60
        // = 16, then 17, then 34 ms. A 30 Hz display counts as 50 Hz: 20, then 21, then 42 ms.
        intervalMs = ++frameMs * 2;
    }

    @Override
    public final synchronized void start() {
        // The flag is set before the thread starts, so the loop sees true on its first check.
        running = true;
        super.start();
    }

    @Override
    public final void run() {
        // running is volatile, so clearing it from another thread ends the loop after the current
        // sleep. An interrupt is swallowed, and the flag is checked again.
        while (running) {
            try {
                long time = AppUtils.now();
                handler.obtainMessage(0, time).sendToTarget();
                sleep(intervalMs);
            } catch (InterruptedException e) {
            }
        }
    }
}

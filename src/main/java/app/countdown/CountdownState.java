package app.countdown;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import app.sync.SyncRunnable;

/**
 * A countdown shown in textView: each tick of tick shows remaining and counts it down; the tick
 * after the last number runs listener.
 */
public final class CountdownState {
    public final TextView textView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final SyncRunnable tick;
    public int seconds = 5;
    public int remaining;
    public Runnable listener;

    public CountdownState(TextView textView) {
        this.textView = textView;
        this.tick = new SyncRunnable(this);
    }
}

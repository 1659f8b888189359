package app.chrono2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.chrono.Chrono;
import app.util.AppUtils;
import laps.ChronoPagerAdapter;

/**
 * Receives TickThread's messages (what 0, obj the time now) on the main thread and shows the
 * running lap and total of the current page's chrono.
 */
public final class PagerTickHandler extends Handler {
    public final ChronoPagerAdapter adapter;

    public PagerTickHandler(ChronoPagerAdapter adapter) {
        super(Looper.getMainLooper());
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        ChronoFragment fragment = adapter.getChronoFragment();
        if (msg.what != 0 || fragment == null || fragment.holder == null || !fragment.isAdded()) {
            return;
        }
        Chrono chrono = fragment.getCurrentChrono();
        if (chrono.state != 1) {
            return;
        }
        long lap = (Long) msg.obj - chrono.startTime;
        fragment.setDisplayText(AppUtils.formatTime(lap, false, false));
        fragment.holder.currentTimeText().setText(AppUtils.formatTime(chrono.totalTime + lap, false, false));
    }
}

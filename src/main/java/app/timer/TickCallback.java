/*
 * Redraws the chrono list each time TickThread sends a message, but only while the active group is
 * running. Messages are handled on the main looper, so the adapters are refreshed on the UI
 * thread. The detail list is refreshed as well when it exists.
 */
package app.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.chrono.ChronoStore;
import app.chrono2.SessionListFragment;
import app.util.AppUtils;

/**
 * Receives TickThread's messages on the main thread and redraws the chrono list while one of
 * the group's chronos runs.
 */
public final class TickCallback extends Handler {
    public final SessionListFragment fragment;

    public TickCallback(SessionListFragment fragment) {
        // Tying the handler to the main looper makes handleMessage run on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The list is skipped before its adapter exists, and while the active group is stopped,
        // when the times do not change.
        if (fragment.sessionAdapter == null || ChronoStore.getInstance().isGroupStopped(AppUtils.getActiveGroup())) {
            return;
        }
        fragment.sessionAdapter.notifyDataSetChanged();
        if (fragment.detailAdapter != null) {
            fragment.detailAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Handles a tap on a session card's count button. In state 1 it records a subtime and refreshes
 * only the split list. In state 0 it hands the tap to LapAdapter.onLapTap(), which starts the
 * chrono. Any other state ignores the tap.
 */
package app.laps;

import android.view.View;

import app.chrono.Chrono;
import app.chrono2.SessionListFragment;
import common.ValueHolder;
import app.core.SessionManager;
import app.fragment.callback.SettingsChangeListener;
import app.util.AppUtils;
import app.views.SessionCardViews;

public final class RowClickListener implements View.OnClickListener {
    public final LapAdapter adapter;
    public final SessionCardViews row;
    public final Chrono chrono;
    public final int position;

    public RowClickListener(LapAdapter adapter, SessionCardViews row, Chrono chrono, int position) {
        this.adapter = adapter;
        this.row = row;
        this.chrono = chrono;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LapAdapter adapter = this.adapter;
        boolean isReadyToSync = SessionManager.getInstance().isReadyToSync();
        // Same guards as the other card actions: the tap is dropped if the session manager is not
        // ready, or if the click guard is on and the chrono is not stale yet.
        if (isReadyToSync) {
            Chrono chrono = this.chrono;
            // With the click guard on, taps are dropped until chrono.isStale() returns true.
            boolean doubleClickProtection = AppUtils.clickGuardEnabled;
            if (doubleClickProtection) {
                boolean isStale = chrono.isStale();
                if (!isStale) {
                    return;
                }
            }
            int state = chrono.state;
            SessionCardViews row = this.row;
            int position = this.position;

            // State 1 is the state that bindRow() treats as running; state 2 matches neither
            // branch.
            if (state == 1) {
                chrono.addSubtime();
                // Unlike a lap or start, this path skips bindRow(); only the split list and the
                // saved data change.
                adapter.updateSplits(row, chrono);
                SettingsChangeListener.notifyChange(adapter.getContext());
                SessionManager.getInstance().saveSessionData();
                ValueHolder listener = adapter.listener;
                if (listener != null) {
                    ((SessionListFragment) listener.value).selectItem(position);
                }
            } else if (state == 0) {
                adapter.onLapTap(row, chrono, position);
            }
        }
    }
}

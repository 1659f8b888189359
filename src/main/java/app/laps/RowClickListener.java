package app.laps;

import android.view.View;

import app.chrono.Chrono;
import app.chrono2.SessionListFragment;
import common.ValueHolder;
import app.core.SessionManager;
import app.fragment.callback.SettingsChangeListener;
import app.util.AppUtils;
import app.views.SessionCardViews;

/**
 * Tap on the count button. State 1 adds a subtime, state 0 acts like onLapTap, and any other state
 * is ignored.
 */
public final class RowClickListener implements View.OnClickListener {
    public final LapAdapter adapter;
    public final SessionCardViews row;
    public final Chrono lap;
    public final int position;

    public RowClickListener(LapAdapter adapter, SessionCardViews row, Chrono lap, int position) {
        this.adapter = adapter;
        this.row = row;
        this.lap = lap;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        LapAdapter adapter = this.adapter;
        boolean isReadyToSync = SessionManager.getInstance().isReadyToSync();
        if (isReadyToSync) {
            Chrono lap = this.lap;
            // With the click guard on, taps are dropped until lap.isStale() returns true.
            boolean isFastRecord = AppUtils.clickGuardEnabled;
            if (isFastRecord) {
                boolean isStale = lap.isStale();
                if (!isStale) {
                    return;
                }
            }
            int state = lap.state;
            SessionCardViews row = this.row;
            int position = this.position;

            if (state == 1) {
                lap.addSubtime();
                // Only the split list is refreshed, not the whole card.
                adapter.updateSplits(row, lap);
                SettingsChangeListener.notifyChange(adapter.getContext());
                SessionManager.getInstance().saveSessionData();
                ValueHolder listener = adapter.listener;
                if (listener != null) {
                    ((SessionListFragment) listener.value).selectItem(position);
                }
            } else if (state == 0) {
                adapter.onLapTap(row, lap, position);
            }
        }
    }
}

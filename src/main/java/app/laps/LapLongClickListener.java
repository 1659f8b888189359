/*
 * Handles a long press on a session card's buttons when the session manager is ready. A stopped
 * chrono is reset; any other chrono is set to state 0 with its pending start and current lap
 * cleared, and its recorded laps are kept. The card, split list, saved session and selection are
 * then refreshed, as after a tap.
 */
package app.laps;

import android.view.View;
import android.widget.BaseAdapter;

import app.chrono.Chrono;
import app.chrono2.SessionListFragment;
import common.ValueHolder;
import app.core.SessionManager;
import app.fragment.callback.SettingsChangeListener;
import app.views.SessionCardViews;

public final class LapLongClickListener implements View.OnLongClickListener {
    public final LapAdapter adapter;
    public final SessionCardViews row;
    public final Chrono chrono;
    public final int position;

    public LapLongClickListener(LapAdapter adapter, SessionCardViews row, Chrono chrono, int position) {
        this.adapter = adapter;
        this.row = row;
        this.chrono = chrono;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        LapAdapter adapter = this.adapter;
        if (SessionManager.getInstance().isReadyToSync()) {
            Chrono chrono = this.chrono;
            if (chrono.state == 0) {
                chrono.reset();
            } else {
                chrono.state = 0;
                chrono.pendingStart = 0L;
                chrono.currentLap = null;
            }
            SettingsChangeListener.notifyChange(adapter.getContext());
            SessionCardViews row = this.row;
            int position = this.position;
            adapter.bindRow(row, position);
            BaseAdapter baseAdapter = adapter.splitAdapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            SessionManager.getInstance().saveSessionData();
            ValueHolder listener = adapter.listener;
            if (listener != null) {
                ((SessionListFragment) listener.value).selectItem(position);
            }
        }
        // Returns true even when nothing changed, so the long press is consumed and no click
        // follows.
        return true;
    }
}

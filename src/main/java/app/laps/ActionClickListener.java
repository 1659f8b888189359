/*
 * Handles a tap on one of a session card's buttons. Action 0 records a lap on the card's Chrono,
 * then redraws the card, refreshes the split list, saves the session and selects the row. Any
 * other action goes to LapAdapter.onLapTap(). LapAdapter.bindRow() builds a new instance on every
 * bind, so the captured row, chrono and position match the card's latest binding.
 */
package app.laps;

import android.view.View;
import android.widget.Toast;

import app.chrono.Chrono;
import app.chrono2.SessionListFragment;
import common.ValueHolder;
import app.core.SessionManager;
import app.fragment.callback.SettingsChangeListener;
import app.util.AppUtils;
import app.views.SessionCardViews;
import it.bralabex.zchron.R;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final LapAdapter adapter;
    public final SessionCardViews row;
    public final Chrono chrono;
    public final int position;

    public ActionClickListener(LapAdapter adapter, SessionCardViews row, Chrono chrono, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.row = row;
        this.chrono = chrono;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Only 0 is handled here; bindRow() passes 1 for the start button, and that takes the
        // default branch.
        switch (this.action) {
            case 0: {
                LapAdapter adapter = this.adapter;
                // Taps are ignored while the session manager is not ready; bindRow() also disables
                // the buttons in that case.
                boolean isReadyToSync = SessionManager.getInstance().isReadyToSync();
                if (!isReadyToSync) {
                    return;
                }
                // With the click guard on, taps are dropped until chrono.isStale() returns true.
                boolean doubleClickProtection = AppUtils.clickGuardEnabled;
                if (doubleClickProtection) {
                    boolean isStale = chrono.isStale();
                    if (!isStale) {
                        return;
                    }
                }

                int state = chrono.state;

                // This is read before recordLap() can change the state, so the split list slides
                // in its last row only when the chrono was not stopped before this tap.
                boolean wasRunning = state != 0;
                boolean success = chrono.recordLap();
                // A false result only shows a toast; the card is still rebound and the session
                // saved below.
                if (!success) {
                    Toast.makeText(adapter.getContext(), adapter.getContext().getString(R.string.timer_not_running_toast), 0).show();
                }

                adapter.showFirstTimeHint();
                SettingsChangeListener.notifyChange(adapter.getContext());

                SessionCardViews row = this.row;
                int position = this.position;

                adapter.bindRow(row, position);

                LapSplitAdapter splitAdapter = adapter.splitAdapter;
                if (splitAdapter != null) {
                    splitAdapter.animateLast = wasRunning;
                    splitAdapter.notifyDataSetChanged();
                }

                SessionManager.getInstance().saveSessionData();
                ValueHolder listener = adapter.listener;
                if (listener != null) {
                    ((SessionListFragment) listener.value).selectItem(position);
                }
                break;
            }
            default:
                this.adapter.onLapTap(this.row, this.chrono, this.position);
                break;
        }
    }
}

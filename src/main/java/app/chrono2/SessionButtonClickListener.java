/*
 * Handles the session screen's three buttons by action. Action 0 adds a chrono to the active
 * group, action 1 starts every chrono of the group behind a pro check, and any other value asks
 * SessionListFragment to confirm a reset of all.
 */
package app.chrono2;

import android.view.View;

import app.chrono.ChronoStore;
import app.core.BillingManager;
import app.laps.LapAdapter;
import app.util.AppUtils;

public final class SessionButtonClickListener implements View.OnClickListener {

    public final int action;
    public final SessionListFragment owner;

    public SessionButtonClickListener(SessionListFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                SessionListFragment sessionListFragment = this.owner;
                sessionListFragment.getClass();
                // Adding is free while the group holds fewer than 10 chronos: with 9 the tenth is
                // added directly, while with 10 or more requirePro must return true.
                if (ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size() < 10 || BillingManager.getInstance(sessionListFragment.getActivity().getApplication()).requirePro(sessionListFragment.getParentFragmentManager())) {
                    ChronoStore.getInstance().addChrono(AppUtils.getActiveGroup());
                    // The new chrono is last, so it becomes active. animateNext flags the adapter,
                    // and the list scrolls to its end 300 ms after the refresh.
                    sessionListFragment.selectItem(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size() - 1);
                    LapAdapter lapAdapter = sessionListFragment.sessionAdapter;
                    lapAdapter.animateNext = true;
                    lapAdapter.notifyDataSetChanged();
                    sessionListFragment.listView.postDelayed(new SessionDelayedTask(sessionListFragment, 1), 300L);
                    return;
                }
                return;
            }
            case 1: {
                SessionListFragment sessionListFragment = this.owner;
                if (BillingManager.getInstance(sessionListFragment.getActivity().getApplication()).requirePro(sessionListFragment.getParentFragmentManager())) {
                    // Passes the whole group, so all its stopped chronos start with one shared
                    // start time.
                    sessionListFragment.startSelectedSessions(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()));
                    return;
                }
                return;
            }
            default:
                this.owner.confirmResetAll();
                return;
        }
    }
}

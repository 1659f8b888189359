/*
 * Runs a deferred step on SessionListFragment: action 0 refreshes the toolbar start item, and any
 * other action scrolls the chrono list to its end.
 */
package app.chrono2;

public final class SessionDelayedTask implements Runnable {
    public final int action;
    public final SessionListFragment owner;

    public SessionDelayedTask(SessionListFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.owner.updateMenuVisibility();
                return;
            default: {
                SessionListFragment sessionListFragment = this.owner;
                // The position equal to the adapter count is the row after the last chrono, the
                // footer, so the add button comes into view.
                sessionListFragment.listView.smoothScrollToPosition(sessionListFragment.sessionAdapter.getCount());
                return;
            }
        }
    }
}

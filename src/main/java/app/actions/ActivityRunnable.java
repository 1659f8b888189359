/*
 * Removes the "startStop" extra from Main's intent first, then calls pause on the navigator's
 * current fragment. When no fragment is shown, only the extra is removed.
 */
package app.actions;

import app.chrono.ChronoController;

import it.bralabex.zchron.activities.Main;

/**
 * Deferred work of Main: kind 14 starts or stops the current chrono when Main was opened with the
 * "startStop" extra (from the notification bar), then drops the extra so a later resume does not
 * repeat it.
 */
public final class ActivityRunnable implements Runnable {
    public final Main activity;
    public final int kind;

    public ActivityRunnable(Main activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        activity.getIntent().removeExtra("startStop");
        // The cast throws ClassCastException if the shown fragment is not a ChronoController.
        ChronoController fragment = (ChronoController) activity.navigator.fragment;
        if (fragment != null) {
            fragment.pause();
        }
    }
}

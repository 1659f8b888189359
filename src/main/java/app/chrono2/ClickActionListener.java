/*
 * Turns a click into one of two ChronoFragment calls, chosen by the action code fixed at
 * construction.
 */
package app.chrono2;

import android.view.View;

/** Click listener for the start/stop buttons (0) and the lap buttons (1). */
public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final ChronoFragment fragment;

    public ClickActionListener(ChronoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
        case 0:
            fragment.stopAndSave();
            return;
        // Every code other than 0 adds a lap, not only code 1.
        default:
            fragment.addLap();
            return;
        }
    }

}

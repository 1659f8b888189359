/*
 * Maps a fixed action code, set once at construction, to a call on ChronoFragment when a
 * chronometer button is clicked.
 */
package app.chrono2;

import android.view.View;

/** Click listener for the buttons in the chronometer view. */
public final class ButtonActionListener implements View.OnClickListener {
    public final int action;
    public final ChronoFragment fragment;

    public ButtonActionListener(ChronoFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
        case 0:
            fragment.onPrimaryAction();
            break;
	    case 1:
	        // Action 1 resets the chrono when its state is 1 and clears it in any other state.
	        if (fragment.getCurrentChrono().state == 1) {
	            fragment.resetChrono();
	        } else {
	            fragment.clearChrono();
	        }
	        break;
        case 2:
            fragment.toggleButtons();
            break;
	    case 3:
	        fragment.resumeChrono();
	        break;
	    default:
	        // Unknown codes behave like code 2 and toggle the buttons.
	        fragment.toggleButtons();
	        break;
	    }
	}
}

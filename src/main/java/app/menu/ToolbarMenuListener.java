/*
 * Handles taps on the chrono list's toolbar for one SessionListFragment. The start item goes
 * through a new SessionButtonClickListener of kind 1, called with a null view. Every other item
 * shows a new ActionMenuFragment under the tag "fragment_menu".
 */
package app.menu;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.chrono2.ActionMenuFragment;
import app.chrono2.SessionButtonClickListener;
import app.chrono2.SessionListFragment;
import it.bralabex.zchron.R;

/**
 * Kind 9: the chrono list's toolbar. startButton starts the whole group as the footer's start
 * button does; any other item opens the action sheet on the list's child fragment manager.
 */
public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final SessionListFragment fragment;
    public final int kind;

    public ToolbarMenuListener(SessionListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.startButton) {
            new SessionButtonClickListener(fragment, 1).onClick(null);
        } else {
            // Using the child fragment manager ties the sheet to the list fragment's lifecycle
            // instead of the activity's.
            new ActionMenuFragment().show(fragment.getChildFragmentManager(), "fragment_menu");
        }
        // Returns true for every item, so each tap counts as handled and goes no further.
        return true;
    }
}

/*
 * Whatever item is tapped, shows a new ActionMenuFragment tagged "fragment_menu" and returns true
 * to mark the click handled. Neither kind nor the item is consulted, and each tap builds another
 * sheet.
 */
package menu;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.chrono2.ActionMenuFragment;
import app.chrono2.MainPagerFragment;

/**
 * Kind 8: the pager toolbar's menu opens the action sheet (ActionMenuFragment) on the pager's
 * child fragment manager, where the sheet finds the pager as its parent.
 */
public final class MenuItemClickListener implements Toolbar.OnMenuItemClickListener {
    public final MainPagerFragment fragment;
    public final int kind;

    public MenuItemClickListener(MainPagerFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        new ActionMenuFragment().show(fragment.getChildFragmentManager(), "fragment_menu");
        return true;
    }
}

/*
 * Posted as a task, run passes the parent view of owner's recycler to closeDrawer on owner's
 * drawerLayout. closeDrawer needs that view to be a drawer child of drawerLayout.
 */
package app.actions;

import android.view.View;

import app.core.NavigationController;

/**
 * Deferred work of NavigationController: kind 16 closes the navigation drawer.
 */
public final class DelayedAction implements Runnable {
    public final NavigationController owner;
    public final int kind;

    public DelayedAction(NavigationController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        owner.drawerLayout.closeDrawer((View) owner.recycler.getParent());
    }
}

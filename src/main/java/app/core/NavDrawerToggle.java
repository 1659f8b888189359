/*
 * Drawer toggle bound to the toolbar that adds one step to standard open and close handling: when
 * the drawer finishes closing while a sub-menu is shown, it has NavigationController rebuild menu
 * 0.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import it.bralabex.zchron.R;

public final class NavDrawerToggle extends ActionBarDrawerToggle {
    public final NavigationController controller;
    public final DrawerLayout drawerLayout;

    public NavDrawerToggle(NavigationController controller, Activity activity, DrawerLayout drawerLayout,
             Toolbar toolbar) {
        // One string resource serves as both the open and the close description.
        super(activity, drawerLayout, toolbar, R.string.drawer_toggle, R.string.drawer_toggle);
        this.controller = controller;
        this.drawerLayout = drawerLayout;
    }

    /** A closed drawer opens again on its first menu, as Back leaves it. */
    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (controller.lastMenuType != 0) {
            controller.loadMenu(0);
        }
    }
}

package app.core;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public final class NavDrawerToggle extends ActionBarDrawerToggle {
    public final NavigationController controller;
    public final DrawerLayout drawerLayout;

    public NavDrawerToggle(NavigationController controller, Activity act, DrawerLayout drawerLayout,
             Toolbar toolbar) {
        super(act, drawerLayout, toolbar, 2131886117, 2131886117);
        this.controller = controller;
        this.drawerLayout = drawerLayout;
    }
}

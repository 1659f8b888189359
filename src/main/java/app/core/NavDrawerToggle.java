package app.core;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public final class NavDrawerToggle implements Z.c_2 {
    public final NavigationController controller;
    public final f.a_2 indicator;
    public final int openRes;
    public final int closeRes;
    public final h.h_2 arrowDrawable;
    public final DrawerLayout drawerLayout;
    public boolean warned;

    public NavDrawerToggle(NavigationController controller, Activity act, DrawerLayout drawerLayout,
             Toolbar toolbar) {
        this.controller = controller;
        warned = false;
        if (toolbar != null) {
            indicator = new A0.b_2(toolbar);
            toolbar.setNavigationOnClickListener(
                    new F1.j_2(this,2));
        } else {
            if (act instanceof f.b_2) {
                indicator = new W0.i_2(
                        (f.G_2)((f.m_2)(f.b_2)act).w(), 15);
            } else {
                indicator = new W0.i_2(act, 14);
            }
        }
        this.drawerLayout = drawerLayout;
        this.openRes = 2131886117;
        this.closeRes = 2131886117;
        arrowDrawable = new h.h_2(indicator.o());
        indicator.t();
    }

    public final void setProgress(float progress) {
        h.h_2 arrow = arrowDrawable;
        if (progress == 1.0f) {
            if (!arrow.i) {
                arrow.i = true;
                arrow.invalidateSelf();
            }
        } else if (progress == 0.0f) {
            if (arrow.i) {
                arrow.i = false;
                arrow.invalidateSelf();
            }
        }
        if (arrow.j != progress) {
            arrow.j = progress;
            arrow.invalidateSelf();
        }
    }
}

/*
 * Drives the navigation drawer of the Main activity. init wires the RecyclerView, adapter and
 * drawer shadow, builds the main menu and opens the saved page. loadMenu rebuilds the drawer list
 * in place for three menu types (0 main, 1 context, 2 groups), always starting with an IdEntry
 * header. selectItem turns a row into a sub-menu, a fragment swap in content_container, or a
 * started activity, then closes the drawer. NavDrawerToggle reads lastMenuType, and init runs
 * before selectItem or loadMenu because both use adapter and recycler.
 */
package app.core;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.DelayedAction;
import app.chrono.ChronoController;
import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;
import app.chrono2.ItemClickHandler;
import app.chrono2.MainPagerFragment;
import app.chrono2.SessionListFragment;
import app.laps.ItemListAdapter;
import entries.ConfigEntry;
import entries.IdEntry;
import entries.ResourceEntry;
import entries.TextEntry;
import app.util.AppUtils;

import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Help;
import it.bralabex.zchron.activities.Main;
import it.bralabex.zchron.activities.Preferences;
import it.bralabex.zchron.activities.Ranking;
import it.bralabex.zchron.activities.SessionList;

import java.util.ArrayList;

public final class NavigationController {
    public final Main activity;
    public NavDrawerToggle toggle;
    public Fragment fragment;
    public ItemListAdapter adapter;
    public RecyclerView recycler;
    public DrawerLayout drawerLayout;
    /**
     * Index of the page now shown; selectItem stores it only for fragment pages, so it is 2 or 3.
     */
    public int currentPage;
    /**
     * Menu type built last by loadMenu, which compares against it to decide whether to replay the
     * item animation.
     */
    public int lastMenuType = 0;
    public String[] titles;


    public NavigationController(Main activity) {
        this.activity = activity;
    }

    public final void closeDrawer(boolean delayed) {
        // Delay is 1000 ms when an activity was just started and 0 otherwise; DelayedAction code
        // 16 runs on the drawer's handler.
        drawerLayout.postDelayed(new DelayedAction(this,16), delayed ? 1000 : 0);
    }

    public final void selectItem(int position, boolean forceUpdate) {
        // Tapping the page already shown only closes the drawer, unless forceUpdate is set, as
        // init does to build the first fragment.
        if (position == currentPage && !forceUpdate) {
            closeDrawer(false);
        } else {
            Fragment fragment = null;
            Main act = activity;
            boolean waitForClose = false;
            switch (position) {
                // Rows 0 and 1 switch to a sub-menu and return at once, so the drawer stays open
                // and currentPage is unchanged.
                case 0:
                    loadMenu(1);
                    return;
                case 1:
                    loadMenu(2);
                    return;
                case 2:
                    fragment = new MainPagerFragment();
                    AppUtils.setCurrentPage(position);
                    break;
                case 3:
                    fragment = new SessionListFragment();
                    AppUtils.setCurrentPage(position);
                    break;
                case 4:
                    // Without pro, requirePro shows the purchase dialog, nothing starts and the
                    // drawer closes with no delay.
                    if (BillingManager.getInstance(act.getApplication()).requirePro(act.getSupportFragmentManager())) {
                        act.startActivity(new Intent(act, Ranking.class));
                        waitForClose = true;
                    }
                    break;
                case 5:
                    if (BillingManager.getInstance(act.getApplication()).requirePro(act.getSupportFragmentManager())) {
                        act.startActivity(new Intent(act, SessionList.class));
                        waitForClose = true;
                    }
                    break;
                case 6:
                    // Request code 1 routes the Preferences result back to Main's result handling.
                    act.startActivityForResult(new Intent(act, Preferences.class), 1);
                    waitForClose = true;
                    break;
                case 7:
                    act.startActivity(new Intent(act, Help.class));
                    waitForClose = true;
                    break;
            }
            if (fragment != null) {
                this.fragment = fragment;
                // Both sensor singletons now send commands to the new page; the casts require
                // every fragment built here to implement ChronoController.
                ProximityListener.getInstance(act).listener = (ChronoController) fragment;
                ShakeDetector.getInstance(act).listener = (ChronoController) fragment;
                FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                transaction.replace(R.id.content_container, fragment, "frame");
                // Commits even after the activity has saved its state, in which case the change
                // can be lost on restore.
                transaction.commitAllowingStateLoss();
                // Highlight and currentPage change only for fragment pages, so launching an
                // activity keeps the previous page selected.
                adapter.selectedIndex = position;
                currentPage = position;
                adapter.notifyDataSetChanged();
            }
            closeDrawer(waitForClose);
        }
    }

    public final void loadMenu(int menu) {
        Main act = activity;
        TypedArray icons = act.getResources().obtainTypedArray(
                menu == 0 ? 2130903053 : 2130903046);
        adapter.items.clear();
        adapter.items.add(new IdEntry(AppUtils.chronoContext));
        switch (menu) {
            case 0:
                adapter.items.add(new ResourceEntry(AppUtils.getActiveGroup()));
                adapter.items.add(new ConfigEntry(titles[0], icons.getResourceId(0, -1)));
                adapter.items.add(new ConfigEntry(titles[1], icons.getResourceId(1, -1)));
                adapter.items.add(new ConfigEntry(titles[2], icons.getResourceId(2, -1), false, 0, true));
                adapter.items.add(new ConfigEntry(titles[3], icons.getResourceId(3, -1), false, 0, true));
                adapter.items.add(new ConfigEntry(titles[4], icons.getResourceId(4, -1), false, 0, true));
                adapter.items.add(new ConfigEntry(titles[5], icons.getResourceId(5, -1), false, 0, true));
                adapter.selectedIndex = currentPage;
                break;
            case 1:
                // One text row per context name, each paired with the icon at the same index.
                String[] contextNames = act.getResources().getStringArray(2130903047);
                for (int i = 0; i < contextNames.length; i++)
                    adapter.items.add(new TextEntry(contextNames[i], icons.getResourceId(i, -1)));
                break;
            case 2:
                // The store's owner field is cast to a group list; each row shows the group's name
                // and its chrono count.
                ArrayList<ChronoGroup> groups = (ArrayList<ChronoGroup>) ChronoStore.getInstance().owner;
                for (int i = 0; i < groups.size(); i++)
                    adapter.items.add(new ConfigEntry(groups.get(i).getName(act), 0, true, groups.get(i).chronos.size(), false));
                adapter.items.add(new ConfigEntry(act.getString(2131886109), 2131230896));
                adapter.items.add(new ConfigEntry(act.getString(2131886264), 2131230915));
                // The header takes index 0, so group i sits at index i + 1; for example, active
                // group 2 highlights row 3.
                adapter.selectedIndex = AppUtils.getActiveGroup() + 1;
                break;
        }
        // Recycled only after every icon id has been read, since the TypedArray cannot be used
        // afterwards.
        icons.recycle();
        adapter.notifyDataSetChanged();
        // The item animation replays only on a change of menu type; rebuilding the same menu just
        // refreshes the rows.
        if (menu != lastMenuType) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(act, R.anim.drawer_items);
            controller.getAnimation().setDuration(100);
            recycler.setLayoutAnimation(controller);
            recycler.scheduleLayoutAnimation();
        }
        lastMenuType = menu;
    }

    public final void setupToggle(Toolbar toolbar) {
        // The old toggle is removed first so that a repeated call, for example with a new toolbar,
        // leaves only one toggle listening.
        if (toggle != null) {
            drawerLayout.removeDrawerListener(toggle);
        }
        toggle = new NavDrawerToggle(this, activity, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    public final void init() {
        Main act = activity;
        titles = act.getResources().getStringArray(2130903054);
        drawerLayout = act.findViewById(R.id.drawer_layout);
        recycler = act.findViewById(R.id.navigation_drawer);
        recycler.setLayoutManager(new LinearLayoutManager(act));
        adapter = new ItemListAdapter(new ArrayList<>());
        adapter.listener = new ItemClickHandler(this, 1);
        recycler.setAdapter(adapter);
        DrawerLayout layout = drawerLayout;
        Drawable shadow = ContextCompat.getDrawable(layout.getContext(), 2131230889);
        layout.setDrawerShadow(shadow, GravityCompat.START);
        drawerLayout.setStatusBarBackgroundColor(AppUtils.resolveColor(act, R.attr.colorPrimaryDark));
        loadMenu(0);
        // A saved page outside 2..3 is clamped: 0 or 1 becomes 2, and 4 or more becomes 3, so
        // startup always opens a fragment page.
        int currentPage = AppUtils.currentPage;
        if (currentPage < 2) {
            AppUtils.setCurrentPage(2);
        } else if (currentPage > 3) {
            AppUtils.setCurrentPage(3);
        }
        selectItem(AppUtils.currentPage, true);
    }
}

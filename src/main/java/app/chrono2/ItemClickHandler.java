/*
 * Routes list item clicks for two owners chosen by kind. Kind 0 casts target to
 * SessionListFragment and drives its chrono selection; any other kind casts target to
 * NavigationController and acts on the drawer menu last loaded. In the session list, a plain click
 * makes a chrono active. While an action mode is open, clicks add chronos to or drop them from the
 * adapter's selectedPositions, and each addition needs requirePro. In the drawer, lastMenuType
 * decides whether the position picks a page, a chrono context or a group, and group picks also
 * change the active group and selected chrono through AppUtils.
 */
package app.chrono2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.chrono.ChronoStore;
import app.core.BillingManager;
import app.core.NavigationController;
import app.core.SessionManager;
import app.laps.LapAdapter;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.GroupsManagement;
import it.bralabex.zchron.activities.Main;
import androidx.appcompat.view.ActionMode;

import java.util.ArrayList;

public final class ItemClickHandler implements AdapterView.OnItemClickListener {

    /**
     * 0 for the session list, any other value for the drawer; it fixes the type target is cast to,
     * so a mismatched pair throws ClassCastException on the first click.
     */
    public final int kind;
    public final Object target;

    public ItemClickHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (this.kind) {
            case 0: {
                SessionListFragment sessionListFragment = (SessionListFragment) this.target;
                sessionListFragment.getClass();
                // Positions at or past the chrono count belong to the footer row added in onCreateView, so
                // clicks on it are ignored.
                if (position < ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size()) {
                    // Without an action mode a click only changes the active chrono and leaves the
                    // selection set alone.
                    if (sessionListFragment.actionMode == null) {
                        sessionListFragment.selectItem(position);
                    } else {
                        // Clicking an already selected chrono deselects it. Example: with [2, 5]
                        // selected, a click on 5 removes 5, makes the last remaining entry 2
                        // active, and clearSelection ends the mode because one entry is left. With
                        // only [5] selected nothing is removed, 5 stays active and the mode still
                        // ends.
                        if (sessionListFragment.sessionAdapter.selectedPositions.contains(position)) {
                            if (sessionListFragment.sessionAdapter.selectedPositions.size() > 1) {
                                LapAdapter lapAdapter = sessionListFragment.sessionAdapter;
                                // Boxed so the entry equal to position is removed, not the entry
                                // at that index.
                                lapAdapter.selectedPositions.remove(Integer.valueOf(position));
                                lapAdapter.notifyDataSetChanged();
                            }
                            sessionListFragment.selectItem(sessionListFragment.sessionAdapter.selectedPositions.get(sessionListFragment.sessionAdapter.selectedPositions.size() - 1));
                            if (sessionListFragment.sessionAdapter.selectedPositions.size() == 1) {
                                sessionListFragment.clearSelection();
                            }
                        } else if (BillingManager.getInstance(sessionListFragment.getActivity().getApplication()).requirePro(sessionListFragment.getParentFragmentManager())) {
                            // Reached only when requirePro returned true; the chrono joins the
                            // selection and becomes active. Otherwise the click only refreshes the
                            // menu below.
                            LapAdapter lapAdapter = sessionListFragment.sessionAdapter;
                            lapAdapter.selectedPositions.add(position);
                            lapAdapter.notifyDataSetChanged();
                            sessionListFragment.selectItem(position);
                        }
                        // Re-read because clearSelection above may have set actionMode to null;
                        // invalidate makes the mode rebuild its menu for the new selection.
                        ActionMode actionMode = sessionListFragment.actionMode;
                        if (actionMode != null) {
                            actionMode.invalidate();
                        }
                    }
                }
                break;
            }
            default: {
                NavigationController navigationController = (NavigationController) this.target;
                // 0 treats the position as a page, 1 as a chrono context and 2 as a group menu
                // row; any other value ignores the click.
                int menuType = navigationController.lastMenuType;
                if (menuType != 0) {
                    if (menuType != 1) {
                        if (menuType == 2) {
                            // Group menu: position 0 opens menu 1, then the groups, then the add-group and group management entries.
                            int index = position - 1;
                            if (index == -1) {
                                navigationController.loadMenu(1);
                            } else if (index == AppUtils.getActiveGroup()) {
                                navigationController.closeDrawer(false);
                            } else {
                                // Example with three groups: positions 1 to 3 are groups 0 to 2.
                                // Position 4 gives index 3, equal to size, and adds a group.
                                // Position 5 gives index 4 and opens group management.
                                int size = ((ArrayList) ChronoStore.getInstance().owner).size();
                                Main main = navigationController.activity;
                                if (index == size) {
                                    if (BillingManager.getInstance(main.getApplication()).requirePro(main.getSupportFragmentManager())) {
                                        if (ChronoStore.getInstance().addGroup()) {
                                            // The new group lands at the old size, which equals
                                            // index, so it becomes active with its first chrono
                                            // selected.
                                            AppUtils.setActiveGroup(index);
                                            AppUtils.setSelectedChrono(0);
                                            SessionManager.getInstance().saveSessionData();
                                            navigationController.loadMenu(0);
                                            // Clamps the current page into 2..3 before reopening
                                            // it: page 0 becomes 2, page 5 becomes 3, and pages 2
                                            // and 3 stay.
                                            int lapMode = AppUtils.currentPage;
                                            if (lapMode < 2) {
                                                AppUtils.setCurrentPage(2);
                                            } else if (lapMode > 3) {
                                                AppUtils.setCurrentPage(3);
                                            }
                                            navigationController.selectItem(AppUtils.currentPage, true);
                                        } else {
                                            // Shown when addGroup returns false; the drawer closes
                                            // and the active group stays the same.
                                            Toast.makeText(main, main.getString(R.string.error_limit_groups), 0).show();
                                            navigationController.closeDrawer(false);
                                        }
                                    }
                                } else if (index == ((ArrayList) ChronoStore.getInstance().owner).size() + 1) {
                                    main.startActivityForResult(new Intent(main, GroupsManagement.class), 2);
                                    navigationController.closeDrawer(true);
                                } else {
                                    // Switching groups resets the selected chrono to 0 and reopens
                                    // the current page; unlike the add-group path, nothing is
                                    // saved here.
                                    AppUtils.setActiveGroup(index);
                                    AppUtils.setSelectedChrono(0);
                                    navigationController.selectItem(AppUtils.currentPage, true);
                                }
                            }
                        }
                    } else {
                        // Position 0 only reopens the page; row n stores chrono context n - 1 both
                        // in preferences and in AppUtils.
                        if (position > 0) {
                            int chronoContext = position - 1;
                            AppUtils.prefs.edit().putInt("chronoContext", chronoContext).apply();
                            AppUtils.chronoContext = chronoContext;
                        }
                        navigationController.selectItem(AppUtils.currentPage, true);
                    }
                } else {
                    navigationController.selectItem(position, false);
                }
                break;
            }
        }
    }
}

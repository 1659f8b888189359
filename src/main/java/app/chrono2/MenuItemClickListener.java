/*
 * Runs the command of a tapped entry in ActionMenuFragment's list, choosing a branch by the action
 * code. Code 1 works on the selected sessions of a SessionListFragment, code 0 on all sessions of
 * the active group there, and any other code on the chronometers of a MainPagerFragment. The
 * tapped position indexes the same IconEntry list the sheet shows, and the entry's id picks the
 * command. Many commands first need BillingManager.requirePro to return true, and changes to
 * chronometers are saved through SessionManager. The host is cast to the type each branch expects.
 */
package app.chrono2;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.chrono.Chrono;
import app.chrono.ChronoGroup;
import app.chrono.ChronoStore;
import app.chrono.SavedChrono;
import app.core.BillingManager;
import app.core.SessionManager;
import app.listeners.ClickHandler;
import entries.IconEntry;
import app.sessions.DelegateHost;
import app.signature.TaggedDelegate;
import app.listeners.SessionComparator;
import app.ui.ExportHelper;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.SaveSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** Click listener for menu items. */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final ActionMenuFragment fragment;
    /**
     * The same list that was handed to the adapter; a tapped position indexes into it.
     */
    public final ArrayList items;
    public final Fragment host;

    public MenuItemClickListener(ActionMenuFragment fragment, ArrayList items, Fragment host, int action) {
        this.action = action;
        this.fragment = fragment;
        this.items = items;
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Fragment host = this.host;
        ArrayList items = this.items;
        ActionMenuFragment fragment = this.fragment;

        switch (action) {
            case 1:
                // Commands here work on the sessions currently selected in the list.
                int selectionItemId = ((IconEntry) items.get(position)).id;
                SessionListFragment selectionFrag = (SessionListFragment) host;

                if (selectionItemId == R.id.menu_session_resume) {
                    selectionFrag.resumeSessions(selectionFrag.getSelectedSessions());
                } else if (selectionItemId == R.id.menu_session_prepare) {
                    selectionFrag.prepareSessions(selectionFrag.getSelectedSessions());
                } else if (selectionItemId == R.id.menu_session_lap) {
                    ArrayList chronos = selectionFrag.getSelectedSessions();
                    // Records a lap on each selected chrono, then refreshes the list, notifies the
                    // settings listeners, and saves the session data last, so the saved data
                    // includes the new laps.
                    for (int i = 0; i < chronos.size(); i++) {
                        ((Chrono) chronos.get(i)).recordLap();
                    }

                    selectionFrag.sessionAdapter.notifyDataSetChanged();

                    app.fragment.callback.SettingsChangeListener.notifyChange(selectionFrag.getActivity());

                    SessionManager.getInstance().saveSessionData();
                } else if (selectionItemId == R.id.menu_session_export) {
                    // Exporting the selection needs pro. Without it nothing is exported, but the
                    // selection is still cleared and the sheet dismissed below.
                    if (BillingManager.getInstance(fragment.getActivity().getApplication()).requirePro(fragment.getParentFragmentManager())) {
                        selectionFrag.exportSessions(selectionFrag.getSelectedSessions());
                    }
                } else if (selectionItemId == R.id.menu_session_delete) {
                    // Deleting the selection has no pro check, unlike delete all in the branch for
                    // all sessions.
                    selectionFrag.deleteSessions(selectionFrag.getSelectedSessions());
                } else if (selectionItemId == R.id.menu_bar_countdown) {
                    selectionFrag.showCountdown(selectionFrag.getSelectedSessions());
                } else if (selectionItemId == R.id.menu_session_sort) {
                    // Sorts as the sheet without a selection does (case 0), pro check included.
                    new MenuItemClickListener(fragment, items, host, 0).onItemClick(parent, view, position, id);
                }
                // Whatever the item, the selection is cleared and the sheet dismissed.
                selectionFrag.clearSelection();
                fragment.dismiss();
                break;

            case 0:
                int sessionItemId = ((IconEntry) items.get(position)).id;
                SessionListFragment sessionFrag = (SessionListFragment) host;
                if (sessionItemId == R.id.menu_bar_countdown) {
                    if (BillingManager.getInstance(sessionFrag.getActivity().getApplication()).requirePro(sessionFrag.getParentFragmentManager())) {
                        // A countdown over all sessions of the active group needs pro.
                        sessionFrag.showCountdown(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()));
                    }
                } else if (sessionItemId == R.id.menu_session_resume_all) {
                    if (BillingManager.getInstance(sessionFrag.getActivity().getApplication()).requirePro(sessionFrag.getParentFragmentManager())) {
                        sessionFrag.resumeSessions(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()));
                    }
                } else if (sessionItemId == R.id.menu_session_reset_all) {
                    sessionFrag.confirmResetAll();
                } else if (sessionItemId == R.id.menu_session_export_all) {
                    if (BillingManager.getInstance(sessionFrag.getActivity().getApplication()).requirePro(sessionFrag.getParentFragmentManager())) {
                        sessionFrag.exportSessions(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()));
                    }
                } else if (sessionItemId == R.id.menu_session_delete_all) {
                    if (BillingManager.getInstance(sessionFrag.getActivity().getApplication()).requirePro(sessionFrag.getParentFragmentManager())) {
                        // A copy of the group's list is passed, so deleteSessions gets a list
                        // distinct from the store's own.
                        sessionFrag.deleteSessions(new ArrayList<>(ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup())));
                    }
                } else if (sessionItemId == R.id.menu_session_sort) {
                    if (BillingManager.getInstance(sessionFrag.getActivity().getApplication()).requirePro(sessionFrag.getParentFragmentManager())) {
                        ChronoStore chronoStore = ChronoStore.getInstance();
                        int currentGroup = AppUtils.getActiveGroup();
                        // Sorts only when the store is initialized and the active group index lies
                        // within the store's groups. With two groups, for example, index 2 is
                        // skipped. The list refresh runs either way.
                        if (chronoStore.initialized && currentGroup < ((ArrayList) chronoStore.owner).size()) {
                            // The group's chronos list is sorted in place using
                            // SessionComparator(1).
                            Collections.sort(((ChronoGroup) ((ArrayList) chronoStore.owner).get(currentGroup)).chronos, new SessionComparator(1));
                        }
                        sessionFrag.sessionAdapter.notifyDataSetChanged();
                    }
                } else if (sessionItemId == R.id.menu_more) {
                    // Opens the settings choices, with a TaggedDelegate tagged 22 wrapped around
                    // the session list.
                    ActionMenuFragment.showChoiceDialog(sessionFrag.getActivity(), new TaggedDelegate(sessionFrag, 22));
                }

                // Every tap in this branch dismisses the sheet, even when pro is refused.
                fragment.dismiss();
                break;
            default:
                int pagerItemId = ((IconEntry) items.get(position)).id;
                MainPagerFragment mainFrag = (MainPagerFragment) host;
                if (pagerItemId == R.id.menu_bar_countdown) {
                    // The countdown dialog needs pro. It cannot be cancelled by back or by taps
                    // outside it, and it targets the pager with request code 1.
                    if (BillingManager.getInstance(mainFrag.getActivity().getApplication()).requirePro(mainFrag.getParentFragmentManager())) {
                        CountdownDialogFragment countdownDialog = new CountdownDialogFragment();
                        countdownDialog.setCancelable(false);
                        countdownDialog.setTargetFragment(mainFrag, 1);
                        countdownDialog.show(mainFrag.getParentFragmentManager(), "fragment_alert");
                    }
                } else if (pagerItemId == R.id.menu_bar_delete) {
                    // Clearing is refused with a toast while the active group is not stopped.
                    // Otherwise a confirm dialog runs ClickHandler code 5 on yes.
                    if (!ChronoStore.getInstance().isGroupStopped(AppUtils.getActiveGroup())) {
                        Toast.makeText(mainFrag.getActivity(), mainFrag.getString(R.string.chrono_running), Toast.LENGTH_SHORT).show();
                    } else {
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(mainFrag.getActivity());
                        dialogBuilder.setMessage(R.string.confirm_clear);
                        dialogBuilder.setCancelable(false);
                        dialogBuilder.setPositiveButton(android.R.string.yes, new ClickHandler(mainFrag, 5));
                        dialogBuilder.setNegativeButton(android.R.string.no, null);
                        dialogBuilder.create().show();
                    }
                } else if (pagerItemId == R.id.menu_bar_save) {
                    // Saving needs at least one lap and then pro. The current chrono goes to
                    // SaveSession as a one-element Parcelable array under chronosData, with
                    // request code 243.
                    if (mainFrag.pagerAdapter.getChrono().laps.size() <= 0) {
                        Toast.makeText(mainFrag.getActivity(), mainFrag.getString(R.string.no_laps), Toast.LENGTH_SHORT).show();
                    } else if (BillingManager.getInstance(mainFrag.getActivity().getApplication()).requirePro(mainFrag.getParentFragmentManager())) {
                        Parcelable[] parcelables = {mainFrag.pagerAdapter.getChrono()};
                        Intent intent = new Intent(mainFrag.getActivity(), SaveSession.class);
                        intent.putExtra("chronosData", parcelables);
                        mainFrag.startActivityForResult(intent, 243);
                    }
                } else if (pagerItemId == R.id.menu_bar_add) {
                    // A group with fewer than 10 chronos gets a new one freely, and requirePro is
                    // not even called. With 10 or more, pro is required.
                    if (ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size() < 10
                            || BillingManager.getInstance(mainFrag.getActivity().getApplication()).requirePro(mainFrag.getParentFragmentManager())) {
                        ChronoStore.getInstance().addChrono(AppUtils.getActiveGroup());
                        mainFrag.pagerAdapter.notifyDataSetChanged();
                        ViewPager viewPager = mainFrag.viewPager;
                        int lastIndex = ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size() - 1;
                        // Moves to the new last page. With 3 chronos before the add, the size
                        // becomes 4 and page 3 is shown with animation.
                        viewPager.setCurrentItem(lastIndex, true);
                        SessionManager.getInstance().saveSessionData();
                    }
                } else if (pagerItemId == R.id.menu_bar_remove) {
                    // Only a chrono in state 0 can be removed. After removal the pager shows
                    // AppUtils.selectedChrono and the data is saved.
                    if (mainFrag.pagerAdapter.getChrono().state == 0) {
                        ChronoStore.getInstance().removeChrono(AppUtils.getActiveGroup(), mainFrag.pagerAdapter.getChrono());
                        mainFrag.pagerAdapter.notifyDataSetChanged();
                        mainFrag.selectPage(AppUtils.selectedChrono);
                        SessionManager.getInstance().saveSessionData();
                    } else {
                        Toast.makeText(mainFrag.getActivity(), mainFrag.getString(R.string.chrono_running), Toast.LENGTH_SHORT).show();
                    }
                } else if (pagerItemId == R.id.menu_bar_export) {
                    // Export is refused with the no-laps toast when allStopped() returns true.
                    if (ChronoStore.getInstance().allStopped()) {
                        Toast.makeText(mainFrag.getActivity(), mainFrag.getString(R.string.no_laps), Toast.LENGTH_SHORT).show();
                    } else {
                        mainFrag.importHelper.startCsvExport(mainFrag.getActivity(), ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()));
                    }
                } else if (pagerItemId == R.id.menu_bar_share) {
                    // Sharing needs at least one lap. The shared SavedChrono is dated now, carries
                    // the current chrono's label and its own copy of the lap list, and is
                    // recalculated before sharing.
                    if (mainFrag.pagerAdapter.getChrono().laps.size() <= 0) {
                        Toast.makeText(mainFrag.getActivity(), mainFrag.getString(R.string.no_laps), Toast.LENGTH_SHORT).show();
                    } else {
                        SavedChrono saved = new SavedChrono();
                        saved.savedDate = Calendar.getInstance().getTime();
                        saved.setLabel(mainFrag.pagerAdapter.getChrono().getLabel(mainFrag.getActivity()));
                        ArrayList laps = mainFrag.pagerAdapter.getChrono().laps;
                        saved.laps = new ArrayList<>(laps);
                        saved.recalculate();
                        ExportHelper.shareSession(mainFrag.getActivity(), saved);
                    }
                } else if (pagerItemId == R.id.menu_more) {
                    // The pager wraps itself in a DelegateHost tagged 22, where the session list
                    // uses a TaggedDelegate.
                    ActionMenuFragment.showChoiceDialog(mainFrag.getActivity(), new DelegateHost(mainFrag, 22));
                }

                fragment.dismiss();
                break;
        }
    }
}

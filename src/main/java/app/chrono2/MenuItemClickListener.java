package app.chrono2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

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
import app.sorting.SortComparator;
import app.ui.ShareHelper;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.SaveSession;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** Click listener for menu items. */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 1 is the multi-selection session menu, 0 the single session menu, and any other value the
     * main pager menu. ActionMenuFragment passes 1, 0 and 2 to match.
     */
    public final int action;
    public final ActionMenuFragment fragment;
    public final ArrayList items;
    public final e0.q_2 host;

    public MenuItemClickListener(ActionMenuFragment fragment, ArrayList items, e0.q_2 host, int action) {
        this.action = action;
        this.fragment = fragment;
        this.items = items;
        this.host = host;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        e0.q_2 host = this.host;
        ArrayList items = this.items;
        ActionMenuFragment fragment = this.fragment;

        switch (action) {
            case 1:
                int itemId = ((IconEntry) items.get(position)).id;
                // The cast holds only because action 1 is paired with a SessionListFragment host.
                SessionListFragment sessionFrag1 = (SessionListFragment) host;

                if (itemId == R.id.menu_session_resume) {
                    sessionFrag1.resumeSessions(sessionFrag1.getSelectedSessions());
                } else if (itemId == R.id.menu_session_prepare) {
                    sessionFrag1.prepareSessions(sessionFrag1.getSelectedSessions());
                } else if (itemId == R.id.menu_session_lap) {
                    ArrayList chronos = sessionFrag1.getSelectedSessions();
                    for (int i = 0; i < chronos.size(); i++) {
                        ((Chrono) chronos.get(i)).recordLap();
                    }

                    // The adapter is refreshed after the laps are recorded so the list shows them,
                    // and the data is saved afterwards.
                    sessionFrag1.sessionAdapter.notifyDataSetChanged();

                    e0.v_2.k(sessionFrag1.t());

                    SessionManager.getInstance().saveSessionData();
                } else if (itemId == R.id.menu_session_export) {
                    // Export of a selection is gated by requirePro; the other selection actions
                    // are not.
                    if (BillingManager.getInstance(fragment.t().getApplication()).requirePro(fragment.x())) {
                        sessionFrag1.exportSessions(sessionFrag1.getSelectedSessions());
                    }
                } else if (itemId == R.id.menu_session_delete) {
                    sessionFrag1.deleteSessions(sessionFrag1.getSelectedSessions());
                } else if (itemId == R.id.menu_bar_countdown) {
                    sessionFrag1.startSessions(sessionFrag1.getSelectedSessions());
                }
                // Whatever the item, the selection is cleared and l0 is called.
                sessionFrag1.clearSelection();
                fragment.l0();
                break;

            case 0:
                int itemId0 = ((IconEntry) items.get(position)).id;
                SessionListFragment sessionFrag = (SessionListFragment) host;
                if (itemId0 == R.id.menu_bar_countdown) {
                    if (BillingManager.getInstance(sessionFrag.t().getApplication()).requirePro(sessionFrag.x())) {
                        sessionFrag.startSessions(ChronoStore.getInstance().getChronos(AppUtils.currentGroup()));
                    }
                } else if (itemId0 == R.id.menu_session_resume_all) {
                    if (BillingManager.getInstance(sessionFrag.t().getApplication()).requirePro(sessionFrag.x())) {
                        sessionFrag.resumeSessions(ChronoStore.getInstance().getChronos(AppUtils.currentGroup()));
                    }
                } else if (itemId0 == R.id.menu_session_select) {
                    sessionFrag.confirmDeleteSelected();
                } else if (itemId0 == R.id.menu_session_export_all) {
                    if (BillingManager.getInstance(sessionFrag.t().getApplication()).requirePro(sessionFrag.x())) {
                        sessionFrag.exportSessions(ChronoStore.getInstance().getChronos(AppUtils.currentGroup()));
                    }
                } else if (itemId0 == R.id.menu_session_delete_all) {
                    if (BillingManager.getInstance(sessionFrag.t().getApplication()).requirePro(sessionFrag.x())) {
                        // Passes a copy, so the list handed to deleteSessions is not the store's
                        // own list.
                        sessionFrag.deleteSessions(new ArrayList<>(ChronoStore.getInstance().getChronos(AppUtils.currentGroup())));
                    }
                } else if (itemId0 == R.id.menu_session_sort) {
                    if (BillingManager.getInstance(sessionFrag.t().getApplication()).requirePro(sessionFrag.x())) {
                        ChronoStore chronoStore = ChronoStore.getInstance();
                        int currentGroup = AppUtils.currentGroup();
                        // Sorts only when the store is initialized and the current group index is
                        // in range. The adapter is notified either way.
                        if (chronoStore.initialized && currentGroup < ((ArrayList) chronoStore.groups).size()) {
                            Collections.sort(((ChronoGroup) ((ArrayList) chronoStore.groups).get(currentGroup)).chronos, new SortComparator(1));
                        }
                        sessionFrag.sessionAdapter.notifyDataSetChanged();
                    }
                } else if (itemId0 == R.id.menu_more) {
                    ActionMenuFragment.showChoiceDialog(sessionFrag.t(), new TaggedDelegate(sessionFrag, 22));
                }

                fragment.l0();
                break;
            default:
                int itemId2 = ((IconEntry) items.get(position)).id;
                MainPagerFragment mainFrag = (MainPagerFragment) host;
                if (itemId2 == R.id.menu_bar_countdown) {
                    if (BillingManager.getInstance(mainFrag.t().getApplication()).requirePro(mainFrag.x())) {
                        CountdownDialogFragment fragment1 = new CountdownDialogFragment();
                        // The dialog is not shown yet at this point, so n0_3 may be null and
                        // setCancelable is then skipped.
                        fragment1.i0 = false;
                        Dialog dialog = fragment1.n0_3;
                        if (dialog != null) {
                            dialog.setCancelable(false);
                        }
                        fragment1.f0(1, mainFrag);
                        fragment1.k0(mainFrag.x(), "fragment_alert");
                    }
                } else if (itemId2 == R.id.menu_bar_delete) {
                    // Clearing is refused while any chrono in the current group is not stopped.
                    if (!ChronoStore.getInstance().allStopped(AppUtils.currentGroup())) {
                        Toast.makeText(mainFrag.t(), mainFrag.z(R.string.chrono_running), Toast.LENGTH_SHORT).show();
                    } else {
                        F1.e_2 dialogBuilder = new F1.e_2(mainFrag.t());
                        dialogBuilder.k(R.string.confirm_clear);
                        ((f.f_2) dialogBuilder.j).k = false;
                        dialogBuilder.m(android.R.string.yes, new ClickHandler(mainFrag, 5));
                        dialogBuilder.l(android.R.string.no, null);
                        dialogBuilder.e().show();
                    }
                } else if (itemId2 == R.id.menu_bar_save) {
                    // Saving needs at least one lap; the pro check only runs when there is one.
                    if (mainFrag.pagerAdapter.currentChrono().items.size() <= 0) {
                        Toast.makeText(mainFrag.t(), mainFrag.z(R.string.no_laps), Toast.LENGTH_SHORT).show();
                    } else if (BillingManager.getInstance(mainFrag.t().getApplication()).requirePro(mainFrag.x())) {
                        Parcelable[] parcelables = {mainFrag.pagerAdapter.currentChrono()};
                        Intent intent = new Intent(mainFrag.t(), SaveSession.class);
                        intent.putExtra("chronosData", parcelables);
                        mainFrag.j(243, intent);
                    }
                } else if (itemId2 == R.id.menu_bar_add) {
                    // Short-circuit: below 10 chronos, adding is free and requirePro is never
                    // called. At 10 or more, it must pass.
                    if (ChronoStore.getInstance().getChronos(AppUtils.currentGroup()).size() < 10
                            || BillingManager.getInstance(mainFrag.t().getApplication()).requirePro(mainFrag.x())) {
                        ChronoStore.getInstance().addChrono(AppUtils.currentGroup());
                        mainFrag.pagerAdapter.d();
                        ViewPager viewPager = mainFrag.viewPager;
                        // Scrolls the pager to the page just added, which is the last one.
                        int lastIndex = ChronoStore.getInstance().getChronos(AppUtils.currentGroup()).size() - 1;
                        viewPager.C_3 = false;
                        viewPager.u(lastIndex, 0, true, false);
                    }
                } else if (itemId2 == R.id.menu_bar_remove) {
                    // Removal is allowed only when the current chrono's state is 0; otherwise a
                    // toast explains why.
                    if (mainFrag.pagerAdapter.currentChrono().state == 0) {
                        ChronoStore.getInstance().removeChrono(AppUtils.currentGroup(), mainFrag.pagerAdapter.currentChrono());
                        mainFrag.pagerAdapter.d();
                        mainFrag.showPage(AppUtils.currentPage);
                    } else {
                        Toast.makeText(mainFrag.t(), mainFrag.z(R.string.chrono_running), Toast.LENGTH_SHORT).show();
                    }
                } else if (itemId2 == R.id.menu_bar_export) {
                    if (ChronoStore.getInstance().isEmpty()) {
                        Toast.makeText(mainFrag.t(), mainFrag.z(R.string.no_laps), Toast.LENGTH_SHORT).show();
                    } else {
                        mainFrag.exportHelper.export(mainFrag.t(), ChronoStore.getInstance().getChronos(AppUtils.currentGroup()));
                    }
                } else if (itemId2 == R.id.menu_bar_share) {
                    if (mainFrag.pagerAdapter.currentChrono().items.size() <= 0) {
                        Toast.makeText(mainFrag.t(), mainFrag.z(R.string.no_laps), Toast.LENGTH_SHORT).show();
                    } else {
                        // The share record is stamped with the current time.
                        SavedChrono saved = new SavedChrono();
                        saved.date = Calendar.getInstance().getTime();
                        saved.setTitle(mainFrag.pagerAdapter.currentChrono().getTitle(mainFrag.t()));
                        ArrayList laps = mainFrag.pagerAdapter.currentChrono().items;
                        // Copies the laps, so laps recorded later do not change the shared record.
                        saved.laps = new ArrayList<>(laps);
                        saved.recompute();
                        saved.format = AppUtils.timeFormat;
                        ShareHelper.share(mainFrag.t(), saved);
                    }
                } else if (itemId2 == R.id.menu_more) {
                    ActionMenuFragment.showChoiceDialog(mainFrag.t(), new DelegateHost(mainFrag, 22));
                }

                fragment.l0();
                break;
        }
    }
}

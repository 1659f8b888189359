/*
 * Shows the chronos of the active group in a list with a footer add button, plus the laps of the
 * active chrono in a second list when the layout has one. sessionAdapter holds both the active
 * index and the multi-select positions. getSelectedSessions turns these into Chrono objects,
 * falling back to the active chrono. The control methods act on that list, notify listeners, end
 * the selection and save through SessionManager. selectItem rebuilds detailAdapter whenever the
 * active chrono changes, and a TickThread runs only between onResume and onPause or onDetach.
 */
package app.chrono2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import common.ValueHolder;
import app.chrono.Chrono;
import app.chrono.ChronoController;
import app.chrono.ChronoStore;
import app.chrono.TickThread;
import app.core.BillingManager;
import app.core.SessionManager;
import app.core.SessionView;
import app.core.ViewProvider;
import app.laps.LapAdapter;
import app.laps.LapSplitAdapter;
import app.listeners.ClickHandler;
import app.menu.ToolbarMenuListener;
import app.signature.TaggedDelegate;
import app.timer.TickCallback;
import app.ui.FontHelper;
import app.util.AppUtils;
import it.bralabex.zchron.R;
import it.bralabex.zchron.activities.Main;
import it.bralabex.zchron.activities.SaveSession;

import java.util.ArrayList;

public class SessionListFragment extends Fragment implements ChronoController, NameSelectedListener, BooleanCallback, ViewProvider {

    /**
     * Adapter over the active group's chronos; its activeIndex is the chrono shown in detail, and
     * its selectedPositions, in click order, form the multi-select set.
     */
    public LapAdapter sessionAdapter;
    /**
     * Laps of the active chrono; it is replaced by selectItem and stays null until selectItem
     * first changes the active index, which is why its users check it.
     */
    public LapSplitAdapter detailAdapter;
    public ListView listView;
    /**
     * Null in layouts without a detail pane; selectItem checks it before attaching the adapter.
     */
    public ListView detailListView;
    public View rootView;
    /**
     * Non-null only while multi-select is open; clearSelection finishes the mode and sets this
     * back to null.
     */
    public ActionMode actionMode;

    /**
     * Chronos waiting on the countdown dialog; set by showCountdown and consumed once by onResult.
     */
    public ArrayList pendingSessions;

    /**
     * At most one refresh thread: started in onResume, stopped and dropped in onDetach and onPause.
     */
    public TickThread tickThread;

    public SessionListFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflated = layoutInflater.inflate(R.layout.fragment_sessions, viewGroup, false);
        this.rootView = inflated;
        this.detailListView = inflated.findViewById(R.id.chrono1);
        this.listView = (ListView) this.rootView.findViewById(R.id.chronoList);
        LapAdapter chronoListAdapter = new LapAdapter(getActivity(), ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()));
        this.sessionAdapter = chronoListAdapter;
        chronoListAdapter.listener = new ValueHolder(this, 24);
        this.listView.setAdapter(this.sessionAdapter);
        // Restores the last selected chrono; selectItem clamps it to the group's size.
        selectItem(AppUtils.selectedChrono);
        this.listView.setOnItemClickListener(new ItemClickHandler(this, 0));
        this.listView.setOnItemLongClickListener(new SessionItemLongClickListener(this));
        if (this.rootView.findViewById(R.id.chronoGroup) != null) {
            if (AppUtils.layoutMode == 3) {
                ((TextView) this.rootView.findViewById(R.id.chronoGroup)).setText(R.string.group_one);
            } else {
                ((TextView) this.rootView.findViewById(R.id.chronoGroup)).setText(R.string.group_select);
            }
        }
        // The footer sits at the position just past the last chrono, which ItemClickHandler and
        // the long-click listener both ignore.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_button_full, null);
        footer.findViewById(R.id.addChrono).setOnClickListener(new SessionButtonClickListener(this, 0));
        this.listView.addFooterView(footer);
        // The start and reset buttons exist only in some layouts and are shown only when
        // AppUtils.hasFooter is set; otherwise updateMenuVisibility shows the toolbar start item
        // instead.
        if (this.rootView.findViewById(R.id.buttonFrame) != null) {
            if (!AppUtils.hasFooter) {
                this.rootView.findViewById(R.id.buttonFrame).setVisibility(View.GONE);
            } else {
                this.rootView.findViewById(R.id.buttonFrame).setVisibility(View.VISIBLE);
                this.rootView.findViewById(R.id.layoutStart).setOnClickListener(new SessionButtonClickListener(this, 1));
                AppUtils.setBackgroundTint(((AppCompatButton) this.rootView.findViewById(R.id.layoutReset)), ContextCompat.getColor(getContext(), R.color.icon_tint));
                this.rootView.findViewById(R.id.layoutReset).setOnClickListener(new SessionButtonClickListener(this, 2));
            }
        }
        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((Main) getActivity()).navigator.setupToggle(toolbar);
            toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this, 9));
            toolbar.inflateMenu(R.menu.menu_sessions);
            toolbar.setTitle(getString(R.string.label_sessions));
            updateMenuVisibility();
        }
        FontHelper.applyFont(getActivity(), this.rootView);
        return this.rootView;
    }

    @Override
    public final void onDetach() {
        // running is cleared under the thread's own lock; dropping the reference lets onResume start a
        // new thread.
        TickThread thread = this.tickThread;
        if (thread != null) {
            synchronized (thread) {
                thread.running = false;
            }
            this.tickThread = null;
        }
        super.onDetach();
    }

    @Override
    public final void onPause() {
        // Same teardown as onDetach, so no thread runs while the fragment is paused and onResume
        // starts a fresh one.
        TickThread thread = this.tickThread;
        if (thread != null) {
            synchronized (thread) {
                thread.running = false;
            }
            this.tickThread = null;
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        // The null check keeps a second thread from starting when onResume runs again without a
        // pause in between.
        if (this.tickThread == null) {
            this.tickThread = new TickThread(getActivity(), new TickCallback(this));
            this.tickThread.start();
        }
        this.rootView.postDelayed(new SessionDelayedTask(this, 0), 100L);
        // SessionManager receives the same kind of delegate that getSessionView hands out.
        SessionManager.getInstance().attach(null, new TaggedDelegate(this, 22));
        super.onResume();
    }

    @Override
    public final void onResult(boolean confirmed) {
        // Null means no countdown is pending, so a stray callback does nothing. Otherwise the
        // chronos start only if the countdown was confirmed, and the selection ends either way.
        if (this.pendingSessions == null) {
            return;
        }
        if (confirmed) {
            startSelectedSessions(this.pendingSessions);
        }
        clearSelection();
        this.pendingSessions = null;
    }

    @Override
    public final void reset() {
        // Like the other control methods, this does nothing until SessionManager.isReadyToSync
        // returns true.
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        ArrayList<Chrono> selectedChronos = getSelectedSessions();
        for (int i = 0; i < selectedChronos.size(); i++) {
            Chrono chrono = selectedChronos.get(i);
            // Chronos not in state 0 are forced back to state 0 with pendingStart and currentLap
            // cleared; stopped chronos get a full reset() only when AppUtils.isConfirmEnabled is
            // true.
            if (chrono.state != 0) {
                chrono.state = 0;
                chrono.pendingStart = 0;
                chrono.currentLap = null;
            } else if (AppUtils.isConfirmEnabled(getActivity())) {
                chrono.reset();
            }
        }
        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
        clearSelection();
        BaseAdapter lapSplitAdapter = this.detailAdapter;
        if (lapSplitAdapter != null) {
            lapSplitAdapter.notifyDataSetChanged();
        }
        SessionManager.getInstance().saveSessionData();
    }

    @Override
    public final void onNameSelected(String name, boolean confirmed) {
        ArrayList selectedChronos;
        // Renames one chrono per dialog. Example: with [1, 4] selected, chrono 1 gets the name,
        // entry 0 of selectedPositions is dropped and the dialog reopens for chrono 4. The next
        // confirmation renames it and, with one entry left, ends the selection. A declined dialog
        // ends the selection at once.
        if (confirmed && (selectedChronos = getSelectedSessions()).size() > 0) {
            ((Chrono) selectedChronos.get(0)).setLabel(name);
            this.sessionAdapter.notifyDataSetChanged();
            SessionManager.getInstance().saveSessionData();
            if (selectedChronos.size() > 1) {
                this.sessionAdapter.selectedPositions.remove(0);
                showRenameDialog();
                return;
            }
        }
        clearSelection();
    }

    @Override
    public final void resume() {
        // Only stamps pendingStart with the current time on each selected chrono; no notify, save
        // or selection change follows.
        ArrayList selectedChronos = getSelectedSessions();
        for (int i = 0; i < selectedChronos.size(); i++) {
            Chrono chrono = (Chrono) selectedChronos.get(i);
            chrono.getClass();
            chrono.pendingStart = AppUtils.now();
        }
    }

    @Override
    public final void pause() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        ArrayList<Chrono> selectedChronos = getSelectedSessions();
        boolean changed = false;
        for (int i = 0; i < selectedChronos.size(); i++) {
            Chrono chrono = (Chrono) selectedChronos.get(i);
            // With clickGuardEnabled set, only stale chronos are touched.
            if (!AppUtils.clickGuardEnabled || chrono.isStale()) {
                // Acts as a toggle: chronos in state 1 or 2 are paused and the lap list animates,
                // while any other state is started.
                if (chrono.state == 1 || chrono.state == 2) {
                    chrono.pause();
                    LapSplitAdapter lapSplitAdapter = this.detailAdapter;
                    if (lapSplitAdapter != null) {
                        lapSplitAdapter.animateLast = true;
                        lapSplitAdapter.notifyDataSetChanged();
                    }
                } else {
                    chrono.start();
                }
                changed = true;
            }
        }
        // When the guard skipped every chrono, nothing is notified or saved and the selection
        // stays open.
        if (changed) {
            app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
            clearSelection();
            SessionManager.getInstance().saveSessionData();
        }
    }

    /**
     * Finishes the action mode if one is open, then empties selectedPositions and redraws; with no
     * mode open only the selection is cleared.
     */
    public final void clearSelection() {
        ActionMode mode = this.actionMode;
        if (mode != null) {
            mode.finish();
        }
        LapAdapter chronoListAdapter = this.sessionAdapter;
        chronoListAdapter.selectedPositions.clear();
        chronoListAdapter.notifyDataSetChanged();
        this.actionMode = null;
    }

    @Override
    public final void recordLap() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        ArrayList<Chrono> selectedChronos = getSelectedSessions();
        boolean changed = false;
        for (int i = 0; i < selectedChronos.size(); i++) {
            if (!AppUtils.clickGuardEnabled || selectedChronos.get(i).isStale()) {
                // Chronos in state 1 get a split through addSubtime and stopped ones are started;
                // other states are left as they are but still count as a change.
                if (selectedChronos.get(i).state == 1) {
                    selectedChronos.get(i).addSubtime();
                    this.sessionAdapter.notifyDataSetChanged();
                } else if (selectedChronos.get(i).state == 0) {
                    selectedChronos.get(i).start();
                }
                changed = true;
            }
        }
        if (changed) {
            app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
            clearSelection();
            SessionManager.getInstance().saveSessionData();
        }
    }

    // Falls back to the active chrono when nothing is selected.
    public final ArrayList getSelectedSessions() {
        ArrayList<Chrono> selected = new ArrayList<>();
        if (this.sessionAdapter.selectedPositions.size() > 0) {
            for (int i = 0; i < this.sessionAdapter.selectedPositions.size(); i++) {
                selected.add((Chrono) ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).get(this.sessionAdapter.selectedPositions.get(i).intValue()));
            }
        } else {
            // activeIndex must name a chrono of the active group here.
            selected.add((Chrono) ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).get(this.sessionAdapter.activeIndex));
        }
        return selected;
    }

    /**
     * Counts down, then onResult starts the chronos passed. The title names all chronos when every
     * chrono of the group is passed. The dialog cannot be cancelled, so it always answers onResult.
     */
    public final void showCountdown(ArrayList chronos) {
        this.pendingSessions = chronos;
        CountdownDialogFragment countdownDialogFragment = new CountdownDialogFragment();
        countdownDialogFragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("arg_title", getString(chronos.size() == ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup()).size() ? R.string.countdown_all : R.string.countdown_selected));
        countdownDialogFragment.setArguments(bundle);
        countdownDialogFragment.setTargetFragment(this, 1);
        countdownDialogFragment.show(getParentFragmentManager(), "fragment_alert");
    }

    /**
     * Opens a non-cancelable name dialog prefilled with the first selected chrono's label;
     * onNameSelected calls this again for each remaining selection.
     */
    public final void showRenameDialog() {
        ArrayList selectedChronos = getSelectedSessions();
        if (selectedChronos.size() > 0) {
            String label = ((Chrono) selectedChronos.get(0)).getLabel(getActivity());
            NameDialogFragment inputDialogFragment = new NameDialogFragment();
            inputDialogFragment.setCancelable(false);
            Bundle bundle = new Bundle();
            bundle.putString("name", label);
            inputDialogFragment.setArguments(bundle);
            inputDialogFragment.setTargetFragment(this, 1);
            inputDialogFragment.show(getParentFragmentManager(), "fragment_alert");
        }
    }

    /**
     * All or nothing: the first chrono not in state 0 shows error_drop and stops the loop before
     * any removal.
     */
    public final void deleteSessions(ArrayList chronos) {
        int i = 0;
        while (true) {
            if (i < chronos.size()) {
                if (((Chrono) chronos.get(i)).state != 0) {
                    Toast.makeText(getActivity(), getString(R.string.error_drop), 0).show();
                    break;
                }
                i++;
            } else {
                for (int index = 0; index < chronos.size(); index++) {
                    ChronoStore.getInstance().removeChrono(AppUtils.getActiveGroup(), (Chrono) chronos.get(index));
                }
                // Setting -1 makes selectItem see a change and rebuild the detail adapter while
                // clamping the old index. Example: five chronos with chrono 4 selected and two
                // deleted, so selectItem(4) becomes 2, the last remaining.
                this.sessionAdapter.activeIndex = -1;
                selectItem(AppUtils.selectedChrono);
                break;
            }
        }
        // Saved on both paths, including when nothing was removed.
        SessionManager.getInstance().saveSessionData();
    }

    /** The action mode's delete item: deletes the selected chronos, then ends the selection. */
    public final void deleteSelected() {
        deleteSessions(getSelectedSessions());
        clearSelection();
    }

    public final void confirmResetAll() {
        // Needs pro and a fully stopped active group; otherwise error_drop is shown and no dialog
        // opens.
        if (BillingManager.getInstance(getActivity().getApplication()).requirePro(getParentFragmentManager())) {
            if (!ChronoStore.getInstance().isGroupStopped(AppUtils.getActiveGroup())) {
                Toast.makeText(getActivity(), getString(R.string.error_drop), 0).show();
                return;
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
            builder.setMessage(R.string.confirm_reset);
            builder.setCancelable(false);
            // The positive button's handler is built with this fragment, while the negative button
            // only dismisses.
            builder.setPositiveButton(android.R.string.yes, new ClickHandler(this, 7));
            builder.setNegativeButton(android.R.string.no, null);
            builder.create().show();
        }
    }

    /**
     * Resets only the stopped chronos in the list and leaves running or paused ones alone; the
     * list still redraws, notifies and saves even if none was reset.
     */
    public final void prepareSessions(ArrayList chronos) {
        for (int i = 0; i < chronos.size(); i++) {
            if (((Chrono) chronos.get(i)).state == 0) {
                ((Chrono) chronos.get(i)).reset();
            }
        }
        this.sessionAdapter.notifyDataSetChanged();
        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
        SessionManager.getInstance().saveSessionData();
    }

    @Override
    public final SessionView getSessionView() {
        return new TaggedDelegate(this, 22);
    }

    public final void exportSessions(ArrayList chronos) {
        // Only stopped chronos with at least one lap are exported; if there are none, a toast
        // appears and no activity opens.
        ArrayList withLaps = new ArrayList();
        for (int i = 0; i < chronos.size(); i++) {
            Chrono chrono = (Chrono) chronos.get(i);
            if (chrono.state == 0 && chrono.laps.size() > 0) {
                withLaps.add(chrono);
            }
        }
        if (withLaps.size() == 0) {
            Toast.makeText(getActivity(), getString(R.string.error_no_data), 0).show();
            return;
        }
        Parcelable[] parcelables = new Parcelable[withLaps.size()];
        // The Chrono objects must be Parcelable for this copy into the array, or an
        // ArrayStoreException is thrown; request code 791 identifies the save result.
        withLaps.toArray(parcelables);
        Intent intent = new Intent(getActivity(), SaveSession.class);
        intent.putExtra("chronosData", parcelables);
        startActivityForResult(intent, 791);
    }

    @Override
    public final void stop() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return;
        }
        // Records a lap on each selected chrono that passes the click guard, then animates the
        // last row of the lap list.
        ArrayList<Chrono> selectedChronos = getSelectedSessions();
        boolean changed = false;
        for (int i = 0; i < selectedChronos.size(); i++) {
            if (!AppUtils.clickGuardEnabled || selectedChronos.get(i).isStale()) {
                selectedChronos.get(i).recordLap();
                changed = true;
            }
        }
        if (changed) {
            app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
            clearSelection();
            LapSplitAdapter lapSplitAdapter = this.detailAdapter;
            if (lapSplitAdapter != null) {
                lapSplitAdapter.animateLast = true;
                lapSplitAdapter.notifyDataSetChanged();
            }
            SessionManager.getInstance().saveSessionData();
        }
    }

    public final void selectItem(int position) {
        // Positions past the end are clamped to the last chrono, e.g. 7 with 3 chronos becomes 2;
        // negative positions are not adjusted.
        ArrayList<Chrono> chronos = ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup());
        if (position >= chronos.size()) {
            position = chronos.size() - 1;
        }
        // Nothing happens when the chrono is already active, so a repeat call keeps the current
        // detail adapter.
        if (this.sessionAdapter.activeIndex != position) {
            this.sessionAdapter.activeIndex = position;
            this.sessionAdapter.notifyDataSetChanged();
            AppUtils.setSelectedChrono(position);
            // A fresh lap adapter for the new chrono is shared with sessionAdapter and, when the
            // layout has a detail list, shown there scrolled to its last row.
            this.detailAdapter = new LapSplitAdapter(getActivity(), chronos.get(position));
            LapAdapter chronoListAdapter = this.sessionAdapter;
            chronoListAdapter.splitAdapter = this.detailAdapter;
            ListView listView = this.detailListView;
            if (listView != null) {
                listView.setAdapter(this.detailAdapter);
                this.detailListView.setSelection(this.detailAdapter.getCount() - 1);
            }
        }
    }

    public final void updateMenuVisibility() {
        Toolbar toolbar = this.rootView.findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        // The start item shows when no footer buttons are used or in landscape (orientation 2);
        // getActivity is null-checked because this also runs from a delayed post.
        toolbar.getMenu().findItem(R.id.startButton).setVisible(
                !AppUtils.hasFooter || (getActivity() != null && getActivity().getResources().getConfiguration().orientation == 2)
        );
    }

    public final void startSelectedSessions(ArrayList chronos) {
        // The first stopped chrono to start supplies startTime, which is copied to every later one
        // so all share one start. Example: with A, B and C stopped, A starts at T, then B and C
        // start and get T. A value of 0 means no start time yet, and chronos not in state 0 are
        // skipped.
        long startTime = 0;
        for (int i = 0; i < chronos.size(); i++) {
            if (((Chrono) chronos.get(i)).state == 0) {
                ((Chrono) chronos.get(i)).start();
                if (startTime == 0) {
                    startTime = ((Chrono) chronos.get(i)).startTime;
                } else {
                    ((Chrono) chronos.get(i)).setStartTime(startTime);
                }
            }
        }
        this.sessionAdapter.notifyDataSetChanged();
        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
        SessionManager.getInstance().saveSessionData();
    }

    public final void resumeSessions(ArrayList chronos) {
        // Calls pause() on every chrono not in state 0 and skips stopped ones.
        for (int i = 0; i < chronos.size(); i++) {
            if (((Chrono) chronos.get(i)).state != 0) {
                ((Chrono) chronos.get(i)).pause();
            }
        }
        this.sessionAdapter.notifyDataSetChanged();
        app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
        SessionManager.getInstance().saveSessionData();
    }

    @Override
    public final boolean start() {
        if (!SessionManager.getInstance().isReadyToSync()) {
            return false;
        }
        ArrayList<Chrono> selectedChronos = getSelectedSessions();
        boolean changed = false;
        for (int i = 0; i < selectedChronos.size(); i++) {
            Chrono chrono = selectedChronos.get(i);
            // Only stopped chronos that pass the click guard are started; the selection ends and
            // the session is saved even when none started, and the return value says whether any
            // did.
            if ((!AppUtils.clickGuardEnabled || chrono.isStale()) && chrono.state == 0) {
                chrono.start();
                app.fragment.callback.SettingsChangeListener.notifyChange(getActivity());
                changed = true;
            }
        }
        clearSelection();
        SessionManager.getInstance().saveSessionData();
        return changed;
    }
}

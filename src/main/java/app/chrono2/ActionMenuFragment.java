/*
 * Builds a bottom sheet whose list shows the items of an inflated menu, chosen by which fragment
 * hosts the sheet, and also offers a static dialog of settings choices. onCreateView inflates one
 * of three menu resources, picked by whether the parent is MainPagerFragment or
 * SessionListFragment and, for the latter, by the IS_ACTION_MODE argument. It filters the items by
 * the compact-layout check and by item id, wraps each kept item as an IconEntry, and hands the
 * list to an ActionItemAdapter. A MenuItemClickListener bound to that same list, the host and an
 * action code handles the taps, so list positions and listener positions stay aligned.
 */
package app.chrono2;

import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import app.core.SessionManager;
import app.core.SessionView;
import common.ValueHolder;
import app.laps.ActionItemAdapter;
import app.laps.DialogActionListener;
import entries.IconEntry;
import app.util.AppUtils;
import it.bralabex.zchron.R;

/**
 * Fragment listing the items of a menu.
 */
public class ActionMenuFragment extends BottomSheetDialogFragment {

    /**
     * Shows an alert dialog titled with the settings string, whose items come from a string array
     * picked by the session state. Taps go to a DialogActionListener built with the given delegate
     * and action code 1. Session state is read once, when the dialog is built, so later changes do
     * not alter a dialog that is already open.
     */
    public static void showChoiceDialog(final FragmentActivity hostActivity, final SessionView delegate) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(hostActivity);
        dialogBuilder.setTitle(R.string.menu_settings);

        // With a session, the owner gets the resume variant of the chrono menu. With no
        // session, the help menu is used.
        int arrayResId = SessionManager.getInstance().hasSession()
                ? SessionManager.getInstance().owner ? R.array.menu_chron_resume : R.array.menu_chron
                : R.array.menu_help;
        DialogActionListener listener = new DialogActionListener(hostActivity, delegate, 1);
        // The listener receives the tapped position within this array, so the order of entries in
        // each array resource decides what each position means.
        dialogBuilder.setItems(hostActivity.getResources().getTextArray(arrayResId), listener);
        dialogBuilder.create().show();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without attaching to the parent; the fragment system adds the returned view to
        // the container itself.
        View layout = inflater.inflate(R.layout.fragment_menu_choice, parent, false);

        Fragment host = getParentFragment();
        // Stays null when the parent is neither of the two host types, which leaves the list
        // empty.
        RecyclerView.Adapter adapter = null;

        if (host instanceof MainPagerFragment) { // se chiamato da MainPagerFragment
            MainPagerFragment pagerHost = ((MainPagerFragment) host);
            // The same list instance goes to both the adapter and the click listener, so a tapped
            // position indexes the entry that was shown.
            ArrayList items = new ArrayList<>();
            // The holder's value is used as the MenuBuilder that the menu resource is inflated
            // into. Here that menu is only read to copy its items.
            ValueHolder menuHolder = new ValueHolder(getActivity());
            MenuBuilder menu = (MenuBuilder) menuHolder.value;

            getActivity().getMenuInflater().inflate(R.menu.menu_bar, menu);

            for (int index = 0; index < menu.size(); ++index) {
                MenuItem menuItem = menu.getItem(index);
                IconEntry item = null;
                // The more item is kept only in compact layout, and it is the one entry that gets
                // a tint: the selected text color while a session exists, otherwise the theme's
                // primary text color. For example, in compact layout with a session, the entry is
                // built with R.color.text_selected.
                if (menuItem.getItemId() == R.id.menu_more && AppUtils.isCompact(getActivity())) {
                    int id = menuItem.getItemId();
                    String title = menuItem.getTitle().toString();
                    Drawable icon = menuItem.getIcon();
                    int color;
                    if (SessionManager.getInstance().hasSession()) {
                        color = ContextCompat.getColor(getActivity(), R.color.text_selected);
                    } else {
                        color = AppUtils.resolveColor(getActivity(), android.R.attr.textColorPrimary);
                    }
                    item = new IconEntry(id, title, icon, color);
                } else if (menuItem.getItemId() == R.id.menu_bar_countdown || AppUtils.isCompact(getActivity())) {
                    int id = menuItem.getItemId();
                    String title = menuItem.getTitle().toString();
                    Drawable icon = menuItem.getIcon();
                    item = new IconEntry(id, title, icon, 0);
                }
                if (item != null) {
                    items.add(item);
                }
            }
            ActionItemAdapter itemAdapter = new ActionItemAdapter(items);
            // Action code 2 falls into the default branch of MenuItemClickListener, which treats
            // the host as the pager.
            itemAdapter.itemClickListener = new MenuItemClickListener(this, items, pagerHost, 2);
            adapter = itemAdapter;
        } else if (host instanceof SessionListFragment) { // se chiamato da SessionListFragment
            BaseBundle args = getArguments();
            // Missing arguments count as not being in action mode, so the single-selection menu is
            // used.
            if (args != null && args.getBoolean("IS_ACTION_MODE")) {
                SessionListFragment listHost = ((SessionListFragment) host);
                ArrayList items = new ArrayList<>();
                ValueHolder menuHolder = new ValueHolder(getActivity());
                MenuBuilder menu = (MenuBuilder) menuHolder.value;

                getActivity().getMenuInflater().inflate(R.menu.menu_act_multi, menu);

                for (int index = 0; index < menu.size(); ++index) {
                    MenuItem menuItem = menu.getItem(index);
                    // In the multi-selection menu, countdown, sort, lap and resume are kept in
                    // every layout, and the rest only in compact layout. None of these entries
                    // gets a tint.
                    if (AppUtils.isCompact(getActivity()) || menuItem.getItemId() == R.id.menu_bar_countdown || menuItem.getItemId() == R.id.menu_session_sort
                            || menuItem.getItemId() == R.id.menu_session_lap || menuItem.getItemId() == R.id.menu_session_resume) {
                        int id = menuItem.getItemId();
                        String title = menuItem.getTitle().toString();
                        Drawable icon = menuItem.getIcon();
                        IconEntry item = new IconEntry(id, title, icon, 0);
                        items.add(item);
                    }
                }
                ActionItemAdapter itemAdapter = new ActionItemAdapter(items);
                // Action code 1 routes taps to the branch that works on the currently selected
                // sessions.
                itemAdapter.itemClickListener = new MenuItemClickListener(this, items, listHost, 1);
                adapter = itemAdapter;
            } else {
                SessionListFragment listHost = ((SessionListFragment) host);
                ArrayList items = new ArrayList<>();
                ValueHolder menuHolder = new ValueHolder(getActivity());
                MenuBuilder menu = (MenuBuilder) menuHolder.value;

                getActivity().getMenuInflater().inflate(R.menu.menu_act_single, menu);

                for (int index = 0; index < menu.size(); ++index) {
                    MenuItem menuItem = menu.getItem(index);
                    IconEntry item = null;
                    // The more item follows the same rule as in the pager branch: compact layout
                    // only, tinted by session state.
                    if (menuItem.getItemId() == R.id.menu_more && AppUtils.isCompact(getActivity())) {
                        int id = menuItem.getItemId();
                        String title = menuItem.getTitle().toString();
                        Drawable icon = menuItem.getIcon();
                        int color;
                        if (SessionManager.getInstance().hasSession()) {
                            color = ContextCompat.getColor(getActivity(), R.color.text_selected);
                        } else {
                            color = AppUtils.resolveColor(getActivity(), android.R.attr.textColorPrimary);
                        }
                        item = new IconEntry(id, title, icon, color);
                    } else if (AppUtils.isCompact(getActivity()) || menuItem.getItemId() == R.id.menu_bar_countdown || menuItem.getItemId() == R.id.menu_session_sort) {
                        int id = menuItem.getItemId();
                        String title = menuItem.getTitle().toString();
                        Drawable icon = menuItem.getIcon();
                        item = new IconEntry(id, title, icon, 0);
                    }
                    if (item != null) {
                        items.add(item);
                    }
                }
                ActionItemAdapter itemAdapter = new ActionItemAdapter(items);
                // Action code 0 routes taps to the branch that works on all sessions of the active
                // group.
                itemAdapter.itemClickListener = new MenuItemClickListener(this, items, listHost, 0);
                adapter = itemAdapter;
            }
        }

        RecyclerView list = (RecyclerView) layout.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));

        list.setAdapter(adapter);
        return layout;
    }

    @Override
    public final void onPause() {
        // A visible sheet is dismissed whenever its fragment pauses, so it is not left open after
        // leaving the screen.
        super.onPause();

        // dismiss is called only when isVisible() holds.
        if (isVisible()) {
            dismiss();
        }
    }
}

package app.chrono2;

import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
public class ActionMenuFragment extends F1.p_2 {

    /**
     * Shows a list dialog of menu choices; the chosen index goes to the delegate through
     * DialogActionListener.
     */
    public static void showChoiceDialog(final e0.t_2 hostActivity, final SessionView delegate) {
        F1.e_2 dialogBuilder1 = new F1.e_2(hostActivity);
        f.f_2 params = (f.f_2) dialogBuilder1.j;
        params.d = params.a.getText(R.string.menu_settings);

        // With a session, userDefined picks the resume variant of the chrono menu. With no
        // session, the help menu is used.
        int arrayResId = SessionManager.getInstance().hasSession()
                ? SessionManager.getInstance().userDefined ? R.array.menu_chron_resume : R.array.menu_chron
                : R.array.menu_help;
        DialogActionListener listener = new DialogActionListener(hostActivity, delegate, 1);
        params.m = params.a.getResources().getTextArray(arrayResId);
        params.o = listener;
        dialogBuilder1.e().show();
    }


    @Override
    public final View M(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.fragment_menu_choice, parent, false);

        e0.q_2 host = C_3;
        RecyclerView.Adapter mAdapter = null;

        if (host instanceof MainPagerFragment) { // se chiamato da MainPagerFragment
            MainPagerFragment host1 = ((MainPagerFragment) host);
            ArrayList items = new ArrayList<>();
            ValueHolder menuHolder = new ValueHolder(t());
            l.m_2 menu = (l.m_2) menuHolder.value;

            t().getMenuInflater().inflate(R.menu.menu_bar, menu);

            // In compact layout every item is listed. Otherwise only the countdown item is.
            for (int filterId = 0; filterId < menu.f.size(); ++filterId) {
                MenuItem menuItem = menu.getItem(filterId);
                IconEntry item = null;
                // menu_more is checked first, so in compact layout it gets the highlight colour
                // instead of colour 0. It is highlighted when a session exists and uses the
                // primary text colour otherwise.
                if (menuItem.getItemId() == R.id.menu_more && AppUtils.isCompact(t())) {
                    int id = menuItem.getItemId();
                    String title = menuItem.getTitle().toString();
                    Drawable drawdraw = menuItem.getIcon();
                    int color;
                    if (SessionManager.getInstance().hasSession()) {
                        color = C.h_2.getColor(t(), R.color.text_selected);
                    } else {
                        color = AppUtils.resolveColor(t(), R.attr.textColorPrimary);
                    }
                    item = new IconEntry(id, title, drawdraw, color);
                } else if (menuItem.getItemId() == R.id.menu_bar_countdown || AppUtils.isCompact(t())) {
                    int id = menuItem.getItemId();
                    String title = menuItem.getTitle().toString();
                    Drawable drawdraw = menuItem.getIcon();
                    item = new IconEntry(id, title, drawdraw, 0);
                }
                if (item != null) {
                    items.add(item);
                }
            }
            ActionItemAdapter act = new ActionItemAdapter(items);
            act.itemClickListener = new MenuItemClickListener(this, items, host1, 2);
            mAdapter = act;
        } else if (host instanceof SessionListFragment) { // se chiamato da SessionListFragment
            BaseBundle args = n;
            // With the IS_ACTION_MODE flag, the multi-selection menu is used. Without it, or with
            // no arguments at all, the single menu is used.
            if (args != null && args.getBoolean("IS_ACTION_MODE")) {
                SessionListFragment host2 = ((SessionListFragment) host);
                ArrayList items2 = new ArrayList<>();
                ValueHolder menuHolder2 = new ValueHolder(t());
                l.m_2 menu2 = (l.m_2) menuHolder2.value;

                t().getMenuInflater().inflate(R.menu.menu_act_multi, menu2);

                for (int filterId = 0; filterId < menu2.f.size(); ++filterId) {
                    MenuItem menuItem = menu2.getItem(filterId);
                    // Outside compact layout only countdown, sort, lap and resume are listed.
                    if (AppUtils.isCompact(t()) || menuItem.getItemId() == R.id.menu_bar_countdown || menuItem.getItemId() == R.id.menu_session_sort
                            || menuItem.getItemId() == R.id.menu_session_lap || menuItem.getItemId() == R.id.menu_session_resume) {
                        int id = menuItem.getItemId();
                        String title = menuItem.getTitle().toString();
                        Drawable drawdraw = menuItem.getIcon();
                        IconEntry item2 = new IconEntry(id, title, drawdraw, 0);
                        items2.add(item2);
                    }
                }
                ActionItemAdapter act2 = new ActionItemAdapter(items2);
                act2.itemClickListener = new MenuItemClickListener(this, items2, host2, 1);
                mAdapter = act2;
            } else {
                SessionListFragment host3 = ((SessionListFragment) host);
                ArrayList items3 = new ArrayList<>();
                ValueHolder menuHolder3 = new ValueHolder(t());
                l.m_2 menu3 = (l.m_2) menuHolder3.value;

                t().getMenuInflater().inflate(R.menu.menu_act_single, menu3);

                for (int filterId = 0; filterId < menu3.f.size(); ++filterId) {
                    MenuItem menuItem = menu3.getItem(filterId);
                    IconEntry item3 = null;
                    // Same highlight rule for menu_more as in the main pager branch.
                    if (menuItem.getItemId() == R.id.menu_more && AppUtils.isCompact(t())) {
                        int id = menuItem.getItemId();
                        String title = menuItem.getTitle().toString();
                        Drawable drawdraw = menuItem.getIcon();
                        int color2;
                        if (SessionManager.getInstance().hasSession()) {
                            color2 = C.h_2.getColor(t(), R.color.text_selected);
                        } else {
                            color2 = AppUtils.resolveColor(t(), R.attr.textColorPrimary);
                        }
                        item3 = new IconEntry(id, title, drawdraw, color2);
                    } else if (AppUtils.isCompact(t()) || menuItem.getItemId() == R.id.menu_bar_countdown || menuItem.getItemId() == R.id.menu_session_sort) {
                        int id = menuItem.getItemId();
                        String title = menuItem.getTitle().toString();
                        Drawable drawdraw = menuItem.getIcon();
                        item3 = new IconEntry(id, title, drawdraw, 0);
                    }
                    if (item3 != null) {
                        items3.add(item3);
                    }
                }
                ActionItemAdapter act3 = new ActionItemAdapter(items3);
                act3.itemClickListener = new MenuItemClickListener(this, items3, host3, 0);
                mAdapter = act3;
            }
        }

        RecyclerView list = (RecyclerView) layout.findViewById(R.id.list);
        t();
        list.setLayoutManager(new LinearLayoutManager(1));

        list.setAdapter(mAdapter);
        return layout;
    }

    @Override
    public final void R() {
        K = true;

        // l0 is called only when H() holds.
        if (H()) {
            l0();
        }
    }
}

/*
 * Feeds a ViewPager with one ChronoFragment per chrono of the active group. The list is read from
 * ChronoStore on every getCount and getChrono call, so the page count follows the store.
 * instantiateItem records each built or restored fragment in pages by position, and destroyItem
 * drops it, which lets getChronoFragment reach the live page. Only the page on screen is resumed;
 * the others stay merely started.
 */
package laps;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.chrono2.ChronoFragment;
import app.util.AppUtils;

/**
 * One ChronoFragment page per chrono of the current group; each page gets its index as
 * "IdChrono". currentPage is the page the pager shows.
 */
public final class ChronoPagerAdapter extends FragmentStatePagerAdapter {
    public int currentPage;
    public final SparseArray<ChronoFragment> pages = new SparseArray<>();

    public ChronoPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Returns the store's raw ArrayList, and getChrono casts its items to Chrono.
     */
    public final ArrayList chronos() {
        return ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup());
    }

    @Override
    public final Fragment getItem(int position) {
        ChronoFragment fragment = new ChronoFragment();
        Bundle args = new Bundle();
        args.putInt("IdChrono", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ChronoFragment fragment = (ChronoFragment) super.instantiateItem(container, position);
        pages.put(position, fragment);
        return fragment;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public final int getCount() {
        return chronos().size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Pages are rebuilt on every change, so added, removed and reset chronos show at once.
        return POSITION_NONE;
    }

    /** The fragment of the current page, or null while it does not exist. */
    public final ChronoFragment getChronoFragment() {
        return pages.get(currentPage);
    }

    public final Chrono getChrono() {
        ArrayList list = chronos();
        // Clamps the index to the last chrono: after a removal, page 4 of a 3-item list reads
        // index 2. An empty list gives index -1, and get throws.
        return (Chrono) list.get(Math.min(currentPage, list.size() - 1));
    }

    public final void refresh() {
        notifyDataSetChanged();
    }
}

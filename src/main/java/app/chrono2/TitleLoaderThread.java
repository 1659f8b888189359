/*
 * Waits on a background thread for the current chrono fragment to become visible, then posts a
 * full refresh to the main thread through the pager. The refresh redraws the views, sets the
 * toolbar title for the chrono at position in the active group, and updates the buttons and the
 * subtime list. An open action mode is finished, which also refreshes the lap list; otherwise the
 * lap list is refreshed directly.
 */
package app.chrono2;

import app.chrono.Chrono;
import app.chrono.ChronoStore;
import app.util.AppUtils;

public final class TitleLoaderThread extends Thread {

    public final MainPagerFragment owner;
    public final int position;

    public TitleLoaderThread(MainPagerFragment owner, int position) {
        super();
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            int count = 0;
            // Polls isVisible() at most 20 times, 100 ms apart, so after about 2 s it continues
            // regardless.
            while (!owner.pagerAdapter.getChronoFragment().isVisible() && count < 20) {
                sleep(100);
                count++;
            }
            // The views are touched on the main thread, unless the pager has gone meanwhile.
            owner.viewPager.post(() -> {
                if (!owner.isAdded()) return;
                owner.pagerAdapter.getChronoFragment().refreshViews();
                owner.titleView.setText(((Chrono) ChronoStore.getInstance().getChronos(AppUtils.getActiveGroup())
                        .get(position)).getLabel(owner.getActivity()));
                owner.pagerAdapter.getChronoFragment().updateButtons();
                if (owner.pagerAdapter.getChronoFragment().actionMode != null) {
                    owner.pagerAdapter.getChronoFragment().finishActionMode();
                } else {
                    owner.pagerAdapter.getChronoFragment().updateListAdapter(false);
                }
                owner.pagerAdapter.getChronoFragment().updateSubtimeList();
            });
        } catch (InterruptedException ignored) {
        }
    }
}

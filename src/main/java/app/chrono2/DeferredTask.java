package app.chrono2;

import app.util.AppUtils;

public final class DeferredTask implements Runnable {

    public final MainPagerFragment owner;
    public final int kind;

    public DeferredTask(MainPagerFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Kind 0 refreshes the chrono fragment's buttons if that fragment exists. Any other value
        // re-selects the saved page when the pager is already on it, and otherwise moves the pager
        // there.
        switch (kind) {
            case 0:
                if (owner.pagerAdapter.getChronoFragment() != null) {
                    owner.pagerAdapter.getChronoFragment().updateButtons();
                }
                break;
            default:
                int position = AppUtils.selectedChrono;
                if (position == owner.viewPager.getCurrentItem()) {
                    owner.selectPage(position);
                } else {
                    owner.viewPager.setCurrentItem(position, false);
                }
                break;
        }
    }
}

package app.chrono2;

import androidx.viewpager.widget.ViewPager;

/**
 * Added to the pager's listener list by MainPagerFragment; a selected page goes to its owner.
 */
public final class PageChangeListener implements ViewPager.OnPageChangeListener {

    public final MainPagerFragment owner;

    public PageChangeListener(MainPagerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        owner.selectPage(position);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}

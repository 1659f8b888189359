package app.chrono2;

/**
 * Added to the pager's listener list by MainPagerFragment; it holds only its owner.
 */
public final class PageChangeListener implements x0.e_2 {

    public final MainPagerFragment owner;

    public PageChangeListener(MainPagerFragment owner) {
        this.owner = owner;
    }
}

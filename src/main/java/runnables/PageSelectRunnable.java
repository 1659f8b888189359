/*
 * Runnable for a page change: run starts a fresh TitleLoaderThread for the owner fragment and
 * position. Each run spawns its own thread, so the caller is never blocked, and kind is only
 * stored alongside.
 */
package runnables;

import app.chrono2.MainPagerFragment;
import app.chrono2.TitleLoaderThread;

/**
 * Kind 2: after a page change, loads the new page's title and refreshes its views once the page
 * is shown (TitleLoaderThread).
 */
public final class PageSelectRunnable implements Runnable {
    public final MainPagerFragment owner;
    public final int position;
    public final int kind;

    public PageSelectRunnable(MainPagerFragment owner, int position, int kind) {
        this.owner = owner;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new TitleLoaderThread(owner, position).start();
    }
}

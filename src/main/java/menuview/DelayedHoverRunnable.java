/*
 * None of the four constructor arguments is kept, so nothing ties an instance to the menu, item or
 * listener it was built with.
 */
package menuview;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/** Declaration only: the runnable the cascading menu popup posts on hover, built by the unreached hover callback in TaggedDelegate. It does nothing. */
public class DelayedHoverRunnable implements Runnable {
    public DelayedHoverRunnable(Object listener, MenuEntry next, MenuItem item, MenuBuilder menu) {
    }

    @Override
    public void run() {
    }
}

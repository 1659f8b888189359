/*
 * Runs one step of a countdown: it shows and decrements the remaining count, or calls the end
 * listener once the count is 0.
 */
package app.sync;

import app.countdown.CountdownState;

/**
 * One tick of a countdown: shows the remaining seconds and counts down; at 0 it runs the
 * countdown's end listener.
 */
public final class SyncRunnable implements Runnable {
    public final CountdownState state;

    public SyncRunnable(CountdownState state) {
        this.state = state;
    }

    @Override
    public final void run() {
        // Example: with remaining at 3, three runs show 3, 2 and 1. The fourth run finds 0 and
        // calls the listener, and every later run calls it again because remaining stays at 0.
        if (state.remaining > 0) {
            state.textView.setText(Integer.toString(state.remaining));
            state.remaining--;
        } else if (state.listener != null) {
            state.listener.run();
        }
    }
}

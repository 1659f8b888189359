/*
 * Pops a back-stack state on a FragmentHost during a transition. For a negative id, the primary
 * fragment's child manager gets the first chance to pop, and the host pops only if that fails.
 */
package app.fragment.callback;

import java.util.ArrayList;

public final class PopBackStackCallback implements TransitionCallback {

    public final FragmentHost host;
    public final int id;
    public final int flags;

    public PopBackStackCallback(FragmentHost host, int id) {
        this.host = host;
        this.id = id;
        // Every instance uses flags 1.
        flags = 1;
    }

    @Override
    public boolean popTransition(ArrayList records, ArrayList pops) {
        final FragmentHost currentHost = this.host;
        // A non-negative id skips the child check entirely. With id -1 and a child that pops, the
        // method returns false without touching records or pops.
        if ((currentHost.primaryFragment == null) || (id >= 0)
                || (!currentHost.primaryFragment.getChildFragmentManager().popBackStackImmediate(-1, 0))) {
            final boolean popped = currentHost.popBackStackState(records, pops, id, flags);
            return popped;
        }
        return false;
    }
}

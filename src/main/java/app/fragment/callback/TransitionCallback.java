/*
 * One method, popTransition, given two raw lists and returning a boolean; implementers decide what
 * the lists hold.
 */
package app.fragment.callback;

import java.util.ArrayList;

/** Declaration only: FragmentManager's pending back-stack operation, implemented by the unreached PopBackStackCallback. */
public interface TransitionCallback {
    boolean popTransition(ArrayList records, ArrayList pops);
}

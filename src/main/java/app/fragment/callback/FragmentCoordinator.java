/*
 * Two public fields and no methods: a raw ArrayDeque and a FragmentStore, both null until a caller
 * assigns them.
 */
package app.fragment.callback;

import java.util.ArrayDeque;

import fragmentstore.FragmentStore;

/** Declaration only, for the unreached result callbacks in TaggedDelegate and DelegateHost: FragmentManager's queue of launched fragments and its fragment store. */
public class FragmentCoordinator {
    public ArrayDeque launchedIntentSenders;
    public FragmentStore fragmentStore;
}

/*
 * Abstract holder of a primaryFragment field and an abstract popBackStackState over two raw lists,
 * an id and flags.
 */
package app.fragment.callback;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;

/** Declaration only: the FragmentManager internals that the unreached PopBackStackCallback reads. */
public abstract class FragmentHost {
    public Fragment primaryFragment;

    public abstract boolean popBackStackState(ArrayList records, ArrayList pops, int id, int flags);
}

/*
 * A single lookup from a who string to a Fragment, with nothing else in it.
 */
package fragmentstore;

import androidx.fragment.app.Fragment;

/** Declaration only: FragmentManager's fragment store, looked up by who in the unreached result callbacks of TaggedDelegate and DelegateHost. */
public interface FragmentStore {
    Fragment findFragment(String who);
}

/*
 * Holds one final FragmentManager reference, fixed at construction.
 */
package app.fragment.callback;

import androidx.fragment.app.FragmentManager;

public final class HostRef {

    public final FragmentManager host;

    public HostRef(FragmentManager host) {
        this.host = host;
    }
}

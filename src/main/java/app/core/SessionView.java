/*
 * Callbacks a screen implements to receive session sync and connection events.
 */
package app.core;

import androidx.fragment.app.Fragment;

public interface SessionView {
    void onConnectionChanged();

    Fragment getFragment();

    void onSessionDataChanged(boolean countChanged);

    void onSessionEnded();
}

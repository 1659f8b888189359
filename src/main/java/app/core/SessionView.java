package app.core;

import app.fragment.callback.q_2;

/**
 * Receives session events. Callers check getFragment for null before using it.
 */
public interface SessionView {
    void onConnectionChanged();

    q_2 getFragment();

    void onSessionDataChanged(boolean countChanged);

    void onSessionEnded();
}

/*
 * Holds callback state for one FragmentManager: a copy-on-write listener list that tolerates
 * changes during iteration, an optional Runnable, and an enabled flag.
 */
package app.fragment.callback;

import java.util.concurrent.CopyOnWriteArrayList;

import androidx.fragment.app.FragmentManager;

public final class CallbackRegistry {

    public final FragmentManager host;
    public final CopyOnWriteArrayList listeners;
    public Runnable savedState;
    public boolean enabled;

    public CallbackRegistry(FragmentManager host) {
        this.host = host;
        // Registries start disabled until a caller sets enabled.
        this.enabled = false;
        this.listeners = new CopyOnWriteArrayList();
    }
}

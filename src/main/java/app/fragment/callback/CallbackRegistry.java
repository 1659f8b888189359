package app.fragment.callback;

import java.util.concurrent.CopyOnWriteArrayList;

import app.state.CallbackState;

public final class CallbackRegistry {

    public final FragmentHost host;
    public final CopyOnWriteArrayList listeners;
    public CallbackState savedState;
    public boolean enabled;

    public CallbackRegistry(FragmentHost host) {
        this.host = host;
        this.enabled = false;
        this.listeners = new CopyOnWriteArrayList();
    }
}

package app.fragment.callback;

public final class HostRef {

    public final FragmentHost host;

    public HostRef(FragmentHost host) {
        this.host = host;
    }
}

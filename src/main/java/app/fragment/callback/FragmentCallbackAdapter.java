package app.fragment.callback;

public final class FragmentCallbackAdapter implements FragmentCallback {

    public final PurchaseHost fragment;

    public FragmentCallbackAdapter(PurchaseHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFragmentChanged() {
    }
}

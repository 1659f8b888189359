/*
 * Wraps a Fragment as a Runnable whose run does nothing, so executing it has no effect.
 */
package app.fragment.callback;

import androidx.fragment.app.Fragment;

public final class FragmentCallbackAdapter implements Runnable {

    public final Fragment fragment;

    public FragmentCallbackAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
    }
}

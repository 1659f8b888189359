/*
 * Focuses input first, then asks the input method service to show the keyboard for it with
 * SHOW_IMPLICIT. Focus comes first because showSoftInput acts on the focused view. The request is
 * skipped when the service is not available.
 */
package runnables;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Kind 7: gives the name dialog's input the focus and opens the keyboard for it.
 */
public final class FocusRunnable implements Runnable {
    public final Object owner;
    public final View input;
    public final int kind;

    public FocusRunnable(Object owner, View input, int kind) {
        this.owner = owner;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void run() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}

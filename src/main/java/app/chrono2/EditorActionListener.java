/*
 * Handles the keyboard action on NameDialogFragment's name field: on the done action it saves the
 * typed text with saving set to true and dismisses the dialog. It returns false in every case, so
 * the event is not reported as consumed.
 */
package app.chrono2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final NameDialogFragment owner;
    public final AutoCompleteTextView input;

    public EditorActionListener(NameDialogFragment owner, AutoCompleteTextView input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.saveName(input.getText().toString(), true);
            owner.getDialog().dismiss();
        }
        return false;
    }
}

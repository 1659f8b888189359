/*
 * Connects the dialog's OK button to the fragment. On click it reads the input's current text and
 * passes it to saveName with true; kind and which are ignored.
 */
package laps;

import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import app.chrono2.NameDialogFragment;

/**
 * Kind 2: OK of the name dialog saves the typed name.
 */
public final class DialogOkListener implements DialogInterface.OnClickListener {
    public final NameDialogFragment owner;
    public final AutoCompleteTextView input;
    public final int kind;

    public DialogOkListener(NameDialogFragment owner, AutoCompleteTextView input, int kind) {
        this.owner = owner;
        this.input = input;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.saveName(input.getText().toString(), true);
    }
}

/*
 * Selects a time field's whole text when it gains focus, and rewrites it as a zero-padded
 * two-digit number when focus leaves.
 */
package app.chrono2;

import android.view.View;
import android.widget.EditText;

/** Focus listener for two-digit time component editors. */
public final class TwoDigitFocusListener implements View.OnFocusChangeListener {

    /** An emptied field counts as zero. */
    static int fieldValue(String text) {
        // Any non-numeric text makes parseInt throw NumberFormatException.
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        EditText edit = (EditText) v;
        if (hasFocus) {
            edit.setSelection(0, edit.getText().length());
        } else {
            String text = edit.getText().toString();
            int value = fieldValue(text);
            // Pads to at least two digits: 7 becomes 07, while 123 stays 123.
            edit.setText(String.format("%02d", value));
        }
    }
}

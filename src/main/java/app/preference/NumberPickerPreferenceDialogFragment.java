/*
 * Dialog fragment that edits an integer preference with a number picker. The working value comes
 * from the preference on first creation, or from the saved bundle after recreation, and is saved
 * under the same key. It is pushed into the picker when the dialog view is bound. It is written
 * back only on a positive close, and only if the change listener accepts it.
 */
package app.preference;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.preference.NumberPickerPreferenceCompat;
import com.h6ah4i.android.widget.numberpickercompat.NumberPicker;

import androidx.preference.PreferenceDialogFragmentCompat;

public class NumberPickerPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    public NumberPicker numberPicker;
    public TextView unitTextView;
    public int value;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // A null bundle means a fresh dialog, so the stored preference value is the starting
        // point. Otherwise, the value the user had before recreation wins.
        if (savedInstanceState == null) {
            value = ((NumberPickerPreferenceCompat) getPreference()).getValue();
        } else {
            // This key must match the one written in onSaveInstanceState, or a recreated dialog
            // reads the default 0.
            value = savedInstanceState.getInt("NumberPickerPreferenceDialogFragmentCompat.value");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt("NumberPickerPreferenceDialogFragmentCompat.value", value);
    }

    @Override
    protected final void onBindDialogView(View view) {

        super.onBindDialogView(view);
        this.numberPicker = (NumberPicker) view.findViewById(2131296663);
        this.unitTextView = (TextView) view.findViewById(2131296664);

        // The picker is required because every later step reads or writes it.
        if (this.numberPicker == null) {
            throw new IllegalStateException(
                    "Dialog view must contain an NumberPicker with id @id/nppc_number_picker");
        }

        // Min and max are applied before the value, so the value is set against the preference's
        // current range.
        this.numberPicker.setMinValue(((NumberPickerPreferenceCompat) getPreference()).getMinValue());
        this.numberPicker.setMaxValue(((NumberPickerPreferenceCompat) getPreference()).getMaxValue());
        this.numberPicker.setValue(value);

        // The unit label is set only when the preference supplies text.
        if (((NumberPickerPreferenceCompat) getPreference()).getUnitText() != null) {
            this.unitTextView.setText(((NumberPickerPreferenceCompat) getPreference()).getUnitText());
        }
    }

    @Override
    public final void onDialogClosed(boolean positiveResult) {

        if (positiveResult) {
            // Focus is cleared first so that any edit in progress in the picker ends before the
            // value is read.
            this.numberPicker.clearFocus();
            final int value = this.numberPicker.getValue();
            // The change listener can veto the value. When it returns false, or the dialog is
            // cancelled, the preference keeps its old value.
            if (((NumberPickerPreferenceCompat) getPreference()).callChangeListener(value)) {
                ((NumberPickerPreferenceCompat) getPreference()).setValue(value);
            }
        }
    }
}

/*
 * An input filter that accepts an edit only when the whole resulting text parses as an int between
 * 0 and max inclusive. max may be given below or above 0.
 */
package app.chrono;

import android.text.InputFilter;
import android.text.Spanned;

public final class RangeInputFilter implements InputFilter {

    public final int max;
    public final int min;

    public RangeInputFilter(String max) {
        this.min = Integer.parseInt("0");
        this.max = Integer.parseInt(max);
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            boolean isInRange;
            // Builds the text as it would read after the edit. For example, with dest "12", "5"
            // typed at the end, and max 59, the text is 125, which is out of range.
            int input = Integer.parseInt(dest.toString().substring(0, dstart) + source.toString().substring(start, end) + dest.toString().substring(dend));
            if (this.max > this.min) {
                isInRange = input >= this.min && input <= this.max;
            } else {
                isInRange = input >= this.max && input <= this.min;
            }
            // Returning null keeps the edit. Otherwise, for an out-of-range or unparsable result,
            // the inserted text is replaced by "" and so dropped.
            if (isInRange) return null;
        } catch (NumberFormatException ignored) {

        }
        return "";
    }
}

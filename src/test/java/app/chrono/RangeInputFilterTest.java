/*
 * Tests RangeInputFilter through the InputFilter contract, where null keeps an edit and an empty
 * string rejects it. The type helper inserts the typed text at a single caret position in the
 * existing text.
 */
package app.chrono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeInputFilterTest {

    private static CharSequence type(RangeInputFilter filter, String before, int at, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(before), at, at);
    }

    @Test
    public void acceptsOnlyWhileTheResultStaysInRange() {
        RangeInputFilter filter = new RangeInputFilter("59");
        // 5 then 9 gives 59, equal to the max, so the edit is kept; 6 then 0 gives 60, which is
        // over the max, so it is dropped.
        assertNull(type(filter, "5", 1, "9"));
        assertEquals("", type(filter, "6", 1, "0"));
        // Deleting the 9 from 59 (an empty source over range 1 to 2) leaves 5, which is in range
        // and kept.
        assertNull(filter.filter("", 0, 0, new SpannedString("59"), 1, 2));
    }

    @Test
    public void negativeMaxAcceptsMaxToZero() {
        RangeInputFilter filter = new RangeInputFilter("-10");
        assertNull(type(filter, "-", 1, "9"));
        assertEquals("", type(filter, "-1", 2, "1"));
        // With max -10 the range is -10 to 0: -9 passes, -11 is refused, and a lone 5 is above 0
        // and refused.
        assertEquals("", type(filter, "", 0, "5"));
    }

    @Test
    public void dropsTextThatIsNotANumber() {
        // A letter makes the result non-numeric, so it is dropped even though the range would
        // allow two digits.
        assertEquals("", type(new RangeInputFilter("99"), "1", 1, "a"));
    }
}

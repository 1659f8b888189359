package app.listeners;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import app.util.AppUtils;

/**
 * Custom {@link NumberFormat} that formats values above 500 as a duration
 * (the value minus 500) using {@link AppUtils#formatTime}; other values
 * are written as plain numbers.
 */
public final class DurationFormat extends NumberFormat {

    @Override
    public final StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos) {
        // Values above 500 carry a 500 offset, so 1500 goes to formatDuration as 1000, while 500
        // itself prints as 500. The long cast drops fractions.
        if (number > 500) {
            toAppendTo.append(AppUtils.formatTime((long) number - 500, false, false));
        }
        else {
            toAppendTo.append((long) number);
        }
        return toAppendTo;
    }

    @Override
    public final StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos) {
        return format((double) number, toAppendTo, pos);
    }

    @Override
    public final Number parse(String string, ParsePosition position) {
        return null;
    }
}

// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Edge), which nothing calls.
package datamatrix;

/** The one member of zxing's MinimalEncoder that ValueHolder reads; the real one is not public. */
public final class MinimalEncoder {

    // A character from 128 to 255 that is not the FNC1 character needs the upper-shift byte.
    public static boolean isExtendedASCII(char c, int fnc1Character) {
        // Both bounds are inclusive. For example, 200 is extended unless 200 is the FNC1
        // character, while 127 and 256 never are.
        return c != fnc1Character && c >= 128 && c <= 255;
    }
}

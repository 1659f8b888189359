// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Segment), which nothing calls.
package barcode;

public final class CharacterCheck {

    // A character from 128 to 255 that is not the FNC1 character needs the upper-shift byte.
    public static boolean isExtendedAscii(char c, int fnc1Character) {
        return c != fnc1Character && c >= 128 && c <= 255;
    }
}

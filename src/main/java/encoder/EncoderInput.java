// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Segment), which nothing calls.
package encoder;

/**
 * The input a Data Matrix encoding walks: its characters, ECI markers and FNC1 positions.
 * Only ValueHolder's kind 7 (codeword assembly) reads it.
 */
public abstract class EncoderInput {

    public int[] codes;
    public int fnc1Character;

    public abstract char charAt(int index);

    public abstract boolean isEci(int index);

    public abstract int eciValue(int index);

    public abstract boolean isFnc1(int index);
}

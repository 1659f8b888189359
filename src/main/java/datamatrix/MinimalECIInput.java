// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Edge), which nothing calls.
package datamatrix;

/**
 * The input a Data Matrix encoding walks: its characters, ECI markers and FNC1 positions. zxing's
 * public com.google.zxing.common.MinimalECIInput keeps its codes and FNC1 character private, and
 * ValueHolder's kind 7 (codeword assembly) reads them as fields.
 */
public abstract class MinimalECIInput {

    /**
     * Both fields are plain public members, null and 0 until assigned, and code reads them
     * directly. The abstract methods below answer per position instead, taking an index from 0.
     */
    public int[] codes;
    public int fnc1Character;

    public abstract char charAt(int index);

    public abstract boolean isECI(int index);

    public abstract int getECIValue(int index);

    public abstract boolean isFNC1(int index);
}

// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Edge), which nothing calls.
package datamatrix;

public final class EnumOrdinals {

    // Encoding modes are numbered from 1, their switch cases from 0.
    public static int ordinal(int mode) {
        // Mode 1 gives case 0 and mode 6 gives case 5; out-of-range modes are not checked.
        return mode - 1;
    }
}

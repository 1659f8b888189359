// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Edge), which nothing calls.
package datamatrix;

/**
 * zxing's MinimalEncoder.Edge, which is not public: one run of a Data Matrix encoding chain,
 * characterLength characters from fromPosition encoded in mode (1 ASCII, 2 C40, 3 TEXT, 4 X12,
 * 5 EDIFACT, 6 BASE256), linked to the previous run.
 */
public abstract class Edge {

    public Input input;
    public int mode;
    public int fromPosition;
    /**
     * fromPosition plus characterLength is the index just past this run in input.
     */
    public int characterLength;
    public Edge previous;

    // The mode the encoding is in once this run has been written.
    public abstract int getEndMode();

    public abstract byte[] getC40Words(int fnc1Character, boolean c40);

    // The smallest symbol capacity that holds the given number of codewords.
    public abstract int getMinSymbolSize(int codewordCount);

    // Packs three C40/TEXT/X12 values into two codewords.
    public static void setC40Word(byte[] bytes, int offset, int c1, int c2, int c3) {
        // Base-40 packing plus one. Values 1, 2, 3 give 1600 + 80 + 3 + 1 = 1684, which is written
        // as high byte 6, then low byte 148. The 0xff masks keep each value in 0 to 255.
        int value = 1600 * (c1 & 0xff) + 40 * (c2 & 0xff) + (c3 & 0xff) + 1;
        bytes[offset] = (byte) (value / 256);
        bytes[offset + 1] = (byte) (value % 256);
    }

    /**
     * CR maps to 0, '*' to 1, '>' to 2 and space to 3. Digits map to 4 to 13 ('0' is 48 - 44) and
     * capitals to 14 to 39 ('A' is 65 - 51).
     */
    public static int getX12Value(char c) {
        if (c == 13) {
            return 0;
        } else if (c == '*') {
            return 1;
        } else if (c == '>') {
            return 2;
        } else if (c == ' ') {
            return 3;
        } else if (c >= '0' && c <= '9') {
            return c - 44;
        } else if (c >= 'A' && c <= 'Z') {
            return c - 51;
        }
        // Any other character comes back as its own code, for example 'a' as 97, which lies
        // outside 0 to 39.
        return c;
    }
}

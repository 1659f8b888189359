// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Edge), which nothing calls.
package datamatrix;

/**
 * zxing's MinimalEncoder.Input, which is not public: a whole Data Matrix message, its input plus
 * the macro (5 or 6) it starts with.
 */
public abstract class Input extends MinimalECIInput {

    /**
     * A plain public int, 0 until assigned; nothing here checks that it is 5 or 6.
     */
    public int macroId;
}

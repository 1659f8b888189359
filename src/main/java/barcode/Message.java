// Only lets unreached first-commit code compile: part of the Data Matrix encoding in
// ValueHolder(Segment), which nothing calls.
package barcode;

import encoder.EncoderInput;

/**
 * A whole Data Matrix message: its input plus the macro (5 or 6) it starts with.
 */
public abstract class Message extends EncoderInput {

    public int macroId;
}

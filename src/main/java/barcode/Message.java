package barcode;

import encoder.EncoderInput;

/**
 * A whole Data Matrix message: its input plus the macro (5 or 6) it starts with.
 */
public abstract class Message extends EncoderInput {

    public int macroId;
}

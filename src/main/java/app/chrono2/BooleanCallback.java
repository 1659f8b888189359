package app.chrono2;

/** Callback reporting a boolean value. */
public interface BooleanCallback {
    /**
     * Receives the reported value. It is a primitive, so never null.
     */
    void onResult(boolean state);
}

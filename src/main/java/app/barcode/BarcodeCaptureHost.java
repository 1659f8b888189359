package app.barcode;

/**
 * Marks the screen that hosts the barcode capture.
 */
public interface BarcodeCaptureHost {
}

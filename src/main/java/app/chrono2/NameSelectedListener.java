/*
 * Callback for a chosen chrono name and whether to save it.
 */
package app.chrono2;

public interface NameSelectedListener {
    void onNameSelected(String label, boolean save);
}

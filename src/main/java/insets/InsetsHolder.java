/*
 * Keeps left, top and right only, with no bottom field; subclasses supply applyInsets.
 */
package insets;

/** Declaration only: a bottom bar's stored window insets and its margin update, used by TaggedDelegate's unreached insets listener. */
public abstract class InsetsHolder {
    public int left;
    public int top;
    public int right;

    public abstract void applyInsets();
}

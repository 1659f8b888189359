/*
 * Immutable entry pairing display text with an icon resource id.
 */
package entries;

public final class TextEntry extends Entry {
    public final String text;
    public final int iconResId;

    public TextEntry(String text, int iconResId) {
        super();
        this.text = text;
        this.iconResId = iconResId;
    }
}

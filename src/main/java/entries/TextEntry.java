package entries;

/**
 * Immutable entry holding display text and an int value.
 */
public final class TextEntry extends Entry {
    public final String text;
    public final int value;

    public TextEntry(String text, int value) {
        super();
        this.text = text;
        this.value = value;
    }
}

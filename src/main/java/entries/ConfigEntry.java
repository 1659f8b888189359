/*
 * Immutable entry holding a label, an icon resource, a count with a flag for showing it, and a
 * bottom flag; the short constructor defaults the extras.
 */
package entries;

public final class ConfigEntry extends Entry {
    public final String label;
    public final int iconResId;
    public final int count;
    public final boolean showCount;
    public final boolean bottom;

    public ConfigEntry(String label, int iconResId, boolean showCount, int count, boolean bottom) {
        this.label = label;
        this.iconResId = iconResId;
        this.showCount = showCount;
        this.count = count;
        this.bottom = bottom;
    }

    /**
     * Short form: showCount and bottom false, count 0.
     */
    public ConfigEntry(String label, int iconResId) {
        this(label, iconResId, false, 0, false);
    }
}

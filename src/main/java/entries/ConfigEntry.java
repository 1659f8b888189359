package entries;

/**
 * Immutable entry; every field is fixed at construction.
 */
public final class ConfigEntry extends Entry {
    public final String label;
    public final int size;
    public final int count;
    public final boolean flag;
    public final boolean enabled;

    public ConfigEntry(String label, int size, boolean flag, int count, boolean enabled) {
        this.label = label;
        this.size = size;
        this.flag = flag;
        this.count = count;
        this.enabled = enabled;
    }

    /**
     * Short form: flag and enabled false, count 0.
     */
    public ConfigEntry(String label, int size) {
        this(label, size, false, 0, false);
    }
}

package entries;

/**
 * Immutable entry wrapping a single resource id.
 */
public final class ResourceEntry extends Entry {
    public final int resId;

    public ResourceEntry(int resId) {
        super();
        this.resId = resId;
    }
}

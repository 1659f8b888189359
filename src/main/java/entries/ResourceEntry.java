package entries;

/**
 * Immutable entry wrapping a single group index.
 */
public final class ResourceEntry extends Entry {
    public final int groupIndex;

    public ResourceEntry(int groupIndex) {
        super();
        this.groupIndex = groupIndex;
    }
}

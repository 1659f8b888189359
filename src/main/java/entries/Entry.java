package entries;

/**
 * Base of the list entries; the adapters tell the kinds apart with instanceof.
 */
public abstract class Entry {
}

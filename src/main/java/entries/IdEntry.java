/*
 * Immutable entry that carries only an integer id.
 */
package entries;

public final class IdEntry extends Entry {
    public final int id;

    public IdEntry(int id) {
        super();
        this.id = id;
    }
}

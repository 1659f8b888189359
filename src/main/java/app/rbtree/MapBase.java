// Only lets unreached first-commit code compile: part of the persistent red-black tree
// (PersistentSortedMap), which nothing in the app builds.
package app.rbtree;

import java.util.Comparator;
import java.util.Iterator;

/**
 * An immutable sorted map: put and remove return the changed map. Iteration yields Map.Entry
 * objects in key order.
 */
public abstract class MapBase implements Iterable {

	/**
	 * The caller has to keep the returned map, because put and remove hand back the changed map
	 * rather than altering the receiver.
	 */
	public abstract MapBase put(Object key, Object value);

	public abstract MapBase remove(Object key);

	public abstract boolean containsKey(Object key);

	public abstract Object get(Object key);

	public abstract boolean isEmpty();

	/**
	 * Goes from the largest key down to the smallest, the reverse of iterator().
	 */
	public abstract Iterator descendingIterator();

	/**
	 * Gives the key ordering that the sorted iteration and the first and last keys follow.
	 */
	public abstract Comparator comparator();

	public abstract int size();

	public abstract Object lowerKey(Object key);

	/**
	 * firstKey and lastKey are the ends of that ordering.
	 */
	public abstract Object firstKey();

	public abstract Object lastKey();

	/**
	 * Hands every entry to the visitor, in the order that NodeVisitor describes.
	 */
	public abstract void traverse(NodeVisitor visitor);
}

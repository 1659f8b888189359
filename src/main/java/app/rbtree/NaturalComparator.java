/*
 * Orders objects by their own compareTo, casting both to Comparable; a single shared INSTANCE is
 * provided.
 */
package app.rbtree;

import java.util.Comparator;

public final class NaturalComparator implements Comparator {

	public static final NaturalComparator INSTANCE = new NaturalComparator();

	@Override
	public final int compare(Object a, Object b) {
		return ((Comparable)a).compareTo((Comparable) b);
	}

}

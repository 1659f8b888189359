/*
 * Sorted map backed by a red-black tree. Each put or remove gets a new root from the node's insert
 * or remove and returns a new map wrapping it. After each update the root is recolored with color
 * 2, which RedBlackNode.copy turns into a BlackNode. Lookups walk down from the root using the
 * map's comparator and stop at an empty node.
 */
package app.rbtree;

import java.util.Comparator;
import java.util.Iterator;

public final class PersistentSortedMap extends MapBase {

	public final TreeNode root;
	public final Comparator comparator;

	public PersistentSortedMap(TreeNode root, Comparator comparator) {
		this.root = root;
		this.comparator = comparator;
	}

	@Override
	public final MapBase put(Object key, Object value) {
		TreeNode newRoot = this.root.insert(key, value, this.comparator);
		// The cast assumes insert returned a RedBlackNode. copy with null children keeps both
		// subtrees and only changes the color.
		RedBlackNode blackenedRoot = ((RedBlackNode)newRoot).copy(2, null, null);
		return new PersistentSortedMap(blackenedRoot, this.comparator);
	}

	@Override
	public final MapBase remove(Object key) {
		// An absent key returns this map itself, so the tree's remove is reached only for a key
		// that is present.
		if (!containsKey(key))
			return this;
		TreeNode newRoot = this.root.remove(key, this.comparator);
		TreeNode blackenedRoot = newRoot.replace(2, null, null);
		return new PersistentSortedMap(blackenedRoot, this.comparator);
	}

	@Override
	public final boolean containsKey(Object key) {
		return (getNode(key) != null);
	}

	@Override
	public final Object get(Object key) {
		TreeNode entry = getNode(key);
		return entry != null ? entry.getValue() : null;
	}

	@Override
	public final boolean isEmpty() {
		return this.root.isEmpty();
	}

	@Override
	public final Iterator iterator() {
		return new NodeIterator(this.root, this.comparator, false);
	}

	@Override
	public final Iterator descendingIterator() {
		return new NodeIterator(this.root, this.comparator, true);
	}

	@Override
	public final Comparator comparator() {
		return this.comparator;
	}

	@Override
	public final int size() {
		return this.root.size();
	}

	@Override
	public final Object lowerKey(Object key) {
		TreeNode node = this.root;
		TreeNode bestMatch = null;
		// Searches for key while remembering the last node where the walk turned right, which is
		// the nearest smaller key seen on the path.
		while (!node.isEmpty()) {
			int cmp = this.comparator.compare(key, node.getKey());
			if (cmp == 0) {
				// With a left subtree, the predecessor is that subtree's rightmost node; otherwise
				// it is the remembered ancestor, or null when key is the smallest. For example,
				// with keys 1, 3 and 5 rooted at 3, lowerKey(5) finds 5 with no left child and
				// returns 3.
				if (!node.getLeft().isEmpty()) {
					node = node.getLeft();
					while (!node.getRight().isEmpty())
						node = node.getRight();
					return node.getKey();
				}
				if (bestMatch != null)
					return bestMatch.getKey();
				return null;
			}
			if (cmp < 0) {
				node = node.getLeft();
			} else {
				bestMatch = node;
				node = node.getRight();
			}
		}
		// Reached only when the walk ends at an empty node, that is, when key is not in the map.
		throw new IllegalArgumentException("Couldn't find predecessor key of non-present key: " + key);
	}

	@Override
	public final Object firstKey() {
		return this.root.getMin().getKey();
	}

	@Override
	public final Object lastKey() {
		return this.root.getMax().getKey();
	}

	@Override
	public final void traverse(NodeVisitor visitor) {
		this.root.traverse(visitor);
	}

	/**
	 * A plain binary search. It returns null rather than the empty node for an absent key, and
	 * containsKey and get rely on that null.
	 */
	public final TreeNode getNode(Object key) {
		TreeNode entry = this.root;
		while (!entry.isEmpty()) {
			int cmp = this.comparator.compare(key, entry.getKey());
			if (cmp < 0) {
				entry = entry.getLeft();
			} else if (cmp == 0) {
				return entry;
			} else {
				entry = entry.getRight();
			}
		}
		return null;
	}

}

// Only lets unreached first-commit code compile: part of the persistent red-black tree
// (PersistentSortedMap), which nothing in the app builds.
package app.rbtree;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a tree in key order, or in reverse order, yielding Map.Entry objects. The stack holds the
 * nodes still to be returned along the current path.
 */
public final class NodeIterator implements Iterator {

	/**
	 * Invariant: the top of the stack is the next node to return. Every node on the stack still
	 * has itself and its right side (its left side when reversed) left to yield. The stack never
	 * grows deeper than the tree's height.
	 */
	private final ArrayDeque<TreeNode> stack = new ArrayDeque<>();
	private final boolean reverse;

	public NodeIterator(TreeNode root, Comparator comparator, boolean reverse) {
		this.reverse = reverse;
		// Pushes the root and its chain of left children, so the smallest key ends up on top; with
		// reverse, the right children are pushed and the largest key is on top.
		pushPath(root);
	}

	private void pushPath(TreeNode node) {
		while (!node.isEmpty()) {
			this.stack.push(node);
			node = this.reverse ? node.getRight() : node.getLeft();
		}
	}

	@Override
	public boolean hasNext() {
		return !this.stack.isEmpty();
	}

	@Override
	public Object next() {
		// Calling next on an exhausted iterator throws, as the Iterator contract requires.
		if (this.stack.isEmpty())
			throw new NoSuchElementException();
		TreeNode node = this.stack.pop();
		// After a node is popped, the next node in order is the leftmost node of its right
		// subtree. Example: a root 5 with children 3 and 8 starts as [3, 5], then yields 3, then 5
		// (which pushes 8), then 8. Reversed, it yields 8, 5, 3.
		pushPath(this.reverse ? node.getLeft() : node.getRight());
		// Each entry is a new immutable pair. Iterator.remove is not overridden, so it throws
		// UnsupportedOperationException.
		return new AbstractMap.SimpleImmutableEntry(node.getKey(), node.getValue());
	}
}

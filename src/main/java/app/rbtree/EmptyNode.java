// Only lets unreached first-commit code compile: part of the persistent red-black tree
// (PersistentSortedMap), which nothing in the app builds.
package app.rbtree;

import java.util.Comparator;

/** The shared empty tree, standing for every missing child. */
public final class EmptyNode implements TreeNode {

	/**
	 * The single shared instance: an empty child is detected with isEmpty, not by comparing
	 * against null.
	 */
	public static final EmptyNode INSTANCE = new EmptyNode();

	@Override
	public TreeNode insert(Object key, Object value, Comparator comparator) {
		// Inserting into the empty tree gives a one-entry red node. No comparison is needed
		// because there are no other keys.
		return new RedNode(key, value, null, null);
	}

	@Override
	public TreeNode replace(int color, RedBlackNode left, RedBlackNode right) {
		// Recolouring or re-childing an empty tree leaves it empty.
		return this;
	}

	@Override
	public TreeNode remove(Object key, Comparator comparator) {
		// Removing from an empty tree returns the empty tree again, so an absent key raises no
		// error.
		return this;
	}

	@Override
	public TreeNode getMin() {
		// getMin and getMax return the empty tree itself, so callers detect the end through
		// isEmpty.
		return this;
	}

	@Override
	public TreeNode getMax() {
		return this;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public boolean isRed() {
		return false;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public TreeNode getLeft() {
		// Both children are the empty tree itself, so descents such as NodeIterator.pushPath stop
		// on isEmpty and never meet a null child.
		return this;
	}

	@Override
	public TreeNode getRight() {
		return this;
	}

	@Override
	public Object getKey() {
		// An empty tree has no entry, so both its key and its value read as null.
		return null;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public void traverse(NodeVisitor visitor) {
	}
}

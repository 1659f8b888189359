// Only lets unreached first-commit code compile: part of the persistent red-black tree
// (PersistentSortedMap), which nothing in the app builds.
package app.rbtree;

import java.util.Comparator;

/**
 * A node of the persistent red-black tree. Colours are 1 for red and 2 for black.
 */
public interface TreeNode {

	/**
	 * Returns the tree with the entry added. On an empty tree the result is a new red node holding
	 * only that entry.
	 */
	TreeNode insert(Object key, Object value, Comparator comparator);

	TreeNode replace(int color, RedBlackNode left, RedBlackNode right);

	/**
	 * Returns the tree without the key. On an empty tree the result is that same empty tree.
	 */
	TreeNode remove(Object key, Comparator comparator);

	/**
	 * On an empty tree, getMin and getMax give the empty tree itself, and so do getLeft and
	 * getRight.
	 */
	TreeNode getMin();

	TreeNode getMax();

	boolean isEmpty();

	boolean isRed();

	int size();

	TreeNode getLeft();

	TreeNode getRight();

	Object getKey();

	Object getValue();

	void traverse(NodeVisitor visitor);
}

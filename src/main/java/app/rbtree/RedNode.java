// Only lets unreached first-commit code compile: part of the persistent red-black tree
// (PersistentSortedMap), which nothing in the app builds.
package app.rbtree;

/** A red node. A null key, value or child given to newNode keeps this node's own. */
public final class RedNode extends RedBlackNode {

	public RedNode(Object key, Object value, TreeNode left, TreeNode right) {
		super(key, value, left, right);
	}

	@Override
	public RedBlackNode newNode(Object key, Object value, TreeNode left, TreeNode right) {
		// Builds a new red node and leaves this one as it was. A null argument keeps this node's
		// own field, so newNode(null, v, null, null) changes only the value.
		return new RedNode(key != null ? key : this.key, value != null ? value : this.value,
			left != null ? left : this.left, right != null ? right : this.right);
	}

	@Override
	public int color() {
		return 1;
	}

	@Override
	public boolean isRed() {
		return true;
	}

	@Override
	public int size() {
		// The size is the count of both subtrees plus this node. An empty child adds 0, so a red
		// leaf with empty children gives 1.
		return this.left.size() + 1 + this.right.size();
	}
}

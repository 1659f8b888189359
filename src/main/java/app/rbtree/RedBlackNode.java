/*
 * Red-black tree node. insert, remove and removeMin rebuild the path below this node through
 * newNode and call balance on the way back up. Colors are ints: 1 means red and any other value, 2
 * in this code, means black; subclasses report their color through color(). The rotations and
 * moveRedLeft build new nodes with copy and replace instead of changing children in place; setLeft
 * is the only method that writes a field.
 */
package app.rbtree;

import java.util.Comparator;

public abstract class RedBlackNode implements TreeNode {

	public final Object key;
	public final Object value;
	public TreeNode left;
	public final TreeNode right;

	public RedBlackNode(Object key, Object value, TreeNode left, TreeNode right) {
		this.key = key;
		this.value = value;
		// Null children become EmptyNode.INSTANCE, so the other methods test isEmpty instead of
		// checking for null.
		this.left = (left != null) ? left : EmptyNode.INSTANCE;
		this.right = (right != null) ? right : EmptyNode.INSTANCE;
	}

	@Override
	public final TreeNode insert(Object key, Object value, Comparator comparator) {
		int cmp = comparator.compare(key, this.key);
		// An equal key passes the new key and value to newNode instead of recursing, so a
		// duplicate key adds no second node.
		RedBlackNode node = (cmp < 0) ? this.newNode(null, null, this.left.insert(key, value, comparator), null) :
			(cmp == 0) ? this.newNode(key, value, null, null) :
			this.newNode(null, null, null, this.right.insert(key, value, comparator));
		return node.balance();
	}

	@Override
	public final TreeNode replace(int color, RedBlackNode left, RedBlackNode right) {
		return this.copy(color, left, right);
	}

	@Override
	public final TreeNode remove(Object key, Comparator comparator) {
		RedBlackNode node = this;
		if (comparator.compare(key, node.key) < 0) {
			// Before going left, if the left child and its left child are both black, moveRedLeft
			// brings a red link down so the descent does not end on a lone black node.
			if (!node.left.isEmpty() && !node.left.isRed() && !((RedBlackNode) node.left).left.isRed())
				node = node.moveRedLeft();
			node = node.newNode(null, null, node.left.remove(key, comparator), null);
		} else {
			// A red left child is rotated to the right, so the right path carries a red link for
			// the deletion below.
			if (node.left.isRed())
				node = node.rotateRight();
			// When the right child and its left child are both black, colorFlip pushes red
			// downward; a red left-left grandchild produced by that flip is then fixed by rotating
			// right and flipping back.
			if (!node.right.isEmpty() && !node.right.isRed() && !((RedBlackNode) node.right).left.isRed()) {
				node = node.colorFlip();
				if (node.left.getLeft().isRed())
					node = node.rotateRight().colorFlip();
			}
			// A matching node with no right child is replaced by the empty node. Otherwise the
			// node takes the key and value of the minimum of its right subtree, and removeMin
			// deletes that minimum.
			if (comparator.compare(key, node.key) == 0) {
				if (node.right.isEmpty())
					return EmptyNode.INSTANCE;
				TreeNode min = node.right.getMin();
				node = node.newNode(min.getKey(), min.getValue(), null, ((RedBlackNode) node.right).removeMin());
			}
			node = node.newNode(null, null, null, node.right.remove(key, comparator));
		}
		return node.balance();
	}

	@Override
	public final TreeNode getMin() {
		return this.left.isEmpty() ? this : this.left.getMin();
	}

	@Override
	public final TreeNode getMax() {
		return this.right.isEmpty() ? this : this.right.getMax();
	}

	@Override
	public final boolean isEmpty() {
		return false;
	}

	@Override
	public final TreeNode getLeft() {
		return this.left;
	}

	@Override
	public final TreeNode getRight() {
		return this.right;
	}

	@Override
	public final Object getKey() {
		return this.key;
	}

	@Override
	public final Object getValue() {
		return this.value;
	}

	@Override
	public final void traverse(NodeVisitor visitor) {
		// In-order walk of left subtree, this entry, then right subtree, so the visitor receives
		// entries in comparator order.
		this.left.traverse(visitor);
		visitor.visit(this.key, this.value);
		this.right.traverse(visitor);
	}

	public void setLeft(RedBlackNode node) {
		this.left = node;
	}

	public abstract RedBlackNode newNode(Object key, Object value, TreeNode left, TreeNode right);

	public abstract int color();

	/**
	 * A null child keeps this node's current child on that side. Only color 1 yields a RedNode;
	 * any other value yields a BlackNode.
	 */
	public final RedBlackNode copy(int color, TreeNode newLeft, TreeNode newRight) {
		newLeft = (newLeft != null) ? newLeft : this.left;
		newRight = (newRight != null) ? newRight : this.right;
		return (color == 1) ? new RedNode(key, value, newLeft, newRight) :
			new BlackNode(key, value, newLeft, newRight);
	}

	// Inverts the colors of this node and both of its children.
	public final RedBlackNode colorFlip() {
		TreeNode newLeft = left.replace(left.isRed() ? 2 : 1, null, null);
		TreeNode newRight = right.replace(right.isRed() ? 2 : 1, null, null);
		return this.copy(this.isRed() ? 2 : 1, newLeft, newRight);
	}

	public final RedBlackNode rotateRight() {
		// The old left child becomes the top node and takes this node's color; this node becomes
		// its red right child and takes over the old left child's right subtree.
		RedBlackNode newRight = this.copy(1, left.getRight(), null);
	    return (RedBlackNode) left.replace(this.color(), null, newRight);
	}

	// Restores the tree invariants on the way back up after an insert or delete.
	public final RedBlackNode balance() {
		RedBlackNode node = this;
		// A red right child with a black left child is rotated left inline. The right child takes
		// this node's color, and this node becomes its red left child holding the right child's
		// former left subtree.
		if (node.right.isRed() && !node.left.isRed()) {
			RedBlackNode newRight = (RedBlackNode) node.right;
			RedBlackNode newLeft = this.copy(1, null, newRight.left);
			node = (RedBlackNode) node.right.replace(node.color(), newLeft, null);
		}
		// Two reds in a row on the left are rotated right, which leaves a node with two red
		// children for the flip below.
		if (node.left.isRed() && ((RedBlackNode) node.left).left.isRed())
			node = node.rotateRight();
		// Both children red: colorFlip inverts the colors of the three nodes.
		if (node.left.isRed() && node.right.isRed()) {
			node = node.colorFlip();
		}
		return node;
	}

	public final TreeNode removeMin() {
		// With no left child, this node holds the smallest key and the empty node takes its place.
		if (left.isEmpty())
			return EmptyNode.INSTANCE;
		RedBlackNode node = this;

		// The same step as in remove: a black left child with a black left grandchild gets a red
		// link moved down first.
		if (!left.isRed() && !left.getLeft().isRed())
			node = node.moveRedLeft();
		node = node.newNode(null, null, ((RedBlackNode) node.left).removeMin(), null);
		return node.balance();
	}

	public final RedBlackNode moveRedLeft() {
		RedBlackNode node = this.colorFlip();
		TreeNode right = node.right;
		// If the right sibling's left child turned out red after the flip, the sibling is rotated
		// right, this node is rotated left inline, and the colors are flipped back.
		if (right.getLeft().isRed()) {
			node = node.newNode(null, null, null, ((RedBlackNode) right).rotateRight());
			right = node.right;
			RedBlackNode coloredLeft = node.copy(1, null, ((RedBlackNode) right).left);
		    node = (RedBlackNode) right.replace(node.color(), coloredLeft, null);
			node = node.colorFlip();
		}
		return node;
	}

}

// Only lets unreached first-commit code compile: part of the persistent red-black tree
// (PersistentSortedMap), which nothing in the app builds.
package app.rbtree;

/** Called for every entry of a tree, in key order. */
public interface NodeVisitor {

	/**
	 * Receives one key and its value per call; EmptyNode.traverse never calls it.
	 */
	void visit(Object key, Object value);
}

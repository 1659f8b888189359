package app.rbtree;

/** Called for every entry of a tree, in key order. */
public interface NodeVisitor {

	void visit(Object key, Object value);
}

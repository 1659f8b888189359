/*
 * Inserts keys 1 to 15 into an empty tree and removes key 8. It then checks that the root is
 * black, that the red-black rules hold at every node, and that the size and end keys are right.
 */
package app.rbtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PersistentSortedMapTest {

    /** Black nodes on every path from node down to an empty child; a red child of a red node fails. */
    private static int blackHeight(TreeNode node) {
        if (node.isEmpty()) {
            return 1;
        }
        assertFalse(node.isRed() && (node.getLeft().isRed() || node.getRight().isRed()));
        int left = blackHeight(node.getLeft());
        assertEquals(left, blackHeight(node.getRight()));
        // A red node adds nothing to the count; a black node whose children are both empty returns
        // 1 + 1 = 2.
        return left + (node.isRed() ? 0 : 1);
    }

    @Test
    public void putsAndRemovesKeepTheTreeBalancedAndOrdered() {
        MapBase map = new PersistentSortedMap(EmptyNode.INSTANCE, NaturalComparator.INSTANCE);
        for (int key = 1; key <= 15; key++) {
            map = map.put(key, "v" + key);
        }
        map = map.remove(8);
        TreeNode root = ((PersistentSortedMap) map).root;
        assertFalse(root.isRed());
        // The return value is dropped; the assertions inside the walk do the checking.
        blackHeight(root);
        assertEquals(14, map.size());
        assertEquals(1, map.firstKey());
        assertEquals(15, map.lastKey());
    }
}

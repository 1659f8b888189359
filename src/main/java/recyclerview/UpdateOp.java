/*
 * Three public ints describing one adapter change: its command, first position and item count.
 */
package recyclerview;

/** Declaration only: RecyclerView's adapter update operation (command, start, count), read by DelegateHost's unreached dispatchUpdate. */
public class UpdateOp {
    public int cmd;
    public int positionStart;
    public int itemCount;
}

package q0;

/** Declaration only: RecyclerView's adapter update operation (command, start, count), read by DelegateHost's unreached dispatchUpdate. */
public class a_2 {
    public int a;
    public int b;
    public int d;
}

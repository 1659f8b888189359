package Z1;

/** Declaration only: the snackbar whose dismissal DelegateHost's unreached hideView reports. */
public interface g {
    void a(int event);
}

/*
 * Single-method interface that dispatches a snackbar's dismissal with an event code.
 */
package snackbar;

/** Declaration only: the snackbar whose dismissal DelegateHost's unreached hideView reports. */
public interface BaseTransientBottomBarInternals {
    void dispatchDismiss(int event);
}

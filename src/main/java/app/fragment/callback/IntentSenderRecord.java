/*
 * Pairs a who string with a requestCode, plain fields with no behaviour, null and 0 until set.
 */
package app.fragment.callback;

/** Declaration only: FragmentManager's record of a launched request (the fragment's who and the request code), read by the unreached result callbacks in TaggedDelegate and DelegateHost. */
public class IntentSenderRecord {
    public String who;
    public int requestCode;
}

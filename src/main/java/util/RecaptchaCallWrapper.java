/*
 * Interface wrapping a call that takes a token string and returns a Play services Task.
 */
package util;

import com.google.android.gms.tasks.Task;

/** Declaration only: Firebase's reCAPTCHA call wrapper, whose token call DelegateHost's unreached continuation makes. */
public interface RecaptchaCallWrapper {
    Task callWithToken(String token);
}

/*
 * Callback pair: one signal for completion and one carrying the signed-in FirebaseUser.
 */
package app.core;

import com.google.firebase.auth.FirebaseUser;

public interface BillingCallback {
    void onDone();
    void onSignedIn(FirebaseUser result);
}

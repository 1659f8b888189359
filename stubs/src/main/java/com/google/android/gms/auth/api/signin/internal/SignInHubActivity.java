/*
 * Has no methods here, unlike Google Sign-In's hub activity, which runs the sign-in flow.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

/** Declaration only: Google Sign-In's hub activity and its pending result, named only by ChronoStore's unreached sign-in observer. */
public class SignInHubActivity extends Activity {
    public int resultCode;
    public Intent resultData;
}

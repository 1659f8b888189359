package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;

/**
 * Declaration only: Google Sign-In's saved-account store, named only by ValueHolder's unreached
 * kind-0 role. Nothing in the app builds that role, so no store exists.
 */
public abstract class Storage {

    public Lock lock;
    public SharedPreferences preferences;

    /**
     * Always throws here; Google Sign-In's getInstance returns one shared Storage.
     */
    public static Storage getInstance(Context context) {
        throw new UnsupportedOperationException();
    }

    public abstract Object getSavedDefaultGoogleSignInAccount();

    public abstract Object getSavedDefaultGoogleSignInOptions();
}

package common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.locks.Lock;

/**
 * Declaration only: the saved sign-in account store that ValueHolder's kind-0 role names. Nothing
 * in the app builds that role, so no store exists.
 */
public abstract class PreferenceStore {

    public Lock lock;
    public SharedPreferences preferences;

    public static PreferenceStore getInstance(Context context) {
        throw new UnsupportedOperationException();
    }

    public abstract void readSavedAccount();

    public abstract void readSavedOptions();
}

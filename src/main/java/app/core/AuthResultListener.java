/*
 * Reacts to a session record read from the Firebase Realtime Database. When the record exists, it
 * records whether the signed-in user owns it, may open the QR code screen, and stores the record's
 * context both in preferences and in AppUtils. When the record is gone, it reports the loss or
 * error through SessionManager, detaches listeners and clears the session key. In both cases
 * manager.active is cleared at the end, so the QR screen opens at most once per activation.
 */
package app.core;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.fragment.callback.SettingsChangeListener;
import app.util.AppUtils;

import androidx.fragment.app.FragmentActivity;

public final class AuthResultListener implements ValueEventListener {
    public final SessionManager manager;
    public final Activity activity;

    public AuthResultListener(SessionManager manager, FragmentActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onCancelled(DatabaseError error) {
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        boolean exists = snapshot.exists();
        if (exists) {
            String ownerId = snapshot.child("ownerId").getValue(String.class);
            manager.owner = FirebaseAuth.getInstance().getCurrentUser().getUid().equals(ownerId);
            if (activity != null && manager.active)
                manager.openQrCode((FragmentActivity) activity);
            int chronoContext = snapshot.child("context").getValue(Integer.class);
            AppUtils.prefs.edit().putInt("chronoContext", chronoContext).apply();
            AppUtils.chronoContext = chronoContext;
        } else {
            // The active flag still holds its value from before this call, and it decides between
            // the lost and error callbacks.
            if (manager.active)
                manager.onSessionLost();
            else
                manager.onSessionError();
            manager.detachListeners();
            SettingsChangeListener.resetState();
            manager.setSessionKey(null);
        }
        manager.active = false;
    }
}

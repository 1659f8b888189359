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
    public final SessionManager owner;
    public final Activity activity;

    public AuthResultListener(SessionManager owner, FragmentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onCancelled(DatabaseError error) {
    }

    @Override
    public final void onDataChange(DataSnapshot result) {
        boolean exist = result.exists();
        if (exist) {
            String ownerId = result.child("ownerId").getValue(String.class);
            owner.owner = FirebaseAuth.getInstance().getCurrentUser().getUid().equals(ownerId);
            if (activity != null && owner.active)
                owner.openQrCode((FragmentActivity) activity);
            int context = result.child("context").getValue(Integer.class);
            AppUtils.prefs.edit().putInt("chronoContext", context).apply();
            AppUtils.chronoContext = context;
        } else {
            if (owner.active)
                owner.onSessionLost();
            else
                owner.onSessionError();
            owner.detachListeners();
            SettingsChangeListener.resetState();
            owner.setSessionKey(null);
        }
        owner.active = false;
    }
}

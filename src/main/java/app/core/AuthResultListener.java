package app.core;

import android.app.Activity;

import com.google.firebase.auth.FirebaseAuth;

import app.fragment.callback.SettingsChangeListener;
import app.util.AppUtils;

import app.fragment.callback.t_2;

import n0.u_2;

public final class AuthResultListener implements n2.m_2 {
    public final SessionManager owner;
    public final Activity activity;

    public AuthResultListener(SessionManager owner, t_2 activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void b() {
    }

    @Override
    public final void a(u_2 result) {
        boolean exist = !((A2.q_2) result.b).a.isEmpty();
        if (exist) {
            String ownerId = (String) result.h("ownerId").p(String.class);
            owner.owner = ((k2.d_2) FirebaseAuth.getInstance().f).b.a.equals(ownerId);
            if (activity != null && owner.active)
                owner.openQrCode((t_2) activity);
            int context = (Integer) result.h("context").p(Integer.class);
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

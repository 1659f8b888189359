package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

/**
 * Registered by Main for USER_PRESENT while it is resumed: when the user unlocks the device, the
 * window settings are applied again to the activity.
 */
public final class PresenceReceiver extends BroadcastReceiver {
    public final Activity activity;

    public PresenceReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        AppUtils.setupActivity(activity);
    }
}

/*
 * Performs one of three actions on click, chosen by kind. target and value are cast to whatever
 * that action needs, so they have to match the kind. For kind 1, target is an Activity and value
 * is a String[]. For kind 2, target is an Activity and value is a String. For every other kind,
 * target is a SessionManager.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.core.SessionManager;

/**
 * Click listener whose action depends on kind: 1 asks for the given permissions (request 2), 2
 * shares the session link shown as a QR code, 7 ends the sync session.
 */
public final class ClickAction implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object value;

    public ClickAction(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    public ClickAction(Object target, int kind) {
        // Leaves value null, which fits only the session-ending branch, the one that does not read
        // it.
        this(target, null, kind);
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                // 2 is the request code that the activity's onRequestPermissionsResult will
                // receive.
                ActivityCompat.requestPermissions((Activity) target, (String[]) value, 2);
                return;
            case 2: {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, (String) value);
                ((Activity) target).startActivity(Intent.createChooser(share, null));
                return;
            }
            // Every kind other than 1 and 2 ends up here, not only 7.
            default:
                ((SessionManager) target).endSession();
        }
    }
}

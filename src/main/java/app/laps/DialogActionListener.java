/*
 * Handles taps in two dialogs, chosen by kind. Kind 1 treats owner as a FragmentActivity and
 * target as a SessionView. Any other kind treats them as a CountdownDialogFragment and a
 * CountdownState. In kind 1 the meaning of which depends on whether SessionManager holds a
 * session, so the same index leads to different actions. Sign-in is asynchronous: onClick returns
 * at once and the work goes on in Firebase's listeners.
 */
package app.laps;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;

import app.chrono2.BooleanCallback;
import app.core.BillingCallback;
import app.core.BillingManager;
import app.chrono2.CountdownDialogFragment;
import app.core.SessionManager;
import app.core.SessionView;
import app.countdown.CountdownState;
import app.signature.TaggedDelegate;
import it.bralabex.zchron.activities.Help;

/**
 * Kind 1: a choice of the "more" dialog. In a sync session: 0 shows the session's QR code, 1
 * ends (or leaves) the session. Without one: 0 signs in and scans a session's QR code to join it
 * (the result comes back to Main as request 2001 and goes to delegate), 1 opens the help, 2
 * creates a session behind the sync subscription.
 * Kind 3: the countdown's Cancel, which drops the pending ticks and answers false.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final Object owner;
    public final Object target;
    public final int kind;

    public DialogActionListener(Object owner, Object target, int kind) {
        this.owner = owner;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1: {
                FragmentActivity activity = (FragmentActivity) owner;
                SessionManager session = SessionManager.getInstance();
                if (session.hasSession()) {
                    if (which == 0) {
                        session.openQrCode(activity);
                    } else {
                        session.endSession();
                    }
                } else if (which == 0) {
                    // Set before the asynchronous sign-in begins, so the view is in place for
                    // whatever reads it later.
                    session.view = (SessionView) target;
                    // Signed in, the callback opens the scanner (request 2001); otherwise it tells so.
                    BillingCallback callback = new TaggedDelegate(activity, 1);
                    FirebaseAuth.getInstance().signInAnonymously()
                            .addOnSuccessListener(result -> callback.onSignedIn(result.getUser()))
                            .addOnFailureListener(e -> callback.onDone());
                } else if (which == 1) {
                    activity.startActivity(new Intent(activity, Help.class));
                } else if (BillingManager.getInstance(activity.getApplication()).requireSync(activity.getSupportFragmentManager())) {
                    FirebaseAuth.getInstance().signInAnonymously()
                            .addOnSuccessListener(result -> session.startSession(activity, (SessionView) target, result.getUser()));
                }
                return;
            }
            default: {
                CountdownState state = (CountdownState) target;
                // Removing the tick first stops the countdown, so no later tick can also reach the
                // end and answer true.
                state.handler.removeCallbacks(state.tick);
                BooleanCallback callback = (BooleanCallback) ((CountdownDialogFragment) owner).getTargetFragment();
                if (callback != null) {
                    // false marks a cancel, while DatabaseAccess.run answers true when the
                    // countdown ends.
                    callback.onResult(false);
                }
                return;
            }
        }
    }
}

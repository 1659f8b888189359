/*
 * Joins a sync session from a link's path segments. On a worker thread it signs in anonymously to
 * Firebase and waits for the user. It then passes the activity, the view, that user and segment 1
 * as the session key to SessionManager.join, with false as the last argument. If the sign-in
 * fails, the task ends without joining.
 */
package app.tasks;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.List;

import app.core.SessionManager;
import app.core.SessionView;

/**
 * Joins the sync session named by a link's path segments ["syncsession", key, ...] (kind 9), the
 * same way Main joins a session from a scanned code.
 */
public final class SessionTask implements Runnable {
    public final SessionManager manager;
    public final List pathSegments;
    public final SessionView view;
    public final Context context;
    public final int kind;

    public SessionTask(SessionManager manager, List pathSegments, SessionView view, Context context, int kind) {
        this.manager = manager;
        this.pathSegments = pathSegments;
        this.view = view;
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Runs off the main thread, so it can wait for the sign-in; a failed sign-in joins nothing.
        FirebaseUser user;
        try {
            // Tasks.await blocks until the sign-in finishes. It throws IllegalStateException if it
            // is called on the main thread, so this task must run elsewhere.
            user = Tasks.await(FirebaseAuth.getInstance().signInAnonymously()).getUser();
        } catch (Exception e) {
            return;
        }
        // Requires at least two path segments, with the key as a String at index 1; fewer segments
        // throw IndexOutOfBoundsException. context has to be a FragmentActivity, or the cast
        // throws.
        manager.join((FragmentActivity) context, view, user, (String) pathSegments.get(1), false);
    }
}

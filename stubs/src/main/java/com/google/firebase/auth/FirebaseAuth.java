// Stand-in for Firebase Authentication's FirebaseAuth (the library is not served here): a local
// anonymous sign-in. The user is made on the first sign-in and keeps its uid for the process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    /** Null until signed in. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null)
            currentUser = new FirebaseUser(UUID.randomUUID().toString());
        final FirebaseUser user = currentUser;
        // Completes at once and never fails; the library's task waits on the server and can fail.
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}

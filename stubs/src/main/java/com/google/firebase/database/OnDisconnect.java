// Stand-in for Firebase Realtime Database's OnDisconnect: a write the server would make when this
// client goes away. The write is kept until FirebaseDatabase.goOffline() drops the connection.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class OnDisconnect {
    private final DatabaseReference ref;

    OnDisconnect(DatabaseReference ref) {
        this.ref = ref;
    }

    public Task<Void> setValue(Object value) {
        Object node = FirebaseDatabase.toNode(value);
        synchronized (ref.database) {
            // Ending the process never makes these writes; the server would.
            ref.database.onDisconnectWrites.add(new Object[]{ref.path, node});
        }
        return Tasks.forResult(null);
    }
}

// Stand-in for Firebase Realtime Database's ValueEventListener: told the value of a node.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /** The in-process tree has no access rules, so it never cancels a listener. */
    void onCancelled(DatabaseError error);
}

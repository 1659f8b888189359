// Stand-in for Firebase Realtime Database's DatabaseError, the parameter of
// ValueEventListener.onCancelled. The in-process tree never makes one.
package com.google.firebase.database;

public class DatabaseError {
    private DatabaseError() {
    }
}

// Stand-in for Firebase Realtime Database's DatabaseException: a misuse of the database.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}

// Stand-in for Firebase Realtime Database's DatabaseError: the in-memory database never fails, so none is made.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}

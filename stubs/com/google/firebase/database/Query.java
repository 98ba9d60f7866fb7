// Stand-in for Firebase Realtime Database's Query: a path in the in-memory tree that listeners attach to (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.List;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;

    Query(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    /**
     * onCancelled is never called here, where Firebase calls it when a read is denied.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.attach(path, listener, null);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.readOnce(path, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.attach(path, null, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.detach(path, listener, null);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.detach(path, null, listener);
    }
}

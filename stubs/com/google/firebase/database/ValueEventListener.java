// Stand-in for Firebase Realtime Database's ValueEventListener (the database is kept in memory, see FirebaseDatabase).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

/*
 * When the watched node exists, sets the value at the given reference to false rather than
 * removing it, so the key stays present in the database; absent data or a cancelled read changes
 * nothing.
 */
package com.welraro.compete2beat.activity.base

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener

internal class RemoveUserFromTeamIfExistListener(private val databaseReference: DatabaseReference) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            databaseReference.setValue(false)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }

}

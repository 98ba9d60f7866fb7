/*
 * When the watched node exists, marks the current user as a member of the team at the given
 * reference by writing true under its members child, keyed by user id. Otherwise, or on cancel,
 * nothing happens.
 */
package com.welraro.compete2beat.activity.base

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants

internal class AddUserToTeamListener(private val databaseReference: DatabaseReference) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            databaseReference.child(FirebaseConstants.KEY_TEAM_MEMBERS!!).child(AppController.instance!!.userID!!).setValue(true)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }
}

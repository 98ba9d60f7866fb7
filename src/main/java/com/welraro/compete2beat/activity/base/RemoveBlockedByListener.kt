/*
 * When the watched node exists, deletes the current user's id from the given user's blocked-by
 * list under the blocked-users tree. RemoveBlokedToListener clears the matching entry under the
 * current user's blocked-to list, and absent data or a cancelled read changes nothing.
 */
package com.welraro.compete2beat.activity.base

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants

internal class RemoveBlockedByListener(private val userId: String) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_BLOCKED_USERS).child(userId)
                    .child(FirebaseConstants.KEY_BLOCKED_BY).child(AppController.instance!!.userID!!).removeValue()
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }
}

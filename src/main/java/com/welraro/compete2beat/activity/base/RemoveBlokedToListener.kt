/*
 * When the watched node exists, deletes the given user's id from the current user's blocked-to
 * list under the blocked-users tree. RemoveBlockedByListener clears the mirror entry under the
 * other user's blocked-by list, and missing data or a cancelled read does nothing.
 */
package com.welraro.compete2beat.activity.base

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants

internal class RemoveBlokedToListener(private val userId: String) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_BLOCKED_USERS)
                    .child(AppController.instance!!.userID!!).child(FirebaseConstants.KEY_BLOCKED_TO).child(userId).removeValue()
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }


}

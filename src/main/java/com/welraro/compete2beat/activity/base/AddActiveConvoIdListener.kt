/*
 * When the watched database node holds data, stores the given team id as the active conversation
 * id under the current user's profile. If the node is absent or the read is cancelled, nothing is
 * written.
 */
package com.welraro.compete2beat.activity.base

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants

internal class AddActiveConvoIdListener(private val userTeamId: String?) : ValueEventListener {
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE!!).child(AppController.instance!!.userID!!).child(FirebaseConstants.KEY_ACTIVE_CONVO_ID!!).setValue(userTeamId)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {

    }


}

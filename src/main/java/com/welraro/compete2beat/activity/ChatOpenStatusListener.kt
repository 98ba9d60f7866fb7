/*
 * Writes the given status into the isChatOpen field of my conversation entry for convoId. The
 * write happens only when the snapshot this listener receives exists, and nothing is written when
 * it is absent.
 */
package com.welraro.compete2beat.activity

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants

class ChatOpenStatusListener(
        private val myUserId: String,
        private val convoId: String,
        private val status: Boolean
) : ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
            AppController.firebaseDbRef!!.child(
                    FirebaseConstants.KEY_CONVERSATIONS).child(
                    myUserId).child(convoId).child("isChatOpen").setValue(status)
        }
    }

    override fun onCancelled(databaseError: DatabaseError) {
        //noops
    }

}

/*
 * Writes profileModel under PROFILE for the current user ID only when the received snapshot does
 * not exist, so an existing profile is never overwritten. Null references to the database, the
 * instance or the user ID throw through the !! operators.
 */
package com.welraro.compete2beat.activity

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.model.ProfileModel

class ProfileInfoListener(private val profileModel: ProfileModel) :
        ValueEventListener {

    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (!dataSnapshot.exists()) {
            AppController.firebaseDbRef!!.child(
                    FirebaseConstants.PROFILE!!).child(
                    AppController.getInstance()!!.getUserID()!!).setValue(profileModel)
        }

    }


    override fun onCancelled(databaseError: DatabaseError) {
        //noops
    }
}

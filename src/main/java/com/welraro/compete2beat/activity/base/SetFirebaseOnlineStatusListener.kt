/*
 * Shared completion callback for database writes that takes no action on either success or error.
 */
package com.welraro.compete2beat.activity.base

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference

internal object SetFirebaseOnlineStatusListener : DatabaseReference.CompletionListener {
    override fun onComplete(e: DatabaseError?, databaseReference: DatabaseReference) {

    }
}

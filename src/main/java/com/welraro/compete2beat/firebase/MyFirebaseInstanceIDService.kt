/*
 * Registers a Firebase instance-ID service whose token-refresh callback does nothing.
 */
package com.welraro.compete2beat.firebase

import com.google.firebase.iid.FirebaseInstanceIdService

class MyFirebaseInstanceIDService : FirebaseInstanceIdService() {

    override fun onTokenRefresh() {
    }
}

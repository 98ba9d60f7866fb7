package com.welraro.compete2beat.util

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants

/**
 * Started at launch. When the app is swiped away from the recent apps, the user is marked offline.
 */
class OnClearFromRecentService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_NOT_STICKY

    override fun onTaskRemoved(rootIntent: Intent?) {
        val userId = AppController.getInstance()!!.userID
        if (userId.isNotEmpty()) {
            AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE).child(userId)
                .child(FirebaseConstants.onlineStatus).setValue(false)
        }
        stopSelf()
    }
}

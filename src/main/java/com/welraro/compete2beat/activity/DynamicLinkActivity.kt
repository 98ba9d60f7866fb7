/*
 * Opens from a dynamic link and resolves it with Firebase Dynamic Links. On success it routes to
 * the main screen if the stored login flag is set, or to login/signup otherwise. The link data
 * itself is ignored.
 */
package com.welraro.compete2beat.activity

import android.os.Bundle
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.util.LogManager

/**
 * handles deeplinks
 */
class DynamicLinkActivity : BaseActivity() {

    override val TAG = this.javaClass.name


    /**
     * This override is required by BaseActivity and does nothing here.
     */
    override fun OnAccept(position: Int, password: String, goal: String) {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addDeepLinking()


    }

    private fun addDeepLinking() {
        // The listeners are scoped to this activity. On failure the error is only logged and no
        // navigation happens.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
               if(prefstore!!.getBoolean(AppConstants.PREF_LOGIN_STATUS))
                gotoMainActivity()
                else
                   gotoLoginSignupActivity()
                }
                .addOnFailureListener(this) { e -> LogManager.i(TAG, "getDynamicLink:onFailure" + e) }
    }

}

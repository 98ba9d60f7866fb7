/*
 * Starts the SDK's read-permission login as soon as the activity is created. Once a token arrives,
 * it asks the Graph API for the user's id, e-mail, names and gender, hands the JSON to the
 * listener held by SocialLogin and closes. A cancel or an error only closes, after logging the
 * error. The login result comes back through onActivityResult, which must reach the callback
 * manager for any callback to run.
 */
package com.welraro.compete2beat.util

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Runs the Facebook login; the user's profile goes to the waiting SocialLogin listener, then this
 * screen closes.
 */
class FacebookLogin : AppCompatActivity() {

    private val callbackManager = CallbackManager.Factory.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is registered before the login starts, so it is in place when the result
        // arrives.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                val request = GraphRequest.newMeRequest(result.accessToken) { graphObject, response ->
                    SocialLogin.instance.listener.onFacebookLoginDone(graphObject, response)
                    // Closing waits for the profile answer.
                    finish()
                }
                val parameters = Bundle()
                parameters.putString("fields", "id,email,first_name,last_name,gender")
                request.parameters = parameters
                request.executeAsync()
            }

            override fun onCancel() {
                finish()
            }

            override fun onError(error: FacebookException) {
                LogManager.e("FacebookLogin", error.message)
                finish()
            }
        })
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}

/*
 * Runs the login screen: it restores remembered credentials into the fields, checks them, and
 * posts a manual login. It can also start a Facebook login and post the profile it gets back as a
 * second kind of login. Both posts go through AQueryHelper with result code 2 for manual and 4 for
 * Facebook, and onPostApiSuccess branches on that code. Each success path stores the login status,
 * then either asks for a username when the returned one is empty or opens the main screen.
 * prefstore is the shared state: remember-me values, the app session string and the
 * profile-updated flag.
 */
package com.welraro.compete2beat.fragment.loginSignup

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.facebook.CallbackManager
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.iid.FirebaseInstanceId
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.LoginSignupActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogEnterUserName
import com.welraro.compete2beat.dialog.DialogForgotPassword
import com.welraro.compete2beat.dialog.DialogResendEmail
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.util.FacebookLogin
import com.welraro.compete2beat.util.SocialLogin

import java.net.MalformedURLException
import java.net.URL
import java.security.MessageDigest
import java.util.Base64
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_login.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives network results through AQueryResultInterface and Facebook or Google sign-in results
 * through SocialLoginListener, so one instance drives both the request and its response handling.
 */
class LoginFragment : BaseFragment(), AQueryResultInterface,
    SocialLogin.SocialLoginListener {

    private var drawableRight: Drawable? = null
    var check = true

    private var callbackManager: CallbackManager? = null

    /**
     * Assigned only when the Facebook button is tapped; being lateinit, reading it before that
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var social_login: SocialLogin

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The Facebook SDK is initialised every time the view is created, before the layout is
        // inflated.
        FacebookSdk.sdkInitialize(baseActivity)
        val rootView = inflater.inflate(R.layout.fragment_login, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFont()
        // Fields are cleared first and then refilled by checkRememberMe; swapping these two calls
        // would wipe the restored credentials.
        setEmptyText()
        checkRememberMe()
        setClickListerner()
    }

    override fun onResume() {
        super.onResume()
        hideFooter()
    }

    private fun setEmptyText() {
        et_password.setText("")
        et_username.setText("")
    }

    private fun checkRememberMe() {
        // Remember-me is detected by the stored username alone, so the stored password is copied
        // in even when it is empty, and the checkbox is ticked to match.
        if (prefstore!!.getString(AppConstants.PREF_USER_NAME_REMEMBER).isNotEmpty()) {
            et_username.setText(prefstore!!.getString(AppConstants.PREF_USER_NAME_REMEMBER))
            et_password.setText(prefstore!!.getString(AppConstants.PREF_PASSWORD_REMEMBER))
            cb_forgot.isChecked = true

            // Moves each cursor to the end of the restored text.
            et_username.setSelection(et_username.text.length)
            et_password.setSelection((et_password.text.length))

        }
    }

    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_username)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_forgot)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_password)
        AppController.getInstance()!!.setUbuntuRegularEditText(et_username)
        AppController.getInstance()!!.setUbuntuRegularEditText(et_password)
        AppController.getInstance()!!.setProximaNovaABoldText(bt_login)
        AppController.getInstance()!!.setProximaNovaABoldText(tv_fbapple)
        AppController.getInstance()!!.setProximaNovaABoldText(tv_fblogin)
        AppController.getInstance()!!.setProximaNovaABoldText(tv_account)
        AppController.getInstance()!!.setProximaNovaABoldText(tv_signup)
        AppController.getInstance()!!.setProximaNovaARegularText(cb_forgot)
    }

    private fun setClickListerner() {
        tv_signup.setOnClickListener(onClickListener)
        bt_login.setOnClickListener(onClickListener)
        rl_facebook.setOnClickListener(onClickListener)
        tv_forgot.setOnClickListener(onClickListener)
        show_pass_btn.setOnClickListener(onClickListener)
    }

    /**
     * One listener serves all five clickable views and dispatches on the view id; login and
     * Facebook both check connectivity first, and login also requires validation() to pass before
     * any request starts.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                R.id.bt_login -> {
                    if (baseActivity!!.isNetworkConnected) {
                        if (validation())
                            hitApiForLoginMannual()
                    } else {
                        baseActivity!!.showNetworkError()
                    }
                }
                // The cast assumes the host is LoginSignupActivity and throws ClassCastException
                // under any other activity.
                R.id.tv_signup -> (baseActivity as LoginSignupActivity).replaceFragment(
                    SignupFragment(),
                    true
                )
                R.id.tv_forgot -> {
                    DialogForgotPassword(baseActivity!!).show()
                }
                R.id.rl_facebook -> {
                    if (baseActivity!!.isNetworkConnected) {
                        setFacebookListenerAndGotoFbScreen()
                    } else {
                        baseActivity!!.showNetworkError()
                    }
                }
                R.id.show_pass_btn -> baseActivity!!.ShowHidePass(
                    show_pass_btn,
                    et_password
                )
            }
        }
    }

    /**
     * Clears any existing Facebook session and registers this fragment on the SocialLogin
     * singleton before starting FacebookLogin, so onFacebookLoginDone reaches this instance when
     * that activity reports back.
     */
    private fun setFacebookListenerAndGotoFbScreen(){
        //-------logout----------------
        LoginManager.getInstance().logOut()
        social_login = SocialLogin.getInstance()!!
        social_login.setListener(this)
        startActivity(Intent(baseActivity, FacebookLogin::class.java))
    }


    private fun hitApiForLoginMannual() {

        /**
         * check for FCM token
         */
        val instanceIdResult = FirebaseInstanceId.getInstance()
        // Returning on a null FCM token happens before any preference is written or the loading
        // dialog shown, so nothing is left half-done.
        if (instanceIdResult.token == null){
            showToast(getString(R.string.unable_to_connect_with_server_make_sure_your_internet_is_working))
            return
        }


        // Remember-me values are saved or cleared before the request, so they persist whether or
        // not the login succeeds.
        checkRememberMeNeedToStore()

        baseActivity!!.showCustomDialog("Loading...")
        val params = HashMap<String, String>()
        // The session string is the app name, an underscore and the current millisecond time, e.g.
        // "App_12345". It replaces the stored one on each attempt.
        val appSession=getString(R.string.app_name)+"_"+System.currentTimeMillis()
        prefstore!!.saveString(AppConstants.PREF_APP_SESSION, appSession)
        params["loginType"] = "manual"
        params["deviceType"] = "Android"
        params["deviceToken"] = "${FirebaseInstanceId.getInstance().token}"
        params["email"] = et_username.text.toString().trim { it <= ' ' }
        params["password"] = et_password.text.toString().trim { it <= ' ' }
        params["timezone"] = baseActivity!!.timeZone

        // Result code 2 tags this as the manual login for onPostApiSuccess.
        AQueryHelper(this).hitApiPostMethod("https://api.example/webServices/live/login.php?", params, 2)

    }

    private fun checkRememberMeNeedToStore() {
        if (cb_forgot.isChecked)
            setPrefStoreForRememberMe()
        else {
            // With the box unticked, null is saved under both keys, replacing any previously
            // remembered credentials.
            prefstore!!.saveString(AppConstants.PREF_USER_NAME_REMEMBER, null)
            prefstore!!.saveString(AppConstants.PREF_PASSWORD_REMEMBER, null)

        }

    }

    private fun setPrefStoreForRememberMe(){
        prefstore!!.saveString(AppConstants.PREF_USER_NAME_REMEMBER,
            et_username.text.toString().trim { it <= ' ' })
        prefstore!!.saveString(AppConstants.PREF_PASSWORD_REMEMBER,
            et_password.text.toString().trim { it <= ' ' })
    }

    /**
     * Checks run in order: non-empty email, then non-empty password, then a trimmed password of at
     * least 8 characters. Only the first failure shows a toast. E.g. "abc1234" (7) fails and
     * "abc12345" passes. The email format is not checked.
     */
    private fun validation(): Boolean {
        if (et_username.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            if (et_password.text.toString().trim { it <= ' ' }.isEmpty()) {
                showToast(getString(R.string.please_enter_password))
                return false
            } else if (et_password.text.toString().trim { it <= ' ' }.length < 8) {
                showToast(getString(R.string.password_cannot_be_less_than_6_characters))
                return false
            } else
                return true
        } else {
            showToast(getString(R.string.please_enter_email))
            return false
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The dialog is hidden first, for every result code.
        baseActivity!!.hideCustomDialog()
        if (resultCode == 2) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    Log.d(">>>>", jsonResponse.toString())
                    setLoginStatusToPref(jsonResponse)
                    val username = jsonResponse.getJSONObject("data").getString("username")
                    // An empty username opens DialogEnterUserName instead of the main screen.
                    // Otherwise currentWeight decides the profile flag: "0" stores false, any
                    // other string such as "72" stores true, and both then go to the main screen.
                    if (username.isEmpty()) {
                        DialogEnterUserName(baseActivity,201).show()
                    } else {
                        val currentWeight = jsonResponse.getJSONObject("data").getString("currentWeight")
                        if(currentWeight=="0") {
                            prefstore!!.setBoolean(
                                AppConstants.PREF_PROFILE_UPDATED,
                                false
                            )
                            gotoMainScreen()
                        }else{
                            prefstore!!.setBoolean(
                                AppConstants.PREF_PROFILE_UPDATED,
                                true
                            )
                            gotoMainScreen()
                        }
                    }
                } else {
                    when {
                        // A failure with code 201 opens the resend-email dialog, using the error
                        // text as its title and the trimmed username; any other code only shows
                        // the error text.
                        jsonResponse.getInt("code")==201 -> {
                            val title=jsonResponse.getString("error")
                            DialogResendEmail(baseActivity!!,title,et_username.text.toString().trim()).show()
                        }
                        else -> {
                            showToast(jsonResponse.getString("error"))
                        }
                    }
                }
            } catch (e: JSONException) {
                // A malformed response is only printed; the dialog was already hidden, so the
                // screen stays usable but shows no message.
                e.printStackTrace()

            }
        } else if (resultCode == 4) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    setLoginStatusToPref(jsonResponse)
                    val username = jsonResponse.getJSONObject("data").getString("username")
                    if (username.isEmpty()){
                        baseActivity!!.hitFlurryEventForUserRegisteration(jsonResponse.getJSONObject("data").getString("firstName"))
                        DialogEnterUserName(baseActivity,201).show()
                    }else
                        gotoMainScreen()
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        // Failures for both result codes are passed unchanged to the activity.
        baseActivity!!.onApiFailure(resultCode, failureMessage, error)
    }



    override fun onFacebookLoginDone(`object`: JSONObject?, response: GraphResponse?) {

        Log.d(TAG, "response =" + response)
        // Callbacks arriving while the fragment is detached or hidden are ignored.
        if (isAdded && isVisible) {
            baseActivity!!.showCustomDialog("Loading...")
            if (`object` != null) {
                var mEmail = ""
                var mFacebookProfileLink: URL? = null
                var mFirstName = ""
                var mLastName = ""
                var mFacebookId = ""

                try {
                    // optString yields an empty string for a missing key, so absent fields are
                    // sent as empty values.
                    mEmail = `object`.optString("email")
                    mFirstName = `object`.optString("first_name")
                    mLastName = `object`.optString("last_name")
                    mFacebookId = `object`.optString("id")

                    getGenderInfoFromFacebookAndStoreToPref(`object`)

                    // The id is read again with getString, which throws JSONException when it is
                    // missing; the link then stays null and fbImage is sent as "null".
                    mFacebookProfileLink = URL(
                        "https://graph.facebook.com/" + `object`.getString("id").toString()
                                + "/picture?type=large&redirect=true&width=500&height=500"
                    )
                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }

                val params = HashMap<String, String>()
                params["loginType"] = "fb"
                params["deviceType"] = "Android"
                params["deviceToken"] = "${FirebaseInstanceId.getInstance().token}"
                params["email"] = mEmail
                params["firstName"] = mFirstName
                params["lastName"] = mLastName
                params["fbId"] = mFacebookId
                params["fbImage"] = mFacebookProfileLink.toString()
                params["timezone"] = baseActivity!!.timeZone

                // Result code 4 routes this response to the Facebook branch of onPostApiSuccess.
                AQueryHelper(this).hitApiPostMethod("https://api.example/webServices/live/login.php?", params, 4)
            }
        }
    }


    /*******************************************************************************
     * Login with social method
     */


    override fun onGPlusLoginDone(currentPerson: GoogleSignInAccount?) {}


    /**
     * Logs one Base64 string for each signing certificate: the MessageDigest "SHA" (SHA-1) digest
     * of the signature bytes. java.util.Base64 requires API 26 or higher. Any exception, including
     * a missing package, is logged and not rethrown.
     */
    fun generateSSHKey(context: Context) {
        try {
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val encoder: Base64.Encoder = Base64.getEncoder()
                val encodedBytes: ByteArray = encoder.encode(md.digest())
                val res = String(encodedBytes) //convert it to string
                // A 20-byte SHA-1 digest encodes to 28 Base64 characters ending in one padding
                // '='; the log line appends one more '=' after that.
                Log.i("AppLog", "key:$res=") // Add the = sign
            }
        } catch (e: Exception) {
            Log.e("AppLog", "error:", e)
        }
    }


}

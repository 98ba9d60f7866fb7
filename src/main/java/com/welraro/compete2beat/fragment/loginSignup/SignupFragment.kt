/*
 * Shows a signup screen that registers a user either by a manual form or through Facebook, posting
 * each request with a numeric result code that onPostApiSuccess uses to pick the handler. The
 * manual path runs onSignupMannual, then validation, then hitApiForSignupMannual, and the reply
 * arrives with code 1. The Facebook path starts the FacebookLogin activity; its profile comes back
 * through onFacebookLoginDone and is posted with code 4. Every view lookup goes through
 * requireView(), so all the setup must run only after onCreateView has returned a view. The
 * isValid flag carries a request from onCheckBoxInterface to onResume, where the privacy checkbox
 * is ticked.
 */
package com.welraro.compete2beat.fragment.loginSignup

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.iid.FirebaseInstanceId
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.LoginSignupActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.dialog.DialogEnterUserName
import com.welraro.compete2beat.dialog.DialogOkMsg
import com.welraro.compete2beat.fragment.PrivacyPolicy
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.CheckBoxInterface
import com.welraro.compete2beat.util.FacebookLogin
import com.welraro.compete2beat.util.SocialLogin
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * Receives POST and GET replies as an AQueryResultInterface, the Facebook profile as a
 * SocialLoginListener, and a tick request for the privacy checkbox as a CheckBoxInterface.
 */
class SignupFragment : BaseFragment(), AQueryResultInterface, SocialLogin.SocialLoginListener, CheckBoxInterface {
    val instance: SignupFragment? = null
    private var mView: CheckBox? = null
    /**
     * A one-shot flag. onCheckBoxInterface sets it, and onResume clears it and ticks the privacy
     * checkbox, so each callback ticks the box once.
     */
    var isValid: Boolean=false
    /**
     * One listener serves all seven clickable views registered in setOnClickListener, and it
     * branches on the id of the view that was tapped.
     */
    var  onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {
                // Opens PrivacyPolicy with this fragment passed in and true as the second
                // argument, while the sign-in link below passes false.
                R.id.tvPrivacyPolicy -> {(baseActivity as LoginSignupActivity).replaceFragment(PrivacyPolicy(this@SignupFragment) as Fragment, true)
                }
                R.id.tv_signin -> {(baseActivity as LoginSignupActivity).replaceFragment(LoginFragment() as Fragment, false)
                }
                R.id.iv_back -> baseActivity!!.supportFragmentManager.popBackStack()
                R.id.rl_facebook ->  onFbClick()
                R.id.bt_signup -> onSignupMannual()
                // Each toggle button is paired with its own password field, so the two eye buttons
                // act on separate fields.
                R.id.show_pass_btn -> baseActivity!!.ShowHidePass(requireView().findViewById(R.id.show_pass_btn), requireView().findViewById(R.id.et_password))
                R.id.show_pass_confirm -> baseActivity!!.ShowHidePass(requireView().findViewById(R.id.show_pass_confirm), requireView().findViewById(R.id.confirmpasswordET))
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Initializes the Facebook SDK each time the view is created, before the Facebook button
        // on this screen can be used.
        FacebookSdk.sdkInitialize(baseActivity)
        return inflater.inflate(R.layout.signup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView=view.findViewById(R.id.cbPivacyPolicies)
        // Must follow view creation, because each helper reads views through requireView(), which
        // throws while the fragment has no view.
        initUi()
    }

    /**
     * Sets typefaces, then the privacy link text, then the click listeners. Both the second and
     * the third step touch tvPrivacyPolicy.
     */
    private fun initUi() {
        setFont()
        setPrivacyPolicy()
        setOnClickListener()
    }

    private fun setPrivacyPolicy() {
        val colorBlue =  resources.getColor(R.color.colorAccent)
        // The span runs from 0 to the full length, so every character of the privacy sentence is
        // one link. A 40-character string gets a span from 0 to 40.
        val spannableString = SpannableString(getString(R.string.i_have_read_privacy_and_disclaimer_policy))
        val privacyLink =  object : ClickableSpan() {
            override fun onClick(textView: View) {
                moveToPrivacyPolicyLink()
            }

            // Runs on each draw of the span. It removes the default link underline and paints the
            // text in colorAccent, which is read once above.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = colorBlue
            }
        }
        spannableString.setSpan(
            privacyLink,
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).text = spannableString
        // A ClickableSpan gets taps only when the TextView uses LinkMovementMethod. The
        // transparent highlight keeps a tap from leaving a coloured background.
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).movementMethod =
            LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).highlightColor =
            Color.TRANSPARENT
    }

    /**
     * Tapping the span does not navigate by itself. It sets the shared onClickListener on the same
     * TextView, and the move to PrivacyPolicy happens in that listener's tvPrivacyPolicy branch.
     */
    private fun moveToPrivacyPolicyLink() {
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener(onClickListener)

    }

    override fun onResume() {
        super.onResume()

        hideFooter()
        // The flag is cleared before the box is ticked, so a later resume without a new
        // onCheckBoxInterface call leaves the checkbox as the user set it.
        if (isValid){
            isValid=false
            requireView().findViewById<CheckBox>(R.id.cbPivacyPolicies).isChecked=true
        }

    }

    /**
     * Each lookup is cast to the stated widget type and uses AppController.getInstance()!!. A
     * layout id bound to another widget type, or a null controller, throws here during initUi.
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<View>(R.id.firstnameTV) as TextView)
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<View>(R.id.lastnameTV) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById<View>(R.id.tvUserName) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById<View>(R.id.emailTV) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById<View>(R.id.tv_password) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById<View>(R.id.confirmpasswordTV) as TextView)
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<View>(R.id.tvHave) as TextView)
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<View>(R.id.tvPrivacyPolicy) as TextView)
        AppController.getInstance()!!.setUbuntuRegularEditText(requireView().findViewById<View>(R.id.firstnameET) as EditText)
        AppController.getInstance()!!.setUbuntuRegularEditText(requireView().findViewById<View>(R.id.lastnameET) as EditText)
        AppController.getInstance()!!.setUbuntuRegularEditText(requireView().findViewById<View>(R.id.et_email) as EditText)
        AppController.getInstance()!!.setUbuntuRegularEditText(requireView().findViewById<View>(R.id.etUserName) as EditText)
        AppController.getInstance()!!.setUbuntuRegularEditText(requireView().findViewById<View>(R.id.et_password) as EditText)
        AppController.getInstance()!!.setUbuntuRegularEditText(requireView().findViewById<View>(R.id.confirmpasswordET) as EditText)
        AppController.getInstance()!!.setProximaNovaABoldText(requireView().findViewById<View>(R.id.bt_signup) as Button)
        AppController.getInstance()!!.setProximaNovaABoldText(requireView().findViewById<View>(R.id.tv_signupfb) as TextView)
        AppController.getInstance()!!.setProximaNovaABoldText(requireView().findViewById<View>(R.id.tv_fbapple) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById<View>(R.id.tv_account) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById<View>(R.id.tv_signin) as TextView)
        AppController.getInstance()!!.setUbuntuRegularCheckBox(requireView().findViewById<View>(R.id.cbPivacyPolicies) as CheckBox)
    }

    /**
     * Registers the shared onClickListener on seven views, which must match the ids handled in its
     * when block.
     */
    private fun setOnClickListener() {
        requireView().findViewById<View>(R.id.tv_signin).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener(onClickListener)
        requireView().findViewById<View>(R.id.iv_back).setOnClickListener(onClickListener)
        requireView().findViewById<View>(R.id.rl_facebook).setOnClickListener(onClickListener)
        requireView().findViewById<View>(R.id.bt_signup).setOnClickListener(onClickListener)
        requireView().findViewById<View>(R.id.show_pass_btn).setOnClickListener(onClickListener)
        requireView().findViewById<View>(R.id.show_pass_confirm).setOnClickListener(onClickListener)
    }

    /**
     * Without a network connection the base activity shows its network error and no Facebook
     * screen opens.
     */
    fun onFbClick() {
        if (baseActivity!!.isNetworkConnected){
            setFacebookListenerAndGotoFbScreen()
        }else{
            baseActivity!!.showNetworkError()
        }

    }


    private fun setFacebookListenerAndGotoFbScreen() {
        // Logs out of any earlier Facebook session first, so the FacebookLogin activity starts a
        // fresh login.
        LoginManager.getInstance().logOut()
        // This fragment is set as the SocialLogin listener before the activity starts, so
        // onFacebookLoginDone reaches this fragment when the login finishes.
        SocialLogin.instance!!.listener = this
        startActivity(Intent(baseActivity, FacebookLogin::class.java))
    }


    /**
     * A request is sent only when the device is online and validation() passes. validation shows
     * its own toast for the first failing field.
     */
    internal fun onSignupMannual() {
        
        if (baseActivity!!.isNetworkConnected){
            if (validation()) {
                hitApiForSignupMannual()
            }
        }else{
            baseActivity!!.showNetworkError()
        }
    }

    private fun hitApiForSignupMannual() {
        // The loading dialog is hidden in onPostApiSuccess once the reply arrives.
        baseActivity!!.showCustomDialog("Loading...")
      val  map = HashMap<String, String>()
        map.put("loginType", "manual")
        map.put("deviceType", "Android")
        map.put("deviceToken", FirebaseInstanceId.getInstance().token.toString())
        map.put("email", requireView().findViewById<EditText>(R.id.et_email).text.toString().trim { it <= ' ' })
        map.put("username", requireView().findViewById<EditText>(R.id.etUserName).text.toString().trim { it <= ' ' })
        map.put("password", requireView().findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' })
        map.put("timezone",baseActivity!!.getTimeZone())

        // result code 1: manual signup
        AQueryHelper(this as AQueryResultInterface).hitApiPostMethod("https://service.example/webServices/live/register.php?", map,
                1)
    }

    /**
     * The checks run in a fixed order, and the first failure shows one toast and returns false.
     * The value checked first is the username field etUserName, and an empty value reaches the
     * else branch at the end.
     */
    private fun validation(): Boolean {
        val  firstname= requireView().findViewById<EditText>(R.id.etUserName).text.toString().trim { it <= ' ' }
        if(firstname.isNotEmpty()) {

            val  email= requireView().findViewById<EditText>(R.id.et_email).text.toString().trim { it <= ' ' }

            if (email.isEmpty()){
                showToast(getString(R.string.please_enter_email))
                return false
            }

            if (!baseActivity!!.isValidMail(email)) {
             showToast(getString(R.string.pleae_enter_valid_email))
                return false
            }
            if(email.contains("..")){
                showToast(getString(R.string.please_enter_valid_email))
                return false
            }

      val  password= requireView().findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' }

            if (password.isEmpty()){
             showToast(getString(R.string.please_enter_password))
                return false
            }

            val  passwordToCheck= requireView().findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' }

            // The length is counted after trimming, so "abc1234" (7) fails, "abc12345" (8) passes,
            // and "  abc1234 " also fails at 7.
            if (passwordToCheck.length<8){
                showToast(getString(R.string.password_is_too_short))
                return false
            }

      val  confirmpassword= requireView().findViewById<EditText>(R.id.confirmpasswordET).text.toString().trim { it <= ' ' }
            if (confirmpassword.isEmpty()){
             showToast(getString(R.string.please_confirm_password))
                return false
            }

            // Both fields are compared after trimming, so "secret12 " and "secret12" count as a
            // match.
            if (requireView().findViewById<EditText>(R.id.et_password).text.toString().trim { it <= ' ' } != requireView().findViewById<EditText>(R.id.confirmpasswordET).text.toString().trim { it <= ' ' }){
             showToast(getString(R.string.passwords_doent_match))
               return false
            }

            // The box can be ticked by the user, or by onResume after onCheckBoxInterface has been
            // called.
            if (!requireView().findViewById<CheckBox>(R.id.cbPivacyPolicies).isChecked){
                showToast(getString(R.string.please_check_privacy_and_disclaimer_policy))

                return false
            }

            return true
        }else{
            showToast(getString(R.string.please_enter_username))
            return false
        }

    }

    /**
     * GET replies are only logged, because this fragment sends only POST requests.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        Log.d("xxx", "jsonResponse jsonResponse onGetApiSuccess--> $jsonResponse")
    }

    /**
     * resultCode is the value passed to hitApiPostMethod: 1 for the manual signup and 4 for the
     * Facebook login.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        Log.d("xxx", "resultCode resultCode onPostApiSuccess--> $resultCode")
        Log.d("xxx", "jsonResponse jsonResponse onPostApiSuccess--> $jsonResponse")
        // The dialog is hidden before the when block, so a result code with no branch still closes
        // it.
        baseActivity!!.hideCustomDialog()
        when (resultCode) {
            // manual signup
            1 -> {
                baseActivity!!.hideCustomDialog()
                try {
                    // A missing "success" key throws a JSONException. It is printed and a general
                    // error dialog is shown. A null response throws outside the catch.
                    if (jsonResponse!!.getBoolean("success")) {
                        // Records the registration event with the first-name field, which is not
                        // part of the manual request map.
                        baseActivity!!.hitFlurryEventForUserRegisteration(requireView().findViewById<EditText>(R.id.firstnameET).text.toString())
                        // Pops the back stack, then shows LoginFragment, then shows the server's
                        // "msg" text in a dialog.
                        baseActivity!!.supportFragmentManager.popBackStack()
                        (baseActivity as LoginSignupActivity).replaceFragment(LoginFragment() as Fragment, false)
                        DialogOkMsg(baseActivity!!, "" + jsonResponse.getString("msg"), 4).show()


                    }else{
                        // The server's "error" text is shown. If that key is missing, the
                        // JSONException below shows the general message instead.
                        DialogOkMsg(baseActivity!!, "" + jsonResponse.getString("error"), 4).show()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    DialogOkMsg(baseActivity!!, "Something went wrong. Please try again.", 4).show()
                }
            }

            // Facebook login
            4 -> {
                try {
                    // On success the login status is saved to preferences first, then
                    // data.username is read.
                    if (jsonResponse!!.getBoolean("success")) {

                        setLoginStatusToPref(jsonResponse)

                        val username: String = jsonResponse.getJSONObject("data").getString("username")

                        // An empty username means the account still needs one. The registration
                        // event is sent with data.firstName and DialogEnterUserName is opened;
                        // otherwise the user goes to the main screen.
                        if (username.isEmpty()){
                            baseActivity!!.hitFlurryEventForUserRegisteration(jsonResponse.getJSONObject("data").getString("firstName"))
                            DialogEnterUserName(baseActivity, 201).show()
                        }else{
                            gotoMainScreen()

                        }

                    }else{
                       showToast(jsonResponse.getString("error"))

                    }
                } catch (e: JSONException) {
                    // Unlike code 1, a JSON error here is only printed. The user sees no dialog,
                    // although the loading dialog was already hidden above.
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Logs the failure and hands the same result code and messages to the base activity's
     * onApiFailure.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        Log.d("xxx", " failureMessage failureMessage $failureMessage  error $error ")
                baseActivity!!.onApiFailure(resultCode, failureMessage, error)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Turns the Facebook profile into a login request with result code 4. When the profile object
     * is null, no request is made.
     */
    override fun onFacebookLoginDone(`object`: JSONObject?, response: GraphResponse) {

        var email = ""
        var firstName = ""
        var lastName = ""
        var fb_id = ""
        var photoURL: URL? = null
        baseActivity!!.showCustomDialog("Loading...")

        if (`object` != null) {

            try {
                // optString gives "" for a missing email, but the getString calls throw. One
                // JSONException skips the remaining reads, so those fields stay "" and photoURL
                // stays null.
                email = `object`.optString("email")
                firstName = `object`.getString("first_name")
                lastName = `object`.getString("last_name")
                fb_id = `object`.getString("id")

                  getGenderInfoFromFacebookAndStoreToPref(`object`)

                try {
                    // Builds the Graph picture address from the profile id and asks for a large
                    // 500 by 500 image. A MalformedURLException leaves photoURL null.
                    photoURL =  URL( "https://graph.facebook.com/"  + `object`.getString("id").toString() + "/picture?type=large&redirect=true&width=500&height=500")
                } catch (e: MalformedURLException) {
                    e.printStackTrace()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val  map = HashMap<String, String>()
            map.put("loginType", "fb")
            map.put("deviceType", "Android")
            val instanceIdResult = FirebaseInstanceId.getInstance()
            map.put("deviceToken", instanceIdResult.token.toString())
            map.put("email", email)
            map.put("firstName", firstName)
            map.put("lastName", lastName)
            map.put("fbId", fb_id)
            // When photoURL is null, Kotlin's toString on a nullable value sends the text "null".
            map.put("fbImage", photoURL.toString())
            map.put("timezone",baseActivity!!.getTimeZone())
            // result code 4: Facebook login
            AQueryHelper(this as AQueryResultInterface).hitApiPostMethod("https://service.example/webServices/live/login.php?", map,
                    4)
        }
    }

    override fun onGPlusLoginDone(currentPerson: GoogleSignInAccount?) {

    }

    /**
     * Only records the request. The checkbox is ticked in onResume, where the fragment's view is
     * available.
     */
    override fun onCheckBoxInterface() {
        isValid=true
    }
}

/*
 * Offers friend invitations by Facebook app invite, SMS or email; each card click builds a message
 * from the stored full name and routes it to the matching sender. Views are found and click
 * listeners wired in onCreateView, then fonts, the activity toolbar and a search icon that opens
 * AddFriendSearchFragment are set in onViewCreated. The Facebook invite dialog reports back
 * through a CallbackManager that onActivityResult forwards to. A separate path collects Facebook
 * friend ids from a Graph response into the activity's users_id, posts them with request code 14,
 * and receives the reply in onPostApiSuccess.
 */
package com.welraro.compete2beat.fragment.invitefriends

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphResponse
import com.facebook.share.model.AppInviteContent
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.AppInviteDialog
import com.facebook.share.widget.ShareDialog
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.util.LogManager
import com.welraro.compete2beat.util.SocialLogin

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

class AddFriendsFragment : BaseFragment(), SocialLogin.SocialLoginListener, View.OnClickListener,
    AQueryResultInterface {

    /**
     * This is set only when the invite dialog is shown. onActivityResult dereferences it with !!,
     * so it must exist before any activity result reaches this fragment.
     */
    private var sCallbackManager: CallbackManager? = null
    /**
     * These view references are filled by idinit and stay null until onCreateView runs.
     */
    var tv_facebook: TextView? = null
    var tv_sms: TextView? = null
    var tv_email: TextView? = null
    var tv_invite_via: TextView? = null
    var cv_sms: CardView? = null
    var cv_email:CardView? = null
    var cv_facebook: CardView? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_friends, container, false)
        idinit(view)
        return view
    }

    /**
     * Looks up the three cards and four labels in the freshly inflated view. The !! on the cards
     * means the layout must contain cv_sms, cv_email and cv_facebook, or this throws before the
     * view is returned.
     */
    private fun idinit(view: View?) {
        tv_facebook = view?.findViewById(R.id.tv_facebook)
        tv_sms = view?.findViewById(R.id.tv_sms)
        tv_email = view?.findViewById(R.id.tv_email)
        tv_invite_via = view?.findViewById(R.id.tv_invite_via)
        cv_sms = view?.findViewById(R.id.cv_sms)
        cv_email = view?.findViewById(R.id.cv_email)
        cv_facebook = view?.findViewById(R.id.cv_facebook)

        cv_sms!!.setOnClickListener(this)
        cv_email!!.setOnClickListener(this)
        cv_facebook!!.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        // setFont reads this.view for the WhatsApp label, and that view is only available after
        // onCreateView returns, so the call sits here rather than in idinit.
        setFont()
        setTitle()
        setClick()

    }

    /**
     * Reconfigures the shared MainActivity toolbar: it sets an upper-cased title, hides the Google
     * Fit footer and the add icon, and gives the last icon the search drawable while leaving it
     * invisible.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.invite_friends).toUpperCase())
        (baseActivity as MainActivity).ll_footer_googlefit!!.visibility = View.GONE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add).visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last?.setImageResource(R.drawable.ic_search_bar_)
    }

    /**
     * The listener looks up baseActivity at click time, then swaps in a new
     * AddFriendSearchFragment through MainActivity.replaceFragment.
     */
    private fun setClick() {
        (baseActivity as MainActivity).iv_last!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (baseActivity as MainActivity?)!!.replaceFragment(
                    AddFriendSearchFragment(),
                    false,
                    null
                )
            }

        })
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setFont() {
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_facebook)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_sms)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_email)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_invite_via)
        AppController.instance!!.setProximaNovaASemiSemiBold(view!!.findViewById(R.id.tv_whatsapp))
    }

    /**
     * hideCustomDialog runs for every result code, closing the loader opened by
     * sendFbIdAndGetDatabaseIdFromServer. Only code 14, the tag that method posts with, is
     * examined further.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()

        if (resultCode == 14) {
            LogManager.i(TAG, "onPostApiSuccess - $jsonResponse")
            // A missing or non-boolean success key throws JSONException, which is caught and
            // printed, so parseJsonResponse runs only when success is true.
            try {
                val success = jsonResponse!!.getBoolean("success")
                if (success) {
                    parseJsonResponse(jsonResponse)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    @Throws(JSONException::class)
    private fun parseJsonResponse(jsonResponse: JSONObject?) {
    }


    /**
     * Builds the base message from the stored full name, a space and the localized invitation
     * sentence, then dispatches on the clicked card's id. Any other id does nothing.
     */
    override fun onClick(v: View?) {
        var sharwText =
            prefstore!!.getString(AppConstants.PREF_COMPLETE_NAME) + " " + baseActivity!!.getString(R.string.has_invited_you_to_install_this_amazing_app)
        when (v!!.id) {
            R.id.cv_facebook -> {
                inviteFriendsFromFacebook(sharwText)
            }

            R.id.cv_sms -> {
                sendSMS(sharwText)
            }

            R.id.cv_email -> {
                sendEmail(sharwText)
            }


        }
    }

    /**
     * Wraps the text in a plain-text ACTION_SEND and lets the user pick the target app from a
     * system chooser.
     */
    private fun ShareIntent(shareText : String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, shareText)

        startActivity(Intent.createChooser(share, "Share link using"))
    }

    /**
     * The passed text is replaced by one built from the stored full name and a fixed English
     * sentence, and the app link is formed from the facebook_app_id string resource.
     */
    private fun inviteFriendsFromFacebook(shareText: String) {

        var shareText = shareText
       shareText = prefstore!!.getString(AppConstants.PREF_COMPLETE_NAME) + " has invited you to install Compete2Beat"

        val  appLinkUrl = "https://fb.me/"+getString(R.string.facebook_app_id)
        var previewImageUrl = "http://images.example/app/App_icon1024x1024.png"

        LogManager.i(TAG,"inviteFriendsFromFacebook - shareText is "+shareText.length)

        // When the SDK reports that the invite dialog cannot be shown, nothing happens and no
        // callback manager is created.
        if (AppInviteDialog.canShow()) {

            val content = AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImageUrl)
                .setPromotionDetails(shareText,"123g")
                .build()

            val appInviteDialog = AppInviteDialog(this)
            // A new CallbackManager is made for each invite, replacing any earlier one. It
            // receives the dialog result only through onActivityResult below.
            sCallbackManager = CallbackManager.Factory.create()
            // Handle facebook event
            appInviteDialog.registerCallback(
                sCallbackManager,
                object : FacebookCallback<AppInviteDialog.Result> {

                    // Success and cancel each show a localized toast to the user.
                    override fun onSuccess(result: AppInviteDialog.Result) {

                        // Facebook event on success sent invitation
                        showToast(getString(R.string.invitaion_sent))

                    }

                    override fun onCancel() {
                        showToast(getString(R.string.facebook_cancel_calls))
                    }

                    override fun onError(error: FacebookException) {
                        error.message
                    }
                },
                1001
            )
            appInviteDialog.show(content)
        }

    }

    /**
     * Forwards every activity result to the Facebook callback manager so the invite dialog's
     * onSuccess or onCancel fires.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        sCallbackManager!!.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Appends the invite link to the message, then opens an email composer through an
     * ACTION_SENDTO mailto intent with a fixed subject. If no app can handle it, the
     * ActivityNotFoundException is caught and only printed.
     */
    private fun sendEmail(shareText: String) {
        var shareText = shareText
        shareText = shareText + "https://invite.example/app"

        val intent = Intent(Intent.ACTION_SENDTO);
        intent.data = Uri.parse("mailto:") // only email apps should handle this
        intent.apply {
            type = "text/html"
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_SUBJECT, "Install Application")
            putExtra(Intent.EXTRA_TEXT, shareText)

        }

        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Puts the message plus link in the sms_body extra of an smsto: ACTION_SENDTO intent with no
     * recipient, so the messaging app asks for the number. A missing handler is caught and
     * printed.
     */
    private fun sendSMS(shareText: String) {
        var shareText = shareText
        shareText = shareText + "https://invite.example/app"

        val smsUri : Uri =  Uri.parse("smsto:")
        val smsIntent = Intent(Intent.ACTION_SENDTO,smsUri)

        smsIntent.putExtra("sms_body", shareText)

        try {
            startActivity(smsIntent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the Facebook share dialog in automatic mode with the text as the quote. The content
     * URL is parsed from the text, a newline and the store link joined into one string.
     */
    private fun shareAppLinkViaFacebook(shareText:String) {
        val linkText = "$shareText\n  https://play.google.com/store/apps/details?id=com.welraro.compete2beat"
        val content = ShareLinkContent.Builder()
            .setQuote(shareText)
            .setContentUrl(Uri.parse(linkText))
            .build()
        ShareDialog(baseActivity).show(
            content,
            ShareDialog.Mode.AUTOMATIC
        )
    }

    /**
     * Acts only while a Facebook access token is current: it appends friend ids from the Graph
     * response to users_id, then either posts them or shows an alert.
     */
    override fun onFacebookLoginDone(jsonObject: JSONObject?, response: GraphResponse?) {
        if (AccessToken.getCurrentAccessToken() != null) {
            getFriendsList(response)
            handleResponse()
        }
    }

    /**
     * When users_id is still null or empty after collection, the alert is shown instead of a
     * server request.
     */
    private fun handleResponse() {
        if (baseActivity!!.users_id != null && baseActivity!!.users_id!!.isNotEmpty()) {
            sendFbIdAndGetDatabaseIdFromServer(baseActivity!!.users_id!!)
        } else {
            showPopUp()
        }
    }

    /**
     * Shows a loader that onPostApiSuccess later hides, then posts the ids under the fbIds key
     * with the final character removed. Request code 14 lets onPostApiSuccess recognise the reply.
     */
    private fun sendFbIdAndGetDatabaseIdFromServer(users_id: String?) {
        showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map = HashMap<String, String>()
        map["fbIds"] = removeLastCommaFromString(users_id).toString()
        LogManager.i(TAG, "sendFbIdAndGetDatabaseIdFromServer - sendFbIdAndGetDatabaseIdFromServer url https://api.example/webServices/live/getFbFriends.php")
        LogManager.i(TAG, "sendFbIdAndGetDatabaseIdFromServer - sendFbIdAndGetDatabaseIdFromServer  fbIDs ${removeLastCommaFromString(users_id)}")
        helper.hitApiPostMethod("https://api.example/webServices/live/getFbFriends.php", map, 14)

    }

    /**
     * Drops the last character whatever it is; for example "11,22," becomes "11,22". Null or empty
     * input is returned unchanged.
     */
    fun removeLastCommaFromString(str: String?): String? {
        var str = str
        if (str != null && str.isNotEmpty()) {//check we have at least one char
            str = str.substring(0, str.length - 1)
            LogManager.i(TAG, "removeLastCommaFromString - $str")
        }
        return str
    }

    /**
     * Reads friends.data from the Graph JSON and appends each entry's id plus a comma to the
     * activity's users_id, so friends with ids 11 and 22 add "11,22,". A missing key raises
     * JSONException, which is caught and stops the loop, keeping ids already appended. A null
     * response leaves users_id untouched.
     */
    private fun getFriendsList(response: GraphResponse?) {
        if (response != null) {
            try {

                val jObj = response.jsonObject.getJSONObject("friends")
                val jArray = jObj.getJSONArray("data")

                for (i in 0 until jArray.length()) {
                    val oneUser = jArray.getJSONObject(i)
                    baseActivity!!.users_id = baseActivity!!.users_id + oneUser.getString("id") + ","
                    LogManager.i(TAG,"getFriendsList - User_id${baseActivity!!.users_id}")

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The alert is not cancelable, so the back key does not close it; only the positive button
     * dismisses it, and its handler adds nothing beyond that dismissal.
     */
    private fun showPopUp() {

        AlertDialog.Builder(baseActivity!! as Context)
            .setTitle("Alert")
            .setMessage("Unable to get your facebook friends")
            .setCancelable(false)
            .setPositiveButton(android.R.string.yes,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                    }
                })
            .create().show()
    }

    private fun addFriendsToFirebase(uidOfFriend: String, photoUrl: String) {
    }
    


    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    override fun onGPlusLoginDone(currentPerson: GoogleSignInAccount?) {


    }
}

/*
 * Shows an invitation prompt that lets the user accept or reject either a team invitation or a
 * challenge, with the path picked by module. Creating it plays the host activity's notification
 * sound. A button tap clears the host's dialog-showing flag, shows a loading indicator, posts one
 * of four requests tagged with a result code, and dismisses the dialog without waiting for the
 * reply. The reply reaches onPostApiSuccess, which matches the code, shows a toast and sends a
 * local refresh broadcast, then hides the loading indicator. All user-facing effects go through
 * the host BaseActivity held in context.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DialogTeamInvitation : Dialog, AQueryResultInterface, DialogInterface.OnDismissListener {

    /**
     * The host activity supplies the sound, the loading indicator, toasts, preferences, the team
     * update and the failure handling; this class never shows feedback through its own views after
     * dismissal.
     */
    private val context: BaseActivity

    /**
     * Click handlers send every value other than MODULE_TEAM down the challenge path, but setText
     * fills the views only for MODULE_TEAM or MODULE_CHALLENGE and leaves them untouched for any
     * other value.
     */
    val module: String
    private val challengeId: String
    /**
     * Sent to the server under the key otherTeamId in both challenge requests.
     */
    private val otherUserId: String
    private var otherUserNamem: String? = null
    private val teamId: String
    private val teamName: String
    private val msg: String
    private val teamImage: String

    var tv_join_team: TextView? = null
    var tv_reject_invitation: TextView? = null
    var tv_team_name: TextView? = null
    var tv_msg: TextView? = null

    var civ_profile: ImageView? = null

    /**
     * The sound plays here, when the object is built, not when show() is called.
     */
    constructor(context: BaseActivity, teamId: String, teamName: String, otherUserId: String, otherUserNamem: String?, module: String, challengeId: String, msg: String, teamImage: String) : super(context) {
        this.context = context
        this.teamId = teamId
        this.teamName = teamName
        this.otherUserId = otherUserId
        this.challengeId = challengeId
        this.msg = msg
        this.teamImage = teamImage
        this.module = module
        context.playNotificationSound()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestFeature has to run before setContentView, or Android throws when the content is
        // already set.
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_team_invitation)

        tv_join_team = findViewById(R.id.tv_join_team) as TextView
        tv_reject_invitation = findViewById(R.id.tv_reject_invitation) as TextView
        tv_team_name = findViewById(R.id.tv_team_name) as TextView
        tv_msg = findViewById(R.id.tv_msg) as TextView

        civ_profile = findViewById(R.id.civ_profile) as ImageView

        // A tap runs one request and closes the dialog, so a second tap cannot send a duplicate
        // request through this button.
        tv_join_team!!.setOnClickListener {
            context.setDialogShowing(false)

            if (module == AppConstants.MODULE_TEAM) {
                hitApiToJoinTeam()

            } else {
                hitApiToJoinChallenge()
            }
        }
        tv_reject_invitation!!.setOnClickListener {
            context.setDialogShowing(false)
            if (module == AppConstants.MODULE_TEAM) hitApiToRejectTeamInvite() else hitApiToRejectChallengeInvite()
        }
        // Registering itself means any dismissal, including back press or the dismiss() inside
        // each request method, also clears the host's flag.
        setOnDismissListener(this)
        dialogView()

        setFont()
        setText()
    }

    private fun setText() {
        if (module == AppConstants.MODULE_TEAM) {
            // Both branches build the same team image path from teamId and teamImage, show a
            // placeholder while loading, and crop to a square whose side is the chekin_height
            // dimension converted to whole pixels.
            val url = "https://backend.example/webServices/live/teamImages/" + teamId + "/" + teamImage
            val image_hieght = context.resources.getDimension(R.dimen.chekin_height).toInt()
            Picasso.with(context).load(url).placeholder(R.mipmap.user_ic).resize(image_hieght, (image_hieght)).centerCrop().into(civ_profile)

            tv_team_name!!.setText(msg)
            // The team name is appended straight after the string resource, with no separator
            // added here.
            tv_msg!!.setText(context.getString(R.string.do_you_wish_to_join_the).toString() + teamName)

        } else if (module == AppConstants.MODULE_CHALLENGE) {
            val url = "https://backend.example/webServices/live/teamImages/" + teamId + "/" + teamImage
            val image_hieght = context.resources.getDimension(R.dimen.chekin_height).toInt()
            Picasso.with(context).load(url).placeholder(R.mipmap.user_ic).resize(image_hieght, (image_hieght)).centerCrop().into(civ_profile)

            tv_team_name!!.setText(msg)
            tv_msg!!.setText(R.string.do_you_accept_this_challenge_lets_game_begin)
        }

    }

    /**
     * Makes the window background transparent and anchors it to the bottom, then stretches it to
     * match the parent in both width and height.
     */
    private fun dialogView() {
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }
        // Runs after the null check rather than inside it, so it needs the window to exist.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(tv_join_team)
        AppController.getInstance()!!.setUbuntuRegularText(tv_reject_invitation)
        AppController.getInstance()!!.setUbuntuRegularText(tv_team_name)
        AppController.getInstance()!!.setUbuntuLightText(tv_msg)
    }

    /**
     * Posts challengeId and otherTeamId with result code 49, which onPostApiSuccess treats as an
     * accepted challenge.
     */
    private fun hitApiToJoinChallenge() {
        context.showCustomDialog("Loading...")
        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, String>()
        params.put("challengeId", challengeId)
        params.put("otherTeamId", otherUserId)
        aQueryHelper.hitApiPostMethod("https://backend.example/webServices/live/acceptChallenge.php?", params, 49)
        dismiss()

    }

    /**
     * Uses the user id stored in the host's preferences together with teamId, and tags the request
     * with code 36.
     */
    private fun hitApiToJoinTeam() {
        context.showCustomDialog("Loading...")
        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, String>()
        params.put("userId", context.prefstore!!.getString(AppConstants.PREF_USER_ID))
        params.put("teamId", teamId)

        LogManager.e("parm", params.toString())
        aQueryHelper.hitApiPostMethod("https://backend.example/webServices/live/joinTeam.php?", params, 36)
        dismiss()

    }

    /**
     * Same parameters as the accept call, but sent to the reject endpoint with code 50.
     */
    private fun hitApiToRejectChallengeInvite() {
        context.showCustomDialog("Loading...")
        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, String>()
        params.put("challengeId", challengeId)
        params.put("otherTeamId", otherUserId)
        aQueryHelper.hitApiPostMethod("https://backend.example/webServices/live/rejectChallenge.php?", params, 50)
        dismiss()

    }

    /**
     * Same parameters as the join call, tagged with code 37 for the rejection branch.
     */
    private fun hitApiToRejectTeamInvite() {
        context.showCustomDialog("Loading...")
        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, String>()
        params.put("userId", context.prefstore!!.getString(AppConstants.PREF_USER_ID))
        params.put("teamId", teamId)
        aQueryHelper.hitApiPostMethod("https://backend.example/webServices/live/rejectTeamJoin.php?", params, 37)
        dismiss()

    }

    /**
     * Each branch reads "success"; a missing key or non-boolean value throws JSONException, which
     * is only printed, so no toast appears. hideCustomDialog runs after every branch, even for an
     * unmatched code.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        if (resultCode == 36) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(context.getString(R.string.you_have_joined_team_successfully))
                    // Only a successful join updates the host's team membership; the reject and
                    // challenge branches only toast and broadcast.
                    context.addUserToTeam(teamId)
                    initiateBroadCast(AppConstants.MODULE_TEAM)
                } else {
                    // On a failed join, a response carrying "data" goes to showPaymentInfo instead
                    // of a toast. For example, {"success":false,"data":{...}} shows the payment
                    // info, while {"success":false,"error":"x"} toasts "x".
                    if (jsonResponse.has("data")) {
                        context.showPaymentInfo(jsonResponse)
                    } else {
                        context.showToast(jsonResponse.getString("error"))
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 37) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(context.getString(R.string.team_invite_is_rejected))
                    initiateBroadCast(AppConstants.MODULE_TEAM)
                } else {
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 49) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(context.getString(R.string.you_have_joined_challenge_successfully))
                    initiateBroadCast(AppConstants.MODULE_CHALLENGE)

                } else {
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 50) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(context.getString(R.string.challenge_invitation_is_rejected))
                    initiateBroadCast(AppConstants.MODULE_CHALLENGE)

                } else {
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        context.hideCustomDialog()
    }

    /**
     * MODULE_TEAM puts 1 under NOTIFICATION_MODULE and any other value puts 26, so listeners can
     * tell which screen to refresh.
     */
    private fun initiateBroadCast(module_type: String) {
        var bundle = Bundle();
        if (module_type == AppConstants.MODULE_TEAM) {
            bundle.putInt(AppConstants.NOTIFICATION_MODULE, 1);
        } else {
            bundle.putInt(AppConstants.NOTIFICATION_MODULE, 26);
        }
        sendBroadCastToRefreshScreen(context, bundle)

    }

    /**
     * Failures are passed to the host unchanged; this method does not call hideCustomDialog
     * itself.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.onApiFailure(resultCode, failureMessage, error)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        context.setDialogShowing(false)
    }

    /**
     * This dialog sends only POST requests, so the GET callbacks have nothing to handle.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    companion object {

        /**
         * Sends a local broadcast with the DISPLAY_SCREEN_REFRESH action and copies the given
         * extras onto it. A null context or bundle throws at the !! checks before anything is
         * sent.
         */
        fun sendBroadCastToRefreshScreen(context: Context?, extras: Bundle?) {
            val localBroadcastManager: LocalBroadcastManager
            val intent = Intent(AppConstants.DISPLAY_SCREEN_REFRESH)
            intent.putExtras(extras!!)
            localBroadcastManager = LocalBroadcastManager.getInstance(context!!)
            localBroadcastManager.sendBroadcast(intent)
        }
    }
}

/*
 * Shows a full-screen, bottom-anchored dialog where the user enters a weight, posts it to a
 * weight-logging endpoint, and then sends the user on according to the challenge type, the origin
 * and the goal settings. The submit button checks the network and the input, then
 * hitApiToSaveWeight sends a request tagged 22. AQueryHelper reports back through
 * onPostApiSuccess, which switches on that tag. A successful save opens an unlock, goal,
 * device-sync or join dialog, accepts an invite (tag 72) or replaces the fragment. The dialog also
 * implements the goal-type and join-team callbacks; a join callback sends a request tagged 71.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.GoalTypeInterface
import com.welraro.compete2beat.interfaces.InviteAcceptDecline
import com.welraro.compete2beat.interfaces.JoinTeamInterface

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The challenge string is sent as the challengeId field. type chooses the success branch
 * ("invites", "public", "live" or anything else). from is compared with "notifaction", "live" and
 * "ActiveChallenge". goalType and challengeCategory are matched as strings such as "1", "2" and
 * "3".
 */
class DialogWeight(private val context: BaseActivity, private val challenge: String, var type: String, private val inviteInterface: InviteAcceptDecline?, var from: String, var goalType:String, var challengeCategory:String) : Dialog(context),AQueryResultInterface ,JoinTeamInterface,GoalTypeInterface{
    var etWeight: TextView? = null
    var bt_continue: Button? = null
    var ivCancel: ImageView? = null
    /**
     * Holds the UnlockChallenge opened after a save for "invites". The null checks stop a second
     * success response from opening another one for the life of this dialog.
     */
    private var diloagExit: UnlockChallenge? = null

    var tv_title: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, because Android throws once content has
        // been set.
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_weight)

        bt_continue = findViewById(R.id.bt_weight_Submit)
        etWeight = findViewById(R.id.etWeight)
        ivCancel = findViewById(R.id.ivCancel)

        // A stored unit of 1 labels the field KG, and any other value labels it LBS. Only the
        // label changes; the weight is sent exactly as typed.
        if (context.prefstore!!.getInt("selectedWeightUnit")==1){
            findViewById<EditText>(R.id.et_current_weight_unit).setText("KG")
        }else{
            findViewById<EditText>(R.id.et_current_weight_unit).setText("LBS")

        }

        // When offline, the network error is shown without running validation. When online, an
        // empty field stops the request.
        bt_continue!!.setOnClickListener {
            if (context.isNetworkConnected) {
                if (validation()) {
                    hitApiToSaveWeight()
                }
            } else {
                context.showNetworkError()
            }
        }
        // Coming from "notifaction", cancel only dismisses. From "live" it reopens the join
        // dialog, and from "ActiveChallenge" it swaps to the active challenge detail screen. Any
        // other origin just dismisses. dismiss always runs last.
        ivCancel?.setOnClickListener {
            if (from != "notifaction"){
                if (from=="live"){
                    DialogJoinChallenge(context, 0, this, goalType.toString(), challengeCategory.toString(), challenge).show()
                }else if (from=="ActiveChallenge"){
                    (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                }
            }
            dismiss()
        }

        dialogView()
        setFont()
        setText()
    }

    /**
     * The transparent background lets the layout's own shape show through. The attributes are
     * read, widened to match the parent in both directions and assigned back, because the window
     * applies them only on reassignment.
     */
    private fun dialogView() {
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(0))
            window!!.setGravity(Gravity.BOTTOM)
        }
        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = params
    }

    private fun setText() {

    }

    /**
     * Sets typefaces through the shared AppController instance: regular for the title and weight
     * views, bold for the submit button.
     */
    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaARegularText(tv_title)
        AppController.getInstance()!!.setProximaNovaARegularText(etWeight)

        AppController.getInstance()!!.setProximaNovaABoldText(bt_continue)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }


    /**
     * The loading indicator is hidden first, whatever the outcome, and then the response is routed
     * by the request tag given at send time.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        when (resultCode) {
            // For tag 22, a success toast is followed by routing. Example: type "public", from
            // "notifaction", goalType "3" and category "1" opens DialogGoal with the challenge id.
            // The same pair from another origin opens it with an empty id. goalType "1" with
            // category "2" offers device sync only when the connected-device preference is neither
            // 1 nor 2. Other pairs accept the invite from a notification, or call OnAccept
            // otherwise.
            22 -> try {
                if (jsonResponse!!.getBoolean("success")) {
                    showToast(jsonResponse.getString("msg"))
                    if (type == "invites"){
                        if (from == "notifaction"){
                            if (diloagExit == null) {
                                diloagExit = UnlockChallenge(context, challenge, "invites", 0, inviteInterface, null, null, "notifaction", goalType, challengeCategory)
                                diloagExit!!.setCancelable(true)
                                diloagExit!!.show()
                            }
                        }else{
                            if (diloagExit == null) {
                                diloagExit = UnlockChallenge(context, challenge, "invites", 0, inviteInterface, null, null, "", goalType, challengeCategory)
                                diloagExit!!.setCancelable(true)
                                diloagExit!!.show()
                            }
                        }
                    }else if (type == "public"){
                        if (from == "notifaction"){
                            if (goalType == "3" && challengeCategory=="1"){
                                val goal = DialogGoal(context, this, challenge, "")
                                goal.setCancelable(true)
                                goal.setCanceledOnTouchOutside(true)
                                goal.show()
                            }else if (goalType == "1" && challengeCategory=="2"){
                                // Offer device sync only when no device (1 or 2) is connected
                                if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) ==2  || context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)==1){

                                }else{
                                    val device = DialogSycnDevice(context, this, challenge, "", inviteInterface, null, from,0)
                                    device.setCancelable(true)
                                    device.setCanceledOnTouchOutside(true)
                                    device.show()
                                }
                            }else{
                                acceptInvite()
                            }
                        }else{
                            if (goalType == "3" && challengeCategory=="1"){
                                val goal = DialogGoal(context, this, "", "")
                                goal.setCancelable(true)
                                goal.setCanceledOnTouchOutside(true)
                                goal.show()
                            }else if (goalType == "1" && challengeCategory=="2"){
                                if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) ==2  || context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)==1){

                                }else{
                                    val device = DialogSycnDevice(context, this, challenge, "", inviteInterface, null,from,0)
                                    device.setCancelable(true)
                                    device.setCanceledOnTouchOutside(true)
                                    device.show()
                                }
                            }else{

                                inviteInterface!!.OnAccept(0,"", "")
                            }
                        }
                    }else if (type == "live"){
                        DialogJoinChallenge(context, 0, this, goalType, challengeCategory, challenge).show()
                    }else{
                        // This covers every type other than "invites", "public" and "live". It
                        // uses the same device check as the public branch, or else navigates to
                        // the active challenge details.
                        if (goalType == "1" && challengeCategory=="2"){
                            if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) ==2  || context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED)==1){

                            }else{
                                val device = DialogSycnDevice(context, this, challenge, "", inviteInterface, null, from, 0)
                                device.setCancelable(true)
                                device.setCanceledOnTouchOutside(true)
                                device.show()
                            }

                        }else{
                            (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                        }

                    }

                } else {
                    showToast(jsonResponse.getString("error"))
                }
                // Runs after either the success or the error toast. A JSONException skips it, so
                // the dialog stays open.
                dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // Tag 71 is the join request sent by hitApiToUnlockChallenge.
            71 -> handleUnlockResponse(jsonResponse)

            // Tag 72 is the invite acceptance. Its response only produces a toast, with no
            // navigation.
            72 -> {
                context.hideCustomDialog()
                try {
                    if (jsonResponse!!.getBoolean("success")) {
                        context.showToast(jsonResponse.getString("msg"))
                    } else {
                        context.showToast(jsonResponse.getString("error"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
        TODO("Not yet implemented")
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Only an empty string is rejected. Spaces or non-numeric text pass and are sent unchanged.
     */
    private fun validation(): Boolean {
        if (etWeight!!.text.toString() == "") {
            context.showToast(context.resources.getString(R.string.please_enter_your_weight))
            return false
        }


        return true
    }
     /**
      * A thin wrapper so toasts from this dialog go through the host activity.
      */
     fun showToast(msg:String){
        context.showToast(msg)
    }

    /**
     * The date is formatted as MM/dd/yyyy from the current calendar time, then converted to
     * yyyy-MM-dd for the request. teamId is always sent empty, and the request is tagged 22.
     */
    private fun hitApiToSaveWeight() {

        val d = Calendar.getInstance().time
        val currentDate = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(d)

        val currentTime = context.currentDateWithTime
        context.changeDateFormat(currentTime,"yyyy-MM-dd HH:mm:ss","HH:mm:ss")

            context.showCustomDialog("Loading...")

        val map = HashMap<String, Any>()
        map["userId"] = AppController.getInstance()!!.userID
        map["teamId"] = ""
        map["weight"] = etWeight!!.text.toString()
        map["date"] = context.changeDateFormat(currentDate,"MM/dd/yyyy","yyyy-MM-dd")


            val aQueryHelper = AQueryHelper(this)
            aQueryHelper.hitApiPostMethod("https://app.example/webServices/live/logWeight.php?", map, 22)


    }

    /**
     * The goal field is added only when non-empty, so the server sees no goal key at all for an
     * empty goal. The user id comes from preferences rather than from AppController. The request
     * is tagged 71.
     */
    private fun hitApiToUnlockChallenge(password: String, goal: String) {
            context.showCustomDialog("Loading...")
            val map = HashMap<String, Any>()
            map.put("userId", context.prefstore!!.getString(AppConstants.PREF_USER_ID).toString())
            map.put("challengeId", challenge)
            map.put("invitePassword", password)
        if (goal != "")
            map.put("goal", goal)
            val aQueryHelper = AQueryHelper(this)
            aQueryHelper.hitApiPostMethod("https://app.example/webServices/live/joinChallenge.php", map, 71)
    }

    /**
     * Both outcomes dismiss the dialog, but only success navigates to the active challenge detail
     * screen. This requires the host to be a MainActivity, or the cast throws.
     */
    private fun handleUnlockResponse(jsonResponse: JSONObject?){
        try {
            context.hideCustomDialog()
            if (jsonResponse!!.getBoolean("success")) {
                context.showToast(jsonResponse.getString("msg"))
                (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)
                dismiss()
            } else {
                context.showToast(jsonResponse.getString("error"))
                dismiss()
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
    /**
     * Accepts the challenge invite for the stored member id, with an empty password and goal. It
     * is called from the tag 22 handler just before that handler dismisses this dialog.
     */
    private fun acceptInvite() {
        context.showCustomDialog("Loading...")
        val aQueryHelper = AQueryHelper(this)
        val map = HashMap<String, Any>()
        map["challengeId"] = challenge
        map["memberId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        map["invitePassword"] = ""
        map["goal"] = ""
        aQueryHelper.hitApiPostMethod("https://app.example/webServices/live/acceptChallengeInvitation.php", map, 72)
    }
    /**
     * Forwards the chosen goal to the invite listener with position 0 and an empty second
     * argument. inviteInterface must be non-null here.
     */
    override fun onClickGoalType(goal: String) {
        inviteInterface!!.OnAccept(0,"", goal)
    }

    /**
     * Ignores the position, password and challengeId it receives. It joins this dialog's own
     * challenge with an empty password and the given goal.
     */
    override fun OnJoinTeam(position: Int, goal: String, password: String, challengeId: String) {
        hitApiToUnlockChallenge("", goal)
    }

}

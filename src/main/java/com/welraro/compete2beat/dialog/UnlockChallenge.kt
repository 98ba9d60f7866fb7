/*
 * Collects a challenge password and runs one of several request chains, chosen by where the dialog
 * was opened from (from), whether it handles an invite (type), the goal type and the challenge
 * category. Requests go through AQueryHelper with this dialog as the callback, and each carries a
 * result code (71, 72, 86, 89, 91) that onPostApiSuccess or onGetApiSuccess switches on to pick
 * the next step. A chain runs password check (89), accept (72) or join (71), then a steps log (91)
 * or weight log (86), and ends in DialogWeight, DialogSycnDevice, a fragment change or an OnAccept
 * callback. The stored USER_DEVICE_CONNTED value 1 or 2, against any other value, chooses between
 * these paths. Later callbacks read etPassword again, so its text must stay in place until the
 * chain ends.
 */
package com.welraro.compete2beat.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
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
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.GoalTypeInterface
import com.welraro.compete2beat.interfaces.InviteAcceptDecline
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.InviteModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The dialog implements AQueryResultInterface to receive every response it requests, and
 * GoalTypeInterface so DialogGoal can return the chosen goal through onClickGoalType. Paths that
 * call inviteInterface.OnAccept also dereference team_position with !!, so callers taking those
 * paths must pass both. joinTeamInterface is only handed on to DialogSycnDevice.
 */
class UnlockChallenge(
    private val context: BaseActivity,
    private val challenge: String,
    var type: String,
    private val team_position: Int?,
    private val inviteInterface: InviteAcceptDecline?,
    private val joinTeamInterface: JoinTeamInterface?,
    var inviteModelArrayList: ArrayList<InviteModel>?,
    var from: String,
    var goalType: String,
    var challengeCategory: String
) : Dialog(context),AQueryResultInterface,GoalTypeInterface {

    /**
     * Assigned in onCreate and read with !! by the click handlers and by later API callbacks, so
     * no callback may arrive before onCreate has run.
     */
    var etPassword: EditText? = null
    var tv_title: TextView? = null
    var bt_continue: Button? = null
    var show_pass_btn: ImageView? = null
    /**
     * Holds the most recently shown DialogWeight. Each time one is shown, a new instance replaces
     * the old one.
     */
    private var dialogDialogWeight: DialogWeight? = null
    private var dialogInviteJion: DialogInviteJion? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, or Android throws when the feature is
        // requested.
        this.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // FLAG_NOT_TOUCH_MODAL passes touches that fall outside this window to the windows behind
        // it.
        this.window!!.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )
        setContentView(R.layout.dialog_unlock_challenge)
        bt_continue = findViewById<Button>(R.id.bt_continue)
        etPassword = findViewById<EditText>(R.id.etPassword)
        show_pass_btn = findViewById<ImageView>(R.id.imgEyeCurrentPassword)
        val cancel = findViewById<ImageView>(R.id.cancel)
        cancel.setOnClickListener {
            dismiss()

        }

        // Toggles whether the password field shows its text, using the helper on the host
        // activity.
        show_pass_btn!!.setOnClickListener {
            context.ShowHidePass(show_pass_btn!!,etPassword!!)
        }
        val btSubmit = findViewById<Button>(R.id.btSubmit)
        // Nothing is sent while offline, and validation stops at an empty password. After that,
        // the branches below depend on from, type, goalType and challengeCategory.
        btSubmit.setOnClickListener { view ->
            if (context.isNetworkConnected()) {

                if (validation()) {
                    // Opened from a notification. Invites are either verified first or accepted
                    // directly; other cases join at once.
                    if (from == "notifaction") {
                        if (type == "invites") {

                           // Goal type 3 in category 1 needs a goal from the user. This dialog
                           // closes, and DialogGoal reports the choice back through
                           // onClickGoalType.
                           if (goalType == "3" && challengeCategory =="1"){
                                dismiss()
                                val dialogGoal = DialogGoal(
                                    context,
                                    this@UnlockChallenge,
                                    this@UnlockChallenge.challenge,
                                    etPassword!!.text.toString().trim(),
                                )
                                dialogGoal.setCancelable(true)
                                dialogGoal.setCanceledOnTouchOutside(true)
                                dialogGoal.show()
                            }
                            else if (goalType == "3" && challengeCategory =="1"){
                                dismiss()

                                val dialogGoal = DialogGoal(
                                    context,
                                    this@UnlockChallenge,
                                    "",
                                    ""
                                )
                                dialogGoal.setCancelable(true)
                                dialogGoal.setCanceledOnTouchOutside(true)
                                dialogGoal.show()

                            }
                            else if (goalType == "4" || (goalType == "5" && challengeCategory =="2")) {
                                // For step-style goals the stored device state matters here.
                                // Values 2 and 1 verify the password first (code 89), which then
                                // leads to acceptInvite in handleUnlockjpinResponse. Any other
                                // value, for example 0, accepts the invite straight away with the
                                // typed password.
                                if (context.prefstore!!.getInt(
                                        AppConstants.USER_DEVICE_CONNTED
                                    ) == 2
                                ) {
                                    hitApiToUnlock(
                                        etPassword!!.text.toString().trim(),
                                        this@UnlockChallenge.challenge
                                    )
                                } else if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
                                    hitApiToUnlock(
                                        etPassword!!.text.toString().trim(),
                                        this@UnlockChallenge.challenge
                                    )
                                } else {
                                    acceptInvite()
                                }
                            }

                            else {
                                // Other goal types verify the password first. The 89 handler then
                                // accepts the invite because from is "notifaction".
                                hitApiToUnlock(etPassword!!.text.toString().trim(),challenge)
                            }
                        }
                         else {
                            // A non-invite notification joins the challenge directly, without a
                            // goal parameter.
                            hitApiToUnlockChallenge(etPassword!!.text.toString().trim(), "")
                        }
                    }
                    else {
                        // Not from a notification. Invites of step-style goals accept at once, and
                        // all others verify first and then report through OnAccept.
                        if (type == "invites") {
                            if (goalType == "3" && challengeCategory =="1"){
                                dismiss()
                                val dialogGoal = DialogGoal(
                                    context,
                                    this@UnlockChallenge,
                                    "",
                                    ""
                                )
                                dialogGoal.setCancelable(true)
                                dialogGoal.setCanceledOnTouchOutside(true)
                                dialogGoal.show()

                            }
                            else if (goalType == "4" || (goalType == "5" && challengeCategory =="2")) {
                                acceptInvite()
                            } else {
                                hitApiToUnlock(
                                    etPassword!!.text.toString().trim(),
                                    this@UnlockChallenge.challenge
                                )
                            }

                        }
                        else {
                            // Not an invite and not from a notification. The goal-selection case
                            // mirrors the invite branch, and the rest join by code 71.
                            if (goalType == "3" && challengeCategory =="1"){
                                dismiss()


                                val dialogGoal = DialogGoal(
                                    context,
                                    this@UnlockChallenge,
                                    "",
                                    ""
                                )
                                dialogGoal.setCancelable(true)
                                dialogGoal.setCanceledOnTouchOutside(true)
                                dialogGoal.show()

                            }
                           else if (goalType == "4" || (goalType == "5" && challengeCategory =="2")) {

                                // Values 2 and 1 join directly. Any other device state goes to
                                // acceptInvite, whose code 72 handler may then fetch the steps
                                // log.
                                if (context.prefstore!!.getInt(
                                        AppConstants.USER_DEVICE_CONNTED
                                    ) == 2
                                ) {
                                    hitApiToUnlockChallenge(etPassword!!.text.toString().trim(), "")
                                } else if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
                                    hitApiToUnlockChallenge(etPassword!!.text.toString().trim(), "")
                                } else {
                                    acceptInvite()
                                }

                            }
                            else {
                                hitApiToUnlockChallenge(
                                    etPassword!!.text.toString().trim(),
                                    ""
                                )
                            }
                        }
                    }


                }
            } else {
                // When offline, an error is shown and the dialog stays open so the user can retry.
                context.showNetworkError()
            }
        }
        // Window layout and fonts are applied after setContentView, because both need the inflated
        // views and window attributes. setText currently does nothing.
        dialogView()
        setFont()
        setText()
    }

    private fun dialogView() {
        // The background is made transparent so the layout's own shape shows, and the dialog sits
        // at the bottom of the screen.
        if (this.window != null) {
            this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            this.window!!.setGravity(Gravity.BOTTOM)
        }
        // Widening the window to MATCH_PARENT in both directions makes it cover the screen;
        // together with the bottom gravity, the layout decides where the content appears.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    private fun setText() {

    }

    private fun setFont() {
        // Each `as` cast throws if the id is missing from dialog_unlock_challenge. btSubmit is a
        // Button, which is a TextView subclass, so the bold-font setter accepts it.
        AppController.getInstance()!!
            .setProximaNovaABoldText(findViewById<TextView>(R.id.tvTitle) as TextView)
        AppController.getInstance()!!
            .setProximaNovaABoldText(findViewById<TextView>(R.id.tvText) as TextView)
        AppController.getInstance()!!
            .setProximaNovaARegularText(findViewById<TextView>(R.id.tvPassword) as TextView)
        AppController.getInstance()!!
            .setProximaNovaABoldText(findViewById<TextView>(R.id.btSubmit) as Button)

    }

    /**
     * Handles the GET responses: 86 is the weight log from getWeightLog, and 91 is the steps log
     * from hitApiTogetDailyActivityStepsLog. The loading indicator is hidden first in every case.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        if (resultCode == 86){


            try {
                // If success is true, parseCurrentChallengeListFromJson decides the next step. If
                // it is false, a non-cancelable DialogWeight is shown, the same outcome as an
                // empty data array.
                if (jsonResponse!!.getBoolean("success")) {

                    parseCurrentChallengeListFromJson(jsonResponse)
                }
                else{
                    // The notification path passes "notifaction" and empty goal fields. The other
                    // path passes the current goalType and challengeCategory on to DialogWeight.
                    if(from=="notifaction")
                    {
                        dialogDialogWeight = DialogWeight(
                            context,
                            "a",
                            "asasa",
                            inviteInterface,
                            "notifaction","",""

                        )

                        dialogDialogWeight!!.setCancelable(false)
                        dialogDialogWeight!!.show()
                    }
                    else{
                        dialogDialogWeight = DialogWeight(
                            context,
                            "a",
                            "asasa",
                            inviteInterface,
                            "",
                            goalType,challengeCategory
                        )

                        dialogDialogWeight!!.setCancelable(false)
                        dialogDialogWeight!!.show()


                    }

                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else if(resultCode==91){
            // The dialog is dismissed before branching. The etPassword field still refers to its
            // EditText, so the reads below get the typed text.
            dismiss()

            // A code of 200 continues the invite or join flow. Any other code opens
            // DialogSycnDevice instead.
            if (jsonResponse!!.getInt("code") == 200) {
                if (from == "notifaction") {
                    // Notification invites are accepted now (code 72). Notification non-invites
                    // join the challenge (code 71) with no goal.
                    if (type == "invites") {
                        acceptInvite()
                    }
                    else {
                        hitApiToUnlockChallenge(etPassword!!.text.toString().trim(),"")
                    }

                }
                else{
                    if (type == "invites") {
                        // Hands the team position and trimmed password to the caller's invite
                        // handler, with an empty goal.
                        inviteInterface!!.OnAccept(
                            team_position!!,
                            "" + etPassword!!.text.toString().trim(),""
                        )
                    } else {
                        (context as MainActivity).replaceFragment(
                            ActiveChallengeDetailFragment(),
                            false, null
                        )
                    }
                }

            }

            else {

                // DialogSycnDevice receives inviteInterface when there is one, and otherwise
                // joinTeamInterface. In both calls the password text is passed untrimmed, unlike
                // the other requests.
                if (inviteInterface != null){
                    val dialogSycnDevice = DialogSycnDevice(
                        context,
                        this,
                        challenge,
                        etPassword!!.text.toString(),
                        inviteInterface,
                        null,
                        from,
                        0,
                    )

                    dialogSycnDevice.setCancelable(true)
                    dialogSycnDevice.setCanceledOnTouchOutside(true)
                    dialogSycnDevice.show()
                }
                else{
                    val dialogSycnDevice = DialogSycnDevice(
                        context,
                        this,
                        challenge,
                        etPassword!!.text.toString(),
                        null,
                        joinTeamInterface,
                        from,
                        0,
                    )

                    dialogSycnDevice.setCancelable(true)
                    dialogSycnDevice.setCanceledOnTouchOutside(true)
                    dialogSycnDevice.show()
                }


            }
        }


    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
        TODO("Not yet implemented")
    }

    /**
     * Dispatches POST responses by the code given when each request was sent: 71 from
     * hitApiToUnlockChallenge, 89 from hitApiToUnlock, 72 from acceptInvite.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        when (resultCode) {
            71 -> handleUnlockResponse(jsonResponse)
            89 -> handleUnlockjpinResponse(jsonResponse)
            72 -> {
                context.hideCustomDialog()
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(jsonResponse.getString("msg"))

                    // && binds tighter than ||, so this reads as goalType "4" or (goalType "5" and
                    // category "2"), the same test used elsewhere. For example, goalType "5" with
                    // category "1" is false.
                    if(goalType =="4" ||goalType =="5" && challengeCategory =="2" ){
                        // Invites go to the active challenge list. Other cases fetch today's steps
                        // log, which continues in onGetApiSuccess under code 91.
                        if(type=="invites"){
                            (context as MainActivity).replaceFragment(ActiveChallengeFragment(),false, null)
                        }else{
                            hitApiTogetDailyActivityStepsLog()

                        }
                    }


                    // Dismissed on every successful accept, including when the steps-log request
                    // has just been sent.
                    dismiss()
                } else {
                    // On failure the server's error text is shown and the dialog stays open.
                    context.showToast(jsonResponse.getString("error"))
                }
            }
        }
    }
    /**
     * Formats today as MM/dd/yyyy in the default locale, then converts it to yyyy-MM-dd with the
     * activity's changeDateFormat before adding it to the query. When offline it returns without a
     * message or a loading indicator.
     */
    fun hitApiTogetDailyActivityStepsLog() {

        if (context.isNetworkConnected()) {
            context.showCustomDialog("Loading...")
            val c = Calendar.getInstance()
            val Date = c.time
            @SuppressLint("SimpleDateFormat") val df = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            val date: String = df.format(Date)
            val url =
                "https://backend.example/webServices/live/getDailyActivityStepsLog.php" + "?userId=" + context!!.prefstore!!.getString(
                    AppConstants.PREF_USER_ID) + "&" + "date" + "=" +context!!.changeDateFormat(date,"MM/dd/yyyy","yyyy-MM-dd")

            // Passing this as the callback routes the response to onGetApiSuccess with code 91, or
            // to onApiFailure.
            val task = AQueryHelper(this)
            task.hitApiGetMethod(url, 91)
        }

    }

    /**
     * Every failed request ends here. The loading indicator is hidden, and the error argument is
     * shown rather than failureMessage.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.hideCustomDialog()
        context.showToast(error)
    }


    /**
     * Joins the challenge for the stored user with the given password. The goal key is sent only
     * when goal is non-empty, so callers passing "" omit it, and a goal from DialogGoal is
     * included. The result arrives under code 71.
     */
    private fun hitApiToUnlockChallenge(invitePassword: String,goal:String) {
        context.showCustomDialog("Loading...")

        val params = HashMap<String, String>()
        params["userId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID).toString()
        params["challengeId"] = this.challenge
        params["invitePassword"] =
            invitePassword
        if (goal != ""){
            params["goal"] =
                goal
        }
        val aQueryHelper = AQueryHelper(this)
        aQueryHelper.hitApiPostMethod(
            "https://backend.example/webServices/live/joinChallenge.php",
            params,
            71
        )
    }

    /**
     * Sends only the challenge id and password to verify them, with no user id. The parameter
     * shadows the challenge field, though every caller passes that field. The result arrives under
     * code 89.
     */
    private fun hitApiToUnlock(invitePassword: String, challenge: String) {
        context.showCustomDialog("Loading...")

        val params = HashMap<String, String>()
        params["challengeId"] = challenge
        params["invitePassword"] = invitePassword
        val aQueryHelper = AQueryHelper(this)
        aQueryHelper.hitApiPostMethod(
            "https://backend.example/webServices/live/verifyChallegePassword.php",
            params,
            89
        )
    }

    /**
     * Handles the join result (71). On success, step-style goals open the challenge detail when
     * the device state is 1 or 2, and otherwise fetch the steps log; all other goal types fetch
     * the weight log (86). The dialog then closes.
     */
    private fun handleUnlockResponse(jsonResponse: JSONObject?) {
        try {
            context.hideCustomDialog()
            if (jsonResponse!!.getBoolean("success")) {
                context.showToast(jsonResponse.getString("msg"))

                if (goalType =="4" || (goalType =="5" && challengeCategory =="2") ){


                    // The cast requires the host activity to be a MainActivity; any other host
                    // throws ClassCastException here.
                    if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                        (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(),
                            false, null)

                    } else if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
                        (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(),
                            false, null)

                    }

                    else {
                        hitApiTogetDailyActivityStepsLog()
                    }
                }
                else{
                    getWeightLog()
                }


                dismiss()
            } else {
                context.showToast(jsonResponse.getString("error"))
                // Clearing the field after a rejected join makes the user type the password again
                // before resubmitting.
                etPassword?.setText("")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Handles the password check (89). On success, a notification accepts the invite, goal type 3
     * in category 1 asks for a goal, and every other case reports through OnAccept with an empty
     * goal. A wrong password clears the field and keeps the dialog open.
     */
    private fun handleUnlockjpinResponse(jsonResponse: JSONObject?) {
        try {

            context!!.hideCustomDialog()
            if (jsonResponse!!.getBoolean("success")) {
                if (from == "notifaction") {
                    acceptInvite()
                } else {
                    if (goalType == "3" && challengeCategory =="1"){


                        // This DialogGoal opens while the current dialog is still showing. The
                        // dismiss below closes only this one, and the goal later arrives in
                        // onClickGoalType.
                        val dialogGoal = DialogGoal(
                            context,
                            this@UnlockChallenge ,
                            "",
                            ""
                        )
                        dialogGoal.setCancelable(true)
                        dialogGoal.setCanceledOnTouchOutside(true)
                        dialogGoal.show()

                    }
                    else{
                        inviteInterface!!.OnAccept(
                            team_position!!,
                            "" + etPassword!!.text.toString().trim(),""
                        )

                    }
                }

                dismiss()
            } else {
                etPassword?.setText("")
                context.showToast(jsonResponse.getString("error"))
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The trim drops every character up to and including the space, so control characters count as
     * blank. For example, "  \t" is rejected with a toast, and " ab " passes.
     */
    private fun validation(): Boolean {

        var isValid: Boolean = false
        if (etPassword!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            context.showToast(context.getString(R.string.please_enter_password))
        } else {
            isValid = true
        }

        return isValid
    }


    /**
     * Builds today's date as yyyy-MM-dd with Locale.US, so the digits are ASCII, and requests the
     * weight log under code 86. When offline nothing is sent.
     */
    private fun getWeightLog() {

        if (context.isNetworkConnected()) {
            val c = Calendar.getInstance()
            val Date = c.time
            @SuppressLint("SimpleDateFormat") val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val date: String = df.format(Date)

            context.showCustomDialog("Loading...")

            val url =
                "https://backend.example/webServices/live/getWeightLog.php?" + "userId=" + context.prefstore!!.getString(AppConstants.PREF_USER_ID) + "&" + "date" + "=" + date
            val task = AQueryHelper(this)
            task.hitApiGetMethod(url, 86)
        }

    }



    /**
     * An empty data array shows DialogWeight, the same as success false. With data, non-invites
     * either fetch the steps log (step-style goal, no device) or open the challenge detail. With
     * data and an invite, nothing further happens.
     */
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject) {
        if (jsonResponse.getJSONArray("data").length() == 0) {
            if(from=="notifaction")

            {
                dialogDialogWeight = DialogWeight(
                    context,
                    "a",
                    "asasa",
                    inviteInterface,
                    "notifaction","",""

                )

                dialogDialogWeight!!.setCancelable(false)
                dialogDialogWeight!!.show()

            }
            else{
                dialogDialogWeight = DialogWeight(
                    context,
                    "a",
                    "asasa",
                    inviteInterface,
                    "",
                    goalType,challengeCategory
                )

                dialogDialogWeight!!.setCancelable(false)
                dialogDialogWeight!!.show()

            }
        }
        else if (type != "invites") {
            if (goalType =="4" || (goalType =="5" && challengeCategory =="2")) {

                // Step logs are only fetched when no device (types 2 or 1) is connected
                if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) != 2
                    && context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) != 1) {
                    hitApiTogetDailyActivityStepsLog()
                }
            }

            else{
                (context as MainActivity).replaceFragment(
                    ActiveChallengeDetailFragment(),
                    false, null
                )

            }
        }
    }


    /**
     * Accepts the invitation for the stored user, sending the challenge id and the trimmed
     * password as memberId and invitePassword. The result arrives under code 72.
     */
    private fun acceptInvite() {
        context!!.showCustomDialog("Loading...")

        val helper = AQueryHelper(this)
        val map: HashMap<String, String> = HashMap()
        map["challengeId"] = challenge
        map["memberId"] = context!!.prefstore!!.getString(AppConstants.PREF_USER_ID).toString()
        map["invitePassword"] = etPassword!!.text.toString().trim { it <= ' ' }
        helper.hitApiPostMethod(
            "https://backend.example/webServices/live/acceptChallengeInvitation.php",
            map,
            72
        )
    }

    /**
     * Called by DialogGoal with the chosen goal. Without an invite handler, the goal joins the
     * challenge (code 71). With one, it is passed to OnAccept, which also requires team_position
     * to be non-null.
     */
    override fun onClickGoalType(goal: String) {
        if (inviteInterface== null){
            hitApiToUnlockChallenge(etPassword!!.text.toString().trim(),goal)
        }
        else{
            inviteInterface.OnAccept(
                team_position!!,
                "" + etPassword!!.text.toString().trim(),goal
            )
        }
    }
}

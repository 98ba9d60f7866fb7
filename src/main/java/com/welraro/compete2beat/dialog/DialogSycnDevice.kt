/*
 * Shows a full-screen, bottom-anchored dialog with three choices: connect a device, log activity
 * by hand, or skip. Each choice either opens a fragment in MainActivity or calls back to whoever
 * opened the dialog, depending on the `from` string and which listener interfaces are non-null.
 * The dialog passes itself to AQueryHelper as the result callback, so replies to its POST requests
 * arrive in onPostApiSuccess, keyed by the integer code given with each request. Every navigation
 * branch casts the context to MainActivity, so the dialog must be opened from that activity.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.DevicesFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.fragment.googlefit.ActivitiesAddFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.GoalTypeInterface
import com.welraro.compete2beat.interfaces.InviteAcceptDecline
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * `from` picks the click branch. `position`, `invitePassword` and `challengeId` are passed on
 * unchanged to the join and invite callbacks or to the requests.
 */
class DialogSycnDevice(
    private val context: BaseActivity,
    private val goalTypeInterface: GoalTypeInterface?,
    var challengeId: String,
    var invitePassword: String,
    private val inviteInterface: InviteAcceptDecline?,
    private val joinTeamInterface: JoinTeamInterface?,
    var from: String,
    var position: Int
) :
    Dialog(context),
    AQueryResultInterface, JoinTeamInterface, GoalTypeInterface,
    View.OnClickListener {

    var ivCancel: ImageView? = null
    var tv_title: TextView? = null
    var etWeight: TextView? = null
    private var diloagExit: UnlockChallenge? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature has to run before setContentView. Android throws an
        // AndroidRuntimeException if a window feature is requested after content has been added.
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_syncdevice)

        // Only the cancel icon is kept in a field. The other buttons are looked up just to attach
        // this dialog as their single click handler, and onClick tells them apart by view id.
        ivCancel = findViewById<ImageView>(R.id.ivCancel)
        findViewById<Button>(R.id.connect_deveice).setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
        findViewById<Button>(R.id.log_manual_input).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_skip).setOnClickListener(this)
        // These calls come after setContentView because setFont looks up views from the inflated
        // layout.
        dialogView()
        setFont()
        setText()
    }


    private fun dialogView() {
        if (window != null) {
            // The transparent background lets the layout draw its own shape. The dialog is pinned
            // to the bottom.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }
        // Window attributes are read as a copy, changed, and then assigned back. A width and
        // height of MATCH_PARENT take effect only when the params are set on the window again.
        val param = window!!.attributes
        param.width = WindowManager.LayoutParams.MATCH_PARENT
        param.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = param
    }

    private fun setFont() {
        // Applies the bold typeface through the AppController singleton to the title, the skip
        // text and both buttons.
        AppController.instance!!.setProximaNovaABoldText(tv_title)
        AppController.instance!!.setProximaNovaABoldText(findViewById<TextView>(R.id.btn_skip))
        AppController.instance!!.setProximaNovaABoldText(findViewById<Button>(R.id.connect_deveice))
        AppController.instance!!.setProximaNovaABoldText(findViewById<Button>(R.id.log_manual_input))
    }

    private fun setText() {

    }

    /**
     * The result code is the number passed to hitApiPostMethod. Code 72 is the invite-acceptance
     * reply and code 71 is the challenge-join reply. Any other code only hides the loading dialog.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        when (resultCode) {
            72 -> {
                context.hideCustomDialog()

                try {
                    // A reply with success true shows its "msg" field, and any other reply shows
                    // its "error" field. If either key is missing, the JSONException is logged and
                    // the loading dialog has already been hidden.
                    if (jsonResponse!!.getBoolean("success")) {
                        context.showToast(jsonResponse.getString("msg"))
                    } else {
                        context.showToast(jsonResponse.getString("error"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            71 -> {
                handleUnlockResponse(jsonResponse)
            }
        }
    }

    /**
     * Forwards to the activity's toast so callers holding the dialog can show messages.
     */
    fun showToast(msg: String?) {
        context.showToast(msg)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        TODO("Not yet implemented")
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
        TODO("Not yet implemented")
    }

    override fun onClickGoalType(goal: String) {

    }

    /**
     * Returns false and shows a prompt when the weight text is empty. Otherwise it returns true.
     */
    private fun validation(): Boolean {
        if (etWeight!!.text.toString().equals("")) {
            context.showToast(context.getString(R.string.please_enter_your_weight))
            return false
        }
        return true
    }

    /**
     * Builds today's date as MM/dd/yyyy and converts it to yyyy-MM-dd with changeDateFormat before
     * sending. The userId comes from the AppController singleton, and teamId is sent as an empty
     * string. The request uses result code 22.
     */
    private fun hitApiToSaveWeight() {
        val currentDate = Calendar.getInstance().time
        val df: DateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val formattedDate = df.format(currentDate)

        val formate = context.currentDateWithTime
        context.changeDateFormat(formate, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
        context.showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map: HashMap<String, String?> = HashMap<String, String?>()
        map["userId"] = AppController.instance!!.userID
        map["teamId"] = ""
        map["weight"] = etWeight!!.text.toString()
        map["date"] = context.changeDateFormat(formattedDate, "MM/dd/yyyy", "yyyy-MM-dd");
        helper.hitApiPostMethod(
            "https://api.example/webServices/live/logWeight.php?",
            map,
            22
        )


    }

    /**
     * The userId comes from stored preferences. The goal key is added only when the goal is not
     * empty, so an empty goal leaves it out of the request entirely. The reply comes back under
     * result code 71.
     */
    private fun hitApiToUnlockChallenge(pawword: String, goal: String) {
        context.showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map: HashMap<String, String?> = HashMap<String, String?>()
        map["userId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID).toString()
        map["invitePassword"] = pawword

        if (!goal.equals("")) map["goal"] = goal
        helper.hitApiPostMethod(
            "https://api.example/webServices/live/joinChallenge.php",
            map,
            71
        )
    }

    /**
     * On success it shows the message, opens ActiveChallengeDetailFragment and closes the dialog.
     * On failure it shows the error and closes the dialog. If the JSON cannot be read, the
     * exception is only logged and the dialog stays open.
     */
    private fun handleUnlockResponse(jsonResponse: JSONObject?) {
        try {
            context.hideCustomDialog()
            if (jsonResponse!!.getBoolean("success")) {
                context.showToast(jsonResponse.getString("msg"))
                (context as MainActivity).replaceFragment(
                    ActiveChallengeDetailFragment(), false, null
                )
                dismiss()

            } else {
                context.showToast(jsonResponse.getString("error"))

                dismiss()
            }

        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }

    /**
     * Sends the challenge id, the stored user id as memberId and the invite password. The reply
     * comes back under result code 72 and is shown as a toast.
     */
    private fun acceptInvite() {
        context.showCustomDialog("Loading...")
        val helper = AQueryHelper(this)
        val map: java.util.HashMap<String, String?> = java.util.HashMap<String, String?>()
        map["challengeId"] = challengeId
        map["memberId"] = context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        map["invitePassword"] = invitePassword
        helper.hitApiPostMethod(
            "https://api.example/webServices/live/acceptChallengeInvitation.php",
            map,
            72
        )
    }

    /**
     * Of its arguments, only `goal` is used. The join request is sent with an empty invite
     * password.
     */
    override fun OnJoinTeam(position: Int, goal: String, pawword: String, challengeId: String) {
        hitApiToUnlockChallenge("", goal)
    }

    /**
     * In each button branch, the fixed `from` values are checked first, then joinTeamInterface,
     * then inviteInterface, and finally a default. The join interface therefore wins when both
     * listeners are set.
     */
    override fun onClick(p0: View?) {
        when (p0!!.id) {
            R.id.ivCancel -> {
                dismiss()
            }
            // Skip: from a notification it accepts the invite through the API, and from the detail
            // page it just closes. From the active list it opens the challenge detail.
            R.id.btn_skip -> {
                if (from.equals("notifaction")) {
                    acceptInvite()
                } else if (from.equals("detailpage")) {
                    dismiss()
                } else if (from.equals("activeList")) {
                    (context as MainActivity).replaceFragment(
                        ActiveChallengeDetailFragment(), false, null
                    )
                    dismiss()
                } else if (joinTeamInterface != null) {
                    joinTeamInterface.OnJoinTeam(position, "", invitePassword, challengeId)

                } else if (inviteInterface != null) {
                    inviteInterface.OnAccept(position, invitePassword, "")

                } else {
                    (context as MainActivity).replaceFragment(
                        ActiveChallengeDetailFragment(), false, null
                    )
                }
                // Every skip path reaches this dismiss, including paths that already dismissed
                // above.
                dismiss()
            }
            // Connect device: every branch ends on DevicesFragment. The callback branches first
            // notify the caller and then navigate.
            R.id.connect_deveice -> {
                if (from.equals("notifaction")) {
                    (context as MainActivity).replaceFragment(DevicesFragment(), false, null)
                    dismiss()
                } else if (from.equals("detailpage")) {
                    (context as MainActivity).replaceFragment(DevicesFragment(), false, null)
                    dismiss()
                } else if (from.equals("inviteTeam")) {
                    (context as MainActivity).replaceFragment(DevicesFragment(), false, null)
                    dismiss()
                } else if (joinTeamInterface != null) {
                    joinTeamInterface.OnJoinTeam(position, "", invitePassword, challengeId)
                    (context as MainActivity).replaceFragment(DevicesFragment(), false, null)
                } else if (inviteInterface != null) {
                    inviteInterface.OnAccept(position, invitePassword, "")
                    (context as MainActivity).replaceFragment(DevicesFragment(), false, null)
                } else {
                    (context as MainActivity).replaceFragment(DevicesFragment(), false, null)
                }

                dismiss()
            }
            // Manual input: every branch opens ActivitiesAddFragment. Only "inviteTeam" passes the
            // challengeId in a bundle. The "notifaction" branch and the callback branches leave
            // AppConstants.FROM unchanged.
            R.id.log_manual_input -> {
                if (from.equals("notifaction")) {
                    (context as MainActivity).replaceFragment(ActivitiesAddFragment(), false, null)
                    dismiss()
                } else if (from.equals("inviteTeam")) {
                    // AppConstants.FROM is a shared static field. The origin written here is still
                    // set after the dialog closes, for code that reads it later.
                    AppConstants.FROM = from
                    val bundle = Bundle()
                    bundle.putString("challengeId", challengeId)
                    (context as MainActivity).replaceFragment(
                        ActivitiesAddFragment(),
                        false,
                        bundle
                    )
                } else if (from.equals("detailpage")) {
                    AppConstants.FROM = from
                    (context as MainActivity).replaceFragment(ActivitiesAddFragment(), false, null)
                    dismiss()
                } else if (from.equals("activeList")) {
                    AppConstants.FROM = from
                    (context as MainActivity).replaceFragment(ActivitiesAddFragment(), false, null)
                    dismiss()
                } else if (from.equals("liveTeam")) {
                    AppConstants.FROM = from
                    (context as MainActivity).replaceFragment(ActivitiesAddFragment(), false, null)
                    dismiss()
                } else if (joinTeamInterface != null) {
                    // The caller is told about the join with an empty goal before the form opens.
                    // The dialog is closed by the dismiss at the end.
                    joinTeamInterface.OnJoinTeam(position, "", invitePassword, challengeId)
                    (context as MainActivity).replaceFragment(ActivitiesAddFragment(), false, null)
                } else if (inviteInterface != null) {
                    inviteInterface.OnAccept(position, invitePassword, "")
                    (context as MainActivity).replaceFragment(ActivitiesAddFragment(), false, null)
                } else {
                    (context as MainActivity).replaceFragment(ActivitiesAddFragment(), false, null)
                }
                // This closes the dialog on every manual-input path, including the "inviteTeam"
                // and callback branches, which do not dismiss on their own.
                dismiss()

            }
        }
    }


}

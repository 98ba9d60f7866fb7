/*
 * Collects a goal value in a full-screen, bottom-aligned dialog. It then either hands the value
 * back to a caller or sends it to the server to accept a challenge invitation. An empty
 * challengeId selects the callback path through goalTypeInterface. Any other value makes the
 * submit button post the goal with challengeId, invitePassword and the stored user id. The server
 * reply comes through the AQueryResultInterface callbacks, matched by request code 72, and is
 * shown as a toast through the owning activity, because the dialog has already been dismissed by
 * then.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.GoalTypeInterface
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class DialogGoal(private val context: BaseActivity,
                 private val goalTypeInterface: GoalTypeInterface?,
                 var challengeId: String,
                 var invitePassword: String)
    : Dialog(context),AQueryResultInterface,JoinTeamInterface {

    var ivCancel: ImageView? = null
    var bt_weight_Submit: Button? = null
    var etGoal: EditText? = null

    /**
     * setting the content view and the click listeners
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            // The title feature is requested before setContentView because the platform rejects
            // feature requests once content has been added.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_goal)

        dialogView()                                        // for setting the dialog layout
        ivCancel = findViewById(R.id.ivCancel)
        bt_weight_Submit = findViewById(R.id.bt_weight_Submit)

        etGoal = findViewById(R.id.etGoal)

        // change the the Weight Unit According to User Preference
        if (context.prefstore!!.getInt("selectedWeightUnit") == 1) {
            (findViewById<View>(R.id.et_current_weight_unit) as EditText).setText("KG")
        } else {
            (findViewById<View>(R.id.et_current_weight_unit) as EditText).setText("LBS")
        }

        ivCancel!!.setOnClickListener { dismiss() }

        bt_weight_Submit!!.setOnClickListener {

            // Only an exactly empty string is rejected, so input made of spaces passes through as
            // the goal.
            if (etGoal!!.text.toString() == "") {
                context.showToast(context.getString(R.string.please_enter_goal))
            } else {
               if(challengeId==""){
                   // With an empty challengeId the caller must have supplied goalTypeInterface,
                   // since it is dereferenced with !!. DialogJoinChallenge passes itself here.
                   goalTypeInterface!!.onClickGoalType(etGoal!!.text.toString())
               }
                else{
                   acceptInvite(etGoal!!.text.toString())
               }
                // The dialog closes as soon as the request starts, so the loading indicator and
                // the result toast are handled by the owning activity.
                dismiss()
            }
        }
    }

    /**
     * setting the dialog layout to the full screen
     */
    private fun dialogView() {
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the layout's own drawing shows.
            window!!.setBackgroundDrawable(ColorDrawable(0))
            window!!.setGravity(Gravity.BOTTOM)
        }
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT                  // for setting the dialog to full screen
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    private fun acceptInvite(goal:String) {
        context.showCustomDialog("Loading...")
        val aQueryHelper=AQueryHelper(this)
        val params = HashMap<String, String>()
        params["challengeId"]=challengeId
        params["memberId"]=context.prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["invitePassword"]=invitePassword
        params["goal"]=goal
        // Request code 72 is the value onPostApiSuccess and onApiFailure check to recognise this
        // call.
        aQueryHelper.hitApiPostMethod("https://api.example/webServices/live/acceptChallengeInvitation.php",params,72)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

        if(resultCode==72){
            context.hideCustomDialog()
            try {
                // A true success flag shows the text under msg, and any other flag shows the text
                // under error. A missing key ends in the JSONException catch, and no toast is
                // shown.
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(jsonResponse.getString("msg"))
                }
                else{
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        if (resultCode == 72) {
            context.hideCustomDialog()
            // The failure message is preferred over the error text. When both are null, the
            // loading indicator is hidden but no toast appears.
            val message = failureMessage ?: error
            if (message != null) {
                context.showToast(message)
            }
        }
    }

    /**
     * Join-team callbacks are ignored in this dialog.
     */
    override fun OnJoinTeam(position: Int, goalType: String, password: String, challengeId: String) {

    }
}

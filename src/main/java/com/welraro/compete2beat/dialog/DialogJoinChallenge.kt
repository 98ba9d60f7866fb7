/*
 * Asks the user to confirm joining a challenge, then routes the confirmation by goalType and
 * challengeCategory before reporting the join through joinTeamInterface.OnJoinTeam with
 * team_position. Goal type "3" in category "1" first opens a DialogGoal, which calls back into
 * onClickGoalType with the entered goal. Goal type "1" in category "2" may first fetch today's
 * step log; its reply in onGetApiSuccess either joins directly or opens DialogSycnDevice. Every
 * other combination joins at once, with goalType as the goal. The dialog reuses the
 * dialog_delete_image confirmation layout and changes only its title text.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.GoalTypeInterface
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import org.json.JSONArray
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DialogJoinChallenge(private val context: BaseActivity,
                          private val team_position: Int,
                          private val joinTeamInterface: JoinTeamInterface?,
                          var goalType: String,
                          var challengeCategory: String,
                          private val liveModel: String)
    : Dialog(context) ,AQueryResultInterface, View.OnClickListener, GoalTypeInterface {

    var ivCancel: ImageView?=null
    var bt_yes: Button? = null
    var bt_no: Button? = null
    var tv_title:TextView?=null

    /**
     * setting the content view and the click listeners
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // The shared layout must provide confirm_yes, confirm_no, tv_title and ivCancel, because
        // each is used with !! below.
        setContentView(R.layout.dialog_delete_image)

        bt_yes = findViewById(R.id.confirm_yes)
        bt_no = findViewById(R.id.confirm_no)
        tv_title=findViewById(R.id.tv_title)
        ivCancel = findViewById(R.id.ivCancel)

        bt_yes!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
        bt_no!!.setOnClickListener(this)

        dialogView()                                                                // for setting layout to fullscreen
        setFont()                                                                   // for setting fonts
        setText()
    }

    private fun setText() {
        tv_title!!.setText(R.string.are_you_sure_you_want_to_join_this_challenge)
    }

    /**
     * setting the dialog layout to the full screen
     */
    private fun dialogView() {
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(0))
            window!!.setGravity(Gravity.BOTTOM)
        }
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    /**
     * setting the fonst to the all views of the dialog
     */
    private fun setFont() {
        AppController.instance!!.setUbuntuLightButton(bt_yes)
        AppController.instance!!.setUbuntuLightButton(bt_no)
        AppController.instance!!.setUbuntuLightText(tv_title)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Only the step-log request, code 91, is handled here. A body code of 200 completes the
        // join with an empty goal.
        if (resultCode == 91) {
            context.hideCustomDialog()

            if (jsonResponse!!.getInt("code") == 200) {

                // joinTeamInterface is dereferenced with !! here, so this path needs a listener,
                // whereas onClick tolerates null.
                joinTeamInterface!!.OnJoinTeam(team_position, "", "", "")

            } else {

                // Any other body code opens DialogSycnDevice and hands it this dialog, the join
                // listener and team_position.
                val device = DialogSycnDevice(context,this,liveModel,"",null,
                        joinTeamInterface,"",team_position)
                device.setCancelable(true)
                device.setCanceledOnTouchOutside(true)
                device.show()

            }
        }
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        // Every failure, whatever its request code, is passed on to the activity's own failure
        // handling.
        context.onApiFailure(resultCode, failureMessage, error)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.confirm_yes -> {
                // Both values are compared as strings. So goalType "3" with category "1" opens the
                // goal dialog, while goalType "3" with category "2" falls through to the last
                // branch.
                if(goalType.equals(3.toString()) && challengeCategory.equals(1.toString())){
                    // The empty challengeId puts DialogGoal on its callback path. Passing this as
                    // the listener brings the goal back to onClickGoalType, and this dialog stays
                    // open underneath until then.
                    var goal:DialogGoal= DialogGoal(context,this,"","")
                    goal.setCancelable(true)
                    goal.setCanceledOnTouchOutside(true)
                    goal.show()
                }
                else if(goalType.equals(1.toString()) && challengeCategory.equals(2.toString())){


                    // Goal type "1" in category "2" checks the stored device state. Only when it
                    // is neither 2 nor 1 does the dialog close and request today's step log; with
                    // a connected device (1 or 2) it joins at once, as when the log is found.
                    if (context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) != 2 &&
                            context.prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) != 1) {
                        // Because the dialog is dismissed first, the step-log reply is handled
                        // while it is closed. onGetApiSuccess still works only through context and
                        // joinTeamInterface.
                        dismiss()
                        hitApiTogetDailyActivityStepsLog()
                    } else onClickGoalType("")
                }
                else{
                    if(joinTeamInterface!=null)
                    {
                        // In this branch the goal sent is the goalType string itself, for example
                        // "2".
                        joinTeamInterface!!.OnJoinTeam(team_position,goalType,"","")
                    }
                    dismiss()
                }
            }
            R.id.confirm_no -> {
                dismiss()
            }
            R.id.ivCancel -> {
                dismiss()
            }
        }
    }

    /**
     * Called back from DialogGoal, and with an empty goal for a connected device; forwards the
     * goal and then closes this dialog.
     */
    override fun onClickGoalType(goal: String) {
        // The null check lets the dialog close without reporting anything when no listener was
        // given.
        if(joinTeamInterface!=null)
        {
            joinTeamInterface!!.OnJoinTeam(team_position,goal,"","")
        }
        dismiss()
    }


    fun hitApiTogetDailyActivityStepsLog() {
        // Without a connection no request is made; the only effect is that rvDetail in this
        // dialog's layout becomes visible.
        if (context.isNetworkConnected){
            context.showCustomDialog("Loading...")

            // Today's date is formatted month/day/year and then converted by the activity to
            // year-month-day, which is the form sent as the date parameter.
            val c = Calendar.getInstance().time
            val df = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
            val formattedDate = df.format(c)
            val url = "https://api.example/webServices/live/getDailyActivityStepsLog.php?userId=" +
                    context.prefstore!!.getString(AppConstants.PREF_USER_ID) +
                    "&" + "date" + "=" +
                    context.changeDateFormat(formattedDate, "MM/dd/yyyy", "yyyy-MM-dd").toString()

            var aQueryHelper = AQueryHelper(this)
            // Request code 91 ties the reply to the branch in onGetApiSuccess.
            aQueryHelper.hitApiGetMethod(url, 91)
        }
        else{
            val rvDetail=findViewById<RecyclerView>(R.id.rvDetail)
            rvDetail!!.visibility=View.VISIBLE
        }
    }
}

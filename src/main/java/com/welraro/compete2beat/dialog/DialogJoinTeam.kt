/*
 * Shows a full-screen confirmation asking whether to join a team, reusing the delete-image layout
 * with its title text replaced. Yes reports the team position through JoinTeamInterface and
 * closes; No only closes. Of the API callbacks, object and array GET results are ignored, a POST
 * result with code 8 becomes a toast, and failures are passed to the host BaseActivity.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.JoinTeamInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DialogJoinTeam(
    private val context: BaseActivity,
    private val team_position: Int,
    private val joinTeamInterface: JoinTeamInterface?
) : Dialog(context), AQueryResultInterface, View.OnClickListener {

    var bt_yes: Button? = null
    var bt_no: Button? = null
    var tv_title: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            // The title feature must be requested before setContentView, because Android rejects
            // window feature requests once content has been added.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_delete_image)

        bt_yes = findViewById(R.id.bt_yes) as Button
        bt_no = findViewById(R.id.bt_no) as Button
        tv_title = findViewById(R.id.tv_title) as TextView

        bt_yes!!.setOnClickListener(this)
        bt_no!!.setOnClickListener(this)

        // setFont and setText dereference the view fields with !!, so they must run after the
        // findViewById calls above.
        dialogView()
        setFont()
        setText()
    }

    private fun setText() {
        tv_title!!.setText(R.string.this_team_has_some_challenges_are_you_sure_you_want_to_join_this_team)
    }

    private fun dialogView() {
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Bottom gravity with MATCH_PARENT width and height below makes the transparent window
            // cover the whole screen, so the layout places its own content.
            window!!.setGravity(Gravity.BOTTOM)
        }
        val params = window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = params
    }

    private fun setFont() {

        AppController.getInstance()!!.setUbuntuLightButton(bt_yes)
        AppController.getInstance()!!.setUbuntuLightButton(bt_no)
        AppController.getInstance()!!.setUbuntuLightText(tv_title)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.bt_no -> dismiss()
            R.id.bt_yes -> {
                if (joinTeamInterface != null)
                    // Only the team position carries data from this dialog; the three empty
                    // strings fill the remaining OnJoinTeam arguments.
                    joinTeamInterface.OnJoinTeam(team_position, "", "", "")
                dismiss()
            }
        }
    }


    override fun onGetApiSuccess(result_code: Int, jObject: JSONObject?) {

    }

    override fun onGetApiSuccesss(result_code: Int, jObject: JSONArray?) {

    }

    override fun onPostApiSuccess(result_code: Int, jObject: JSONObject?) {
        // The host's progress dialog is hidden for every POST result, before the code is checked.
        context.hideCustomDialog()
        // Only result code 8 is acted on. A response missing "success", "msg" or "error" throws
        // JSONException, which is only logged and leaves this dialog open.
        if (result_code == 8) {
            try {
                val success = jObject!!.getBoolean("success")
                if (success) {
                    context.showToast(jObject.getString("msg"))
                    dismiss()
                } else {
                    val resonse = jObject.getString("error")
                    context.showToast(jObject.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }


    override fun onApiFailure(result_code: Int, failureMessage: String?, error: String?) {
        context.onApiFailure(result_code, failureMessage, error)
    }

}

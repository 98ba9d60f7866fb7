/*
 * Shows a full-screen, bottom-anchored dialog after a challenge is created, with a bold
 * congratulation heading and the challenge password, then sends the user onward. onCreate removes
 * the title bar, loads the layout and sizes the window, and setFont then binds the views, builds
 * the heading and registers this dialog as click listener for the email, invite and cancel
 * controls. The email actions pass challengeId to DialogEmail, while invite and cancel can swap
 * fragments on the host, which must then be a MainActivity. Of the API callbacks, only a POST
 * result with code 8 is handled, and its message is shown through the host activity.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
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
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.invitefriends.InviteFriendsListFragment
import com.welraro.compete2beat.interfaces.AQueryResultInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * An empty passwrd hides the password view. createchallange is compared with
 * AppConstants.CREATECHALLANGE to decide whether cancel also navigates.
 */
class DialogCreateChallengeClick(
    private val context: BaseActivity,
    var challengeCategory: String,
    var goalType: String,
    var passwrd: String,
    var challengeId: String,
    var createchallange: Int
) :
    Dialog(context), AQueryResultInterface, View.OnClickListener {
    /**
     * HTML heading built in setFont and rendered into tv_title as styled text.
     */
    var sourceString: String? = null
    var tv_title: TextView? = null
    var btnEmailId: Button? = null
    var btnInviteFriends: Button? = null
    var tvEmailId: TextView? = null
    var tvPassword: TextView? = null
    var ivCancel: ImageView? = null
    var tvPeople: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            // Android requires requestFeature to be called before setContentView, otherwise it
            // throws, so this must stay ahead of the layout call.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_create_challenge)
        dialogView()
        setFont(createchallange)
    }

    private fun dialogView() {
        if (window != null) {
            // A transparent background lets only the layout's own drawn shape show, and bottom
            // gravity anchors the dialog to the lower edge.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }
        val attributes = window!!.attributes
        // FILL_PARENT has the same value as MATCH_PARENT, so the dialog window spans the whole
        // screen in both directions.
        attributes.width = WindowManager.LayoutParams.FILL_PARENT
        attributes.height = WindowManager.LayoutParams.FILL_PARENT
        window!!.attributes = attributes
    }

    private fun setFont(createchallange: Int) {
        btnInviteFriends = findViewById(R.id.btnInviteFriends)
        btnEmailId = findViewById(R.id.btnEmailId)
        tvEmailId = findViewById(R.id.tvEmailId)
        tv_title = findViewById(R.id.tv_title)
        tvPassword = findViewById(R.id.tvPassword)
        ivCancel = findViewById(R.id.ivCancel)
        tvPeople = findViewById(R.id.tvPeople)
        if (createchallange== AppConstants.CREATECHALLANGE){
            ivCancel!!.visibility = View.VISIBLE
        }
        else{
          ivCancel!!.visibility = View.VISIBLE
        }

        // goalType "4" or "5" selects the Steps wording, and any other value falls through to the
        // Weight Loss wording. For example, goalType "7" produces the Weight Loss heading.
        sourceString = if (Integer.valueOf(createchallange)
                .equals(2.toString()) || goalType.equals(4.toString())
        ) {
            "Congratulations you have created a <b>Steps Challenge.</b> " +
                    "Here's your six digit password"
        } else if (Integer.valueOf(createchallange)
                .equals(2.toString()) || goalType.equals(5.toString())
        ) {
            "Congratulations you have created a <b>Steps Challenge.</b> " +
                    "Here's your six digit password"
        } else {
            "Congratulations you have created a <b>Weight Loss Challenge.</b> " +
                    "Here's your six digit password"
        }

        AppController.instance!!.setProximaNovaABoldText(btnInviteFriends)
        AppController.instance!!.setProximaNovaARegularText(tvPeople)
        AppController.instance!!.setProximaNovaABoldText(tvEmailId)
        AppController.instance!!.setProximaNovaABoldText(btnEmailId)
        AppController.instance!!.setProximaNovaASemiSemiBold(tvPassword)

        // With no password, the password view is hidden and the heading is rebuilt without the
        // sentence that promises a six digit password.
        if (passwrd.isEmpty()) {
            tvPassword!!.visibility = View.GONE

            sourceString = if (Integer.valueOf(createchallange)
                    .equals(2.toString()) || goalType.equals(4.toString())
            ) {
                "Congratulations you have created a <b>Steps Challenge.</b> "
            } else if (Integer.valueOf(createchallange)
                    .equals(2.toString()) || goalType.equals(5.toString())
            ) {
                "Congratulations you have created a <b>Steps Challenge.</b> "
            } else {
                "Congratulations you have created a <b>Weight Loss Challenge.</b> "
            }
        } else {
            tvPassword!!.text = passwrd
        }

        // Html.fromHtml turns the <b> tags into bold spans, so the challenge type stands out in
        // the title.
        tv_title!!.text = Html.fromHtml(sourceString)

        btnInviteFriends!!.setOnClickListener(this)
        tvEmailId!!.setOnClickListener(this)
        btnEmailId!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        // Only result code 8 is acted on; other POST results just close the loading indicator.
        if (resultCode == 8) {
            try {
                // On success the server's msg is shown and the dialog closes; otherwise the error
                // text is shown. A missing key throws JSONException, which is only logged and
                // leaves the dialog open.
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(jsonResponse.getString("msg"))
                    dismiss()
                } else {
                    jsonResponse.getString("error")
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        // Failures are handed to the host activity, which owns the error display.
        context.onApiFailure(resultCode, failureMessage, error)
    }

    /**
     * GET results are ignored; this dialog reacts only to POST responses.
     */
    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {}
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvEmailId -> {
                // DialogEmail receives challengeId and cannot be cancelled by back or outside
                // touch; this dialog closes after the next one is shown.
                val dialogEmail = DialogEmail(context, challengeId)
                dialogEmail.setCancelable(false)
                dialogEmail.show()
                dismiss()
            }
            R.id.btnEmailId -> {
                val dialogEmail = DialogEmail(context, challengeId)
                dialogEmail.setCancelable(false)
                dialogEmail.show()
                dismiss()
            }
            R.id.btnInviteFriends -> {
                (context as MainActivity).replaceFragment(InviteFriendsListFragment(), false, null)
                dismiss()
            }

            R.id.ivCancel -> {
                // When the dialog was opened with the create-challenge value, cancel also opens
                // ActiveChallengeFragment before closing; any other value only closes.
                if (createchallange==AppConstants.CREATECHALLANGE){
                    (context as MainActivity).replaceFragment(ActiveChallengeFragment(),
                        isGoingBack = false,
                        isCurrentFragment = null)
                    dismiss()
                }
                else{
                    dismiss()
                }

            }
        }
    }
}

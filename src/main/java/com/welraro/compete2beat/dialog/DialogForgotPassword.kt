/*
 * Collects an email address and asks the backend to start a password reset, in a transparent
 * dialog sized to the full screen. onCreate sets the layout, then dialogView styles the window,
 * then setFont binds the views and listeners. Continue runs validation, checks connectivity, and
 * then hitApiofForgotPassword posts the trimmed email with request code 8. On success,
 * onPostApiSuccess shows the server's "msg" and closes the dialog; otherwise it shows "error" and
 * stays open. setCancelable is never called here, so the dialog keeps the platform default of
 * closing on back.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Description: This DialogForgotPassword use for forgot password.
 */
class DialogForgotPassword(private val context: BaseActivity) : Dialog(context), AQueryResultInterface,
    View.OnClickListener {
    private var tv_continue: Button? = null
    private var tv_cancel: Button? = null
    private var et_email: EditText? = null
    private var ivCancel: ImageView? = null
    private var tv_title: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.popup_forgot_password)
        dialogView()
        setFont()
    }

    /**
     * Description: This method use for set dialog view
     */
    private fun dialogView() {
        if (window != null) {
            // The transparent background lets the layout draw its own shape. Gravity.BOTTOM
            // anchors the window to the lower edge.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }
        val lp = window!!.attributes
        // Width and height both MATCH_PARENT make the window cover the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    /**
     * Description: This method use for set font to views
     */
    private fun setFont() {
        // The nullable casts leave a field null if an id is missing from the layout, and the !!
        // calls below would then throw.
        tv_continue = findViewById<View>(R.id.tv_continue) as Button?
        tv_cancel = findViewById<View>(R.id.tv_cancel) as Button?
        tv_title = findViewById<View>(R.id.tv_title) as TextView?
        et_email = findViewById<View>(R.id.et_email) as EditText?
        ivCancel = findViewById(R.id.ivCancel)

        AppController.getInstance()!!.setProximaNovaABoldText(tv_continue)
        AppController.getInstance()!!.setProximaNovaABoldText(tv_cancel)
        AppController.getInstance()!!.setProximaNovaABoldText(tv_title)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(et_email)
        tv_continue!!.setOnClickListener(this)
        tv_cancel!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
    }

    /**
     * Description: This method use for validate required field
     */
    private fun validation(): Boolean {
        val email = et_email!!.text.toString()
        if (email.isEmpty()) {
            context.showToast(context.getString(R.string.please_enter_email))
            return false
        } else if (!context.isValidMail(et_email!!.text.toString().trim { it <= ' ' })) {
            context.showToast(context.getString(R.string.please_enter_valid_email))
            return false
        }
        return true
    }

    /**
     * Description: This method use for hit api
     */
    private fun hitApiofForgotPassword() {
        val loading = context.getString(R.string.loading)
        context.showCustomDialog(loading)
        val postHashMap = hashMapOf<String, String>()
        // Trimmed the same way as in validation, so the posted value is exactly the one that was
        // checked.
        postHashMap["emailId"] = et_email!!.text.toString().trim { it <= ' ' }
        val hitApis = AQueryHelper(this)
        // Request code 8 is what onPostApiSuccess matches to recognise this reply.
        hitApis.hitApiPostMethod("https://app-backend.example/webServices/live/forgotPass.php?", postHashMap, 8)
    }

    /**
     * This dialog only issues POST requests, so the GET callbacks have nothing to handle.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject) {}

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray) {}

    /**
     * The loader is hidden first for any request code. A reply missing "success", "msg" or "error"
     * throws a JSONException, which is caught and printed, and the dialog stays open.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        if (resultCode == 8) {
            try {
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
        // Leaves the failure message and any loader handling to the host activity's own
        // onApiFailure.
        context.onApiFailure(resultCode, failureMessage, error)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Validation runs before the network check, so an offline user still sees email errors
            // first.
            R.id.tv_continue -> if (validation()) {
                if (context.isNetworkConnected()) {
                    hitApiofForgotPassword()
                } else {
                    context.showNetworkError()
                }
            }
            // Both cancel controls only close the dialog and clear no stored state.
            R.id.tv_cancel -> dismiss()
            R.id.ivCancel -> dismiss()
        }
    }
}

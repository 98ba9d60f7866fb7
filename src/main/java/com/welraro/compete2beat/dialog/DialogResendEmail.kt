/*
 * Shows a full-screen dialog with a message and two buttons, and can ask the backend to resend a
 * verification email for the given address. onCreate inflates the layout, wires both buttons to
 * this dialog's onClick, then applies window layout, fonts and the message text. Choosing resend
 * shows the host activity's loading dialog and posts the email through AQueryHelper, with this
 * dialog as the result listener. The POST callback hides that loading dialog and shows a toast
 * from the JSON reply, while failures are passed on to the host activity.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The host BaseActivity supplies the loading dialog, the toasts and the failure handling used by
 * the API callbacks; message fills the title and email is the only request field.
 */
class DialogResendEmail(
    private val context: BaseActivity,
    private val message: String,
    private val email: String
) : Dialog(context), AQueryResultInterface, View.OnClickListener {

    var tv_title: TextView? = null
    var bt_ok: Button? = null
    var bt_resend_email: Button? = null
    private var team_position: Int = 0

    /**
     * requestFeature has to run before setContentView or Android throws, and the views must be
     * found before dialogView, setFont and setText run, because those steps dereference them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_resend_email)
        bt_ok = findViewById(R.id.bt_ok)
        bt_resend_email = findViewById(R.id.bt_resend_email)
        tv_title = findViewById(R.id.tv_title)

        bt_ok!!.setOnClickListener(this)
        bt_resend_email!!.setOnClickListener(this)

        dialogView()
        setFont()
        setText()


    }

    private fun setText() {
        tv_title!!.text = message

    }

    /**
     * The transparent background removes the default dialog frame, and MATCH_PARENT on both axes
     * makes the window fill the screen.
     */
    private fun dialogView() {
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }

        val params = window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = params

    }

    private fun setFont() {
        AppController.instance!!.setUbuntuLightButton(bt_ok)
        AppController.instance!!.setUbuntuLightButton(bt_resend_email)
        AppController.instance!!.setUbuntuLightText(tv_title)
    }

    override fun onClick(view: View) {
        when (view.id) {

            R.id.bt_ok -> {
                dismiss()
            }

            // The dialog is dismissed right after the request starts; the reply can still arrive
            // here, because this object was registered as the AQueryHelper listener.
            R.id.bt_resend_email -> {
                hitApiofResendEmail()
                dismiss()
            }

        }
    }

    private fun hitApiofResendEmail() {
        val loading = context.getString(R.string.loading)
        context.showCustomDialog(loading)
        val map: MutableMap<String, String> = HashMap()
        map["email"] = email
        Log.d("sss", "Email value  = $email")
        // onPostApiSuccess only handles a reply whose resultCode is 66, the same tag passed here.
        val aQueryHelper = AQueryHelper(this)
        aQueryHelper.hitApiPostMethod(
            "https://backend.example/webServices/live/resendVerEmail.php?", map, 66
        )
    }

    /**
     * Left empty because this dialog only issues a POST request.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    /**
     * The loading dialog is hidden before any parsing, so it closes even when the reply is
     * malformed; a missing success, msg or error key raises JSONException, which is printed, and
     * no toast is shown.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        try {
            if (resultCode == 66) {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(jsonResponse.getString("msg"))
                    dismiss()
                } else {
                    val msg = jsonResponse.getString("error")
                    context.showToast(jsonResponse.getString("error"))
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }


    }

    /**
     * Hands the failure to the host activity with the same arguments.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.onApiFailure(resultCode, failureMessage, error)
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

}

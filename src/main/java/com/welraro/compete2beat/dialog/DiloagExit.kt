/*
 * Shows a bottom-anchored, full-window dialog over a BaseActivity asking whether to leave the app.
 * Confirming dismisses the dialog and calls finishAffinity on the activity; declining only
 * dismisses. onCreate has to inflate the layout and store the three views before dialogView,
 * setFont and setText run, because those use the fields with non-null assertions. As an
 * AQueryResultInterface it turns a POST result with code 8 into a toast and forwards failures to
 * the activity.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DiloagExit(private val context: BaseActivity) : Dialog(context),
        AQueryResultInterface {

    var bt_yes: Button? = null
    var bt_no: Button? = null
    var tv_title: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature must be requested before setContentView, because Android throws if
        // a window feature is requested after content has been added.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_delete_image)
        bt_yes = findViewById(R.id.bt_yes)
        bt_no = findViewById(R.id.bt_no)

        tv_title = findViewById(R.id.tv_title)

        // The dialog is dismissed first, and then finishAffinity finishes the activity along with
        // the activities below it in its task that share its affinity.
        bt_yes!!.setOnClickListener {
            dismiss()
            context.finishAffinity()
        }
        bt_no!!.setOnClickListener {
            dismiss()
        }

        dialogView()
        setFont()
        setText()

    }

    private fun setText() {
        tv_title!!.setText(R.string.are_you_sure_you_want_to_exit_application)
    }

    private fun dialogView() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setGravity(Gravity.BOTTOM)
        // The attributes are read, set to fill the window, and assigned back so the window applies
        // the new size.
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuLightButton(bt_yes)
        AppController.getInstance()!!.setUbuntuLightButton(bt_no)
        AppController.getInstance()!!.setUbuntuLightText(tv_title)
    }

    /**
     * The activity's loading dialog is hidden for every result code, but only code 8 is parsed. If
     * "success" is true, the "msg" text is toasted and this dialog closes; otherwise the "error"
     * text is toasted.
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
                // A missing key or a wrong type raises JSONException, which is only logged, and
                // the dialog stays open.
                e.printStackTrace()
            }
        }
    }

    /**
     * GET results are ignored here, and both GET callbacks are empty.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        // Failures go unchanged to the activity's own onApiFailure.
        context.onApiFailure(resultCode, failureMessage, error)
    }

}

/*
 * Non-cancelable alert that shows a message with OK and Cancel buttons and, for type 32, sends the
 * user to this app's system settings page. The init block stores message and type at construction.
 * onCreate then finds the views, hides the single-button layout in favour of the two-button row,
 * and fills in the text. Clicks route through onClick to the yes and no handlers, which act only
 * when type is 32.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welraro.compete2beat.R
import com.welraro.compete2beat.application.AppController

class DialogokCanclePermission(context: Context, message: String, type: Int) : Dialog(context), View.OnClickListener {
    private val message: String
    var mtvAlertText: TextView? = null
    var tv_alert_okay_btn: TextView? = null
    var ll_double_buttons: LinearLayout? = null
    var bt_yes: Button? = null
    var bt_no: Button? = null
    private val type: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_alert_ok)
        mtvAlertText = findViewById<View>(R.id.tv_alert_text) as TextView
        tv_alert_okay_btn = findViewById<View>(R.id.tv_alert_okay_btn) as TextView
        ll_double_buttons = findViewById<View>(R.id.ll_double_buttons) as LinearLayout
        bt_yes = findViewById<View>(R.id.bt_yes) as Button
        bt_no = findViewById<View>(R.id.bt_no) as Button
        bt_yes!!.setOnClickListener(this)
        bt_no!!.setOnClickListener(this)
        initDialog()
        initData()
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(mtvAlertText)
        AppController.getInstance()!!.setUbuntuRegularText(tv_alert_okay_btn)
        AppController.getInstance()!!.setUbuntuRegularButton(bt_yes)
        AppController.getInstance()!!.setUbuntuRegularButton(bt_no)
    }

    private fun initDialog() {
        // Back presses and outside touches do not close it; only the dismiss() calls in the button
        // handlers do.
        setCancelable(false)
        if (window != null) {
            window!!.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context,
                        android.R.color.transparent
                    )
                )
            )
        }
        val layoutParams = window!!.attributes
        layoutParams.copyFrom(window!!.attributes)
        // Only the width is stretched to the screen, and the height stays as the window already
        // had it.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = layoutParams
        tv_alert_okay_btn!!.visibility = View.GONE
        ll_double_buttons!!.visibility = View.VISIBLE
        bt_yes!!.setText(R.string.ok)
        bt_no!!.setText(R.string.cancel)
    }

    private fun initData() {
        mtvAlertText!!.text = message
    }

    override fun onClick(view: View) {
        val id = view.id
        when (id) {
            R.id.bt_yes -> handleYesButton()

            R.id.bt_no -> handleNoButton()
        }
    }

    private fun handleNoButton() {
        // For any type other than 32, neither button does anything.
        if (type == 32) {
            dismiss()
        }
    }

    private fun handleYesButton() {
        if (type == 32) {
            // The "package:" URI points the app-details settings screen at this app, and NEW_TASK
            // lets startActivity work when the context is not an Activity.
            val uri = Uri.parse("package:" + context.packageName)
            val myAppSettings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
            myAppSettings.addCategory(Intent.CATEGORY_DEFAULT)
            myAppSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(myAppSettings)
            dismiss()
        }
    }

    /**
     * Runs during construction, before onCreate, so initData() and both handlers can rely on
     * message and type being set.
     */
    init {
        this.message = message
        this.type = type
    }
}

/*
 * Shows a caller-supplied message in a full-width alert that cannot be cancelled, with one button
 * labelled "Update" that opens this app's store listing. onCreate sets the layout and finds the
 * two text views, then runs initDialog, initData and setFont in that order. This way the views
 * exist before the text, fonts and click listener are applied. The button first tries the market:
 * scheme and falls back to the web store page. Nothing in this dialog dismisses it, so it stays on
 * screen after the store opens.
 */
package com.welraro.compete2beat.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.application.AppController

/**
 * Description: This DialogForceUpdate is used for show the force update message
 */
class DialogForceUpdate(
    private val activity: Activity?,
    private val message: String
) : Dialog(activity!!), View.OnClickListener {

    var mtvAlertText: TextView? = null
    var tv_alert_okay_btn: TextView? = null

    /**
     * Called when the dialog is first created.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null)
            // The title feature is requested before setContentView, as Android requires.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.popup_default_alert)
        mtvAlertText = findViewById(R.id.tv_alert_desc)
        tv_alert_okay_btn = findViewById(R.id.tv_alert_okay_btn)
        initDialog()
        initData()
        setFont()
    }

    /**
     * Description: This method use for set font
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(mtvAlertText)
        AppController.getInstance()!!.setUbuntuRegularText(tv_alert_okay_btn)
        tv_alert_okay_btn!!.setOnClickListener(this)
    }

    /**
     * Description: This method use for initialize dialog
     */
    private fun initDialog() {
        // Back and outside taps are ignored. Because onClick never dismisses either, the dialog
        // has no built-in way to close.
        setCancelable(false)
        if (activity != null && window != null) {
            window?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                )
            )
        } else if (activity != null && window != null) {
            window?.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        activity,
                        android.R.color.transparent
                    )
                )
            )
        }
        val lp: WindowManager.LayoutParams? = window?.attributes
        lp?.copyFrom(window?.attributes)
        // Full-width window. Writing lp back applies the change.
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = lp
    }

    /**
     * Description: This method use for set data
     */
    private fun initData() {
        mtvAlertText!!.text = message
        // This hard-coded label replaces whatever text the layout gives the button.
        tv_alert_okay_btn!!.text = "Update"
    }

    /**
     * Description: This method use for click listener
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_alert_okay_btn -> {
                // The package name of the running app, so the store page opened is always this
                // app's own listing.
                val appPackageName = activity!!.packageName
                try {
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
                    )
                } catch (anfe: ActivityNotFoundException) {
                    // Runs only when no installed app handles market: links. If nothing handles
                    // the https link either, the exception is not caught here.
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }
        }
    }
}

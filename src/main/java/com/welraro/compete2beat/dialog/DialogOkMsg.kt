/*
 * Shows a non-cancelable, full-width alert with one message and an OK button, where a
 * caller-chosen integer type decides what OK does. A BaseActivity host also lets types 7 and 18
 * clear a pending notification at construction; a ChatActivity host comes in through the Context
 * constructor. onCreate inflates the layout, then sets up the window, the message text, and the
 * button font and listener in that order. OK either just dismisses, or also navigates, resets a
 * stored device value, opens the Play Store or asks the host to clear its dialog.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.ChatActivity
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.DevicesFragment
import com.welraro.compete2beat.fragment.ProfileFragment

class DialogOkMsg : Dialog, View.OnClickListener {
    private var message: String? = null
    private var type: Int = 0

    // Getter renamed so it does not clash with Dialog.getContext()
    @get:JvmName("getContext_2")
    var context: BaseActivity? = null
    /**
     * Only the Context constructor sets this, and only the BaseActivity constructor sets context,
     * so exactly one host reference is non-null. initDialog and the type 31 branch check which one
     * it is.
     */
    private var chatcontext: ChatActivity? = null

    var mtvAlertText: TextView? = null
    var tv_alert_okay_btn: TextView? = null




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.popup_default_alert)

        // The message view is looked up here because initData writes the message into it with !!.
        mtvAlertText = findViewById(R.id.tv_alert_text)
        initDialog()
        initData()
        setFont()
    }

    private fun setFont() {
        tv_alert_okay_btn = findViewById(R.id.tv_alert_okay_btn)
        AppController.getInstance()!!.setUbuntuRegularText(mtvAlertText)
        AppController.getInstance()!!.setUbuntuRegularText(tv_alert_okay_btn)
        tv_alert_okay_btn!!.setOnClickListener(this)
    }

    /**
     * Notifications are cleared as soon as the dialog is constructed, not when it is shown or
     * dismissed. Type 7 clears the motivation module and type 18 the stay-active module, each with
     * an empty second argument.
     */
    constructor(context: BaseActivity, message: String, type: Int) : super(context) {
        this.context = context
        this.message = message
        this.type = type

        if (type == 7) {
            context.clearNotification(AppConstants.MODULE_MOTIVATION!!, "")


        } else if (type == 18) {
            context.clearNotification(AppConstants.MODULE_STAY_ACTIVE!!, "")

        }
    }

    /**
     * The context must be a non-null ChatActivity: !! throws on null, and the cast throws
     * ClassCastException for any other type. This path clears no notifications.
     */
    constructor(context: Context?, message: String, type: Int) : super(context!!) {
        this.chatcontext = context as ChatActivity
        this.message = message
        this.type = type
    }

    private fun initDialog() {
        // With cancel disabled, back presses and outside taps do not close the alert, so it closes
        // only through OK branches that call dismiss.
        setCancelable(false)
        if (context != null && window != null) {
            val color = ContextCompat.getColor(
                context!!,
                android.R.color.transparent
            )
            window!!.setBackgroundDrawable(ColorDrawable(color))
        } else if (chatcontext != null && window != null) {
            val color = ContextCompat.getColor(
                chatcontext!!,
                android.R.color.transparent
            )
            window!!.setBackgroundDrawable(ColorDrawable(color))
        }

        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    private fun initData() {
        mtvAlertText!!.text = message
    }


    /**
     * Types 1, 4, 6, 7, 18 and 27 only dismiss, and a type that matches no branch leaves the
     * dialog open. Branches are tested in order, so if DEVICE_APPLE_HEALTH equals 1 or 3, the
     * earlier branch runs instead.
     */
    override fun onClick(p0: View?) {
        if (p0 != null) {
            when (p0.id) {
                R.id.tv_alert_okay_btn -> {

                    if (type == 1) {
                        dismiss()
                    } else if (type == 3) {
                        dismiss()
                        // Type 3 resets the stored connected-device value to 0 before showing
                        // DevicesFragment. The cast requires the host to be a MainActivity.
                        context!!.prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 0)
                        (context as MainActivity?)!!.replaceFragment(DevicesFragment(), false, null)
                    } else if (type == AppConstants.DEVICE_APPLE_HEALTH) {
                        (context as MainActivity?)!!.replaceFragment(DevicesFragment(), false, null)
                        dismiss()
                    } else if (type == 4) {
                        dismiss()
                    } else if (type == 7 || type == 18) {
                        dismiss()
                    } else if (type == 6) {
                        dismiss()
                    } else if (type == 2) {
                        // Open Google Fit in the Play Store app, or in the browser if the store is missing
                        try {
                            context!!.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.google.android.apps.fitness")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            context!!.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.fitness")
                                )
                            )
                        }

                    } else if (type == 27) {
                        dismiss()
                    } else if (type == 29) {
                        (context as MainActivity?)!!.replaceFragment(ProfileFragment(), false, null)
                        dismiss()
                    } else if (type == 31) {
                        dismiss()
                        if (context != null) {
                            // Type 31 dismisses first, then asks whichever host was given to clear
                            // its dialog.
                            context!!.ClearDialog()
                        } else if (chatcontext != null) {
                            chatcontext!!.ClearDialog()
                        }
                    }
                }
            }
        }
    }
}

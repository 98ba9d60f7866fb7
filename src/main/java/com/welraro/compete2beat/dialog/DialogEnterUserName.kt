/*
 * Asks the signed-in user for a username in a full-width dialog that cannot be cancelled, and
 * sends the name to the backend through AQueryHelper as a POST with request code 65. onCreate sets
 * the layout, then initDialog styles the window, then setFont looks up the views and attaches the
 * click listeners. The view fields stay null until setFont has run. Continue checks connectivity
 * and then calls updateUserName, and onPostApiSuccess handles the reply: on success it saves the
 * name, uploads the stored profile image and opens the main screen. The cancel icon logs out of
 * the Facebook login session, clears all preferences and closes the dialog.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.login.LoginManager
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.ChatActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor passes context!! to the Dialog superclass, so a null activity throws at
 * construction, and the later context!! calls rely on that.
 */
class DialogEnterUserName(
    var context: BaseActivity?,
    private val type: Int?
) : Dialog(context!!),
    AQueryResultInterface, View.OnClickListener {
    var bt_continue: Button? = null
    /**
     * Read only by the second branch of initDialog, which runs only when context is null.
     */
    private var chatcontext: ChatActivity? = null
    var etUserName: EditText? = null
    var ivCancel: ImageView? = null
    var tv_title: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            // requestFeature must come before setContentView; Android throws if a window feature
            // is requested after content is added.
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_enter_user_name)
        // initDialog only touches the window, and setFont's findViewById calls need the layout set
        // just above.
        initDialog()
        setFont()
    }

    private fun setFont() {
        bt_continue = findViewById(R.id.bt_continue)
        etUserName = findViewById(R.id.et_user_name)
        tv_title = findViewById(R.id.tv_title)
        ivCancel = findViewById(R.id.ivCancel)

        AppController.getInstance()!!.setProximaNovaABoldText(bt_continue)
        AppController.getInstance()!!.setProximaNovaABoldText(tv_title)
        AppController.getInstance()!!.setProximaNovaARegularText(findViewById(R.id.tv_discraption))
        AppController.getInstance()!!.setProximaNovaARegularText(etUserName)

        // Both controls send their clicks to onClick, which tells them apart by view id.
        bt_continue!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
    }

    private fun initDialog() {
        // The back key and outside taps cannot close the dialog. Only ivCancel or a successful
        // update dismisses it.
        setCancelable(false)
        if (context != null && window != null) {
            // The transparent window background leaves only the layout's own background visible,
            // instead of the default dialog frame.
            window!!.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        context!!,
                        android.R.color.transparent
                    )
                )
            )

        } else if (chatcontext != null && window != null) {
            window!!.setBackgroundDrawable(
                ColorDrawable(
                    ContextCompat.getColor(
                        chatcontext!!,
                        android.R.color.transparent
                    )
                )
            )
        }
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        // MATCH_PARENT width stretches the dialog across the screen. The attributes must be
        // assigned back to the window for the change to take effect.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.attributes = lp
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray) {

    }

    /**
     * The loader is hidden for every request code, but only code 65 from updateUserName is
     * handled. A missing "success" or "error" key throws a JSONException, which is caught and
     * printed, and the dialog stays open. For example, {"success":false,"error":"taken"} shows the
     * toast "taken" and leaves the user able to retry.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context!!.hideCustomDialog()
        if (resultCode == 65) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    dismiss()
                    // The name saved is the text still in the field, which is what updateUserName
                    // posted.
                    context!!.prefstore!!.saveString(AppConstants.PREF_USER_NAME, etUserName!!.text.toString())
                    context!!.uploadImageOnFirebase(context!!.prefstore!!.getString(AppConstants.PREF_USER_IMAGE, ""))
                    context!!.gotoMainScreen()
                } else {
                    context!!.showToast(jsonResponse.getString("error"))
                    return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * failureMessage is preferred over error. When both are null, no toast is shown, but the
     * loader is still hidden.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context!!.hideCustomDialog()
        (failureMessage ?: error)?.let { context!!.showToast(it) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_continue -> {
                if (context!!.isNetworkConnected()) {
                    updateUserName()
                } else {
                    context!!.showNetworkError()
                }
            }

            R.id.ivCancel -> {
                // Cancelling wipes every stored preference, not only the username, before the
                // dialog closes.
                LoginManager.getInstance().logOut()
                context!!.prefstore!!.cleanPref()
                dismiss()
            }
        }
    }

    private fun updateUserName() {
        when {
            // Only an empty field is rejected. The text is not trimmed, so "  " passes and is
            // posted as-is.
            etUserName!!.text.toString().isEmpty() -> {
                context!!.showToast(context!!.getString(R.string.username_cannot_be_empty))
            }
            else -> {
                // This loader is hidden again in onPostApiSuccess or onApiFailure.
                context!!.showCustomDialog("Loading...")
                val postHashMap = hashMapOf<String, Any>()
                postHashMap["userId"] = AppController.getInstance()!!.getUserID()
                postHashMap["username"] = etUserName!!.text.toString()
                val hitApis = AQueryHelper(this)
                // Request code 65 is what onPostApiSuccess checks for to recognise this reply.
                hitApis.hitApiPostMethod("https://app-backend.example/webServices/live/updateUsername.php", postHashMap, 65)
            }
        }
    }
}

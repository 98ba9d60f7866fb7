/*
 * Asks the user to confirm deleting their account and, once the server agrees, clears the local
 * session and returns to the login screen. onCreate removes the title bar, loads the layout and
 * fills the screen from the bottom, and setFont binds the views, applies fonts and registers this
 * dialog for the three controls. Delete proceeds only when the confirmation checkbox is ticked. It
 * posts the stored user id with request code 96, and onPostApiSuccess handles that code by
 * clearing the login preference and the database before starting LoginSignupActivity.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.LoginSignupActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DialogDeleteAccount(val context: BaseActivity) :
    Dialog(context),
    View.OnClickListener, AQueryResultInterface {
    var btnDeleteAcc: Button? = null
    var btnGoBack: Button? = null
    var tvTitle: TextView? = null
    var tv_title: TextView? = null
    var cbConfirm: CheckBox? = null
    var ivCancel: ImageView? = null
    var sourceString: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_delete_account)
        dialogView()
        setFont()
    }

    private fun dialogView() {
        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.FILL_PARENT
        attributes.height = WindowManager.LayoutParams.FILL_PARENT
        window!!.attributes = attributes
    }

    private fun setFont() {
        btnDeleteAcc = findViewById(R.id.btnDeleteAcc)
        btnGoBack = findViewById(R.id.btnGoBack)
        tvTitle = findViewById(R.id.tvTitle)
        tv_title = findViewById(R.id.tv_title)
        cbConfirm = findViewById(R.id.cbConfirm)
        ivCancel = findViewById(R.id.ivCancel)
        AppController.instance!!.setProximaNovaASemiSemiBold(tvTitle)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_title)
        AppController.instance!!.setProximaNovaASemiSemiBold(cbConfirm)
        AppController.instance!!.setProximaNovaABoldText(btnDeleteAcc)
        AppController.instance!!.setProximaNovaABoldText(btnGoBack)

        btnDeleteAcc!!.setOnClickListener(this)
        btnGoBack!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDeleteAcc -> {
                // The checkbox is a required second confirmation; without it only a toast appears
                // and no request is sent.
                if (cbConfirm!!.isChecked) {
                    // The dialog closes right after the request is sent, but onPostApiSuccess
                    // works only through context and never through this dialog's views.
                    hitDeleteAccountApi()
                    dismiss()
                } else {
                    context.showToast(context.resources.getString(R.string.please_confirm_by_checking_the_checkbox))
                }
            }
            R.id.btnGoBack -> {
                dismiss()
            }
            R.id.ivCancel -> dismiss()
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        TODO("Not yet implemented")
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Hides the loading indicator opened in hitDeleteAccountApi.
        context.hideCustomDialog()
        // 96 is the request code used by hitDeleteAccountApi, so this matches the delete-account
        // reply.
        if (resultCode == 96) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(jsonResponse.getString("msg"))
                    // Local state is cleared before navigating: first the login preference, then
                    // the local database through resetDatabase.
                    context.removeLoginStatusFromPref()
                    DatabaseHelper.getInstance(context).resetDatabase()
                    gotoLoginSignupActivity()
                    dismiss()
                } else {
                    jsonResponse.getString("error")
                    context.showToast(jsonResponse.getString("error"))
                    // On a refused deletion the server's error is shown and the dialog closes. A
                    // missing key throws JSONException, which is caught and logged without a
                    // toast.
                    dismiss()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.onApiFailure(resultCode, failureMessage, error)
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
        TODO("Not yet implemented")
    }

    fun hitDeleteAccountApi() {
        // The indicator is hidden again in onPostApiSuccess, and failures are routed to
        // onApiFailure.
        context.showCustomDialog("Loading...")
        val params = HashMap<String, String?>()
        // The user id is read from preferences under PREF_USER_ID. The map accepts null, so a
        // missing id is still posted as an entry.
        params.put("id", context.prefstore!!.getString(AppConstants.PREF_USER_ID))
        AQueryHelper(this).hitApiPostMethod(
            "https://app-backend.example/webServices/live/laravel/public/api/delete-account",
            params,
            96
        )
    }

    fun setDeactivateStatusOnFirebase(status: Boolean) {
        // Writes the boolean under PROFILE, then the user id, then KEY_IS_ACCOUNT_DEACTIVATED. The
        // !! on the user id throws if the preference is missing.
        AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE!!)
            .child(context.prefstore!!.getString(AppConstants.PREF_USER_ID)!!)
            .child(FirebaseConstants.KEY_IS_ACCOUNT_DEACTIVATED!!)
            .setValue(status)
    }

    fun gotoLoginSignupActivity() {
        // finish removes the current activity, so going back from LoginSignupActivity does not
        // return to it.
        val intent = Intent(context, LoginSignupActivity::class.java)
        context.startActivity(intent)
        context.finish()
    }
}

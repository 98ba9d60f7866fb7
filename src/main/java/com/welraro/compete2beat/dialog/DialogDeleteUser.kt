/*
 * Shows a bottom-anchored, full-window confirmation dialog for removing a user from a challenge.
 * onCreate binds the views, wires the yes button, the no button and the cancel icon to onClick,
 * then sizes the window, sets fonts and sets the question text. Pressing yes posts the challenge
 * id and owner id from the activity's preferences, together with userId, through AQueryHelper,
 * with this dialog as the result callback. A successful POST carrying the matching request code
 * shows the server message, notifies the DeleteUserInterface and closes the dialog. No and the
 * cancel icon just close it.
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
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteUserInterface

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DialogDeleteUser(
    private var context: BaseActivity,
    private val deleteUserInterface: DeleteUserInterface?,
    var userId: Int,
) : Dialog(context), AQueryResultInterface, View.OnClickListener {

    var tv_title: TextView? = null
    var ivCancel: ImageView? = null
    var bt_yes: Button? = null
    var bt_no: Button? = null

    var TAG: String = DialogDeleteUser::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            // requestFeature must run before setContentView below, because Android throws if a
            // window feature is requested after content has been added.
            requestFeature(Window.FEATURE_NO_TITLE)
        }

        setContentView(R.layout.dialog_delete_image)
        bt_yes = findViewById(R.id.bt_yes)
        bt_no = findViewById(R.id.bt_no)
        tv_title = findViewById(R.id.tv_title)
        ivCancel = findViewById(R.id.ivCancel)
        // The !! calls assume the layout contains all four ids; if one is missing, this line
        // throws.
        bt_yes!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
        bt_no!!.setOnClickListener(this)
        dialogView()
        setFont()
        setText()
    }

    private fun setText() {
        tv_title!!.setText(R.string.are_you_sure_you_want_to_delete_this_user)
    }

    private fun dialogView() {
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
        }

        // The attributes object is edited and then assigned back to the window so the new size
        // takes effect. With MATCH_PARENT in both directions the dialog fills the window, and the
        // BOTTOM gravity set above places its content at the bottom.
        window!!.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }.also {
            window!!.attributes = it
        }
    }

    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_yes)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_no)
        AppController.getInstance()!!.setProximaNovaARegularText(tv_title)

    }

    /**
     * The three clickable views share this listener and are told apart by view id; any other id is
     * ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.bt_yes -> {
                hitApiToDeleteUser()
            }
            R.id.bt_no -> {
                dismiss()
            }
            R.id.ivCancel -> {
                dismiss()
            }
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        TODO("Not yet implemented")
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The loading dialog shown in hitApiToDeleteUser is hidden first, so it goes away whatever
        // the response contains.
        context.hideCustomDialog()
        Log.d(TAG, jsonResponse.toString())
        // 92 is the request code passed to hitApiPostMethod below, so only responses to that
        // request are handled here.
        if (resultCode == 92) {
            try {
                // A missing "success" or message key throws JSONException, which is caught and
                // printed, leaving the dialog open. A success value of false also leaves it open
                // and shows no message.
                val success = jsonResponse!!.getBoolean("success")
                if (success) {
                    Toast.makeText(context,jsonResponse.getString(AppConstants.MSG).toString(),Toast.LENGTH_SHORT).show()
                    // The listener is notified before the dialog is dismissed.
                    deleteUserInterface?.deleteUser("")
                    dismiss()
                }
            }catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        TODO("Not yet implemented")
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
        TODO("Not yet implemented")
    }

    fun hitApiToDeleteUser() {
        // Without a network connection nothing is sent and the dialog stays open with no feedback.
        if (context.isNetworkConnected) {
            context.showCustomDialog("Loading...")
            val requestParams = HashMap<String, Any>()
            // Both preference values are sent as strings, while userId is sent as the Int given to
            // the constructor.
            requestParams["challengeId"] =
                context.prefstore!!.getString(AppConstants.CHALLENGE_ID).toString()
            requestParams["userId"] = userId
            requestParams["ownerId"] =
                context.prefstore!!.getString(AppConstants.PREF_USER_ID).toString()

            AQueryHelper(this).hitApiPostMethod(
                "https://api.example/webServices/live/removeChallengeMember.php?",
                requestParams,
                92
            )
        }
    }
}

/*
 * Bottom-anchored dialog that collects a weight, posts it with the user id and today's date to the
 * server, and reports success back through the caller's WeigthNotifyInterface. onCreate wires the
 * views and shows a unit label taken from the stored preference. The submit button checks
 * connectivity first, then validation(), and only then dismisses the dialog and calls
 * hitApiToSaveWeight(). The request goes through AQueryHelper with this dialog as the callback, so
 * replies arrive in onPostApiSuccess or onApiFailure after the dialog has closed. Both callbacks
 * hide the loading dialog that hitApiToSaveWeight() shows on the host activity.
 */
package com.welraro.compete2beat.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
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
import com.welraro.compete2beat.interfaces.WeigthNotifyInterface
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class DialogWeightActiveDetail(private val context: BaseActivity, private val challenge: String, private val weigthNotifyInterface: WeigthNotifyInterface) : Dialog(context), AQueryResultInterface{

    private val TAG: String =
            DialogWeightActiveDetail::class.java.name
    var tv_title: TextView? = null
    var etWeight: TextView? = null
    var bt_continue: Button? = null
    var ivCancel: ImageView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (window != null){
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }

        setContentView(R.layout.dialog_weight)

        bt_continue = findViewById(R.id.bt_weight_Submit)
        etWeight = findViewById(R.id.etWeight)
        ivCancel = findViewById(R.id.ivCancel)

        val preferenceManager = context.prefstore!!
        // A stored unit of 1 shows "KG" and any other value shows "LBS"; the label is display
        // only, because the weight is sent without a unit.
        if (preferenceManager.getInt("selectedWeightUnit") == 1){
            findViewById<EditText>(R.id.et_current_weight_unit).setText("KG")
        }else{
            findViewById<EditText>(R.id.et_current_weight_unit).setText("LBS")
        }

        bt_continue!!.setOnClickListener {
            if(context.isNetworkConnected()) {

                if (validation()) {
                    // Dismissing first closes the sheet while the request runs; the views are
                    // still held by this object, so hitApiToSaveWeight() can still read etWeight.
                    dismiss()
                    hitApiToSaveWeight()

                }

            } else {

                context.showNetworkError()

            }
        }


        ivCancel?.setOnClickListener {
            dismiss()
        }

        dialogView();

        setFont()
        setText()
    }

    private fun dialogView() {
        if (window != null){
            window!!.setBackgroundDrawable(ColorDrawable((Color.TRANSPARENT)));
            window!!.setGravity(Gravity.BOTTOM);
        }

        val layoutParams = window!!.attributes
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = layoutParams
    }

    private fun setFont() {

        AppController.getInstance()!!.setProximaNovaARegularText(tv_title)
        AppController.getInstance()!!.setProximaNovaARegularText(etWeight)
        AppController.getInstance()!!.setProximaNovaABoldText(bt_continue)
    }

    private fun setText() {

    }

    /**
     * Returns true only for non-empty text that is not exactly "0": "" and "0" each show a toast
     * and return false, while "00" or "0.0" pass.
     */
    private fun validation(): Boolean {

        if (etWeight!!.text.toString() == "") {
            context.showToast(context.getString(R.string.please_enter_your_weight))

        } else if (etWeight!!.text.toString() == "0") {
            context.showToast(context.getString(R.string.please_enter_your_zero))

        } else {
            return true
        }

        return false
    }

    private fun hitApiToSaveWeight() {
        val currentDate = Calendar.getInstance().time
        val dateFormatter =  SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        val currentDateTime = dateFormatter.format(currentDate)

        val currentDateTimeHMS = context.getCurrentDateWithTime()
        val currentTimeHMS = context.changeDateFormat(currentDateTimeHMS, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")

        // Shown here and hidden in both onPostApiSuccess and onApiFailure.
        context.showCustomDialog("Loading...")

        val params: MutableMap<String, Any?> = HashMap()
        params["userId"] = AppController.getInstance()!!.getUserID()
        params["teamId"] = ""
        params["weight"] = etWeight!!.text.toString()
        // The date is first formatted as MM/dd/yyyy and then converted by the host to yyyy-MM-dd
        // before it is sent.
        params["date"] = context.changeDateFormat(currentDateTime, "MM/dd/yyyy", "yyyy-MM-dd")

        // Request code 22 tags this call, and onPostApiSuccess ignores any other code.
        AQueryHelper(this)
            .hitApiPostMethod("https://app-backend.example/webServices/live/logWeight.php?", params, 22)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        if (resultCode == 22) {
            try {
                // A boolean "success" of true shows "msg" and notifies the caller, and false shows
                // "error". A missing key throws JSONException, which is only printed, so no toast
                // appears and the caller is not notified.
                if (jsonResponse!!.getBoolean("success")) {

                    showToast(jsonResponse.getString("msg"))

                    //onNotify() gets called.
                    weigthNotifyInterface.onNotify()

                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        Log.d(TAG, failureMessage.toString())
        context.hideCustomDialog()
        // failureMessage is preferred and error is the fallback; when both are null, the loading
        // dialog still closes but no toast appears.
        val message = failureMessage ?: error
        if (message != null) {
            showToast(message)
        }
    }

    fun showToast(msg: String){
        context.showToast(msg)
    }

}

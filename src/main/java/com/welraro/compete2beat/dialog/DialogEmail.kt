/*
 * Shows a full-screen, bottom-anchored dialog that collects one required email address and up to
 * four optional extra addresses, then posts them as one comma-joined list for the challenge id
 * given at construction. Taps reach onClick. The invite button runs validation and then the POST
 * request, the add-more label appends another field, and the cancel icon shows the
 * active-challenge screen. The request goes through an AQueryHelper that calls back into this
 * dialog. onPostApiSuccess then hides the loading overlay, shows the server message and, on
 * success, switches fragments and closes the dialog. The hosting activity must be a MainActivity
 * for both the success path and the cancel path.
 */
package com.welraro.compete2beat.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The context is typed as BaseActivity so the dialog can use its toast, email-check,
 * loading-overlay and failure-handling helpers.
 */
class DialogEmail(private val context: BaseActivity, var challengeId: String) : Dialog(context),
    AQueryResultInterface, View.OnClickListener {
    var btInvite: Button? = null
    var tvEmailTitle: TextView? = null
    var tvAddMore: TextView? = null
    var ivCancel: ImageView? = null
    var etPassword0: EditText? = null

    /**
     * Counts the extra fields added so far and also supplies the id of the next one, so the ids
     * run 0 to 3.
     */
    var edittextid = 0

    /**
     * Holds the extra fields in the order they were added; both validation and the request read
     * them from here.
     */
    val allEds = ArrayList<EditText>()
    var llEditText: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because window features cannot be requested after
        // the content is set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_email)
        dialogView()
        setFont()
    }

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

    @SuppressLint("WrongViewCast")
    private fun setFont() {
        // The lookups only work after setContentView in onCreate, and every later !! on these
        // views assumes the layout contains these ids.
        btInvite = findViewById<View>(R.id.btInvite) as Button?
        tvEmailTitle = findViewById<View>(R.id.tvEmailTitle) as TextView?
        tvAddMore = findViewById<View>(R.id.tvAddMore) as TextView?
        ivCancel = findViewById<View>(R.id.ivCancel) as ImageView?
        etPassword0 = findViewById<View>(R.id.etPassword0) as EditText?
        llEditText = findViewById(R.id.llEditText)

        AppController.instance!!.setProximaNovaABoldText(btInvite)
        AppController.instance!!.setProximaNovaASemiSemiBold(tvEmailTitle)
        AppController.instance!!.setProximaNovaABoldText(tvAddMore)

        btInvite!!.setOnClickListener(this)
        tvAddMore!!.setOnClickListener(this)
        ivCancel!!.setOnClickListener(this)
    }

    @SuppressLint("LongLogTag")
    private fun validation(): Boolean {
        val int = allEds.size
        // The first field is required, so empty text fails here before the format check, which
        // trims whitespace first.
        if (etPassword0!!.text.toString().length == 0) {
            context.showToast(context.getString(R.string.please_enter_email_))
            return false
        } else if (!context.isValidMail(etPassword0!!.text.toString().trim { it <= ' ' })) {
            context.showToast(context.getString(R.string.please_enter_valid_email))
            return false
        } else if (allEds.size > 0) {
            // Empty extra fields are skipped; the first invalid address shows a toast and stops sending
            for (i in 0 until allEds.size) {
                val address = allEds[i].text.toString().trim { it <= ' ' }
                if (address.isEmpty() || context.isValidMail(address))
                    continue
                else {
                    context.showToast(context.getString(R.string.please_enter_valid_email))
                    return false
                }
            }
            return true
        } else {
            return true
        }
    }


    /**
     * Only result code 79 is handled, which is the code the invite request is sent with; any other
     * code just hides the overlay.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        if (resultCode == 79) {
            try {
                // If the success, msg or error key is missing, a JSONException is thrown and only
                // printed, so the dialog stays open.
                if (jsonResponse!!.getBoolean("success")) {
                    context.showToast(jsonResponse.getString("msg"))

                    (context as MainActivity).replaceFragment(ActiveChallengeFragment(),false,null)
                    // The dialog closes only on success, so a rejected request leaves the entered
                    // addresses in place for a retry.
                    dismiss()
                }
                else {
                    val error = jsonResponse.getString("error")
                    context.showToast(jsonResponse.getString("error"))

                }
            } catch (e: JSONException) {

                e.printStackTrace()
            }
        }
    }

    /**
     * Failures are passed on to the activity's own handler, so the dialog adds no failure handling
     * of its own.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        context.onApiFailure(resultCode, failureMessage, error)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}
    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {}

    override fun onClick(p0: View?) {
        when (p0?.id) {
            // No request is sent unless validation passes, so the loading overlay never appears
            // for input that fails the checks.
            R.id.btInvite -> if (validation()) {
                hitApiForCHALLENGEMEMBERBYEMAIL()
            }
            R.id.tvAddMore -> {
                // Limits the extra fields to four, which allows five addresses in total.
                if (edittextid < 4) {
                    addMoreEmail()
                }
            }
            R.id.ivCancel ->{
                (context as MainActivity).replaceFragment(ActiveChallengeFragment(),true,null)
                dismiss()
            }
        }
    }

    @SuppressLint("WrongViewCast")
    fun addMoreEmail() {
        // Each new field gets a fixed height of 130 pixels, 15 sp text and 15 pixels of padding,
        // matching the other extra fields.
        val editText = EditText(context) as EditText
        editText.hint = context.getString(R.string.hint_email_address)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            130
        )
        editText.setLayoutParams(lp)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        editText.setHintTextColor(Color.parseColor("#a3a3a3"))
        editText.getInputType();
        editText.setId(edittextid);
        editText.setPadding(15, 15, 15, 15)
        allEds.add(editText)
        editText.setTextColor(Color.parseColor("#a3a3a3"));
        // The field is added to allEds before this check, so it is validated and sent even if the
        // container is missing.
        if (llEditText != null) {
            llEditText!!.addView(editText)
        }
        edittextid++
    }

    private fun hitApiForCHALLENGEMEMBERBYEMAIL() {
        val email = StringBuilder()
        email.append(etPassword0!!.text.toString().trim())
        allEds.size
        for (i in 0 until allEds.size) {
            if (allEds[i].text.toString().trim { it <= ' ' } != "") {

                email.append(",").append(allEds[i].text.toString().trim { it <= ' ' })
                Log.d("DialogEmail","" + email)

            }

        }
        context.showCustomDialog("Loading...")
        val INSTANCE = AQueryHelper(this)
        val param: HashMap<String, String> = HashMap()
        val url = "https://app.example/webServices/live/inviteChallengeMembersByEmail.php?"
        param["challengeId"] = challengeId
        param["emails"] = email.toString()
        // Code 79 tags this request so that onPostApiSuccess can recognise its reply.
        INSTANCE.hitApiPostMethod(url, param, 79)
    }

}

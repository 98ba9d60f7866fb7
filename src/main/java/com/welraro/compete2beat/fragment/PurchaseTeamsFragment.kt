/*
 * Runs a card payment form that formats the card number and expiry date as they are typed, checks
 * the fields, asks Stripe for a card token and posts that token with the stored user id to a
 * backend. The bt_purchase button reveals the form and bt_buy starts the chain getToken,
 * checkValidation, Stripe createToken, hitApiToBuyTeams, with the server reply arriving in
 * onPostApiSuccess under result code 43. The two text watchers share the length counters and
 * delete flags below, which let them tell deletions from insertions. The history icon in
 * MainActivity is shown in onResume and hidden in onPause.
 */
package com.welraro.compete2beat.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogOkMsg
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.util.LogManager
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token

import org.json.JSONException
import org.json.JSONObject

class PurchaseTeamsFragment : BaseFragment() {

    /**
     * Last expiry text written by the expiry watcher, either the two-digit month after a slash is
     * deleted or the "MM/Y" form after a slash is inserted.
     */
    private var text: String? = null
    /**
     * Card number length seen on the previous onTextChanged call, compared with the new length to
     * detect a deletion.
     */
    private var characterCountInCardNumber: Int = 0
    /**
     * Expiry field length seen on the previous call, used the same way as the card number counter.
     */
    private var characterCountInExpiryDateIs: Int = 0
    /**
     * Set to 1 when the last card number change shortened the text, otherwise 0; it chooses
     * between grouping and trailing-space removal.
     */
    private var key_del_cardNumber: Int = 0
    /**
     * Set to 1 when the last expiry change shortened the text, otherwise 0.
     */
    private var key_del_cardExpiry: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_purchase_team, container, false)
    }

    /**
     * initUI looks up views through requireView, so it can only run once the view exists, which is
     * why it is called here and not in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        setFont()
        setTitle()
        // The watchers are attached before the user can type, so every keystroke passes through
        // the formatting code.
        addTExtWatcherOnCardNumber1()
        addTextWatcherOnExpirtyDate()
        // bt_purchase shows while the card form is hidden, and opens it.
        setCardViewDetailsVisibility(View.GONE)
        setOnClickListener()
    }

    private fun setOnClickListener() {
        requireView().findViewById<Button>(R.id.bt_purchase).setOnClickListener(onClickListener)
        requireView().findViewById<Button>(R.id.bt_buy).setOnClickListener(onClickListener)
    }

    /**
     * Shared by both buttons; the click is routed by view id.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            when (view.id) {

                R.id.bt_purchase -> setCardViewDetailsVisibility(View.VISIBLE)

                // The token request starts only when the activity reports a network connection;
                // otherwise only the network error is shown.
                R.id.bt_buy -> if (baseActivity!!.isNetworkConnected)
                    getToken() else baseActivity!!.showNetworkError()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showHistoryicon(View.VISIBLE)
    }

    /**
     * Reconfigures the activity's shared iv_last image each time, so its icon and click action
     * always belong to this fragment while it is resumed.
     */
    private fun showHistoryicon(status: Int) {
        (baseActivity as MainActivity).iv_last!!.visibility = status
        (baseActivity as MainActivity).iv_last!!.setImageResource(R.mipmap.history_ic)
        (baseActivity as MainActivity).iv_last!!.setOnClickListener {
            // The history screen opens only with a network connection; otherwise the activity
            // shows its network error.
            if (baseActivity!!.isNetworkConnected)
                (baseActivity as MainActivity).replaceFragment(PurchaseListFragment(), true, null) else baseActivity!!.showNetworkError()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the shared icon so it is not left visible with this fragment's click action on
        // other screens.
        showHistoryicon(View.INVISIBLE)
    }

    private fun addTExtWatcherOnCardNumber1() {
        requireView().findViewById<EditText>(R.id.et_card_number).setOnFocusChangeListener { view, b -> }

        // Groups the card number in blocks of four digits while typing and drops the trailing space on delete
        requireView().findViewById<EditText>(R.id.et_card_number).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                // A shorter text than last time counts as a deletion, for example 6 characters
                // falling to 5 sets the flag to 1.
                if (characterCountInCardNumber > charSequence.length) {
                    key_del_cardNumber = 1
                } else {
                    key_del_cardNumber = 0
                }
                // Stored before any setText below, because setText runs this watcher again and
                // that nested call must compare against the current length.
                characterCountInCardNumber = charSequence.length

                if (key_del_cardNumber != 1) {
                    // Counts the spaces already present, so a group separator is inserted only
                    // once per block.
                    val lenOfZipCode = charSequence.toString().length
                    var noOfBlank_Number = 0
                    for (i in 0..lenOfZipCode - 1) {
                        if (charSequence[i] == ' ') {
                            noOfBlank_Number += 1
                        }
                    }
                    // trim removes only outer whitespace, so this length still includes the group
                    // spaces. Example: "12345" has length 5 and no blanks and becomes "1234 5";
                    // "1234 56789" has length 10 and one blank and becomes "1234 5678 9"; "1234
                    // 5678 90123" has length 15 and two blanks and becomes "1234 5678 9012 3".
                    val length = charSequence.toString().trim { it <= ' ' }.length
                    if (length >= 15 && noOfBlank_Number < 3) {
                        createGroup(charSequence, 3)
                    } else if (length >= 10 && noOfBlank_Number < 2) {
                        createGroup(charSequence, 2)
                    } else if (length >= 5 && noOfBlank_Number < 1) {
                        createGroup(charSequence, 1)
                    }
                } else {
                    // After a deletion a length of 5, 10 or 15 means the text now ends in a group
                    // space. For example, deleting the "3" from "1234 5678 9012 3" leaves "1234
                    // 5678 9012 " at 15 characters, and the space is removed too.
                    val curtputLenstring = charSequence.length

                    if (curtputLenstring == 15 || curtputLenstring == 5 || curtputLenstring == 10) {
                        var string = requireView().findViewById<EditText>(R.id.et_card_number).text.toString()
                        string = string.substring(0, string.length - 1)
                        // This setText runs the watcher again as another deletion, with a length
                        // of 4, 9 or 14, which matches no case, so it does not recurse further.
                        requireView().findViewById<EditText>(R.id.et_card_number).setText(string)
                        requireView().findViewById<EditText>(R.id.et_card_number).setSelection(requireView().findViewById<EditText>(R.id.et_card_number).text.length)
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    /**
     * Removes every space and then inserts them again at indexes 4, 9 and 14, in that order. Each
     * index allows for the spaces already inserted, and the stripped digits must reach the later
     * insert positions. Counter 1 places one separator, counter 2 places two and counter 3 places
     * three.
     */
    private fun createGroup(charSequence: CharSequence, counter: Int) {

        val string1 = charSequence.toString().replace(" ".toRegex(), "")
        var string = StringBuilder(string1)
        LogManager.i(TAG, "createGroup - STring is " + string)
        when (counter) {
            1 -> {
                string.insert(4, ' ')
                // Setting the text runs the card number watcher again. That pass sees the new
                // blank count and so does not group a second time. The cursor is then moved to the
                // end so typing continues after the inserted space.
                requireView().findViewById<EditText>(R.id.et_card_number).setText(string.toString())
                requireView().findViewById<EditText>(R.id.et_card_number).setSelection(requireView().findViewById<EditText>(R.id.et_card_number).text.length)
            }
            2 -> {
                println("string = " + string)
                string.insert(4, ' ')
                string.insert(9, ' ')
                requireView().findViewById<EditText>(R.id.et_card_number).setText(string.toString())
                requireView().findViewById<EditText>(R.id.et_card_number).setSelection(requireView().findViewById<EditText>(R.id.et_card_number).text.length)
            }
            3 -> {
                string.insert(4, ' ')
                string.insert(9, ' ')
                string.insert(14, ' ')
                requireView().findViewById<EditText>(R.id.et_card_number).setText(string.toString())
                requireView().findViewById<EditText>(R.id.et_card_number).setSelection(requireView().findViewById<EditText>(R.id.et_card_number).text.length)
            }
        }

    }

    private fun addTextWatcherOnExpirtyDate() {

        // Formats the expiry date as MM/YY while typing and rejects months above 12
        requireView().findViewById<EditText>(R.id.et_expiry_date).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                LogManager.i(TAG, "addTextWatcherOnExpirtyDate - beforeTextChanged, before")
            }

            // The deletion check works the same way as the card number check, using the expiry
            // counter.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (characterCountInExpiryDateIs > charSequence.length) {
                    key_del_cardExpiry = 1
                } else {
                    key_del_cardExpiry = 0
                }
                characterCountInExpiryDateIs = charSequence.length

                // When a deletion leaves "MM/", for example "12/2" becoming "12/", the slash is
                // removed too and "12" remains. The counter is set again so it matches the
                // shortened text.
                if (key_del_cardExpiry == 1) {
                    if (requireView().findViewById<EditText>(R.id.et_expiry_date).text.toString().length == 3) {
                        val s = requireView().findViewById<EditText>(R.id.et_expiry_date).text.toString()
                        text = s.substring(0, 2)
                        requireView().findViewById<EditText>(R.id.et_expiry_date).setText(text)
                        requireView().findViewById<EditText>(R.id.et_expiry_date).setSelection(text!!.length)
                        characterCountInExpiryDateIs = text!!.length
                    }
                } else {
                    // When exactly two characters are typed they are read as the month. A value
                    // above 12, for example "13", is cut back to "1", and a dialog reports the
                    // invalid month.
                    if (charSequence.length == 2) {
                        val month = Integer.parseInt(charSequence.toString())
                        if (month > 12) {
                            val text = charSequence.toString().substring(0, 1)
                            requireView().findViewById<EditText>(R.id.et_expiry_date).setText(text)
                            characterCountInExpiryDateIs = text.length
                            requireView().findViewById<EditText>(R.id.et_expiry_date).clearFocus()
                            DialogOkMsg(baseActivity, "Invalid Month", 27).show()
                        }
                    } else if (charSequence.length == 3 && !charSequence.toString().contains("/")) {
                        val s1 = charSequence.toString().substring(0, 2)
                        val s2 = charSequence.toString().substring(2, 3)
                        text = "$s1/$s2"
                        requireView().findViewById<EditText>(R.id.et_expiry_date).setText(text)
                        requireView().findViewById<EditText>(R.id.et_expiry_date).setSelection(requireView().findViewById<EditText>(R.id.et_expiry_date).text.length)
                        characterCountInExpiryDateIs = requireView().findViewById<EditText>(R.id.et_expiry_date).text.length
                    } else {
                        key_del_cardExpiry = 0
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {
                LogManager.i(TAG, "addTextWatcherOnExpirtyDate - afterTextChanged, after")
            }
        })
    }



    /**
     * Shows the card form and bt_purchase as opposites, so at most one of them is visible at a
     * time.
     */
    private fun setCardViewDetailsVisibility(status: Int) {
        requireView().findViewById<CardView>(R.id.cv_card_details).visibility = status
        requireView().findViewById<Button>(R.id.bt_purchase).visibility = if (status == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Runs the form checks first, then builds a Stripe Card. The card number keeps its inner group
     * spaces because trim removes only outer whitespace. The expiry is split at "/" into month and
     * year integers, which checkValidation has already ensured are present.
     */
    private fun getToken() {
        if (checkValidation()) {
            val expiryDate = requireView().findViewById<EditText>(R.id.et_expiry_date).text.toString().trim { it <= ' ' }
            val split = expiryDate.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val card = Card(
                requireView().findViewById<EditText>(R.id.et_card_number).text.toString().trim { it <= ' ' },
                split[0].toInt(),
                split[1].toInt(),
                requireView().findViewById<EditText>(R.id.et_cvv_code).text.toString().trim { it <= ' ' })

            // When the whole card validates, the token is requested asynchronously and the method
            // returns, which skips the field messages below. The wait dialog opened here is closed
            // on error in onError and on success in onPostApiSuccess.
            if (card.validateCard()) {
                showCustomDialog("Please Wait")
                Stripe(baseActivity!!).createToken(
                    card,
                    getString(R.string.stripe_publish_key),
                    object : TokenCallback {
                        override fun onSuccess(token: Token) {
                            LogManager.d(TAG, "getToken -  token ------- " + token.id)
                            // Only the token id is sent on; the card details themselves are not
                            // part of the backend request.
                            hitApiToBuyTeams(token.id)
                        }

                        override fun onError(error: Exception) {
                            hideCustomDialog()
                            showToast(error.localizedMessage)
                            LogManager.d(TAG, "getToken - onerror ,,,, ------- " + error)
                        }
                    })
                return
            }
            // These checks are not exclusive. Each failing one shows its own toast, and the last
            // failing check in this order takes the focus.
            if (!card.validateCVC()) {
                baseActivity!!.showToast(getString(R.string.invalid_cvv))
                requireView().findViewById<EditText>(R.id.et_cvv_code).requestFocus()
            }
            if (!card.validateExpYear() && !card.validateExpMonth()) {
                baseActivity!!.showToast(getString(R.string.invalid_month_and_year))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
            }
             if (!card.validateExpYear()) {
                baseActivity!!.showToast(getString(R.string.invalid_year))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
            }
             if (!card.validateExpMonth()) {
                baseActivity!!.showToast(getString(R.string.invalid_month))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
            }
             if (!card.validateNumber()) {
                baseActivity!!.showToast(getString(R.string.invalid_card_number))
                requireView().findViewById<EditText>(R.id.et_card_number).requestFocus()
            }

        }
    }

    /**
     * Sends the stored user id and the Stripe token id as POST parameters. Result code 43 ties the
     * reply to the matching branch in onPostApiSuccess.
     */
    private fun hitApiToBuyTeams(token: String) {
        val requestParam = HashMap<String, String>()
        requestParam["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        requestParam["token"] = token
        AQueryHelper(this as AQueryResultInterface).hitApiPostMethod("https://app-backend.example/webServices/live/buyTeam.php?", requestParam, 43)
    }

    /**
     * Checks the fields in screen order: name, card number, expiry and CVV, then the expiry
     * format. It stops at the first check that returns false, after a toast and a focus change.
     */
    private fun checkValidation(): Boolean {
        val name = requireView().findViewById<EditText>(R.id.et_name).text.toString().trim { it <= ' ' }
        if (name.isEmpty()) {
            baseActivity!!.showToast(getString(R.string.card_holder_name_cannot_be_empty))
            requireView().findViewById<EditText>(R.id.et_name).requestFocus()
            return false
        }

        val cardNumber = requireView().findViewById<EditText>(R.id.et_card_number).text.toString().trim { it <= ' ' }
        if (cardNumber.isEmpty()) {
            baseActivity!!.showToast(getString(R.string.card_number_cannot_be_empty))
            requireView().findViewById<EditText>(R.id.et_card_number).requestFocus()
            return false
        }
        // 19 is 16 digits plus the three spaces that the card number watcher inserts.
        val totalLength = 19
        if (requireView().findViewById<EditText>(R.id.et_card_number).text.length != totalLength) {
            baseActivity!!.showToast(getString(R.string.enter_valid_card_information))
            requireView().findViewById<EditText>(R.id.et_card_number).requestFocus()
        }

        val expiryDate = requireView().findViewById<EditText>(R.id.et_expiry_date).text.toString().trim { it <= ' ' }
        if (expiryDate.isEmpty()) {
            baseActivity!!.showToast(getString(R.string.card_expiry_date_cannot_be_empty))
            requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
            return false
        }

        val cvc = requireView().findViewById<EditText>(R.id.et_cvv_code).text.toString().trim { it <= ' ' }
        if (cvc.isEmpty()) {
            baseActivity!!.showToast(getString(R.string.card_cvv_cannot_be_empty))
            requireView().findViewById<EditText>(R.id.et_cvv_code).requestFocus()
            return false
        }

        // The expiry must contain a slash, which the expiry watcher inserts after the month.
        if (expiryDate.contains("/")) {
            // Trailing empty parts are dropped. "/" becomes an empty array, "12/" becomes ["12"],
            // and "/25" becomes ["", "25"]. Each case is caught by the branches below.
            val split = expiryDate.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (split.size == 0) {
                baseActivity!!.showToast(getString(R.string.invalid_month_and_year))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
                return false
            } else if (split.size == 1) {
                baseActivity!!.showToast(getString(R.string.invalid_year))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
                return false
            } else if (split[0].isEmpty()) {
                baseActivity!!.showToast(getString(R.string.invalid_month))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
                return false
            } else if (split[1].isEmpty()) {
                baseActivity!!.showToast(getString(R.string.invalid_year))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
                return false
            } else if (Integer.parseInt(split[0]) > 12) {
                baseActivity!!.showToast(getString(R.string.invalid_month))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
                return false
            }
            LogManager.d(TAG, "checkValidation - split[1].length() --> " + split[1].length)
            LogManager.d(TAG, "checkValidation - Integer.parseInt(split[1]) --> " + Integer.parseInt(split[1]))
            // The year must be two digits and at least 18, so "12/17" and "12/5" are rejected
            // while "12/25" passes.
            if (split[1].length != 2 || Integer.parseInt(split[1]) < 18) {
                baseActivity!!.showToast(getString(R.string.invalid_year))
                requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
                return false
            }
        } else {
            baseActivity!!.showToast(getString(R.string.invalid_format_of_expiry_date))
            requireView().findViewById<EditText>(R.id.et_expiry_date).requestFocus()
            return false
        }

        return true
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.purchase_team))
    }

    /**
     * Applies the Ubuntu light font to the intro text and the regular font to every label, input
     * and button in the form.
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuLightText(requireView().findViewById<TextView>(R.id.tv_buytext))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_name))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_card_number))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_expiry_date))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_cvv_code))

        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<EditText>(R.id.et_name))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<EditText>(R.id.et_expiry_date))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<EditText>(R.id.et_cvv_code))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<EditText>(R.id.et_card_number))

        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<Button>(R.id.bt_buy))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<Button>(R.id.bt_purchase))
    }

    /**
     * Closes the wait dialog opened in getToken before handling the reply. On code 43 a true
     * "success" shows the "msg" text and pops this fragment off the back stack. Otherwise the
     * "error" text is shown in a dialog. A malformed reply only prints its stack trace.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        when (resultCode) {
            43 -> try {
                if (jsonResponse!!.getBoolean("success")) {
                    showToast(jsonResponse.getString("msg"))
                    baseActivity!!.supportFragmentManager.popBackStack()
                } else {
                    DialogOkMsg(baseActivity, jsonResponse.getString("error"), 4).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

}

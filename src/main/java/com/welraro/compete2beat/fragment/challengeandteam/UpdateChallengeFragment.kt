/*
 * Edits an existing challenge: it loads the challenge and the user's active teams, fills the
 * shared create-challenge form, and posts the edited goal, dates and name. init sends GET requests
 * tagged 35 for teams and 51 for details; onGetApiSuccess routes each reply, and the details
 * become the baseline somethingChanged compares against. The update button runs validation, then
 * somethingChanged, then a POST tagged 53 whose success pops the back stack. Both date dialogs
 * write into one shared Calendar, and the goal spinner listener keeps selectedPounds and
 * isotherSelected in step. The weight-unit preference (1 kilograms, 2 pounds) picks labels and
 * conversions; goals travel in pounds.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.TeamSpinnerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.team.TeamInfoModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_create_challenge.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own receiver for network results through AQueryResultInterface and as the
 * checked-change listener for the personal and team radio buttons; all widgets come from the
 * synthetic fragment_create_challenge bindings, so they are only usable once the view from
 * onCreateView exists.
 */
class UpdateChallengeFragment : BaseFragment(), AQueryResultInterface,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Created in StartDatePicker and shared by both date listeners, so a date picked in either
     * dialog moves it; setStartDate and setEndDate use it only as the initial value before
     * updateDate overrides it.
     */
    private var myCalendar: Calendar? = null
    /**
     * Text of the chosen goal entry from the pounds or kilograms array; when "Other" is chosen it
     * is set to a numeric placeholder and the typed field is read instead.
     */
    private var selectedPounds: String = ""
    /**
     * Built once in StartDatePicker and endDatePicker and handed to each new DatePickerDialog;
     * null until init has run.
     */
    private var onStartDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var onEndDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * True only while the spinner's current entry is "Other"; set by the spinner listener, it
     * tells validation, selectedGoalInPounds and hitApiToCreateChallenge to read et_punds rather
     * than selectedPounds.
     */
    private var isotherSelected: Boolean = false
    /**
     * Spinner data for teams; once parsed, index 0 is always the "Select Team" placeholder, so a
     * size of 1 means the user owns no active team.
     */
    private var teamInfoModelArrayList: ArrayList<TeamInfoModel>? = null
    /**
     * Every action, including opening a date dialog, first requires a network connection and
     * otherwise shows the activity's network error.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_create_challenge -> {
                    if (baseActivity!!.isNetworkConnected) {
                        createChallenge()
                    } else {
                        baseActivity!!.showNetworkError()
                    }
                }
                R.id.et_start_date -> {
                    if (baseActivity!!.isNetworkConnected) {
                        setStartDate()
                    } else {
                        baseActivity!!.showNetworkError()
                    }
                }
                R.id.et_end_date -> {
                    if (baseActivity!!.isNetworkConnected) {
                        setEndDate()
                    } else {
                        baseActivity!!.showNetworkError()
                    }
                }
            }
        }
    }
    /**
     * Values loaded by parseChallengeDetails; they stay as received from the server and are the
     * baseline somethingChanged compares the form against. startDate and endDate are null until
     * the details response arrives.
     */
    private var competitionName: String? = null
    /**
     * Goal as received, treated as pounds: it is converted to kilograms for display when the unit
     * preference is 1, and compared in pound form by somethingChanged.
     */
    private var goalCalories: Int = 0
    private var startDate: String? = null
    private var endDate: String? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_create_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * Order matters: setCheckedChangeListener must precede hideWidegets so that checking a radio
     * button also shows or hides the team row, and setPoundsSpinner runs after hideAllLables so
     * the goal hint is restored for units 1 and 2.
     */
    private fun init() {
        setFont()
        setTitle()
        hideAllLables()
        // One loading dialog covers both GET requests; onGetApiSuccess hides it on whichever reply
        // arrives first.
        showCustomDialog(getString(R.string.loading))

        getTeams()
        StartDatePicker()
        endDatePicker()
        setCheckedChangeListener()
        hideWidegets()
        getChallengeDetails()
        setPoundsSpinner()

        setClickListener()
    }

    /**
     * Fills the goal spinner from the kilograms or pounds string array chosen by the unit
     * preference and sets the custom field's hint, unit label and input type to match; kilograms
     * allow decimals, pounds only whole numbers.
     */
    private fun setPoundsSpinner() {
        // set punds data
        var arrayId = 2
        if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
            et_punds.hint = getString(R.string.enter_kilograms)
            et_punds_unit.setText(getString(R.string.kg))
            et_punds.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            arrayId = R.array.kilograms
        } else if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
            et_punds.hint = getString(R.string.enter_pounds)
            et_punds_unit.setText(getString(R.string.lbs))
            et_punds.inputType = InputType.TYPE_CLASS_NUMBER
            arrayId = R.array.pounds
        }

        // The list is captured by both the adapter and the listener below, so positions in each
        // refer to the same entries.
        val countryCodeList: MutableList<String> = resources.getStringArray(arrayId).toMutableList()
        val adapter = object :
            ArrayAdapter<String>(baseActivity!!, R.layout.item_spinner, countryCodeList) {
            // Each call inflates a fresh item_spinner row and ignores convertView, applying the
            // regular font to every dropdown row.
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {

                val v = View.inflate(baseActivity!!, R.layout.item_spinner, null)
                val countryNameTV = v.findViewById<TextView>(R.id.countryNameTV)
                AppController.instance!!.setUbuntuRegularText(countryNameTV)
                countryNameTV.text = countryCodeList[position]
                return v
            }

            // The closed spinner shows the selected entry through a different layout,
            // item_spinner_addmeal, whose text view is nameTV.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val v = View.inflate(baseActivity!!, R.layout.item_spinner_addmeal, null)
                val countryNameTV = v.findViewById<TextView>(R.id.nameTV)
                AppController.instance!!.setUbuntuRegularText(countryNameTV)
                countryNameTV.text = countryCodeList[position]
                return v
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_pounds.adapter = adapter

        sp_pounds.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onNothingSelected(parent: AdapterView<*>) {}

            // Also fires when setGoalChallenge calls setSelection, and it is the only place
            // isotherSelected changes; selecting "Other" (matched ignoring case) reveals rl_pounds
            // and vw_pounds, any other entry hides them.
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {

                selectedPounds = countryCodeList[position]

                if (countryCodeList[position].equals("Other", ignoreCase = true)) {
                    rl_pounds.visibility = View.VISIBLE
                    vw_pounds.visibility = View.VISIBLE
                    // Kept parseable as a number.
                    selectedPounds = "2000"
                    isotherSelected = true
                } else {
                    rl_pounds.visibility = View.GONE
                    vw_pounds.visibility = View.GONE
                    isotherSelected = false
                }
            }
        }

    }


    /**
     * Clears placeholder hints on the goal and date fields; et_punds gets its hint back later in
     * setPoundsSpinner.
     */
    private fun hideAllLables() {
        et_punds.hint = ""
        et_start_date.hint = ""
        et_end_date.hint = ""
    }

    /**
     * Requests the selected challenge's details for the current user; the reply is routed by tag
     * 51 in onGetApiSuccess to parseChallengeDetails.
     */
    private fun getChallengeDetails() {
        val url = "https://app.example/webServices/live/getChallengeDetails.php?challengeId=" +
                baseActivity!!.getSelectedChallengeId() +
                "&type=" + baseActivity!!.getChallengeType() +
                "&myUserId=" + getPrefstore()!!.getString(AppConstants.PREF_USER_ID)

        val helper = AQueryHelper(this)
        helper.hitApiGetMethod(url, 51)
    }

    /**
     * Despite its name, this shows the competition type row, relabels the button as an update and
     * locks the team spinner and both type radios, so the challenge type cannot be edited.
     */
    private fun hideWidegets() {
        rb_competition_type.visibility = View.VISIBLE
        tv_competition_type.visibility = View.VISIBLE
        btn_create_challenge.setText(R.string.update_challenge)

        // Type 1 checks the team radio, any other value the personal radio; the checked-change
        // listener then shows or hides ll_team.
        if (baseActivity!!.getChallengeType() == 1)
            rb_team.isChecked = true
        else
            rb_personal.isChecked = true

        spinner_team.isEnabled = false
        rb_personal.isEnabled = false
        rb_team.isEnabled = false
    }

    private fun setCheckedChangeListener() {
        rb_personal.setOnCheckedChangeListener(this)
        rb_team.setOnCheckedChangeListener(this)
    }

    /**
     * Resets the team list and requests the user's active teams; the reply, tagged 35, is parsed
     * by parseCurrentTeamListFromJson.
     */
    private fun getTeams() {
        teamInfoModelArrayList = ArrayList()
        val url: String =
            "https://app.example/webServices/live/getUserTeams.php?userId=" +
                    getPrefstore()!!.getString(AppConstants.PREF_USER_ID) + "&userJoinStatus=1" + "&type=active"
        val helper = AQueryHelper(this)
        helper.hitApiGetMethod(url, 35)
    }

    /**
     * Creates the shared Calendar set to now; endDatePicker's listener dereferences it, so this
     * must run first.
     */
    private fun StartDatePicker() {
        myCalendar = Calendar.getInstance()
        onStartDateSetListener =
            DatePickerDialog.OnDateSetListener { view: DatePicker?, myCalendar1: Int, myMonth: Int, myDay: Int ->
                myCalendar!!.set(Calendar.YEAR, myCalendar1)
                myCalendar!!.set(Calendar.MONTH, myMonth)
                myCalendar!!.set(Calendar.DAY_OF_MONTH, myDay)
                updateStartDate(myCalendar)

            }
    }

    /**
     * Accepts a new start date only if it passes the activity's date check against prevDate,
     * keeping the end field in step; on rejection both date fields are cleared after a toast.
     */
    private fun updateStartDate(myCalendar: Calendar?) {
        val myFormat: String = DateFormatsConstants.APPLICATION_SHOW_FORMAT
        val sdf = SimpleDateFormat(myFormat, Locale.US)

        // prevDate is the current date when the activity's check passes for the current date
        // against the stored start (converted from server to display format), otherwise the stored
        // start itself; this relies on startDate having been loaded by parseChallengeDetails.
        val prevDate = if (baseActivity!!.checkDateValidation(
                currentDate = baseActivity!!.currentDate,
                startDate = baseActivity!!.changeDateFormat(
                    this.startDate,
                    DateFormatsConstants.SERVER_DATE_FORMAT,
                    DateFormatsConstants.APPLICATION_SHOW_FORMAT
                )
            )
        ) baseActivity!!.currentDate else baseActivity!!.changeDateFormat(
            this.startDate,
            DateFormatsConstants.SERVER_DATE_FORMAT,
            DateFormatsConstants.APPLICATION_SHOW_FORMAT
        )

        if (baseActivity!!.checkDateValidation(prevDate, sdf.format(myCalendar!!.time))) {
            et_start_date.setText(sdf.format(myCalendar.time))
            if (et_end_date.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                // If an end date is shown and it is not strictly after the new start, the end
                // field is cleared.
                if (!checkDateValidation(
                        et_start_date.text.toString(),
                        et_end_date.text.toString()
                    )
                ) {
                    et_end_date.setText("")
                }
            }

        } else {
            showToast(getString(R.string.please_select_valid_date))
            et_start_date.setText("")
            et_end_date.setText("")
        }


    }

    /**
     * Writes the picked end date into the same Calendar as the start listener, then validates it
     * in updateEndDate.
     */
    private fun endDatePicker() {

        onEndDateSetListener =
            DatePickerDialog.OnDateSetListener { view: DatePicker?, myCalendar1: Int, myMonth: Int, myDay: Int ->
                myCalendar!!.set(Calendar.YEAR, myCalendar1)
                myCalendar!!.set(Calendar.MONTH, myMonth)
                myCalendar!!.set(Calendar.DAY_OF_MONTH, myDay)

                updateEndDate(myCalendar!!)

            }
    }


    /*
     * set on click listener for all
     * */
    private fun setClickListener() {
        et_start_date.setOnClickListener(onClickListener)
        et_end_date.setOnClickListener(onClickListener)
        btn_create_challenge.setOnClickListener(onClickListener)
    }

    /*
     * validate and update challenge
     * */
    private fun createChallenge() {
        // Only a passing validation reaches somethingChanged; when nothing differs from the loaded
        // values no request is sent and the screen is simply closed.
        if (validation()) {
            if (somethingChanged())
                hitApiToCreateChallenge()
            else
                baseActivity!!.supportFragmentManager.popBackStack()
        }
    }

    /*
     * set date of end
     * */
    private fun setEndDate() {
        // The end dialog needs a start date: with no end date yet it opens on the start date,
        // otherwise on the current end date. Month strings are decremented because
        // DatePickerDialog months are zero-based, so a month of 03 opens as index 2.
        if (et_start_date.text.toString().isEmpty()) {
            showToast(getString(R.string.please_select_start_date_first))
        } else {
            val datePickerDialog =
                DatePickerDialog(
                    baseActivity!!,
                    onEndDateSetListener,
                    myCalendar!!.get(Calendar.YEAR),
                    myCalendar!!.get(Calendar.MONTH),
                    myCalendar!!.get(Calendar.DAY_OF_MONTH)
                )

            if (et_end_date.text.toString().isEmpty()) {
                datePickerDialog.updateDate(
                    baseActivity!!.changeDateFormat(
                        et_start_date.text.toString(),
                        DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                        DateFormatsConstants.YEAR
                    ).toInt(),
                    (baseActivity!!.changeDateFormat(
                        et_start_date.text.toString(),
                        DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                        DateFormatsConstants.MONTH
                    ).toInt()) - 1,
                    baseActivity!!.changeDateFormat(
                        et_start_date.text.toString(),
                        DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                        DateFormatsConstants.DAY
                    ).toInt()
                )
                datePickerDialog.show()
            } else {
                datePickerDialog.updateDate(
                    baseActivity!!.changeDateFormat(
                        et_end_date.text.toString(),
                        DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                        DateFormatsConstants.YEAR
                    ).toInt(),
                    (baseActivity!!.changeDateFormat(
                        et_end_date.text.toString(),
                        DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                        DateFormatsConstants.MONTH
                    ).toInt()) - 1,
                    baseActivity!!.changeDateFormat(
                        et_end_date.text.toString(),
                        DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                        DateFormatsConstants.DAY
                    ).toInt()
                )

                datePickerDialog.show()
            }
        }
    }

    /*
     * set date of start
     * */
    private fun setStartDate() {
        // Opens on the loaded server start date while the field is empty, otherwise on the shown
        // start date; both are split into year, month and day via changeDateFormat with the month
        // reduced by one. With an empty field this depends on startDate from the details response.
        val datePickerDialog =
            DatePickerDialog(
                baseActivity!!,
                onStartDateSetListener,
                myCalendar!!.get(Calendar.YEAR),
                myCalendar!!.get(Calendar.MONTH),
                myCalendar!!.get(Calendar.DAY_OF_MONTH)
            )

        if (et_start_date.text.toString().isEmpty()) {
            datePickerDialog.updateDate(
                baseActivity!!.changeDateFormat(
                    startDate,
                    DateFormatsConstants.SERVER_DATE_FORMAT,
                    DateFormatsConstants.YEAR
                ).toInt(),
                (baseActivity!!.changeDateFormat(
                    startDate,
                    DateFormatsConstants.SERVER_DATE_FORMAT,
                    DateFormatsConstants.MONTH
                ).toInt()) - 1,
                baseActivity!!.changeDateFormat(
                    startDate,
                    DateFormatsConstants.SERVER_DATE_FORMAT,
                    DateFormatsConstants.DAY
                ).toInt()
            )
            datePickerDialog.show()
        } else {
            datePickerDialog.updateDate(
                baseActivity!!.changeDateFormat(
                    et_start_date.text.toString(),
                    DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                    DateFormatsConstants.YEAR
                ).toInt(),
                (baseActivity!!.changeDateFormat(
                    et_start_date.text.toString(),
                    DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                    DateFormatsConstants.MONTH
                ).toInt()) - 1,
                baseActivity!!.changeDateFormat(
                    et_start_date.text.toString(),
                    DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                    DateFormatsConstants.DAY
                ).toInt()
            )
            datePickerDialog.show()
        }

    }


    /**
     * The goal counts as changed when the picked preset differs from goalCalories, or when "Other"
     * is active and the typed number differs from it, both taken in pound form. With "Other",
     * only the typed value decides. For example, stored goal 30,
     * "Other" chosen, 30 typed: the goal is unchanged. Dates are compared in server format and the
     * name as raw text.
     */
    private fun somethingChanged(): Boolean {
        // Runs only after validation passed, so the goal text parsed in selectedGoalInPounds is
        // not blank; any single difference among goal, dates and name returns true.
        if (selectedGoalInPounds() != goalCalories
            || startDate != baseActivity!!.changeDateFormat(
                et_start_date.text.toString(),
                DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                DateFormatsConstants.SERVER_DATE_FORMAT
            ) ||
            endDate != baseActivity!!.changeDateFormat(
                et_end_date.text.toString(),
                DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                DateFormatsConstants.SERVER_DATE_FORMAT
            ) || competitionName != et_competition_name.text.toString()
        ) {
            return true
        }
        return false
    }

    /**
     * Reads et_punds when "Other" is active, else the preset text, and brings it to whole pounds:
     * unit 2 strips the "Pounds" suffix, unit 1 strips "KG" and converts; any other unit yields 0.
     */
    private fun selectedGoalInPounds(): Int {
        val text = if (isotherSelected) et_punds.text.toString() else selectedPounds
        return when (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT)) {
            // For example, an entry such as "5 KG" becomes 5.0 and is passed to convertKGtoLBS
            // with 0 as second argument, whose result is read back as an integer.
            1 -> convertKGtoLBS(text.substringBefore("KG").trim().toDouble(), 0).toString().toInt()
            2 -> text.substringBefore("Pounds").trim().toInt()
            else -> 0
        }
    }

    /*
     * hit api to update challenge
     * */
    private fun hitApiToCreateChallenge() {

        // Keeps the challenge's existing time of day if the activity has one, otherwise the
        // current time, and appends it to both displayed dates so they are sent as yyyy-MM-dd
        // HH:mm:ss.
        val currentDateWithTime: String = baseActivity!!.getCurrentDateWithTime()
        val currentTime: String =
            if (baseActivity!!.getChallengeTime().isEmpty()) baseActivity!!.changeDateFormat(
                currentDateWithTime,
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm:ss"
            ) else baseActivity!!.changeDateFormat(
                baseActivity!!.getChallengeTime(),
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm:ss"
            )

        // These locals shadow the startDate and endDate fields, so the loaded baseline is left
        // unchanged.
        val startDate: String = baseActivity!!.changeDateFormat(
            et_start_date.text.toString() + " " + currentTime,
            DateFormatsConstants.APPLICATION_SHOW_FORMAT + " HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        )
        val endDate: String = baseActivity!!.changeDateFormat(
            et_end_date.text.toString() + " " + currentTime,
            DateFormatsConstants.APPLICATION_SHOW_FORMAT + " HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss"
        )

        showCustomDialog(getString(R.string.loading))
        val helper = AQueryHelper(this)
        val params: MutableMap<String, Any> = HashMap()
        params["challengeId"] = baseActivity!!.getSelectedChallengeId()!!
        var pounds = "0"
        // goalCalories is always sent in pounds: kilograms are converted and pounds passed
        // through, from the typed field with "Other" or from the preset text otherwise. With a
        // unit other than 1 or 2, pounds stays "0" and 0 is sent.
        if (isotherSelected) {
            if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1)
                pounds =
                    convertKGtoLBS(et_punds.text.toString().toDouble(), 0).toString()
            else
                if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2)
                    pounds = et_punds.text.toString()

            params["goalCalories"] = pounds.toInt()
        } else {
            if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                pounds = convertKGtoLBS(
                    selectedPounds.substringBefore("KG").trim().toDouble(), 0
                ).toString()
            } else if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2)
                pounds = selectedPounds.substringBefore("Pounds").trim()

            params["goalCalories"] = pounds.toInt()
        }

        params["startDate"] = startDate
        params["endDate"] = endDate
        params["competitionName"] = et_competition_name.text.toString()
        params["myUserId"] = AppController.instance!!.userID!!

        // Tagged 53 so onPostApiSuccess closes the screen on success; the loading dialog shown
        // above is hidden there.
        helper.hitApiPostMethod(
            "https://app.example/webServices/live/updateChallenge.php?",
            params,
            53
        )
    }

    /*
     * validation
     * */
    private fun validation(): Boolean {
        // Checks in a fixed order and stops at the first failure with one toast: goal, start date,
        // end date, name. Position 0 of the goal spinner is the placeholder, and "Other" with a
        // blank field also fails; for a unit other than 1 or 2 it fails without a toast.
        if (sp_pounds.selectedItemPosition == 0 ||
            (isotherSelected && et_punds.text.toString().trim { it <= ' ' }.isEmpty())
        ) {
            when {
                getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1 -> {
                    showToast(getString(R.string.please_enter_kilograms_you_want_to_lose))
                }
                getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2 -> {
                    showToast(getString(R.string.please_enter_pounds_you_want_to_lose))
                }
            }
            return false
        } else if (et_start_date.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_select_start_date))
            return false
        } else if (et_end_date.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_select_end_date))
            return false
        } else if (et_competition_name.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_enter_competition_name))
            return false
        } else {
            return true
        }
    }

    /*
     * set date of end
     * */
    private fun updateEndDate(myCalendar: Calendar) {
        // An end date is kept only if strictly after the displayed start; otherwise the field is
        // cleared after a toast.
        val myFormat: String = DateFormatsConstants.APPLICATION_SHOW_FORMAT
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        if (checkDateValidation(et_start_date.text.toString(), sdf.format(myCalendar.time))) {

            et_end_date.setText(sdf.format(myCalendar.time))
        } else {
            showToast(getString(R.string.please_select_valid_date))
            et_end_date.setText("")
        }


    }

    /**
     * Returns true only when startDate parses to a day strictly before endDate in
     * APPLICATION_SHOW_FORMAT; equal days, unparseable text or any other exception return false.
     * For example, the same day in both fields is rejected, so a challenge spans at least two
     * calendar days.
     */
    fun checkDateValidation(startDate: String, endDate: String): Boolean {
        val myFormat = DateFormatsConstants.APPLICATION_SHOW_FORMAT
        val dateFormat = SimpleDateFormat(myFormat, Locale.US)
        try {
            return dateFormat.parse(startDate)!!.before(dateFormat.parse(endDate))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /*
     * set title
     * */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.update_challenge))
    }

    /*
     * set font
     * */
    private fun setFont() {
        AppController.instance!!.run {
            setUbuntuLightText(tv_pounds_to_lose)
            setUbuntuLightText(tv_start_date)
            setUbuntuLightText(tv_end_date)
            setUbuntuLightText(tv_search_for_team)
            setUbuntuLightText(tv_competition_name)
            setUbuntuLightText(tv_competition_type)
            setUbuntuLightEditText(et_punds)
            setUbuntuLightEditText(et_start_date)
            setUbuntuLightEditText(et_end_date)
            setUbuntuLightEditText(et_competition_name)
            setUbuntuLightButton(btn_create_challenge)
            setUbuntuLightRadio(rb_personal)
            setUbuntuLightRadio(rb_team)
        }

    }

    override fun onDestroy() {
        super.onDestroy()

    }


    /*
     * get by id android query api
     * */
    override fun onGetApiSuccess(code: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // A JSONException, such as a missing success or error key, is only printed; no toast is
        // shown.
        if (code == 35) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseCurrentTeamListFromJson(jsonResponse)
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (code == 51) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseChallengeDetails(jsonResponse)
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Stores the four baseline values, then fills the name field and the goal spinner;
     * getJSONObject and the typed getters throw JSONException on a missing key, which
     * onGetApiSuccess catches.
     */
    private fun parseChallengeDetails(jsonResponse: JSONObject) {
        val jsonObject = jsonResponse.getJSONObject("data")

        this.competitionName = jsonObject.getString("competitionName")
        this.goalCalories = jsonObject.getInt("goalCalories")
        this.startDate = jsonObject.getString("startDate")
        this.endDate = jsonObject.getString("endDate")

        et_competition_name.setText(competitionName)
        setGoalChallenge(goalCalories)

    }

    /**
     * The selection reaches the spinner listener, which sets isotherSelected; position 5 therefore
     * has to be the "Other" entry for the custom value to be read back.
     */
    private fun setGoalChallenge(goalCalories: Int) {
        // Goals 10, 25, 50 and 100 map to spinner positions 1 to 4, which assumes that order in
        // the pounds array. With kilograms, or any other value, position 5 is selected and the
        // custom field filled. Position 0 is the placeholder that validation rejects.
        when (goalCalories.takeIf { getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) != 1 }) {
            10 -> {
                setPoundInputFieldVisibility(false)
                sp_pounds.setSelection(1)
            }

            25 -> {
                setPoundInputFieldVisibility(false)
                sp_pounds.setSelection(2)
            }

            50 -> {
                setPoundInputFieldVisibility(false)
                sp_pounds.setSelection(3)
            }

            100 -> {
                setPoundInputFieldVisibility(false)
                sp_pounds.setSelection(4)
            }

            else -> {
                sp_pounds.setSelection(5)
                setPoundInputFieldVisibility(true)
            }
        }
    }

    /**
     * Shows the custom goal field filled with the loaded goal: converted from pounds to kilograms
     * for unit 1, as the raw integer text for unit 2; hiding leaves the field's text as it is.
     */
    private fun setPoundInputFieldVisibility(status: Boolean) {
        if (status) {
            rl_pounds.visibility = View.VISIBLE
            vw_pounds.visibility = View.VISIBLE
            var goalCalories: String = "" + this.goalCalories.toString()
            if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                et_punds.setText(convertLBStoKG(goalCalories.toDouble(), 2).toString())
            } else if (getPrefstore()!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2)
                et_punds.setText(goalCalories)
        } else {
            rl_pounds.visibility = View.GONE
            vw_pounds.visibility = View.GONE
        }
    }


    /*
     * post by id android query api
     * */
    override fun onPostApiSuccess(code: Int, jsonResponse: JSONObject?) {
        // Only tag 53 is handled; on success the fragment pops itself, on failure the server's
        // error text is shown.
        hideCustomDialog()
        if (code == 53) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    baseActivity!!.supportFragmentManager.popBackStack()
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /*
    * parse json response to list
    * */
    @Throws(JSONException::class)
    private fun parseCurrentTeamListFromJson(jsonResponse: JSONObject) {
        // Rebuilds the team list: the placeholder first, then only teams whose ownerId equals the
        // stored user id, each with its members' user ids. Team id and name are read from the
        // challengeId and challengeName keys.
        teamInfoModelArrayList!!.clear()
        val jsonArray: JSONArray = jsonResponse.getJSONArray("data")
        teamInfoModelArrayList!!.add(TeamInfoModel("0", "Select Team"))
        for (i in 0 until jsonArray.length()) {
            val jsonObject: JSONObject = jsonArray.getJSONObject(i)
            val groupModel = TeamInfoModel(
                jsonObject.getString("challengeId"),
                jsonObject.getString("challengeName")
            )

            val memberJsonArray: JSONArray = jsonObject.getJSONArray("members")
            for (j in 0 until memberJsonArray.length()) {
                val memberJsonObject: JSONObject = memberJsonArray.getJSONObject(j)
                groupModel.teamMembersIdsArrayList.add(
                    memberJsonObject.getString(
                        "userId"
                    )
                )
            }
            if (jsonObject.getString("ownerId") == getPrefstore()!!.getString(AppConstants.PREF_USER_ID)) {
                teamInfoModelArrayList!!.add(groupModel)
            }
        }
        spinner_team!!.adapter = TeamSpinnerAdapter(baseActivity!!, teamInfoModelArrayList!!)

        // Selects the entry whose teamId equals the activity's user team id; with several matches
        // the last one stays selected, and with none the placeholder at 0 remains.
        for (i in 0 until teamInfoModelArrayList!!.size) {
            if (teamInfoModelArrayList!![i].teamId == baseActivity!!.getUserTeamId()) {
                spinner_team!!.setSelection(i)
            }
        }
        spinner_team!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {}

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
            }
        }

        setTouchListnerOnTeamSpinner()

    }

    /*
     * set touch listener on team spinner
     * */
    private fun setTouchListnerOnTeamSpinner() {
        // When the list holds only the placeholder, a touch marks the activity as coming from
        // challenge creation and opens CreateTeamFragment; returning false lets the spinner handle
        // the touch as usual.
        spinner_team.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (teamInfoModelArrayList!!.size == 1) {
                    baseActivity!!.setFromCreatechallenge(true)
                    (baseActivity as MainActivity).replaceFragment(
                        CreateTeamFragment() as Fragment,
                        true, null
                    )
                }
                return false
            }

        })

    }

    /**
     * Checking personal hides the team row and checking team shows it; unchecking events are
     * ignored, since the other radio's check covers them.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            R.id.rb_personal -> {
                if (isChecked)
                    hideSelectedTeamOption()
            }
            R.id.rb_team -> {
                if (isChecked)
                    showSelectTeamOption()
            }
        }
    }

    /*
     * show select team option
     * */
    private fun showSelectTeamOption() {
        ll_team.visibility = View.VISIBLE
    }

    /*
     * hide select team option
     * */
    private fun hideSelectedTeamOption() {
        ll_team.visibility = View.GONE
    }

}

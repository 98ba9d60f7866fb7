/*
 * Drives one screen that either creates a challenge or edits an existing one, depending on whether
 * the user is the owner or an admin. init wires the date pickers and click handlers, then either
 * loads the stored challenge's details (request 51) or loads the category list (request 76).
 * Picking a category then loads its goal types (request 77). Every server reply returns through
 * onGetApiSuccess or onPostApiSuccess, keyed by the integer code passed to AQueryHelper. Mutable
 * fields such as the selected ids, the picked image file and the image URL carry state from those
 * callbacks to the submit methods. Submit sends a create (45) or an update (53) as a multipart
 * POST, chosen by the button's text.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.challengeandteam.ChallengeSpinnerAdapter
import com.welraro.compete2beat.adapter.challengeandteam.GoalTypeSpinerAdapter
import com.welraro.compete2beat.adapter.challengeandteam.TeamSpinnerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.dialog.DialogCreateChallengeClick
import com.welraro.compete2beat.dialog.DialogSelectEmo
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.SelectEmojiInterface
import com.welraro.compete2beat.model.ChallengeCategoryModel
import com.welraro.compete2beat.model.team.TeamInfoModel
import com.welraro.compete2beat.util.ImageUtils
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_create_challenge.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own listener for API results, radio-button changes, emoji selection, permission
 * results and image selection, so every callback lands in a method of this class.
 */
class CreateChallengeFragment : BaseFragment(), AQueryResultInterface, CompoundButton.OnCheckedChangeListener, SelectEmojiInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback {

    private var selected_category = ""
    /**
     * Starts at 100 and is set only by the radio callbacks: 1 when the team option is checked, 0
     * when the personal option is checked.
     */
    private var competitionType = 100
    private var selectedPounds = ""
    private var isotherSelected: Boolean = false
    private var teamInfoModelArrayList: ArrayList<TeamInfoModel>? = null
    /**
     * Holds the numeric id of the team picked in spinner_team; the placeholder row gives 0, and
     * typeOfChallenge resets it to 0 for personal challenges.
     */
    private var selected_team: Int = 0
    /**
     * Shared by both date listeners and by the date-field clicks, so each picker opens at
     * whichever date was chosen last; it is created in StartDatePicker.
     */
    private var myCalendar: Calendar? = null
    /**
     * Filled by the category spinner listener; it stays empty until a selection fires, and
     * hitApiForUpdateChallenge then falls back to challengeCategory and goalType.
     */
    var selected_categoryid = ""
    var selected_categorystatus = ""
    var selected_categearyname = ""
    /**
     * Filled by the goal-type spinner listener from the selected row; "0" is the placeholder row.
     */
    var selected_goalid = ""
    var selected_goalstatus = ""
    var selected_goalyname = ""
    var imagePath = ""
    /**
     * Read from preferences in init and compared with USER_ID to decide whether the screen loads
     * an existing challenge.
     */
    var OWNER_ID = ""
    var USER_ID = ""
    /**
     * Set by setFirstImage to the loaded challenge's image address; it is sent as the image when
     * no new photo was picked, and on a fresh create it is still empty.
     */
    var CHALLENGE_IMAGE_URL = ""
    var CHALLENGE_IMAGE_NAME = ""
    /**
     * "1" turns the screen into update mode (title, SAVE button, detail loading); it stays "" when
     * the argument is missing.
     */
    var isAdmin = ""
    var isDefaultSelected = true

    private var dialogSelectEmo: DialogSelectEmo? = null
    private var challengeInfoModelArrayList: ArrayList<ChallengeCategoryModel>? = null
    /**
     * Compared against row ids by setSelectedSpinner and setGoalSelectedSpinner; at its default of
     * 0 it matches the placeholder rows.
     */
    var categoery: Int = 0
    private var getChallengegoaltypesArrayList: ArrayList<ChallengeCategoryModel>? = null
    private var onStartDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var onEndDateSetListener: DatePickerDialog.OnDateSetListener? = null
    /**
     * Set only after a photo is picked and compressed; when it is non-null, both submit methods
     * upload it instead of CHALLENGE_IMAGE_URL.
     */
    private var file: File? = null
    /**
     * challengeCategory, goalType and goal are filled from the detail response and give update
     * requests values when no new spinner choice was made.
     */
    var challengeCategory = ""
    var goalType = ""
    var goal = ""

    /**
     * Tracks whether the next tap on the info icon shows (true) or hides (false) tvYourIndividual;
     * the goal-type listener resets it to true when it hides that text.
     */
    var infoButton = true


    /**
     * The synthetic view properties used throughout this class resolve against this inflated
     * layout, so they are usable only after this returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs here rather than in onCreateView because it touches views through the
        // synthetic properties.
        init()
    }

    /**
     * getDataFromIntent must run before setTitle and before the edit-mode check, since both read
     * isAdmin. StartDatePicker creates myCalendar, which the date-field clicks registered
     * afterwards read.
     */
    private fun init() {
        getDataFromIntent()
        setFont()
        setTitle()
        StartDatePicker()
        endDatePicker()
        setCheckedChangeListener()
        setOnClickListener()


        // A string template turns a missing preference into the text "null", so both ids are
        // always non-null strings.
        OWNER_ID = "${getBaseActivity()!!.prefstore!!.getString(AppConstants.OWNER_ID)}"
        USER_ID = "${getBaseActivity()!!.prefstore!!.getString(AppConstants.PREF_USER_ID)}"

        // The owner or an admin gets the stored challenge loaded and shown; anyone else starts
        // from the category list.
        if (OWNER_ID == USER_ID || isAdmin == "1") {
            hitApiToGetChallengeDetails()
        } else {
            getChallengeCategory_2()
        }


    }

    /**
     * Any exception, whether from missing arguments or a missing key, is swallowed and leaves
     * isAdmin as "".
     */
    private fun getDataFromIntent() {
        try {
            isAdmin = arguments!!.getString("isAdmin")!!
            Log.e("isAdmin", isAdmin)
        } catch (e: Exception) {

        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("onResume", "onResume")
        // Only warns when offline; nothing is reloaded when the connection comes back.
        if (!getBaseActivity()!!.isNetworkConnected()) {
            getBaseActivity()!!.showNetworkError()
        }

    }

    override fun onPause() {
        super.onPause()
    }


    private fun setCheckedChangeListener() {
        rb_personal.setOnCheckedChangeListener(this)
        rb_team.setOnCheckedChangeListener(this)
    }

    private fun getTeams() {
        // The list is created before the request because parseCurrentTeamListFromJson clears it
        // with !! when the reply (code 35) arrives.
        teamInfoModelArrayList = ArrayList<TeamInfoModel>()

        val url = "https://api.example/webServices/live/getUserTeams.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID) + "&userJoinStatus=1&type=active"
        LogManager.d(TAG, "getTeams - $url")
        AQueryHelper(this).hitApiGetMethod(url, 35)
    }

    /**
     * One listener serves all clickable views and dispatches on the view id.
     */
    var onClickListener = View.OnClickListener { v ->
        if (v.id == R.id.challenge_photo) {
            // Request code 1 ties this permission check to permGranted. When permissions are
            // already held, the picker opens here; otherwise it opens from permGranted once they
            // are granted.
            if (getBaseActivity()!!.checkPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), 1, this@CreateChallengeFragment)) {
                getBaseActivity()!!.setChatOpen(true)
                // Opens the picker with cropping under request code 1, so the result reaches
                // onImageSelected's case 1.
                ImageUtils.ImageSelect.Builder(getBaseActivity()!! as Activity, this@CreateChallengeFragment, 1)
                        .crop()
                        .start()

            }
        } else if (v.id == R.id.btn_create_challenge) {
            // When offline, a tap on the submit button does nothing and shows no message.
            if (getBaseActivity()!!.isNetworkConnected()) {
                if (validation()) {
                    // setTitle sets the button to R.string.save in admin mode, so this text test
                    // separates update from create.
                    if (btn_create_challenge.text.toString() == "SAVE") {
                        hitApiForUpdateChallenge()
                    } else {
                        hitApiToCreateChallenge()
                    }
                }
            }
        } else if (v.id == R.id.et_end_date) {
            // The end picker needs a start date first, because updateEndDate measures the span
            // from it.
            if (et_start_date.text.toString().isEmpty()) {
                showToast(getString(R.string.please_select_start_date_first))
            } else {
                // The end picker opens at myCalendar, which after a start selection holds the
                // chosen start date.
                DatePickerDialog(getBaseActivity()!!, onEndDateSetListener, myCalendar!!.get(Calendar.YEAR),
                        myCalendar!!.get(Calendar.MONTH),
                        myCalendar!!.get(Calendar.DAY_OF_MONTH)).show()
            }

        } else if (v.id == R.id.et_start_date) {
            DatePickerDialog(getBaseActivity()!!, onStartDateSetListener, myCalendar!!.get(Calendar.YEAR),
                    myCalendar!!.get(Calendar.MONTH),
                    myCalendar!!.get(Calendar.DAY_OF_MONTH)).show()
        } else if (v.id == R.id.imgInfo || v.id == R.id.clGoalInfo) {
            // Toggles the explanation text on each tap of the info icon or its container.
            if (infoButton) {
                tvYourIndividual.visibility = View.VISIBLE
                infoButton = false
            } else {
                tvYourIndividual.visibility = View.GONE
                infoButton = true
            }
        }
    }


    /**
     * Returns 1 when the team option is checked and 0 otherwise; as a side effect, it clears
     * selected_team when the personal option is checked.
     */
    private val typeOfChallenge: Int
        get() {
            if (rb_team.isChecked) {
                return 1
            } else if (rb_personal.isChecked) {
                selected_team = 0
            }
            return 0
        }

    private fun hitApiToCreateChallenge() {
        showCustomDialog(getString(R.string.loading))
        val time = getBaseActivity()!!.getCurrentDateWithTime()
        // Only the current time of day is kept, so it can be appended to each date field before
        // the text is converted.
        val current_dayTime = getBaseActivity()!!.changeDateFormat(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
        Log.i("START_ DATE", et_start_date.text.toString())
        Log.i("END_ DATE", et_end_date.text.toString())
        // The field text plus the time is converted from APPLICATION_SHOW_FORMAT to yyyy-MM-dd by
        // changeDateFormat, so the server receives date-only strings.
        val start_date = getBaseActivity()!!.changeDateFormat(et_start_date.text.toString() + " " + current_dayTime, DateFormatsConstants.APPLICATION_SHOW_FORMAT, "yyyy-MM-dd")
        val end_date = getBaseActivity()!!.changeDateFormat(et_end_date.text.toString() + " " + current_dayTime, DateFormatsConstants.APPLICATION_SHOW_FORMAT, "yyyy-MM-dd")

        Log.i("START_ DATE_changed", start_date)
        Log.i("END_ DATE_changed", end_date)


        var multiparams = HashMap<String, Any?>()

        if (isotherSelected) {
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                convertKGtoLBS(et_punds.text.toString().toDouble(), 0).toString()
            } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
                et_punds.text.toString()
            }
        } else {
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) != 1) {
                prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT)
            }
        }



        multiparams["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        multiparams["name"] = et_challange_name.text.toString()
        multiparams["startDate"] = start_date
        multiparams["endDate"] = end_date
        multiparams["inviteType"] = invitetype()!!
        // A stored unit of 1 sends weightType 1; any other stored value, including an unset one,
        // sends 2.
        if (getBaseActivity()!!.prefstore!!.getInt("selectedWeightUnit") == 1) {
            multiparams["weightType"] = 1
        } else {
            multiparams["weightType"] = 2
        }

        multiparams["challengeCategory"] = selected_categoryid
        multiparams["goalType"] = selected_goalid
        multiparams["goal"] = et_goal.text.toString()
        // A newly picked photo is uploaded as a File; otherwise the existing image address
        // (possibly empty) is sent as text.
        if (file != null) {
            multiparams["image"] = file
        } else {
            multiparams["image"] = CHALLENGE_IMAGE_URL
        }


        // The reply comes back to onPostApiSuccess with code 45.
        AQueryHelper(this).hitApiPostMethod("https://api.example/webServices/live/createChallenge.php?", multiparams, 45)


    }

    private fun hitApiForUpdateChallenge() {
        showCustomDialog(getString(R.string.loading))
        val time = getBaseActivity()!!.getCurrentDateWithTime()
        val current_dayTime = getBaseActivity()!!.changeDateFormat(time, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
        Log.i("START_ DATE", et_start_date.text.toString())
        Log.i("END_ DATE", et_end_date.text.toString())
        val start_date = getBaseActivity()!!.changeDateFormat(et_start_date.text.toString() + " " + current_dayTime, DateFormatsConstants.APPLICATION_SHOW_FORMAT, "yyyy-MM-dd")
        val end_date = getBaseActivity()!!.changeDateFormat(et_end_date.text.toString() + " " + current_dayTime, DateFormatsConstants.APPLICATION_SHOW_FORMAT, "yyyy-MM-dd")

        Log.i("START_ DATE_changed", start_date)
        Log.i("END_ DATE_changed", end_date)

        var multiparams = HashMap<String, Any?>()


        if (isotherSelected) {
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                convertKGtoLBS(et_punds.text.toString().toDouble(), 0).toString()
            } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
                et_punds.text.toString()
            }
        } else {
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) != 1) {
                prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT)
            }
        }

        // The challenge being edited is whichever id was last saved under CHALLENGE_ID, either by
        // a create reply or elsewhere.
        multiparams["challengeId"] = prefstore!!.getString(AppConstants.CHALLENGE_ID)!!
        multiparams["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        multiparams["name"] = et_challange_name.text.toString()
        // When the converted start date comes back empty, the raw field text is sent for both
        // dates instead.
        if (start_date == "") {
            multiparams["startDate"] = et_start_date.text.toString()
            multiparams["endDate"] = et_end_date.text.toString()
        } else {
            multiparams["startDate"] = start_date
            multiparams["endDate"] = end_date
        }

        multiparams["inviteType"] = invitetype()!!
        if (getBaseActivity()!!.prefstore!!.getInt("selectedWeightUnit") == 1) {
            multiparams["weightType"] = 1
        } else {
            multiparams["weightType"] = 2
        }
        // No category picked in this session means the spinner listener never filled
        // selected_categoryid, so the values from the detail response are sent.
        if (selected_categoryid == "") {
            multiparams["challengeCategory"] = challengeCategory

            multiparams["goalType"] = goalType
        } else {

            multiparams["challengeCategory"] = selected_categoryid

            multiparams["goalType"] = selected_goalid
        }


        multiparams["goal"] = et_goal.text.toString()
        if (file != null) {
            multiparams["image"] = file
        } else {
            multiparams["image"] = CHALLENGE_IMAGE_URL
        }


        // The reply comes back to onPostApiSuccess with code 53, which closes this screen on
        // success.
        AQueryHelper(this).hitApiPostMethod("https://api.example/webServices/live/updateChallenge.php?", multiparams, 53)

    }

    /**
     * Checks run in a fixed order and stop at the first failure, with one toast each. Spinner
     * position 0 is always the placeholder row added by the parse methods. The trim lambda strips
     * every character up to and including a space.
     */
    private fun validation(): Boolean {

        if (sp_challenge_catogery.selectedItemPosition == 0) {
            showToast(getString(R.string.please_select_category))

            return false
        } else if (sp_goal_type.selectedItemPosition == 0) {
            showToast(getString(R.string.please_select_goaltype))
            return false
        } else if (et_start_date.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_select_start_date))
            return false
        } else if (et_end_date.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_select_end_date))
            return false
        } else if (et_challange_name.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.please_enter_challenge_name))
            return false
        } else if (!rb_Public.isChecked && !rb_Private.isChecked) {
            showToast(getString(R.string.please_select_invite))
            return false
        }

        return true
    }

    private fun getSelectedGender(): String {
        return if (rb_ponds.isChecked) {
            AppConstants.FEMALE
        } else {
            AppConstants.MALE
        }
    }


    /**
     * DatePicker months are zero-based, the same as Calendar.MONTH, so the values are stored
     * without adjustment.
     */
    private fun StartDatePicker() {
        myCalendar = Calendar.getInstance()
        onStartDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar!!.set(Calendar.YEAR, year)
            myCalendar!!.set(Calendar.MONTH, monthOfYear)
            myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateStartDate(myCalendar!!)
        }
    }

    private fun updateStartDate(myCalendar: Calendar) {
        val sdf: SimpleDateFormat
        sdf = SimpleDateFormat(DateFormatsConstants.APPLICATION_SHOW_FORMAT, Locale.US)
        // The chosen start date is first checked against today's date by the host activity's
        // checkDateValidation; if it fails, both date fields are cleared.
        if (getBaseActivity()!!.checkDateValidation(getBaseActivity()!!.getCurrentDate(), sdf.format(myCalendar.time))) {
            et_start_date.setText(sdf.format(myCalendar.time))
            if (et_end_date.text.toString().trim().isNotEmpty()) {
                val start_date = et_start_date.text.toString()
                val end_date = et_end_date.text.toString()
                // This unqualified call uses this fragment's seven-day rule, so an end date that
                // is already entered is cleared when a new start leaves less than a week before
                // it.
                val compare_date = checkDateValidation(start_date, end_date)
                if (!compare_date) {
                    et_end_date.setText("")
                    return
                }
            }
        } else {
            showToast(getString(R.string.please_select_valid_date))
            et_start_date.setText("")
            et_end_date.setText("")
        }
    }

    private fun endDatePicker() {
        // This writes into the same myCalendar as the start listener, so after an end pick the
        // next picker opens at the end date.
        onEndDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            myCalendar!!.set(Calendar.YEAR, year)
            myCalendar!!.set(Calendar.MONTH, monthOfYear)
            myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateEndDate(myCalendar!!)
        }
    }


    /**
     * Each of these views routes to the shared onClickListener, which dispatches by id.
     */
    private fun setOnClickListener() {
        et_start_date.setOnClickListener(onClickListener)
        et_end_date.setOnClickListener(onClickListener)
        btn_create_challenge.setOnClickListener(onClickListener)
        challenge_photo.setOnClickListener(onClickListener)
        imgInfo.setOnClickListener(onClickListener)
        clGoalInfo.setOnClickListener(onClickListener)
    }

    private fun updateEndDate(myCalendar: Calendar) {
        val sdf: SimpleDateFormat
        sdf = SimpleDateFormat(DateFormatsConstants.APPLICATION_SHOW_FORMAT, Locale.US)
        val start_date = et_start_date.text.toString()
        val end_date = sdf.format(myCalendar.time)

        // With a start date seven days before the picked end, the difference is 7 and the date is
        // kept; six days gives 6, and the field is cleared with a toast.
        val compare_date = checkDateValidation(start_date, end_date)
        if (compare_date) {
            et_end_date.setText(sdf.format(myCalendar.time))
        } else {
            showToast(" Challenge duration must be at least one week.")
            et_end_date.setText("")
        }
    }

    /**
     * Returns true only when the end date is at least seven whole days after the start date. Start
     * and end seven calendar days apart give a difference of 7 days, which passes; six days apart
     * gives 6, which fails, as does an end before the start. An unparsable date is caught and gives
     * false.
     */
    fun checkDateValidation(startDate: String, endDate: String): Boolean {

        val sdf = SimpleDateFormat(DateFormatsConstants.APPLICATION_SHOW_FORMAT, Locale.US)
        try {
            val date1 = sdf.parse(startDate)
            val date2 = sdf.parse(endDate)

            val difference = date2.time - date1.time
            // The span is rounded to the nearest whole day, so a one-hour daylight saving shift
            // does not change the day count.
            val daysBetween = Math.round(difference / (1000.0 * 60 * 60 * 24))
            Log.d(">>>>>", daysBetween.toString())
            if (daysBetween > 6) {
                return true
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * The casts require the host to be MainActivity and throw otherwise. The toolbar's iv_last and
     * iv_add icons are hidden in both modes.
     */
    private fun setTitle() {
        if (isAdmin == "1") {
            (getBaseActivity()!! as MainActivity).title = getString(R.string.update_challenge).toUpperCase()
            btn_create_challenge.setText(R.string.save)
        } else {
            (getBaseActivity()!! as MainActivity).title = getString(R.string.create_challenge).toUpperCase()
            btn_create_challenge.setText(R.string.create_challenge)
        }
        (getBaseActivity() as MainActivity).iv_last!!.visibility = View.GONE
        (getBaseActivity() as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.visibility = View.GONE


    }

    /**
     * tv_start_date and tv_end_date are passed to two typeface setters, and the second call is the
     * one that runs last.
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuLightText(tv_pounds_to_lose)
        AppController.getInstance()!!.setUbuntuLightText(tv_start_date)
        AppController.getInstance()!!.setUbuntuLightText(tv_end_date)
        AppController.getInstance()!!.setUbuntuLightText(tv_search_for_team)
        AppController.getInstance()!!.setUbuntuLightText(tv_competition_name)
        AppController.getInstance()!!.setUbuntuLightText(tv_competition_type)
        AppController.getInstance()!!.setUbuntuLightEditText(et_punds)
        AppController.getInstance()!!.setUbuntuLightEditText(et_start_date)
        AppController.getInstance()!!.setUbuntuLightEditText(et_end_date)
        AppController.getInstance()!!.setUbuntuLightEditText(et_competition_name)
        AppController.getInstance()!!.setUbuntuLightEditText(et_punds_unit)
        AppController.getInstance()!!.setProximaNovaABoldText(btn_create_challenge)
        AppController.getInstance()!!.setUbuntuLightRadio(rb_personal)
        AppController.getInstance()!!.setUbuntuLightRadio(rb_team)

        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_challenge_catogery)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_goal_type)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_Goal)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_Weight)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_start_date)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_end_date)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_challenge_photos)
        AppController.getInstance()!!.setProximaNovaARegularText(rb_ponds)
        AppController.getInstance()!!.setProximaNovaARegularText(rb_kilos)

        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_challenge_want)
        AppController.getInstance()!!.setProximaNovaARegularText(rb_Public)
        AppController.getInstance()!!.setProximaNovaARegularText(rb_Private)


        AppController.getInstance()!!.setProximaNovaASemiSemiBold(Goal)

    }

    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * Dismisses the loading dialog, then dispatches by request code: 35 teams, 76 categories, 77
     * goal types, 51 challenge details. A reply with success false shows its error text. Only
     * JSONException is caught, so a null response still throws from the !! call.
     */
    override fun onGetApiSuccess(result_code: Int, response: JSONObject?) {
        hideCustomDialog()

        if (result_code == 35) {
            try {
                if (response!!.getBoolean("success")) {

                    parseCurrentTeamListFromJson(response)

                } else {
                    showToast(response.getString("error"))

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if(result_code == 76){
            try {
                if (response!!.getBoolean("success")) {

                    parseStatesResponse(response)

                } else {
                    showToast(response.getString("error"))

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else if(result_code == 77){
            try {
                if (response!!.getBoolean("success")) {

                    goaltypeResponse(response)

                } else {
                    showToast(response.getString("error"))

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        else if(result_code == 51){
            try {
                if (response!!.getBoolean("success")) {

                    parseJsonDataOfChallengeDetail(response)

                } else {
                    showToast(response.getString("error"))

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }


    }


    /**
     * Code 45 handles a create reply, 53 an update reply, and 51 a detail reply that arrived as a
     * POST.
     */
    override fun onPostApiSuccess(result_code: Int, response: JSONObject?) {
        hideCustomDialog()
        if (result_code == 45) {
            try {
                if (response!!.getBoolean("success")) {
                    val jsonObject = response.getJSONObject("data")

                    val invitePassword = jsonObject.getString("invitePassword")
                    val challengeId = jsonObject.getString("challengeId")
                    val goalType = jsonObject.getString("goalType")
                    val challengeCategory = jsonObject.getString("challengeCategory")
                    // Saving the new id means later detail and update requests, which read
                    // CHALLENGE_ID, target this challenge.
                    prefstore!!.saveString(AppConstants.CHALLENGE_ID,challengeId)

                    showToast(response.getString("msg"))
                    // The dialog is built from the server's reply values and cannot be dismissed
                    // by back or outside taps.
                    val dailogPasswordSent = DialogCreateChallengeClick(getBaseActivity()!!, challengeCategory, goalType, invitePassword, challengeId, AppConstants.CREATECHALLANGE)

                    dailogPasswordSent.setCancelable(false)
                    dailogPasswordSent.show()

                } else {
                    showToast(response.getString("error"))

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (result_code == 53) {
            try {
                if (response!!.getBoolean("success")) {
                    showToast(response.getString("msg"))
                    // A successful update leaves this screen by popping the back stack.
                    fragmentManager!!.popBackStack()

                } else {
                    showToast(response.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        else if(result_code == 51){
            try {
                if (response!!.getBoolean("success")) {

                    parseJsonDataOfChallengeDetail(response)

                } else {
                    showToast(response.getString("error"))

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Fills the form from the stored challenge. The category and goal type are not fetched as
     * lists; each is wrapped into a one-entry list, so the spinners offer only the saved choice.
     * getString and getInt throw JSONException for missing keys, which the caller catches and
     * prints.
     */
    private fun parseJsonDataOfChallengeDetail(jsonObject: JSONObject) {
        val jsonObject = jsonObject.getJSONObject("data")
        Log.d(">>>>",jsonObject.toString())
        val challengeName = jsonObject.getString("name")
        val challengeId = jsonObject.getString("challengeId")
        CHALLENGE_IMAGE_NAME = jsonObject.getString("image")
        val challengeGoal = jsonObject.getInt("goalCalories")
        val startDate = jsonObject.getString("startDate")
        val endDate = jsonObject.getString("endDate")
        val challengeCategoryTitle = jsonObject.getString("challengeCategoryTitle")
        // challengeCategory, goalType and goal are kept in fields so an update without new spinner
        // choices can resend them.
        challengeCategory = jsonObject.getString("challengeCategory")
        val goalTypeTitle = jsonObject.getString("goalTypeTitle")
        goalType = jsonObject.getString("goalType")
        goal = jsonObject.getString("goal")
        val inviteType = jsonObject.getInt("inviteType")
        val status: Int = jsonObject.getInt("status")
        val ownerId = jsonObject.getString("ownerId")
        val weightType = jsonObject.getInt("weightType")


        setData(challengeName,goal,goalType,inviteType,weightType)

        var iv_image1 = challenge_photo

        setFirstImage(iv_image1, challengeId, CHALLENGE_IMAGE_NAME)

        // The server's yyyy-MM-dd dates are shown as MM/dd/yyyy, and only in admin mode; otherwise
        // the date fields stay empty.
        if (isAdmin == "1") {
            et_start_date.setText(getBaseActivity()!!.changeDateFormat(startDate,"yyyy-MM-dd","MM/dd/yyyy"))
            et_end_date.setText(getBaseActivity()!!.changeDateFormat(endDate,"yyyy-MM-dd","MM/dd/yyyy"))

         }

        challengeCategory(challengeCategory,challengeCategoryTitle,status)
        goalType(goalType,goalTypeTitle,status)

    }

    /**
     * Stores the full image address in CHALLENGE_IMAGE_URL, so a later submit without a new photo
     * resends it. Picasso loads it as a center-cropped square sized by inner_img_xxl_3, with a
     * placeholder shown meanwhile.
     */
    private fun setFirstImage(iv_image1: ImageView, challengeId: String, imageUrl: String) {
        val maxDimension = context!!.resources.getDimension(R.dimen.inner_img_xxl_3).toInt()
        CHALLENGE_IMAGE_URL = "https://api.example/webServices/live/challengeImages/" + challengeId + "/" + imageUrl
        Picasso.with(getContext()).load(CHALLENGE_IMAGE_URL).resize(maxDimension, maxDimension).placeholder(R.drawable.ic_group_image).centerCrop().into(iv_image1)
    }

    public fun setData(name: String, goal: String, goalType: String, inviteType: Int, weightType: Int){

        // When isAdmin is "" (owner path), the name and goal fields become read-only.
        if(isAdmin == ""){
            et_challange_name.isEnabled = false
            et_goal.isEnabled = false
        }

        et_challange_name.setText(name)
        // An empty goal hides the goal row; otherwise the unit label follows the stored weight
        // unit, with 1 giving KG and anything else LBS.
        if (goal == "") {
            rrGoal.visibility = View.GONE
        } else {


            if (getBaseActivity()!!.prefstore!!.getInt("selectedWeightUnit") == 1) {
                tvGoalUnit.setText("KG")
            } else {
                tvGoalUnit.setText("LBS")
            }

            rrGoal.visibility = View.VISIBLE
            et_goal.setText(goal)
        }



        // inviteType 1 checks Public and anything else checks Private; in admin mode the other
        // option is disabled, so the invite type cannot change.
        if (inviteType == 1) {
            rb_Public.isChecked = true
            if (isAdmin == "1")
            rb_Private.isEnabled = false
        } else {
            rb_Private.isChecked = true
            if (isAdmin == "1")
            rb_Public.isEnabled = false
        }

        // weightType 1 checks kilos; any other value checks pounds.
        if (weightType == 1) {
            rb_kilos.isChecked = true
        } else {
            rb_ponds.isChecked = true
        }


    }

    /**
     * Builds a one-element array in the same id/title/status shape as the server's category list,
     * so parseStatesListAndSetDAta can fill the spinner with just the placeholder and this one
     * entry.
     */
    fun challengeCategory(challengeCategory: String, challengeCategoryTitle: String, status: Int) {
        challengeInfoModelArrayList = ArrayList<ChallengeCategoryModel>()
        val jsonObject = JSONObject()
        jsonObject.put("id", challengeCategory)
        jsonObject.put("title",challengeCategoryTitle)
        jsonObject.put("status",status.toString())

        val jsArray = JSONArray()
        jsArray.put(jsonObject)

        Log.d("jsArray>>>",jsArray.toString())
        parseStatesListAndSetDAta(jsArray)
    }

    /**
     * Does the same as challengeCategory for the goal type, giving a placeholder plus one entry in
     * sp_goal_type.
     */
    fun goalType(goalType: String, goalTypeTitle: String, status: Int) {
        getChallengegoaltypesArrayList = ArrayList<ChallengeCategoryModel>()
        val jsonObject = JSONObject()
        jsonObject.put("id", goalType)
        jsonObject.put("title",goalTypeTitle)
        jsonObject.put("status",status.toString())

        val jsArray = JSONArray()
        jsArray.put(jsonObject)

        Log.d("jsArray>>>",jsArray.toString())
        parseGoalTypeSetDAta(jsArray)

    }


    /**
     * Requires getTeams to have created the list. Position 0 is a "Select Team" row with id "0".
     * Only teams whose ownerId equals the current user are added. Team ids and names are read from
     * the challengeId and challengeName keys.
     */
    private fun parseCurrentTeamListFromJson(response: JSONObject) {
        teamInfoModelArrayList!!.clear()
        val jsonArray = response.getJSONArray("data")
        teamInfoModelArrayList!!.add(TeamInfoModel("0", "Select Team"))
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val teamId = jsonObject.getString("challengeId")
            val teamName = jsonObject.getString("challengeName")
            val teamInfoModel = TeamInfoModel(teamId, teamName)
            if (jsonObject.has("challenges")) {
                teamInfoModel.challengeonTeam = jsonObject.getInt("challenges")
            }

            // Every member's userId is collected into the team model; a team without a members
            // array throws JSONException here.
            var jsonArrayMember = jsonObject.getJSONArray("members")

            for (j in 0 until jsonArrayMember.length()) {
                val jsonObject1 = jsonArrayMember.getJSONObject(j)
                val userId = jsonObject1.getString("userId")
                teamInfoModel.teamMembersIdsArrayList.add(userId)

            }


            val teamOwnerId = jsonObject.getString("ownerId")
            if (teamOwnerId == prefstore!!.getString(AppConstants.PREF_USER_ID)) {
                teamInfoModelArrayList!!.add(teamInfoModel)
            }
        }

        val teamSpinnerAdapter = TeamSpinnerAdapter(getBaseActivity()!!, teamInfoModelArrayList!!)
        spinner_team!!.adapter = teamSpinnerAdapter
        spinner_team!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
                if (teamInfoModelArrayList!!.size > 0) {
                    // The row's teamId is parsed to Int, so the placeholder row sets selected_team
                    // to 0.
                    selected_team = teamInfoModelArrayList!![i]!!.teamId!!.toInt()

                }

            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }



    }

    //if teamlist is empty then Redirect to Create Team option
    private fun setTouchListnerOnTeamSpinner() {
        // On each touch of the category spinner, a team list holding a single entry (the
        // placeholder) opens CreateTeamFragment. Returning false lets the spinner still handle the
        // touch.
        sp_challenge_catogery.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                if (teamInfoModelArrayList!!.size == 1) {
                    getBaseActivity()!!.fromCreatechallenge = true
                    (getBaseActivity()!! as MainActivity).replaceFragment(CreateTeamFragment(), true, null)
                }
                return false
            }
        })
    }


    /**
     * Only the newly checked button acts; unchecked events are ignored, so each switch runs
     * exactly one show or hide.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {

        val id = compoundButton.id

        if (id == R.id.rb_personal) {

            if (b) {
                hideSelectedTeamOption()
            }

        } else if (id == R.id.rb_team) {
            if (b) {
                showSelectTeamOption()
            }
        }
    }


    private fun showSelectTeamOption() {
        ll_team.visibility = View.VISIBLE
        competitionType = 1
    }

    private fun hideSelectedTeamOption() {
        ll_team.visibility = View.GONE
        competitionType = 0
    }


    /**
     * Code 1 matches the permission request in the photo click handler and opens the same cropping
     * picker.
     */
    override fun permGranted(resultCode: Int) {


        when (resultCode) {

            1 -> {
                ImageUtils.ImageSelect.Builder(getBaseActivity()!! as Activity, this@CreateChallengeFragment, 1)
                        .crop()
                        .start()
            }

        }

    }


    /**
     * Case 1 compresses the picked image, writes it to file for upload, and previews the bitmap. A
     * null path or a failed compression throws at the !! calls.
     */
    override fun onImageSelected(path: String?, requestCode: Int) {
        when(requestCode){
            1 ->{
                Log.d("imagepath",path!!)
                imagePath = path
                val bitmap = ImageUtils.imageCompress(imagePath)
                file = ImageUtils.bitmapToFile(bitmap!!, getBaseActivity()!! as Activity)
                challenge_photo!!.setImageBitmap(bitmap)
            }
        }
    }

    override fun onImageSelect(position: Int) {

    }


    override fun permDenied(resultCode: Int) {
    }

    /**
     * Resets the category list before request 76, because parseStatesListAndSetDAta clears and
     * refills it with !!. Offline, nothing happens and no dialog is shown.
     */
    private fun getChallengeCategory_2() {
        if (getBaseActivity()!!.isNetworkConnected()) {
            showCustomDialog("")

            challengeInfoModelArrayList = ArrayList<ChallengeCategoryModel>()

            AQueryHelper(this).hitApiGetMethod("https://api.example/webServices/live/getChallengeCategories.php?", 76)
        }
    }

    /**
     * Resets the goal-type list before request 77, for the same reason; the URL carries the user
     * id and the chosen category id.
     */
    private fun getGoleType(selected_categoryid: String) {

        if (getBaseActivity()!!.isNetworkConnected()) {
            showCustomDialog("")

            getChallengegoaltypesArrayList = ArrayList<ChallengeCategoryModel>()
            val details = "https://api.example/webServices/live/getChallengeGoalTypes.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID) + "&challengeCategory=" + selected_categoryid + ""
            AQueryHelper(this).hitApiGetMethod(details, 77)
        }
    }

    /**
     * Any exception, such as a missing data array, is printed, and the spinner is left as it was.
     */
    private fun parseStatesResponse(response_html: JSONObject?) {
        try {
            val jArray = response_html!!.getJSONArray("data")
            parseStatesListAndSetDAta(jArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun goaltypeResponse(response_html: JSONObject?) {
        try {
            val jArray = response_html!!.getJSONArray("data")
            parseGoalTypeSetDAta(jArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Rebuilds the list with a placeholder row (id "0") at position 0, which validation rejects,
     * and then one row per server entry. The preselection runs before the listener is attached.
     */
    private fun parseStatesListAndSetDAta(challengeCategoryArray: JSONArray) {

        try {
            challengeInfoModelArrayList!!.clear()

            challengeInfoModelArrayList!!.add(ChallengeCategoryModel("0", "State", ""))

            for (i in 0 until challengeCategoryArray.length()) {
                val jsonObject = challengeCategoryArray.getJSONObject(i)
                // category
                val challengeCategoryId = jsonObject.getString("id")

                val challengeCategoryName = jsonObject.getString("title")
                val challengeStatus = jsonObject.getString("status")
                val challengeCategoryModel = ChallengeCategoryModel(challengeCategoryId, challengeCategoryName, challengeStatus)
                challengeInfoModelArrayList!!.add(challengeCategoryModel)
            }

            val stateAdapter = ChallengeSpinnerAdapter(getBaseActivity()!!, getString(R.string.select_category), challengeInfoModelArrayList!!, this)
            sp_challenge_catogery!!.adapter = stateAdapter
            setSelectedSpinner()
            sp_challenge_catogery!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
                    try {

                        // The spinner reports its initial position 0 after the adapter is set. In
                        // edit mode, setSelection(1) then fires this listener again with position
                        // 1, so the ids end up holding the single real entry, and the spinner is
                        // locked.
                        selected_categoryid = "${challengeInfoModelArrayList!![i]!!.id}"
                        selected_categearyname = challengeInfoModelArrayList!![i]!!.titile!!
                        selected_categorystatus = challengeInfoModelArrayList!![i]!!.status!!

                        if(OWNER_ID == USER_ID || isAdmin == "1") {
                            sp_challenge_catogery!!.setSelection(1)
                            sp_challenge_catogery.isEnabled = false
                            sp_challenge_catogery.isEnabled = false
                            sp_challenge_catogery.isClickable = false
                            Log.e(">>>>","isAdmin")
                        }
                        else
                        if(selected_categoryid != "0"){
                            getGoleType(selected_categoryid)

                        }

                    } catch (e: Exception) {

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the goal-type list the same way as categories: placeholder id "0" at position 0, then
     * the server entries, preselection, then the listener.
     */
    private fun parseGoalTypeSetDAta(challengeCategoryArray: JSONArray) {

        try {
            getChallengegoaltypesArrayList!!.clear()

            getChallengegoaltypesArrayList!!.add(ChallengeCategoryModel("0", "State", ""))

            for (i in 0 until challengeCategoryArray.length()) {
                val jsonObject = challengeCategoryArray.getJSONObject(i)
                // category
                val challengeCategoryId = jsonObject.getString("id")

                val challengeCategoryName = jsonObject.getString("title")
                val challengeStatus = jsonObject.getString("status")
                val challengeCategoryModel = ChallengeCategoryModel(challengeCategoryId, challengeCategoryName, challengeStatus)
                getChallengegoaltypesArrayList!!.add(challengeCategoryModel)
            }

            val stateAdapter = GoalTypeSpinerAdapter(getBaseActivity()!!, getChallengegoaltypesArrayList!!, this)
            sp_goal_type!!.adapter = stateAdapter
            setGoalSelectedSpinner()
            sp_goal_type!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
                    try {
                        Log.e("goalType", goalType)
                        // In edit mode, the spinner is forced to position 1 and locked, the same
                        // way as the category spinner.
                        if(OWNER_ID == USER_ID || isAdmin == "1") {
                            sp_goal_type!!.setSelection(1)
                            sp_goal_type.isEnabled = false
                            sp_goal_type.isClickable = false
                            isDefaultSelected = false
                        }
                        selected_goalid = "${getChallengegoaltypesArrayList!![i]!!.id}"
                        selected_goalyname = getChallengegoaltypesArrayList!![i]!!.titile!!
                        selected_goalstatus = getChallengegoaltypesArrayList!![i]!!.status!!
                        Log.e("selected_goalyname", selected_goalyname)
                        // The info container appears only for the goal titled "Individual Target".
                        // The id checks that follow can hide tvYourIndividual again, so their
                        // order matters.
                        if(selected_goalyname == "Individual Target"){
                            clGoalInfo.visibility = View.VISIBLE
                            tvYourIndividual.visibility = View.VISIBLE
                        }
                        else{
                            clGoalInfo.visibility = View.GONE
                            tvYourIndividual.visibility = View.GONE
                        }


                        // Goal ids "0", "1", "4" and "6" hide the goal input. "2" and "3" show it
                        // with a group or individual hint. Any other id, for example "5", shows
                        // the steps hint and hides the unit label.
                        if (selected_goalid == "0" || selected_goalid == "1" || selected_goalid == "6" || selected_goalid == "4") {
                            rl_Goal.visibility = View.GONE
                            rrGoal.visibility = View.GONE
                            tvYourIndividual.visibility = View.GONE
                            infoButton = true
                        } else {

                            rl_Goal.visibility = View.VISIBLE
                            rrGoal.visibility = View.VISIBLE
                            tvGoalUnit.visibility = View.VISIBLE
                            if(selected_goalid == "2"){
                                et_goal.hint = "Enter your group target goal"
                            }
                            else if(selected_goalid == "3"){
                                et_goal.hint = "Enter your individual weight loss goal."
                            }
                            else {
                                et_goal.hint = "Enter total steps per day"
                                tvGoalUnit.visibility = View.GONE
                            }


                            if(getBaseActivity()!!.prefstore!!.getInt("selectedWeightUnit") == 1){
                                tvGoalUnit.setText("KG")
                            }
                            else{
                                tvGoalUnit.setText("LBS")
                            }
                        }

                    } catch (e: Exception) {

                    }

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Selects every row whose id equals categoery, so the last match wins. Ids are parsed to Int,
     * so a non-numeric id throws.
     */
    private fun setSelectedSpinner() {
        val size = challengeInfoModelArrayList!!.size
        for (i in 0 until size) {
            if (categoery == challengeInfoModelArrayList!!.get(i)!!.id!!.toInt()) {
                sp_challenge_catogery!!.setSelection(i)
            }
        }
    }

    /**
     * Matches goal-type ids against the same categoery value used for categories.
     */
    private fun setGoalSelectedSpinner() {
        val size = getChallengegoaltypesArrayList!!.size
        for (i in 0 until size) {
            if (categoery == getChallengegoaltypesArrayList!!.get(i)!!.id!!.toInt()) {
                sp_goal_type!!.setSelection(i)
            }
        }
    }

    /**
     * Maps the pounds option to 2 and kilos to 1, and returns 0 when neither is checked.
     */
    private fun getTypeweight(): Int {
        if (rb_ponds.isChecked) {
            return 2
        } else if (rb_kilos.isChecked) {
            return 1
        }

        return 0
    }

    /**
     * Anything other than Private, including neither option being checked, yields PUBLIC;
     * validation ensures that one option is checked before a submit.
     */
    private fun invitetype(): String? {
        return if (rb_Private.isChecked) {
            AppConstants.PRIVATE
        } else {
            AppConstants.PUBLIC
        }
    }


    /**
     * Requests the challenge whose id is stored under CHALLENGE_ID, as request 51; offline,
     * nothing is requested.
     */
    private fun hitApiToGetChallengeDetails() {
        if (getBaseActivity()!!.isNetworkConnected()) {
            showCustomDialog("")
            val getAllFriendRequestApi = "https://api.example/webServices/live/getChallengeDetails.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID) + "&" + "challengeId" + "=" + prefstore!!.getString(AppConstants.CHALLENGE_ID)
            AQueryHelper(this).hitApiGetMethod(getAllFriendRequestApi, 51)
        }
    }


}

/*
 * Lets the user record one activity entry by hand and posts it to the server. When the view is
 * created, it loads activity types with a GET request (result code 85) into a spinner whose first
 * row is a placeholder. It also prepares a date dialog limited to the last 720 days and a 24-hour
 * time dialog. On submit, the fields are validated in a fixed order and the entered steps are
 * turned into miles using a stride length chosen by the stored gender. The duration fields are
 * padded, and one JSON entry with the local time converted to UTC is posted with code 18. The
 * date, hour, chosen type and miles are kept in fields between these callbacks, and the post
 * response picks the next screen from AppConstants.FROM.
 */
package com.welraro.compete2beat.fragment.googlefit

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.ActivitiesSpinerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.model.ChallengeCategoryModel
import com.welraro.compete2beat.util.LogManager

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Argument keys read in onCreate into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class ActivitiesAddFragment : BaseFragment(), CompoundButton.OnCheckedChangeListener, BaseActivity.PermCallback, View.OnClickListener {

    /**
     * Date chosen in the date dialog, as yyyy-MM-dd; it is combined with hoursss and the minute
     * field when the time is sent.
     */
    private var datetime: String? = null
    /**
     * Hour from the time dialog in 24-hour form and without padding, e.g. "14" or "9". The hour
     * field itself shows the 12-hour value.
     */
    var hoursss: String? = null
    /**
     * The three selected_ fields hold the title, id and status of the spinner row picked last; the
     * title is sent as activityName.
     */
    var selected_categearyname: String = ""
    var selected_categoryid: String = ""
    var selected_categorystatus: String = ""
    private var param1: String? = null
    private var param2: String? = null
    private var datePickerDialog: DatePickerDialog? = null
    private var myCalendar: Calendar? = null
    private var challengeInfoModelArrayList: ArrayList<ChallengeCategoryModel>? = null
    /**
     * Category id that setSelectedSpinner preselects once types load; 0 matches the placeholder
     * row.
     */
    var categoery: Int = 0
    var fitbit_activitly_list: ArrayList<ActivityFitbitModel> = ArrayList()
    /**
     * Distance in miles, set on submit just before getJsonArray reads it.
     */
    var miles: Float? = null


    private var onStartDateSetListener: DatePickerDialog.OnDateSetListener? = null


    /**
     * Copies the two optional arguments; a missing bundle leaves both null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_activities_add, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setTitle runs setFont, which sets this fragment as the submit button's click listener;
        // the lambda set below replaces it, so submit is handled there and not in onClick.
        setTitle()
        showFooter()
        // Starts the GET for activity types; the spinner is filled later in onGetApiSuccess.
        getActivityTypes()


        initializeDatePicker()
        requireView().findViewById<Button>(R.id.bt_submit).setOnClickListener {

            // Nothing is sent unless every required field passes; validation shows its own toast
            // on failure.
            if (validation()) {
                getBaseActivity()!!.showCustomDialog("")
                // Gender only chooses the stride: "female" and any value other than "male" use 70
                // cm, "male" uses 78 cm.
                val gender = getPrefstore()!!.getString(AppConstants.SELECTED_GENDERADDACTIVY)
                if(gender.equals("female"))
                {
                    // The steps field must hold only digits, since toLong throws on anything else;
                    // validation only checks that it is not empty. Example: 10000 steps gives 7.0
                    // km, which is about 4.35 miles.
                    var distanceRunWomen = getDistanceRunWomen(requireView().findViewById<EditText>(R.id.et_steps).text.toString().toLong())
                    miles =  convertKmsToMiles(distanceRunWomen)
                }
                else if(gender.equals("male"))
                {
                   // Example: 10000 steps gives 7.8 km, which is about 4.85 miles.
                   var distanceRunMen = getDistanceRunMen(requireView().findViewById<EditText>(R.id.et_steps).text.toString().toLong())
                    miles =  convertKmsToMiles(distanceRunMen)
                }
                else{
                    var distanceRunWomen = getDistanceRunWomen(requireView().findViewById<EditText>(R.id.et_steps).text.toString().toLong())
                    miles = convertKmsToMiles(distanceRunWomen)
                }
                // Pad the duration fields to two digits
                val hour = requireView().findViewById<EditText>(R.id.d_hours)
                // Padding must happen before hitApiToUpdateActivitiesOnServer, because
                // getJsonArray reads these fields to build the duration. Example: "5" becomes "05"
                // and an empty field becomes "00"; longer text is left as is.
                if (hour.text.toString().length == 1) {
                    hour.setText("0" + hour.text.toString() )
                }
                else if (hour.text.toString().length == 0) {
                    hour.setText("00" + hour.text.toString() )
                }
                val min = requireView().findViewById<EditText>(R.id.d_min)
                if (min.text.toString().length == 1) {
                    min.setText("0" + min.text.toString() )
                }
                else if (min.text.toString().length == 0) {
                    min.setText("00" + min.text.toString() )
                }
                // The seconds field is only logged; the sent duration always ends in ":00".
                Log.d(">>>",hour.text.toString()+" "+min.text.toString()+" "+requireView().findViewById<EditText>(R.id.d_ss).text.toString())

                hitApiToUpdateActivitiesOnServer()
            }
        }
    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss string in the device time zone and returns epoch milliseconds.
     * If parsing fails, it returns the current time instead.
     */
    fun getMilliFromDate(dateFormat: String?): Long {
        var date = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            date = formatter.parse(dateFormat)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        println("Today is $date")
        return date.getTime()
    }

  /**
   * Formats epoch milliseconds with the given pattern in the device time zone and locale.
   */
  fun getDate(milliSeconds: Long, dateFormat: String?): String {
      val formatter = SimpleDateFormat(dateFormat)
      // Create a calendar object that will convert the date and time value in milliseconds to date.
      val calendar = Calendar.getInstance()
      calendar.setTimeInMillis(milliSeconds)
      return formatter.format(calendar.getTime())

    }
    /**
     * Hides the header's last and add icons while this screen is shown.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.activities).toUpperCase())
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add).setVisibility(View.INVISIBLE)

        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById(R.id.tv_activity))
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById(R.id.tv_calories_burned))
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById(R.id.tv_steps))
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById(R.id.tv_date))
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById(R.id.tv_time))

        AppController.getInstance()!!.setProximaNovaABoldText(requireView().findViewById(R.id.bt_submit))
        requireView().findViewById<EditText>(R.id.et_start_date_).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bt_submit).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_hours).setOnClickListener(this)
        requireView().findViewById<EditText>(R.id.et_min).setOnClickListener(this)

        // The time fields are not focusable, so they can be changed only through the time dialog
        // opened by onClick.
        requireView().findViewById<EditText>(R.id.et_hours).setFocusable(false)
        requireView().findViewById<EditText>(R.id.et_min).setFocusable(false)
    }

    override fun onResume() {
        super.onResume()

        // Only shows an error; it does not retry the type request.
        if (!baseActivity!!.isNetworkConnected()) {
            baseActivity!!.showNetworkError()
        }
    }

    override fun showFooter() {
        super.showFooter()
        // The stored device-connection value chooses the highlighted footer icon and footer mode:
        // 1 gives mode 1, 2 gives mode 2, and any other value gives mode 3.
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities)

            (baseActivity as MainActivity).showFooter(true, 1)
        } else if(prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2){
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities_googlefit)

            (baseActivity as MainActivity).showFooter(true, 2)
        }
            else{
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_activities_home_page)

            (baseActivity as MainActivity).showFooter(true, 3)
        }
    }

    private fun getActivityTypes() {
        // With no network, nothing is requested and the spinner stays empty, so validation cannot
        // pass.
        if (baseActivity!!.isNetworkConnected()) {

            showCustomDialog("")

            // A fresh list is created here; parseStatesListAndSetDAta relies on it being non-null
            // when code 85 returns.
            challengeInfoModelArrayList = ArrayList()
            AQueryHelper(this).hitApiGetMethod("https://api.example/webServices/live/getActivityTypes.php", 85)
        }


    }

    override fun permGranted(resultCode: Int) {
        TODO("Not yet implemented")
    }

    override fun permDenied(resultCode: Int) {
        TODO("Not yet implemented")
    }

    /**
     * The date field reopens the dialog on the date stored in the base activity, if there is one.
     * Both time fields open the same time dialog.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.et_start_date_ -> if (getBaseActivity()!!.getSelectedDate() != null && getBaseActivity()!!.getSelectedDate()!!.length > 0) {
                val month = getBaseActivity()!!.changeDateFormat(getBaseActivity()!!.getSelectedDate(), "yyyy-MM-dd HH:mm:ss", "MM").toInt()
                val year = getBaseActivity()!!.changeDateFormat(getBaseActivity()!!.getSelectedDate(), "yyyy-MM-dd HH:mm:ss", "yyyy").toInt()
                val day = getBaseActivity()!!.changeDateFormat(getBaseActivity()!!.getSelectedDate(), "yyyy-MM-dd HH:mm:ss", "dd").toInt()
                // The month is reduced by one because DatePicker months count from 0. Example:
                // "MM" of "07" gives month index 6.
                datePickerDialog!!.updateDate(year, month - 1, day)
                datePickerDialog!!.show()
            } else {
                datePickerDialog!!.show()
            }
            R.id.et_hours -> {
                timepicker(requireView().findViewById(R.id.et_hours),requireView().findViewById(R.id.et_min))
            }
            R.id.et_min -> {
                timepicker(requireView().findViewById(R.id.et_hours),requireView().findViewById(R.id.et_min))
            }
        }

    }

    /**
     * Hides the progress dialog and handles the activity-type response (code 85). A false success
     * shows the server's error text, and JSON errors are only printed.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()

        when (resultCode) {
            85 -> try {
                val isSuccess = jsonResponse!!.getBoolean("success")
                if (isSuccess) {
                    parseStatesResponse(jsonResponse)
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles the save (code 18) and invite-accept (code 72) responses. Each code matches only one
     * of the two when blocks.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        getBaseActivity()!!.hideCustomDialog()
        when (resultCode) {
            18 -> try {
                val isSuccess = jsonResponse!!.getBoolean("success")
                if (isSuccess) {
                    // AppConstants.FROM holds the caller screen. Each named caller is sent back to
                    // its own screen and FROM is reset to "". Any other value opens the activities
                    // list and leaves FROM unchanged.
                    if (AppConstants.FROM == "detailpage") {
                        (baseActivity as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null);
                        AppConstants.FROM = "";
                    } else if(AppConstants.FROM == "activeList") {
                        (baseActivity as MainActivity).replaceFragment(ActiveChallengeFragment(), false, null);
                        AppConstants.FROM = "";
                    }
                    else if(AppConstants.FROM == "liveTeam")
                    {
                        (baseActivity as MainActivity).replaceFragment(ManageTeam(), false, null);
                        AppConstants.FROM = "";
                    }
                    else if(AppConstants.FROM == "inviteTeam")
                    {
                        AppConstants.FROM = "";
                        // Requires the fragment arguments to carry challengeId when FROM is
                        // "inviteTeam"; otherwise the !! throws and the navigation below is
                        // skipped.
                        val mChallengeId = arguments!!.getString("challengeId")!!;
                        (baseActivity as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null);
                    }
                    else
                    {
                        (baseActivity as MainActivity).replaceFragment(GoogleFitActivitiesFragment(), false, null)
                    }

                    showToast("Activities Fetched Successfully")
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        when (resultCode) {
            72 -> try {
                val isSuccess = jsonResponse!!.getBoolean("success")
                if (isSuccess) {
                    showToast(jsonResponse.getString("msg"))
                    (baseActivity as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null);
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any exception here is only printed, including a NumberFormatException from
     * setSelectedSpinner, because this catch is broader than the inner one.
     */
    private fun parseStatesResponse(jsonResponse: JSONObject?) {

        try {
            val stateList = jsonResponse!!.getJSONArray("data")
            parseStatesListAndSetDAta(stateList)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun parseStatesListAndSetDAta(stateList: JSONArray) {

        try {
            challengeInfoModelArrayList!!.clear()

            // Placeholder at index 0; validation treats position 0 as "nothing selected".
            val model = ChallengeCategoryModel("0", "State", "")
            challengeInfoModelArrayList!!.add(model)

            // Each data entry must have string-readable id, title and status, or getString throws
            // and the rest of the list is skipped.
            for (i in 0 until stateList.length()) {
                val stateData = stateList.getJSONObject(i)
                val categaryID = stateData.getString("id")
                val categaryTitle = stateData.getString("title")
                val status = stateData.getString("status")
                val model1 = ChallengeCategoryModel(categaryID, categaryTitle, status)
                challengeInfoModelArrayList!!.add(model1)
            }

            val stateSpinerAdapter = ActivitiesSpinerAdapter(baseActivity!!, challengeInfoModelArrayList!!, this)
            requireView().findViewById<Spinner>(R.id.sp_spinner).setAdapter(stateSpinerAdapter)

            // The preselection runs before the item listener below is attached.
            setSelectedSpinner()
            requireView().findViewById<Spinner>(R.id.sp_spinner).setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                    // The position indexes the same list given to the adapter, so the row and the
                    // model always match.
                    val model = challengeInfoModelArrayList!![position]
                    selected_categoryid = model.id.toString()
                    selected_categearyname = model.titile!!
                    selected_categorystatus = model.status!!

                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }

    }


    /**
     * Every id must parse as an integer. If several ids match categoery, the last one stays
     * selected.
     */
    private fun setSelectedSpinner() {
        for (i in challengeInfoModelArrayList!!.indices) {
            if (categoery == Integer.parseInt(challengeInfoModelArrayList!!.get(i).id!!)) {
                requireView().findViewById<Spinner>(R.id.sp_spinner).setSelection(i)
            }
        }
    }





    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    }

    /**
     * The save is posted with the user id and the one-element array from getJsonArray; the result
     * comes back as code 18.
     */
    private fun hitApiToUpdateActivitiesOnServer() {
        val aQueryHelper = AQueryHelper(this)

        val params = java.util.HashMap<String, Any>()
        params.put("userId", AppController.getPrefStore()!!.getString(AppConstants.PREF_USER_ID))
        params.put("activitiesArray", getJsonArray())
        aQueryHelper.hitApiPostMethod("https://api.example/webServices/live/saveUserActivities.php?", params, 18)
    }


    /**
     * Builds a single JSON object for the entry and wraps it in an array. If the date and time
     * cannot be parsed, "time" is simply left out and the other keys are still sent.
     */
    private fun getJsonArray(): JSONArray {
        val subStyleArray = JSONArray()
        val styleObj = JSONObject()

        try {
            styleObj.put("activityName", selected_categearyname)
            styleObj.put("calories", requireView().findViewById<EditText>(R.id.et_calories).text.toString())
            styleObj.put("steps", requireView().findViewById<EditText>(R.id.et_steps).text.toString())
            styleObj.put("distance", miles)
            styleObj.put("distanceUnit", "mile")
            styleObj.put("type", "manually")


            val hours = requireView().findViewById<EditText>(R.id.d_hours).text
            val minus = requireView().findViewById<EditText>(R.id.d_min).text

            // Example: hours "01" and minutes "30" give "01:30:00".
            val finaltime = hours.toString()+":"+minus.toString()+":"+"00"

            styleObj.put("duration",finaltime)


            try{
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                simpleDateFormat.setLenient(false)
                // Combines the stored date, the 24-hour hoursss and the minute field with its
                // AM/PM suffix removed. Example: 14:05 picked shows "05 PM", so the text ends "
                // 14:05:00". Parsing is strict, so an empty datetime or hoursss throws and is
                // caught below.
                val expectedDate: Date = simpleDateFormat.parse(datetime +" "+ hoursss +":"+ requireView().findViewById<EditText>(R.id.et_min).text.toString().replace(" PM","", ignoreCase = false).replace(" AM","", ignoreCase = false) +":"+"00")
                // The parsed time is formatted again in the local zone, then localToGMT turns it
                // into UTC text.
                styleObj.put("time", localToGMT(changeDateFormatFromMilisecondsToDate(expectedDate.getTime(),"yyyy-MM-dd HH:mm:ss")))

            }
            catch (e: Exception)
            {
                e.printStackTrace()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        subStyleArray.put(styleObj)
        return subStyleArray
    }

    /**
     * The next three helpers split a count of seconds. Example: 3725 gives 1 hour, 2 minutes and 5
     * seconds.
     */
    private fun getSeconds(duration: Long): Long {
        return duration % 60
    }

    private fun getMinutes(duration: Long): Long {
        return duration % 3600 / 60
    }

    private fun getHour(duration: Long): Long {
        return duration / 3600
    }

    /**
     * Reads the text in the device time zone and writes the same instant in UTC. Example: in a
     * zone at UTC+05:30, "… 14:05:00" becomes "… 08:35:00". If parsing fails, the input is
     * returned unchanged.
     */
    fun localToGMT(selectedDateTime: String?): String? {
        val sdf1: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf1.setTimeZone(TimeZone.getDefault())
        val gmt: String
        try {
            val d1: Date = sdf1.parse(selectedDateTime)
            val formatedDate = sdf1.format(d1)
            println(formatedDate)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
            val gmtTime = sdf.format(d1)
            println(gmtTime)
            gmt = sdf.format(d1)
        } catch (e: ParseException) {
            e.printStackTrace()
            return selectedDateTime
        }
        return gmt
    }

    /**
     * Formats the milliseconds in the device zone and locale with the given pattern.
     */
    private fun changeDateFormatFromMilisecondsToDate(milliSeconds: Long, outputDateFormat:String):String
    {
        // Create a DateFormatter object for displaying date in specified format.
        val dateOutPutFormatter = SimpleDateFormat(outputDateFormat)

        val date = Date(milliSeconds)
        val date1 = dateOutPutFormatter.format(date)
        return date1
    }

    /**
     * Null or empty input returns "". If the source pattern does not parse the text, the current
     * date and time are formatted instead. Both patterns use Locale.US.
     */
    fun changeDateFormat(
        dateString: String?,
        sourceDateFormat: String?,
        targetDateFormat: String?
    ): String {
        if (dateString == null || dateString.isEmpty())
            return ""

        val sdfSource = SimpleDateFormat(sourceDateFormat, Locale.US)
        var date = Date()
        try {
            date = sdfSource.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val sdfDestination = SimpleDateFormat(targetDateFormat, Locale.US)
        return sdfDestination.format(date);
    }

    /**
     * Checks run in order and stop at the first failure, showing its toast. The duration fails
     * only when both hours and minutes are empty, and the time check looks only at the hour field.
     */
    private fun validation(): Boolean {
        if (requireView().findViewById<Spinner>(R.id.sp_spinner).getSelectedItemPosition() === 0) {
            showToast(getString(R.string.please_select_activities))
        } else if (requireView().findViewById<EditText>(R.id.et_calories).getText().toString().isEmpty()) {
            showToast(getString(R.string.enter_calories_burned))
        } else if (requireView().findViewById<EditText>(R.id.et_steps).getText().toString().isEmpty()) {
            showToast(getString(R.string.enter_steps))

        } else if (requireView().findViewById<EditText>(R.id.d_hours).getText().toString().isEmpty() && requireView().findViewById<EditText>(R.id.d_min).getText().toString().isEmpty()) {
            showToast(getString(R.string.select_duration_hour))

        } else if (requireView().findViewById<EditText>(R.id.et_start_date_).getText().toString().isEmpty()) {
            showToast(getString(R.string.select_date))

        } else if (requireView().findViewById<EditText>(R.id.et_hours).getText().toString().isEmpty()) {
            showToast(getString(R.string.select_time))

        } else {

            return true
        }
        return false
    }


    /**
     * Builds the date dialog once. Selection is allowed from 720 days before now up to one hour
     * after now (1000*60*60 ms).
     */
    private fun initializeDatePicker() {
        myCalendar = Calendar.getInstance()
        // The listener writes the picked year, month and day into the shared myCalendar and keeps
        // its time of day.
        onStartDateSetListener = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                myCalendar!!.set(Calendar.YEAR, year)
                myCalendar!!.set(Calendar.MONTH, monthOfYear)
                myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                setSelectedDate(myCalendar)
            }
        }
        myCalendar = Calendar.getInstance()
        datePickerDialog = DatePickerDialog(getBaseActivity()!!, onStartDateSetListener, myCalendar!!.get(Calendar.YEAR), myCalendar!!.get(Calendar.MONTH), myCalendar!!.get(Calendar.DAY_OF_MONTH))
        // The dialog is passed as its own click listener, so "Done" runs the dialog's normal
        // handling and delivers the date to onDateSet.
        datePickerDialog!!.setButton(DatePickerDialog.BUTTON_POSITIVE, "Done", this.datePickerDialog)
        val datePicker = datePickerDialog!!.datePicker
        datePicker.maxDate = System.currentTimeMillis() + 1000 * 60 * 60
        // This shifts the shared calendar back, but only to compute the minimum date; onDateSet
        // overwrites the year, month and day later.
        myCalendar!!.add(Calendar.DATE, -720)
        val dBefore: Date = myCalendar!!.getTime()
        val mindate: Long = dBefore.getTime()
        datePickerDialog!!.getDatePicker().setMinDate(mindate)
    }

    /**
     * Stores the date as yyyy-MM-dd for sending, shows it as MM/dd/yyyy, and saves the full
     * timestamp in the base activity so the next dialog opens on it.
     */
    private fun setSelectedDate(myCalendar: Calendar?) {
        val dateFormatCalendar = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        LogManager.i(TAG, "CurrentDate" + Calendar.getInstance().toString())
        val dateForServer: String? = getBaseActivity()!!.changeDateFormat(dateFormatCalendar.format(myCalendar!!.getTime()), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
        val displayDate: String? = getBaseActivity()!!.changeDateFormat(dateFormatCalendar.format(myCalendar!!.getTime()), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy")
        datetime = dateForServer

        requireView().findViewById<EditText>(R.id.et_start_date_).setText(displayDate)
        getBaseActivity()!!.setSelectedDate(dateFormatCalendar.format(myCalendar.getTime()))
    }

    /**
     * Opens at the current hour and minute in 24-hour mode. On confirm, it fills both fields and
     * records the 24-hour hour in hoursss.
     */
    private fun timepicker(hours: EditText, mint: EditText) {
        val cDateTime = Calendar.getInstance()
        val mHour: Int = cDateTime.get(Calendar.HOUR_OF_DAY)
        val mMinute: Int = cDateTime.get(Calendar.MINUTE)

        val timePickerDialog: TimePickerDialog

        timePickerDialog = TimePickerDialog(getActivity(), TimePickerDialog.OnTimeSetListener { tp, sHour, sMinute ->
            updateTime(sHour, sMinute,hours,mint)
            hoursss = sHour.toString()}, mHour, mMinute, true)
        timePickerDialog.show()
    }

    /**
     * Converts a 24-hour value for display: 0 becomes 12 AM, 12 becomes 12 PM, 13 becomes 1 PM,
     * and 9 stays 9 AM. Minutes are padded to two digits, and the hour field gets only the hour
     * while the minute field gets, for example, "05 PM".
     */
    private fun updateTime(hours: Int, mins: Int, edithour: EditText,editmint: EditText) {
        var hours = hours
        var aNnPm = "AM"
        if (hours > 12) {
            hours -= 12
            aNnPm = "PM"
        } else if (hours === 0) {
            hours += 12
        } else if (hours === 12) aNnPm = "PM"
        val minutes: String
        minutes = if (mins < 10) "0$mins" else mins.toString()
        // Append in a StringBuilder
        val aTime = StringBuilder().append(hours).append(':').append(minutes).append(" ").append("").append(aNnPm).toString()
        edithour.setText("" + hours)
        editmint.setText(""+ minutes +" "+aNnPm)
    }

    /**
     * Posts the challenge id, the current user id and an empty invite password; the response is
     * handled as code 72 in onPostApiSuccess.
     */
    private fun acceptInvite(challenegID: String) {
        val aQueryHelper = AQueryHelper(this)
        val params = java.util.HashMap<String, Any>()

        params["challengeId"] = challenegID
        params["memberId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["invitePassword"] = ""
        aQueryHelper.hitApiPostMethod("https://api.example/webServices/live/acceptChallengeInvitation.php", params, 72)
    }


    // Distance in km, using a stride of 78 cm per step
    fun getDistanceRunMen(steps: Long): Float {
        return (78 * steps).toFloat() / 100000
    }

    // Distance in km, using a stride of 70 cm per step
    fun getDistanceRunWomen(steps: Long): Float {
        return (70 * steps).toFloat() / 100000
    }

    /**
     * Multiplies by 0.62137 miles per km; 7.0 km gives about 4.35.
     */
    fun convertKmsToMiles(kms: Float): Float {
        return (kms * 0.62137).toFloat()
    }


}

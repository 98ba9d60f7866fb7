/*
 * Shows a user's logged weights as a bar chart for one week or one month and lets the user log a
 * new weight for a chosen date. The week and month segments in the host activity's toolbar call
 * getWeekFromCalender or getMonthFromCalender, which set the day range and fill datesList. Those
 * methods then start the history request. onGetApiSuccess parses the logged weights and merges
 * them with one zero entry per day into the chart entries, then sets the previous and next arrows.
 * Submitting goes through validation, then a save request whose success reloads the current range.
 * Much of the range, the selected date and the chart lists is fragment-level state shared across
 * these steps, so setup order matters.
 */
package com.welraro.compete2beat.fragment

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis.XAxisPosition
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.custom.DayAxisValueFormatter
import com.welraro.compete2beat.custom.XYMarkerView
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.model.WeightDays
import com.welraro.compete2beat.util.LogManager

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WeightInputScreen : BaseFragment(), View.OnClickListener {
    var tv_title: TextView? = null
    var tv_range_date: TextView? = null
    var tv_date_title: TextView? = null
    var tv_current_weight_title: TextView? = null
    var tv_no_record: TextView? = null
    var tv_no_internet: TextView? = null
    var et_date: EditText? = null
    var et_weight: EditText? = null
    var et_punds_unit: EditText? = null
    var bt_submit: Button? = null
    var chart: BarChart? = null
    var iv_left: ImageView? = null
    var iv_right: ImageView? = null
    var ll_complete_layout: LinearLayout? = null

    var BarEntryLabels: ArrayList<String>? = null
    var BARENTRY: ArrayList<BarEntry>? = null
    var dataSets: ArrayList<IBarDataSet>? = null
    var BARDATA: BarData? = null
    var Bardataset: BarDataSet? = null
    /**
     * Team creation moment in epoch milliseconds, taken from the history response; it is the date
     * picker's minimum and the limit for the previous arrow, and stays 0 until the first history
     * parse.
     */
    private var teamCreatedTime: Long = 0
    /**
     * Logged weights from the last history response, one WeightDays per log item with dates in
     * MM/dd/yyyy.
     */
    private var weightDaysArrayList: ArrayList<WeightDays>? = null
    /**
     * One zero-weight WeightDays per day of the displayed range, from startDate to endDate
     * inclusive; it supplies both the axis labels and the bar order.
     */
    var datesList:ArrayList<WeightDays> = ArrayList()
    /**
     * Decides whether submitting and the arrows reload a month (true) or a week (false); set by
     * getMonthFromCalender and getWeekFromCalender.
     */
    private var isMOnthSelected: Boolean = false
    var rl_network: RelativeLayout? = null
    private var type = 0//1 for week ,2 for month
    /**
     * Day in MM/dd/yyyy used as the anchor when a segment is chosen; each range load moves it to
     * the middle day of that range.
     */
    private var selectedDate = ""
    /**
     * True while the month segment is highlighted and false while the week segment is; the segment
     * click handlers only act when this flag changes.
     */
    private var feed: Boolean = true
    /**
     * Displayed range bounds in MM/dd/yyyy; the arrows step from them and submit reloads from
     * startDate.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Highest weight in the last parsed history; it becomes the top of the left axis, and it is
     * reset to 0 before each reload.
     */
    var maxWeight: Float = 0f
    private var myCalendar: Calendar? = null
    var onStartDateSetListener: DatePickerDialog.OnDateSetListener? = null

    private var datePickerDialog: DatePickerDialog? = null
    private val notificationsType: ArrayList<String> = ArrayList()




    /**
     * Inflates the layout and binds views only; data loading waits for onViewCreated so every view
     * reference is set before initUI touches the chart.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_weightinputscreen, container, false)
        idinit(view)
        return view
    }

    private fun idinit(view: View) {
        chart = view.findViewById(R.id.chart1)
        tv_range_date = view.findViewById(R.id.tv_range_date)
        tv_range_date = view.findViewById(R.id.tv_range_date)
        tv_date_title = view.findViewById(R.id.tv_date_title)
        et_date = view.findViewById(R.id.et_date)
        et_weight = view.findViewById(R.id.et_weight)
        tv_current_weight_title = view.findViewById(R.id.tv_current_weight_title)
        bt_submit = view.findViewById(R.id.bt_submit)
        iv_right = view.findViewById(R.id.iv_right)
        iv_left = view.findViewById(R.id.iv_left)
        tv_title = view.findViewById(R.id.tv_title)
        et_punds_unit = view.findViewById(R.id.et_punds_unit)
        tv_no_record = view.findViewById(R.id.tv_no_record)
        rl_network = view.findViewById(R.id.rl_network)
        ll_complete_layout = view.findViewById(R.id.ll_complete_layout)
        tv_no_internet = view.findViewById(R.id.tv_no_internet)
        // The fragment itself handles these four clicks, and onClick tells them apart by view id.
        iv_right!!.setOnClickListener(this)
        iv_left!!.setOnClickListener(this)
        et_date!!.setOnClickListener(this)
        bt_submit!!.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * Clears pending notifications of the weight-day module as soon as the screen is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationsType.add(AppConstants.MODULE_WEIGHT_DAY)
        getBaseActivity()!!.clearNotificationsWithModule(notificationsType)

    }

    /**
     * The order is needed: initilizeGraph creates the entry lists and sets selectedDate to today
     * before setToolbar. setToolbar highlights the week segment and loads the first week from
     * selectedDate straight away, and it would fail on null lists without that step.
     */
    private fun initUI() {
        weightDaysArrayList = ArrayList()
        setTitle()
        initilizeGraph()
        setFont()
        setToolbar()
        setWeightUnitAndHint()
    }

    private fun setWeightUnitAndHint() {
        // Unit 1 is kilograms and allows decimal input, while unit 2 is pounds and allows whole
        // numbers only; any other stored value leaves the layout's default hint and input type.
        if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT)==1){
            et_weight!!.hint=getString(R.string.kilograms)
            et_punds_unit!!.setText(getString(R.string.kg))
            et_weight!!.inputType =InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER

        }else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT)==2){
            et_weight!!.hint=getString(R.string.pounds)
            et_punds_unit!!.setText(getString(R.string.lbs))
            et_weight!!.inputType =InputType.TYPE_CLASS_NUMBER


        }
    }

    private fun setToolbar() {
        (getBaseActivity() as MainActivity).setSelectorwithHeight()
        // feed starts true, so the first call switches to the week segment and runs animateLeft,
        // which loads the week around selectedDate.
        if (feed) {
            feed = false
            (getBaseActivity() as MainActivity).tv_right!!.setTextColor(resources.getColor(R.color.colorBlack))
            (getBaseActivity() as MainActivity).tv_left!!.setTextColor(resources.getColor(R.color.colorWhite))
            animateLeft()

        }
        (getBaseActivity() as MainActivity).tv_right!!.setText(R.string.month)
        (getBaseActivity() as MainActivity).tv_left!!.setText(R.string.week)
        (getBaseActivity() as MainActivity).rl_sagments!!.visibility = View.VISIBLE
        (getBaseActivity() as MainActivity).rl_plane_view!!.visibility = View.GONE
        setClicks()
    }

    /**
     * Both handlers guard on feed, so tapping the segment already shown does not replay the
     * animation or reload data.
     */
    private fun setClicks() {
        (getBaseActivity() as MainActivity).tv_right!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!feed) {
                    feed = true
                    (getBaseActivity() as MainActivity).tv_left!!.setTextColor(resources.getColor(R.color.colorBlack))
                    (getBaseActivity() as MainActivity).tv_right!!.setTextColor(resources.getColor(R.color.colorWhite))
                    animateRight()
                }
            }
        })
        (getBaseActivity() as MainActivity).tv_left!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (feed) {
                    feed = false
                    (getBaseActivity() as MainActivity).tv_right!!.setTextColor(resources.getColor(R.color.colorBlack))
                    (getBaseActivity() as MainActivity).tv_left!!.setTextColor(resources.getColor(R.color.colorWhite))
                    animateLeft()
                }
            }
        })
    }
    /**
     * Built again after each history parse so the minimum date reflects the teamCreatedTime just
     * read. Until then datePickerDialog is null, and tapping the date field does nothing.
     */
    private fun initializeDatePicker() {

        myCalendar = Calendar.getInstance()
        // The listener reads the myCalendar field when it fires, so it updates whichever Calendar
        // the field holds at that moment, which is the one created just below.
        onStartDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar!!.set(Calendar.YEAR, year)
            myCalendar!!.set(Calendar.MONTH, monthOfYear)
            myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            setSelectedDate(myCalendar)
        }


        myCalendar = Calendar.getInstance()

        datePickerDialog = DatePickerDialog(getBaseActivity()!!,
                onStartDateSetListener,
                myCalendar!!.get(Calendar.YEAR),
                myCalendar!!.get(Calendar.MONTH),
                myCalendar!!.get(Calendar.DAY_OF_MONTH))
        // Passing the dialog as the button's listener makes "Done" behave as the dialog's own
        // confirm action, so the date reaches onStartDateSetListener.
        datePickerDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "Done", datePickerDialog)
        // 3600000 ms is one hour, so today stays selectable; days after today cannot be picked.
        datePickerDialog!!.getDatePicker().setMaxDate(System.currentTimeMillis()+3600000)
        datePickerDialog!!.getDatePicker().setMinDate(teamCreatedTime)
    }
    /**
     * Writes the picked day to the date field and to the activity's selectedDate, both as
     * MM/dd/yyyy, for example 03/08/2024.
     */
    private fun setSelectedDate(myCalendar: Calendar?) {
        val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
        et_date!!.setText(simpleDateFormat.format(myCalendar!!.getTime()))
        getBaseActivity()!!.selectedDate = simpleDateFormat.format(myCalendar.getTime())
    }

    private fun setFont() {
        with(AppController.getInstance()!!) {
            setUbuntuRegularItalicText(tv_range_date)
            setUbuntuLightText(tv_date_title)
            setUbuntuLightText(tv_current_weight_title)
            setUbuntuRegularText(tv_title)
            setUbuntuRegularText(tv_no_record)
            setUbuntuRegularText(tv_no_internet)
            setUbuntuRegularButton(bt_submit)
            setUbuntuLightEditText(et_date)
            setUbuntuLightEditText(et_weight)
            setUbuntuLightEditText(et_punds_unit)
        }
    }

    /**
     * The date field only opens the picker once a history response has created it, because the
     * safe call skips a null dialog.
     */
    override fun onClick(p0: View) {
        when (p0.id) {
            R.id.iv_right -> handleNextButton()
            R.id.iv_left -> handlePreviousButton()
            R.id.bt_submit -> hitSubmitButton()
            R.id.et_date ->datePickerDialog?.show()

        }
    }

    /**
     * Checks the connection before validating, so when offline the user sees the network error
     * even if the inputs are invalid.
     */
    private fun hitSubmitButton() {
        if (getBaseActivity()!!.isNetworkConnected) {
            if (validation()) {
                hitApiToSaveWeight()
            }
        } else {
            getBaseActivity()!!.showNetworkError()
        }
    }

    /**
     * The weight is sent as the raw field text for unit 1 or 2 and as "0" for any other unit. The
     * date field's MM/dd/yyyy is turned into yyyy-MM-dd, for example 03/08/2024 becomes
     * 2024-03-08.
     */
    private fun hitApiToSaveWeight() {
        var CurrentTime: String? = getBaseActivity()!!.getCurrentDateWithTime()
        CurrentTime = getBaseActivity()!!.changeDateFormat(CurrentTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")
        showCustomDialog("Loading...")
        val weight:String
        if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT)==1){
            weight =et_weight!!.getText().toString()
        }else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT)==2){
            weight =et_weight!!.getText().toString()

        }else{
            weight ="0"
        }
        val hashMap: HashMap<String, Any?> = HashMap()
        hashMap.put("userId", AppController.getInstance()!!.getUserID())
        hashMap.put("teamId", getBaseActivity()!!.getSelected_team())
        hashMap.put("weight", weight)
        hashMap.put("date", getBaseActivity()!!.changeDateFormat(et_date!!.text.toString(), "MM/dd/yyyy", "yyyy-MM-dd"))

        // Request code 22 routes the reply to the matching branch in onPostApiSuccess.
        AQueryHelper(this).hitApiPostMethod("https://api.example/webServices/live/logWeight.php?", hashMap, 22)
    }

    /**
     * The loading dialog is hidden for every POST result, while only code 22 is handled here.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        super.onPostApiSuccess(resultCode, jsonResponse)
        hideCustomDialog()
        if (resultCode == 22) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    // Reset so the reload recomputes the axis top from fresh history and does not
                    // keep a higher value from before.
                    maxWeight=0f
                    showToast(jsonResponse.getString("msg"))

                    selectedDate = et_date!!.text.toString()
                    et_weight!!.setText("")
                    et_weight!!.clearFocus()
                    // Reloads the same range from its start with no offset, so the new bar appears
                    // without moving the view.
                    if (isMOnthSelected) {
                        getMonthFromCalender(getCalenderInstance(startDate, 0))

                    } else {
                        getWeekFromCalender(getCalenderInstance(startDate, 0))
                    }
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Checks stop at the first failure and show its message. Rules: a date is set, the weight is
     * not empty or ".", it is not zero, and it is at most 500. For example "500" passes and
     * "500.1" fails.
     */
    private fun validation(): Boolean {
        if (et_date!!.text.toString().length == 0) {
            showToast(getString(R.string.please_select_date))
        } else if (et_weight!!.text.toString().length == 0) {
            showToast(getString(R.string.please_enter_your_weight))
        } else if (et_weight!!.text.toString().equals(".")) {
            showToast(getString(R.string.please_enter_your_weight))
        } else if (et_weight!!.text.toString().toDouble() == 0.0) {
            showToast(getString(R.string.weight_cannot_be_zero))
        } else if(et_weight!!.text.toString().toDouble()>500) {
            showToast(getString(R.string.entered_weight_is_not_appropriate))
        } else {
            return true
        }
        return false
    }

    /**
     * Gives the toolbar back its plain view, because setToolbar replaced it with the week/month
     * segments.
     */
    override fun onDestroy() {
        (getBaseActivity() as MainActivity).rl_sagments!!.visibility = View.GONE
        (getBaseActivity() as MainActivity).rl_plane_view!!.visibility = View.VISIBLE
        super.onDestroy()

    }

    /**
     * setFillAfter keeps the highlight background where the slide animation ends it, under the
     * selected segment.
     */
    private fun animateLeft() {
        val animLeft = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_left);
        animLeft.setFillAfter(true)
        (getBaseActivity() as MainActivity).bg_view!!.startAnimation(animLeft);
        setBarData(1)
    }

    private fun animateRight() {
        val animRight = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_right);
        animRight.setFillAfter(true);
        (getBaseActivity() as MainActivity).bg_view!!.startAnimation(animRight);
        setBarData(2)
    }

    /**
     * The arrows act only after a range has been built. For a week, two days before the Sunday
     * start lands on the previous Friday. getWeekFromCalender then moves to the Sunday of that
     * week; with Sunday-first weeks, 03/10/2024 gives 03/08, then 03/03.
     */
    private fun handlePreviousButton() {
        if (datesList.size > 0) {
            if (isMOnthSelected) {
                getMonthFromCalender(getCalenderInstance(startDate, -1))
            } else {

                getWeekFromCalender(getCalenderInstance(startDate, -2))
            }
        }
    }

    /**
     * One day past the end is the first day of the next range. For example, month end 02/29/2024
     * plus 1 is 03/01/2024, and week end Saturday 03/16 plus 1 is Sunday 03/17.
     */
    private fun handleNextButton() {
        if (datesList.size > 0) {
            if (isMOnthSelected) {
                getMonthFromCalender(getCalenderInstance(endDate, 1))
            } else {
                getWeekFromCalender(getCalenderInstance(endDate, 1))
            }
        }
    }

    /**
     * Status 1 loads the week and 2 the month around selectedDate; other values do nothing.
     */
    private fun setBarData(status: Int) {
        if (status == 1) {

            getWeekFromCalender(getCalenderInstance(selectedDate, 0))
        } else if (status == 2) {
            getMonthFromCalender(getCalenderInstance(selectedDate, 0))


        }
    }

    /**
     * Splits an MM/dd/yyyy string into day, month and year and applies the offset in days. Month
     * goes down by one because Calendar months start at 0. For example "03/10/2024" with -2 gives
     * March 8, 2024.
     */
    private fun getCalenderInstance(selectedDate: String, addDays: Int): Calendar {
        val calendar = Calendar.getInstance()
        val dayCalender = Integer.parseInt((getBaseActivity()!!.changeDateFormat(selectedDate, "MM/dd/yyyy", "dd")))
        val monthCalender = Integer.parseInt((getBaseActivity()!!.changeDateFormat(selectedDate, "MM/dd/yyyy", "MM")))
        val yearCalender = Integer.parseInt((getBaseActivity()!!.changeDateFormat(selectedDate, "MM/dd/yyyy", "yyyy")))
        calendar.set(Calendar.DATE, dayCalender)
        calendar.set(Calendar.MONTH, monthCalender - 1)
        calendar.set(Calendar.YEAR, yearCalender)
        calendar.add(Calendar.DATE, addDays)


        return calendar
    }

    /**
     * The range runs from the 1st to the last day of the calendar's month. February 2024 starts on
     * 02/01, then adding its 29 days reaches 03/01, and taking one day off gives 02/29.
     */
    private fun getMonthFromCalender(calendar: Calendar) {
        isMOnthSelected = true
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.getFirstDayOfWeek()
        var milisecond = calendar.getTimeInMillis()
        val startDate = getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(milisecond, "MM/dd/yyyy")
        calendar.add(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
        calendar.add(Calendar.DAY_OF_MONTH, -1); // remove one day

        milisecond = calendar.getTimeInMillis()
        val endDate = getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(milisecond, "MM/dd/yyyy")

        datesList.clear()
        datesList = getDates(startDate, endDate)
        val size = datesList.size
        // A 31-day month has center 15, so selectedDate becomes the 16th.
        val center = size / 2

        selectedDate = (datesList.get(center).date)
        // When checkDateValidation returns true for the middle day against the team creation day,
        // selectedDate is replaced by today.
        getSelectedDate(selectedDate)

        tv_range_date!!.setText(" "+startDate + " - " + endDate + " ")
        LogManager.i(TAG, "getMonthFromCalender - days are" + datesList)
        // Stored here and again inside hitApiToGetData, so the arrows and submit use the new
        // range.
        this.startDate = startDate
        this.endDate = endDate
        LogManager.i(TAG, "Date " + startDate + " " + endDate)
        hitApiToGetData(startDate, endDate, 2)


    }

    private fun getSelectedDate(selectedDate: String) {
        val isPast = getBaseActivity()!!.checkDateValidation(selectedDate, getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(teamCreatedTime,"MM/dd/yyyy"))
        if (isPast) {
            this.selectedDate=getBaseActivity()!!.getCurrentDate()
        }
    }

    /**
     * Moves to the Sunday of the calendar's week and spans seven days. With Sunday-first weeks,
     * Wednesday 03/13/2024 gives 03/10/2024 - 03/16/2024, and selectedDate becomes index 3, 03/13.
     */
    private fun getWeekFromCalender(calendar: Calendar) {


        isMOnthSelected = false
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        calendar.getFirstDayOfWeek()
        var milisecond = calendar.getTimeInMillis()
        val startDate = getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(milisecond, "MM/dd/yyyy")

        calendar.add(Calendar.DAY_OF_MONTH, 6)
        milisecond = calendar.getTimeInMillis()
        val endDate = getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(milisecond, "MM/dd/yyyy")
        tv_range_date!!.setText(" "+startDate + " - " + endDate + " ")

        datesList = getDates(startDate, endDate)
        val size = datesList.size
        val center = size / 2
        selectedDate = datesList.get(center).date
        LogManager.i(TAG, "getWeekFromCalender - days are" + datesList)
        hitApiToGetData(startDate, endDate, 1)

    }

    /**
     * Saves the range and type before the request, because formatBarChartData and the arrow checks
     * read them when the reply comes back. Both dates are turned into yyyy-MM-dd and passed
     * through localToGMT. Any spaces become %20 so the query carries none raw. Code 23 routes the
     * reply to onGetApiSuccess.
     */
    private fun hitApiToGetData(startDate: String, endDate: String, type: Int) {
        this.startDate = startDate
        this.endDate = endDate
        this.type = type
        showCustomDialog("Loading...")
        val strstartDate=getBaseActivity()!!.localToGMT(getBaseActivity()!!.changeDateFormat(startDate, "MM/dd/yyyy", "yyyy-MM-dd"))
        val strendDate=getBaseActivity()!!.localToGMT(getBaseActivity()!!.changeDateFormat(endDate, "MM/dd/yyyy", "yyyy-MM-dd"))
        val url: String = "https://api.example/webServices/live/getWeightHistory.php?userId=" + AppController.getInstance()!!.getUserID()!! + "&dateFrom=" + strstartDate!!.replace(" ".toRegex(), "%20") + "&dateTo=" + strendDate!!.replace(" ".toRegex(), "%20")
        val helper = AQueryHelper(this)
        if (getBaseActivity()!!.isNetworkConnected) {
            helper.hitApiGetMethod(url, 23)
        } else{
            hideCustomDialog()
            ll_complete_layout!!.visibility = View.GONE
            rl_network!!.visibility = View.VISIBLE
        }
    }

    /**
     * On success the parsed history is drawn. Otherwise the chart is rebuilt from the zero
     * placeholders and hidden behind the no-record text, so the arrows and labels still follow the
     * new range.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        super.onGetApiSuccess(resultCode, jsonResponse)
        if (resultCode == 23) {
            rl_network!!.visibility = View.GONE
            ll_complete_layout!!.visibility = View.VISIBLE
            maxWeight=0f
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseWeightHistory(jsonResponse)
                    needToshoBarChart(true)
                } else {
                    formatBarChartData()
                    needToshoBarChart(false)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            hideCustomDialog()
        }
    }

    /**
     * Shows exactly one of the chart and the no-record text.
     */
    private fun needToshoBarChart(staus: Boolean) {
        if (staus) {
            chart!!.visibility =View.VISIBLE
            tv_no_record!!.visibility =View.GONE
        } else {
            chart!!.visibility =View.GONE
            tv_no_record!!.visibility =View.VISIBLE
        }
    }

    /**
     * created is read in seconds and multiplied by 1000 for milliseconds. Items without a weight
     * get NaN from optDouble, which never passes the maxWeight comparison. Dates are turned from
     * yyyy-MM-dd to MM/dd/yyyy so they match datesList entries.
     */
    private fun parseWeightHistory(jsonResponse: JSONObject?) {
        weightDaysArrayList!!.clear()
        LogManager.i(TAG, "parseWeightHistory - history json$jsonResponse")

        val jsonObject = jsonResponse!!.getJSONObject("data")
        teamCreatedTime = jsonObject.getLong("created") * 1000
        var jsonArray: JSONArray = jsonObject.getJSONArray("log")
        val size = jsonArray!!.length()
        for (i in 0 until size) {
            val jsonObject1 = jsonArray.getJSONObject(i)
            val weight = jsonObject1.optDouble("weight").toFloat()
            if (weight>maxWeight){
                maxWeight = weight
            }
            var date = jsonObject1.getString("date")
            date = getBaseActivity()!!.changeDateFormat(date, "yyyy-MM-dd", "MM/dd/yyyy")
            weightDaysArrayList!!.add(WeightDays(date, weight))
        }
        // The picker is built only after teamCreatedTime is read, so its minimum date is the team
        // creation day.
        initializeDatePicker()
        formatBarChartData()

    }

    /**
     * Label and entry lists are emptied first so a reload never adds to the previous range's bars.
     */
    private fun formatBarChartData() {
        BarEntryLabels!!.clear()
        BARENTRY!!.clear()
        if (type == 1) {
            AddValuesToBarEntryLabels(datesList.size)

        } else {
            AddValuesToBarEntryLabels(datesList.size)
        }
        LogManager.i(TAG, "formatBarChartData - bar->lable" + BarEntryLabels!!.size + "")

        // Logged entries are added before the placeholders. The LinkedHashSet keeps the first of
        // any items WeightDays treats as equal, so a logged day can replace its zero entry. The
        // list is then ordered by each item's position in datesList.
        var temporary: ArrayList<WeightDays> = ArrayList<WeightDays>()
        temporary.addAll(weightDaysArrayList!!)
        temporary.addAll(datesList)
        var uniqueData = LinkedHashSet<WeightDays>(temporary)
        temporary.clear()
        temporary.addAll(uniqueData)
        temporary.sortBy { datesList.indexOf(it) }
        LogManager.i(TAG, "formatBarChartData - temporary$temporary")
        val size = uniqueData.size
        // Bar x positions are indexes into the merged list, in datesList's day order, so the axis
        // labels from datesList by the same index name each bar's day.
        for (i in 0 until size) {
            BARENTRY!!.add(BarEntry(i.toFloat(), temporary.get(i).weight))

        }
            // The old chart data is cleared before the new data set is attached in
            // setBarDataIntoDraw; the arrows are then updated for the new startDate and endDate.
            chart!!.clear()

            chart!!.notifyDataSetChanged();
            setBarDataIntoDraw()
            handleLeftIconVisibility()
            handleRightHandVisibility()

    }

    /**
     * Settings that apply to the whole chart go first, and then a new BarDataSet is built from
     * BARENTRY. The left axis is fixed at 0 to maxWeight with exactly two labels, so only the
     * bottom and the top value are labelled.
     */
    private fun setBarDataIntoDraw() {

        val totaldata_size = BARENTRY!!.size
        for (i in 0 until totaldata_size) {

            Log.i(TAG, BARENTRY!!.get(i).getRanges().contentToString() + "")
        }
        val xAxis = chart!!.getXAxis()
        // The index formatter names bar x position i with BarEntryLabels[i], which matches the bar
        // order built in formatBarChartData.
        xAxis.setValueFormatter(IndexAxisValueFormatter(BarEntryLabels));
        val description = chart!!.getDescription()
        description.setEnabled(false)
        Bardataset!!.setColors(*COLORFUL_COLORS)
        chart!!.setDrawBarShadow(false)
        chart!!.getAxisLeft().setDrawGridLines(false);
        chart!!.getAxisRight().setDrawGridLines(false);
        chart!!.getXAxis().setDrawGridLines(false);

        var legend: Legend = chart!!.getLegend()
        legend.setEnabled(false)
        chart!!.setScaleEnabled(false)
        chart!!.setHighlightPerDragEnabled(false)
        chart!!.setClickable(false)
        xAxis.setPosition(XAxisPosition.BOTTOM);
        val axisRight: YAxis = chart!!.getAxisRight()
        axisRight.setEnabled(false)
        val axisLeft = chart!!.getAxisLeft()
        axisLeft.setLabelCount(2, true)
        axisLeft.setAxisMaxValue(maxWeight)
        chart!!.setMaxVisibleValueCount(2)
        axisLeft.setAxisMinValue(0f)
        chart!!.setVisibility(View.VISIBLE)
        chart!!.setDrawMarkerViews(true)
        axisLeft.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.coloredittext));
        xAxis.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.coloredittext));
        legend.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.coloredittext));
        chart!!.notifyDataSetChanged();
        var stringArary: Array<String> = BarEntryLabels!!.toTypedArray()

        Bardataset = BarDataSet(BARENTRY, "dfgsdg");
        Bardataset!!.setDrawIcons(false);
        Bardataset!!.setColors(*COLORFUL_COLORS)
        Bardataset!!.stackLabels = stringArary


        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(Bardataset!!)

        val data = BarData(dataSets)
        data.setValueTextSize(10f)
        // Bars are one x unit apart, so a width of 0.9 leaves a 0.1 gap between neighbours.
        data.barWidth = 0.9f
        chart!!.setData(data)
    }

    /**
     * The next arrow is hidden when checkDateValidation returns true for today against the range
     * end, and shown otherwise. Type 0 leaves it unchanged.
     */
    private fun handleRightHandVisibility() {
        if (type == 2) {
            if (getBaseActivity()!!.checkDateValidation(getBaseActivity()!!.changeDateFormat(getBaseActivity()!!.currentDate, "MM/dd/yyyy", "MM/dd/yyyy"), endDate)) {
                iv_right!!.visibility = View.INVISIBLE
            } else {
                iv_right!!.visibility = View.VISIBLE
            }
        } else if (type == 1) {
            if (getBaseActivity()!!.checkDateValidation(getBaseActivity()!!.changeDateFormat(getBaseActivity()!!.currentDate, "MM/dd/yyyy", "MM/dd/yyyy"), endDate)) {
                iv_right!!.visibility = View.INVISIBLE
            } else {
                iv_right!!.visibility = View.VISIBLE
            }
        }

    }

    /**
     * The previous arrow is hidden when checkDateValidation returns true for the range start
     * against the team creation day; before the first history parse, that day comes from a
     * teamCreatedTime of 0.
     */
    private fun handleLeftIconVisibility() {
        if (type == 2) {
            if (getBaseActivity()!!.checkDateValidation(startDate, getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(teamCreatedTime,"MM/dd/yyyy"))) {
                iv_left!!.visibility = View.INVISIBLE
            } else {
                iv_left!!.visibility = View.VISIBLE
            }
        } else if (type == 1) {
            if (getBaseActivity()!!.checkDateValidation(startDate, getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(teamCreatedTime,"MM/dd/yyyy"))) {
                iv_left!!.visibility = View.INVISIBLE
            } else {
                iv_left!!.visibility = View.VISIBLE
            }
        }
    }

    private fun setTitle() {
        (getBaseActivity() as MainActivity).setTitle("Weight in Days")
    }

    /**
     * Creates the empty entry and label lists that formatBarChartData clears and fills, and starts
     * selectedDate and the date field at today. The marker view gets a DayAxisValueFormatter bound
     * to the same chart.
     */
    private fun initilizeGraph() {
        BARENTRY = java.util.ArrayList()
        dataSets = java.util.ArrayList()
        BarEntryLabels = java.util.ArrayList()
        Bardataset = BarDataSet(BARENTRY, "");
        selectedDate = getBaseActivity()!!.getCurrentDate()
        et_date!!.setText(selectedDate)
        val xAxisFormatter = DayAxisValueFormatter(chart)
        val mv = XYMarkerView(getBaseActivity(), xAxisFormatter);
        mv.setChartView(chart)
        chart!!.setMarker(mv)

    }


    private fun setBarChart() {
        dataSets!!.add(Bardataset!!);
        BARDATA = BarData(dataSets);
        Bardataset!!.setColors(*COLORFUL_COLORS)
        Bardataset!!.setDrawValues(false);

        chart!!.setData(BARDATA);
        chart!!.animateY(1000);
        chart!!.setDrawBarShadow(false);
        chart!!.getAxisLeft().setDrawGridLines(false);
        chart!!.getAxisRight().setDrawGridLines(false);
        chart!!.getXAxis().setDrawGridLines(false);
        val legend = chart!!.getLegend()
        legend.setEnabled(false)
        chart!!.setScaleEnabled(false)
        chart!!.setHighlightPerDragEnabled(false)
        chart!!.setClickable(false)
        val xAxis = chart!!.getXAxis()
        xAxis.setPosition(XAxisPosition.BOTTOM);
        val axisRight = chart!!.getAxisRight()
        axisRight.setEnabled(false)
        val axisLeft = chart!!.getAxisLeft()
        axisLeft.setLabelCount(2, true)
        axisLeft.setAxisMaxValue(maxWeight)
        chart!!.setMaxVisibleValueCount(2)
        axisLeft.setAxisMinValue(0f)
        chart!!.setVisibility(View.VISIBLE)
        chart!!.setDrawMarkerViews(true)
        axisLeft.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.coloredittext));
        xAxis.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.coloredittext));
        legend.setTextColor(ContextCompat.getColor(getBaseActivity()!!, R.color.coloredittext));
        chart!!.notifyDataSetChanged();

    }


    //bar grap color implementation
    companion object {

        /**
         * One color, so every bar is drawn in the same shade.
         */
        val COLORFUL_COLORS = intArrayOf(Color.rgb(41, 200, 214))
        /**
         * Match the type values: 2 for month ranges and 1 for week ranges.
         */
        private val MONTH = 2
        private val WEEK = 1
        val colrs = intArrayOf(Color.rgb(41, 200, 214), Color.rgb(44, 234, 123))
    }

    var selectedMonth = ""
    var selectedWeek = ""

    /**
     * One label per datesList day, in the same order as the bars: type 1 uses the short weekday
     * name ("EEE") and any other type uses the two-digit day of the month ("dd").
     */
    fun AddValuesToBarEntryLabels(count: Int) {

        if (type == 1) {
            for (i in 0 until datesList.size) {
                BarEntryLabels!!.add(getBaseActivity()!!.changeDateFormat(datesList.get(i).date, "MM/dd/yyyy", "EEE"))
            }
        } else {
            for (i in 0 until datesList.size) {
                BarEntryLabels!!.add(getBaseActivity()!!.changeDateFormat(datesList.get(i).date, "MM/dd/yyyy", "dd"))
            }
        }
    }

    /**
     * Lists every day from start to end inclusive as zero-weight WeightDays in MM/dd/yyyy. A week
     * gives 7 entries, February 2024 gives 29, and a start after the end gives an empty list.
     */
    private fun getDates(startDate: String, endDate: String): ArrayList<WeightDays> {
        val dateList = ArrayList<WeightDays>()
        val newformat = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        var date1: Date? = null
        var date2: Date? = null
        try {

            date1 = newformat.parse(startDate)
            date2 = newformat.parse(endDate)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        val calendar1 = Calendar.getInstance()
        calendar1.time=date1
        val calendar2 = Calendar.getInstance()
        calendar2.time=date2
        while (true) {
            if (!calendar1.after(calendar2)) {
                dateList.add(WeightDays(getBaseActivity()!!.changeDateFormatFromMilisecondsToDate(calendar1.timeInMillis, "MM/dd/yyyy"),0f))

                calendar1.add(Calendar.DAY_OF_MONTH, 1)
            } else {
                break
            }
        }


        return dateList
    }


}

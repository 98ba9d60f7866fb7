/*
 * Shows one competitor's daily fitness dashboard: steps, distance, calories burned and consumed, a
 * weight-change line and a sentence about calories burned today. Fields are bound to views in
 * onViewCreated. onStart then shows a loading dialog and sends a GET request through AQueryHelper.
 * The request comes back through onGetApiSuccess, which tells the two endpoints apart by the
 * result code passed to hitApiGetMethod. Code 78 fills the cards through the setSteps,
 * setActiveMinutes, setConsumedCalories and setDistanceMiles chain. Code 75 fills them through
 * parseTeamDetailsFromJson and setDataOfUser. All seek bars are disabled after they are filled, so
 * they only display progress.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.app.Dialog
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.google.android.gms.common.api.GoogleApiClient
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.foodjournals.FoodHistoryContainerFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment for the competitor screen, built with the challenge's goalType and challengeCategory.
 * onStart reads both to decide whether the weight-change line is shown. The class receives network
 * results as an AQueryResultInterface and handles pull-to-refresh as a SwipeRefreshLayout
 * listener.
 */
class CompetitorFagment(var goalType: Int, var challengeCategory: Int) : BaseFragment(), AQueryResultInterface, OnRefreshListener {

    /**
     * Used only in hideCustomDialogg, which connects it when it is non-null and the active-minutes
     * card is hidden.
     */
    var mClient: GoogleApiClient? = null
    var csb_seekbar_today: CircularDottedSeekBar? = null
    var tv_goal_steps: TextView? = null
    var tv_steps_count: TextView? = null
    var tv_steps: TextView? = null
    var sb_seekbar: SeekBar? = null
    var tv_distance_goal: TextView? = null
    var tv_distance: TextView? = null
    var tv_distance_count: TextView? = null
    var sb_distance: SeekBar? = null
    var tv_floors_goal: TextView? = null
    var tv_floor_count: TextView? = null
    var sb_floor: SeekBar? = null
    var tv_active_minutes_goal: TextView? = null
    var tv_activity_minute_count: TextView? = null
    var tv_activity_calories_consume: TextView? = null
    var sb_active_minutes: SeekBar? = null
    var tv_floors: TextView? = null
    var tv_active_minutes: TextView? = null
    var tv_heart_resting: TextView? = null
    var cv_steps: CardView? = null
    var cv_hearrate: CardView? = null
    var cv_distance: CardView? = null
    var cv_floors: CardView? = null
    var cv_active_minutes: CardView? = null
    var tv_hear_rate: TextView? = null
    var tvBottomText: TextView? = null
    var tv_calories: TextView? = null
    var tv_lastSynctime: TextView? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Goal and taken step counts as last drawn by setSteps, including its fallback goal of 5 when
     * the server sends 0.
     */
    var goalSteps = 0
    var takenSteps = 0
    var bt_signup: Button? = null
    var bt_join_challenge: Button? = null
    var bt_create_challenge: Button? = null
    var fm_frameseekbar: FrameLayout? = null
    var tv_percentage: TextView? = null
    var tv_todaycalories: TextView? = null
    /**
     * Only hideCustomDialogg reads or clears this field; the loader shown in onStart goes through
     * showCustomDialog and hideCustomDialog.
     */
    private var dialog: Dialog? = null
    var tv_of: TextView? = null
    var tv_removed_today: TextView? = null
    var burnCalories = 0
    var goalCalories = 0
    /**
     * Holds the last fitnessData entry parsed by parseTeamDetailsFromJson; setDataOfUser
     * dereferences it with !!, so it must be set first.
     */
    private var fitnessSingleUserData: FitnessTeamModel? = null
    var teamid = 0
    private var unit = 0
    var fitnessTeamModelArrayList: ArrayList<FitnessTeamModel> = ArrayList<FitnessTeamModel>()
    private var totalConsumeCalories = 0.toLong()
    private var totalburnCalories = 0.toLong()
    /**
     * Holds either " have" or "has". Both setDataOfUser and parseJsonResponseFromHomeFitnessData
     * write it just before building the burned-calories sentence.
     */
    var hasHave: String? = null
    var tv_permissions: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_competitor, container, false)
        // showFooter runs here and again in onViewCreated, so the footer icon is selected again
        // whenever the view is rebuilt.
        showFooter()
        baseActivity!!.setBroadCastToUpdateDataInBackground()
        return view
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogManager.i(TAG, "onCreate")
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every view below is looked up with a nullable cast. Later methods dereference most of
        // them with !!, so every one of these ids must exist in fragment_competitor.
        swipeRefreshLayout = view.findViewById<View>(R.id.swiperefreshlayout) as SwipeRefreshLayout?
        csb_seekbar_today = view.findViewById<View>(R.id.csb_seekbar_today) as CircularDottedSeekBar?
        tv_percentage = view.findViewById<View>(R.id.tv_percentage) as TextView?
        tv_todaycalories = view.findViewById<View>(R.id.tv_todaycalories) as TextView?
        tv_removed_today = view.findViewById<View>(R.id.tv_removed_today) as TextView?
        fm_frameseekbar = view.findViewById<View>(R.id.fm_frameseekbar) as FrameLayout?
        tv_goal_steps = view.findViewById<View>(R.id.tv_goal_steps) as TextView?
        tv_steps_count = view.findViewById<View>(R.id.tv_steps_count) as TextView?
        tv_steps = view.findViewById<View>(R.id.tv_steps) as TextView?
        sb_seekbar = view.findViewById<View>(R.id.sb_seekbar) as SeekBar?
        tv_distance_goal = view.findViewById<View>(R.id.tv_distance_goal) as TextView?
        tv_distance = view.findViewById<View>(R.id.tv_distance) as TextView?
        tv_distance_count = view.findViewById<View>(R.id.tv_distance_count) as TextView?
        sb_distance = view.findViewById<View>(R.id.sb_distance) as SeekBar?
        tv_floors_goal = view.findViewById<View>(R.id.tv_floors_goal) as TextView?
        tv_floor_count = view.findViewById<View>(R.id.tv_floor_count) as TextView?
        sb_floor = view.findViewById<View>(R.id.sb_floor) as SeekBar?
        tv_active_minutes_goal = view.findViewById<View>(R.id.tv_active_minutes_goal) as TextView?
        tv_activity_minute_count = view.findViewById<View>(R.id.tv_activity_minute_count) as TextView?
        tv_activity_calories_consume = view.findViewById<View>(R.id.tv_activity_calories_consume) as TextView?
        sb_active_minutes = view.findViewById<View>(R.id.sb_active_minutes) as SeekBar?
        tv_floors = view.findViewById<View>(R.id.tv_floors) as TextView?
        tv_active_minutes = view.findViewById<View>(R.id.tv_active_minutes) as TextView?
        tv_heart_resting = view.findViewById<View>(R.id.tv_heart_resting) as TextView?
        cv_steps = view.findViewById<View>(R.id.cv_steps) as CardView?
        cv_hearrate = view.findViewById<View>(R.id.cv_hearrate) as CardView?
        cv_distance = view.findViewById<View>(R.id.cv_distance) as CardView?
        cv_floors = view.findViewById<View>(R.id.cv_floors) as CardView?
        cv_active_minutes = view.findViewById<View>(R.id.cv_active_minutes) as CardView?
        tv_hear_rate = view.findViewById<View>(R.id.tv_hear_rate) as TextView?
        tv_of = view.findViewById<View>(R.id.tv_of) as TextView?
        tvBottomText = view.findViewById<View>(R.id.tvBottomText) as TextView?
        tv_calories = view.findViewById<View>(R.id.tv_calories) as TextView?
        tv_lastSynctime = view.findViewById<View>(R.id.tv_lastSynctime) as TextView?
        bt_signup = view.findViewById<View>(R.id.bt_signup) as Button?
        bt_join_challenge = view.findViewById<View>(R.id.bt_join_challenge) as Button?
        bt_create_challenge = view.findViewById<View>(R.id.bt_create_challenge) as Button?
        tv_permissions = view.findViewById<View>(R.id.tv_permissions) as TextView?
        bt_signup!!.visibility = View.GONE
        // The three action buttons start hidden. Their click listeners are still attached in
        // onStart, but they do nothing unless something shows the buttons.
        bt_join_challenge!!.visibility = View.GONE
        bt_create_challenge!!.visibility = View.GONE
        setTitle()
        showFooter()
    }

    override fun onStart() {
        super.onStart()
        // Fonts, listeners and the refresh listener are set up again on every start. The view must
        // already exist, because setFont and setClickListener call view!!.
        setFont()
        setClickListener()
        setRefreshLayout()
        // The loading dialog must be shown before the request is sent. onGetApiSuccess hides it
        // when the result comes back, and onStop hides it if the fragment leaves first.
        showCustomDialog(getString(R.string.loading))
        hitApiTogetFitNessData()
        // Category 2 with goal type 4 or 5 hides the weight-change line. Every other combination
        // fills it from the competitor weights in AppConstants.
        if (challengeCategory == 2 && goalType == 4 || challengeCategory == 2 && goalType == 5) {
            tv_lastSynctime?.visibility = View.GONE
        } else {
            setWeigthLossGain()
        }
    }


    /**
     * Builds "<name><verb><percent>% Weight Loss/gain" from the competitor's start and end weights
     * held in AppConstants. The percent is rounded to a whole number.
     */
    private fun setWeigthLossGain() {
        val COMPETITO_HAS = " have "
        val COMPETITO_HAVE = " has "
        val COMPETITO_NAME = AppConstants.COMPETITOR_NAME
        // The verb depends only on whether the stored competitor name is exactly "You".
        val COMPETITO_STATUS: String = if (COMPETITO_NAME.equals("You")) {
            COMPETITO_HAS
        } else {
            COMPETITO_HAVE
        }

        // A positive difference means weight went down. Zero or a negative difference goes to the
        // gain branch.
        val gainStatus = AppConstants.COMPETITOR_START_WEIGTH - AppConstants.COMPETITOR_END_WEIGTH
        if (gainStatus > 0) {
            // The loss is taken relative to the start weight. With start 200 and end 180, the
            // difference is 20, 20 / 200 * 100 = 10, and the line reads "10% Weight Loss".
            val doublevale2 = gainStatus.toString().replace("-", "").toFloat() / AppConstants.COMPETITOR_START_WEIGTH * 100.0f
            val str = String.format("%.0f", doublevale2)
            tv_lastSynctime!!.text = COMPETITO_NAME + COMPETITO_STATUS + str + "% Weight Loss"
            Log.d("gainprecentage", doublevale2.toString())
        } else {
            // The minus sign is stripped and the gain is taken relative to the end weight. With
            // start 150 and end 165, the difference is -15, 15 / 165 * 100 ≈ 9.09, and the line
            // shows "9% Weight gain".
            val doublevale2 = gainStatus.toString().replace("-", "").toFloat() / AppConstants.COMPETITOR_END_WEIGTH * 100.0f
            // NaN only comes from 0/0, when both weights are zero. Equal non-zero weights give 0
            // and fall through to "0% Weight gain" in the else branch.
            if (doublevale2.isNaN()) {
                tv_lastSynctime!!.text = COMPETITO_NAME + COMPETITO_STATUS + "0% Weight gain"
            } else {
                val str = String.format("%.0f", doublevale2)
                tv_lastSynctime!!.text = COMPETITO_NAME + COMPETITO_STATUS + str + "% Weight gain"
            }
        }
    }

    /**
     * Each button swaps in another screen through MainActivity.replaceFragment. The cast assumes
     * the host activity is always MainActivity.
     */
    private fun setClickListener() {
        bt_signup?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(ActiveChallengeFragment(), true, null)
        }
        bt_join_challenge?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(ManageTeam(), true, null)
        }
        bt_create_challenge?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(CreateChallengeFragment(), true, null)
        }
        // The food button is looked up from the root view each time and opens the food history
        // container.
        view!!.findViewById<Button>(R.id.btnFood).setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(FoodHistoryContainerFragment(), true, null)
        }
    }

    /**
     * Runs from onStop. It optionally connects the Google API client, dismisses this fragment's
     * own dialog if showing, clears it, and then calls the base class hideCustomDialog.
     */
    private fun hideCustomDialogg() {
        if (mClient != null) {
            // The client is connected only while the active-minutes card is still GONE, that is,
            // before setActiveMinutes has made it visible.
            if (cv_active_minutes!!.visibility == View.GONE) mClient!!.connect()
        }
        if (dialog != null) {
            if (dialog!!.isShowing) dialog!!.dismiss()
        }
        // The field is cleared even when no dialog was showing, so a later call finds nothing to
        // dismiss.
        dialog = null
        hideCustomDialog()
    }

    private fun setFont() {
        AppController.instance!!.setProximaNovaASemiSemiBold(view!!.findViewById(R.id.tv_name))
        AppController.instance!!.setProximaNovaARegularText(tv_removed_today)
        AppController.instance!!.setProximaNovaARegularText(tv_lastSynctime)
        AppController.instance!!.setProximaNovaASemiSemiBold(bt_signup)
        AppController.instance!!.setProximaNovaASemiSemiBold(bt_join_challenge)
        AppController.instance!!.setProximaNovaASemiSemiBold(bt_create_challenge)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_steps)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_steps_count)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_distance_count)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_distance)
        AppController.instance!!.setProximaNovaABoldText(view!!.findViewById(R.id.btnFood))
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_activity_minute_count)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_activity_calories_consume)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_active_minutes)
    }

    /**
     * Selects the award icon and footer mode that match the stored device connection value.
     */
    override fun showFooter() {
        super.showFooter()
        // A stored value of 1 or 2 selects its own icon and footer mode with the same number. Any
        // other value, including an unset preference, falls through to the home-page icon and mode
        // 3.
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_award)
            (baseActivity as MainActivity).showFooter(true, 1)
        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_award_googlefit)
            (baseActivity as MainActivity).showFooter(true, 2)
        } else {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_award_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }
    }

    /**
     * Sets the activity title to "COMPETITOR" and hides two toolbar icons without removing them
     * from the layout.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("Competitor".toUpperCase())
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).findViewById<View>(R.id.iv_add).visibility = View.INVISIBLE
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Hides the loader when the fragment stops, so a request still in flight does not leave
        // the dialog on screen.
        hideCustomDialogg()
    }

    /**
     * Needs swipeRefreshLayout to be bound already, which onViewCreated does before onStart calls
     * this.
     */
    private fun setRefreshLayout() {
        swipeRefreshLayout!!.setOnRefreshListener(this)
    }

    /**
     * Loads the competitor's home fitness data, keyed by AppConstants.COMPETITOR_ID. When offline
     * it does nothing, and the loader shown in onStart stays until onStop.
     */
    fun hitApiTogetFitNessData() {
        if (baseActivity!!.isNetworkConnected()) {
            val url = "https://fitness-api.example/webServices/live/getHomePageFitnessData.php?userId=" + AppConstants.COMPETITOR_ID
            // Result code 78 is what routes the response to the home-fitness branch of
            // onGetApiSuccess.
            AQueryHelper(this).hitApiGetMethod(url, 78)
        }
    }

    /**
     * One callback serves both requests. It stops the refresh spinner, hides the loader, and then
     * branches on the result code given to hitApiGetMethod.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The spinner is reset only while the fragment is added and visible. The loader is hidden
        // in every case.
        if (isAdded && isVisible) {
            swipeRefreshLayout!!.isRefreshing = false
        }
        hideCustomDialog()
        // Code 75 comes from hitApiTogetChallengeMemberDetails. Only JSONException is caught here,
        // so an error such as a non-numeric string in toInt inside the parsers is not handled by
        // this block.
        if (resultCode == 75 && isAdded) {
            try {
                // getBoolean throws JSONException when "success" is missing, which lands in the
                // catch below.
                if (jsonResponse!!.getBoolean("success")) {
                    parseTeamDetailsFromJson(jsonResponse)
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (resultCode == 78 && isAdded && view != null) {
            // Fitness data of the competitor
            try {
                // Code 78 also requires a non-null view, because the parser writes straight into
                // views.
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponseFromHomeFitnessData(jsonResponse)
                } else {
                    // An unsuccessful response only resets this counter and leaves whatever the
                    // cards already show.
                    totalConsumeCalories = 0
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parses the challenge-member response. Each array entry writes the name, photo, member id and
     * weight line, so the last entry's values are what remain on screen.
     */
    private fun parseTeamDetailsFromJson(jsonResponse: JSONObject?) {
        fitnessTeamModelArrayList = ArrayList()
        val jsonArray = jsonResponse!!.getJSONArray("data")
        // An empty "data" array changes nothing on screen.
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            view!!.findViewById<TextView>(R.id.tv_name).text = jsonObject.getString("username")
            val imgUrl = jsonObject.getString("imgUrl")
            val teamUsername = jsonObject.getString("username")
            setImage(imgUrl, teamUsername)
            // The member id is written to the shared activity field, so other screens see the last
            // parsed member.
            baseActivity!!.teamMember_id = jsonObject.getString("userId").toInt()
            val startweight = jsonObject.getString("startWeight")
            val endWeight = jsonObject.getString("endWeight")
            // Weights arrive as strings and are parsed with toFloat, so a non-numeric value throws
            // NumberFormatException.
            val weightloss = startweight.toFloat() - endWeight.toFloat()
            // The loss is taken relative to the start weight. With start 80 and end 76, 4 / 80 *
            // 100 = 5, shown as "5.00% Weight Loss".
            val precentGain = weightloss / startweight.toFloat() * 100

            // Zero or negative values, which mean no change or a gain, take the gain label and
            // keep their sign, for example "-2.50% Weight gain".
            if (precentGain > 0) {
                val str = String.format("%.2f", precentGain)
                tv_lastSynctime!!.text = "$str% Weight Loss"
            } else {
                val str = String.format("%.2f", precentGain)
                tv_lastSynctime!!.text = "$str% Weight gain"
            }

            // Fitness Data is start from here
            val jSONArray = jsonObject.getJSONArray("fitnessData")
            // Only the last fitnessData entry survives in fitnessSingleUserData. setDataOfUser
            // needs it non-null, so it is skipped until a member brings at least one entry.
            for (j in 0 until jSONArray.length()) {
                val jSCfitnessData = jSONArray.getJSONObject(j)
                fitnessSingleUserData = FitnessTeamModel("", 0, "", "", jSCfitnessData.getInt("goalCalories"), jSCfitnessData.getInt("burnCalories"), jSCfitnessData.getInt("goalSteps"), jSCfitnessData.getInt("takenSteps"), jSCfitnessData.getInt("rCalorieIntake"), jSCfitnessData.getInt("todayConsumedCals"), "", 1)
            }
            // The field is never reset per member, so a member with an empty fitnessData array
            // still redraws the previous member's numbers.
            if (fitnessSingleUserData != null) setDataOfUser()
        }
    }

    /**
     * Draws every card from fitnessSingleUserData: the burned sentence, steps, consumed and burned
     * calories, and distance derived from steps. It ends with every bar disabled.
     */
    private fun setDataOfUser() {
        val COMPETITO_HAS = " have"
        val COMPETITO_HAVE = "has"
        val COMPETITO_NAME = AppConstants.COMPETITOR_NAME
        // The burned-calories sentence is built only when a competitor name is stored. The cards
        // below are filled either way.
        if (COMPETITO_NAME != null) {
            hasHave = if (COMPETITO_NAME.equals("You")) {
                COMPETITO_HAS
            } else {
                COMPETITO_HAVE
            }
            val burn = fitnessSingleUserData!!.burnCalories
            setTodaytBurendCalories(burn, COMPETITO_NAME, hasHave!!)
        }
        /*
             Steps Taken And Steps Goal
         */
        if (sb_seekbar != null) {
            // The steps bar uses the raw goal with no fallback. A goal of 0 gives a bar with an
            // empty range.
            sb_seekbar!!.max = fitnessSingleUserData!!.goalSteps
            sb_seekbar!!.progress = fitnessSingleUserData!!.takenSteps
        }
        // Both branches produce the same formatted step count.
        val stpestaken: String = if (fitnessSingleUserData!!.takenSteps == 0) {
            baseActivity!!.changeNumberFormat(fitnessSingleUserData!!.takenSteps).toString() + ""
        } else {
            baseActivity!!.changeNumberFormat(fitnessSingleUserData!!.takenSteps).toString() + ""
        }
        tv_steps_count!!.text = stpestaken

        /*
         Calories consumed today and recommended intake
         */
        val sb_active_minutes1 = view!!.findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)
        // The consumed-calories bar's range is the recommended intake, and its progress is today's
        // intake.
        sb_active_minutes1.max = fitnessSingleUserData!!.getrCalorieIntake()
        sb_active_minutes1.progress = fitnessSingleUserData!!.todayConsumedCals

        // Over-eating is capped on the bar. With intake 2000 and consumed 2500, the bar shows full
        // at 2000 while the text below still reports 2500.
        if (fitnessSingleUserData!!.todayConsumedCals > fitnessSingleUserData!!.getrCalorieIntake()) {
            val sb_active_minutes11 = view!!.findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)
            sb_active_minutes11.progress = fitnessSingleUserData!!.getrCalorieIntake()
        }
        val ss = baseActivity!!.changeNumberFormat(fitnessSingleUserData!!.todayConsumedCals).toString() + " Calories Consumed "
        tv_activity_calories_consume!!.text = ss

        /*
          Calories burned today and goal
         */
        if (sb_active_minutes != null) {
            // The burned-calories bar runs from 0 to the calorie goal, with today's burn as
            // progress.
            sb_active_minutes!!.max = fitnessSingleUserData!!.goalCalories
            sb_active_minutes!!.progress = fitnessSingleUserData!!.burnCalories
        }
        Log.d("fitnessSingleUserData", fitnessSingleUserData!!.burnCalories.toString())
        tv_activity_minute_count!!.text = fitnessSingleUserData!!.burnCalories.toString() + ""

        /*
         Distance derived from steps
         */
        val goaldistance = fitnessSingleUserData!!.goalSteps.toDouble()
        // Distance here is derived from step counts by setDistance, not from a mileage field.
        val todaydistance = fitnessSingleUserData!!.takenSteps.toDouble()
        setDistance(goaldistance, todaydistance)
        // The bars are disabled after filling so the user cannot drag them away from the reported
        // values.
        sb_seekbar!!.isEnabled = false
        val sb_distance1 = view!!.findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)
        sb_distance1.isEnabled = false
        sb_active_minutes!!.isEnabled = false
        sb_distance!!.isEnabled = false
    }

    /**
     * Loads the profile photo named by image. The folder comes from the stored CHALLENGE_USER_ID,
     * not from the competitor id, and the user icon shows while loading or on failure.
     */
    fun setImage(image: String, name: String) {
        // The image file name is appended unencoded, so the server's file name must be safe to
        // place in a URL path.
        val url = "https://fitness-api.example/webServices/live/profileImages/" + prefstore!!.getString(AppConstants.CHALLENGE_USER_ID) + "/" + image
        Log.d(">>>", url)
        Picasso.with(getContext()).load(url).placeholder(R.mipmap.user_ic).into(view!!.findViewById<View>(R.id.circleImageView) as CircleImageView)
    }

    /**
     * Pull-to-refresh entry point. It reloads only the home fitness data (code 78), and the
     * spinner stops in onGetApiSuccess.
     */
    override fun onRefresh() {
        // When offline the spinner is stopped at once, because hitApiTogetFitNessData will send
        // nothing and no callback will arrive.
        if (!baseActivity!!.isNetworkConnected()) swipeRefreshLayout!!.isRefreshing = false
        hitApiTogetFitNessData()
    }

    /**
     * Builds " <name> <hasHave> burned <calories> calories today." with the number enlarged and
     * coloured red.
     */
    fun setTodaytBurendCalories(calories: Int, CompetitorName: String, hasHave: String) {
        val COMPETITO_BURNED_CALORIES = " " + CompetitorName + " " + hasHave + " " + "burned " + calories + " calories today."
        // The span's length is the length of the number's formatted form, while its start offset
        // is counted on the raw sentence.
        val totalLengh = baseActivity!!.changeNumberFormat(calories).toString().length
        val generalSlicingSpan = SpannableString(COMPETITO_BURNED_CALORIES)
        // Highlight the calorie count that follows " <name> <hasHave> burned "
        generalSlicingSpan.setSpan(RelativeSizeSpan(1.2f), CompetitorName.length + hasHave.length + 10, CompetitorName.length + hasHave.length + 10 + totalLengh, 0)
        // Both spans cover the same range. Flag 0 is passed as the span mode.
        val selectedcolor = ContextCompat.getColor(baseActivity!!, R.color.colorRed)
        generalSlicingSpan.setSpan(ForegroundColorSpan(selectedcolor), CompetitorName.length + hasHave.length + 10, CompetitorName.length + hasHave.length + 10 + totalLengh, 0)
        // A SpannableString is set directly, so the size and colour spans reach the TextView.
        tv_removed_today!!.text = generalSlicingSpan
    }

    /**
     * Fills the distance card from the server's goal and taken mileage.
     */
    private fun setDistanceMiles(goaldistance: Int, todaydistance: Double) {
        // The result of the second roundUP call is not kept.
        var finalDistance = roundUP(goaldistance.toFloat())
        roundUP(todaydistance.toFloat())
        // A zero result from roundUP falls back to an 8-mile goal, which sets both the label and
        // the bar's range.
        if (finalDistance == 0) {
            finalDistance = 8
        }
        cv_distance!!.visibility = View.VISIBLE
        tv_distance_goal!!.text = "$finalDistance miles"
        val str = String.format("%.2f", todaydistance)
        tv_distance_count!!.text = "" + str
        setDistanceUnit(todaydistance)
        val actual_goaldistance = goaldistance.toString()
        val actual_distance = todaydistance.toInt().toString()
        Log.d(">>>", "$actual_goaldistance  $actual_distance")
        // Progress is the taken mileage truncated to a whole number, so 2.9 miles shows as 2 on
        // the bar and as "2.90" in the text.
        sb_distance!!.max = finalDistance
        sb_distance!!.progress = actual_distance.toInt()
        sb_distance!!.isEnabled = false
    }

    /**
     * Converts step counts to miles at 0.0005 miles per step, which is 2000 steps per mile, and
     * fills the distance card.
     */
    private fun setDistance(goaldistance: Double, todaydistance: Double) {
        // With a goal of 10000 steps, 10000 * 0.0005 = 5.0, and that value is passed to roundUP.
        var finalDistance = roundUP((goaldistance * 0.0005).toFloat())
        roundUP(todaydistance.toFloat())
        // A goal that rounds to 0 is shown as 8 miles.
        if (finalDistance == 0) {
            finalDistance = 8
        }
        // With 3000 steps taken, 3000 * 0.0005 = 1.5, so the text shows "1.5 " and the bar's
        // progress is 1.
        val totalDistancetoday = todaydistance * 0.0005
        Log.d(">>>", totalDistancetoday.toString())
        val total_goaldistance = goaldistance * 0.0005
        cv_distance!!.visibility = View.VISIBLE
        tv_distance_goal!!.text = "$finalDistance miles"
        // Locale.US forces a '.' decimal separator, which toFloat needs. A locale that writes ','
        // would make the parse below throw.
        val str = String.format(Locale.US, "%.2f", totalDistancetoday)
        tv_distance_count!!.text = str.toFloat().toString() + " "
        setDistanceUnit(todaydistance)
        // The bar's range uses the unrounded goal truncated to an int, not the label value. A goal
        // under 2000 steps therefore gives a range of 0.
        sb_distance!!.max = total_goaldistance.toInt()
        sb_distance!!.progress = totalDistancetoday.toInt()
        sb_distance!!.isEnabled = false
        // The shared Fitbit activity model, when present, receives the rounded goal and the raw
        // step count taken today.
        if (baseActivity!!.activityFitbitModel != null) {
            baseActivity!!.activityFitbitModel.setTotalDistance(finalDistance)
            baseActivity!!.activityFitbitModel.setTodaydistanceSummary(todaydistance)
        }
    }

    /**
     * Chooses the label from the raw value: "Miles " above zero and "Mile " at zero or below.
     */
    private fun setDistanceUnit(todaydistance: Double) {
        val distanceValue: String
        distanceValue = if (todaydistance > 0) {
            "Miles "
        } else {
            "Mile "
        }
        tv_distance!!.text = distanceValue
    }

    /**
     * Parses the home-fitness response. Every field is read as a string and converted where it is
     * used, so a missing key throws JSONException and a non-numeric value throws
     * NumberFormatException.
     */
    private fun parseJsonResponseFromHomeFitnessData(jsonResponse: JSONObject?) {
        val jsonObject = jsonResponse!!.getJSONObject("data")
        // The same user-id field is read twice. The first read sets the shared teamMember_id on
        // the activity.
        val userId = jsonObject.getString(AppConstants.PREF_USER_ID)
        baseActivity!!.teamMember_id = userId.toInt()
        val udid = jsonObject.getString(AppConstants.PREF_USER_ID)
        val goalCalories = jsonObject.getString(AppConstants.GOAL_CALORIES)
        val burnCalories = jsonObject.getString(AppConstants.BURN_CALORIES)
        val goalSteps = jsonObject.getString(AppConstants.GOAL_STEPS)
        val takenSteps = jsonObject.getString(AppConstants.TAKEN_STEPS)
        val rCalorieIntake = jsonObject.getString(AppConstants.R_CalorieIn_TAKE)
        val todayConsumedCals = jsonObject.getString(AppConstants.Today_Consumed_Cals)
        val goalMiles = jsonObject.getString(AppConstants.GOAL_MILES)
        val takenMiles = jsonObject.getString(AppConstants.TAKEN_MILES)
        val modified = jsonObject.getString(AppConstants.MODIFIED)
        val fullname = jsonObject.getString("username")
        // The name and photo are filled before the numeric cards, so they show even if a later
        // conversion fails.
        view!!.findViewById<TextView>(R.id.tv_name).text = fullname
        val image = jsonObject.getString("imgUrl")
        setImage(image, "")

        // Steps, burned calories, consumed calories and distance are drawn in this order, and each
        // helper makes its card visible.
        setSteps(goalSteps.toFloat(), takenSteps.toFloat())
        setActiveMinutes(goalCalories.toInt(), burnCalories.toInt())
        setConsumedCalories(todayConsumedCals.toInt(), rCalorieIntake.toInt())
        // The stride length depends on the stored gender. Any value other than "male" is treated
        // the same as "female".
        val genderAdd = prefstore!!.getString(AppConstants.SELECTED_GENDERADDACTIVY)
        if (genderAdd == "female") {
            val actualdistancetoday = getDistanceRunWomen(goalSteps.toLong())
            val actualdistancegoal = getDistanceRunWomen(takenSteps.toLong())
            convertKmsToMiles(actualdistancetoday)
            convertKmsToMiles(actualdistancegoal)
        } else if (genderAdd == "male") {
            val actualdistancetoday = getDistanceRunMen(goalSteps.toLong())
            val actualdistancegoal = getDistanceRunMen(takenSteps.toLong())
            convertKmsToMiles(actualdistancetoday)
            convertKmsToMiles(actualdistancegoal)
        } else {
            val actualdistancetoday = getDistanceRunWomen(goalSteps.toLong())
            val actualdistancegoal = getDistanceRunWomen(takenSteps.toLong())
            convertKmsToMiles(actualdistancetoday)
            convertKmsToMiles(actualdistancegoal)
        }
        // The distance card shows the server's mileage fields, with goalMiles parsed as an integer
        // and takenMiles as a decimal.
        setDistanceMiles(goalMiles.toInt(), takenMiles.toDouble())

        val COMPETITO_HAS = " have"
        val COMPETITO_HAVE = "has"
        val COMPETITO_NAME = AppConstants.COMPETITOR_NAME
        // Same "You" test as in setDataOfUser. The burned sentence uses the burn value from this
        // response.
        if (COMPETITO_NAME != null) {
            hasHave = if (COMPETITO_NAME.equals("You")) {
                COMPETITO_HAS
            } else {
                COMPETITO_HAVE
            }
            val burn = burnCalories.toInt()
            setTodaytBurendCalories(burn, COMPETITO_NAME, hasHave!!)
        }
    }

    /**
     * Draws the steps card and records the displayed goal and taken values in goalSteps and
     * takenSteps.
     */
    private fun setSteps(stepsgoal: Float, stepstoday: Float) {
        var goalStepsValue = stepsgoal.toInt()
        goalSteps = goalStepsValue
        val takenStepsValue = stepstoday.toInt()
        takenSteps = takenStepsValue

        // A zero goal falls back to a small default range for the seek bar
        if (stepsgoal == 0.0f) {
            // With goal 0 and 3 steps taken, the bar's range becomes 0..5 and shows progress 3,
            // and the label reads "5 Steps".
            goalStepsValue = 5
        }
        // The card is made visible here, so it appears only once data has arrived.
        cv_steps!!.visibility = View.VISIBLE
        sb_seekbar!!.max = goalStepsValue
        sb_seekbar!!.progress = takenStepsValue
        tv_goal_steps!!.text = baseActivity!!.changeNumberFormat(goalStepsValue).toString() + " Steps"
        tv_steps_count!!.text = baseActivity!!.changeNumberFormat(takenStepsValue).toString() + " "
        // "Step" is used for 0 or 1 step, "Steps" above that.
        if (takenStepsValue > 1) {
            tv_steps!!.text = "Steps"
        } else {
            tv_steps!!.text = "Step"
        }
        sb_seekbar!!.isEnabled = false
        // These fields are written again after the fallback, so they keep the displayed goal of 5
        // rather than the server's 0.
        goalSteps = goalStepsValue
        takenSteps = takenStepsValue
        // The bottom hint text is hidden once real step data is shown.
        tvBottomText!!.visibility = View.GONE
    }

    /**
     * Multiplies steps by the stride length and divides by 100000. For example, 10000 steps * 78 =
     * 780000, and 780000 / 100000 = 7.8.
     */
    fun getDistanceRunMen(steps: Long): Float {
        val average_stride_lenth_men = 78L
        val store_lenth = steps * average_stride_lenth_men
        // The product is a Long, so a very large step count could overflow before the division.
        return store_lenth / 100000f
    }

    fun getDistanceRunWomen(steps: Long): Float {
        val average_stride_lenth_women = 70L
        val store_lenth = steps * average_stride_lenth_women
        return store_lenth / 100000f
    }

    /**
     * Multiplies by 0.62137 kilometres-to-miles, so 7.8 becomes about 4.85.
     */
    fun convertKmsToMiles(kms: Float): Float {
        return (kms * 0.62137).toFloat()
    }

    /**
     * Despite its name, fills the burned-calories card: the goal is the bar's range and today's
     * burn is its progress.
     */
    private fun setActiveMinutes(activeMinutes_goal: Int, active_minutes_summary: Int) {
        cv_active_minutes!!.visibility = View.VISIBLE
        tv_activity_minute_count!!.text = "$active_minutes_summary "
        setActiveMinutesText(active_minutes_summary)
        tv_active_minutes_goal!!.text = "$activeMinutes_goal Calories Burned "
        // Progress above the goal is clamped by SeekBar to its maximum.
        sb_active_minutes!!.max = activeMinutes_goal
        sb_active_minutes!!.progress = active_minutes_summary
        sb_active_minutes!!.isEnabled = false
    }

    private fun setActiveMinutesText(active_minutes_summary: Int) {
        tv_active_minutes!!.text = " Calories Burned "
    }

    /**
     * Fills the consumed-calories card. The caloriesout_goal argument is not read, and the bar's
     * range is fixed at 2000.
     */
    private fun setConsumedCalories(caloriesout_today: Int, caloriesout_goal: Int) {
        tv_todaycalories!!.text = ""
        tv_activity_calories_consume!!.text = "$caloriesout_today Calories Consumed "
        val sb_active_minutes1 = view!!.findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)
        // With a fixed range of 2000, consumption of 2500 shows as a full bar while the text
        // reports 2500.
        sb_active_minutes1.max = 2000
        sb_active_minutes1.progress = caloriesout_today
        sb_active_minutes1.isEnabled = false
    }

    /**
     * Requests the challenge member's details using the stored CHALLENGE_USER_ID and CHALLENGE_ID,
     * and sends nothing when offline.
     */
    fun hitApiTogetChallengeMemberDetails() {
        if (baseActivity!!.isNetworkConnected()) {
            val url = "https://fitness-api.example/webServices/live/" +
                    "getChallengeMemberDetails.php?userId=" + prefstore!!.getString(AppConstants.CHALLENGE_USER_ID) + "&" + "challengeId" + "=" + prefstore!!.getString(AppConstants.CHALLENGE_ID)
            // Result code 75 sends the response to parseTeamDetailsFromJson in onGetApiSuccess.
            AQueryHelper(this).hitApiGetMethod(url, 75)
        }
    }
}

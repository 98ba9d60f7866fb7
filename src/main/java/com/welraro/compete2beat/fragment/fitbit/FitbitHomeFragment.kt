/*
 * Shows today's Fitbit figures (steps, distance, floors, calories burned and calories consumed)
 * against their goals, and copies recent Fitbit history to the app's backend. Each network call
 * goes through AQueryHelper with a numeric request code. The reply comes back to onGetApiSuccess,
 * onPostApiSuccess, onGetApiSuccesss or onApiFailure, which branch on that code. A refresh runs as
 * a chain: summary (12), then food journal (26) and last activity (96), then steps, distance and
 * calories history (97, 98, 99), then a save (15) and the device list (17). Values are mirrored
 * into baseActivity.activityFitbitModel and preferences, so a new instance can draw cached figures
 * before the network answers.
 */
package com.welraro.compete2beat.fragment.fitbit

import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogOkMsg
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.DevicesFragment
import com.welraro.compete2beat.fragment.ProfileFragment
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.CreateChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.welraro.compete2beat.util.CustomTypefaceSpan
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * View fields are bound in onCreateView and stay null until then, so every method that
 * dereferences them with !! must run after that point; replies arrive through
 * AQueryResultInterface and pull to refresh through SwipeRefreshLayout.OnRefreshListener.
 */
class FitbitHomeFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Label text built when the history save (15) succeeds; onGetApiSuccesss shows it when the
     * device list gives nothing better.
     */
    private var lastSyncTimeIs: String = ""
    /**
     * Start date for the three history requests, set from the backend's last activity time or to
     * today when the backend reports no activity.
     */
    var lastActivityUpdateDate: String = ""
    /**
     * Kept between food journal replies, so a success whose totalCalories is an empty string
     * redraws the previous total instead of zero.
     */
    private var totalConsumeCalories: Long = 0
    /**
     * The three history replies are held here until the third arrives, because
     * hitApiToSaveFitbitDataOnServer reads all of them at once.
     */
    var jsonFitBitSetps: JSONObject? = null
    var jsonFitBitDistance: JSONObject? = null
    var jsonFitBitCalories: JSONObject? = null
    /**
     * Goals captured in parseJsonResponse and posted with the history; they stay 0 until a summary
     * has been parsed.
     */
    var fitBitStepsGoal = 0
    var fitBitDistanceGoal = 0
    var fitBitCaloriesGoal = 0
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    var csb_seekbar_today: CircularDottedSeekBar? = null
    var tv_percentage: TextView? = null
    var tv_todaycalories: TextView? = null
    var tv_activity_calories_consume: TextView? = null
    var tv_removed_today: TextView? = null
    var fm_frameseekbar: FrameLayout? = null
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
    var tv_of: TextView? = null
    var tv_calories: TextView? = null
    var tv_lastSynctime: TextView? = null
    var rl_network: RelativeLayout? = null
    var tv_no_internet: TextView? = null
    var circleImageView: ImageView?=null

    var tvBottomText: TextView?=null
    /**
     * Asks the backend for the user's challenges; the reply (46) decides whether bt_active is
     * enabled. Nothing is sent while offline, so the button keeps its layout state.
     */
    fun hitApiTogetCurrentChallenge() {
        if (baseActivity!!.isNetworkConnected) {
            val url =
                "https://backend.example/webServices/live/getMyChallenges.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            AQueryHelper(this).hitApiGetMethod(url, 46)
        }
    }

    /**
     * Inflates the layout, binds every view field, and marks the Fitbit device as the connected
     * one before showFooter reads that preference.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view: View? = inflater!!.inflate(R.layout.fragment_fitbit_home, container, false)

        circleImageView = view!!.findViewById(R.id.circleImageView)
        swipeRefreshLayout = view!!.findViewById(R.id.swipeRefreshLayout)
        csb_seekbar_today = view!!.findViewById(R.id.csb_seekbar_today)
        tv_percentage = view!!.findViewById(R.id.tv_percentage)
        tv_todaycalories = view!!.findViewById(R.id.tv_todaycalories)
        tv_activity_calories_consume = view!!.findViewById(R.id.tv_activity_calories_consume)
        tv_removed_today = view!!.findViewById(R.id.tv_removed_today)
        fm_frameseekbar = view!!.findViewById(R.id.fm_frameseekbar)
        tv_goal_steps = view!!.findViewById(R.id.tv_goal_steps)
        tv_lastSynctime = view!!.findViewById(R.id.tv_lastSynctime)
        tvBottomText = view!!.findViewById(R.id.tvBottomText)
        tv_lastSynctime?.setText("Last Time Updated: 08/25/2020 at 4:42 PM")

         tv_steps_count = view!!.findViewById(R.id.tv_steps_count)
        tv_steps = view!!.findViewById(R.id.tv_steps)
        sb_seekbar = view!!.findViewById(R.id.sb_seekbar)
        tv_distance_goal = view!!.findViewById(R.id.tv_distance_goal)
        tv_distance = view!!.findViewById(R.id.tv_distance)
        tv_distance_count = view!!.findViewById(R.id.tv_distance_count)
        sb_distance = view!!.findViewById(R.id.sb_distance)
        tv_floors_goal = view!!.findViewById(R.id.tv_floors_goal)
        tv_floor_count = view!!.findViewById(R.id.tv_floor_count)
        sb_floor = view!!.findViewById(R.id.sb_floor)
        tv_active_minutes_goal = view!!.findViewById(R.id.tv_active_minutes_goal)
        tv_activity_minute_count = view!!.findViewById(R.id.tv_activity_minute_count)
        sb_active_minutes = view!!.findViewById(R.id.sb_active_minutes)
        tv_floors = view!!.findViewById(R.id.tv_floors)
        tv_active_minutes = view!!.findViewById(R.id.tv_active_minutes)
        tv_heart_resting = view!!.findViewById(R.id.tv_heart_resting)
        cv_steps = view!!.findViewById(R.id.cv_steps)
        cv_hearrate = view!!.findViewById(R.id.cv_hearrate)
        cv_distance = view!!.findViewById(R.id.cv_distance)
        cv_floors = view!!.findViewById(R.id.cv_floors)
        cv_active_minutes = view!!.findViewById(R.id.cv_active_minutes)
        tv_hear_rate = view!!.findViewById(R.id.tv_hear_rate)
        tv_of = view!!.findViewById(R.id.tv_of)
        tv_calories = view!!.findViewById(R.id.tv_calories)

        rl_network = view!!.findViewById(R.id.rl_network)
        tv_no_internet = view!!.findViewById(R.id.tv_no_internet)

        // showFooter two lines down picks the Fitbit footer only because this value is 1.
        prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 1)
        baseActivity!!.thirdparty_check = 1
        showFooter()
        baseActivity!!.setBroadCastToUpdateDataInBackground()

        // The stored image name is appended to the user's folder in setDrawerProfileImage; a null
        // or empty name leaves the layout's image in place.
        val str: String? = prefstore!!.getString(AppConstants.PREF_USER_IMAGE)
        if (!str.isNullOrEmpty()) {
            setDrawerProfileImage(str)
        }

        return view
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Runs on every return to this screen so the footer, ad visibility and fitness notifications
     * match this tab again.
     */
    override fun onResume() {
        super.onResume()
        showFooter()
        (baseActivity as MainActivity).showHideAddmob(true)
        clearNotificationAndBadge()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Requests the day's food journal total. The activity's current date comes as MM/dd/yyyy and
     * is rewritten to yyyy-MM-dd for the query. The Loading dialog shown here is closed by
     * hideCustomDialog at the top of onGetApiSuccess, which routes code 26 to
     * parseJsonResponseFromFoodJournals.
     */
    private fun getConsumedCalories() {

        if (baseActivity !!.isNetworkConnected()) {

            baseActivity !!.showCustomDialog("Loading...")
            val url = ( "https://backend.example/webServices/live/getAllFoodJournals.php?userId=" + prefstore!!.getString(
                    AppConstants.PREF_USER_ID
                ) + "&date=" + baseActivity !!. changeDateFormat(
                    baseActivity !!.getCurrentDate(),
                    "MM/dd/yyyy",
                    "yyyy-MM-dd"
                ))
            Log.i(TAG, "getConsumedCalories - " + url)

            AQueryHelper(this).hitApiGetMethod(url, 26);
        }
    }

    /**
     * Draws cached figures before any reply arrives: the consumed total held by the activity, the
     * burned total saved in preferences, and the last Fitbit model. The time zone post (95) only
     * has its reply logged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle()
        // caloriesout_today is written back at the end of setData, so this repeats the last
        // consumed total drawn.
        setData(baseActivity!!.caloriesout_today)
        showBurnCalories(prefstore!!.getInt(AppConstants.PREF_CALORIES_BURNT))
        setSeekbarData()

        hitApiUpdateTimeZone()
    }

    /**
     * Redraws the four cards from the activity's cached model when it holds a non-zero steps goal.
     * Otherwise it installs an empty model, so the setters called after the summary arrives have
     * an object to write into.
     */
    private fun setSeekbarData() {
        if (baseActivity!!.activityFitbitModel != null && baseActivity!!.activityFitbitModel!!.total_steps != 0) {
            val activityFitbitModel = baseActivity!!.activityFitbitModel
            setSteps(activityFitbitModel!!.total_steps, activityFitbitModel!!.steps.toInt())
            setDistance(activityFitbitModel!!.totalDistance, activityFitbitModel!!.distance)
            setFlooors(activityFitbitModel!!.totalFloors, activityFitbitModel!!.floors)
            setCaloriesBurned(
                activityFitbitModel!!.totalActiveMinutes,
                activityFitbitModel!!.activeMinutes
            )
        } else {
            baseActivity!!.activityFitbitModel = ActivityFitbitModel()
        }
    }

    /**
     * Overload for cached values. Goal miles are whole numbers and progress is the cached distance
     * truncated, so 3.76 miles shows "3.76 " but moves the bar to 3. This overload does not change
     * the seekbar's enabled state.
     */
    private fun setDistance(totalDistance: Int, distance: Float) {
        val goalMilesText =
            baseActivity!!.changeNumberFormat(totalDistance) + getString(R.string.miles_start_space)
        cv_distance!!.visibility = View.VISIBLE
        tv_distance_goal!!.text = goalMilesText
        tv_distance_count!!.text = String.format("%.2f", distance) + " "
        setDistanceText(distance.toDouble())
        sb_distance!!.max = totalDistance
        sb_distance!!.progress = distance.toInt()
    }

    /**
     * Any distance above zero uses the miles_endspace string; exactly zero shows the literal
     * "Mile".
     */
    private fun setDistanceText(summary_distance: Double) {
        if (summary_distance > 0.00) {
            tv_distance!!.setText(R.string.miles_endspace);
        } else {
            tv_distance!!.text = "Mile";
        }

    }

    /**
     * Runs on each start. It shows Loading only when no cached steps exist, then starts the
     * challenge and summary requests. It also attaches listeners, fonts and sizes, which needs the
     * views bound in onCreateView.
     */
    override fun onStart() {
        super.onStart()
        // A non-zero cached steps goal means the cards are already drawn, so no blocking dialog is
        // needed.
        if (baseActivity!!.activityFitbitModel == null || baseActivity!!.activityFitbitModel!!.total_steps == 0)
            showCustomDialog(getString(R.string.loading))
        hitApiTogetCurrentChallenge()
        getDAta()
        setRefreshLayout()
        setFont()
        setClickListener()
        getAndSetScreenSizeToSeekbar()
        setTouchofSeekBar()

    }

    private fun setTouchofSeekBar() {
        // The calories ring is display only; its max and progress are set by setData.
        csb_seekbar_today!!.isTouchEnabled = false

    }

    private fun setRefreshLayout() {
        swipeRefreshLayout!!.setOnRefreshListener(this)
    }

    /**
     * Makes the ring frame a square whose side is the screen width divided by 1.55, and narrows
     * the inner calories text by the margin dimension on both sides. For a 1080 px wide screen,
     * 1080 / 1.55 = 696.77 truncates to 696, so the frame is 696 x 696. The text then gets 696
     * minus twice the margin.
     */
    private fun getAndSetScreenSizeToSeekbar() {
        val display = baseActivity!!.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        var width = size.x
        var screenWidth = width / 1.55
        width = screenWidth.toInt()
        fm_frameseekbar!!.layoutParams.width = width
        // Height copies the computed width so the frame stays square.
        fm_frameseekbar!!.layoutParams.height = fm_frameseekbar!!.layoutParams.width
        val margin_text =
            resources.getDimension(R.dimen.inner_img_xxxl_0).toInt()
        tv_todaycalories!!.layoutParams.width = width - (margin_text * 2)
    }

    /**
     * Fonts come from AppController helpers. The three challenge buttons have no field, so they
     * are looked up from the fragment's root view, which exists by onStart.
     */
    private fun setFont() {
        AppController.instance!!.setUbuntuBoldText(tv_percentage)
        AppController.instance!!.setProximaNovaARegularText(tv_removed_today)
        AppController.instance!!.setUbuntuRegularText(tv_todaycalories)
        AppController.instance!!.setUbuntuRegularItalicText(tv_calories)
        AppController.instance!!.setUbuntuLightText(tv_of)
        AppController.instance!!.setUbuntuRegularText(tv_lastSynctime)

        AppController.instance!!.setUbuntuLightItalicText(tv_goal_steps)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_steps)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_steps_count)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_distance_count)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_distance)
        AppController.instance!!.setUbuntuLightItalicText(tv_distance_goal)
        AppController.instance!!.setUbuntuRegularItalicText(tv_floor_count)
        AppController.instance!!.setUbuntuLightItalicText(tv_floors_goal)
        AppController.instance!!.setUbuntuLightItalicText(tv_floors)
        AppController.instance!!.setUbuntuLightItalicText(tv_active_minutes_goal)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_activity_minute_count)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_activity_calories_consume)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_active_minutes)
        AppController.instance!!.setUbuntuLightItalicText(tvBottomText)
        AppController.instance!!.setUbuntuLightItalicText(tv_heart_resting)
        AppController.instance!!.setUbuntuLightItalicText(tv_hear_rate)
        AppController.instance!!.setUbuntuRegularText(tv_no_internet)

        AppController.instance!!.setProximaNovaABoldText(view!!.findViewById<Button>(R.id.bt_join_challenge));
        AppController.instance!!.setProximaNovaABoldText(view!!.findViewById<Button>(R.id.bt_active));
        AppController.instance!!.setProximaNovaABoldText(view!!.findViewById<Button>(R.id.bt_create_challenge));

    }

    /**
     * Each button opens a fragment through MainActivity.replaceFragment. The challenge reply
     * arrives after these listeners are attached, so its isClickable = false is the state that
     * sticks. Calling setOnClickListener again on bt_active would make it clickable again.
     */
    private fun setClickListener() {
        view!!.findViewById<Button>(R.id.bt_active)?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(
                ActiveChallengeFragment(),
                true,
                null
            )
        }
        view!!.findViewById<Button>(R.id.bt_join_challenge)?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(
                ManageTeam(),
                true,
                null
            )
        }
        view!!.findViewById<Button>(R.id.bt_create_challenge)?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(
                CreateChallengeFragment(),
                true,
                null
            )
        }

        // The profile picture opens the profile screen, and the sync time label opens the detailed
        // sync time screen.
        circleImageView!!.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(
                ProfileFragment(),
                true,
                null
            )
        }
        tv_lastSynctime!!.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(FitBitLastSynTimeFragment(), true, null)
        }
    }

    /**
     * Picks the footer from the connected device preference. A value of 1 selects iv_home and
     * footer mode 1, 2 selects iv_home_googlefit and mode 2, and any other value selects
     * iv_home_home_page and mode 3. onCreateView stores 1 before calling this, so this screen
     * takes the first branch.
     */
    override fun showFooter() {
        super.showFooter()
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home)
            (baseActivity as MainActivity).showFooter(true, 1)
        } else {
            if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_googlefit)
                (baseActivity as MainActivity).showFooter(true, 2)

            } else {
                (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_home_page)
                (baseActivity as MainActivity).showFooter(true, 3)
            }
        }
    }

    /**
     * Fetches today's Fitbit activity summary using the stored Fitbit user id and access token.
     * The reply arrives as code 12 in onPostApiSuccess and starts the rest of the refresh chain.
     * Requires the Fitbit user id preference; the !! throws when it is absent.
     */
    private fun getDAta() {
        if (baseActivity!!.isNetworkConnected()) {
            rl_network!!.visibility = View.GONE
            val url = "https://api.fitbit.com/1/user/USER_ID/activities/date/SELECTED_DATE.json".replace(
                "USER_ID",
                prefstore!!.getString(AppConstants.PREF_FITBIT_USER_ID)!!
            ).replace("SELECTED_DATE", baseActivity!!.getTodaysDate())
            AQueryHelper(this).hitApiGetMethodWithHeader(
                url,
                12,
                prefstore!!.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN)
            )
            // Starts the 15 second fallback that ends the pull-to-refresh spinner even if no reply
            // is parsed.
            hideSwipeIfNoInternet()
        } else {
            // Offline, the no-network panel replaces the ring and the burned text only while the
            // steps card is still hidden, so cards already drawn from cache stay on screen.
            if (cv_steps!!.visibility == View.GONE) {
                rl_network!!.visibility = View.VISIBLE
                fm_frameseekbar!!.visibility = View.GONE
                tv_removed_today!!.visibility = View.GONE
            }

        }
    }

    /**
     * First of three history requests, run one after another, each covering date through today.
     * Its reply (97) stores the steps and starts fitBitHistoryDistance with the same start date.
     */
    private fun fitBitHistorySteps(date: String) {
        if (baseActivity!!.isNetworkConnected()) {
            rl_network!!.visibility = View.GONE
            val url = "https://api.fitbit.com/1/user/USER_ID/activities/steps/date/START_DATE/END_DATE.json".replace(
                "USER_ID",
                prefstore!!.getString(AppConstants.PREF_FITBIT_USER_ID)!!
            ).replace("START_DATE", date).replace("END_DATE", baseActivity!!.getTodaysDate())
            AQueryHelper(this).hitApiGetMethodWithHeader(
                url,
                97,
                prefstore!!.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN)
            )
            hideSwipeIfNoInternet()
        } else {
            if (cv_steps!!.visibility == View.GONE) {
                rl_network!!.visibility = View.VISIBLE
                fm_frameseekbar!!.visibility = View.GONE
                tv_removed_today!!.visibility = View.GONE
            }
        }
    }

    /**
     * Second history request; its reply (98) stores distance and starts fitBitHistoryCalories with
     * lastActivityUpdateDate.
     */
    private fun fitBitHistoryDistance(date: String) {
        if (baseActivity!!.isNetworkConnected()) {
            rl_network!!.visibility = View.GONE
            val url = "https://api.fitbit.com/1/user/USER_ID/activities/distance/date/START_DATE/END_DATE.json".replace(
                "USER_ID",
                prefstore!!.getString(AppConstants.PREF_FITBIT_USER_ID)!!
            ).replace("START_DATE", date).replace("END_DATE", baseActivity!!.getTodaysDate())
            AQueryHelper(this).hitApiGetMethodWithHeader(
                url,
                98,
                prefstore!!.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN)
            )
            hideSwipeIfNoInternet()
        } else {
            if (cv_steps!!.visibility == View.GONE) {
                rl_network!!.visibility = View.VISIBLE
                fm_frameseekbar!!.visibility = View.GONE
                tv_removed_today!!.visibility = View.GONE
            }
        }
    }

    /**
     * Third history request; once its reply (99) is stored, all three responses are posted to the
     * backend together.
     */
    private fun fitBitHistoryCalories(date: String) {
        if (baseActivity!!.isNetworkConnected()) {
            rl_network!!.visibility = View.GONE
            val url = "https://api.fitbit.com/1/user/USER_ID/activities/calories/date/START_DATE/END_DATE.json".replace(
                "USER_ID",
                prefstore!!.getString(AppConstants.PREF_FITBIT_USER_ID)!!
            ).replace("START_DATE", date).replace("END_DATE", baseActivity!!.getTodaysDate())
            AQueryHelper(this).hitApiGetMethodWithHeader(
                url,
                99,
                prefstore!!.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN)
            )
            hideSwipeIfNoInternet()
        } else {
            if (cv_steps!!.visibility == View.GONE) {
                rl_network!!.visibility = View.VISIBLE
                fm_frameseekbar!!.visibility = View.GONE
                tv_removed_today!!.visibility = View.GONE
            }
        }
    }

    /**
     * A Handler built without arguments uses the current thread's looper, here the main thread. It
     * clears the refreshing flag 15000 ms later. parseJsonResponse clears the flag sooner when the
     * summary arrives.
     */
    private fun hideSwipeIfNoInternet() {
        Handler().postDelayed({
            swipeRefreshLayout!!.isRefreshing = false

        }, 15000)
    }

    /**
     * Clears notifications for the fitness data module so its badge resets while this screen is
     * shown.
     */
    private fun clearNotificationAndBadge() {
        baseActivity!!.clearNotification(AppConstants.MODULE_FITNESS_DATA!!, "")
    }

    /**
     * Handles GET replies by request code: 26 is the food journal, 96 the last activity lookup and
     * 46 the challenge list. The loading dialog is closed first for every code.
     */
    override fun onGetApiSuccess(requestCode: Int, jsonObject: JSONObject?) {
        hideCustomDialog()
        if (requestCode == 26) {
            try {

                val jsonObject = jsonObject
                val success = jsonObject!!.getBoolean("success")
                if (success) {
                    parseJsonResponseFromFoodJournals(jsonObject)
                } else {
                    // A journal reply with success false counts as nothing consumed, so the ring
                    // and text redraw with 0.
                    totalConsumeCalories = 0L;

                    setData(0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (requestCode == 96) {
            LogManager.i(TAG, "last activity update" + jsonObject)
            if (jsonObject!!.getBoolean("success")) {
                parseLastActivityUpadetJson(jsonObject)
            } else {
                // Only this exact backend message starts the history chain from today. Any other
                // failure message leaves the history unfetched for this refresh.
                if (jsonObject.getString("message") == "No Activity found.") {
                    Log.d("No Activity found.", jsonObject.getString("message"))
                    lastActivityUpdateDate = baseActivity!!.getTodaysDate()
                    fitBitHistorySteps(baseActivity!!.getTodaysDate())
                }
            }
        } else if (requestCode == 46) {
            // The challenge reply can arrive after the fragment is detached, when view would be
            // null; the isAdded check skips the button update then.
            if (isAdded) {
                try {
                    val jsonObject = jsonObject
                    val success = jsonObject!!.getBoolean("success")
                    if (success) {
                        parseCurrentChallengeListFromJson(jsonObject)
                    } else {
                        view!!.findViewById<Button>(R.id.bt_active).setText("No challenge")
                        view!!.findViewById<Button>(R.id.bt_active)
                            .setBackgroundResource(R.drawable.gray_challenge)
                        view!!.findViewById<Button>(R.id.bt_active).isClickable = false

                    }

                } catch (e: JSONException) {

                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Reads data.totalCalories. org.json getLong also accepts numeric strings, so "1250" becomes
     * 1250. A missing key throws JSONException, which the caller catches without redrawing.
     */
    private fun parseJsonResponseFromFoodJournals(jsonObject: JSONObject) {

        val data = jsonObject!!.getJSONObject("data")

        if (data.getString("totalCalories")!=null
            && data.getString("totalCalories").isNotEmpty()

        ) {


            totalConsumeCalories = data.getLong("totalCalories")

        }
        setData(totalConsumeCalories.toInt())
    }

    /**
     * Handles POST replies and the Fitbit GETs sent with a header, by request code. 12 parses
     * today's summary; 97, 98 and 99 pass the history chain along; 15 marks the save time and asks
     * for the devices; 20 is the token refresh. 95 and 17 are only logged here; the device array
     * itself arrives in onGetApiSuccesss.
     */
    override fun onPostApiSuccess(requestCode: Int, jsonObject: JSONObject?) {
        hideCustomDialog()
        if (requestCode == 12) {
            parseJsonResponse(jsonObject)
        } else if (requestCode == 95) {
            LogManager.i(TAG, "onpost devices" + jsonObject)
        } else if (requestCode == 97) {
            LogManager.i(TAG, "Fitbit steps" + jsonObject)
            // Each history step stores its response before starting the next request, so all three
            // fields are set by the time code 99 arrives.
            jsonFitBitSetps = jsonObject
            fitBitHistoryDistance(lastActivityUpdateDate)
        } else if (requestCode == 98) {
            LogManager.i(TAG, "Fitbit distance" + jsonObject)
            jsonFitBitDistance = jsonObject
            fitBitHistoryCalories(lastActivityUpdateDate)
        } else if (requestCode == 99) {
            LogManager.i(TAG, "Fitbit calories" + jsonObject)
            jsonFitBitCalories = jsonObject
            hitApiToSaveFitbitDataOnServer()
        } else if (requestCode == 15) {
            // Uses the phone's current date and time as the label shown when the device list gives
            // no sync time.
            lastSyncTimeIs =
                "LAST TIME UPDATED: " + baseActivity!!.currentDate + " at " + baseActivity!!.currentTime
            hitApiToGetLastSyncTime()
        } else if (requestCode == 17) {
            LogManager.i(TAG, "onpost devices" + jsonObject)
        } else if (requestCode == 20) {
            try {
                val success = jsonObject!!.getBoolean("success")
                if (success) {
                    // The refresh reply carries the new Fitbit access token and profile id under
                    // data.deviceDetails; both are stored before the token is checked.
                    val devicedetails = jsonObject.getJSONObject("data").getJSONObject("deviceDetails")
                    val accessToken = devicedetails.getString("accessToken")
                    LogManager.i(TAG, "accessToken received")
                    val fitBitUserId = devicedetails.getString("userProfileId")
                    prefstore!!.saveString(AppConstants.PREF_FITBIT_USER_ID, fitBitUserId)
                    prefstore!!.saveString(AppConstants.PREF_FITBIT_ACCESS_TOKEN, accessToken)
                    // An empty token means the device must be reconnected, so the user is sent to
                    // DevicesFragment. Otherwise today's summary is requested again with the new
                    // token.
                    if (accessToken == null || accessToken.isEmpty()) {
                        showToast(getString(R.string.session_expired_you_have_to_reconnect_your_device))
                        val activity = baseActivity as MainActivity
                        activity.replaceFragment(DevicesFragment(), false, null)
                    } else {
                        getDAta()
                    }
                } else {
                    // A reply with success false is handled by its error text. If it matches the
                    // localized re-login message, ignoring case, a dialog is shown; any other
                    // error text is shown as a toast.
                    if (jsonObject!!.optString("error") != null && jsonObject!!.optString("error")
                            .equals(getString(R.string.please_login_for_fitbit_again), ignoreCase = true)
                    ) {
                        DialogOkMsg(
                            baseActivity!!,
                            getString(R.string.session_expired_you_have_to_reconnect_your_device),
                            3
                        ).show()

                    } else {
                        showToast(jsonObject.optString("error"))
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles array replies. For code 17 with at least one device, the first device's lastSyncTime
     * becomes the label. Any other case, including an empty device list, shows the label saved
     * when the history post succeeded, which is still empty before any such success.
     */
    override fun onGetApiSuccesss(requestCode: Int, response: JSONArray?) {
        super.onGetApiSuccesss(requestCode, response)
        if (requestCode == 17 && response!!.length() > 0) {
            val jsonObject: JSONObject
            try {
                jsonObject = response!!.getJSONObject(0)
                val syncTime = jsonObject.getString("lastSyncTime")
                upDateLastSyncTime(syncTime)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else {
            baseActivity!!.lastSyntime = lastSyncTimeIs
            tv_lastSynctime!!.text = lastSyncTimeIs
        }
        baseActivity!!.fitbitActivitesList
    }

    /**
     * Rewrites the device timestamp twice, once as MM/dd/yyyy and once as h:mm a, so a time part
     * of 16:42:05.000 shows as 4:42 PM. The label is a local variable: the field of the same name
     * keeps its value, and only the activity copy and the text view change.
     */
    private fun upDateLastSyncTime(syncTime: String) {
        var lastSyncTimeIs =
            "LAST TIME UPDATED: " + baseActivity!!.changeDateFormat(
                syncTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "MM/dd/yyyy"
            ) + " at " + baseActivity!!.changeDateFormat(
                syncTime,
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "h:mm a"
            )
        baseActivity!!.lastSyntime = lastSyncTimeIs
        tv_lastSynctime!!.text = lastSyncTimeIs
    }

    /**
     * Asks the Fitbit devices endpoint for the paired devices. It answers with a JSON array, hence
     * the array request and the onGetApiSuccesss callback.
     */
    private fun hitApiToGetLastSyncTime() {
        val url = "https://api.fitbit.com/1/user/USER_ID/devices.json".replace(
            "USER_ID",
            prefstore!!.getString(AppConstants.PREF_FITBIT_USER_ID)!!
        )
        LogManager.i(TAG, "getDATA " + url)
        AQueryHelper(this)
            .hitApiGetMethodWithHeaderJsonArrayRequest(
                url, 17, prefstore!!.getString(
                    AppConstants.PREF_FITBIT_ACCESS_TOKEN
                )!!
            )
    }

    /**
     * Parses today's Fitbit summary: goals supplies the targets and summary the day's values.
     * Steps, distance and calories out fill the cards and set the goal fields sent with the later
     * history post. org.json getInt truncates decimals, so a distance goal of 8.05 is stored as 8.
     */
    private fun parseJsonResponse(jsonObject: JSONObject?) {
        // The reply has arrived, so the spinner stops now rather than at the 15 second fallback.
        swipeRefreshLayout!!.isRefreshing = false
        try {
            Log.d(TAG, jsonObject.toString())
            val jsonObject1 = jsonObject!!.getJSONObject("goals")
            val jsonObject2 = jsonObject!!.getJSONObject("summary")
            showBurnCalories(jsonObject2!!.getInt("caloriesOut"))
            Log.d("caloriesOut", jsonObject2.getInt("caloriesOut").toString())
            val steps_goal = jsonObject1.getInt("steps")
            fitBitStepsGoal = jsonObject1.getInt("steps")
            fitBitDistanceGoal = jsonObject1.getInt("distance")
            fitBitCaloriesGoal = jsonObject1.getInt("caloriesOut")
            setSteps(steps_goal, jsonObject2.getInt("steps"))
            val distance_goal = jsonObject1.getInt("distance")
            val distances_list = jsonObject2.getJSONArray("distances")
            setDistance(distance_goal, distances_list)
            // Floors are read on their own so a reply without floors keys still draws everything
            // else; any exception here zeroes the floors card.
            try {
                val floor_goal = jsonObject1.getInt("floors")
                val floor_summary = jsonObject2.getInt("floors")
                setFlooors(floor_goal, floor_summary)

            } catch (e: Exception) {
                setFlooors(0, 0)
            }
            // The last card shows calories out against its goal, using the widgets and model
            // fields named for active minutes.
            val activeMinutes_goal = jsonObject1.getInt("caloriesOut")
            val active_minutes_summary = jsonObject2.getInt("caloriesOut")
            setCaloriesBurned(activeMinutes_goal, active_minutes_summary)
            // The consumed calories (26) and last activity (96) requests start only after the
            // summary parsed; a JSONException above skips both.
            getConsumedCalories()
            baseActivity!!.caloriesout_goal = prefstore!!.getInt(AppConstants.CALORIES_INTAKE)
            try {
                val jsonarray = jsonObject2.getJSONArray("distances")
                for (i in 0 until jsonarray.length()) {
                    val jsonobject = jsonObject2.getJSONArray("distances").getJSONObject(i)
                    val key = jsonobject.getString("activity")
                    if (key == "total") {
                        val distance = jsonobject.getDouble("distance")
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            hitApiToLastUpdateActivity()

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Stamps entries and posts the three history arrays with the goals. Only entries up to the
     * steps array's length get the current time appended to their dateTime after a space. The
     * distance and calories arrays are read at the same positions, so they are expected to cover
     * the same days; the shared start date gives them that. The reply (15) leads on to the sync
     * time lookup.
     */
    private fun hitApiToSaveFitbitDataOnServer() {
        Log.d("JJsonArray", jsonFitBitSetps!!.getJSONArray("activities-steps").toString())
        Log.d("JJsonArray", jsonFitBitDistance!!.getJSONArray("activities-distance").toString())
        Log.d("JJsonArray", jsonFitBitCalories!!.getJSONArray("activities-calories").toString())

        val jsonArrayStepsValues = jsonFitBitSetps!!.getJSONArray("activities-steps")
        val jsonArrayDistanceValues = jsonFitBitDistance!!.getJSONArray("activities-distance")
        val jsonArrayCaloriesValues = jsonFitBitCalories!!.getJSONArray("activities-calories")
        val lengthOfArray = jsonArrayStepsValues.length()

        for (i in 0 until lengthOfArray) {
            jsonArrayStepsValues.getJSONObject(i).put(
                "dateTime",
                jsonArrayStepsValues.getJSONObject(i).getString("dateTime") + " " + baseActivity!!.convertTimeMillisToDateTimeString(
                    System.currentTimeMillis()
                )
            )
            jsonArrayDistanceValues.getJSONObject(i).put(
                "dateTime",
                jsonArrayDistanceValues.getJSONObject(i).getString("dateTime") + " " + baseActivity!!.convertTimeMillisToDateTimeString(
                    System.currentTimeMillis()
                )
            )
            jsonArrayCaloriesValues.getJSONObject(i).put(
                "dateTime",
                jsonArrayCaloriesValues.getJSONObject(i).getString("dateTime") + " " + baseActivity!!.convertTimeMillisToDateTimeString(
                    System.currentTimeMillis()
                )
            )
        }
        Log.d("JJsonArray", jsonArrayStepsValues.toString())
        Log.d("JJsonArray", jsonArrayDistanceValues.toString())
        Log.d("JJsonArray", jsonArrayCaloriesValues.toString())
        val params = HashMap<String, Any?>()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["goalCalories"] = fitBitCaloriesGoal
        // goalMiles carries the distance goal already truncated to an integer in
        // parseJsonResponse.
        params["goalMiles"] = fitBitDistanceGoal
        params["goalSteps"] = fitBitStepsGoal
        params["lastUpdatedDateTime"] =
            baseActivity!!.convertTimeInMillisToDateTimeString(System.currentTimeMillis())
        params["activities-steps"] = jsonArrayStepsValues
        params["activities-distance"] = jsonArrayDistanceValues
        params["activities-calories"] = jsonArrayCaloriesValues
        AQueryHelper(this).hitApiPostMethod(
            "https://backend.example/webServices/live/saveFitnessData.php",
            params,
            15
        )

    }

    /**
     * Asks the backend when activity was last saved for this user; the reply (96) sets the start
     * date of the history requests.
     */
    private fun hitApiToLastUpdateActivity() {
        val url = ("https://backend.example/webServices/live/laravel/public/api/lastUpdateActivity?userId=" + prefstore!!.getString(
                AppConstants.PREF_USER_ID
            ))
        AQueryHelper(this).hitApiGetMethod(url, 96);
    }

    /**
     * Sends the device time zone to the backend each time the view is created; the reply (95) is
     * only logged.
     */
    private fun hitApiUpdateTimeZone() {
        val params = HashMap<String, Any?>()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["timezone"] = baseActivity!!.getTimeZone()
        AQueryHelper(this).hitApiPostMethod(
            "https://backend.example/webServices/live/updateTimezone.php?",
            params,
            95
        )
    }

    /**
     * Fills the last card with calories out (goal and today) and stores them in the model's active
     * minutes fields, which setSeekbarData reads back to redraw this card. Both the plain seekbar
     * and the SeekBarWithHint are disabled so they cannot be dragged. The hint bar's max and
     * progress are set in setConsumedCalories.
     */
    private fun setCaloriesBurned(activeMinutes_goal: Int, active_minutes_summary: Int) {
        cv_active_minutes!!.visibility = View.VISIBLE
        val txtBurnedCandies = "$active_minutes_summary "
        tv_activity_minute_count!!.setText(txtBurnedCandies)
        setActiveMinutesText(active_minutes_summary)
        val txtGoalMinutes = "$activeMinutes_goal Calories Burned"
        tv_active_minutes_goal!!.text = txtGoalMinutes
        sb_active_minutes!!.max = activeMinutes_goal
        sb_active_minutes!!.progress = active_minutes_summary
        sb_active_minutes!!.isEnabled = false


        val CaloriesSB = view?.findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)
        CaloriesSB?.setEnabled(false)

        baseActivity!!.activityFitbitModel.totalActiveMinutes = activeMinutes_goal
        baseActivity!!.activityFitbitModel.activeMinutes = active_minutes_summary
    }

    /**
     * The label text is the same for every value passed in.
     */
    private fun setActiveMinutesText(active_minutes_summary: Int) {
        var txtGoalDistance = " Calories Burned "
        tv_active_minutes!!.text = txtGoalDistance
    }

    /**
     * Fills the floors card and the model, but keeps the card hidden. The goal label is singular
     * for goals of 0 or 1, while the count label from setFloorText is plural only above 1. So goal
     * 10 with count 1 shows "10 floors " and "floor ".
     */
    private fun setFlooors(floors_goal: Int, floors_summary: Int) {
        cv_floors!!.visibility = View.GONE
        val txtGoalFloor = if (floors_goal <= 1) {
            "$floors_goal floor "
        } else {
            "$floors_goal floors "

        }
        val txtFloor = "$floors_summary "
        tv_floors_goal!!.text = txtGoalFloor
        tv_floor_count!!.text = txtFloor
        setFloorText(floors_summary)
        sb_floor!!.max = floors_goal
        sb_floor!!.progress = floors_summary
        sb_floor!!.isEnabled = false

        baseActivity!!.activityFitbitModel.totalFloors = floors_goal
        baseActivity!!.activityFitbitModel.floors = floors_summary

    }

    private fun setFloorText(floors_summary: Int) {
        var txtFloor = ""
        if (floors_summary > 1) {
            txtFloor = "floors "
        } else {
            txtFloor = "floor "
        }
        tv_floors!!.text = txtFloor
    }

    /**
     * Adds the distance of every entry whose activity is total. A list with total 3.456 and a
     * tracker entry shows "3.46 " and moves the bar to 3 against the integer goal. A JSONException
     * stops the loop but keeps the sum so far; an empty list gives 0.00 and the "Mile" label.
     */
    private fun setDistance(distance_goal: Int, distances_list: JSONArray) {
        cv_distance!!.visibility = View.VISIBLE
        var summary_distance = 0.0f
        try {
            for (i in 0..(distances_list.length() - 1)) {
                val jobj_distances = distances_list.getJSONObject(i)
                val key = jobj_distances.getString("activity")
                if (key == "total") {
                    summary_distance = (summary_distance + jobj_distances.getDouble("distance")).toFloat()
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val goalMilesText =
            baseActivity!!.changeNumberFormat(distance_goal) + " miles"
        tv_distance_goal!!.text = goalMilesText
        tv_distance_count!!.text = "${String.format("%.2f", summary_distance)} "
        setDistanceText(summary_distance.toDouble())
        sb_distance!!.max = distance_goal
        sb_distance!!.progress = summary_distance.toInt()
        sb_distance!!.isEnabled = false

        baseActivity!!.activityFitbitModel.distance = summary_distance;
        baseActivity!!.activityFitbitModel.totalDistance = distance_goal

    }

    /**
     * Stores goal and count in the model, then draws the steps card. getDAta and the history calls
     * check cv_steps's visibility to decide whether the offline panel may replace the cards. The
     * seekbar is disabled and the hint text under the card hidden.
     */
    private fun setSteps(steps_goal: Int, steps_summary: Int) {

        baseActivity!!.activityFitbitModel.total_steps = steps_goal
        baseActivity!!.activityFitbitModel.steps = steps_summary.toLong()

        cv_steps!!.visibility = View.VISIBLE
        sb_seekbar!!.max = steps_goal
        sb_seekbar!!.progress = steps_summary
        val goalStepsText =
            baseActivity!!.changeNumberFormat(steps_goal) + " Steps"
        val txtGoalStepsCount = baseActivity!!.changeNumberFormat(steps_summary.toLong()) + " "
        tv_goal_steps!!.text = goalStepsText
        tv_steps_count!!.text = txtGoalStepsCount
        setStepsText(steps_summary)
        sb_seekbar!!.isFocusableInTouchMode = false
        sb_seekbar!!.isEnabled = false


        tvBottomText!!.visibility = View.GONE
    }

    /**
     * Singular "Step " for counts of 0 or 1, plural otherwise.
     */
    private fun setStepsText(steps_summary: Int) {
        var txtStepString = "Steps "
        if (steps_summary > 1) {
            txtStepString = "Steps "
        } else {
            txtStepString = "Step "
        }
        tv_steps!!.text = txtStepString
    }

    // Shows today's consumed calories against the daily intake goal
    private fun setData(caloriesoutToday: Int) {
        // The goal is the intake target from preferences, not a Fitbit goal.
        var caloriesout_goal = prefstore!!.getInt(AppConstants.CALORIES_INTAKE)
        // The ring frame is hidden here, and this class sets no other visibility on it except
        // GONE.
        fm_frameseekbar!!.visibility = View.GONE
        // Percentage to one decimal place: consumed / goal * 100, times 10, rounded, divided by
        // 10. With 1234 consumed and an 1800 goal, 68.555... becomes 685.55, rounds to 686 and
        // shows "68.6%". A goal of 0 makes the division NaN or infinite, so the text is forced to
        // "0%" further down.
        var per_percentage = Math.round(((caloriesoutToday.toDouble() / caloriesout_goal.toDouble()) * 100) * 10).toDouble().div(10)
        csb_seekbar_today!!.max = caloriesout_goal;
        // Progress is capped at the goal, so 2500 consumed against 2000 fills the ring while the
        // text still reads 125.0%.
        if (caloriesoutToday > caloriesout_goal) {
            csb_seekbar_today!!.progress = caloriesout_goal;

        } else {
            csb_seekbar_today!!.progress = caloriesoutToday;
        }
        var text_per = "0%"
        // A zero result prints as "0%" rather than "0.0%".
        if (per_percentage == 0.0)
            text_per = "0%"
        else
            text_per = per_percentage.toString() + "%"

        Log.e("percentage", per_percentage.toString())
        val caloriesTotalText = baseActivity!!.changeNumberFormat(caloriesout_goal)

        setConsumedCalories(caloriesoutToday, caloriesout_goal)
        baseActivity!!.calories_burn = caloriesoutToday

        // The sync label is redrawn from the activity copy whenever calories are drawn.
        tv_lastSynctime!!.text = baseActivity!!.lastSyntime
        LogManager.i(TAG, "baseActivity.lastSyntime" + baseActivity!!.lastSyntime)
        if (caloriesout_goal == 0)
            text_per = "0%"

        val word = SpannableString(text_per)

        // Spans cover the whole text, enlarging it and applying the UbuntuB.ttf asset font through
        // CustomTypefaceSpan.
        word.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            text_per.length,
            0
        ) // set size
        var typeface = Typeface.createFromAsset(baseActivity!!.assets, "UbuntuB.ttf")
        word.setSpan(
            CustomTypefaceSpan("sans-serif", typeface),
            0,
            text_per.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_percentage!!.text = word
        baseActivity!!.caloriesout_today = caloriesoutToday
        tv_removed_today!!.visibility = View.VISIBLE
    }

    /**
     * Builds "You've consumed", a line break, then the consumed number, " of your  " and the goal,
     * each as its own span. The fixed end indexes match the literal lengths: 15 for "You've
     * consumed", 10 for " of your  " and 23 for " daily caloric goal. * ". An end past the text
     * throws, so edit a literal and its index together. Flag 33 is
     * Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private fun setConsumedCalories(activeCal: Int, caloriesout_goal: Int) {
        tv_todaycalories!!.text = ""
        val sb = "You've consumed"
        var word = SpannableString(sb)
        word.setSpan(RelativeSizeSpan(1.2f), 0, 15, 0) // set size
        word.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.coloredittext
                )
            ), 0, 15, 0
        )
        var typeface = Typeface.createFromAsset(baseActivity!!.assets, "Ubuntu-RI.ttf")
        word.setSpan(CustomTypefaceSpan("sans-serif", typeface), 0, 15, 33)
        // The number spans use each formatted string's own length, so whatever changeNumberFormat
        // adds stays inside the span.
        val goalTotal =
            baseActivity!!.changeNumberFormat(activeCal.toLong())
        val goalTotalLength =
            baseActivity!!.changeNumberFormat(activeCal.toLong()).length
        val goalCalorieslength =
            baseActivity!!.changeNumberFormat(caloriesout_goal.toLong()).length
        val word1 = SpannableString(goalTotal)
        word1.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            goalTotalLength,
            0
        ) // set size
        word1.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.colorDarkBlack
                )
            ), 0, goalTotalLength, 0
        )
        typeface = Typeface.createFromAsset(baseActivity!!.assets, "UbuntuB.ttf")
        word1.setSpan(
            CustomTypefaceSpan("sans-serif", typeface),
            0,
            goalTotalLength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val yourgoal = " of your  "
        var word2 = SpannableString(yourgoal)
        word2.setSpan(RelativeSizeSpan(1.2f), 0, 10, 0) // set size
        word2.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.coloredittext
                )
            ), 0, 10, 0
        )
        word2.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.coloredittext
                )
            ), 0, 10, 0
        )
        typeface = Typeface.createFromAsset(baseActivity!!.assets, "Ubuntu-RI.ttf")
        word2.setSpan(CustomTypefaceSpan("sans-serif", typeface), 0, 10, 33)

        val goalTotalCalories =
            baseActivity!!.changeNumberFormat(caloriesout_goal.toLong())

        var word3 = SpannableString(goalTotalCalories)
        word3.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            goalCalorieslength,
            0
        ) // set size
        word3.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.colorDarkBlack
                )
            ), 0, goalCalorieslength, 0
        )
        typeface = Typeface.createFromAsset(baseActivity!!.assets, "UbuntuB.ttf")
        word3.setSpan(
            CustomTypefaceSpan("sans-serif", typeface),
            0,
            goalCalorieslength,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_todaycalories!!.text = word
        tv_todaycalories!!.append("\n")
        tv_todaycalories!!.append(word1)
        tv_todaycalories!!.append(word2)
        tv_todaycalories!!.append(word3)

        // The lower card and the hint seekbar show the same consumed total against the intake
        // goal.
        tv_activity_calories_consume!!.setText("" + activeCal + " Calories Consumed")
        val CaloriesSB = view?.findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)
        CaloriesSB?.setMax(caloriesout_goal);
        CaloriesSB?.setProgress(activeCal);

        val goalCalories = (" daily caloric goal. * ")
        var word5 = SpannableString(goalCalories)
        word5.setSpan(RelativeSizeSpan(1.2f), 0, 23, 0) // set size

        typeface = Typeface.createFromAsset(baseActivity!!.assets, "Ubuntu-RI.ttf")
        word5.setSpan(CustomTypefaceSpan("sans-serif", typeface), 0, 23, 33)

        tv_calories!!.text = word5

    }

    /**
     * Saves the burned total so onViewCreated can show it on the next visit, then builds the
     * sentence. Totals of 0 or 1 use "calorie". The number always starts at index 18, the length
     * of " You  have burned " with its double space. Its span ends after the formatted number's
     * length.
     */
    private fun showBurnCalories(totalBurn: Int) {
        baseActivity!!.prefstore!!.setInt(AppConstants.PREF_CALORIES_BURNT, totalBurn)
        var removedStr: String = ""
        if (totalBurn > 1) {
            removedStr =
                " You  have burned " + baseActivity!!.changeNumberFormat(totalBurn) + " calories today."
        } else {
            removedStr =
                " You  have burned " + baseActivity!!.changeNumberFormat(totalBurn) + " calorie today."
        }
        val number = baseActivity!!.changeNumberFormat(totalBurn).length

        val word = SpannableString(removedStr)
        word.setSpan(RelativeSizeSpan(1.2f), 18, 18 + number, 0) // set size
        word.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.colorDarkRed
                )
            ), 18, 18 + number, 0
        )// set color
        tv_removed_today!!.text = word
    }

    /**
     * Sets the activity title to FITBIT and turns the toolbar's last icon into the Fitbit icon,
     * tinted with colorDarkOrange, which opens DevicesFragment.
     */
    private fun setTitle() {
        var strTitle = "Fitbit".toUpperCase()
        (baseActivity as MainActivity).title = strTitle
        (baseActivity as MainActivity).iv_last?.visibility = View.VISIBLE
        (baseActivity as MainActivity).findViewById<View?>(R.id.iv_add)?.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last?.setImageResource(R.drawable.ic_active_fitbit)
        (baseActivity as MainActivity).iv_last?.setColorFilter(
            ContextCompat.getColor(
                context!!,
                R.color.colorDarkOrange
            ), PorterDuff.Mode.SRC_IN
        )
        (baseActivity as MainActivity).iv_last?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(DevicesFragment(), true, null)
        }
    }

    /**
     * Pull to refresh reruns the whole chain, starting from today's summary.
     */
    override fun onRefresh() {
        getDAta()
    }

    /**
     * Only error bodies containing the word success are parsed as JSON. Each errors entry of type
     * expired_token or invalid_token calls refreshAccessToken, so two such entries send two
     * refresh requests. A body without an errors array throws JSONException, which is caught
     * before the Too Many Requests check runs.
     */
    override fun onApiFailure(requestCode: Int, responseCode: String?, error: String?) {
        super.onApiFailure(requestCode, responseCode, error)
        if (error != null && error.contains("success")) {
            hideCustomDialog()
            try {
                val errorMesssage = JSONObject(error)
                val errorList = errorMesssage.getJSONArray("errors")
                for (i in 0 until errorList.length()) {
                    if (errorList.getJSONObject(i).getString("errorType") == "expired_token" ||
                        errorList.getJSONObject(i).getString("errorType") == "invalid_token"
                    ) {
                        refreshAccessToken()
                    }
                }
                if (error!!.contains("Too Many Requests")) {
                    DialogOkMsg(
                        baseActivity!!,
                        "You have made too many requests to Fitbit, Please try after sometime",
                        1
                    ).show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Asks the backend to refresh the Fitbit token; the reply (20) stores the new token and
     * profile id, then reruns getDAta.
     */
    private fun refreshAccessToken() {
        val params = HashMap<String, Any?>()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        AQueryHelper(this).hitApiPostMethod("https://backend.example/webServices/live/refreshToken.php?", params, 20)
    }

    /**
     * An empty data array greys out bt_active and makes it unclickable. A non-empty one restores
     * the active challenge label, the green background and clickability.
     */
    private fun parseCurrentChallengeListFromJson(jsonObject: JSONObject) {
        val jsonArray: JSONArray = jsonObject.getJSONArray("data")
        if (jsonArray.length() == 0) {
            view!!.findViewById<Button>(R.id.bt_active).setText("No challenge")
            view!!.findViewById<Button>(R.id.bt_active)
                .setBackgroundResource(R.drawable.gray_challenge)
            view!!.findViewById<Button>(R.id.bt_active).isClickable = false

        } else {
            view!!.findViewById<Button>(R.id.bt_active).text = getString(R.string.active_challenge)
            view!!.findViewById<Button>(R.id.bt_active)
                .setBackgroundResource(R.drawable.green_challange)
            view!!.findViewById<Button>(R.id.bt_active).isClickable = true
        }

    }

    /**
     * The backend time is converted by formatDate, and the result becomes the start date of the
     * three history requests. The !! throws if formatDate returns null.
     */
    private fun parseLastActivityUpadetJson(jsonObject: JSONObject) {
        val jsonData = jsonObject.getJSONObject("data")
        lastActivityUpdateDate = baseActivity!!.formatDate(jsonData.getString("time"))!!
        fitBitHistorySteps(lastActivityUpdateDate)
    }

    /**
     * Loads the profile image from the user's folder on the backend into circleImageView with
     * Picasso. It shows user_ic until the image loads and crops to a square of the chekin_width
     * dimension.
     */
    fun setDrawerProfileImage(imageurl: String) {
        val url =
            "https://backend.example/webServices/live/profileImages/" + prefstore!!.getString(
                AppConstants.PREF_USER_ID
            ) + "/" + imageurl

        val pxForDP =
            resources.getDimension(R.dimen.chekin_width).toInt()

        Picasso.with(context).load(url)
            .placeholder(R.mipmap.user_ic)
            .resize(pxForDP, pxForDP).centerCrop()
            .into(circleImageView)

    }

}

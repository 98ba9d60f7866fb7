/*
 * Shows today's Google Fit activity (calories, steps, distance, active time) against goals, and
 * uploads per-day history to the app's server. A refresh starts with a GET for the last stored
 * activity time (code 96). Its handler builds and connects the GoogleApiClient, whose onConnected
 * checks the location permission and runs FetchCalorieAsync. That task reads goals, daily totals
 * and day-bucketed history off the main thread into three date-keyed maps. onPostExecute then
 * renders the cards, fetches food-journal calories (code 26) and posts the maps to the server
 * (code 15), whose success sets the last-sync label. The host activity keeps a cached model and
 * calorie totals, so onResume can redraw without a fetch.
 */
package com.welraro.compete2beat.fragment.googlefit

import android.Manifest
import android.app.Dialog
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.icu.text.DateFormat
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.GoalsReadRequest
import com.google.android.gms.fitness.result.DailyTotalResult
import com.google.android.gms.fitness.result.DataReadResult
import com.google.android.gms.fitness.result.GoalsResult
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.DevicesFragment
import com.welraro.compete2beat.fragment.ProfileFragment
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.CreateChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.GoogleFitModel
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.welraro.compete2beat.util.CustomTypefaceSpan
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own swipe-refresh listener, as the AQueryHelper callback target (result codes 26,
 * 46, 96 and 15 are matched in onGetApiSuccess and onPostApiSuccess) and as the permission
 * callback passed to checkPermissions.
 */
class GoogleFitHomeFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    AQueryResultInterface, BaseActivity.PermCallback {

    companion object {
        const val UNIT_DAY = 1
        const val UNIT_MONTH = 3
        const val UNIT_WEEK = 2
    }

    var tv_of: TextView? = null
    var tvBottomText: TextView? = null
    var cv_steps: CardView? = null
    var cv_hearrate: CardView? = null
    var cv_distance: CardView? = null
    var cv_floors: CardView? = null
    var cv_active_minutes: CardView? = null
    var tv_percentage: TextView? = null
    var tv_calories: TextView? = null
    var tv_lastSynctime: TextView? = null
    var tv_todaycalories: TextView? = null
    var csb_seekbar_today: CircularDottedSeekBar? = null
    var tv_removed_today: TextView? = null
    var sb_distance: SeekBar? = null
    var sb_active_minutes: SeekBar? = null
    var sb_floor: SeekBar? = null
    var sb_seekbar: SeekBar? = null
    var tv_steps: TextView? = null
    var tv_steps_count: TextView? = null
    var tv_distance: TextView? = null
    var tv_distance_count: TextView? = null
    var tv_goal_steps: TextView? = null
    var tv_distance_goal: TextView? = null
    var tv_floors_goal: TextView? = null
    var tv_active_minutes_goal: TextView? = null
    var tv_floor_count: TextView? = null
    var tv_activity_minute_count: TextView? = null
    var tv_activity_calories_consume: TextView? = null
    var tv_floors: TextView? = null
    var tv_active_minutes: TextView? = null
    var tv_permissions: TextView? = null
    var tv_heart_resting: TextView? = null
    var tv_hear_rate: TextView? = null
    var fm_frameseekbar: FrameLayout? = null
    var bt_signup: Button? = null
    var bt_join_challenge: Button? = null
    var bt_create_challenge: Button? = null
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Label text built after a successful save, in the form "LAST TIME UPDATED: <date> at <time>",
     * and copied to baseActivity.lastSyntime so later calls to setData show it again.
     */
    private var lastSyncTimeIs:String = ""
    /**
     * Loading dialog opened by showCustomDialogg. It is set back to null on hide, so the 15 second
     * timeout and the later hide calls can tell whether a dialog is still open.
     */
    private var dialog: Dialog? = null
    /**
     * Calorie goal taken from the CALORIES_INTAKE preference in onPostExecute, not from Google
     * Fit, and later sent as the goal in the server save.
     */
    var goalCalories: Int = 0
    /**
     * Today's burned calories from the Fit daily total, truncated to Int in onPostExecute.
     */
    var burnCalories: Int = 0
    /**
     * Holds the step goal after setSteps has replaced a zero goal with 8000.
     * putGoogleFitDataInJsonArry reads this field, so setSteps must run first.
     */
    var goalSteps: Int = 0
    var takenSteps: Int = 0
    /**
     * Calories consumed as reported by the food-journal API. It is kept at 0 when the response has
     * an empty "totalCalories" or reports failure.
     */
    private var totalConsumeCalories: Long = 0
    /**
     * Recurrence unit of the calorie goal, set by getGoalCalories_2 and reset to 0 in every
     * setData call.
     */
    private var unit: Int = 0

    private var challengeModelArrayList: ArrayList<ChallengeModel> ?= null
    /**
     * Each time the view is created, this inflates the layout, sets up the footer, and starts two
     * network calls in the background: the timezone POST and the current-challenge GET (code 46).
     * The Google Fit flow itself starts later, in onStart.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_fitbit_home, container, false)
        showFooter()
        // Asks the host activity to arrange its background data updates. What that involves lives
        // in BaseActivity.
        baseActivity!!.setBroadCastToUpdateDataInBackground()
        hitApiUpdateTimeZone()
        hitApiTogetCurrentChallenge()
        return rootView
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogManager.i(TAG, "onCreate")
        // Marks Google Fit (value 2) as the connected data source. showFooter reads this
        // preference to choose the home icon, so it must be written before onCreateView calls
        // showFooter.
        prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 2)
        baseActivity!!.thirdparty_check = 2
        prefstore!!.setBoolean(AppConstants.OPENURL, false)
    }

    override fun onResume() {
        super.onResume()
        clearNotificationAndBadge()
        (baseActivity as MainActivity).showHideAddmob(true)
        // Redraws the cards from the model cached on the activity. A returning user therefore sees
        // the last values while the fresh fetch runs.
        setSeekbarData()
    }


    /**
     * Uses the activity's activityFitbitModel as a cache. If the model is missing or its step goal
     * is 0, a fresh empty model replaces it and nothing is drawn. Otherwise the calorie ring,
     * steps, distance and active minutes are drawn from the stored values without touching Google
     * Fit.
     */
    private fun setSeekbarData() {
        // A zero total_steps means no fetch has completed, because setSteps always stores at least
        // the 8000 default. That makes it usable as a "nothing cached yet" marker.
        if (baseActivity!!.activityFitbitModel == null || baseActivity!!.activityFitbitModel.total_steps == 0) {
            baseActivity!!.activityFitbitModel = ActivityFitbitModel()
        } else {
            // caloriesout_today on the activity is the rounded value that setData last stored.
            setData(baseActivity!!.caloriesout_today.toDouble())
            val activityFitbitModel: ActivityFitbitModel = baseActivity!!.activityFitbitModel
            setSteps(
                activityFitbitModel.total_steps.toFloat(),
                activityFitbitModel.steps.toFloat(),
                activityFitbitModel.getConsumed_calories().toFloat()
            )
            setDistance(
                activityFitbitModel.totalDistance.toDouble(),
                activityFitbitModel.todaydistanceSummary
            )
            setActiveMinutes(activityFitbitModel.activeMinutes.toLong())
        }
    }

    private fun clearNotificationAndBadge() {
        baseActivity!!.clearNotification(AppConstants.MODULE_FITNESS_DATA, "")


    }

    /**
     * Binds every view into its field. Later methods dereference these with !!, so they may run
     * only after this method has completed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)
        csb_seekbar_today = view.findViewById(R.id.csb_seekbar_today)
        tv_percentage = view.findViewById(R.id.tv_percentage)
        tv_todaycalories = view.findViewById(R.id.tv_todaycalories)
        tv_removed_today = view.findViewById(R.id.tv_removed_today)
        fm_frameseekbar = view.findViewById(R.id.fm_frameseekbar)
        tv_goal_steps = view.findViewById(R.id.tv_goal_steps)
        tv_steps_count = view.findViewById(R.id.tv_steps_count)
        tv_steps = view.findViewById(R.id.tv_steps)
        sb_seekbar = view.findViewById(R.id.sb_seekbar)
        tv_distance_goal = view.findViewById(R.id.tv_distance_goal)
        tv_distance = view.findViewById(R.id.tv_distance)
        tv_distance_count = view.findViewById(R.id.tv_distance_count)
        sb_distance = view.findViewById(R.id.sb_distance)
        tv_floors_goal = view.findViewById(R.id.tv_floors_goal)
        tv_floor_count = view.findViewById(R.id.tv_floor_count)
        sb_floor = view.findViewById(R.id.sb_floor)
        tv_active_minutes_goal = view.findViewById(R.id.tv_active_minutes_goal)
        tv_activity_minute_count = view.findViewById(R.id.tv_activity_minute_count)
        tv_activity_calories_consume = view.findViewById(R.id.tv_activity_calories_consume)
        sb_active_minutes = view.findViewById(R.id.sb_active_minutes)
        tv_floors = view.findViewById(R.id.tv_floors)
        tv_active_minutes = view.findViewById(R.id.tv_active_minutes)
        tv_heart_resting = view.findViewById(R.id.tv_heart_resting)
        cv_steps = view.findViewById(R.id.cv_steps)
        cv_hearrate = view.findViewById(R.id.cv_hearrate)
        cv_distance = view.findViewById(R.id.cv_distance)
        cv_floors = view.findViewById(R.id.cv_floors)
        cv_active_minutes = view.findViewById(R.id.cv_active_minutes)
        tv_hear_rate = view.findViewById(R.id.tv_hear_rate)
        tv_of = view.findViewById(R.id.tv_of)
        tvBottomText = view.findViewById(R.id.tvBottomText)
        tv_calories = view.findViewById(R.id.tv_calories)
        tv_lastSynctime = view.findViewById(R.id.tv_lastSynctime)
        bt_signup = view.findViewById(R.id.bt_signup)
        bt_join_challenge = view.findViewById(R.id.bt_join_challenge)
        bt_create_challenge = view.findViewById(R.id.bt_create_challenge)

        tv_lastSynctime?.text = "Last Time Updated: 08/25/2020 at 4:42 PM"
        tv_permissions = view.findViewById(R.id.tv_permissions)
        // The profile image loads only when a file name is stored. setDrawerProfileImage joins it
        // to the user's image folder.
        val imageUrl = prefstore!!.getString(AppConstants.PREF_USER_IMAGE)
        if(!imageUrl.isNullOrEmpty()){
            setDrawerProfileImage(imageUrl)
        }
        setTitle()
        showFooter()
    }

    /**
     * Sends the device timezone to the server under request code 95, keyed by the stored user id.
     */
    private fun hitApiUpdateTimeZone() {
        val path =
            "https://app-server.example/webServices/live/updateTimezone.php?"
        val params: HashMap<String?, Any?> =
            HashMap()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["timezone"] = baseActivity!!.timeZone
        AQueryHelper(this).hitApiPostMethod(path, params, 95)
    }

    /**
     * Runs every time the fragment becomes visible. It opens the blocking loading dialog only when
     * no steps are cached, then always asks the server for the last activity time, which starts
     * the Google Fit connection. Listeners, fonts and ring sizing are also set up again here.
     */
    override fun onStart() {
        super.onStart()
        LogManager.i(TAG, "onstart")
        // A non-null model with a non-zero step goal means cached data is already on screen, so no
        // loading dialog is shown.
        if (baseActivity!!.activityFitbitModel != null) {
            if (baseActivity!!.activityFitbitModel.total_steps != 0) {
            } else {
                showCustomDialogg("Loading...")
            }
        } else {
            showCustomDialogg("Loading...")
        }
        // Starts the chain: server response (code 96), then buildFitnessClient and connect, then
        // onConnected, then getData, then FetchCalorieAsync.
        hitApiToLastUpdateActivity()
        setRefreshLayout()
        setFont()
        setClickListener()
        getAndSetScreenSizeToSeekbar()
        setTouchofSeekBar()
    }

    /**
     * Opens a full-screen, non-cancelable dialog with a transparent background over the fragment.
     * A posted runnable closes it after 15 seconds if nothing else has, and reports a network
     * error when the device is offline.
     */
    private fun showCustomDialogg(msg: String) {
        dialog = Dialog(baseActivity!!);
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.loading)

        val tv_msg = dialog!!.findViewById(R.id.msg) as TextView
        tv_msg.visibility = View.VISIBLE;
        tv_msg.text = msg
        // With an empty message, the text view is hidden so only the loading layout shows.
        if (msg.isEmpty()) {
            tv_msg.visibility = View.GONE;
        }
        // Because the dialog cannot be dismissed by the user, it must be closed by
        // hideCustomDialogg, either from onPostExecute, from getData when permission is missing,
        // from onStop, or from the timeout.
        dialog!!.setCancelable(false)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(baseActivity!!, R.color.alpha_transparent)))
        val lp: WindowManager.LayoutParams = dialog!!.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = lp
        dialog!!.show()

        // The timeout runnable checks both that the field is non-null and that the dialog is
        // showing. After an earlier hide, the field is null and the runnable does nothing.
        Handler().postDelayed({
            // This method will be executed once the timer is over
            LogManager.i(TAG, " showCustomDialogg - run")
            if (dialog != null) {
                if (dialog!!.isShowing) {
                    LogManager.i(TAG, "run dialog")
                    if (!baseActivity!!.isNetworkConnected)
                        baseActivity!!.showNetworkError()
                    hideCustomDialogg()
                }
            }
        }, 15000)

    }

    /**
     * Besides closing the dialog, this reconnects the Google client when the active-minutes card
     * is still hidden, which means no fetch result has been drawn yet. Because of this, the 15
     * second timeout triggers another connect attempt.
     */
    private fun hideCustomDialogg() {
        if(mClient != null) {
            // cv_active_minutes becomes VISIBLE only in setActiveMinutes or setBurnCalories, so
            // GONE here means nothing has been rendered.
            if (cv_active_minutes!!.visibility == View.GONE) {
                mClient!!.connect()
            }
        }
        if (dialog != null) {
            if (dialog!!.isShowing)
                dialog!!.dismiss()
        }
        // Setting the field to null lets the next showCustomDialogg create a fresh dialog, and
        // makes any pending timeout runnable skip.
        dialog = null;
    }

    private fun setTouchofSeekBar() {
        // Swallow touch events on the progress ring
        csb_seekbar_today!!.setOnTouchListener { _, _ -> true }
    }

    private fun setRefreshLayout() {
        swipeRefreshLayout!!.setOnRefreshListener(this)
    }

    /**
     * Wires the three challenge buttons and the avatar to fragment replacements on MainActivity.
     * Each replacement passes true and null as replaceFragment's extra arguments.
     */
    private fun setClickListener() {
        bt_signup?.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                (baseActivity as MainActivity).replaceFragment(ActiveChallengeFragment(), true, null);
            }
        })
        bt_join_challenge?.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                (baseActivity as MainActivity).replaceFragment(ManageTeam(), true, null);
            }
        })
        bt_create_challenge?.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                (baseActivity as MainActivity).replaceFragment(CreateChallengeFragment(), true, null);
            }
        })
        // view!! requires that onViewCreated has run. This holds here because setClickListener is
        // called from onStart.
        val circleImageView = view!!.findViewById<CircleImageView>(R.id.circleImageView)
        circleImageView.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(ProfileFragment(), true, null);
        }


    }

    /**
     * Makes the ring frame a square whose side is the screen width divided by 1.55. Example: a
     * 1080 px wide display gives 696 px for both sides. The calorie text inside is made narrower
     * by twice the inner_img_xxxl_0 dimension, so 40 px would leave 616 px.
     */
    private fun getAndSetScreenSizeToSeekbar() {
        val windowManager = activity!!.windowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // toInt truncates: 1080 / 1.55 = 696.77, which becomes 696.
        val width_calculate = (width / 1.55).toInt()
        fm_frameseekbar!!.layoutParams.width = width_calculate
        fm_frameseekbar!!.layoutParams.height = fm_frameseekbar!!.layoutParams.width
        val imageSize = resources.getDimension(R.dimen.inner_img_xxxl_0).toInt()
        val params =
            tv_todaycalories!!.layoutParams
        // The LayoutParams object is changed in place without requestLayout, so the new width
        // applies on the next layout pass.
        params.width = width_calculate - imageSize * 2
    }

    /**
     * Applies the app's typefaces to each label through AppController's helpers. The mapping
     * follows view roles: bold percentage, italic goals, semi-bold counts.
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuBoldText(tv_percentage)
        AppController.getInstance()!!.setProximaNovaARegularText(tv_removed_today)
        AppController.getInstance()!!.setUbuntuRegularText(tv_todaycalories)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories)
        AppController.getInstance()!!.setUbuntuLightText(tv_of)
        AppController.getInstance()!!.setProximaNovaARegularText(tv_lastSynctime)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_signup)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_join_challenge)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_create_challenge)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_goal_steps)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_steps)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_steps_count)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_distance_count)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_distance)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_distance_goal)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_floor_count)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_floors_goal)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_floors)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_active_minutes_goal)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_activity_minute_count)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_activity_calories_consume)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_active_minutes)
        AppController.getInstance()!!.setUbuntuLightItalicText(tvBottomText)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_heart_resting)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_hear_rate)
    }

    /**
     * Picks the highlighted footer icon and footer mode from USER_DEVICE_CONNTED: 1 and 2 select
     * their own home icons and modes, and any other value selects the general home page (mode 3).
     */
    override fun showFooter() {
        super.showFooter()
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).selectedIcon = (baseActivity as MainActivity).iv_home
            (baseActivity as MainActivity).showFooter(true, 1)
        }else
            if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                (baseActivity as MainActivity).selectedIcon = (baseActivity as MainActivity).iv_home_googlefit
                (baseActivity as MainActivity).showFooter(true, 2)
            }else{
                (baseActivity as MainActivity).selectedIcon = (baseActivity as MainActivity).iv_home_home_page
                (baseActivity as MainActivity).showFooter(true, 3)
            }
    }


    /**
     * Stops the pull-to-refresh spinner after 15 seconds whether or not the fetch finished, so the
     * spinner can never stay on forever. onPostExecute normally stops it sooner.
     */
    private fun hideSwipeIfNoInternet() {
        Handler().postDelayed({
            // This method will be executed once the timer is over
            swipeRefreshLayout!!.isRefreshing = false
        }, 15000)
    }

    /**
     * Treats active_time as seconds and fills the active-minutes bar on a fixed 0–100 scale
     * against a 30 minute goal. Example: 1200 s gives 20 minutes and progress 20. 2400 s gives 40
     * minutes and progress 100. 3660 s gives hour 1 and minute 1, so the first branch sets 1 and
     * the hour check then raises it to 100. The final value is written back to the cached model.
     */
    private fun setActiveMinutes(active_time: Long) {

        val hour = getHour(active_time).toString()
        val minute = getMinutes(active_time)
        val second = getSeconds(active_time)
        // getMinutes returns only the minutes left after whole hours, which is why the hour check
        // below is needed for durations of an hour or more.
        if (getMinutes(active_time) < 30) {
            sb_active_minutes!!.progress = getMinutes(active_time).toInt()
            sb_active_minutes!!.max = 100
            tv_active_minutes_goal!!.text = "30 minutes"
        }
        if (getMinutes(active_time) >= 30) {
            sb_active_minutes!!.progress = 100
            sb_active_minutes!!.max = 100
            tv_active_minutes_goal!!.text = "30 minutes"
        }
        // Any duration of at least 3600 s fills the bar, whatever the minutes remainder.
        if (getHour(active_time) >= 1) {
            sb_active_minutes!!.progress = 100
            sb_active_minutes!!.max = 100
            tv_active_minutes_goal!!.text = "30 minutes"
        } else {
            tv_active_minutes_goal!!.text = "30 minutes"
        }
        cv_active_minutes!!.visibility = View.VISIBLE
        // Only a zero or negative duration resets the count label to "0 ". Otherwise the count
        // label keeps its last text.
        if (active_time > 0) {
            tv_active_minutes!!.text = " Calories Burned "
        } else {
            tv_activity_minute_count!!.text = "0 "
            tv_active_minutes!!.text = "Calories Burned "
        }


        // The bars are display-only. Disabling them stops user dragging from changing the shown
        // values.
        sb_active_minutes!!.isEnabled = false
        // This stores seconds in activeMinutes. setSeekbarData later passes this field back in as
        // seconds.
        if (baseActivity!!.activityFitbitModel != null) {
            baseActivity!!.activityFitbitModel.activeMinutes = active_time.toInt()
        }
    }

    /**
     * Shows burned calories against the calorie goal on the active-minutes card. The goal becomes
     * the bar maximum, so 450 burned of a 2000 goal draws 22.5% of the bar. Both numbers are also
     * written to the cached model, replacing the seconds that setActiveMinutes stored in
     * activeMinutes.
     */
    private fun setBurnCalories(activeMinutes_goal: Int, active_minutes_summary: Int) {
        cv_active_minutes!!.visibility = View.VISIBLE
        tv_activity_minute_count!!.text = "$active_minutes_summary "
        setActiveMinutesText(active_minutes_summary)
        tv_active_minutes_goal!!.text = "$activeMinutes_goal Calories Burned"
        // With a goal of 0 the bar maximum is 0. The SeekBar then clamps any progress to 0.
        sb_active_minutes!!.max = activeMinutes_goal
        sb_active_minutes!!.progress = active_minutes_summary
        sb_active_minutes!!.isEnabled = false
        val sb_active_minutes = view!!.findViewById<View>(R.id.sb_active_minutes1) as SeekBarWithHint
        sb_active_minutes.isEnabled = false
        // activityFitbitModel is dereferenced here without a null check. The call path from
        // onPostExecute runs after setSeekbarData has ensured a model exists.
        baseActivity!!.activityFitbitModel.totalActiveMinutes = activeMinutes_goal
        baseActivity!!.activityFitbitModel.activeMinutes = active_minutes_summary

    }

    private fun setActiveMinutesText(active_minutes_summary: Int) {
        run {
            tv_active_minutes!!.text = " Calories Burned "
        }
    }

    /**
     * Draws today's distance in miles against a goal, defaulting the goal to 8 when it rounds to
     * 0. The label shows two decimals with trailing zeros trimmed by Float.toString: 3.456 is
     * shown as "3.46 " and 3.5 as "3.5 ". The bar uses roundUP on both values, so distances
     * smaller than a whole unit move the bar only as far as roundUP allows.
     */
    private fun setDistance(goaldistance: Double, todaydistance: Double) {
        var goalDistanceRounded = roundUP(goaldistance.toFloat())
        val todayDistanceRounded = roundUP(todaydistance.toFloat())
        // A missing Fit distance goal arrives as 0, and 8 miles is used in its place.
        // hitApiToSaveFitbitDataOnServer applies the same default.
        if (goalDistanceRounded == 0) {
            goalDistanceRounded = 8
        }
        cv_distance!!.visibility = View.VISIBLE
        tv_distance_goal!!.text = goalDistanceRounded.toString() + " miles"
        // Locale.US forces a dot as the decimal separator, so toFloat can parse the string in any
        // device locale.
        val number = String.format(Locale.US, "%.2f", todaydistance)
        tv_distance_count!!.text = number.toFloat().toString() + " "
        setDistanceUnit(todaydistance)


        sb_distance!!.max = goalDistanceRounded
        sb_distance!!.progress = todayDistanceRounded
        sb_distance!!.isEnabled = false
        // Caches the defaulted goal and the unrounded distance, which setSeekbarData passes back
        // in on resume.
        if (baseActivity!!.activityFitbitModel != null) {
            baseActivity!!.activityFitbitModel.totalDistance = goalDistanceRounded
            baseActivity!!.activityFitbitModel.todaydistanceSummary = todaydistance
        }
    }

    /**
     * Uses the plural label for any positive distance and the singular label for zero.
     */
    private fun setDistanceUnit(todaydistance: Double) {
        if (todaydistance > 0) {
            tv_distance!!.text = "Miles "
        } else {
            tv_distance!!.text = "Mile "
        }
    }

    /**
     * Draws steps against a goal, defaulting a zero goal to 8000. Example: goal 0 and 5300 steps
     * give a bar maximum of 8000 at progress 5300, with the goal label built from
     * changeNumberFormat(8000). The consumed argument is only logged. The defaulted goal is cached
     * and stored in goalSteps for the later server save.
     */
    private fun setSteps(stepsgoal: Float, stepstoday: Float, consumed: Float) {
        var stepsGoalCount = stepsgoal.toInt()
        goalSteps = stepsGoalCount
        val stepsTodayCount = stepstoday.toInt()
        takenSteps = stepsTodayCount
        val consumed_summary = consumed.toInt()
        // The default is applied after goalSteps was first assigned. The reassignment at the end
        // of the method is what makes goalSteps hold the defaulted value.
        if (stepsgoal == 0f) {
            stepsGoalCount = 8000
        }
        cv_steps!!.visibility = View.VISIBLE
        // A negative goal leaves the bar's previous maximum in place.
        if (stepsGoalCount > 0) {
            sb_seekbar!!.max = stepsGoalCount
        }
        sb_seekbar!!.progress = stepsTodayCount
        Log.d("consumed_summary", consumed_summary.toString())
        tv_goal_steps!!.text =
            baseActivity!!.changeNumberFormat(stepsGoalCount.toLong()) + " Steps"
        tv_steps_count!!.text = baseActivity!!.changeNumberFormat(stepsTodayCount.toLong()) + " "
        // "Step" is used for 0 or 1, "Steps" for 2 and above.
        if (stepsTodayCount > 1) {
            tv_steps!!.text = "Steps"
        } else {
            tv_steps!!.text = "Step"
        }
        sb_seekbar!!.isEnabled = false
        val sb_active_minutes = view!!.findViewById<View>(R.id.sb_active_minutes1) as SeekBarWithHint
        sb_active_minutes.isEnabled = false
        // Storing a non-zero total_steps here is what lets setSeekbarData and onStart treat the
        // cache as filled on later visits.
        if (baseActivity!!.activityFitbitModel != null) {
            baseActivity!!.activityFitbitModel.total_steps = stepsGoalCount
            baseActivity!!.activityFitbitModel.steps = stepsTodayCount.toLong()
        }
        goalSteps = stepsGoalCount
        takenSteps = stepsTodayCount
        tvBottomText!!.visibility = View.GONE
    }

    /**
     * Renders the calorie ring from todaycalories against the CALORIES_INTAKE preference,
     * defaulting that goal to 10000. It stores the rounded value in caloriesout_today and
     * calories_burn, builds the "You've consumed" text and writes the percentage. It is called
     * with cached burned calories from onPostExecute and setSeekbarData, and with consumed
     * calories from the food-journal response, so the last caller decides what the ring shows.
     */
    private fun setData(todaycalories: Double) {
        var dailyCalories = prefstore!!.getInt(AppConstants.CALORIES_INTAKE).toDouble()
        setLastSynTime(baseActivity!!.lastSyntime)
        fm_frameseekbar!!.visibility = View.GONE
        // A missing calorie preference reads as 0, and 10000 is used in its place so the
        // percentage division below never divides by zero.
        if (dailyCalories == 0.0) {
            dailyCalories = 10000.0
        }
        Log.d("todaycalories", todaycalories.toString())
        // The rounded value drives the ring and the labels, but the percentage below is computed
        // from the unrounded double.
        val todayCaloriesRounded = roundUP(todaycalories.toFloat())
        var totaldailycalories = roundUP(dailyCalories.toFloat())
        baseActivity!!.caloriesout_today = todayCaloriesRounded
        if (dailyCalories == 0.0) {
            totaldailycalories =
                prefstore!!.getInt(AppConstants.CALORIES_INTAKE)
        }
        var result = 0.0
        var text_percentage = "0%"
        // Example: 1234.5 calories against 2000 gives 61.725, and rounding to one decimal makes it
        // 61.7, shown as "61.7%".
        if (totaldailycalories != 0) {
            result = todaycalories / totaldailycalories * 100
            tv_percentage!!.visibility = View.VISIBLE
        }
        // Math.round(x * 10) / 10 keeps one decimal place: 61.725 becomes round(617.25) = 617,
        // which becomes 61.7.
        result = Math.round(result * 10.0) / 10.0
        csb_seekbar_today!!.max = totaldailycalories
        // Progress is capped at the goal, so the ring shows full rather than overflowing when more
        // than the goal is recorded.
        if (todayCaloriesRounded > totaldailycalories) {
            csb_seekbar_today!!.progress = totaldailycalories
        } else {
            csb_seekbar_today!!.progress = todayCaloriesRounded
        }
        // An exact 0.0 becomes "0%" rather than "0.0%".
        val formatted_percentage = if (result == 0.0) "0%" else "$result%"
        setConsumedCalories(
            todayCaloriesRounded,
            totaldailycalories
        )
        unit = 0
        if (totaldailycalories == 0) {
            tv_percentage!!.text = "0%"
        } else {
            text_percentage = formatted_percentage
        }
        baseActivity!!.calories_burn = todayCaloriesRounded
        tv_lastSynctime!!.setText(baseActivity!!.lastSyntime)
        // The percentage text is drawn 1.2 times larger in the bundled bold Ubuntu font. The span
        // length uses text_percentage, which is the same string being spanned.
        val spannable_percentage = SpannableString(text_percentage + "")
        spannable_percentage.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            text_percentage.length,
            0
        )
        spannable_percentage.setSpan(
            CustomTypefaceSpan(
                "sans-serif",
                Typeface.createFromAsset(baseActivity!!.assets, "UbuntuB.ttf")
            ),
            0,
            text_percentage.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_percentage!!.text = spannable_percentage
        baseActivity!!.caloriesout_today = todayCaloriesRounded
        tv_removed_today!!.visibility = View.VISIBLE
    }

    /**
     * Builds the two-line message "You've consumed" + newline + "<today> of your  <goal>" in
     * tv_todaycalories, and the footer " daily caloric goal. * " in tv_calories. The numbers are
     * dark and bold, the connecting words are colored italic, and every piece is 1.2 times larger.
     * Span ends come from the lengths of the formatted strings, so they cover exactly the digits
     * and separators that changeNumberFormat produces.
     */
    private fun setConsumedCalories(caloriesout_today: Int, caloriesout_goal: Int) {
        tv_todaycalories!!.text = ""
        // The text is reset first, so the appends below start from this span instead of adding to
        // the previous render.
        val spannable_consume = SpannableString("You've consumed")
        spannable_consume.setSpan(RelativeSizeSpan(1.2f), 0, "You've consumed".length, 0)
        spannable_consume.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.coloredittext
                )
            ), 0, "You've consumed".length, 0
        )
        spannable_consume.setSpan(
            CustomTypefaceSpan(
                "sans-serif",
                Typeface.createFromAsset(context!!.assets, "Ubuntu-RI.ttf")
            ), 0, "You've consumed".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )


        // The same formatter is used for the text and for its length, so the spans end exactly at
        // the end of the formatted number.
        val calories_out_today =
            baseActivity!!.changeNumberFormat(caloriesout_today.toLong())
        val countOfcaloriesout_today =
            baseActivity!!.changeNumberFormat(caloriesout_today.toLong()).length
        val countOfcaloriesout_goal =
            baseActivity!!.changeNumberFormat(caloriesout_goal.toLong()).length
        val spannable_caloriesout_today = SpannableString(calories_out_today)
        spannable_caloriesout_today.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            countOfcaloriesout_today,
            0
        )
        spannable_caloriesout_today.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.colorDarkBlack
                )
            ), 0, countOfcaloriesout_today, 0
        )
        spannable_caloriesout_today.setSpan(
            CustomTypefaceSpan(
                "sans-serif",
                Typeface.createFromAsset(context!!.assets, "UbuntuB.ttf")
            ), 0, countOfcaloriesout_today, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val spannable_consume_middle_text = SpannableString(" of your  ")
        spannable_consume_middle_text.setSpan(
            RelativeSizeSpan(1.2f),
            0,
            " of your  ".length,
            0
        )
        spannable_consume_middle_text.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.coloredittext
                )
            ), 0, " of your  ".length, 0
        )
        spannable_consume_middle_text.setSpan(
            CustomTypefaceSpan(
                "sans-serif",
                Typeface.createFromAsset(context!!.assets, "Ubuntu-RI.ttf")
            ), 0, " of your  ".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val spannable = SpannableString(baseActivity!!.changeNumberFormat(caloriesout_goal.toLong()))
        spannable.setSpan(RelativeSizeSpan(1.2f), 0, countOfcaloriesout_goal, 0)
        spannable.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.colorDarkBlack
                )
            ), 0, countOfcaloriesout_goal, 0
        )
        spannable.setSpan(
            CustomTypefaceSpan(
                "sans-serif",
                Typeface.createFromAsset(context!!.assets, "UbuntuB.ttf")
            ), 0, countOfcaloriesout_goal, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_todaycalories!!.text = spannable_consume
        tv_todaycalories!!.append("\n")
        tv_todaycalories!!.append(spannable_caloriesout_today)
        tv_todaycalories!!.append(spannable_consume_middle_text)
        tv_todaycalories!!.append(spannable)
        val spannable_footer_text = SpannableString(" daily caloric goal. * ")
        // 23 is the length of " daily caloric goal. * ", so the size and typeface spans cover the
        // whole footer string.
        spannable_footer_text.setSpan(RelativeSizeSpan(1.2f), 0, 23, 0)
        spannable_footer_text.setSpan(
            CustomTypefaceSpan(
                "sans-serif",
                Typeface.createFromAsset(baseActivity!!.assets, "Ubuntu-RI.ttf")
            ), 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_calories!!.text = spannable_footer_text
    }

    /**
     * Saves the burned calories to PREF_CALORIES_BURNT and shows " You  have burned <n> calories
     * today." with the number enlarged and red. "calorie" is singular for 0 or 1.
     */
    private fun showCaloriesConsumed(caloriesout_today: Int) {
        baseActivity!!.prefstore!!.setInt(AppConstants.PREF_CALORIES_BURNT, caloriesout_today)
        val caloriesConsume: String
        caloriesConsume =
            if (caloriesout_today > 1) {
                " You  have burned " + baseActivity!!.changeNumberFormat(caloriesout_today.toLong()) + " calories today."
            } else {
                " You  have burned " + baseActivity!!.changeNumberFormat(caloriesout_today.toLong()) + " calorie today."
            }
        val calories_today_length =
            baseActivity!!.changeNumberFormat(caloriesout_today.toLong()).length
        val spannable_percentage = SpannableString(caloriesConsume)
        // Offset 18 is the length of the prefix " You  have burned " (which has two spaces after
        // "You"), so the span starts at the first digit and runs for the formatted number's
        // length.
        spannable_percentage.setSpan(
            RelativeSizeSpan(1.2f),
            18, 18 + calories_today_length, 0
        )
        spannable_percentage.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    baseActivity!!,
                    R.color.colorDarkRed
                )
            ), 18, 18 + calories_today_length, 0
        )
        tv_removed_today!!.text = spannable_percentage
    }

    /**
     * Sets the activity header for this screen: upper-cased title, the add button hidden, and the
     * right-hand icon tinted orange and opening DevicesFragment when tapped. Each iv_last access
     * is null-safe, so a layout without that icon only loses this part.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("Google Fit".toUpperCase())
        (baseActivity as MainActivity).iv_last?.visibility = View.VISIBLE
        val btnAdd: ImageView? = (baseActivity as MainActivity).findViewById(R.id.iv_add)
        btnAdd?.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last?.setImageResource(R.drawable.ic_active_fitbit)
        if ((baseActivity as MainActivity).iv_last != null) {
            (baseActivity as MainActivity).iv_last!!.setColorFilter(
                ContextCompat.getColor((context)!!, R.color.colorDarkOrange),
                PorterDuff.Mode.SRC_IN
            )
        }
        (baseActivity as MainActivity).iv_last?.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(
                DevicesFragment(),
                true,
                null
            )
        }

    }

    /**
     * A pull-to-refresh restarts the full chain from the server's last activity time, just as
     * onStart does.
     */
    override fun onRefresh() {
        hitApiToLastUpdateActivity()
    }

    /**
     * Runs from onConnected once the Google client connects. Only when fine location permission is
     * already granted does it start the background fetch and the 15 second spinner guard.
     * Otherwise it closes the loading dialog, shows the permission notice and stops the spinner.
     * permGranted is empty, so granting the permission later does not resume the fetch.
     */
    private fun getData() {
        if (baseActivity!!.checkPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), 1, this
            )
        ) {
            tv_permissions!!.visibility = View.GONE
            // A new task is created for each call because an AsyncTask can be executed only once.
            // The field keeps it so disconnectGoogleClient can cancel it.
            fetchCalorieAsync = FetchCalorieAsync()
            fetchCalorieAsync!!.execute()
            // The clear runs on the main thread right after execute. onProgressUpdate also runs on
            // the main thread, so the list is emptied before any new bucket model is added.
            baseActivity!!.fitbit_activitly_list.clear()
            hideSwipeIfNoInternet()
        } else {
            hideCustomDialogg()
            tv_permissions!!.visibility = View.VISIBLE
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    override fun permGranted(resultCode: Int) {}
    override fun permDenied(resultCode: Int) {}
    /**
     * Routes GET responses by request code: 26 is the food-journal calories, 96 is the last stored
     * activity time, and 46 is the user's challenges. The base class's hideCustomDialog is called
     * first, which is a different method from this fragment's hideCustomDialogg.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // A failed food-journal lookup still redraws the ring, using 0 consumed calories.
        if (resultCode == 26) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponseFromFoodJournals(jsonResponse)
                } else {
                    totalConsumeCalories = 0
                    setData(totalConsumeCalories.toDouble())
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }else if(resultCode == 96) {
            LogManager.i(TAG, "last activity update" + jsonResponse)
            // When the server has no stored activity, history starts at today's midnight, so only
            // today is read from Google Fit.
            if (jsonResponse!!.getBoolean("success")) {
                parseLastActivityUpadetJson(jsonResponse)
            }
            else {
                Log.d("No Activity found.", jsonResponse.getString("message"))
                // The string is built as today's date plus " 00:00:00". FetchCalorieAsync passes
                // it through formatDate and appends midnight again before querying.
                lastActivityUpdateDateTime = baseActivity!!.getTodaysDate() + " 00:00:00";
                buildFitnessClient()
                mClient!!.connect()
            }
        }else if(resultCode == 46){
            // The challenge response can arrive after the fragment is detached. The isAdded check
            // keeps view!! from being dereferenced while there is no view.
            if(isAdded) {
                try {
                    if (jsonResponse!!.getBoolean("success")) {
                        parseCurrentChallengeListFromJson(jsonResponse)
                    }
                    else{
                        view!!.findViewById<Button>(R.id.bt_active).text = "No challenge"
                        view!!.findViewById<Button>(R.id.bt_active).setBackgroundResource(R.drawable.gray_challenge);
                        view!!.findViewById<Button>(R.id.bt_active).isClickable = false
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Reads data.totalCalories and shows it on the consumed label and on the SeekBarWithHint, with
     * a fixed maximum of 2000, so values above 2000 show a full bar. It then redraws the calorie
     * ring with the consumed value.
     */
    private fun parseJsonResponseFromFoodJournals(jsonResponse: JSONObject?) {
        val data = jsonResponse!!.getJSONObject("data")
        // An empty string leaves totalConsumeCalories at its previous value, and getLong throws
        // JSONException for a non-numeric value, which onGetApiSuccess catches.
        if (data.getString("totalCalories") != null) {
            val totalCalories = data.getString("totalCalories")
            if (totalCalories.count() != 0)
                totalConsumeCalories = data.getLong("totalCalories")

        }
        Log.d("totalConsumeCalories",totalConsumeCalories.toString())
        tv_activity_calories_consume!!.text = totalConsumeCalories.toString() + " Calories Consumed"
        val sb_active_minutes = view!!.findViewById<View>(R.id.sb_active_minutes1) as SeekBarWithHint
        sb_active_minutes.max = 2000
        sb_active_minutes.progress = totalConsumeCalories.toInt()
        setData(totalConsumeCalories.toDouble())
    }

    /**
     * Only code 15, the fitness-data save, is handled. A successful save sets the sync label and
     * stores it on the activity so setData can reuse it.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        if(resultCode == 15){
            lastSyncTimeIs = "LAST TIME UPDATED: ${baseActivity!!.getCurrentDate()} at ${baseActivity!!.getCurrentTime()}"
            baseActivity!!.lastSyntime =   lastSyncTimeIs
            setLastSynTime(lastSyncTimeIs)
        }
    }

    private fun setLastSynTime(lastSyncTimeIs: String?) {
        tv_lastSynctime!!.setText(lastSyncTimeIs)
    }

    /**
     * Requests the food-journal calorie total for today. The date is converted from MM/dd/yyyy to
     * yyyy-MM-dd for the query string, and the request is skipped when offline.
     */
    private fun getConsumedCalories() {
        if (baseActivity!!.isNetworkConnected) {
            showCustomDialog("Loading...")
            val urlPath =
                "https://app-server.example/webServices/live/getAllFoodJournals.php?userId=" + prefstore!!.getString(
                    AppConstants.PREF_USER_ID
                ).toString() + "&date=" + baseActivity!!.changeDateFormat(
                    baseActivity!!.getCurrentDate(),
                    "MM/dd/yyyy",
                    "yyyy-MM-dd"
                )
            Log.i(TAG, "getConsumedCalories - $urlPath")
            AQueryHelper(this).hitApiGetMethod(urlPath, 26)
        }
    }

    /**
     * Returns today's active time in milliseconds, summed from Google Fit activity segments
     * between local midnight and now. Segments labeled unknown, still or in_vehicle, or containing
     * "sleep", are skipped. Example: 20 minutes of walking plus an hour of "still" gives
     * 1,200,000. It blocks for up to a minute and is read only from doInBackground.
     */
    private val activeMinuste: Long
        private get() {
            var activityeTime: Long = 0
            val calendar = Calendar.getInstance()
            val now = Date()
            calendar.time = now
            val endTime = calendar.timeInMillis
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            val startTime = calendar.timeInMillis

                // The segments come from the derived activity-segment stream of the Google Play
                // services package, which is where Google Fit's merged activity timeline lives.
                val datasource: DataSource = DataSource.Builder()
                    .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                    .setType(DataSource.TYPE_DERIVED)
                    .setAppPackageName("com.google.android.gms")
                    .build()
                // Bucketing by activity segment with a 1 ms minimum puts each segment of at least
                // 1 ms into its own bucket, so each bucket's start-to-end span is one activity's
                // duration.
                val request = DataReadRequest.Builder()
                    .aggregate(
                        datasource,
                        DataType.AGGREGATE_ACTIVITY_SUMMARY
                    )
                    .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
                // Without a client the getter returns 0 rather than querying.
                if (mClient != null) {
                    val response = Fitness.HistoryApi.readData(mClient, request)
                        .await(1, TimeUnit.MINUTES)
                    if (response.buckets.size > 0) {
                        LogManager.i(TAG, "getActiveMinuste - NuSets is: " + response.buckets.size)

                        // Sum the duration of every segment that is actual movement
                        for (bucket in response.buckets) {
                            if ((bucket.activity != "unknown") && (bucket.activity != "still")) {
                                if ((bucket.activity != "in_vehicle")) {
                                    if(!bucket.activity.contains("sleep")) {
                                        activityeTime = activityeTime + (bucket.getEndTime(TimeUnit.MILLISECONDS) - bucket.getStartTime(
                                            TimeUnit.MILLISECONDS
                                        ))
                                    }
                                }
                            }
                        }
                    }
                }
            return activityeTime
        }
    /**
     * Returns today's distance in miles from the Fit daily total, or 0 when the read fails or the
     * day has no data. readDailyTotal covers local midnight to now. await blocks the background
     * thread until the result arrives or a day passes.
     */
    private val todayDistance: Double
        private get() {
            var distance = 0.0
            tv_permissions!!.visibility = View.GONE
            val result =
                Fitness.HistoryApi.readDailyTotal(mClient, DataType.TYPE_DISTANCE_DELTA)
                    .await(1, TimeUnit.DAYS)
            val totalResult = result as DailyTotalResult

            if (totalResult.status.isSuccess) {
                val totalSet = totalResult.total
                // An empty or null total set means no distance has been recorded today, which is
                // not an error.
                if (totalSet != null && !totalSet.isEmpty()) {
                    distance = (totalSet.dataPoints[0]
                        .getValue(Field.FIELD_DISTANCE)
                        .asFloat()).toDouble()
                    // Fit stores distance in meters. getMiles converts the first data point's
                    // value before it is returned.
                    distance = baseActivity!!.getMiles(distance.toFloat()).toDouble()


                } else {
                    LogManager.i(TAG, "getTodayDistance - There was a problem getting the calories.")
                }
            }
            return distance
        }
    /**
     * Reads the current Fit distance goal and converts it from meters to miles: 10000 m times
     * 0.000621371 is 6.21371. Without any goal it returns 0, which setDistance and the server save
     * later replace with 8.
     */
    private val goaldistance: Double
        private get() {

            val readRequest =
                GoalsReadRequest.Builder().addDataType(DataType.TYPE_DISTANCE_DELTA).build()

            //Create the response from the request to the Google FIT End Point.
            val response = Fitness.GoalsApi.readCurrentGoals(mClient, readRequest).await()

            //Create list of goals through the call of the response.
            val list = (response as GoalsResult).goals
            var distance = 0.0
            if (list.size > 0) {
                // Only the first goal in the list is used when several exist.
                distance = list[0].metricObjective.value.toDouble()
                // Meters to miles
                if (distance > 0) {
                    distance *= 0.000621371
                }
                LogManager.i(TAG, "getgoalDistance - TYPE_DISTANCE_DELTA$distance")
                return distance
            }
            LogManager.i(TAG, "getgoalDistance - TYPE_DISTANCE_DELTA00000")
            return distance
        }

    /**
     * Reads the current Fit step goal, returning the first goal's value or 0 when none is set.
     * setSteps then uses 8000.
     */
    private fun getGoalSteps_2(): Double {
        val readRequest =
            GoalsReadRequest.Builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA).build()

        //Create the response by through the read request.
        val response = Fitness.GoalsApi.readCurrentGoals(mClient, readRequest).await()

        //Create a List of the goal of the steps.
        val list = (response as GoalsResult).goals
        var step = 0.0
        if (list.size > 0) {
            step = list[0].metricObjective.value.toDouble()
            LogManager.i(TAG, "getGoalSteps - StepGoal$step")
            return step
        }
        LogManager.i(TAG, "getGoalSteps - StepGoal000000000")
        return step
    }

    /**
     * Reads the current Fit calorie goal from the first goal, records its recurrence unit in the
     * unit field, and returns 0 when no goal exists. onPostExecute stores this value in
     * goal_calories, but the displayed goal comes from the CALORIES_INTAKE preference.
     */
    private fun getGoalCalories_2(): Double {
        val readRequest =
            GoalsReadRequest.Builder().addDataType(DataType.TYPE_CALORIES_EXPENDED).build()

        //Create the response by using the request that is sending to the Google FIT End Point.
        val response = Fitness.GoalsApi.readCurrentGoals(mClient, readRequest).await()

        //Get the list of the goals of the calories.
        val list = (response as GoalsResult).goals
        var calories = 0.0
        if (list.size > 0) {
            calories = list[0].metricObjective.value.toDouble()
            unit = list[0].recurrence.unit
            LogManager.i(TAG, "getGoalCalories - GoalCalories$calories")
            calories = list[0].metricObjective.value.toDouble()
            return calories
        }
        LogManager.i(TAG, "getGoalCalories - GoalCalories000000")
        return calories
    }

    private fun setHeartRate(restingHeartRate: Int) {
        cv_hearrate!!.visibility = View.VISIBLE
        tv_heart_resting!!.text = "$restingHeartRate "
    }

    /**
     * Returns today's step total from the Fit daily total, or 0 when there is no client, the read
     * fails or nothing was recorded. The value is read as a string and parsed, so the integer step
     * field becomes a double.
     */
    private val stepCount: Double
        private get() {
            var totalsteps = 0.0
            if (mClient != null) {
                val result =
                    Fitness.HistoryApi.readDailyTotal(mClient, DataType.TYPE_STEP_COUNT_DELTA)
                        .await(1, TimeUnit.DAYS)
                val totalResult = result as DailyTotalResult

                if (totalResult.status.isSuccess) {
                    val totalSet = totalResult.total
                    if (totalSet != null && !totalSet.isEmpty()) {
                        totalsteps = totalSet.dataPoints[0].getValue(Field.FIELD_STEPS).toString().toDouble()

                        return totalsteps

                    } else {
                        LogManager.e(TAG, "getStepCount - There was a problem getting the calories.")
                    }
                }
            }
            return totalsteps
        }
    /**
     * Per-day history maps keyed by the bucket's start date string, with values stored as text.
     * They are filled by getDataFromBucket, cleared at the start of each background fetch and
     * serialized by putGoogleFitDataInJsonArry. A later bucket with the same date key overwrites
     * the earlier one.
     */
    var caloriesHashMap: HashMap<String, String> = HashMap()
    var distanceHashMap: HashMap<String, String> = HashMap()
    /**
     * Reads aggregated distance from the given start time up to now in one-day buckets, and adds
     * one entry per day to distanceHashMap. The blocking await runs on the AsyncTask thread.
     */
    private fun getHistoryOfDistance(lastUpdateDate:String){
        Log.d("dataSets   Distance","********************************************************")
        if(mClient != null) {
            // The start comes from lastUpdateDate, which the caller sets to midnight of the last
            // stored day, so that day is always uploaded again in full.
            val startTime = baseActivity!!.convertDateTimeToTimeStamp(lastUpdateDate)
            val endTime = baseActivity!!.currentTimeStamp
            val readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            val readDataResult = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.DAYS)
            val dataReadResult = readDataResult as DataReadResult
            if (dataReadResult.buckets.size > 0) {
                Log.e("dataSets  ", "Number of buckets: " + dataReadResult.buckets.size)
                for (bucket in dataReadResult.buckets) {
                    getDataFromBucket(bucket,"distance")
                }
            }
        }
    }

    var stepsHashMap: HashMap<String, String> = HashMap()
    /**
     * Same day-bucketed read as getHistoryOfDistance, but for step counts, filling stepsHashMap.
     */
    private fun getHistoryOfStepCount(lastUpdateDate:String){
        if(mClient != null) {
            Log.d("dataSets  StepCount","********************************************************")
            var endTime:Long = 0
            var startTime:Long = 0
            // getting the time range
            startTime = baseActivity!!.convertDateTimeToTimeStamp(lastUpdateDate)
            endTime = baseActivity!!.currentTimeStamp
            val readRequest = DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()
            val readDataResult = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.DAYS)
            val dataReadResult = readDataResult as DataReadResult
            if (dataReadResult.buckets.size > 0) {
                Log.e("dataSets  ", "Number of buckets: " + dataReadResult.buckets.size)
                for (bucket in dataReadResult.buckets) {
                    getDataFromBucket(bucket,"step")
                }
            }
        }
    }

    /**
     * End date-time of the most recent bucket that ends today. Its time part is attached to every
     * uploaded date in putGoogleFitDataInJsonArry.
     */
    var lastActivityDateTime:String = ""
    /**
     * Stores one bucket's value in the map named by type ("distance", "step" or "calory"), under
     * the bucket's start date. The value is the first field of the first data point as a string. A
     * data set with no points records "0" for that day. A bucket with no data sets records
     * nothing.
     */
    fun getDataFromBucket(bucket: Bucket,type:String){
        val bucketDate = baseActivity!!.convertTimeInMillisToDateString(bucket.getStartTime(TimeUnit.MILLISECONDS)).toString()
        val bucketDateTime = baseActivity!!.convertTimeInMillisToDateTimeString(bucket.getEndTime(TimeUnit.MILLISECONDS)).toString()
        // The match uses contains, so this succeeds when the formatted end date-time includes
        // today's date text. The last matching bucket wins.
        if(bucketDateTime.contains(baseActivity!!.todaysDate)) {
            Log.d("TOADY DATE 1111: ", bucketDateTime)
            lastActivityDateTime = bucketDateTime
            Log.d("TOADY DATE 2222: ", bucketDateTime)
        }
        if (bucket.dataSets.size > 0) {
            val dataSet = bucket.dataSets[0] as DataSet
            if(dataSet.dataPoints.size>0){
                val data =  dataSet.dataPoints[0] as DataPoint
                if (data.dataType.fields.size > 0) {
                    val valueCount =  data.dataType.fields[0]
                    // An aggregate bucket carries one summary field for these types, such as
                    // steps, distance in meters or calories. The first field is therefore the
                    // day's total.
                    val value =  data.getValue(valueCount as Field).toString()
                    when (type) {
                        "distance" -> {
                            distanceHashMap[bucketDate] = value
                        }
                        "step" -> {
                            stepsHashMap[bucketDate] = value
                        }
                        "calory" -> {
                            caloriesHashMap[bucketDate] = value
                        }
                    }
                }
            } else {
                // A day that Fit returned with no points is stored as "0", so the upload still
                // includes that day.
                when (type) {
                    "distance" -> {
                        distanceHashMap[bucketDate] = "0"
                    }
                    "step" -> {
                        stepsHashMap[bucketDate] = "0"
                    }
                    "calory" -> {
                        caloriesHashMap[bucketDate] = "0"
                    }
                }
            }
        }
        // For the calorie pass, the whole map is logged after each bucket.
        if(type.equals("calory")) {
            for ((key, value1) in caloriesHashMap) {
                Log.d("dataSets****** Date=", key + " value=" + value1)
            }
        }

    }

    /**
     * Same day-bucketed read as getHistoryOfDistance, but for calories expended, filling
     * caloriesHashMap.
     */
    private fun getHistoryOfCaloriesBurned(lastUpdateDate:String){
        if(mClient != null) {
            Log.d("dataSets CaloriesBurned","********************************************************")
            val startTime = baseActivity!!.convertDateTimeToTimeStamp(lastUpdateDate)
            val endTime = baseActivity!!.currentTimeStamp
            val readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            val readDataResult = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.DAYS)
            val dataReadResult = readDataResult as DataReadResult
            if (dataReadResult.buckets.size > 0) {
                Log.e("dataSets  ", "Number of buckets: " + dataReadResult.buckets.size)
                for (bucket in dataReadResult.buckets) {
                    getDataFromBucket(bucket,"calory")
                }
            }
        }
    }
    var lastActivityUpdateDateTime : String = ""
    private fun getHistoryDateTime(lastUpdateDate:String){
        if(mClient != null) {
            Log.d("DateTime","********************************************************")
            val startTime = baseActivity!!.convertDateTimeToTimeStamp(lastUpdateDate)
            val endTime = baseActivity!!.currentTimeStamp
            val readRequest = DataReadRequest.Builder()
                    .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()

            val readDataResult = Fitness.HistoryApi.readData(mClient, readRequest).await(1, TimeUnit.DAYS)
            val dataReadResult = readDataResult as DataReadResult
            if (dataReadResult.buckets.size > 0) {
                Log.e("dataSets  ", "Number of buckets: " + dataReadResult.buckets.size)
                for (bucket in dataReadResult.buckets) {
                    val bucketDateTime = baseActivity!!.convertTimeInMillisToDateTimeString(bucket.getStartTime(TimeUnit.MILLISECONDS)).toString()
                    if(bucketDateTime.contains(baseActivity!!.todaysDate)) {
                        lastActivityUpdateDateTime = ""
                        lastActivityUpdateDateTime = bucketDateTime
                        Log.d("TOADY DATE 1: ", bucketDateTime)
                        Log.d("TOADY DATE 2: ",lastActivityUpdateDateTime)
                    }
                }
            }
        }
    }

    private fun showDataSet(dataSet: DataSet) {
        Log.e("History", "Data returned for Data type: " + dataSet.dataType.name)
        val dateFormat =
            DateFormat.getDateInstance()
        val timeFormat =
            DateFormat.getTimeInstance()
        for (dp in dataSet.dataPoints) {
            Log.d("dataSets inner***", baseActivity!!.convertTimeInMillisToDateTimeString(dp.getStartTime(TimeUnit.MILLISECONDS)).toString() + " - " + baseActivity!!.convertTimeInMillisToDateTimeString(dp.getEndTime(TimeUnit.MILLISECONDS)).toString())

            for (field in dp.dataType.fields) {
                Log.e("dataSets inner*** ", "\tField: " + field.name + "   Value: " + dp.getValue(field))
            }
            Log.d("dataSets inner***","*************************************************************************************")
        }
    }

    /**
     * Returns today's calories expended from the Fit daily total, or 0 when the read fails or no
     * data was recorded. Unlike stepCount it has no null-client guard, so callers check mClient
     * before reading it.
     */
    private val caloriesBurned: Double
        private get() {
            var calories = 0.0
            val result =
                Fitness.HistoryApi.readDailyTotal(mClient, DataType.TYPE_CALORIES_EXPENDED)
                    .await(1, TimeUnit.DAYS)
            val totalResult = result as DailyTotalResult

            if (totalResult.status.isSuccess) {
                val totalSet = totalResult.total
                if (totalSet != null && !totalSet.isEmpty()) {
                    calories = totalSet.dataPoints[0].getValue(Field.FIELD_CALORIES).toString()
                        .toDouble()
                    return calories
                } else {
                    LogManager.e(TAG, "getCaloriesBurned - There was a problem getting the calories.")
                }
            }
            return calories
        }

    /**
     * Creates the Google client only once per fragment instance. Later refreshes reuse it and call
     * connect again. It requests the history and goals APIs with read scopes for activity and
     * location data.
     */
    fun buildFitnessClient() {
        // Create the Google API Client
        if (mClient == null) {
            // Auto-management with client id 5 ties the connection to the activity lifecycle and
            // sends connection failures to the listener below, which shows the error message as a
            // toast.
            mClient = GoogleApiClient.Builder(baseActivity!!)
                .addApi(Fitness.HISTORY_API)
                .addApi(Fitness.GOALS_API)
                .addScope(Scope("https://www.googleapis.com/auth/fitness.activity.read"))
                .addScope(Scope("https://www.googleapis.com/auth/fitness.location.read"))
                .addConnectionCallbacks(
                    object : GoogleApiClient.ConnectionCallbacks {
                        // Connection success is the only path into getData, so the fetch never
                        // starts without a connected client.
                        override fun onConnected(bundle: Bundle?) {
                            getData()
                        }

                        override fun onConnectionSuspended(i: Int) {
                        }
                    }
                )
                .enableAutoManage(
                    (baseActivity as FragmentActivity?)!!,
                    5,
                    object : GoogleApiClient.OnConnectionFailedListener {
                        override fun onConnectionFailed(result: ConnectionResult) {
                            showToast(
                                "Exception while connecting to Google Play services: " +
                                        result.errorMessage
                            )
                        }
                    })
                .build()

        }
    }

    /**
     * Built once, reconnected on every refresh, and disconnected after each completed fetch and in
     * onStop.
     */
    var mClient: GoogleApiClient? = null
    private var fetchCalorieAsync: FetchCalorieAsync? = null

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Leaving the screen closes the loading dialog and disconnects. hideCustomDialogg may call
     * connect first when no data was drawn, and the disconnect right after undoes it.
     */
    override fun onStop() {
        super.onStop()
        hideCustomDialogg()
        disconnectGoogleClient()
    }

    /**
     * stopAutoManage detaches the client from the activity's lifecycle management before
     * disconnecting. Any running fetch is cancelled and the field is cleared, so a later getData
     * creates a new task.
     */
    fun disconnectGoogleClient() {
        if (mClient != null) {
            mClient!!.stopAutoManage((baseActivity as FragmentActivity?)!!)
            mClient!!.disconnect()
            if (fetchCalorieAsync != null) {
                fetchCalorieAsync!!.cancel(true)
                fetchCalorieAsync = null
            }
        }
    }

    /**
     * Reads all Google Fit figures off the main thread, because each read blocks with await. Each
     * bucket model is published to the activity list, and the finished GoogleFitModel is sent to
     * onPostExecute, which draws it and triggers the uploads. Because it is an inner class, it
     * reads and writes the fragment's maps and fields directly.
     */
    inner class FetchCalorieAsync :
        AsyncTask<Any?, ActivityFitbitModel?, GoogleFitModel?>() {

        override fun doInBackground(vararg params: Any?): GoogleFitModel? {
            var googleFitModel:GoogleFitModel? = null
            // A task that starts after detachment returns null. onPostExecute then takes its
            // not-added branch and never dereferences the null model.
            if (!isAdded()) {
                return googleFitModel
            }
            googleFitModel = GoogleFitModel()
            if (mClient != null) {
                // The maps are cleared before the three history reads, so the upload holds only
                // this run's days.
                clearHashMap()
                // All three history reads start at midnight of the day from the server's last
                // update (or today), formatted by formatDate, and run up to now.
                getHistoryOfCaloriesBurned(baseActivity!!.formatDate(lastActivityUpdateDateTime) + " 00:00:00")
                getHistoryOfStepCount(baseActivity!!.formatDate(lastActivityUpdateDateTime) + " 00:00:00")
                getHistoryOfDistance(baseActivity!!.formatDate(lastActivityUpdateDateTime) + " 00:00:00")
                // mClient is checked again before each later read because disconnectGoogleClient
                // can clear it from the main thread while this task runs.
                googleFitModel.goal_calories = getGoalCalories_2()
                if (mClient != null) googleFitModel.goal_steps = getGoalSteps_2()
                if (mClient != null) googleFitModel.calories =
                    caloriesBurned
                if (mClient != null) googleFitModel.steps = stepCount
                if (mClient != null) googleFitModel.goal_distance =
                    roundUP(goaldistance.toFloat()).toDouble()
                if (mClient != null) googleFitModel.distance =
                    (String.format(Locale.US, "%.2f", todayDistance).toFloat()).toDouble()
                // activeMinuste returns milliseconds. Dividing by 1000 gives the seconds that
                // setActiveMinutes expects.
                googleFitModel.active_time = if (mClient != null) activeMinuste / 1000 else 0
                if (mClient != null) {
                    // queryFitnessData(0) builds the activity request on BaseActivity. Each bucket
                    // not labeled unknown, still or in_vehicle is turned into a model and
                    // published for onProgressUpdate to collect.
                    val readRequest = baseActivity!!.queryFitnessData(0)
                    val dataReadResult = Fitness.HistoryApi.readData(mClient, readRequest)
                        .await(1, TimeUnit.MINUTES)
                    for (bucket in dataReadResult.buckets) {
                        if (isAdded()) {
                            if (bucket.activity != "unknown" && bucket.activity != "still" && bucket.activity != "in_vehicle") {
                                val activityFitbitModelNew =
                                    baseActivity!!.getActivityFitModelFromBucket(bucket)
                                publishProgress(activityFitbitModelNew)
                            }
                        } else {
                            // If the fragment detaches mid-loop, the task cancels itself. The loop
                            // keeps iterating, but onPostExecute is then skipped.
                            cancel(true)
                        }
                    }
                }
            }
            return googleFitModel
        }

        /**
         * Runs on the main thread and appends each published bucket model to the activity's list.
         * Only the first value is used because each publishProgress call passes exactly one model.
         */
        override fun onProgressUpdate(vararg values: ActivityFitbitModel?) {
            super.onProgressUpdate(*values)
            Log.d(">>>>","onProgressUpdate")
            if (isAdded()) {
                baseActivity!!.fitbit_activitly_list.add(values[0]!!)
            } else {
                cancel(true)
            }
        }

        /**
         * On the main thread, this closes the dialog and spinner, redraws every card, then chains
         * the network work: the food-journal GET, the fitness-data save and the activity upload on
         * BaseActivity. The client is disconnected at the end, and the next refresh reconnects it.
         */
        override fun onPostExecute(googlefitmodel: GoogleFitModel?) {
            super.onPostExecute(googlefitmodel)
            if (isAdded()) {
                hideCustomDialogg()
                swipeRefreshLayout!!.isRefreshing = false
                LogManager.i(TAG, "onPostExecuteTotal -  getCalories: " + googlefitmodel!!.calories)
                LogManager.i(TAG, "onPostExecute - Total getSteps: " + googlefitmodel.steps)
                // First redraws the ring from the cached calories. The food-journal response later
                // redraws it with consumed calories.
                setData(baseActivity!!.caloriesout_today.toDouble())
                // The goal passed to the burn card and to the upload comes from the intake
                // preference. A missing preference gives 0, which the save replaces with 10000.
                goalCalories = prefstore!!.getInt(AppConstants.CALORIES_INTAKE)
                burnCalories = googlefitmodel.calories.toInt()
                showCaloriesConsumed(burnCalories)
                setSteps(
                    googlefitmodel.goal_steps.toFloat(),
                    googlefitmodel.steps.toFloat(),
                    googlefitmodel.calories.toFloat()
                )
                setDistance(googlefitmodel.goal_distance, googlefitmodel.distance)
                Log.d("Distance 111",googlefitmodel.distance.toString())
                // This runs after the setActiveMinutes call made by setSeekbarData, so the
                // active-minutes card ends up showing calories burned against goalCalories.
                setBurnCalories(goalCalories, burnCalories)
                getConsumedCalories()
                // goalSteps already holds setSteps's defaulted value. The distance goal is passed
                // truncated to Int, and 0 becomes 8 in the save method.
                putGoogleFitDataInJsonArry(
                    goalCalories,
                    goalSteps,
                    googlefitmodel.goal_distance.toInt()
                )
                baseActivity!!.hitApiToUpdateActivitiesOnServer()
                disconnectGoogleClient()
            } else {
                cancel(true)
            }
        }

    }

    /**
     * Splits a duration in seconds: 5430 gives getHour 1, getMinutes 30 (1830 / 60) and getSeconds
     * 30. getMinutes and getSeconds return only the part left after larger units.
     */
    private fun getSeconds(duration: Long): Long {
        return (duration % 60).toLong()
    }

    private fun getMinutes(duration: Long): Long {
        return (duration % (60 * 60) / 60).toLong()
    }

    private fun getHour(duration: Long): Long {
        return (duration / (60 * 60)).toLong()
    }
    /**
     * Fetches the user's challenges under code 46 when online. The response only switches the
     * state of bt_active.
     */
    fun hitApiTogetCurrentChallenge(){
        if (baseActivity!!.isNetworkConnected) {
            val currentChallengeUrl = "https://app-server.example/webServices/live/getMyChallenges.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            AQueryHelper(this).hitApiGetMethod(currentChallengeUrl, 46)
        }

    }
    /**
     * An empty data array shows a gray, unclickable "No challenge" button. Any entries make it
     * green, clickable and labeled with the active_challenge string. The entries themselves are
     * not parsed.
     */
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject?) {
        val data = jsonResponse!!.getJSONArray("data")
        if(data.length() == 0){
            view!!.findViewById<Button>(R.id.bt_active).text = "No challenge"
            view!!.findViewById<Button>(R.id.bt_active).setBackgroundResource(R.drawable.gray_challenge);
            view!!.findViewById<Button>(R.id.bt_active).isClickable = false
        }else {
            view!!.findViewById<Button>(R.id.bt_active).text = getString(R.string.active_challenge)
            view!!.findViewById<Button>(R.id.bt_active).setBackgroundResource(R.drawable.green_challange);
            view!!.findViewById<Button>(R.id.bt_active).isClickable = true
        }
    }
    /**
     * Loads the avatar from the server's profile image folder for the stored user id, using the
     * given file name. It is resized to a square of the chekin_width dimension and center-cropped,
     * with user_ic shown while loading.
     */
    fun setDrawerProfileImage(imageurl: String) {
        var imageurl: String = imageurl
        imageurl =
            "https://app-server.example/webServices/live/profileImages/" + prefstore!!.getString(
                AppConstants.PREF_USER_ID
            ).toString() + "/" + imageurl
        val image_size = resources.getDimension(R.dimen.chekin_width).toInt()
        Picasso.with(context).load(imageurl)
            .placeholder(R.mipmap.user_ic)
            .resize(image_size, image_size)
            .centerCrop().into(view!!.findViewById<CircleImageView>(R.id.circleImageView))
    }
    /**
     * The response (code 96) supplies the start time for the history reads and always ends in
     * buildFitnessClient plus connect.
     */
    private fun hitApiToLastUpdateActivity() {
        val lastUpdateUrl = "https://app-server.example/webServices/live/laravel/public/api/lastUpdateActivity?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
        AQueryHelper(this).hitApiGetMethod(lastUpdateUrl, 96)
    }

    /**
     * Takes data.time as the history start, then builds the client if needed and connects.
     * onConnected continues the flow, so the time is set before the background task reads it.
     */
    private fun parseLastActivityUpadetJson(jsonResponse: JSONObject?) {
        val objData = jsonResponse!!.getJSONObject("data")
        Log.d("DATE : ", objData.getString("time"))
            lastActivityUpdateDateTime = objData.getString("time")
        buildFitnessClient()
        mClient!!.connect()
    }
    /**
     * Empties the three per-day maps at the start of each background fetch.
     */
    private fun clearHashMap(){
        stepsHashMap.clear()
        caloriesHashMap.clear()
        distanceHashMap.clear()
    }

    /**
     * Turns each per-day map into a JSON array of {dateTime, value}. Each dateTime is the map's
     * date plus the time that convertDateTimeToTime derives from lastActivityDateTime. Order
     * follows HashMap iteration, not date order. The arrays are then passed to the save request
     * with the goals.
     */
    private fun putGoogleFitDataInJsonArry(goalCalories:Int, goalSteps:Int, goal_distance:Int){

        val jsonArrSteps = JSONArray()
        val jsonArrGoogleFitCalories = JSONArray()
        val jsonArrGoogleFitDistance = JSONArray()
        // Values stay strings as read from Fit. Only distance is converted to a number below.
        for ((key, value) in stepsHashMap) {
            val priceJsonObjectSteps = JSONObject()
            priceJsonObjectSteps.put("dateTime", key + " "+ baseActivity!!.convertDateTimeToTime(lastActivityDateTime))
            priceJsonObjectSteps.put("value", value)
            jsonArrSteps.put(priceJsonObjectSteps)
        }

        for ((key, value1) in caloriesHashMap) {
            val priceJsonObject = JSONObject()
            priceJsonObject.put("dateTime", key + " "+ baseActivity!!.convertDateTimeToTime(lastActivityDateTime))
            priceJsonObject.put("value", value1)
            jsonArrGoogleFitCalories.put(priceJsonObject)
        }

        for (( key, value2) in distanceHashMap) {
            val priceJsonObject = JSONObject()
            val centsValue: Double = value2.toDouble()
            priceJsonObject.put("dateTime", key + " "+ baseActivity!!.convertDateTimeToTime(lastActivityDateTime))
            // Fit distance is in meters, so multiplying by 0.001 gives kilometers: "2500.0"
            // becomes 2.5.
            priceJsonObject.put("value", centsValue * 0.001)
            jsonArrGoogleFitDistance.put(priceJsonObject)
        }

        Log.d("JsonArray1 Distance",jsonArrGoogleFitDistance.toString())
        Log.d("JsonArray1 Calories",jsonArrGoogleFitCalories.toString())
        Log.d("JsonArray1 Steps",jsonArrSteps.toString())
        hitApiToSaveFitbitDataOnServer(goalCalories, goalSteps, goal_distance, jsonArrSteps, jsonArrGoogleFitCalories, jsonArrGoogleFitDistance)

    }
    /**
     * Posts the goals and the three activity arrays under code 15, with the current time as the
     * update time. A zero calorie goal is sent as 10000 and a zero distance goal as 8, the same
     * defaults that setData and setDistance display. goalSteps is sent unchanged.
     */
    private fun hitApiToSaveFitbitDataOnServer(goalCalories:Int, goalSteps:Int, goalDistance : Int, jsonArrGoogleFitSetps : JSONArray, jsonArrGoogleFitCalories: JSONArray, jsonArrGoogleFitDistance: JSONArray) {
        var goal_calories = goalCalories
        var goal_distance = goalDistance
        if (goal_calories == 0) {
            goal_calories = 10000
        }
        if (goal_distance == 0) {
            goal_distance = 8
        }
        val path = "https://app-server.example/webServices/live/saveFitnessData.php"
        val params: HashMap<String?, Any?> =
            HashMap()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["goalCalories"] = goal_calories
        params["goalMiles"] = goal_distance
        params["goalSteps"] = goalSteps
        // The update time is taken when the request is built, not when the Fit data was read.
        params["lastUpdatedDateTime"] = baseActivity!!.convertTimeInMillisToDateTimeString(System.currentTimeMillis())
        params["activities-steps"] = jsonArrGoogleFitSetps
        params["activities-distance"] = jsonArrGoogleFitDistance
        params["activities-calories"] = jsonArrGoogleFitCalories
        AQueryHelper(this).hitApiPostMethod(path, params, 15)

    }

}

/*
 * Shows the home dashboard for the user's fitness data and challenges, and keeps it filled from
 * the server. Each request goes through AQueryHelper with this fragment as the callback, and the
 * replies come back to onGetApiSuccess or onPostApiSuccess, sorted by result code: 78 for fitness
 * data, 46 for the challenge list, 15 for saved fitness data and 95 for the timezone update. The
 * lifecycle sets the order. onViewCreated binds every view in init, and onStart only then sends
 * requests and attaches listeners. Fitness replies go through
 * parseJsonResponseFromHomeFitnessData, which fills the step, distance, calorie and sync-time
 * views one after another.
 */
package com.welraro.compete2beat.fragment

import android.app.Dialog
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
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
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.CreateChallengeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.welraro.compete2beat.util.CustomTypefaceSpan
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the swipe-refresh listener, as the AQuery result callback and as a permission callback
 * whose two methods do nothing. Most views are nullable fields set in init and then used with !!,
 * so every method that touches them needs init to have run first.
 */
class HomePageFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, AQueryResultInterface, BaseActivity.PermCallback {

    var bt_create_challenge: Button? = null

    /**
     * Holds the loading dialog made by showCustomDialogg. It is null whenever no dialog is
     * showing, because hideCustomDialogg resets it.
     */
    private var dialog: Dialog? = null
    var bt_join_challenge: Button? = null
    private var csb_seekbar_today: CircularDottedSeekBar? = null
    private var fm_frameseekbar: FrameLayout? = null
    var tv_permissions: TextView? = null
    private var sb_seekbar: SeekBar? = null
    private var sb_distance: SeekBar? = null
    private var sb_floor: SeekBar? = null
    private var sb_active_minutes: SeekBar? = null
    private var tv_percentage: TextView? = null
    private var tv_todaycalories: TextView? = null
    private var tv_goal_steps: TextView? = null
    private var tv_steps_count: TextView? = null
    private var tv_steps: TextView? = null
    private var tv_distance_goal: TextView? = null
    private var tv_distance: TextView? = null
    private var tv_distance_count: TextView? = null
    private var tv_floors_goal: TextView? = null
    private var tv_floor_count: TextView? = null
    private var tv_active_minutes_goal: TextView? = null
    private var tv_active_minutes: TextView? = null
    private var tv_floors: TextView? = null
    private var cv_steps: CardView? = null
    private var cv_distance: CardView? = null
    private var cv_floors: CardView? = null
    private var cv_active_minutes: CardView? = null
    private var tv_removed_today: TextView? = null
    private var bt_active: Button? = null
    private var tv_of: TextView? = null
    private var tvBottomText: TextView? = null
    var tv_lastSynctime: TextView? = null
    private var tv_activity_minute_count: TextView? = null
    private var tv_activity_calories_consume: TextView? = null
    var bt_signup: Button? = null
    private var tv_calories: TextView? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var tv_heart_resting: TextView? = null
    private var cv_hearrate: CardView? = null
    private var tv_hear_rate: TextView? = null
    /**
     * Nothing in this class assigns it. hideCustomDialogg only calls connect when it is non-null.
     */
    private var mClient: GoogleApiClient? = null
    private var unit: Int = 0
    /**
     * Set to 0 when a fitness reply reports no success, just before setData(0.0) resets the
     * calorie views.
     */
    private var totalConsumeCalories: Long = 0
    private var burnCalories: Int = 0
    private var goalCalories: Int = 0
    /**
     * setSteps stores the goal here after the zero-goal default is applied, so this can be 5 while
     * the server sent 0.
     */
    private var goalSteps: Int = 0
    private var takenSteps: Int = 0

    /**
     * Holds the text built in onPostApiSuccess for result code 15, in the form "LAST TIME UPDATED:
     * <date> at <time>".
     */
    private var lastSyncTimeIs = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogManager.i(TAG, "onCreate")
    }

    /**
     * Clears any notification and badge for the fitness-data module with an empty extra argument,
     * so they are gone whenever the home page comes back into view.
     */
    private fun clearNotificationAndBadge() {
        baseActivity!!.clearNotification(AppConstants.MODULE_FITNESS_DATA!!, "")
    }

    /**
     * Only inflates the layout here. Views are looked up later in onViewCreated, so anything that
     * needs them has to wait for init.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_fitbit_home, container, false)

        showFooter()
        // Asks the host activity to schedule its background data update each time this view is
        // created.
        baseActivity!!.setBroadCastToUpdateDataInBackground()
        return view
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * init must run here and not in onCreateView, because it calls requireView(), which only
     * returns a view once onCreateView has finished.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    /**
     * Binds every view field, then applies the profile image, title and footer, writes device mode
     * 3 to preferences and sends the timezone update (code 95). Any method that uses a view field
     * with !! depends on this having run.
     */
    fun init(view: View) {
        swipeRefreshLayout = view.findViewById(R.id.swipe_container)
        csb_seekbar_today = view.findViewById(R.id.csb_seekbar_today)
        tv_percentage = view.findViewById(R.id.tv_percentage)
        tv_todaycalories = view.findViewById(R.id.tv_todaycalories)
        tv_removed_today = view.findViewById(R.id.tv_removed_today)
        fm_frameseekbar = view.findViewById(R.id.fm_seekbarframe)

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

        bt_active = view.findViewById(R.id.bt_active)

        tv_of = view.findViewById(R.id.tv_of)
        tvBottomText = view.findViewById(R.id.tvBottomText)
        tv_calories = view.findViewById(R.id.tv_calories)

        tv_lastSynctime = view.findViewById(R.id.tv_lastSynctime)
        // Sets fixed initial text that upDateLastSyncTime, setData or onPostApiSuccess replace
        // once data arrives.
        tv_lastSynctime?.text = "Last Time Updated: 08/25/2020 at 4:42 PM"


        bt_signup = view.findViewById(R.id.bt_signup)
        bt_join_challenge = view.findViewById(R.id.bt_join_challenge)
        bt_create_challenge = view.findViewById(R.id.bt_create_challenge)

        tv_permissions = view.findViewById(R.id.tv_permissions)

        // The stored value is only the file name. setDrawerProfileImage adds the server path and
        // the user id, so the image is only loaded when a name is stored.
        val imageurl = prefstore!!.getString(AppConstants.PREF_USER_IMAGE)
        if (!imageurl.isNullOrEmpty()) {
            setDrawerProfileImage(imageurl)
        }
        setTitle()
        showFooter()
        // Writes device mode 3 after showFooter has already read the preference, so the value
        // written here is what the next showFooter call sees.
        prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 3)

        // Sends the device timezone with code 95. onPostApiSuccess has no branch for 95, so the
        // reply changes nothing on screen.
        hitApiUpdateTimeZone()

    }

    /**
     * Runs each time the fragment becomes visible, so the challenge list (46) and fitness data
     * (78) are fetched again on every return to this screen. Fonts and listeners are applied again
     * as well.
     */
    override fun onStart() {
        super.onStart()
        LogManager.i(TAG, "onstart")
        setFont()

        // Both calls do nothing when there is no network, and the views then keep their earlier
        // values.
        hitApiCheckChallenge()
        hitApiTogetCurrentChallenge()


        setClickListener()
        setRefreshLayout()
        // Makes sure no progress bar on the dashboard can be dragged by the user. The data setters
        // also disable their own bars again.
        setDisableSeekBar()

    }

    /**
     * Calls showHideAddmob on the host activity with true, so the host must be a MainActivity or
     * the cast throws ClassCastException.
     */
    override fun onResume() {
        super.onResume()
        clearNotificationAndBadge()
        (baseActivity as MainActivity).showHideAddmob(true)
    }

    /**
     * Every button opens its screen through MainActivity.replaceFragment with true and no
     * arguments. The profile image opens ProfileFragment.
     */
    private fun setClickListener() {
        bt_active?.setOnClickListener { (baseActivity as MainActivity).replaceFragment(ActiveChallengeFragment(), true, null) }
        bt_join_challenge?.setOnClickListener { (baseActivity as MainActivity).replaceFragment(ManageTeam(), true, null) }
        bt_create_challenge?.setOnClickListener { (baseActivity as MainActivity).replaceFragment(CreateChallengeFragment(), true, null) }
        // Uses requireView(), so this only works while the view exists. That holds here because it
        // is called from onStart.
        requireView().findViewById<CircleImageView>(R.id.circleImageView).setOnClickListener { (baseActivity as MainActivity).replaceFragment(ProfileFragment(), true, null) }


    }

    /**
     * Uses !!, so it throws if init has not bound these bars. The hinted calorie bar is looked up
     * again by id instead of being kept in a field.
     */
    fun setDisableSeekBar() {
        sb_seekbar!!.isEnabled = false
        sb_distance!!.isEnabled = false
        sb_active_minutes!!.isEnabled = false
        requireView().findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)!!.isEnabled = false
    }

    /**
     * Shows a full-screen, non-cancelable loading dialog with a transparent background. An empty
     * message hides the text line.
     */
    private fun showCustomDialogg(_message: String) {
        dialog = Dialog(baseActivity!!)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.loading)
        val message = dialog!!.findViewById(R.id.msg) as TextView
        message.visibility = View.VISIBLE
        message.text = _message
        // Starts as visible and is only hidden when the message is empty, so "" gives a bare
        // spinner layout.
        if (_message.length == 0) {
            message.visibility = View.GONE
        }
        dialog!!.setCancelable(false)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(baseActivity!!, R.color.alpha_transparent)))
        val lp = dialog!!.window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = lp
        dialog!!.show()
        // A timeout guard: after 15000 ms, if this same dialog field still shows a dialog, it
        // reports a network error when offline and then closes the dialog. If hideCustomDialogg
        // already ran, dialog is null and nothing happens.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                LogManager.i(TAG, " showCustomDialogg - run")
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        LogManager.i(TAG, "run dialog")
                        if (!baseActivity!!.isNetworkConnected()) {
                            baseActivity!!.showNetworkError()
                        }
                        hideCustomDialogg()
                    }
                }
            }
        }, 15000)
    }

    /**
     * Closes the loading dialog if one is showing and always clears the field, so it can be called
     * more than once without harm. Before that it reconnects the client, but only when one exists
     * and the active-minutes card is hidden.
     */
    private fun hideCustomDialogg() {
        if (mClient != null) {
            if (cv_active_minutes!!.visibility == View.GONE) {
                mClient!!.connect()
            }
        }
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        // Reset even if the dialog was never shown, so the 15 s runnable in showCustomDialogg sees
        // null and skips its work.
        dialog = null
    }


    /**
     * Links pull-to-refresh to onRefresh in this fragment. It is called from onStart, so
     * swipeRefreshLayout must already be bound.
     */
    private fun setRefreshLayout() {
        swipeRefreshLayout!!.setOnRefreshListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Closes any loading dialog when the fragment stops, so it does not stay on a screen that is
     * no longer shown.
     */
    override fun onStop() {
        super.onStop()
        hideCustomDialogg()
    }

    /**
     * Applies a fixed typeface to each dashboard label and button through the AppController
     * singleton. setData also sets a bold typeface on the percentage text through a span.
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuBoldText(tv_percentage)
        AppController.getInstance()!!.setProximaNovaARegularText(tv_removed_today)
        AppController.getInstance()!!.setUbuntuRegularText(tv_todaycalories)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories)
        AppController.getInstance()!!.setUbuntuLightText(tv_of)

        AppController.getInstance()!!.setProximaNovaARegularText(tv_lastSynctime)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_signup)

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

        AppController.getInstance()!!.setProximaNovaABoldText(bt_active)
        AppController.getInstance()!!.setProximaNovaABoldText(bt_join_challenge)
        AppController.getInstance()!!.setProximaNovaABoldText(bt_create_challenge)

    }

    /**
     * Chooses the highlighted footer icon and footer mode from the stored device preference: 1 and
     * 2 map to their own icons and modes, and any other value, including an unset one, falls back
     * to the home-page icon with mode 3.
     */
    override fun showFooter() {
        super.showFooter()
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home)
            (baseActivity as MainActivity).showFooter(true, 1)
        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_googlefit);
            (baseActivity as MainActivity).showFooter(true, 2)
        } else {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }

    }

    /**
     * A fallback that stops the refresh spinner after 15000 ms even if no reply arrives.
     * onGetApiSuccess stops it sooner when a reply does come.
     */
    private fun hideSwipeIfNoInternet() {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                swipeRefreshLayout!!.isRefreshing = false
            }
        }, 15000)
    }

    /**
     * Fills the distance card in miles. A goal that rounds to 0 is shown as 8, and the same value
     * is used as the bar maximum.
     */
    private fun setDistance(goaldistance: Int, todaydistance: Double) {

        val roundedGoal = roundUP(goaldistance)
        roundUP(todaydistance.toFloat())
        // Example: a goal of 0 gives an 8-mile bar and "8 miles". A goal of 5 is used as returned
        // by roundUP.
        val distancegoal = if (roundedGoal == 0) {
            8
        } else {
            roundedGoal
        }
        cv_distance!!.visibility = View.VISIBLE
        tv_distance_goal!!.text = distancegoal.toString() + " miles"
        // Formats with Locale.US so the decimal separator is a dot that toFloat can parse. For
        // example, 3.456 becomes "3.46" and then 3.46.
        val todaysGoal = String.format(Locale.US, "%.2f", todaydistance)
        tv_distance_count!!.text = todaysGoal.toFloat().toString() + " "
        setDistanceUnit(todaydistance)
        Log.d(TAG, goaldistance.toString() + "  " + todaydistance.toInt().toString())
        sb_distance!!.max = distancegoal
        // The progress is the whole-mile part only, so 3.46 miles shows as 3 on a bar whose
        // maximum is 8.
        sb_distance!!.progress = todaydistance.toInt()
        sb_distance!!.isEnabled = false
    }

    /**
     * Any distance above zero gets the plural label, so 0.0 shows "Mile " and 0.5 shows "Miles ".
     */
    private fun setDistanceUnit(todaydistance: Double) {
        tv_distance!!.text = if (todaydistance > 0) {
            "Miles "
        } else {
            "Mile "
        }
    }

    /**
     * Fills the steps card. A zero goal becomes 5 so the bar has a non-zero maximum, and the final
     * goal and step count are kept in the fields and in the activity's model.
     */
    private fun setSteps(stepsgoal: Float, stepstoday: Float) {
        goalSteps = stepsgoal.toInt()
        takenSteps = stepstoday.toInt()

        // The local stepsgoal shadows the Float parameter from here on. Everything below uses this
        // Int, with 5 in place of a zero goal.
        val stepsgoal = if (stepsgoal == 0f) {
            5
        } else {
            stepsgoal.toInt()
        }
        cv_steps!!.visibility = View.VISIBLE
        sb_seekbar!!.max = stepsgoal
        sb_seekbar!!.progress = stepstoday.toInt()
        tv_goal_steps!!.text = baseActivity!!.changeNumberFormat(stepsgoal) + " Steps"
        tv_steps_count!!.text = baseActivity!!.changeNumberFormat(stepstoday.toLong()) + " "
        // Only counts above 1 use the plural, so 0 and 1 both show "Step".
        if (stepstoday.toInt() > 1) tv_steps!!.text = "Steps" else tv_steps!!.text = "Step"

        sb_seekbar!!.isEnabled = false

        // Copies the goal and step count into the activity's shared model only when that model
        // exists.
        if (baseActivity!!.activityFitbitModel != null) {
            baseActivity!!.activityFitbitModel.total_steps = stepsgoal
            baseActivity!!.activityFitbitModel.steps = stepstoday.toLong()
        }
        goalSteps = stepsgoal
        takenSteps = stepstoday.toInt()
        tvBottomText!!.visibility = View.GONE
    }

    /**
     * Fills the calories-burned card. The bar maximum is the goal and the progress is today's
     * value, so a 0 goal makes any burn show as a full bar.
     */
    fun setActiveMinutes(activeMinutes_goal: Int, active_minutes_summary: Int) {

        cv_active_minutes!!.visibility = View.VISIBLE
        tv_activity_minute_count!!.text = active_minutes_summary.toString() + " "
        setActiveMinutesText(active_minutes_summary)
        tv_active_minutes_goal!!.text = activeMinutes_goal.toString() + " Calories Burned "
        sb_active_minutes!!.max = activeMinutes_goal
        sb_active_minutes!!.progress = active_minutes_summary
        sb_active_minutes!!.isEnabled = false

    }

    private fun setActiveMinutesText(active_minutes_summary: Int) {
        val txt = " Calories Burned "

        tv_active_minutes!!.text = txt
    }

    /**
     * Fills the circular calorie gauge and percentage from today's consumed calories against the
     * stored intake goal (10000 when none is stored), then writes the result into the activity and
     * updates the "consumed" text through setConsumedCalories.
     */
    private fun setData(todaycalories: Double) {
        var daily_intakecalories = prefstore!!.getInt(AppConstants.CALORIES_INTAKE).toDouble()
        setLastSynTime(baseActivity!!.lastSyntime)

        fm_frameseekbar!!.visibility = View.GONE
        // Without a stored intake goal, 10000 calories is used
        daily_intakecalories = if (daily_intakecalories == 0.toDouble()) {
            10000.toDouble()
        } else {
            daily_intakecalories
        }

        // Both values go through roundUP before they become the gauge's integer progress and
        // maximum. The percentage below still uses the unrounded todaycalories.
        val todaycalories_rounded = roundUP(todaycalories.toFloat())
        val daily_intakecalories_rounded = roundUP(daily_intakecalories.toFloat())

        baseActivity!!.caloriesout_today = todaycalories_rounded
        var percentage_try = 0.0

        val daily_intakecalories_new = if (daily_intakecalories == 0.0) {
            prefstore!!.getInt(AppConstants.CALORIES_INTAKE)
        } else {
            daily_intakecalories_rounded
        }

        // Example: 1500 calories against a rounded goal of 2000 gives 1500 / 2000 * 100 = 75.0.
        if (daily_intakecalories_new != 0) {
            percentage_try = todaycalories / daily_intakecalories_new.toDouble() * 100
            tv_percentage!!.visibility = View.VISIBLE
        }
        // Rounds to one decimal place: 33.333 becomes round(333.33) / 10.0, which is 33.3.
        val percentage = Math.round(percentage_try * 10) / 10.0

        csb_seekbar_today!!.max = daily_intakecalories_new
        // Caps the gauge at its maximum, so 2500 consumed against 2000 fills the gauge instead of
        // going past it.
        if (todaycalories_rounded > daily_intakecalories_new) {
            csb_seekbar_today!!.progress = daily_intakecalories_new
        } else {
            csb_seekbar_today!!.progress = todaycalories_rounded
        }

        // A percentage of exactly 0.0 shows as "0%". Any other value uses the Double's text form,
        // for example "75.0%".
        var percentage_string = if (percentage == 0.0) "0%" else ("" + percentage + "%")
        setConsumedCalories(todaycalories_rounded, daily_intakecalories_new)

        unit = 0
        if (daily_intakecalories_new == 0) {
            tv_percentage!!.text = "0%"
            percentage_string = "0%"
        }



        baseActivity!!.calories_burn = todaycalories_rounded
        tv_lastSynctime!!.text = baseActivity!!.lastSyntime


        // Enlarges the whole percentage by 1.2 and sets the bold Ubuntu font from assets through
        // CustomTypefaceSpan over the full text.
        val wordtoSpan = SpannableString(percentage_string)
        wordtoSpan.setSpan(RelativeSizeSpan(1.2f), 0, percentage_string.length, 0)

        val font = Typeface.createFromAsset(baseActivity!!.assets, "UbuntuB.ttf")
        wordtoSpan.setSpan(CustomTypefaceSpan("sans-serif", font), 0, percentage_string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_percentage!!.text = wordtoSpan

        baseActivity!!.caloriesout_today = todaycalories_rounded
        tv_removed_today!!.visibility = View.VISIBLE
    }

    /**
     * Builds the two-line "You've consumed / X of your Y" text from four styled spans, then
     * updates the consumed-calories label and the hinted bar. When it is called twice in a row, as
     * parseJsonResponseFromHomeFitnessData does, the second call decides what is shown.
     */
    private fun setConsumedCalories(caloriesout_today: Int, caloriesout_goal: Int) {
        tv_todaycalories!!.text = ""

        val wordtoSpan = SpannableString("You've consumed")
        // The span ends at 15 because that is the length of "You've consumed".
        wordtoSpan.setSpan(RelativeSizeSpan(1.2f), 0, 15, 0);

        wordtoSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity!!, R.color.coloredittext)), 0, 15, 0)
        val caloriesToday = baseActivity!!.changeNumberFormat(caloriesout_today.toLong())

        val wordtoSpanRed = SpannableString(caloriesToday)
        wordtoSpanRed.setSpan(RelativeSizeSpan(1.2f), 0, caloriesToday.length, 0);

        wordtoSpanRed.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity!!, R.color.colorDarkBlack)), 0, caloriesToday.length, 0)
        val total = " of your  "

        val wordtoSpanGray = SpannableString(total)
        wordtoSpanGray.setSpan(RelativeSizeSpan(1.2f), 0, total.length, 0);

        wordtoSpanGray.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity!!, R.color.coloredittext)), 0, total.length, 0)

        // The goal text is formatted three times through changeNumberFormat. The span ends use
        // those repeated calls, so they match the length of the first call's text.
        val caloriesGoal = SpannableString(baseActivity!!.changeNumberFormat(caloriesout_goal.toLong()))
        caloriesGoal.setSpan(RelativeSizeSpan(1.2f), 0, baseActivity!!.changeNumberFormat(caloriesout_goal.toLong()).length, 0);


        caloriesGoal.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity!!, R.color.colorDarkBlack)), 0, baseActivity!!.changeNumberFormat(caloriesout_goal.toLong()).length, 0)


        tv_todaycalories!!.text = wordtoSpan
        tv_todaycalories!!.append("\n")
        tv_todaycalories!!.append(wordtoSpanRed)
        tv_todaycalories!!.append(wordtoSpanGray)
        tv_todaycalories!!.append(caloriesGoal)

        val wordtoSpanLightGray = SpannableString(" daily caloric goal. * ")
        wordtoSpanLightGray.setSpan(RelativeSizeSpan(1.2f), 0, 23, 0);


        // Shows the raw count without number formatting, for example "1500 Calories Consumed ".
        tv_activity_calories_consume!!.text = caloriesout_today.toString() + " Calories Consumed "

        // The hinted bar uses a fixed maximum of 2000, so values of 2000 or more fill it
        // completely.
        requireView().findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)!!.max = 2000
        requireView().findViewById<SeekBarWithHint>(R.id.sb_active_minutes1)!!.progress =  caloriesout_today

    }

    /**
     * Stores the burned calories in preferences, then builds the "burned ... today" sentence with
     * the number enlarged and colored. A count of 1 or less uses the singular "calorie".
     */
    private fun showCaloriesConsumed(caloriesout_today: Int) {

        baseActivity!!.prefstore!!.setInt(AppConstants.PREF_CALORIES_BURNT, caloriesout_today)
        val allOfHome = if (caloriesout_today > 1) {
            " You have burned " + baseActivity!!.changeNumberFormat(caloriesout_today) + " calories today."
        } else {
            " You have burned " + baseActivity!!.changeNumberFormat(caloriesout_today) + " calorie today."
        }

        val caloriesToday = baseActivity!!.changeNumberFormat(caloriesout_today)
        val wordtoSpan = SpannableString(allOfHome)

        // 17 is the length of " You have burned ", so the span covers exactly the formatted number
        // after it.
        wordtoSpan.setSpan(RelativeSizeSpan(1.2f), 17, 17 + caloriesToday.length, 0);

        wordtoSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity!!, R.color.colorDarkRed)), 17, 17 + caloriesToday.length, 0)

        tv_removed_today!!.text = wordtoSpan
    }


    /**
     * Sets the host toolbar for this page. It hides the add and submit controls and turns the last
     * icon into a white-tinted shortcut to DevicesFragment, so the host must be a MainActivity.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("HOMEPAGE".toUpperCase())
        (baseActivity as MainActivity).iv_last!!.visibility = View.VISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last?.setImageResource(R.drawable.ic_active_fitbit)
        (baseActivity as MainActivity).iv_last?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
        (baseActivity as MainActivity).iv_last?.setOnClickListener { (baseActivity as MainActivity).replaceFragment(DevicesFragment(), true, null) }

    }

    /**
     * A pull only reloads the challenge list (code 46). The spinner is stopped in onGetApiSuccess,
     * or after 15 s when no reply comes.
     */
    override fun onRefresh() {
        hitApiCheckChallenge()
        hideSwipeIfNoInternet()
    }

    /**
     * Stops the refresh spinner and the base loading dialog, then sorts the reply by result code:
     * 78 and any other unknown code are treated as fitness data, and 46 as the challenge list. A
     * missing "success" key throws a JSONException, which is only logged.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        swipeRefreshLayout!!.isRefreshing = false
        hideCustomDialog()

        // Returns early once the fragment is detached, because the parsers below use views and
        // getString, which need an attached fragment.
        if (resultCode == 78) {
            if (!isAdded) return
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponseFromHomeFitnessData(jsonResponse)
                } else {
                    totalConsumeCalories = 0
                    setData(0.0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (resultCode == 46) {
            // A reply without success is handled the same way as an empty list: the button is
            // greyed out and can no longer be clicked.
            if (resultCode == 46) {
                if (isAdded) {
                    try {
                        if (jsonResponse!!.getBoolean("success")) {
                            parseCurrentChallengeListFromJson(jsonResponse)
                        } else {
                            bt_active!!.text = "No challenge"
                            bt_active!!.setBackgroundResource(R.drawable.gray_challenge)
                            bt_active!!.isClickable = false
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

        } else {
            // Other codes are parsed as fitness data without the isAdded check, so a late reply to
            // a detached fragment can reach the view setters.
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponseFromHomeFitnessData(jsonResponse)
                } else {
                    totalConsumeCalories = 0
                    setData(0.0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Reads every value from "data" as text and converts it as needed. getString throws a
     * JSONException for a missing key, which the caller catches. Values passed to toInt must be
     * whole-number text.
     */
    private fun parseJsonResponseFromHomeFitnessData(jsonResponse: JSONObject) {

        val jsonObject = jsonResponse.getJSONObject("data")

        // userId and syncTime are read here, but only syncTime is used, through
        // upDateLastSyncTime.
        val userId = jsonObject.getString(AppConstants.PREF_USER_ID)
        val goalCalories = jsonObject.getString(AppConstants.GOAL_CALORIES)
        val burnCalories = jsonObject.getString(AppConstants.BURN_CALORIES)
        val goalSteps = jsonObject.getString(AppConstants.GOAL_STEPS)
        val takenSteps = jsonObject.getString(AppConstants.TAKEN_STEPS)
        val rCalorieIn_TAKE = jsonObject.getString(AppConstants.R_CalorieIn_TAKE)
        val consumeCalories = jsonObject.getString(AppConstants.Today_Consumed_Cals)
        val syncTime = jsonObject.getString(AppConstants.MODIFIED)
        val goal_miles = jsonObject.getString(AppConstants.GOAL_MILES)
        val taken_miles = jsonObject.getString(AppConstants.TAKEN_MILES)

        upDateLastSyncTime(syncTime)

        // The steps card takes Float values, so decimal step text is accepted here, while the same
        // strings are converted with toLong further down.
        setSteps(goalSteps.toFloat(), takenSteps.toFloat())
        setActiveMinutes(goalCalories.toInt(), burnCalories.toInt())
        // setData shows the consumed total against the stored intake goal. The setConsumedCalories
        // call right after rewrites the same text using the server's intake value.
        setData(consumeCalories.toDouble())
        setConsumedCalories(consumeCalories.toInt(), rCalorieIn_TAKE.toInt())

        // Chooses the stride length by the stored gender: "female" and any value other than "male"
        // use the women's stride.
        if (prefstore!!.getString(AppConstants.SELECTED_GENDERADDACTIVY) == "female") {
            convertKmsToMiles(getDistanceRunWomen(goalSteps.toLong()))
            convertKmsToMiles(getDistanceRunWomen(takenSteps.toLong()))
        } else if (prefstore!!.getString(AppConstants.SELECTED_GENDERADDACTIVY) == "male") {
            convertKmsToMiles(getDistanceRunMen(goalSteps.toLong()))
            convertKmsToMiles(getDistanceRunMen(takenSteps.toLong()))
        } else {
            convertKmsToMiles(getDistanceRunWomen(goalSteps.toLong()))
            convertKmsToMiles(getDistanceRunWomen(takenSteps.toLong()))
        }
        // The distance card uses the server's mile values. The goal needs whole-number text and
        // the distance taken may be a decimal.
        setDistance(goal_miles.toInt(), taken_miles.toDouble())
        setTodaytBurendCalories(burnCalories.toInt())

    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" time into "Last Time Updated: MM/dd/yyyy at h:mm a". For
     * example, a time part of 13:05:00 shows as "1:05 PM". The text is also kept in the activity
     * so setData can show it again.
     */
    private fun upDateLastSyncTime(lastSyncTime: String) {
        var lastSyncTimeIs = "Last Time Updated: ${baseActivity!!.changeDateFormat(lastSyncTime, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy")} at ${baseActivity!!.changeDateFormat(lastSyncTime, "yyyy-MM-dd HH:mm:ss", "h:mm a")}"
        baseActivity!!.lastSyntime = lastSyncTimeIs
        tv_lastSynctime!!.text = lastSyncTimeIs
    }

    /**
     * Multiplies by 0.62137 miles per kilometre, so 7.8 km gives about 4.85 miles.
     */
    fun convertKmsToMiles(kms: Float): Float {
        return (kms * 0.62137).toFloat()
    }

    /**
     * Shows "You  have burned N calories today." with the number enlarged and in dark red. The
     * plural is used even for 1.
     */
    fun setTodaytBurendCalories(calories: Int) {
        tv_removed_today!!.visibility = View.VISIBLE
        val allOfHome = " You  have burned " + baseActivity!!.changeNumberFormat(calories) + " calories today."

        val caloriesToday = baseActivity!!.changeNumberFormat(calories)
        val wordtoSpan = SpannableString(allOfHome)

        // 18 is the length of " You  have burned ", including its double space, so the span covers
        // exactly the formatted number.
        wordtoSpan.setSpan(RelativeSizeSpan(1.2f), 18, 18 + caloriesToday.length, 0);

        wordtoSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(baseActivity!!, R.color.colorDarkRed)), 18, 18 + caloriesToday.length, 0)

        tv_removed_today!!.text = wordtoSpan
    }

    /**
     * Converts metres to miles and rounds to two decimals, so 1609.34 gives 1.0.
     */
    fun getMiles(i: Float): Float {
        return getRoundedValue(i * 0.0006213711922373339f)
    }

    /**
     * Rounds to two decimals by formatting with Locale.US and parsing the result back.
     */
    fun getRoundedValue(value: Float?): Float {
        // Formats with Locale.US so the result always uses a dot that toFloat can parse. A null
        // value formats as "null" and toFloat then throws NumberFormatException.
        return String.format(Locale.US, "%.2f", value).toFloat()
    }

    /**
     * Only code 15, the saved fitness data, changes the screen: it stamps the sync text with the
     * current date and time from the activity and stores it there as well.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        if (resultCode == 15) {
            lastSyncTimeIs = "LAST TIME UPDATED: ${baseActivity!!.getCurrentDate()} at ${baseActivity!!.getCurrentTime()}"
            baseActivity!!.lastSyntime = lastSyncTimeIs
            setLastSynTime(lastSyncTimeIs)
        }
    }

    /**
     * Only updates the label. Callers that want the text kept must also write
     * baseActivity.lastSyntime.
     */
    private fun setLastSynTime(lastSyncTimeIs: String) {
        tv_lastSynctime!!.text = lastSyncTimeIs
    }

    override fun permGranted(resultCode: Int) {

    }

    override fun permDenied(resultCode: Int) {

    }

    /**
     * Posts the user id and the device timezone with result code 95. It runs on every init, with
     * no network check before it.
     */
    private fun hitApiUpdateTimeZone() {
        val params = HashMap<String, Any?>()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["timezone"] = baseActivity!!.getTimeZone()
        AQueryHelper(this@HomePageFragment).hitApiPostMethod("https://app.example/webServices/live/updateTimezone.php?", params, 95)

    }

    /**
     * Posts the user's calorie and step values with result code 15. A 0 calorie goal is sent as
     * 10000, matching the default in setData.
     */
    private fun hitApiToSaveFitbitDataOnServer(goalCalories: Int, burnCalories: Int, goalSteps: Int, takenSteps: Int) {
        var goalCalories = goalCalories
        if (goalCalories == 0) goalCalories = 10000

        val params = HashMap<String, Any?>()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["goalCalories"] = goalCalories
        params["burnCalories"] = burnCalories
        params["goalSteps"] = goalSteps
        params["takenSteps"] = takenSteps
        AQueryHelper(this@HomePageFragment).hitApiPostMethod("https://app.example/webServices/live/saveFitnessData.php", params, 15)
    }

    /**
     * Despite its name, this fetches the home fitness data with result code 78. Nothing is sent
     * when offline, so the cards keep their last values.
     */
    fun hitApiTogetCurrentChallenge() {
        if (baseActivity!!.isNetworkConnected) {
            val url = "https://app.example/webServices/live/getHomePageFitnessData.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            AQueryHelper(this@HomePageFragment).hitApiGetMethod(url, 78)
        }
    }

    /**
     * Fetches the user's challenges with result code 46. Only whether the returned list is empty
     * is used, to switch the active-challenge button.
     */
    fun hitApiCheckChallenge() {
        if (baseActivity!!.isNetworkConnected) {
            val url = "https://app.example/webServices/live/getMyChallenges.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            AQueryHelper(this@HomePageFragment).hitApiGetMethod(url, 46)
        }
    }

    /**
     * An empty "data" array greys out the button and stops it being clicked. One or more entries
     * turns it green and clickable again, so the button follows each refresh.
     */
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject) {
        val dataArraay = jsonResponse.getJSONArray("data")
        if (dataArraay.length() == 0) {
            bt_active!!.text = "No challenge"
            bt_active!!.setBackgroundResource(R.drawable.gray_challenge)
            bt_active!!.isClickable = false
        } else {
            bt_active!!.text = getString(R.string.active_challenge)
            bt_active!!.setBackgroundResource(R.drawable.green_challange)
            bt_active!!.isClickable = true
        }
    }

    /**
     * Builds the image path from the stored user id and the given file name, and loads it into the
     * circular profile view as a centre-cropped square with the user icon as placeholder.
     */
    fun setDrawerProfileImage(imageurl: String) {
        val profileX = resources.getDimension(R.dimen.chekin_width).toInt()
        val imagUrl = "https://app.example/webServices/live/profileImages/" + prefstore!!.getString(AppConstants.PREF_USER_ID) + "/" + imageurl
        // The square size comes from the chekin_width dimension, and requireView() means this must
        // run after the view is created, as it does from init.
        Picasso.with(context).load(imagUrl).placeholder(R.mipmap.user_ic).resize(profileX, profileX).centerCrop().into(requireView().findViewById(R.id.circleImageView) as CircleImageView?)
    }

    /**
     * Uses a 78 cm stride: steps * 78 gives centimetres, and dividing by 100000 gives kilometres,
     * so 10000 steps gives 7.8 km.
     */
    fun getDistanceRunMen(steps: Long): Float {
        return (steps * 78).toFloat() / (100 * 1000)
    }

    /**
     * Uses a 70 cm stride the same way, so 10000 steps gives 7.0 km.
     */
    fun getDistanceRunWomen(steps: Long): Float {
        return (steps * 70).toFloat() / (100 * 1000)
    }
}

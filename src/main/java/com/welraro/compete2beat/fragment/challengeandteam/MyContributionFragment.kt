/*
 * Fills a challenge progress screen for the current user from data held on the host activity and
 * lets the user jump to food journals or activities. onViewCreated runs initUI, which sizes frames
 * from the screen width, styles fonts and ring colors, sets the title and then fills the text and
 * rings from fitnessSingleUserData and the challenge dates. Three CircularSeekBar rings show
 * consumed, burned and net calories, a CircularDottedSeekBar shows net calories as a share of the
 * goal, and a weight section shows loss or gain in the user's chosen unit. Every step looks views
 * up through getView()!!, so none of it can run before the view exists.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.welraro.compete2beat.util.CircularSeekBar

import org.json.JSONObject

/**
 * Reads all its data from baseActivity and prefstore and keeps no fields of its own apart from the
 * click listener.
 */
class MyContributionFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me_challenge_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI is called here rather than in onCreateView because each helper calls getView()!!,
        // which is still null until onCreateView has returned.
        initUI()
    }

    /**
     * setUserData must run after setSeekbarcolors' lookups only in the sense that both need the
     * view; setCaloriesBurnPercentage, called at the end of setUserData, overrides the net ring
     * set there, so that call must stay last.
     */
    private fun initUI() {
        setFont()
        getAndSetScreenSize()
        setSeekbarcolors()
        setTitle()
        setUserData()
        setOnClickListener()
    }

    private fun setOnClickListener() {
        // Both buttons share onClickListener, which branches on the view id.
        getView()!!.findViewById<Button>(R.id.bt_food_journals).setOnClickListener(onClickListener)
        getView()!!.findViewById<Button>(R.id.bt_activities).setOnClickListener(onClickListener)
    }

    private fun setUserData() {
        // With no user data the method returns early, leaving the inflated defaults, but initUI
        // still goes on to attach the click listeners.
        val data = baseActivity!!.fitnessSingleUserData ?: return

        val goalCalroies = data.calorycut
        getView()!!.findViewById<TextView>(R.id.tv_total_challenge)
            .text = getString(R.string.burn_calories_per_day, baseActivity!!.changeNumberFormat(goalCalroies))
        val days =
            getRemainingDaycount(baseActivity!!.challengeStartDate, baseActivity!!.challengeEndDate).toInt()
        // The current date is converted from the display format to the server format before being
        // measured against the challenge end date.
        val currentDate = baseActivity!!.changeDateFormat(
            baseActivity!!.currentDate,
            DateFormatsConstants.APPLICATION_SHOW_FORMAT,
            DateFormatsConstants.SERVER_DATE_FORMAT
        )
        // With days = 30, a remaining count of 30 gives "Day 1 of 30" and 1 gives "Day 30 of 30";
        // 0 or less gives "Challenge Over" and more than 30 keeps "Challenge not started yet".
        val theDay = getRemainingDaycount(currentDate, baseActivity!!.challengeEndDate).toInt()
        var textDay = "Challenge not started yet"
        if (theDay <= days) {
            if (theDay > 0) {
                val dayCount = days - theDay + 1
                textDay = "Day $dayCount of $days"
            } else {
                textDay = "Challenge Over"
            }
        }
        getView()!!.findViewById<TextView>(R.id.tv_day)
            .text = textDay

        val totalGoalCalroies = baseActivity!!.challengGoalCalories * AppConstants.CALORIES_COUNT
        // The intake goal is the per-day intake times the challenge length, so the consumed ring
        // is measured against the whole challenge.
        val calroriesGoalCalroies = data.getrCalorieIntake() * days

        val consumeCalroies = data.consumeCalroies
        getView()!!.findViewById<TextView>(R.id.tv_today_calories)
            .text = "${baseActivity!!.changeNumberFormat(consumeCalroies)}"
        // max is set before progress so the progress is placed against the new maximum.
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_today).max = calroriesGoalCalroies
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_today)
            .progress = consumeCalroies
        getView()!!.findViewById<TextView>(R.id.tv_today_text)
            .text = "${baseActivity!!.changeNumberFormat(calroriesGoalCalroies)} KCal"
        // The text keeps the real figure while the ring is clamped to its maximum: consuming 2500
        // against a goal of 2000 shows 2500 but fills the ring at 2000.
        if (consumeCalroies > calroriesGoalCalroies) {
            getView()!!.findViewById<CircularSeekBar>(R.id.sb_today)
                .progress = calroriesGoalCalroies
        }

        // The burn target covers both the overall goal and what was eaten: a goal of 3000 and 1200
        // consumed give a target of 4200.
        val burnGoalCalroies = totalGoalCalroies + consumeCalroies
        val burnCalroies = data.burnCalories
        getView()!!.findViewById<TextView>(R.id.tv_today_calories_burn)
            .text = "${baseActivity!!.changeNumberFormat(burnCalroies)}"
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_burned).max = burnGoalCalroies
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_burned)
            .progress = burnCalroies
        getView()!!.findViewById<TextView>(R.id.tv_today_text_burn)
            .text = "${baseActivity!!.changeNumberFormat(burnGoalCalroies)} KCal"
        if (burnCalroies > burnGoalCalroies) {
            getView()!!.findViewById<CircularSeekBar>(R.id.sb_burned)
                .progress = burnGoalCalroies
        }

        val remainGoalCalroies = totalGoalCalroies
        // Net calories are burned minus consumed and go negative when more is eaten than burned;
        // setCaloriesBurnPercentage then zeroes the rings.
        val remainCalroies = burnCalroies - consumeCalroies
        getView()!!.findViewById<TextView>(R.id.tv_today_calories_remain)
            .text = "${baseActivity!!.changeNumberFormat(remainCalroies)}"
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_remained).max = remainGoalCalroies
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_remained)
            .progress = remainCalroies
        getView()!!.findViewById<TextView>(R.id.tv_today_text_remain)
            .text = "${baseActivity!!.changeNumberFormat(remainGoalCalroies.toLong())} KCal"
        // Same clamp as the other rings: the net ring never passes the overall goal.
        if (remainCalroies > remainGoalCalroies) {
            getView()!!.findViewById<CircularSeekBar>(R.id.sb_remained)
                .progress = remainGoalCalroies
        }
        getView()!!.findViewById<TextView>(R.id.tv_goal)
            .text = "${baseActivity!!.changeNumberFormat(remainCalroies)} of ${baseActivity!!.changeNumberFormat(
                remainGoalCalroies.toLong()
            )} KCal"

        // Runs after sb_remained has been filled so its zeroing of that ring, when consumption
        // exceeds burn, is the value that stays.
        setCaloriesBurnPercentage(remainCalroies, totalGoalCalroies, consumeCalroies, burnCalroies)

        /**Weight*/
        if (data.goalWeight > 0) {
            var weightLossAndGain = roundUP(data.weightlose.toInt())
            // Loss as a share of goal: weightlose 5 of goalWeight 20 gives 25 before roundUP.
            val weightLossAndGainPercentage = roundUP((data.weightlose / data.goalWeight * 100).toInt())
            var textWeightPercentage: String? = null

            var textWeightCounts: String? = null

            // Unit 1 passes the values through convertLBStoKG, so weightlose and goalWeight are
            // read as pounds; a unit other than 1 or 2 leaves both texts null, and the views are
            // still shown.
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                if (data.weightlose >= 0) {
                    textWeightPercentage = "$weightLossAndGainPercentage% weight loss"
                } else {
                    // A negative weightlose is a gain: the converted value is negated to print it
                    // as positive, and the count is reset to 0 so the bracket reads "( 0 kilograms
                    // of goal )".
                    textWeightPercentage = (convertLBStoKG(
                        weightLossAndGain.toString().trim().toDouble(),
                        2
                    ) * -1).toString() + " kilograms weight gained"
                    weightLossAndGain = 0
                }
                textWeightCounts = " ( " + convertLBStoKG(
                    weightLossAndGain.toString().trim().toDouble(),
                    2
                ) + " kilograms of " + convertLBStoKG(
                    roundUP(data.goalWeight.toInt()).toString().trim().toDouble(), 2
                ) + " )"
            } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
                if (data.weightlose >= 0) {
                    textWeightPercentage = "$weightLossAndGainPercentage% weight loss"
                } else {
                    // Same gain handling in pounds, with no conversion.
                    textWeightPercentage = (weightLossAndGain * -1).toString() + " pounds weight gained"
                    weightLossAndGain = 0
                }
                textWeightCounts = " ( " + weightLossAndGain.toString().trim() + " pounds of " + roundUP(data.goalWeight.toInt()).toString().trim() + " )"
            }

            getView()!!.findViewById<TextView>(R.id.tv_weight_counts).text = textWeightCounts

            getView()!!.findViewById<TextView>(R.id.tv_weight_percentage).text = textWeightPercentage

            getView()!!.findViewById<TextView>(R.id.tv_weight_percentage).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_weight_counts).visibility = View.VISIBLE
        } else {
            // Without a positive goal weight, both weight lines end up GONE.
            getView()!!.findViewById<TextView>(R.id.tv_weight_percentage).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.tv_weight_counts).visibility = View.GONE
            getView()!!.findViewById<TextView>(R.id.tv_weight_percentage).visibility = View.GONE
            AppController.instance!!.setUbuntuRegularItalicText(getView()!!.findViewById<TextView>(R.id.tv_weight_percentage))
        }
    }

    private fun setCaloriesBurnPercentage(
        remainCalories: Int,
        goalCalories: Int,
        consumeCalroies: Int,
        burnCalroies: Int
    ) {
        // Rounds the percentage to one decimal: 1234 remaining of 5000 gives 24.68, times 10 is
        // 246.8, rounds to 247, divided by 10 is 24.7. With a goal of 0 and 0 remaining the
        // division gives NaN, which Math.round turns into 0.
        val percent =
            Math.round((remainCalories.toDouble() / goalCalories.toDouble()) * 100 * 10).toDouble() / 10
        // Zero and negative percentages both print as "0%".
        val value = if (percent != 0.0 && percent >= 0) "" + percent + "%" else "0%"
        getView()!!.findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today)
            .max = goalCalories
        getView()!!.findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today)
            .progress = remainCalories
        getView()!!.findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today)
            .setTouchEnabled(false)

        // When consumption exceeds burn, the net and dotted rings are reset to 0 and the text to
        // "0%", overriding the progress set by setUserData.
        getView()!!.findViewById<TextView>(R.id.tv_percentage).text =
            if (consumeCalroies > burnCalroies) {
                getView()!!.findViewById<CircularSeekBar>(R.id.sb_remained).progress = 0
                getView()!!.findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today).progress = 0
                "0%"
            } else {
                value
            }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        super.onGetApiSuccess(resultCode, jsonResponse)
    }


    /**
     * Both buttons open a new FoodJournalsActivitesContainer with the same arguments; the
     * activities button first sets activitiesclicked on the activity, and the food journals branch
     * leaves that flag unchanged.
     */
    var onClickListener: View.OnClickListener = View.OnClickListener {
        when (it.id) {
            R.id.bt_food_journals -> {
                (baseActivity!! as MainActivity).replaceFragment(FoodJournalsActivitesContainer(), true, null)
            }
            R.id.bt_activities -> {
                baseActivity!!.activitiesclicked = true
                (baseActivity!! as MainActivity).replaceFragment(FoodJournalsActivitesContainer(), true, null)
            }

        }
    }

    private fun setTitle() {
        (baseActivity!! as MainActivity).setTitle("My Contribution")
    }

    /**
     * Each ring gets a light track and a dark progress color, and touch is disabled so the rings
     * only display values.
     */
    private fun setSeekbarcolors() {
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_today)
            .circleColor = ContextCompat.getColor(baseActivity!!, R.color.colorLightkGreen)
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_today)
            .circleProgressColor = ContextCompat.getColor(baseActivity!!, R.color.colorDarkGreen)
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_today)
            .setTouchEnabled(false)

        getView()!!.findViewById<CircularSeekBar>(R.id.sb_burned)
            .circleColor = ContextCompat.getColor(baseActivity!!, R.color.colorLightSkyBlue)
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_burned)
            .circleProgressColor = ContextCompat.getColor(baseActivity!!, R.color.colorDarkSkyBlue)
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_burned)
            .setTouchEnabled(false)

        getView()!!.findViewById<CircularSeekBar>(R.id.sb_remained)
            .circleColor = ContextCompat.getColor(baseActivity!!, R.color.color_seekbar_red_light)
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_remained)
            .circleProgressColor = ContextCompat.getColor(baseActivity!!, R.color.color_seekbar_red_dark)
        getView()!!.findViewById<CircularSeekBar>(R.id.sb_remained)
            .setTouchEnabled(false)

        // The dotted ring is also made non-touchable in setCaloriesBurnPercentage, so it stays
        // display-only on either path.
        getView()!!.findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today)
            .setTouchEnabled(false)
    }

    /**
     * Fonts go through the AppController singleton, so AppController.instance must already be set
     * when the view is created.
     */
    private fun setFont() {
        AppController.instance!!.setUbuntuLightItalicText(getView()!!.findViewById<TextView>(R.id.tv_total_challenge))
        AppController.instance!!.setUbuntuLightItalicText(getView()!!.findViewById<TextView>(R.id.tv_day))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_percentage))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_goal))

        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_today_calories))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_today_text))

        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_today_calories_burn))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_today_text_burn))

        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_today_calories_remain))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_today_text_remain))


        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_consume_calories_title))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_burn_calories_title))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_net_calories_title))

        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_weight_counts))
        AppController.instance!!.setUbuntuRegularText(getView()!!.findViewById<TextView>(R.id.tv_weight_percentage))
    }

    /**
     * Sizes the frames from the display width. Each of the three small frames gets a third of the
     * width and is made square by copying the width into the height: 1080 pixels gives 360 by 360.
     */
    private fun getAndSetScreenSize() {
        val display = (baseActivity!!.windowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val fmWidth = width / 3
        getView()!!.findViewById<FrameLayout>(R.id.fm_frame1).layoutParams.width = fmWidth
        getView()!!.findViewById<FrameLayout>(R.id.fm_frame1).layoutParams.height =
            getView()!!.findViewById<FrameLayout>(R.id.fm_frame1).layoutParams.width

        getView()!!.findViewById<FrameLayout>(R.id.fm_frame2).layoutParams.width = fmWidth
        getView()!!.findViewById<FrameLayout>(R.id.fm_frame2).layoutParams.height =
            getView()!!.findViewById<FrameLayout>(R.id.fm_frame2).layoutParams.width

        getView()!!.findViewById<FrameLayout>(R.id.fm_frame3).layoutParams.width = fmWidth
        getView()!!.findViewById<FrameLayout>(R.id.fm_frame3).layoutParams.height =
            getView()!!.findViewById<FrameLayout>(R.id.fm_frame3).layoutParams.width


        // The larger frame takes the width divided by 2.2, truncated: 1080 gives 490 by 490.
        val fmSeekbarWidth = (width / 2.2).toInt()
        getView()!!.findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.width = fmSeekbarWidth
        getView()!!.findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.height =
            getView()!!.findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.width
    }
}

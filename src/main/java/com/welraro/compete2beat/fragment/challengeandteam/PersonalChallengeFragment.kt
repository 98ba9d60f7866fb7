/*
 * Shows one personal calorie challenge. Once the view exists it styles and sizes its widgets,
 * shows a loading dialog and requests the challenge details, tagging the request with code 51.
 * onGetApiSuccess receives the reply, hides the dialog and, on success, parses it into the
 * fragment's fields. parseJsonDataOfPersonalChallenge then calls setData, which fills the weight,
 * day and today's calorie views, and setData ends with setPercentageOfBurnCalories for
 * whole-challenge progress. The fields are state shared between parsing and display, so parsing
 * must finish before setData runs.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.util.LogManager

import kotlinx.android.synthetic.main.fragment_personal_challenge.*

import org.json.JSONException
import org.json.JSONObject

class PersonalChallengeFragment : BaseFragment() {

    /**
     * burnCalories and consumeCalories are sums over every fitnessData entry. The today fields and
     * rCalorieIntake come from the single entry dated today and stay at their previous values, 0
     * at first, if no entry matches.
     */
    private var burnCalories: Int = 0
    private var consumeCalories: Int = 0
    private var todayConsumeCalories: Int = 0
    private var todayBurnCalories: Int = 0
    /**
     * Start weight minus end weight, so a positive value means weight lost. setData sets it to 0
     * when it is negative, after the gained amount has been shown.
     */
    private var weight: Float = 0.toFloat()
    /**
     * Raw goalCalories from the response. goalCalories below holds the same value multiplied by
     * AppConstants.CALORIES_COUNT, and the two are used in different formulas.
     */
    private var challengeGoal: Float = 0.toFloat()
    private var challengeName = ""
    private var startDate = ""
    private var endDate = ""
    private var goalCalories: Int = 0
    private var rCalorieIntake: Int = 0

    /********************************************************
     * INITIALIZATION METHODS
     */

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_personal_challenge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view references used by initUI only resolve after the layout has been
        // inflated, so setup runs here and not in onCreateView.
        initUI()
    }

    /**
     * Method used to initialize views, fonts and other initialization stuff
     */
    private fun initUI() {

        setFont()/** set font to the displayed elements **/
        getAndSetScreenSize()/** set the component's size accordingly with the screen size **/
        setSeekbarcolors()
        setTitle()
        // The dialog shown here is hidden either in the offline branch of
        // hitApiToGetChallengeDetails or in onGetApiSuccess.
        showCustomDialog(getString(R.string.loading))
        hitApiToGetChallengeDetails()

    }

    private fun hitApiToGetChallengeDetails() {

        // Offline, no request is sent, so the dialog is hidden here; otherwise it would stay on
        // screen.
        if (baseActivity!!.isNetworkConnected) {
            val url =
                    "https://api.example/webServices/live/getChallengeDetails.php?challengeId=" + baseActivity!!.selectedChallengeId + "&type=0&myUserId=" + prefstore!!.getString(
                            AppConstants.PREF_USER_ID
                    )
            LogManager.i(tAG, "hitApiToGetChallengeDetails - $url")
            // Request code 51 is the value onGetApiSuccess matches to route this reply.
            AQueryHelper(this).hitApiGetMethod(url, 51)

        } else {
            hideCustomDialog()
            baseActivity!!.showNetworkError()
        }
    }

    /**
     * Method used to set page title
     */
    private fun setTitle() {
        (baseActivity!! as MainActivity).setTitle(getString(R.string.personal_challenge))
    }


    /**
     * Method used to set seekbar colors and disable touch on them
     */
    private fun setSeekbarcolors() {
        with(sb_today) {
            setCircleColor(ContextCompat.getColor(baseActivity!!, R.color.colorLightkGreen))
            setCircleProgressColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkGreen))
            // With touch off, the rings only display progress that setData sets.
            setTouchEnabled(false)
        }

        with(sb_burned) {
            setCircleColor(ContextCompat.getColor(baseActivity!!, R.color.colorLightSkyBlue))
            setCircleProgressColor(
                    ContextCompat.getColor(
                            baseActivity!!, R.color.colorDarkSkyBlue
                    )
            )
            setTouchEnabled(false)
        }

        with(sb_remained) {
            setCircleColor(ContextCompat.getColor(baseActivity!!, R.color.color_seekbar_red_light))
            setCircleProgressColor(
                    ContextCompat.getColor(
                            baseActivity!!, R.color.color_seekbar_red_dark
                    )
            )
            setTouchEnabled(false)
        }
        // This ring keeps its layout colors; only touch is turned off.
        with(csb_seekbar_today) {
            setTouchEnabled(false)
        }

    }


    /**
     * Method used to set custom fonts to the displayed text views
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_total_challenge)
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_day)
        AppController.getInstance()!!.setUbuntuRegularText(tv_percentage)
        AppController.getInstance()!!.setUbuntuRegularText(tv_goal)
        AppController.getInstance()!!.setUbuntuRegularText(tv_today_calories)
        AppController.getInstance()!!.setUbuntuRegularText(tv_today_text)
        AppController.getInstance()!!.setUbuntuRegularText(tv_today_calories_burn)
        AppController.getInstance()!!.setUbuntuRegularText(tv_today_text_burn)
        AppController.getInstance()!!.setUbuntuRegularText(tv_today_calories_remain)
        AppController.getInstance()!!.setUbuntuRegularText(tv_today_text_remain)
        AppController.getInstance()!!.setUbuntuRegularText(tv_consume_calories_title)
        AppController.getInstance()!!.setUbuntuRegularText(tv_burn_calories_title)
        AppController.getInstance()!!.setUbuntuRegularText(tv_net_calories_title)
        AppController.getInstance()!!.setUbuntuRegularText(tv_weight_counts)
        AppController.getInstance()!!.setUbuntuRegularText(tv_weight_percentage)
    }

    /**
     * Method used to set the component size to the current screen size
     */
    private fun getAndSetScreenSize() {
        val dispalyWidth: Int
        val innerWidth: Int

        val display = baseActivity!!.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        dispalyWidth = size.x

        // Each of the three small frames gets a third of the display width, e.g. 1080 px wide
        // gives 360 px frames.
        innerWidth = dispalyWidth / 3

        fm_frame1.layoutParams.width = innerWidth
        // Height copies width so each frame stays square.
        fm_frame1.layoutParams.height = fm_frame1.layoutParams.width

        fm_frame2.layoutParams.width = innerWidth
        fm_frame2.layoutParams.height = fm_frame2.layoutParams.width

        fm_frame3.layoutParams.width = innerWidth
        fm_frame3.layoutParams.height = fm_frame3.layoutParams.width

        // On a 1080 px display this is 1080 / 1.95 = 553.8, truncated to 553 px square.
        fm_frameseekbar.layoutParams.width = (dispalyWidth / 1.95).toInt()
        fm_frameseekbar.layoutParams.height = fm_frameseekbar.layoutParams.width

    }

    /********************************************************
     * API RESPONSE HANLDLER
     */
    override fun onGetApiSuccess(resultCode: Int, obj: JSONObject?) {
        super.onGetApiSuccess(resultCode, obj)

        hideCustomDialog()
        // Only code 51 is handled; other codes get nothing beyond the base class call.
        when (resultCode) {
            51 -> {
                try {
                    // A missing or mistyped key here or during parsing throws JSONException, which
                    // is only printed. In that case views filled before the failing key keep their
                    // new values.
                    if (obj!!.getBoolean("success")) {
                        // The container becomes visible before parsing, so it is shown even if
                        // parsing fails partway.
                        rl_completeview.visibility = View.VISIBLE
                        parseJsonDataOfPersonalChallenge(obj)
                    } else {
                        showToast(obj.getString("error"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun parseJsonDataOfPersonalChallenge(obj: JSONObject) {
        val objData = obj.getJSONObject("data")
        challengeName = objData.getString("competitionName")
        // E.g. a goalCalories of 10 is stored as 10 × CALORIES_COUNT. The daily goal and overall
        // percentage are both based on this scaled value.
        goalCalories = objData.getInt("goalCalories") * AppConstants.CALORIES_COUNT
        startDate = objData.getString("startDate")
        endDate = objData.getString("endDate")

        // Resetting the sums keeps a second response from adding onto the first.
        burnCalories = 0
        consumeCalories = 0
        challengeGoal = objData.getInt("goalCalories").toFloat()
        val fitnessArray = objData.getJSONArray("fitnessData")
        for (i in 0 until fitnessArray.length()) {
            val objFitness = fitnessArray.getJSONObject(i)
            burnCalories += objFitness.getInt("burnCalories")
            consumeCalories += objFitness.getInt("todayConsumedCals")
            // Entries with an empty date are skipped. Only an entry whose date equals today's
            // date, converted from the application's format to the server's, sets the today
            // fields. If several entries match, the last one wins.
            if (objFitness.getString("date") != null && objFitness.getString(
                            "date"
                    ).length != 0
            ) {
                if (objFitness.getString("date") == baseActivity!!.changeDateFormat(
                                baseActivity!!.currentDate,
                                DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                                DateFormatsConstants.SERVER_DATE_FORMAT
                        )
                ) {
                    rCalorieIntake = objFitness.getInt("rCalorieIntake")
                    todayConsumeCalories =
                            objFitness.getInt("todayConsumedCals")
                    todayBurnCalories = objFitness.getInt("burnCalories")
                }
            }
        }
        // E.g. start 180, end 175 gives 5 (a loss). End 182 gives -2 (a gain).
        weight = (objData.getDouble("startWeight") - objData.getDouble(
                "endWeight"
        )).toFloat()
        setData()
    }

    private fun setData() {

        // Weight text is shown only for a positive goal, which also keeps the percentage from
        // dividing by zero.
        if (challengeGoal > 0) {

            // E.g. weight 5 and goal 20 give 5 / 20 × 100 = 25 before roundUP. toInt truncates
            // toward zero.
            val weightPercentage: Int =
                    roundUP((weight / challengeGoal * 100).toInt())

            var desWeight = ""
            var desCounts = ""

            // Unit 1 shows kilograms through convertLBStoKG and unit 2 shows pounds. With any
            // other value the texts are not set here but are still made visible below.
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                if (weight >= 0) {
                    desWeight = weightPercentage.toString() + getString(R.string.percent_weight_loss)
                } else {
                    // A negative weight is a gain, so the converted amount is multiplied by -1 to
                    // show a positive number. Weight is then zeroed so the counts read 0 of the
                    // goal.
                    desWeight = (convertLBStoKG(
                            roundUP(weight.toInt()).toString().trim { it <= ' ' }.toDouble(), 2
                    ) * -1).toString() + " kilograms weight gained"
                    weight = 0f
                }
                // Each value goes through roundUP on its integer part, then becomes a string, is
                // trimmed and is turned back into a Double before conversion.
                desCounts = " ( " + convertLBStoKG(
                        roundUP(weight.toInt()).toString().trim { it <= ' ' }.toDouble(), 2
                ) + " kilograms of " + convertLBStoKG(
                        roundUP(challengeGoal.toInt()).toString().trim { it <= ' ' }.toDouble(), 2
                ) + " )"

                tv_weight_percentage.text = desWeight
                tv_weight_counts.text = desCounts

            } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {

                if (weight >= 0) {
                    desWeight = weightPercentage.toString() + getString(R.string.percent_weight_loss)
                } else {
                    // Same gain handling as the kilogram branch, without conversion: e.g. weight
                    // -3 shows "3 pounds weight gained".
                    desWeight = (roundUP(weight.toInt()) * -1).toString() + " pounds weight gained"
                    weight = 0f
                }
                desCounts = " ( " + roundUP(weight.toInt()).toString() + " pounds of " + roundUP(
                        challengeGoal.toInt()
                ).toString() + " )"

                tv_weight_percentage.text = desWeight
                tv_weight_counts.text = desCounts
            }
            tv_weight_percentage.visibility = View.VISIBLE
            tv_weight_counts.visibility = View.VISIBLE
        } else {
            // With no positive goal, both weight texts end up hidden.
            tv_weight_percentage.visibility = View.VISIBLE
            tv_weight_counts.visibility = View.GONE

            tv_weight_percentage.visibility = View.GONE
            AppController.getInstance()!!
                    .setUbuntuRegularItalicText(tv_weight_percentage)
        }

        tv_total_challenge.text = challengeName

        /**Set Day, Challenge Text View**/
        val totalDaysCount = getRemainingDaycount(startDate, endDate)
        // totalDaysCount spans start to end. challengeDayCount spans today, in server format, to
        // end. Both come from getRemainingDaycount.
        val challengeDayCount = getRemainingDaycount(
                baseActivity!!.changeDateFormat(
                        baseActivity!!.currentDate,
                        DateFormatsConstants.APPLICATION_SHOW_FORMAT,
                        DateFormatsConstants.SERVER_DATE_FORMAT
                ), endDate
        )

        //set Day count text
        val totalDays = totalDaysCount.toInt()
        val remainDays = challengeDayCount.toInt()
        val numberOfDays: String
        // E.g. 30 total days with 28 remaining gives "Day 3 of 30".
        val currentDayCount = totalDays - remainDays + 1
        // More days remaining than the whole challenge has means today is before the start. Zero
        // or fewer remaining means the end has passed.
        if (remainDays > totalDays) {
            numberOfDays = getString(R.string.challenge_not_started)
        } else if (remainDays > 0) {
            numberOfDays = "Day $currentDayCount of $totalDays"
        } else {
            numberOfDays = getString(R.string.challenge_over)
        }
        tv_day.text = numberOfDays


        //calories
        val dayGoalCalories = goalCalories / totalDays /*Calculating 1 day goal*/
        // The daily goal used here uses integer division: goalCalories 15000 over 30 days is 500.
        // With 400 burned and 1800 eaten, net is -1400, the burn target is 1800 + 500 = 2300, and
        // remaining is 2300 - (-1400) = 3700.
        val netCalories = todayBurnCalories - todayConsumeCalories
        val maxBurnCalories = todayConsumeCalories + dayGoalCalories
        val recommendedIntake = rCalorieIntake
        val remainingCalories = maxBurnCalories - netCalories

        //Today food intake text
        val intakeText = baseActivity!!.changeNumberFormat(todayConsumeCalories) + ""
        tv_today_calories.text = intakeText

        with(sb_today) {
            // The intake ring measures today's consumption against the recommended intake from
            // today's entry, or against 0 if no entry matched.
            max = recommendedIntake
            progress = todayConsumeCalories
        }

        val tvTodayText = "${(baseActivity!!.changeNumberFormat(recommendedIntake))} KCal"
        tv_today_text.text = tvTodayText

        //Burn calories text

        val tvBurnCalories = baseActivity!!.changeNumberFormat(netCalories) + ""
        tv_today_calories_burn.text = tvBurnCalories
        val tvBurnText = baseActivity!!.changeNumberFormat(maxBurnCalories) + " KCal"
        tv_today_text_burn.text = tvBurnText

        // With the example above, net -1400 is shown as 0 of 2300.
        with(sb_burned) {
            max = maxBurnCalories
            progress = netCalories

            /**Clamp progress to the range 0..maxBurnCalories**/
            if (netCalories > maxBurnCalories)
                progress = maxBurnCalories
            else if (netCalories < 0)
                progress = 0
        }

        //Remaining calories text
        with(sb_remained) {
            // This ring shares the burn target as its max, and remaining is set without clamping,
            // e.g. 3700 against 2300.
            max = maxBurnCalories
            progress = remainingCalories
        }

        val tvRemainCalories = baseActivity!!.changeNumberFormat(remainingCalories) + ""
        tv_today_calories_remain.text = tvRemainCalories
        val tvRemainText = "$maxBurnCalories KCal"
        tv_today_text_remain.text = tvRemainText

        // Overall progress is total burned minus total eaten across all days, measured against the
        // whole scaled goal.
        setPercentageOfBurnCalories(burnCalories - consumeCalories, goalCalories)
    }

    private fun setPercentageOfBurnCalories(
            netBurnCalories: Int, totalGoalCalories: Int
    ) {
        var burnCaloriePercentageFinal = 0.0
        // The result is rounded to one decimal: net 1234 of 15000 is 8.2266 %. Times 10 that is
        // 82.27, which rounds to 82 and gives 8.2.
        burnCaloriePercentageFinal =
                Math.round((netBurnCalories.toDouble() / totalGoalCalories.toDouble() * 100.0 * 10.0)).toDouble() / 10.0
        var msgBurnCaloriePercentage = "0%"
        // Exactly zero is shown as "0%" rather than "0.0%".
        msgBurnCaloriePercentage =
                if (burnCaloriePercentageFinal == 0.0) "0%" else burnCaloriePercentageFinal.toString() + "%"

        // The ring gets the raw net as its progress; the checks below can reset it to 0.
        csb_seekbar_today.max = totalGoalCalories
        csb_seekbar_today.progress = netBurnCalories

        tv_goal.text =
                baseActivity!!.changeNumberFormat(netBurnCalories) + " of " + baseActivity!!.changeNumberFormat(
                        totalGoalCalories
                ) + " KCal"

        // When more was eaten than burned overall, the net is negative. The main ring is zeroed
        // and sb_remained is forced full (100 of 100), replacing the values setData gave it.
        if (consumeCalories > burnCalories) {
            tv_percentage.text = "0%"
            csb_seekbar_today.progress = 0

            sb_remained.max = 100
            sb_remained.progress = 100
        }

        // A negative percentage is shown as "0%" with zero progress, so the text never displays a
        // negative value.
        if (burnCaloriePercentageFinal < 0) {
            msgBurnCaloriePercentage = "0%"
            csb_seekbar_today.progress = 0
        }
        tv_percentage.text = msgBurnCaloriePercentage
    }


}

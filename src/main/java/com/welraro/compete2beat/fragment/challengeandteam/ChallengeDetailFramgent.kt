/*
 * Shows one team's progress in a calorie challenge. When the view is created, it sizes five member
 * slots and a circular dial to the screen and requests the team's members from the server. When
 * onGetApiSuccess receives the matching result code, it parses the JSON into FitnessTeamModel
 * objects and fills the screen. parseTeamDetailsFromJson sets the shared fields (dates, goal, net
 * burned total), and then setTeamAndChallengeInfor, setCircularSeekbarData and getAndSetCaloryCut
 * read them in that order, so totalgoalCalories is already scaled by member count when the dial
 * and deficit text are built. The logged-in user is kept at list index 0, which ties the first
 * slot and click position 1 to that user; tapping a slot stores the chosen member on the host
 * activity and opens either the user's own contribution screen or another member's journals.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.FacebookSdk
import com.makeramen.roundedimageview.RoundedImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.welraro.compete2beat.util.LogManager
import com.welraro.compete2beat.util.ProgressBarAnimation
import com.welraro.compete2beat.util.VerticalTextView
import com.squareup.picasso.Picasso

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements AQueryResultInterface so AQueryHelper(this) can deliver responses back here; only the
 * GET callback does any work.
 */
class ChallengeDetailFramgent: BaseFragment(), AQueryResultInterface {
    /**
     * Replaced with a fresh list on each successful parse. It holds the logged-in user first and
     * the other members in server order, and the click handler reads it by index, with slot n
     * mapping to index n - 1.
     */
    var fitnessTeamModelArrayList = ArrayList<FitnessTeamModel>()
   /**
    * Side length in pixels used for the Picasso resize of every profile image; getAndSetScreenSize
    * sets it, and initUI runs that before the request whose response loads the images.
    */
   private var imageSize: Int = 0
   /**
    * Team net total: the sum over all members of burned minus consumed calories, so it can be
    * negative. It is reset to 0 at the start of each parse.
    */
   private var totalburnCalories: Long = 0
   /**
    * Server-format challenge dates. They are lateinit, so setTeamAndChallengeInfor and
    * getAndSetCaloryCut may only run after parseTeamDetailsFromJson assigns them, which the call
    * chain ensures.
    */
   private lateinit var startDate: String
   private lateinit var endDate: String
   /**
    * The per-member goal value times the member count; for example, goal 10 with 3 members gives
    * 30. The header shows it as the team target, converted with convertLBStoKG when weight unit 1
    * is selected.
    */
   private var loosePound: Long = 0
   private var teamName: String = ""
   private var competitionName: String = ""
   /**
    * Scaled twice: the parse sets it to the raw goal times AppConstants.CALORIES_COUNT, then
    * setTeamAndChallengeInfor multiplies it by the member count. A goal of 10 for 3 members
    * therefore ends as 30 × CALORIES_COUNT.
    */
   private var totalgoalCalories: Long = 0
   /**
    * The unscaled goal, read with getInt from the same goalCalories key. It is passed to the
    * activity and used for the per-member daily deficit.
    */
   private var totalweight = 0

    /**
     * Inflates without attaching to the container; all later view lookups go through requireView,
     * which needs this view to have been returned.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_challenge_memebers_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs here rather than in onCreateView because every step in it calls requireView,
        // which throws until the view exists.
        initUI()
    }

    /**
     * The order matters: views are sized before any data arrives, and the loading dialog is shown
     * before the request so that onGetApiSuccess can hide it.
     */
    private fun initUI() {
        getAndSetScreenSize()
        setFont()
        setTitle()
        disableSeekbarTouch()
        showCustomDialog("Loading...")
        getData()
        setClickListener()
    }

    /**
     * Builds the GET request from the activity's selected challenge and team ids plus the stored
     * user id. It passes result code 52 to AQueryHelper, and onGetApiSuccess only handles
     * responses tagged with that same code.
     */
    fun getData(){
        val urlGetData =
            "https://teamchallenge.example/webServices/live/getChallengeTeamMembers.php?challengeId=" + baseActivity!!.selectedChallengeId + "&teamId=" + baseActivity!!.selected_team + "&myUserId=" + prefstore!!.getString(
                AppConstants.PREF_USER_ID
            )

        LogManager.i(TAG, "getData - $urlGetData")
        val aQueryHelper = AQueryHelper(this@ChallengeDetailFramgent)
        aQueryHelper.hitApiGetMethod(urlGetData, 52)
    }

    private fun disableSeekbarTouch() {
        // The dial is driven only by setCircularSeekbarData, so touch is turned off and its
        // progress cannot be changed by hand.
        val csb_seekbar = requireView().findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today)
        csb_seekbar.isTouchEnabled = (false)
    }

    /**
     * Casts the host to MainActivity, so this fragment must be shown inside that activity or the
     * cast throws ClassCastException.
     */
    private fun setTitle() {
         (baseActivity as MainActivity).setTitle(getString(R.string.challenge_details))
    }

    /**
     * Applies typefaces through the AppController singleton, which must already exist or the !!
     * throws. Each id must also be present in the inflated layout.
     */
    private fun setFont() {
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_team_name))
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_challenge_value))
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_challenge_text))
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_day_count))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_remaining_calories))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_calories_cut))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_percentage))
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_challenge_name))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_name1))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_name2))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_name3))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_name4))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_name5))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_goal))
    }

    /**
     * All five member slots share one listener, which tells them apart by view id.
     */
    private fun setClickListener() {
        requireView().findViewById<RelativeLayout>(R.id.rl_first_member).setOnClickListener(onClickListener)
        requireView().findViewById<RelativeLayout>(R.id.rl_second_member).setOnClickListener(onClickListener)
        requireView().findViewById<RelativeLayout>(R.id.rl_third_member).setOnClickListener(onClickListener)
        requireView().findViewById<RelativeLayout>(R.id.rl_fourth_member).setOnClickListener(onClickListener)
        requireView().findViewById<RelativeLayout>(R.id.rl_fifth_member).setOnClickListener(onClickListener)

    }

    /**
     * Maps the tapped slot to a 1-based position stored on the activity, then takes the model at
     * position - 1. Because the user sits at index 0, slot 1 is the logged-in user once data has
     * loaded.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {

            when (v.id) {
                R.id.rl_first_member -> baseActivity!!.teamMemberPosition = 1
                R.id.rl_second_member -> baseActivity!!.teamMemberPosition = 2
                R.id.rl_third_member -> baseActivity!!.teamMemberPosition = 3
                R.id.rl_fourth_member -> baseActivity!!.teamMemberPosition = 4
                R.id.rl_fifth_member -> baseActivity!!.teamMemberPosition = 5
            }
            // With an empty list, the activity keeps whatever fitnessSingleUserData it held
            // before, and that value must be non-null for the !! below.
            if (fitnessTeamModelArrayList.size > 0) {
                baseActivity!!.fitnessSingleUserData =
                    fitnessTeamModelArrayList[baseActivity!!.teamMemberPosition - 1]
            }
            val fitnessUserData = baseActivity!!.fitnessSingleUserData

            // The stored user id must parse as an integer, or Integer.parseInt throws
            // NumberFormatException. Another member opens their journals unless accountDeactivated
            // is 1, in which case only an alert is shown. The user's own slot opens
            // MyContributionFragment.
            if (fitnessUserData!!.getUserId() != Integer.parseInt(prefstore!!.getString(AppConstants.PREF_USER_ID))) {
                if (fitnessUserData!!.accountDeactivated == 1) {
                    val alertDialog = DialogAlertOkMsgNotification(
                        baseActivity!!,
                        getString(R.string.this_account_has_been_deactivate), "", 38, 38, ""
                    )

                    alertDialog.show()
                } else {
                    (baseActivity!! as MainActivity).replaceFragment(
                        FoodJournalsActivitesContainer(),
                        true,
                        null
                    )
                }
            } else {
                (baseActivity!! as MainActivity).replaceFragment(
                    MyContributionFragment(),
                    true,
                    null
                )

            }
        }
    }

    /**
     * Splits the screen width into five equal slots with six margins. For example, width 1080 and
     * margin 12 give (1080 - 72) / 5 = 201 px per slot, using integer division.
     */
    private fun getAndSetScreenSize() {
        val display = baseActivity!!.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val listHeight = resources.getDimension(R.dimen.list_height).toInt()
        val availHeight = size.y - listHeight
        val progressWidth =
            (width - resources.getDimension(R.dimen.noti_msg_round_m).toInt() * 6) / 5
        // Full screen width minus one dimension; setProfileImage uses it as both sides of the
        // resize.
        imageSize = width - resources.getDimension(R.dimen.inner_img_m).toInt()
        setWidthAndHeightOfView(
            requireView().findViewById(R.id.iv_member1),
            requireView().findViewById(R.id.rl_first_member), progressWidth
        )
        setWidthAndHeightOfView(
            requireView().findViewById(R.id.iv_member2), requireView().findViewById(
                R.id.rl_second_member
            ), progressWidth
        )
        setWidthAndHeightOfView(
            requireView().findViewById(R.id.iv_member3),
            requireView().findViewById(R.id.rl_third_member), progressWidth
        )
        setWidthAndHeightOfView(
            requireView().findViewById(R.id.iv_member4), requireView().findViewById(
                R.id.rl_fourth_member
            ), progressWidth
        )
        setWidthAndHeightOfView(
            requireView().findViewById(R.id.iv_member5), requireView().findViewById(
                R.id.rl_fifth_member
            ), progressWidth
        )

        // The dial's height is a third of the height left after the list and check-in areas, minus
        // one margin. Available height 1600 and check-in 100 give 1500 / 3 - 12 = 488, and the
        // frame width is then set equal to make it square.
        val margin = resources.getDimension(R.dimen.noti_msg_round_m).toInt()
        val height =
            (availHeight - resources.getDimension(R.dimen.chekin_height_2).toInt()) / 3 - margin
        requireView().findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.height = height
        requireView().findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.width =
            requireView().findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.height
        // The goal label's width follows the dial height: 488 / 1.9 = 256.8, which truncates to
        // 256.
        requireView().findViewById<TextView>(R.id.tv_goal).layoutParams.width =
            (height / 1.9).toInt()
    }

    /**
     * Makes the member image square at the slot width and gives its container the same width, so
     * the five columns line up.
     */
    private fun setWidthAndHeightOfView(
        roundedImageView: RoundedImageView,
        relativeLayout: RelativeLayout,
        progressWidth: Int
    ) {
        roundedImageView.layoutParams.width = progressWidth
        roundedImageView.layoutParams.height = roundedImageView.layoutParams.width
        relativeLayout.layoutParams.width = progressWidth
    }

    /**
     * The dialog is hidden before the result code is checked, so any GET response reaching this
     * listener clears it. A JSONException from parsing, including a missing key deep in
     * parseTeamDetailsFromJson, is only printed. That leaves the fields set up to that point and
     * the screen partly filled.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        if (resultCode == 52) {

            try {
                val status = jsonResponse!!.getBoolean("success")
                if (status) {
                    parseTeamDetailsFromJson(jsonResponse)
                } else {
                    // When success is false, the server's error text is shown as a toast and no
                    // field or view changes.
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Resets the team total and the list so a repeated response does not add to old values. It
     * then reads the dates (also pushed to the activity), the competition and team names and the
     * goal.
     */
    private fun parseTeamDetailsFromJson(jsonResponse: JSONObject) {
        totalburnCalories = 0

        fitnessTeamModelArrayList = ArrayList<FitnessTeamModel>()

        val jsonResult = jsonResponse.getJSONObject("data")
        startDate = jsonResult.getString("startDate")
        baseActivity!!.setChallengeStartDate(startDate)
        endDate = jsonResult.getString("endDate")
        baseActivity!!.setChallengeEndDate(endDate)
        competitionName = jsonResult.getString("competitionName")
        val jsonChallenge = jsonResult.getJSONObject("team")
        teamName = jsonChallenge.getString("name")
        totalgoalCalories = jsonResult.getLong("goalCalories")
        totalweight = jsonResult.getInt("goalCalories")
        baseActivity!!.setChallengGoalCalories(totalweight)
        totalgoalCalories = totalgoalCalories * AppConstants.CALORIES_COUNT
        val memberArray = jsonChallenge.getJSONArray("members")
        // The member count comes from the members array length, so loosePound is fixed before any
        // member is parsed.
        loosePound = jsonResult.getLong("goalCalories") * memberArray.length()
        for (j in 0 until memberArray.length()) {
            val jsonObject = memberArray.getJSONObject(j)
            val memberId = jsonObject.getInt("userId")
            val firstname = jsonObject.getString("username")
            val lastName = jsonObject.getString("lastName")
            val imageUrl = jsonObject.optString("imgUrl")
            val accountDeactivated = jsonObject.optInt("accountDeactivated")
            val weightLose =
                (jsonObject.getDouble("startWeight") - jsonObject.getDouble("endWeight")).toFloat()
            // Each member's fitnessData entries are summed. For example, entries burn 500/consumed
            // 200 and burn 300/consumed 400 give burn 800, consumed 600 and net calories 200.
            // rCalorieIntake is overwritten on each entry, so the last entry's value is kept, and
            // an empty array leaves all four at 0.
            val memberJson = jsonObject.getJSONArray("fitnessData")
            var burnCalories = 0
            var consumedCalories = 0
            var calories = 0
            var rcalorieIntake = 0
            for (i in 0 until memberJson.length()) {
                val memberDetails = memberJson.getJSONObject(i)
                calories =
                    calories + memberDetails.getInt("burnCalories") - memberDetails.getInt("todayConsumedCals")
                consumedCalories += memberDetails.getInt("todayConsumedCals")
                burnCalories += memberDetails.getInt("burnCalories")
                rcalorieIntake = memberDetails.getInt("rCalorieIntake")
            }
            // Adds this member's net (800 - 600 = 200 in the example) to the team total that
            // drives the dial and the remaining-calories text.
            totalburnCalories += (burnCalories - consumedCalories).toLong()

            // The model receives the per-member goal (already times CALORIES_COUNT), the net
            // calories, and the burned and consumed sums. imgUrl falls back to optString's empty
            // default when the key is missing.
            val fitnessTeamModel =
                FitnessTeamModel(teamName, memberId, "", firstname, "", totalgoalCalories.toInt(),
                    calories, burnCalories, consumedCalories, imageUrl, accountDeactivated)
            fitnessTeamModel.setrCalorieIntake(rcalorieIntake)
            fitnessTeamModel.weightlose = weightLose
            // Stores the raw goal value, not the CALORIES_COUNT-scaled one, as the model's goal
            // weight.
            fitnessTeamModel.goalWeight = jsonResult.getLong("goalCalories").toFloat()
            // The logged-in user is always shown in the first slot
            if (fitnessTeamModel.getUserId() == Integer.parseInt(prefstore!!.getString(AppConstants.PREF_USER_ID))) {
                fitnessTeamModelArrayList.add(0, fitnessTeamModel)
            } else {
                fitnessTeamModelArrayList.add(fitnessTeamModel)
            }


        }
        // The dial frame becomes visible only after the members have parsed without error.
        requireView().findViewById<FrameLayout>(R.id.fm_frameseekbar).visibility = View.VISIBLE
        // List index i becomes slot i + 1 in setFitnessData. Entries past the fifth match no
        // branch there and are not drawn.
        for (i in fitnessTeamModelArrayList.indices) {
            val fitnessTeamModel1 = fitnessTeamModelArrayList[i]
            setFitnessData(
                i,
                fitnessTeamModel1.getUserId(),
                fitnessTeamModel1.getGoalCalories(),
                fitnessTeamModel1.getCalorycut(),
                fitnessTeamModel1.getfirstName(),
                fitnessTeamModel1.getImageurl()!!,
                fitnessTeamModel1.getAccountDeactivated()
            )

        }

        // Passes the member count so the per-member goal can be turned into the team goal.
        setTeamAndChallengeInfor(fitnessTeamModelArrayList.size)
    }

    /**
     * Builds two texts: a header with the challenge's day count and weight target in the selected
     * unit, and a status line measured from today's date. Each plural or singular resource is
     * chosen by whether its count is above 1.
     */
    private fun setTeamAndChallengeInfor(size: Int) {
        totalgoalCalories = totalgoalCalories * size
    requireView().findViewById<TextView>(R.id.tv_team_name).text = teamName

       var remainingDayAndCalorie: String? = null
        // Unit 1 picks the kilogram resources and converts loosePound with convertLBStoKG; unit 2
        // uses the pound resources and loosePound directly. Any other value leaves the text null,
        // which the TextView shows as empty.
        if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {

            if (getRemainingDaycount(startDate, endDate) > 1) {
                if (loosePound.toFloat() > 1) {

                    remainingDayAndCalorie = getString(
                        R.string.remaining_days_and_calories_kilograms, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(), baseActivity!!.changeNumberFormat1( convertLBStoKG(
                            loosePound.toString().toDouble(),2).toString()
                        )
                    )
                } else {
                    remainingDayAndCalorie = getString(
                        R.string.remaining_days_and_calories_kilogram, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(),
                        baseActivity!!.changeNumberFormat1(convertLBStoKG(
                            loosePound.toString().toDouble(),2).toString())
                    )
                }
            } else {
                if (loosePound.toFloat() > 1) {

                    remainingDayAndCalorie = getString(
                        R.string.remaining_day_and_calories_kilograms, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(), baseActivity!!.changeNumberFormat1( convertLBStoKG(
                            loosePound.toString().toDouble(),2).toString()
                        )
                    )
                } else {
                    remainingDayAndCalorie = getString(
                        R.string.remaining_day_and_calories_kilogram, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(),
                        baseActivity!!.changeNumberFormat1(convertLBStoKG(
                            loosePound.toString().toDouble(),2).toString())
                    )
                }
            }
        } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {

            if (getRemainingDaycount(startDate, endDate) > 1) {
                if (loosePound > 1) {
                    remainingDayAndCalorie = getString(
                        R.string.remaining_days_and_calories, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(), baseActivity!!.changeNumberFormat(loosePound)
                    )
                } else {
                    remainingDayAndCalorie = getString(
                        R.string.remaining_days_and_calories_pound, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(), baseActivity!!.changeNumberFormat(loosePound)
                    )
                }
            } else {
                if (loosePound > 1) {
                    remainingDayAndCalorie = getString(
                        R.string.remaining_day_and_calories, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(), baseActivity!!.changeNumberFormat(loosePound)
                    )
                } else {
                    remainingDayAndCalorie = getString(
                        R.string.remaining_day_and_calories_pound, "" + getRemainingDaycount(
                            startDate, endDate
                        ).toString(), baseActivity!!.changeNumberFormat(loosePound)
                    )
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_challenge_name).text = remainingDayAndCalorie

        // Today's date is converted from the display format to the server format, so that it
        // matches the format of startDate and endDate used in the other call.
        val remainingdaycount = getRemainingDaycount(baseActivity!!.changeDateFormat(baseActivity!!.currentDate,DateFormatsConstants.APPLICATION_SHOW_FORMAT,
            DateFormatsConstants.SERVER_DATE_FORMAT), endDate)
        val daycount = getRemainingDaycount(startDate, endDate)

        // Team goal minus team net burned; it becomes negative once the team passes the goal.
        val remaningCalorie = totalgoalCalories - totalburnCalories
        var caloriesDetail = ""
        // A count from today that is larger than the full start-to-end count is read as the
        // challenge not having begun. A positive count within it means the challenge is running,
        // and zero or less means it is over.
        if (remainingdaycount > daycount) {
            caloriesDetail =
                getString(R.string.challenge_not_start_yet)
        } else if (remainingdaycount > 0) {
            // Above 1 uses the plural calories resource; otherwise the singular one is used, which
            // includes zero and negative remainders.
            if (remaningCalorie > 1) {
                if (remainingdaycount > 1) {
                    caloriesDetail =
                        remainingdaycount.toString() + getString(R.string.days_to_go) + baseActivity!!.changeNumberFormat(
                            remaningCalorie
                        ) + getString(
                            R.string.calories_remaining
                        )
                } else {
                    caloriesDetail =
                        remainingdaycount.toString() + getString(R.string.day_to_go) + baseActivity!!.changeNumberFormat(
                            remaningCalorie
                        ) + getString(
                            R.string.calories_remaining
                        )
                }
            } else {
                if (remainingdaycount > 1) {
                    caloriesDetail =
                        remainingdaycount.toString() + getString(R.string.days_to_go) + baseActivity!!.changeNumberFormat(
                            remaningCalorie
                        ) + getString(
                            R.string.calorie_remaining
                        )
                } else {
                    caloriesDetail =
                        remainingdaycount.toString() + getString(R.string.day_to_go) + baseActivity!!.changeNumberFormat(
                            remaningCalorie
                        ) + getString(
                            R.string.calorie_remaining
                        )
                }
            }

        } else {
            // After the end date, the remainder is still shown, with the plural resource whatever
            // its value.
            caloriesDetail = getString(R.string.challenge_over_and) + baseActivity!!.changeNumberFormat(
                remaningCalorie
            ) + getString(
                R.string.calories_remaining
            )
        }
        requireView().findViewById<TextView>(R.id.tv_remaining_calories).text = caloriesDetail

        // Both calls run after totalgoalCalories was multiplied by the member count above, so both
        // read the team goal.
        setCircularSeekbarData()
        getAndSetCaloryCut()

    }

    /**
     * The per-member daily deficit is the unscaled goal ÷ challenge days × CALORIES_COUNT,
     * truncated to Int. With 0 days, the division gives Infinity, which toInt turns into
     * Int.MAX_VALUE, so the first branch is taken.
     */
    private fun getAndSetCaloryCut() {
        var calorieCutMessage = ""
        val remainingdaycount = getRemainingDaycount(startDate, endDate).toInt()
        val calorieCutPerDay =
            ((totalweight.toDouble() / remainingdaycount.toDouble()) * AppConstants.CALORIES_COUNT).toInt()
        // Above 2000 per day, an inline English message is shown instead of the resource text. It
        // includes the team total, which is already scaled by member count, and a doctor advisory.
        if (calorieCutPerDay > 2000) {
            calorieCutMessage =
                "To achieve this goal in " + remainingdaycount + " days, your team will need a total caloric deficit of " + baseActivity!!.changeNumberFormat(
                    totalgoalCalories
                ) + "; each member will need a " + baseActivity!!.changeNumberFormat(calorieCutPerDay) + " caloric deficit. Please consult your doctor to make sure this is safe."
        } else {
            calorieCutMessage = getString(
                R.string.each_member_target,
                baseActivity!!.changeNumberFormat(calorieCutPerDay)
            )
        }
        requireView().findViewById<TextView>(R.id.tv_calories_cut).text = calorieCutMessage
        // Stores the daily deficit on every model, after setFitnessData has already drawn the
        // slots.
        for (j in fitnessTeamModelArrayList.indices) {
            val fitnessTeamModel = fitnessTeamModelArrayList[j]
            fitnessTeamModel.calorycut = calorieCutPerDay
        }
    }

    /**
     * For example, net 1234 of goal 5000 gives 24.68 × 10 = 246.8, which rounds to 247 and so
     * 24.7. A zero goal with positive burned gives Infinity, which rounds to Long.MAX_VALUE and
     * shows 100%. If burned is also zero, the result is NaN, which Math.round turns into 0.
     */
    private fun setCircularSeekbarData() {
        // Percentage of the goal reached, rounded to one decimal place
        val value = Math.round(
            totalburnCalories.toDouble() / totalgoalCalories.toDouble() * 100 * 10
        ).toDouble() / 10
        var percentage = ""

        // The dial's max and progress take the Long totals truncated to Int.
        requireView().findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today).max =
            totalgoalCalories.toInt()
        requireView().findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today).progress =
            totalburnCalories.toInt()

        val diff = value.compareTo(0.0)

        // The label shows net burned and team goal as whole numbers, independent of the rounded
        // percentage.
        val goletext = baseActivity!!.changeNumberFormat(
            totalburnCalories.toInt()
        ) + " of " + baseActivity!!.changeNumberFormat(
            totalgoalCalories.toInt()
        ) + " KCal"

        requireView().findViewById<TextView>(R.id.tv_goal).text = goletext
        requireView().findViewById<TextView>(R.id.tv_challenge_value).text = competitionName
            requireView().findViewById<TextView>(R.id.tv_challenge_text).visibility = View.VISIBLE
            // At or above the goal the dial is set to full with the label "100%". Below it the
            // label shows the computed percentage. Only a negative net total resets it to 0 with "0%".
            if (value >= 100) {
                requireView().findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today).progress =
                    totalgoalCalories.toInt()
                percentage = "100%"
            } else {
                percentage = "$value%"
            }
            if (diff < 0) {
                requireView().findViewById<CircularDottedSeekBar>(R.id.csb_seekbar_today).progress = 0
                percentage = "0%"
            }


        requireView().findViewById<TextView>(R.id.tv_percentage).text = percentage
    }

    /**
     * Picks the singular burnt resource below 2 and the plural one otherwise, then fills only the
     * slot matching position + 1. The profile image path combines the user id and the image name
     * from the response.
     */
    private fun setFitnessData(position: Int,
                               userId: Int,
                               goalCalories: Int,
                               burnCalories: Int,
                               firstName: String,
                               imageUrl: String,
                               accountDeactivated: Int) {
        val calories: String
        val strProfileImage = "https://teamchallenge.example/webServices/live/profileImages/$userId/$imageUrl"
        if (burnCalories < 2) {

            calories = baseActivity!!.changeNumberFormat(burnCalories) +
                getString(R.string.calorie_burnt_challenge_details)
        } else {
            calories =
                baseActivity!!.changeNumberFormat(burnCalories) +
                getString(R.string.calories_burnt_challenge_details)
        }

        when (position + 1) {
            1 -> {
                showProgressView(requireView().findViewById(R.id.rl_first_member))
                setProfileImage(
                    strProfileImage,
                    requireView().findViewById(R.id.iv_member1))
                createAnimation(
                    requireView().findViewById(R.id.pb_progress1),
                    burnCalories.toFloat(),
                    goalCalories)
                showHideDeactivateView(
                    accountDeactivated,
                    requireView().findViewById(R.id.vwFadeView1))
                setBurntCalories(
                    requireView().findViewById(R.id.tv_burned_calories_count_member1),
                    calories)
                setUserNameAtBottom(
                    userId,
                    requireView().findViewById(R.id.tv_name1),
                    firstName)

            }
            2 -> {
                showProgressView(requireView().findViewById(R.id.rl_second_member))
                setProfileImage(
                    strProfileImage,
                    requireView().findViewById(R.id.iv_member2))
                createAnimation(
                    requireView().findViewById(R.id.pb_progress2),
                    burnCalories.toFloat(),
                    goalCalories)
                showHideDeactivateView(
                    accountDeactivated,
                    requireView().findViewById(R.id.vwFadeView2))
                setBurntCalories(
                    requireView().findViewById(R.id.tv_burned_calories_count_member2),
                    calories)
                setUserNameAtBottom(
                    userId,
                    requireView().findViewById(R.id.tv_name2),
                    firstName)
            }
            3 -> {
                showProgressView(requireView().findViewById(R.id.rl_third_member))
                setProfileImage(
                    strProfileImage,
                    requireView().findViewById(R.id.iv_member3))
                createAnimation(
                    requireView().findViewById(R.id.pb_progress3),
                    burnCalories.toFloat(),
                    goalCalories)
                showHideDeactivateView(
                    accountDeactivated,
                    requireView().findViewById(R.id.vwFadeView3))
                setBurntCalories(
                    requireView().findViewById(R.id.tv_burned_calories_count_member3),
                    calories)
                setUserNameAtBottom(
                    userId,
                    requireView().findViewById(R.id.tv_name3),
                    firstName)

            }
            4 -> {
                showProgressView(requireView().findViewById(R.id.rl_fourth_member))
                setProfileImage(
                    strProfileImage,
                    requireView().findViewById(R.id.iv_member4))
                createAnimation(
                    requireView().findViewById(R.id.pb_progress4),
                    burnCalories.toFloat(),
                    goalCalories)
                showHideDeactivateView(
                    accountDeactivated,
                    requireView().findViewById(R.id.vwFadeView4))
                setBurntCalories(
                    requireView().findViewById(R.id.tv_burned_calories_count_member4),
                    calories)
                setUserNameAtBottom(
                    userId,
                    requireView().findViewById(R.id.tv_name4),
                    firstName)

            }
            5 -> {
                showProgressView(requireView().findViewById(R.id.rl_fifth_member))
                setProfileImage(
                    strProfileImage,
                    requireView().findViewById(R.id.iv_member5))
                createAnimation(
                    requireView().findViewById(R.id.pb_progress5),
                    burnCalories.toFloat(),
                    goalCalories)
                showHideDeactivateView(
                    accountDeactivated,
                    requireView().findViewById(R.id.vwFadeView5))
                setBurntCalories(
                     requireView().findViewById(R.id.tv_burned_calories_count_member5),
                    calories)
                setUserNameAtBottom(
                    userId,
                    requireView().findViewById(R.id.tv_name5),
                    firstName)

            }
        }
    }

    /**
     * The logged-in user is labelled with the you string instead of a name; this needs the same
     * numeric stored id as the click handler.
     */
    private fun setUserNameAtBottom(userId: Int, textView: TextView, firstName: String) {
        if (userId == Integer.parseInt(prefstore!!.getString(AppConstants.PREF_USER_ID))) {
            textView.text = getString(R.string.you)
        } else {
            textView.text = firstName
        }
    }

    /**
     * Shows the slot's burned-calories text in its VerticalTextView.
     */
    private fun setBurntCalories(verticalTextView: VerticalTextView, calories: String) {

        verticalTextView.text = calories
    }

    /**
     * The fade overlay shows only when accountDeactivated is 1. Any other value hides it,
     * including the 0 that optInt returns for a missing key.
     */
    private fun showHideDeactivateView(
        accountDeactivated: Int,
        view: View) {

        if (accountDeactivated == 1) {
            view.visibility = View.VISIBLE
        } else {

            view.visibility = View.GONE
        }

    }

    /**
     * The max is set to the goal before animating, so the fill reflects burned over goal.
     * ProgressBarAnimation is given 0 and the burned calories and runs for 1000 ms.
     */
    private fun createAnimation(
        progressBar: ProgressBar,
        burnCalories: Float,
        goalCalories: Int) {
        progressBar.max = goalCalories

        val anim = ProgressBarAnimation(
            progressBar, 0f,
            burnCalories)
        anim.duration = 1000
        progressBar.startAnimation(anim)
    }

    /**
     * Loads through Picasso with the application context rather than the fragment's. The image is
     * resized to an imageSize square and center-cropped, and the placeholder shows until the image
     * arrives.
     */
    private fun setProfileImage(strProfileImage: String, roundedImageView: RoundedImageView) {

        Picasso.with(FacebookSdk.getApplicationContext()).load(strProfileImage).resize(imageSize,
            imageSize).centerCrop().placeholder(R.mipmap.user_ic).into(roundedImageView)

    }

    /**
     * A slot is revealed only when a member fills it, so slots beyond the team size keep the
     * visibility they have in the layout.
     */
    private fun showProgressView(relativeLayout: RelativeLayout) {

        relativeLayout.visibility = View.VISIBLE
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * This screen only issues a GET request, so the POST callback has nothing to handle.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

}

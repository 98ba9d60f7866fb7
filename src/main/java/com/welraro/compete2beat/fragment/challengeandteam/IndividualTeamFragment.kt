/*
 * Shows one team member's challenge progress: calories burned, steps, calories eaten and weight
 * change. On view creation the fragment copies the selected member and their position from the
 * host activity, sizes the panels from the screen width, colours them by position and sends a GET
 * request tagged 38. onGetApiSuccess receives the reply and parses it into fitnessSingleUserData;
 * setDataOfUser then fills the bars and rings, loads the photo and shows the panels. setImage
 * reads imageSize, which getAndSetScreenSize assigns inside initUI. The photo is therefore sized
 * as intended only if the reply is handled after initUI returns.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.FacebookSdk
import com.makeramen.roundedimageview.RoundedImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.foodjournals.FoodHistoryContainerFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.util.CircularSeekBar
import com.welraro.compete2beat.util.ProgressBarAnimation
import com.welraro.compete2beat.util.VerticalTextView
import com.squareup.picasso.Picasso

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the selected member, the challenge goal and the computed image size between the request
 * and its reply, so the reply handler can draw without any other input.
 */
class IndividualTeamFragment : BaseFragment() {
    /**
     * Replaced with a new empty list at the start of each parse of the reply.
     */
    var fitnessTeamModelArrayList = ArrayList<FitnessTeamModel>()
    /**
     * Starts as the host activity's selected member and is replaced by a model built from the
     * reply when an entry with the same userId is found. setDataOfUser dereferences it with !!, so
     * it must be non-null by the time the reply arrives.
     */
    private var fitnessSingleUserData: FitnessTeamModel? = null
    /**
     * Copied from the host activity in getData. Values 1 to 5 pick a colour scheme in
     * setColorofProgressBar, and any other value leaves the layout's own colours.
     */
    internal var teamMemberPosition = 0
    /**
     * Read with optInt, so a missing field gives 0. It is the divisor for the weight percentage
     * and is also stored as the member's goal weight when a challenge is active.
     */
    private var challengeGoal: Int = 0
    /**
     * Edge length in pixels used to square-crop the profile photo; it stays 0 until
     * getAndSetScreenSize runs.
     */
    private var imageSize: Int = 0
    /**
     * Inflates without attaching to container, because the fragment manager attaches the returned
     * view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_individual_team, container, false)
    }

    /**
     * initUI calls requireView and baseActivity, so it runs only when the fragment is still added
     * to its activity.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAdded) {
            initUI()
        }
    }

    /**
     * getData must run before setColorofProgressBar, because the colour choice reads the
     * teamMemberPosition that getData copies from the activity.
     */
    private fun initUI() {
        val mPbCalories = requireView().findViewById<ProgressBar>(R.id.pb_calories)
        // Starting at 0 keeps the bar empty until setDataOfUser animates it up to the burned
        // calories.
        mPbCalories.progress = 0
        // Also shows a loading dialog, which stays up until onGetApiSuccess hides it.
        getData()
        getAndSetScreenSize()
        setColorofProgressBar()
        setFont()
        setTitle()
        disableSeekBarTouchListener()
        setOnClickListener()
    }

    /**
     * Both rings only display values, so touch is turned off to stop a drag from changing the
     * progress that setDataOfUser sets.
     */
    private fun disableSeekBarTouchListener() {
        val csbSteps = requireView().findViewById<CircularSeekBar>(R.id.csb_steps)
        csbSteps.setTouchEnabled(false)
        val csbConsumed = requireView().findViewById<CircularSeekBar>(R.id.csb_consumed)
        csbConsumed.setTouchEnabled(false)
    }

    /**
     * The cast requires the host to be a MainActivity; any other host throws ClassCastException.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.team_member))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds the photo address from the member's userId and imageurl, which the parse fills from
     * the reply's imgUrl field.
     */
    private fun setImage() {
        val url = ("https://fitness-api.example/webServices/live/profileImages/" + fitnessSingleUserData!!.userId.toString() + "/"
                + fitnessSingleUserData!!.imageurl)
        // The request uses the application context from FacebookSdk rather than the fragment's
        // context.
        val picasso = Picasso.with(FacebookSdk.getApplicationContext()).load(url)
        // Resizes to a square of imageSize pixels, crops the centre to fill it and shows user_ic
        // while the image loads.
        picasso.resize(imageSize, imageSize).centerCrop().placeholder(R.mipmap.user_ic).into(requireView().findViewById<View>(R.id.iv_profile) as RoundedImageView)
        val mRlImage = requireView().findViewById<RelativeLayout>(R.id.rl_image)
        // The photo container is shown only after the load has been started, so it stays hidden
        // until the reply has been handled.
        mRlImage.visibility = View.VISIBLE
    }

    /**
     * Light italic goes on the name and the two count labels, and regular goes on titles and
     * weight texts. The weight text can later switch to regular italic when no challenge is
     * active.
     */
    private fun setFont() {
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_name))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_steps_count))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_steps))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_calories_consume))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_food_jounals))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_calories_burn_title))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_calories_burn))
        AppController.instance!!.setUbuntuLightItalicText(requireView().findViewById(R.id.tv_calories_consume_count))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_weight_counts))
        AppController.instance!!.setUbuntuRegularText(requireView().findViewById(R.id.tv_weight_percentage))
    }

    /**
     * Each position from 1 to 5 gives the same four views one colour: the burned-calories text,
     * its title, the photo border and the bar's progress drawable. For example, position 2 turns
     * them dark green and uses progress_drawable_1.
     */
    private fun setColorofProgressBar() {
        // There is no else branch, so position 0 (the field's default) or anything above 5 keeps
        // the colours from the layout.
        when (teamMemberPosition) {
            1 -> {
                val txtCaloriesBurn = requireView().findViewById<VerticalTextView>(R.id.tv_calories_burn)
                txtCaloriesBurn.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkOrange))
                val txtCaloriesBurnTitle = requireView().findViewById<TextView>(R.id.tv_calories_burn_title)
                txtCaloriesBurnTitle.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkOrange))
                val ivProfile = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
                ivProfile.setBorderColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkOrange))
                val mPbCalories = requireView().findViewById<ProgressBar>(R.id.pb_calories)
                mPbCalories.progressDrawable = ContextCompat.getDrawable(baseActivity!!, R.drawable.progress_drawable_orange)
            }
            2 -> {
                val txtCaloriesBurn1 = requireView().findViewById<VerticalTextView>(R.id.tv_calories_burn)
                txtCaloriesBurn1.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkGreen))
                val txtCaloriesBurnTitle1 = requireView().findViewById<TextView>(R.id.tv_calories_burn_title)
                txtCaloriesBurnTitle1.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkGreen))
                val ivProfile1 = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
                ivProfile1.setBorderColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkGreen))
                val mPbCalories1 = requireView().findViewById<ProgressBar>(R.id.pb_calories)
                mPbCalories1.progressDrawable = ContextCompat.getDrawable(baseActivity!!, R.drawable.progress_drawable_1)
            }
            3 -> {
                val txtCaloriesBurn2 = requireView().findViewById<VerticalTextView>(R.id.tv_calories_burn)
                txtCaloriesBurn2.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkRed))
                val txtCaloriesBurnTitle2 = requireView().findViewById<TextView>(R.id.tv_calories_burn_title)
                txtCaloriesBurnTitle2.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkRed))
                val ivProfile2 = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
                ivProfile2.setBorderColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkRed))
                val mPbCalories2 = requireView().findViewById<ProgressBar>(R.id.pb_calories)
                mPbCalories2.progressDrawable = ContextCompat.getDrawable(baseActivity!!, R.drawable.progress_drawable_red)
            }
            4 -> {
                val txtCaloriesBurn3 = requireView().findViewById<VerticalTextView>(R.id.tv_calories_burn)
                txtCaloriesBurn3.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkSkyBlue))
                val txtCaloriesBurnTitle3 = requireView().findViewById<TextView>(R.id.tv_calories_burn_title)
                txtCaloriesBurnTitle3.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkSkyBlue))
                val ivProfile3 = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
                ivProfile3.setBorderColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkSkyBlue))
                val mPbCalories3 = requireView().findViewById<ProgressBar>(R.id.pb_calories)
                mPbCalories3.progressDrawable = ContextCompat.getDrawable(baseActivity!!, R.drawable.progress_drawable_skyblue)
            }
            5 -> {
                val txtCaloriesBurn4 = requireView().findViewById<VerticalTextView>(R.id.tv_calories_burn)
                txtCaloriesBurn4.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkBlack))
                val txtCaloriesBurnTitle4 = requireView().findViewById<TextView>(R.id.tv_calories_burn_title)
                txtCaloriesBurnTitle4.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkBlack))
                val ivProfile4 = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
                ivProfile4.setBorderColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkBlack))
                val mPbCalories4 = requireView().findViewById<ProgressBar>(R.id.pb_calories)
                mPbCalories4.progressDrawable = ContextCompat.getDrawable(baseActivity!!, R.drawable.progress_drawable_black)
            }
        }
    }


    /**
     * Reacts only to the food-journal label, so other views sharing this listener do nothing.
     */
    var onClickListener: View.OnClickListener = View.OnClickListener { v -> if (v.id == R.id.tv_food_jounals) {
        // Without a connection the food history screen is not opened, and the activity shows its
        // network error instead.
        if (baseActivity!!.isNetworkConnected) {
            (baseActivity as MainActivity).replaceFragment(FoodHistoryContainerFragment(), true, null)
        } else baseActivity!!.showNetworkError()
    } }

    /**
     * Public and run from initUI after the view exists, because it looks the label up through
     * requireView.
     */
    fun setOnClickListener() {
        val txtFoodJournal = requireView().findViewById<TextView>(R.id.tv_food_jounals)
        txtFoodJournal.setOnClickListener(onClickListener)

    }

    /**
     * Copies the position and the selected member before the request, so both are set when the
     * reply is parsed.
     */
    private fun getData() {
        teamMemberPosition = baseActivity!!.teamMemberPosition
        this.fitnessSingleUserData = baseActivity!!.fitnessSingleUserData
        showCustomDialog(getString(R.string.loading))
        // The query carries the selected team, the selected challenge and the logged-in user's id,
        // joined as plain text.
        val getApi = ("https://fitness-api.example/webServices/live/getChallengeUsersDetail.php" + "?teamId="
                + baseActivity!!.selected_team + "&" + "challengeId"
                + "=" + baseActivity!!.selectedChallengeId + "&myUserId=" + AppController.instance!!.userID)
        // The helper is given this fragment, so its reply comes back through onGetApiSuccess.
        val aQueryHelper = AQueryHelper(this)
        // 38 is the request tag that onGetApiSuccess checks before it parses anything.
        aQueryHelper.hitApiGetMethod(getApi, 38)
    }

    /**
     * Hides the loading dialog for every result code, even ones it then ignores.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // Replies tagged with any code other than 38 are dropped after the dialog closes.
        if (resultCode == 38) {
            try {
                // jsonResponse must be non-null here because of the !!. When success is false, the
                // reply's error text is shown as a toast and nothing is drawn.
                if (jsonResponse!!.getBoolean("success")) {
                    parseTeamDetailsFromJson(jsonResponse)
                } else showToast(jsonResponse.getString("error"))
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Picks the selected member's entry out of fitnessData, rebuilds the model from it and then
     * draws. haveChallenge and fitnessData are read with getInt and getJSONArray, so a missing
     * field throws to the caller.
     */
    private fun parseTeamDetailsFromJson(jsonResponse: JSONObject) {
        var emailId: String
        var firstName: String
        var rCalorieIntake: Int
        var burnCalories: Int
        var goalSteps: Int
        var takenSteps: Int
        var todayConsumedCals: Int
        var imgUrl: String
        // Reset on every reply, before any entry is read.
        fitnessTeamModelArrayList = ArrayList()
        val dataObj = jsonResponse.getJSONObject("data")
        // 1 means a challenge is active and the weight fields are read. Any other value skips
        // them.
        val haveChallenge = dataObj.getInt("haveChallenge")
        // optInt returns 0 when the field is absent, and the weight display treats 0 as no
        // challenge.
        challengeGoal = dataObj.optInt("challengeGoal")
        val fitnessArray = dataObj.getJSONArray("fitnessData")
        val fitnessArrayLength = fitnessArray.length()
        // The loop scans entries in order and compares each userId with the selected member.
        for (i in 0 until fitnessArrayLength) {
            val frfitness = fitnessArray.getJSONObject(i)

            // When no entry matches, the loop finishes without a change and setDataOfUser draws
            // the model taken from the activity.
            if (frfitness.getInt("userId") == (this.fitnessSingleUserData!!.userId)) {
                val userId = frfitness.getInt("userId")
                emailId = frfitness.getString("username")
                // emailId and firstName both take the reply's username field, so the name shown
                // for another member is that username.
                firstName = frfitness.getString("username")
                rCalorieIntake = frfitness.getInt("rCalorieIntake")
                burnCalories = frfitness.getInt("burnCalories")
                goalSteps = frfitness.getInt("goalSteps")
                takenSteps = frfitness.getInt("takenSteps")
                // rCalorieIntake is passed to the constructor twice, once as rCalorieIntake and
                // once as calorieIntake.
                val calorieIntake = frfitness.getInt("rCalorieIntake")
                todayConsumedCals = frfitness.getInt("todayConsumedCals")
                imgUrl = frfitness.getString("imgUrl")
                // The new model replaces the activity's one, so every value drawn afterwards comes
                // from the reply.
                this.fitnessSingleUserData = FitnessTeamModel("", userId, emailId, firstName, rCalorieIntake, burnCalories,
                    goalSteps, takenSteps, calorieIntake, todayConsumedCals, imgUrl, 1)
                // Weight values are set only for an active challenge, so getGoalWeight stays at
                // whatever the constructor leaves otherwise.
                if (haveChallenge == 1) {
                    val startWeight = frfitness.getDouble("startWeight").toFloat()
                    val endWeight = frfitness.getDouble("endWeight").toFloat()
                    // A positive result is a loss and a negative one is a gain. For example, start
                    // 80.5 and end 78.0 gives 2.5, while start 70 and end 71.5 gives -1.5.
                    val weightLose = startWeight - endWeight
                    this.fitnessSingleUserData!!.setWeightlose(weightLose)
                    this.fitnessSingleUserData!!.setGoalWeight(challengeGoal)
                }
                // Stops at the first matching entry, so later duplicates of the same userId are
                // ignored.
                break
            }
        }
        // Runs whether or not a match was found.
        setDataOfUser()
    }

    /**
     * Fills the calorie bar, both rings and the weight texts from fitnessSingleUserData, then
     * loads the photo and shows the two panels.
     */
    private fun setDataOfUser() {
        var userName = ""
        // The activity keeps the shown member's id.
        baseActivity!!.setTeamMember_id(this.fitnessSingleUserData!!.userId)

        // The stored user id must be numeric text, or parseInt throws. When it equals the shown
        // member's id, the "you" string replaces the name.
        if (Integer.parseInt(prefstore!!.getString(AppConstants.PREF_USER_ID)) == this.fitnessSingleUserData!!.userId) {
            userName = getString(R.string.you)
        } else {
            userName = this.fitnessSingleUserData!!.getfirstName()
        }
        val mTxtName = requireView().findViewById<TextView>(R.id.tv_name)
        mTxtName.text = userName
        val mPbCalories = requireView().findViewById<ProgressBar>(R.id.pb_calories)
        // The bar's maximum is the calorie goal, so the animation below fills it in proportion to
        // calories burned.
        mPbCalories.max = this.fitnessSingleUserData!!.goalCalories
        val pb_calories = requireView().findViewById<ProgressBar>(R.id.pb_calories)
        val x = this.fitnessSingleUserData!!.getBurnCalories().toFloat()

        // Animates the bar from 0 up to the burned calories over one second. A value above the
        // maximum leaves the bar full.
        val animation = ProgressBarAnimation(pb_calories, 0f, x)
        animation.duration = 1000
        val pb_calories1 = requireView().findViewById<ProgressBar>(R.id.pb_calories)
        pb_calories1.startAnimation(animation)
        val mTxtBurnedCaloriesCount = requireView().findViewById<VerticalTextView>(R.id.tv_burned_calories_count)
        // Shows burned and goal calories, each formatted by the activity's changeNumberFormat.
        mTxtBurnedCaloriesCount.setText(getString(R.string.calories_of, baseActivity!!.changeNumberFormat(this.fitnessSingleUserData!!.burnCalories),
            baseActivity!!.changeNumberFormat(this.fitnessSingleUserData!!.goalCalories)))
        // Step ring: light green track with dark green progress, the maximum set to the goal and
        // the progress set to the steps taken.
        val cbsSteps = requireView().findViewById<CircularSeekBar>(R.id.csb_steps)
        cbsSteps.setCircleColor(ContextCompat.getColor(baseActivity!!, R.color.colorLightkGreen))
        cbsSteps.setCircleProgressColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkGreen))
        cbsSteps.setMax(this.fitnessSingleUserData!!.getGoalSteps())
        cbsSteps.setProgress(this.fitnessSingleUserData!!.getTakenSteps())
        // "Step" or "Steps" follows the taken-step count shown.
        if (this.fitnessSingleUserData!!.getTakenSteps() == 1) {
            val mTxtStepsCount = requireView().findViewById<TextView>(R.id.tv_steps_count)
            mTxtStepsCount.text = baseActivity!!.changeNumberFormat(this.fitnessSingleUserData!!.getTakenSteps()) + " Step \n of " + baseActivity!!.changeNumberFormat(this.fitnessSingleUserData!!.getGoalSteps()) + " "
        } else {

            val mTxtStepsCount = requireView().findViewById<TextView>(R.id.tv_steps_count)
            mTxtStepsCount.text = baseActivity!!.changeNumberFormat(this.fitnessSingleUserData!!.getTakenSteps()) + " Steps \n of " + baseActivity!!
                    .changeNumberFormat(this.fitnessSingleUserData!!.getGoalSteps()) + " "
        }
        // A goal of 0 sets both the maximum and the progress to 0. The next check then also caps
        // any positive step count at 0.
        if (this.fitnessSingleUserData!!.getGoalSteps() == 0) {
            val cbsSteps1 = requireView().findViewById<CircularSeekBar>(R.id.csb_steps)
            cbsSteps1.setMax(0)
            val cbsSteps2 = requireView().findViewById<CircularSeekBar>(R.id.csb_steps)
            cbsSteps2.setProgress(0)
        }
        val takenSteps = this.fitnessSingleUserData!!.getTakenSteps()
        // Caps the ring at the goal while the text keeps the real count. For example, 12,000 steps
        // against 10,000 draws a full ring but reads 12,000.
        if (takenSteps > this.fitnessSingleUserData!!.getGoalSteps()) {
            val cbsSteps3 = requireView().findViewById<CircularSeekBar>(R.id.csb_steps)
            cbsSteps3.setProgress(this.fitnessSingleUserData!!.getGoalSteps())
        }
        // Calories-eaten ring, built and capped the same way as the step ring, against the
        // recommended intake.
        val cbsConsumed = requireView().findViewById<CircularSeekBar>(R.id.csb_consumed)
        cbsConsumed.setCircleColor(ContextCompat.getColor(baseActivity!!, R.color.colorLightSkyBlue))
        cbsConsumed.setCircleProgressColor(ContextCompat.getColor(baseActivity!!, R.color.colorDarkSkyBlue))
        cbsConsumed.setMax(this.fitnessSingleUserData!!.getrCalorieIntake())
        cbsConsumed.setProgress(this.fitnessSingleUserData!!.getTodayConsumedCals())
        if (this.fitnessSingleUserData!!.getTodayConsumedCals() > this.fitnessSingleUserData!!.getrCalorieIntake()) {
            val cbsConsumed1 = requireView().findViewById<CircularSeekBar>(R.id.csb_consumed)
            cbsConsumed1.setProgress(this.fitnessSingleUserData!!.getrCalorieIntake())
        }
        val mTxtCaloriesCount = requireView().findViewById<TextView>(R.id.tv_calories_consume_count)
        // Unlike the steps text, this text always uses the plural "Calories".
        mTxtCaloriesCount.text = (baseActivity!!.changeNumberFormat(this.fitnessSingleUserData!!.getTodayConsumedCals()) + " Calories \n of " + baseActivity!!.changeNumberFormat(this.fitnessSingleUserData!!.getrCalorieIntake()))
        var weightPercent: String? = null
        val txtGoalWeightUnit: String
        // A goal weight is set only by the parse when a challenge is active. Otherwise the else
        // branch shows the no-challenge message.
        if (this.fitnessSingleUserData!!.getGoalWeight() > 0) {
            // weightLose is a Float, so the division is not integer division. For example, 2.5 of
            // a goal of 10 gives 25.0, which is cut to 25 before roundUP.
            val percentage = roundUP((fitnessSingleUserData!!.getWeightlose() / challengeGoal * 100).toInt())
            var weightLose = fitnessSingleUserData!!.getWeightlose()
            // Weight unit 1 shows kilograms, 2 shows pounds
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                // A loss or no change shows the percentage. A gain takes the else branch and shows
                // the amount gained instead.
                if (weightLose >= 0) {
                    weightPercent = getString(R.string.percentage_weight_lose, "" + percentage.toString())
                } else {
                    // toInt cuts toward zero, so a change of -2.7 becomes -2.
                    val lose = weightLose.toInt()
                    // The negated value picks the plural string when it is above 1, so -2 gives
                    // the plural and -1 gives the singular.
                    weightPercent = if (roundUP(lose.toFloat()) * -1 > 1) {
                        // The rounded value is turned into text, trimmed and parsed back into a
                        // Double before convertLBStoKG(..., 2). The result is negated so the gain
                        // is shown as a positive number.
                        getString(R.string.kilograms_weight_gain, "" + (convertLBStoKG(roundUP(lose.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) * -1) + "")
                    } else getString(R.string.kilogram_weight_gain, "" + (convertLBStoKG(roundUP(lose.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) * -1) + "")
                    // After a gain the progress count is drawn as 0 of the goal.
                    weightLose = 0f
                }
                // The progress count uses the whole-number part of the loss, passed through the
                // same roundUP and convertLBStoKG path as the goal.
                val weightLose1 = weightLose.toInt()
                // Plural or singular is chosen from the rounded loss. A loss of 0 or 1 uses the
                // singular string.
                txtGoalWeightUnit = if (roundUP(weightLose1.toFloat()) > 1) {
                    getString(R.string.kilograms_of, "" + convertLBStoKG(roundUP(weightLose1.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) + "",
                        "" + convertLBStoKG(challengeGoal.toString().trim { it <= ' ' }.toDouble(), 2) + "")
                } else {
                    getString(R.string.kilogram_of, "" + convertLBStoKG(roundUP(weightLose1.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) + "",
                        "" + convertLBStoKG(challengeGoal.toString().trim { it <= ' ' }.toDouble(), 2) + "")
                }
                // In this method the count is wrapped in parentheses.
                val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
                mTxtWeightCount.text = "( " + txtGoalWeightUnit + " )"

            } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
                if (weightLose >= 0) {
                    weightPercent = getString(R.string.percentage_weight_lose, "" + percentage.toString())
                } else {
                    val lose = weightLose.toInt()
                    // For example, a change of -3.4 becomes -3 after toInt and shows as a 3 gain
                    // with the plural string.
                    weightPercent = if (roundUP(lose.toFloat()) * -1 > 1) {
                        getString(R.string.pounds_weight_gain, "" + (roundUP(lose.toFloat()) * -1).toString())
                    } else {
                        getString(R.string.pound_weight_gain, "" + (roundUP(lose.toFloat()) * -1).toString())
                    }
                    // As with unit 1, a gain makes the count read 0 of the goal.
                    weightLose = 0f
                }
                val weightLose1 = weightLose.toInt()
                // Rounded loss and goal are shown without conversion, and a value above 1 picks
                // the plural.
                txtGoalWeightUnit = if (roundUP(weightLose1.toFloat()) > 1) {
                    getString(R.string.pounds_of, "" + roundUP(weightLose1.toFloat()).toString(), "" + challengeGoal.toString())
                } else {
                    getString(R.string.pound_of, "" + roundUP(weightLose1.toFloat()).toString(), "" + challengeGoal.toString())
                }
                val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
                mTxtWeightCount.text = "( " + txtGoalWeightUnit + " )"
            }
            // Both weight texts are shown whichever unit branch ran, including when neither did.
            val mTxtWeightPercentage = requireView().findViewById<TextView>(R.id.tv_weight_percentage)
            mTxtWeightPercentage.visibility = View.VISIBLE
            val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
            mTxtWeightCount.visibility = View.VISIBLE
        } else {
            val mTxtWeightPercentage = requireView().findViewById<TextView>(R.id.tv_weight_percentage)
            mTxtWeightPercentage.visibility = View.VISIBLE
            val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
            mTxtWeightCount.visibility = View.GONE
            // This string overwrites the null start value, so the line below always gets text in
            // this branch.
            weightPercent = getString(R.string.no_active_team_challenge)
            AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById<View>(R.id.tv_weight_percentage) as TextView)
        }
        // weightPercent is still null only when the unit is neither 1 nor 2, and a TextView given
        // null shows empty text.
        val mTxtWeightPercentage = requireView().findViewById<TextView>(R.id.tv_weight_percentage)
        mTxtWeightPercentage.text = weightPercent
        // The photo is loaded last, after all figures have been drawn.
        setImage()
        // The progress and activities panels are made visible only after they have been filled.
        val mRlProgressbar = requireView().findViewById<RelativeLayout>(R.id.rl_progressbar)
        mRlProgressbar.visibility = View.VISIBLE
        val mLlActivities = requireView().findViewById<LinearLayout>(R.id.ll_activities)
        mLlActivities.visibility = View.VISIBLE
    }

    /**
     * Applies the same weight rules as setDataOfUser to the weight change it is given. It decides
     * on challengeGoal rather than the model's goal weight, writes the count without parentheses
     * and leaves the photo and panels alone.
     */
    private fun setWeightPercentage(tempWeight: Float) {
        var tempWeight = tempWeight
        var weightPercent: String? = null
        var txtGoalWeightUnit: String

        // A goal of 0, which is the optInt default, takes the no-challenge branch, so the division
        // below never divides by zero.
        if (challengeGoal > 0) {
            // For example, a change of 4.0 against a goal of 8 gives 50.0, which is cut to 50
            // before roundUP.
            val percentage = roundUP((tempWeight / challengeGoal * 100).toInt())
            // Weight unit 1 shows kilograms, 2 shows pounds
            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {

                if (tempWeight >= 0) {
                    weightPercent = getString(R.string.percentage_weight_lose, "" + percentage.toString())
                } else {
                    // A gain is cut toward zero and then shown as a positive number through
                    // convertLBStoKG, as in setDataOfUser.
                    val lose = tempWeight.toInt()
                    weightPercent = if (roundUP(lose.toFloat()) * -1 > 1) {
                        getString(R.string.kilograms_weight_gain, "" + (convertLBStoKG(roundUP(lose.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) * -1) + "")
                    } else getString(R.string.kilogram_weight_gain, "" + (convertLBStoKG(roundUP(lose.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) * -1) + "")
                    // Resetting to 0 makes the count below read zero progress after a gain.
                    tempWeight = 0f
                }
                val tempWeightInt = tempWeight.toInt()
                txtGoalWeightUnit = if (roundUP(tempWeightInt.toFloat()) > 1) {
                    getString(R.string.kilograms_of, "" + convertLBStoKG(roundUP(tempWeightInt.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) + "",
                        "" + convertLBStoKG(challengeGoal.toString().trim { it <= ' ' }.toDouble(), 2) + "")
                } else {
                    getString(R.string.kilogram_of, "" + convertLBStoKG(roundUP(tempWeightInt.toFloat()).toString().trim { it <= ' ' }.toDouble(), 2) + "",
                        "" + convertLBStoKG(challengeGoal.toString().trim { it <= ' ' }.toDouble(), 2) + "")
                }
                val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
                // No parentheses here, unlike the same text in setDataOfUser.
                mTxtWeightCount.text = txtGoalWeightUnit
            } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {

                if (tempWeight >= 0) {
                    weightPercent = getString(R.string.percentage_weight_lose, "" + percentage.toString())
                } else {
                    val lose = tempWeight.toInt()
                    weightPercent = if (roundUP(lose.toFloat()) * -1 > 1) {
                        getString(R.string.pounds_weight_gain, "" + (roundUP(lose.toFloat()) * -1).toString())
                    } else {
                        getString(R.string.pound_weight_gain, "" + (roundUP(lose.toFloat()) * -1).toString())
                    }
                    tempWeight = 0f
                }
                val tempWeightInt = tempWeight.toInt()
                txtGoalWeightUnit = if (roundUP(tempWeightInt.toFloat()) > 1) {
                    getString(R.string.pounds_of, "" + roundUP(tempWeightInt.toFloat()).toString(), "" + challengeGoal.toString())
                } else {
                    getString(R.string.pound_of, "" + roundUP(tempWeightInt.toFloat()).toString(), "" + challengeGoal.toString())
                }
                val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
                // In pounds the rounded change and the goal are written unconverted.
                mTxtWeightCount.text = txtGoalWeightUnit

            }
            val mTxtWeightPercentage = requireView().findViewById<TextView>(R.id.tv_weight_percentage)
            mTxtWeightPercentage.visibility = View.VISIBLE
            val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
            mTxtWeightCount.visibility = View.VISIBLE
        } else {
            val mTxtWeightPercentage = requireView().findViewById<TextView>(R.id.tv_weight_percentage)
            mTxtWeightPercentage.visibility = View.VISIBLE
            val mTxtWeightCount = requireView().findViewById<TextView>(R.id.tv_weight_counts)
            mTxtWeightCount.visibility = View.GONE
            weightPercent = getString(R.string.no_active_team_challenge)
            AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById<View>(R.id.tv_weight_percentage) as TextView)
        }
        val mTxtWeightPercentage = requireView().findViewById<TextView>(R.id.tv_weight_percentage)
        mTxtWeightPercentage.text = weightPercent
    }

    /**
     * Sizes the photo, both square frames and the two panels from the display width, and sets the
     * activities panel's height to the display height minus a dimension. The changes are written
     * into each view's existing layout params.
     */
    private fun getAndSetScreenSize() {
        val windowManager = baseActivity!!.windowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        // getSize fills the Point with the display width and height in pixels.
        display.getSize(size)
        val screenWidth = size.x
        val screenHeight = size.y
        // The R.dimen.list_width dimension is taken off the height to get the space left for the
        // activities panel.
        val actionBarHeight = resources.getDimension(R.dimen.list_width).toInt()
        var viewHeight = screenHeight - actionBarHeight
        var finalWidth: Int
        val dp = resources.getDimension(R.dimen.inner_img_xxl).toInt()
        // Two columns share the width after four gaps of dp, and one more dp is taken off. For
        // example, a width of 1080 with dp 40 gives (1080 - 160) / 2 = 460, then 420.
        finalWidth = (screenWidth - (dp * 4)) / 2
        finalWidth = finalWidth - dp
        // The three lookups return the same view, so its height is set equal to the width just
        // assigned, which makes the photo square.
        val ivProfile = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
        ivProfile.layoutParams.width = finalWidth
        val ivProfile1 = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
        val layoutParams = ivProfile1.layoutParams
        val ivProfile2 = requireView().findViewById<RoundedImageView>(R.id.iv_profile)
        layoutParams.height = ivProfile2.layoutParams.width
        // setImage resizes the photo to this same edge length.
        this.imageSize = finalWidth

        val mRlProgressbar = requireView().findViewById<RelativeLayout>(R.id.rl_progressbar)
        mRlProgressbar.layoutParams.width = finalWidth
        val mLlActivities = requireView().findViewById<LinearLayout>(R.id.ll_activities)
        mLlActivities.layoutParams.width = finalWidth
        val mFmFrame1 = requireView().findViewById<FrameLayout>(R.id.fm_frame1)
        mFmFrame1.layoutParams.width = finalWidth
        val layoutParams1 = mFmFrame1.layoutParams
        val mFmFrame11 = requireView().findViewById<FrameLayout>(R.id.fm_frame1)
        // The height copies the width just set, so fm_frame1 is square, and fm_frame2 is sized the
        // same way below.
        layoutParams1.height = mFmFrame11.layoutParams.width
        val mFmFrame2 = requireView().findViewById<FrameLayout>(R.id.fm_frame2)
        mFmFrame2.layoutParams.width = finalWidth
        val layoutParams2 = mFmFrame2.layoutParams
        val mFmFrame21 = requireView().findViewById<FrameLayout>(R.id.fm_frame2)
        layoutParams2.height = mFmFrame21.layoutParams.width
        val mLlActivities1 = requireView().findViewById<LinearLayout>(R.id.ll_activities)
        // Only the activities panel gets the reduced screen height, while the other views keep
        // their layout heights.
        mLlActivities1.layoutParams.height = viewHeight
    }
}

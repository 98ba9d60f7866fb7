/*
 * Shows one team-versus-team challenge: it fetches the challenge details from the server, fills
 * two circular progress panels with each team's net calorie burn, and lists the user's team
 * challenges so another one can be picked. initUI fills the challenge list from the activity and
 * then starts a GET request that clears the detail views first. The response flows through
 * pareJsonDataFromJson into the first-team fill and then the second-team fill, and the joined
 * status decides which second-team section is shown. Picking a different challenge in the list
 * starts the same fetch again. Cancelling an invitation is a POST whose result hides the second
 * team. The fields hold the last parsed dates, owner and team ids, which later calls read.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.makeramen.roundedimageview.RoundedImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.ChallengeAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.ChallengeSelectedInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the ChallengeSelectedInterface for the list adapter and as the AQueryResultInterface
 * for both requests. Request code 51 (details GET) and 40 (cancel-invite POST) tell the two
 * callbacks apart.
 */
class TeamChallengeFragment : BaseFragment(), ChallengeSelectedInterface, AQueryResultInterface {

    /**
     * Raw goal string from the last details response; setFirstTeamData parses it and prints it.
     */
    private var challengeGoal: String? = null

    /**
     * Team challenges shown in the list; this is the instance handed to ChallengeAdapter, so it
     * must not be replaced after setAdapter runs.
     */
    var challengeModelArrayList: ArrayList<ChallengeModel> = ArrayList()

    private var challengeAdapter: ChallengeAdapter? = null
    /**
     * Owner id and dates are written by pareJsonDataFromJson before the team fills run, and those
     * fills read them.
     */
    private var ownerId = 0
    private var startDate = ""
    private var endDate = ""
    /**
     * Team ids from the last response; the click handler copies them to the activity's
     * selected_team before opening the detail screen.
     */
    private var teamIdFirstTeam = 0
    private var teamIdSecondTeam = 0

    /**
     * One listener serves every clickable view, dispatching on view id: the team frames open
     * ChallengeDetailFramgent for that team, and the uninvite text starts the cancel request.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_invite_team ->
                (baseActivity as MainActivity?)!!.replaceFragment(SendChallengeTeamFragment(), true, null)
                R.id.fm_team1 -> {
                    baseActivity!!.selected_team = teamIdFirstTeam
                    (baseActivity as MainActivity?)!!.replaceFragment(ChallengeDetailFramgent(), true,null)
                }
                R.id.fm_team2 -> {
                    baseActivity!!.selected_team = teamIdSecondTeam
                    (baseActivity as MainActivity?)!!.replaceFragment(ChallengeDetailFramgent(), true,null)
                }
                R.id.tvUninvite -> cancelInvitation()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_challenge_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * Order matters: setRecylerView replaces challengeModelArrayList, then setAdapter fills that
     * new list and binds it, and only then does the fetch run and change view visibility.
     */
    private fun initUI() {
        setTitle()
        setFont()
        setScreenSize()
        setRecylerView()
        setAdapter()
        showCustomDialog(getString(R.string.loading))
        hitApiToGetChallengeDetails()
        disableSeekbarTouch()
        setOnClickListener()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The seek bars only show progress, so touch is turned off to keep users from moving them.
     */
    private fun disableSeekbarTouch() {
        csb(R.id.csb_seekbar_team1).setTouchEnabled(false)
        csb(R.id.csb_seekbar_team2).setTouchEnabled(false)
    }

    /**
     * Online, it hides the no-network panel and clears the details, then sends a GET whose reply
     * comes back to onGetApiSuccess with code 51. Offline, it closes the dialog. The network panel
     * is shown only when iv_firstTeam is still INVISIBLE, meaning no details have been shown since
     * the last disableDetails, so details already on screen stay visible.
     */
    fun hitApiToGetChallengeDetails() {
        if (baseActivity!!.isNetworkConnected) {
            rl(R.id.rl_network).visibility = View.GONE
            showCustomDialog(getString(R.string.loading))
            disableDetails()
            val url = ("https://app.example/webServices/live/getChallengeDetails.php?" +
                    "" + "challengeId" + "=" + baseActivity!!.selectedChallengeId +
                    "&" + "type" + "=" + 1 +
                    "&" + "myUserId" + "=" + prefstore!!.getString(AppConstants.PREF_USER_ID))
            // The helper is given this fragment as the result callback.
            val aQueryHelper = AQueryHelper(this)
            aQueryHelper.hitApiGetMethod(url, 51)
        } else {
            hideCustomDialog()
            val iv = iv(R.id.iv_firstTeam)
            if (iv.visibility == View.INVISIBLE) {
                rl(R.id.rl_network).visibility = View.VISIBLE
            }
        }
    }

    private fun setOnClickListener() {
        fm(R.id.fm_team1).setOnClickListener(onClickListener)
        fm(R.id.fm_team2).setOnClickListener(onClickListener)
        tv(R.id.tv_invite_team).setOnClickListener(onClickListener)
        tv(R.id.tvUninvite).setOnClickListener(onClickListener)
    }

    /**
     * Sends the challenge id and the current user id as a POST with request code 40, which
     * onPostApiSuccess handles.
     */
    private fun cancelInvitation() {
            showCustomDialog("Loading...")
            val stringStringHashMap = HashMap<String, Any>()
            stringStringHashMap["module"] = "challenge"
            stringStringHashMap["moduleId"] = baseActivity!!.selectedChallengeId
            stringStringHashMap["userId"] = AppController.getInstance()!!.userID!!
            val aQueryHelper = AQueryHelper(this)
            aQueryHelper.hitApiPostMethod(
                "https://app.example/webServices/live/" + "cancelInvite.php?",
                stringStringHashMap,
                40
            )
    }

    private fun setTitle() {
        val baseActivity = baseActivity as MainActivity?
        baseActivity!!.setTitle(getString(R.string.challenge))
    }

    private fun setFont() {
        val app = AppController.getInstance()
        app!!.setUbuntuRegularItalicText(tv(R.id.tv_team1))
        app.setUbuntuRegularItalicText(tv(R.id.tv_challenge_name))
        app.setUbuntuRegularItalicText(tv(R.id.tv_team2))
        app.setUbuntuRegularText(tv(R.id.tv_invite_team))
        app.setUbuntuRegularText(tv(R.id.tv_percentage_team1))
        app.setUbuntuRegularText(tv(R.id.tv_percentage_team2))
        app.setUbuntuRegularText(tv(R.id.tv_goal_team1))
        app.setUbuntuRegularText(tv(R.id.tv_goal_team2))
        app.setUbuntuRegularText(tv(R.id.tv_confirmation))
        app.setUbuntuRegularText(tv(R.id.tvUninvite))
        app.setUbuntuRegularText(tv(R.id.tv_not_started))
        app.setUbuntuRegularText(tv(R.id.tv_vs))
        app.setUbuntuRegularText(tv(R.id.tv_goal))
        app.setUbuntuRegularText(tv(R.id.tv_goal_value))
        app.setUbuntuRegularText(tv(R.id.tv_no_internet))
    }

    /**
     * The adapter gets this fragment as its selection callback, so taps on list items reach
     * onChallengeSelected.
     */
    private fun setAdapter() {
        setchallengeSelected()
        challengeAdapter = ChallengeAdapter(baseActivity!!, challengeModelArrayList, this)
        rv(R.id.rv_challenges).adapter = challengeAdapter
    }

    /**
     * Copies only type 1 challenges from the activity's list, then flags the one whose id matches
     * the activity's selectedChallengeId. It appends without clearing, so it relies on
     * setRecylerView having just made a new, empty list.
     */
    private fun setchallengeSelected() {
        for (i in 0 until baseActivity!!.challengeModelArrayList.size) {
            val model = baseActivity!!.challengeModelArrayList[i]
            if (model.type == 1) {
                challengeModelArrayList.add(model)
            }
        }
        for (j in challengeModelArrayList.indices) {
            if (baseActivity!!.selectedChallengeId == challengeModelArrayList[j].challenge_id) {
                challengeModelArrayList[j].isSelected = true
            }
        }
    }

    /**
     * The flexbox manager lays items out left to right and wraps them onto new rows.
     */
    private fun setRecylerView() {
        challengeModelArrayList = java.util.ArrayList()
        val flexboxLayoutManager = FlexboxLayoutManager(baseActivity)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.alignItems = AlignItems.STRETCH
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        rv(R.id.rv_challenges).layoutManager = flexboxLayoutManager
    }

    /**
     * Makes both team frames and the not-started label square, each half the screen width after
     * subtracting the margin dimension twice. For example, a 1080 px wide screen with a 16 px
     * margin gives (1080 - 32) / 2 = 524 px per side.
     */
    private fun setScreenSize() {
        val wm = baseActivity!!.windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val total_width =
            (width - 2 * resources.getDimension(R.dimen.noti_msg_round_m).toInt()) / 2
        fm(R.id.fm_team2).layoutParams.width = total_width
        fm(R.id.fm_team2).layoutParams.height = fm(R.id.fm_team2).layoutParams.width
        fm(R.id.fm_team1).layoutParams.width = fm(R.id.fm_team2).layoutParams.height
        fm(R.id.fm_team1).layoutParams.height = fm(R.id.fm_team1).layoutParams.width
        tv(R.id.tv_not_started).layoutParams.width = total_width
        tv(R.id.tv_not_started).layoutParams.height = tv(R.id.tv_not_started).layoutParams.width
    }

    /**
     * Does nothing when the tapped id is already selected. Otherwise it stores the new id on the
     * activity (which the request URL reads), refetches, and moves the isSelected flag so that
     * exactly the matching item is flagged before the list is redrawn.
     */
    override fun onChallengeSelected(selectedChallengeId: Int) {
        if (selectedChallengeId != baseActivity!!.selectedChallengeId) {
            baseActivity!!.selectedChallengeId = selectedChallengeId
            hitApiToGetChallengeDetails()
            for (i in challengeModelArrayList.indices) {
                val model = challengeModelArrayList[i]
                model.isSelected = selectedChallengeId == challengeModelArrayList[i].challenge_id
            }
            challengeAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Hides or clears everything that comes from a details response, so nothing from the
     * previously shown challenge stays visible while the new one loads.
     */
    private fun disableDetails() {
        tv(R.id.tv_vs).visibility = View.INVISIBLE
        tv(R.id.tv_goal_value).visibility = View.INVISIBLE
        tv(R.id.tv_goal).visibility = View.INVISIBLE
        fm(R.id.fm_team1).visibility = View.INVISIBLE
        rl(R.id.ll_invite_team).visibility = View.INVISIBLE
        tv(R.id.tv_challenge_name).text = ""
        tv(R.id.tv_team1).text = ""
        tv(R.id.tv_team2).text = ""
        iv(R.id.iv_firstTeam).visibility = View.INVISIBLE
        iv(R.id.iv_secondTeam).visibility = View.INVISIBLE
        tv(R.id.tv_not_started).visibility = View.GONE
        fm(R.id.fm_team2).visibility = View.GONE
    }

    /**
     * Closes the loading dialog for any request code. Views are filled only when code 51 comes
     * back with success true. A false flag, or a JSONException partway through parsing, leaves
     * whatever disableDetails and any finished steps left on screen.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        when (resultCode) {
            51 -> try {
                val success = jsonResponse!!.getBoolean("success")
                if (success) {
                    pareJsonDataFromJson(jsonResponse)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The top-level fields must be set first: setFirstTeamData reads startDate and endDate, and
     * the second-team branches compare the user against ownerId.
     */
    @Throws(JSONException::class)
    private fun pareJsonDataFromJson(jsonResponse: JSONObject) {
        val data = jsonResponse.getJSONObject("data")
        val joinedStatus = data.getInt("joined")
        ownerId = data.getInt("ownerId")
        val challengeName = data.getString("competitionName")
        challengeGoal = data.getString("goalCalories")
        startDate = data.getString("startDate")
        endDate = data.getString("endDate")
        tv(R.id.tv_challenge_name).text = challengeName
        setFirstTeamData(data)
        setJoinedStatus(data, joinedStatus)
    }

    /**
     * Its parameter is the "data" object, so goalCalories and team1 are read from it. The
     * challenge counts as not started when the day count from today to the end is greater than the
     * count from start to end. In that case frame 1 is hidden and the not-started label is shown
     * in its place.
     */
    @Throws(JSONException::class)
    private fun setFirstTeamData(jsonResponse: JSONObject) {
        tv(R.id.tv_goal_value).visibility = View.VISIBLE
        tv(R.id.tv_goal).visibility = View.VISIBLE
        val todayWeightDate = baseActivity!!.changeDateFormat(
            baseActivity!!.currentDate,
            DateFormatsConstants.APPLICATION_SHOW_FORMAT,
            DateFormatsConstants.SERVER_DATE_FORMAT
        )
        val remainingDays = getRemainingDaycount(todayWeightDate, endDate)
        val totalRemainingDays = getRemainingDaycount(startDate, endDate)

        var strGoal: String? = null
        // 1 = kilograms, 2 = pounds
        if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
            // With unit 1, the server goal is converted from pounds to kilograms with 2 passed to
            // convertLBStoKG. With unit 2, the raw goal string is printed as pounds. With any
            // other unit, strGoal stays null and the goal text shows empty.
            val goalValue = convertLBStoKG(challengeGoal.toString().trim().toDouble(), 2)
            strGoal = if (remainingDays > totalRemainingDays) {
                // The plural form is used only for values above 1, so a goal of exactly 1.0 reads
                // "kilogram".
                if (goalValue.toString().toFloat() > 1.0f) {
                    "Lose " + goalValue + " kilograms, " + remainingDays + " days left"
                } else {
                    "Lose " + goalValue + " kilogram, " + remainingDays + " days left"
                }
            } else if (remainingDays > 0) {
                // Only a single remaining day gets "day left". Zero or negative days fall through
                // to the "challenge Over" text.
                if (remainingDays > 1) {
                    if (goalValue.toString().toFloat() > 1.0f) {
                        "Lose " + goalValue + " kilograms, " + remainingDays + " days left"
                    } else {
                        "Lose " + goalValue + " kilogram, " + remainingDays + " days left"
                    }
                } else {
                    if (goalValue.toString().toFloat() > 1.0f) {
                        "Lose " + goalValue + " kilograms, " + remainingDays + " day left"
                    } else {
                        "Lose " + goalValue + " kilogram, " + remainingDays + " day left"
                    }
                }
            } else {
                if (goalValue.toString().toFloat() > 1.0f) {
                    "Lose " + goalValue + " kilograms , challenge Over"
                } else {
                    "Lose " + goalValue + " kilogram , challenge Over"
                }
            }
        } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
            // For example, goal "3" with 5 days remaining gives "Lose 3 pounds, 5 days left". Goal
            // "1" with 1 day gives "Lose 1 pound, 1 day left".
            strGoal = if (remainingDays > totalRemainingDays) {
                // This parses the goal as a decimal number, so values with a decimal point are
                // accepted.
                if (challengeGoal!!.toDouble() > 1) {
                    "Lose " + challengeGoal + " pounds, " + remainingDays + " days left"
                } else {
                    "Lose " + challengeGoal + " pound, " + remainingDays + " days left"
                }
            } else if (remainingDays > 0) {
                if (remainingDays > 1) {
                    if (challengeGoal!!.toDouble() > 1) {
                        "Lose " + challengeGoal + " pounds, " + remainingDays + " days left"
                    } else {
                        "Lose " + challengeGoal + " pound, " + remainingDays + " days left"
                    }
                } else {
                    if (challengeGoal!!.toDouble() > 1) {
                        "Lose " + challengeGoal + " pounds, " + remainingDays + " day left"
                    } else {
                        "Lose " + challengeGoal + " pound, " + remainingDays + " day left"
                    }
                }
            } else {
                if (challengeGoal!!.toDouble() > 1) {
                    "Lose " + challengeGoal + " pounds , challenge Over"
                } else {
                    "Lose " + challengeGoal + " pound , challenge Over"
                }
            }
        }
        tv(R.id.tv_goal_value).text = strGoal
        if (remainingDays > totalRemainingDays) {
            fm(R.id.fm_team1).visibility = View.INVISIBLE
            tv(R.id.tv_not_started).visibility = View.VISIBLE
        } else {
            fm(R.id.fm_team1).visibility = View.VISIBLE
            tv(R.id.tv_not_started).visibility = View.GONE
        }
        // The team 1 image becoming visible is what later tells hitApiToGetChallengeDetails that
        // details are on screen.
        iv(R.id.iv_firstTeam).visibility = View.VISIBLE
        rv(R.id.rv_challenges).visibility = View.VISIBLE
        val arrayList = ArrayList<String?>()
        val jsonObject = jsonResponse.getJSONObject("team1")
        teamIdFirstTeam = jsonObject.getInt("id")
        // The first team's id is also stored on the activity so other screens can read it.
        baseActivity!!.selectedFirstTeam = teamIdFirstTeam
        val teamName = jsonObject.getString("name")
        val teamImage = jsonObject.optString("challengeImage")
        tv(R.id.tv_team1).text = teamName
        val imageUrlTeamOne = "" + "https://app.example/webServices/live/" +
                "teamImages/" + teamIdFirstTeam + "/" + teamImage
        val imageWidthTeamOne = baseActivity!!.resources.getDimension(R.dimen.chekin_width).toInt()
        Picasso.with(baseActivity as Context?).load(imageUrlTeamOne).placeholder(R.mipmap.user_ic)
            .resize(imageWidthTeamOne, imageWidthTeamOne).centerCrop().into(iv(R.id.iv_firstTeam))
        // For each member, burnCalories and todayConsumedCals are summed over all fitnessData
        // entries, and only a positive net adds to value. For example, burns 500 and 300 with
        // consumption 200 add 600, while burn 100 with consumption 400 adds nothing. arrayList
        // only supplies the member count.
        val jsonArray = jsonObject.getJSONArray("members")
        val memberTotalSize = jsonArray.length()
        var value = 0
        for (i in 0 until memberTotalSize) {
            val teamObject = jsonArray.getJSONObject(i)
            val fitnessData = teamObject.getJSONArray("fitnessData")
            var burnValue = 0
            var todayConsumedCal = 0
            val size = fitnessData.length()
            for (j in 0 until size) {
                val fObject = fitnessData.getJSONObject(j)
                val burnCalories = fObject.getInt("burnCalories")
                val consumedCal = fObject.getInt("todayConsumedCals")
                burnValue += burnCalories
                todayConsumedCal += consumedCal
            }
            val netBurn = burnValue - todayConsumedCal
            if (netBurn > 0) {
                value += netBurn
            }
            arrayList.add("" + value.toString())
        }
        // The goal scales with team size: goalCalories × CALORIES_COUNT × member count.
        val totalGoalValue = (jsonResponse.getInt("goalCalories") *
                AppConstants.CALORIES_COUNT * arrayList.size)
        // percentage rounded to one decimal place
        val percentageValue =
            Math.round(
                value.toDouble() / totalGoalValue.toDouble() * 100.0 * 10.0
            ) / 10.0
        var totalPercentage: String? = "0%"
        val percentageText = if (percentageValue == 0.0) {
            "0%"
        } else {
            "$percentageValue%"
        }
        csb(R.id.csb_seekbar_team1).max = totalGoalValue
        csb(R.id.csb_seekbar_team1).progress = value
        // A negative percentage resets the bar to empty and leaves the label at "0%".
        if (percentageValue < 0) {
            csb(R.id.csb_seekbar_team1).progress = 0
        } else {
            totalPercentage = percentageText
        }
        tv(R.id.tv_percentage_team1).text = totalPercentage
    }

    /**
     * Joined status values other than the three constants change nothing for the second team,
     * which stays as disableDetails left it.
     */
    @Throws(JSONException::class)
    private fun setJoinedStatus(jsonResponse: JSONObject, joinedStatus: Int) {
        if (joinedStatus == AppConstants.CHALLENGE_REJECT) {
            hideSecondTeamInformation()
        } else if (joinedStatus == AppConstants.CHALLENGE_INVITE) {
            showSecondTeamInformationForInvitationStatus(jsonResponse)
        } else if (joinedStatus == AppConstants.CHALLENGE_JOINED) {
            showSecondTeamInformationForJoinedStatus(jsonResponse)
        }
    }

    /**
     * Team 2 is shown as an opponent with no invite controls. Its frame is hidden again before
     * start, using the same day comparison as team 1.
     */
    @Throws(JSONException::class)
    private fun showSecondTeamInformationForJoinedStatus(jsonResponse: JSONObject) {
        iv(R.id.iv_secondTeam).visibility = View.VISIBLE
        tv(R.id.tv_team2).visibility = View.VISIBLE
        fm(R.id.fm_team2).visibility = View.VISIBLE
        rl(R.id.ll_invite_team).visibility = View.GONE
        tv(R.id.tv_invite_team).visibility = View.GONE
        tv(R.id.tv_confirmation).visibility = View.GONE
        tv(R.id.tvUninvite).visibility = View.GONE
        val todayWeightDate = baseActivity!!.changeDateFormat(
            baseActivity!!.currentDate,
            DateFormatsConstants.APPLICATION_SHOW_FORMAT,
            DateFormatsConstants.SERVER_DATE_FORMAT
        )
        val remainingDays = getRemainingDaycount(todayWeightDate, endDate)
        val totalRemainingDays = getRemainingDaycount(startDate, endDate)
        if (remainingDays > totalRemainingDays) {
            fm(R.id.fm_team2).visibility = View.INVISIBLE
        }
        setSeconTeamData(jsonResponse)
    }

    /**
     * The team 2 progress frame stays gone while the invitation is pending. Only the challenge
     * owner sees the uninvite action, found by comparing the app's user id string with ownerId as
     * text.
     */
    @Throws(JSONException::class)
    private fun showSecondTeamInformationForInvitationStatus(jsonResponse: JSONObject) {
        tv(R.id.tv_vs).visibility = View.VISIBLE
        iv(R.id.iv_secondTeam).visibility = View.VISIBLE
        tv(R.id.tv_team2).visibility = View.VISIBLE
        fm(R.id.fm_team2).visibility = View.GONE
        rl(R.id.ll_invite_team).visibility = View.VISIBLE
        tv(R.id.tv_invite_team).visibility = View.GONE
        tv(R.id.tv_confirmation).visibility = View.VISIBLE
        if ((AppController.getInstance()!!.userID) == (ownerId.toString() + "")) {
            tv(R.id.tvUninvite).visibility = View.VISIBLE
        } else {
            tv(R.id.tvUninvite).visibility = View.GONE
        }
        setSeconTeamData(jsonResponse)
    }

    /**
     * Its parameter is the "data" object. The waiting-for-confirmation text is set every time, but
     * it is visible only in the invitation branch. The calorie totals and percentage use the same
     * rules as team 1.
     */
    @Throws(JSONException::class)
    private fun setSeconTeamData(jsonResponse: JSONObject) {
        tv(R.id.tv_vs).visibility = View.VISIBLE
        val arrayList = ArrayList<String?>()
        val jsonObject = jsonResponse.getJSONObject("team2")
        val statusMsg = jsonObject.getString("name") +
                getString(R.string.is_invited_for_challenge_waiting_for_confirmation)
        tv(R.id.tv_confirmation).text = statusMsg
        tv(R.id.tv_team2).text = jsonObject.getString("name")
        teamIdSecondTeam = jsonObject.getInt("id")
        val teamImage = jsonObject.optString("challengeImage")
        val imageUrlTeamTwo = "" + "https://app.example/webServices/live/" +
                "teamImages/" + teamIdSecondTeam + "/" +
                teamImage
        val imageWidthTeamTwo = baseActivity!!.resources.getDimension(R.dimen.chekin_width).toInt()
        Picasso.with(baseActivity as Context?)
            .load(imageUrlTeamTwo)
            .placeholder(R.mipmap.user_ic)
            .resize(imageWidthTeamTwo, imageWidthTeamTwo)
            .centerCrop()
            .into(iv(R.id.iv_secondTeam))
        val jsonArray = jsonObject.getJSONArray("members")
        val teamTotalSize = jsonArray.length()
        var value = 0
        for (i in 0 until teamTotalSize) {
            val teamObject = jsonArray.getJSONObject(i)
            val fitnessData = teamObject.getJSONArray("fitnessData")
            var burnValue = 0
            var todayConsumedCal = 0
            val size = fitnessData.length()
            for (j in 0 until size) {
                val fObject = fitnessData.getJSONObject(j)
                val burnCalories = fObject.getInt("burnCalories")
                val consumedCal = fObject.getInt("todayConsumedCals")
                burnValue += burnCalories
                todayConsumedCal += consumedCal
            }
            val netBurn = burnValue - todayConsumedCal
            if (netBurn > 0) {
                value += netBurn
            }
            arrayList.add("" + value.toString())
        }
        val totalGoalValue = (jsonResponse.getInt("goalCalories") *
                AppConstants.CALORIES_COUNT * arrayList.size)
        // percentage rounded to one decimal place
        val percentageValue =
            Math.round(value.toDouble() / totalGoalValue.toDouble() * 100.0 * 10.0
            ) / 10.0
        csb(R.id.csb_seekbar_team2).max = totalGoalValue
        csb(R.id.csb_seekbar_team2).progress = value
        var totalPercentage: String? = "0%"
        if (percentageValue < 0) {
            csb(R.id.csb_seekbar_team2).progress = 0
        } else if (percentageValue != 0.0) {
            totalPercentage = "$percentageValue%"
        }
        tv(R.id.tv_percentage_team2).text = totalPercentage
    }

    /**
     * The owner can invite a team. Anyone else sees a waiting message and the uninvite action. The
     * stored user id string is parsed as an Int to compare with ownerId.
     */
    private fun hideSecondTeamInformation() {
        tv(R.id.tv_vs).visibility = View.INVISIBLE
        iv(R.id.iv_secondTeam).visibility = View.INVISIBLE
        tv(R.id.tv_team2).visibility = View.INVISIBLE
        fm(R.id.fm_team2).visibility = View.GONE
        rl(R.id.ll_invite_team).visibility = View.VISIBLE
        if (ownerId == prefstore!!.getString(AppConstants.PREF_USER_ID).toInt()) {
            tv(R.id.tv_invite_team).visibility = View.VISIBLE
            tv(R.id.tv_confirmation).visibility = View.GONE
            tv(R.id.tvUninvite).visibility = View.GONE
        } else {
            tv(R.id.tv_invite_team).visibility = View.GONE
            tv(R.id.tv_confirmation).setText(R.string.wating_for_other_team_to_join)
            tv(R.id.tv_confirmation).visibility = View.VISIBLE
            tv(R.id.tvUninvite).visibility = View.VISIBLE
        }
    }

    /**
     * Handles only code 40. On success the second team is hidden and the server's "msg" is shown.
     * On failure the server's "error" text is shown instead.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        when (resultCode) {
            40 -> try {
                val success = jsonResponse!!.getBoolean("success")
                if (success) {
                    hideSecondTeamInformation()
                    val msg = jsonResponse.getString("msg")
                    showToast(msg)
                } else {
                    val msg = jsonResponse.getString("error")
                    showToast(msg)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    // View lookups in the fragment's layout
    private fun tv(id: Int): TextView = view!!.findViewById<TextView>(id)!!

    /**
     * Each lookup requires the fragment's view to exist, so these helpers and every method using
     * them may run only between onCreateView and the view's destruction. An API reply arriving
     * after that would throw at view!!.
     */
    private fun fm(id: Int): FrameLayout = view!!.findViewById<FrameLayout>(id)!!

    private fun rl(id: Int): RelativeLayout = view!!.findViewById<RelativeLayout>(id)!!

    private fun rv(id: Int): RecyclerView = view!!.findViewById<RecyclerView>(id)!!

    private fun iv(id: Int): RoundedImageView = view!!.findViewById<RoundedImageView>(id)!!

    /**
     * Returns the app's own circular seek bar class, whose max, progress and touch flag are set
     * above.
     */
    private fun csb(id: Int): CircularDottedSeekBar = view!!.findViewById<CircularDottedSeekBar>(id)!!
}

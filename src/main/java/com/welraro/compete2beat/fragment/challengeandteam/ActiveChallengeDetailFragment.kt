/*
 * Loads the standings of one challenge and redraws them as a horizontal list each time they
 * arrive. onViewCreated sets up the list, header and footer and sends the request; onGetApiSuccess
 * hands a successful reply to parseChallengeMembers, which stores the category and goal type,
 * splits out the user's own row, sorts the rest with getScore and installs a fresh adapter. The
 * add-progress button opens a dialog chosen by the stored category, and a saved weight comes back
 * through onNotify, which repeats the request. The challenge id and the history flag are both read
 * in onCreate, before any view exists.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.ActiveChallengeDetailAdapter
import com.welraro.compete2beat.constant.ApiConstants
import com.welraro.compete2beat.constant.ApiUrls
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogSycnDevice
import com.welraro.compete2beat.dialog.DialogWeightActiveDetail
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.WeigthNotifyInterface
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.util.LogManager

import org.json.JSONException
import org.json.JSONObject

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
/**
 * Bundle key that carries fromHistory across recreation, because by then the shared flag it came
 * from has already been cleared.
 */
private const val KEY_FROM_HISTORY = "fromHistory"

/**
 * Leaderboard of the challenge saved under AppConstants.CHALLENGE_ID: getChallengeMembers.php gives
 * the challenge's category, goal type and bar scales with every member's progress. The user is row 0,
 * the row the holder labels "You"; the others follow by progress, best first. A running challenge
 * offers the weight entry (weight category) or the device / manual activity dialog (steps
 * category); one opened from the history (AppConstants.FROM_HISTORY) only shows the standings.
 */
class ActiveChallengeDetailFragment : BaseFragment(), WeigthNotifyInterface {

    private var rv_members: RecyclerView? = null
    private var bt_add_progress: Button? = null
    /**
     * Rows handed to the adapter: the user's own row first when it is present, then the others; it
     * is cleared and refilled on each successful reply.
     */
    private val fitnessTeamModelArrayList = ArrayList<FitnessTeamModel>()
    private var challengeId = ""
    /**
     * Both of these are 0 until the first reply arrives, and getScore and openProgressDialog
     * branch on them.
     */
    private var challengeCategory = 0
    private var goalType = 0
    private var fromHistory = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        challengeId = prefstore!!.getString(AppConstants.CHALLENGE_ID)
        // The flag is process-wide: this screen reads it once and clears it for the next one.
        fromHistory = savedInstanceState?.getBoolean(KEY_FROM_HISTORY) ?: (AppConstants.FROM_HISTORY == "history")
        AppConstants.FROM_HISTORY = ""
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FROM_HISTORY, fromHistory)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogManager.i(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_active_challenge_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_members = view.findViewById(R.id.rv_members)
        bt_add_progress = view.findViewById(R.id.bt_add_progress)
        // Members scroll side by side rather than stacked.
        rv_members!!.layoutManager = LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false)
        // openProgressDialog picks its dialog from the challengeCategory of the most recently
        // loaded reply.
        bt_add_progress!!.setOnClickListener { openProgressDialog() }
        // The generic title is shown until the reply replaces it with the challenge's name.
        setTitle(getString(R.string.active_challenges))
        showFooter()
        hitApiToGetChallengeMembers()
    }

    override fun showFooter() {
        super.showFooter()
        // The stored device setting picks the highlighted footer icon and footer mode: 1 and 2
        // each have their own icon and mode, and any other value gets the home-page icon and mode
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
     * Upper-cases the title and hides the header's submit, last and add controls, which this
     * screen does not use.
     */
    private fun setTitle(title: String) {
        (baseActivity as MainActivity).setTitle(title.toUpperCase())
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add).visibility = View.INVISIBLE
    }

    /**
     * The reply arrives in onGetApiSuccess under ApiConstants.GET_CHALLENGE_MEMBERS; when offline,
     * no loading dialog is shown and only the network error is reported.
     */
    private fun hitApiToGetChallengeMembers() {
        if (baseActivity!!.isNetworkConnected()) {
            showCustomDialog(getString(R.string.loading))
            // Both ids are appended as query values exactly as stored.
            val url = ApiUrls.BASE_URL + ApiUrls.GET_CHALLENGE_MEMBERS + "challengeId=" + challengeId + "&userId=" +
                    prefstore!!.getString(AppConstants.PREF_USER_ID)
            AQueryHelper(this).hitApiGetMethod(url, ApiConstants.GET_CHALLENGE_MEMBERS)
        } else {
            baseActivity!!.showNetworkError()
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // The dialog is hidden before this check, so it closes even when the reply is for another
        // code or the fragment has gone; the view check keeps the parse from touching rv_members
        // and the button after the view is destroyed.
        if (resultCode != ApiConstants.GET_CHALLENGE_MEMBERS || !isAdded || view == null) return
        try {
            if (jsonResponse!!.getBoolean("success")) {
                parseChallengeMembers(jsonResponse.getJSONObject("data"))
            } else {
                // optString gives an empty message when the reply has no error field.
                showToast(jsonResponse.optString("error"))
            }
        } catch (e: JSONException) {
            LogManager.e(TAG, e.toString())
        }
    }

    private fun parseChallengeMembers(data: JSONObject) {
        challengeCategory = data.getInt("challengeCategory")
        goalType = data.getInt("goalType")
        setTitle(data.getString("name"))
        // A history view leaves the button as the layout has it; category 1 labels it for logging
        // weight and any other category for adding activity.
        if (!fromHistory) {
            bt_add_progress!!.setText(if (challengeCategory == 1) R.string.acd_log_weight else R.string.acd_add_activity)
            bt_add_progress!!.visibility = View.VISIBLE
        }
        val myUserId = prefstore!!.getString(AppConstants.PREF_USER_ID)
        var me: FitnessTeamModel? = null
        val others = ArrayList<FitnessTeamModel>()
        val members = data.getJSONArray("members")
        for (i in 0 until members.length()) {
            val member = members.getJSONObject(i)
            // Only the id, name and image go through the constructor; the progress values are set
            // on the model just after.
            val model = FitnessTeamModel("", member.getInt("userId"), member.getString("username"), "", "", 0, 0, 0, 0,
                    member.getString("imgUrl"), 0)
            model.startWeight = member.getDouble("startWeight").toFloat()
            model.end_weight = member.getDouble("endWeight").toFloat()
            model.weightLoss = member.getDouble("weightLoss").toFloat()
            model.goal = member.getDouble("goal").toFloat()
            model.goalPercentage = member.getDouble("goalPercentage").toFloat()
            // Step counts are kept as text, and getScore turns them back into numbers for sorting.
            model.totalSteps = member.getLong("totalSteps").toString()
            model.todayTakenSteps = member.getLong("todayTakenSteps").toString()
            // The id is compared as text with the stored user id, so a user who is not among the
            // members gets no own row and the list starts with the best other member.
            if (model.userId.toString() == myUserId) me = model else others.add(model)
        }
        // Row 0 is the one the holder labels "You"; the others follow best first.
        others.sortByDescending { getScore(it) }
        // The list is cleared only after every member has parsed, so a member that fails to parse
        // leaves the earlier rows in place; sortByDescending is stable, so tied members keep the
        // server's order.
        fitnessTeamModelArrayList.clear()
        if (me != null) fitnessTeamModelArrayList.add(me)
        fitnessTeamModelArrayList.addAll(others)
        // The bars' full length by goal type: the step goal (or the best total), the best loss, the best share.
        rv_members!!.adapter = ActiveChallengeDetailAdapter(baseActivity!!, fitnessTeamModelArrayList, challengeCategory, goalType,
                data.getString("goalSteps"), data.getString("challengeGoalWeight"), data.getString("challengeGoalPercentage"))
    }

    /**
     * The value a row shows, which orders the members.
     */
    private fun getScore(model: FitnessTeamModel): Float = when {
        // For example, in a steps challenge with goal type 5, members with 1200 and 800 steps
        // today rank 1200 first; the other steps goal types rank by total steps.
        challengeCategory == 2 && goalType == 5 -> model.todayTakenSteps.toFloat()
        challengeCategory == 2 -> model.totalSteps.toFloat()
        // Outside category 2, goal types 1 and 3 rank by goal percentage and the rest by weight
        // lost, so losses of 3.5 and 1.2 put 3.5 first.
        goalType == 1 || goalType == 3 -> model.goalPercentage
        else -> model.weightLoss
    }

    private fun openProgressDialog() {
        // Category 1 opens the weight dialog with this fragment as its listener, so a saved weight
        // calls onNotify; any other category opens the device dialog for this challenge.
        if (challengeCategory == 1) {
            DialogWeightActiveDetail(baseActivity!!, challengeId, this).show()
        } else {
            val deviceDialog = DialogSycnDevice(baseActivity!!, null, challengeId, "", null, null, "detailpage", 0)
            // The device dialog can be dismissed with back or by tapping outside it.
            deviceDialog.setCancelable(true)
            deviceDialog.setCanceledOnTouchOutside(true)
            deviceDialog.show()
        }
    }

    /**
     * A weight was saved: the standings are loaded again.
     */
    override fun onNotify() {
        // The guard skips the reload when the dialog reports after the fragment has left its
        // activity.
        if (isAdded) hitApiToGetChallengeMembers()
    }
}

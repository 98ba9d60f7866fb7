/*
 * Lists the user's active teams in a swipe-to-refresh list, fetched with a GET request, and lets
 * the user leave a team with a POST request. init sets up the recycler view, adapter and refresh
 * listener, then shows a loading dialog and sends the team request. Replies come back through
 * onGetApiSuccess and onPostApiSuccess, which tell them apart by request codes 35 and 42. The
 * adapter holds teamInfoModelArrayList itself, so every clear, addAll or removeAt on that list is
 * followed by notifyDataSetChanged.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeMenuRecyclerView
import com.welraro.compete2beat.adapter.challengeandteam.CurrentTeamAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.LeaveTeamInterface
import com.welraro.compete2beat.model.team.TeamInfo
import com.welraro.compete2beat.model.team.TeamInfoCommon

import org.json.JSONException
import org.json.JSONObject

class CurrentTeamFragment : BaseFragment(), AQueryResultInterface,
    SwipeRefreshLayout.OnRefreshListener, LeaveTeamInterface {
    /**
     * Shared with the adapter and null until setRecyclerView creates it, so each later step relies
     * on that call coming first.
     */
    private var teamInfoModelArrayList: ArrayList<TeamInfo>? = null
    private var currentTeamAdapter: CurrentTeamAdapter? = null
    /**
     * Team id of the latest leave request, read by notifyScreen when the reply arrives; a second
     * leave before the first reply replaces it.
     */
    private var leavingTeamId: Any? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_current_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun init() {
        // setRecyclerView must run before setAdapter, because setAdapter passes the list with !!
        // and the list is still null before setRecyclerView creates it.
        setRecyclerView()
        setAdapter()
        addRefreshLayout()
        // The dialog is hidden in onGetApiSuccess when the team list request returns, or at once
        // when offline.
        baseActivity!!.showCustomDialog(getString(R.string.loading))
        hitApiToGetCurrentTeams()
        clearNotificationsFromStatusBar()
        setFont()
    }

    /**
     * Clears the team checkout, rejected and accepted notifications from the status bar, since
     * they concern the screen the user is now viewing.
     */
    private fun clearNotificationsFromStatusBar() {
        baseActivity!!.clearNotification(
            AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY!!,
            AppConstants.TYPE_TEAM_CHECKOUT!!
        )
        baseActivity!!.clearNotification(
            AppConstants.MODULE_TEAM!!,
            AppConstants.TYPE_REJECTED!!
        )
        baseActivity!!.clearNotification(
            AppConstants.MODULE_TEAM,
            AppConstants.TYPE_ACCEPTED!!
        )
    }

    private fun setFont() {
        val instance: AppController = AppController.instance!!
        instance.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_no_internet))
    }

    private fun addRefreshLayout() {
        val swipeRefreshLayout: SwipeRefreshLayout =
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    private fun setRecyclerView() {
        teamInfoModelArrayList = ArrayList<TeamInfo>()
        val linearLayoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rv_current_team)
            .layoutManager = linearLayoutManager
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rv_current_team)
            .itemAnimator = DefaultItemAnimator()
    }

    private fun setAdapter() {
        currentTeamAdapter = CurrentTeamAdapter(
            baseActivity!!,
            teamInfoModelArrayList!!, this
        )
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rv_current_team).adapter =
            currentTeamAdapter
    }


    private fun showHideSwipeRefreshStatus(status: Boolean) {
        // requireView throws when the fragment has no view, so the spinner is only touched while
        // the fragment is attached and visible.
        if (isVisible && isAdded) {
            val swipeRefreshLayout: SwipeRefreshLayout =
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            swipeRefreshLayout.setRefreshing(status)
        }
    }

    private fun updateUI(status: Int) {
        val textView: TextView = requireView().findViewById<TextView>(R.id.tv_no_record)
        // status is a View visibility value, passed here as AppConstants.VIEW_VISIBLE or
        // AppConstants.VIEW_GONE, and shows or hides the no-record text.
        textView.setVisibility(status)
    }

    private fun notifyScreen() {
        // Looks the row up again by team id, since the list may have changed before the leave
        // response arrived.
        val position = teamInfoModelArrayList!!.indexOfFirst { it.teamId == leavingTeamId }
        // When no row matches, for example after a refresh already dropped that team, nothing is
        // removed, but the empty-state text below is still brought up to date.
        if (position >= 0) {
            val teamInfoModel: TeamInfo = teamInfoModelArrayList!![position]
            removeTeamOrUserFromFirebase(teamInfoModel)
            teamInfoModelArrayList!!.removeAt(position)
            currentTeamAdapter!!.notifyDataSetChanged()
        }
        if (teamInfoModelArrayList!!.size == 0) {
            updateUI(AppConstants.VIEW_VISIBLE)
        } else {
            updateUI(AppConstants.VIEW_GONE)
        }
    }

    // The owner removes the whole team object; any other member only removes themself.
    private fun removeTeamOrUserFromFirebase(teamInfoModel: TeamInfo?) {
        // ownerId is turned into a string by adding it to "", so an ownerId of 12 matches a userID
        // of "12".
        if (AppController.instance!!.userID.equals("" + teamInfoModel!!.ownerId)) {
            baseActivity!!.removeTeamObjectifExist(teamInfoModel!!.teamId)
        } else {
            baseActivity!!.removeUserFromTeamIfExist(teamInfoModel!!.teamId)
        }
    }

    override fun onRefresh() {
        hitApiToGetCurrentTeams()
    }

    fun hitApiToGetCurrentTeams() {
        // When offline no request is sent, so the spinner and dialog are cleared here instead of
        // in onGetApiSuccess.
        if (baseActivity!!.isNetworkConnected) {
            requireView().findViewById<RelativeLayout>(R.id.rl_network)
                .setVisibility(View.GONE)
            // The user id comes from stored preferences, and the query adds userJoinStatus=1 and
            // type=active to the request.
            val url =
                "https://api.example/webServices/live/getUserTeams.php?userId=" + prefstore!!.getString(
                    AppConstants.PREF_USER_ID
                ) + "&userJoinStatus=1" + "&type=active"
            // Request code 35 comes back in onGetApiSuccess, which uses it to route the reply to
            // handleUsersTeamReponse.
            AQueryHelper(this)
                .hitApiGetMethod(url, 35)
        } else {
            showHideSwipeRefreshStatus(false)
            baseActivity!!.hideCustomDialog()
            // The no-network banner only appears when nothing has been loaded, so a list that is
            // already filled stays on screen while offline.
            if (teamInfoModelArrayList!!.size == 0) {
                val relativeLayout: RelativeLayout =
                    requireView().findViewById<RelativeLayout>(R.id.rl_network)
                relativeLayout.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * position comes from the adapter row and is read at once to get the team, whose id is sent
     * under the key "challengeId" with request code 42.
     */
    override fun leaveTeam(position: Int) {
        val teamInfoModel: TeamInfo = teamInfoModelArrayList!![position]
        leavingTeamId = teamInfoModel.teamId
        baseActivity!!.showCustomDialog(getString(R.string.loading))
        val param: MutableMap<String, Any?> = HashMap<String, Any?>()
        param["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        param["challengeId"] = teamInfoModel.teamId
        AQueryHelper(this)
            .hitApiPostMethod(
                "https://api.example/webServices/live/leaveTeam.php?",
                param,
                42
            )
    }

    private fun handleLeaveTeamResponse(jsonResponse: JSONObject) {
        try {
            // A missing "success", "msg" or "error" key throws JSONException, which is only
            // printed, so no toast appears; the dialog was already hidden by onPostApiSuccess.
            if (jsonResponse.getBoolean("success")) {
                notifyScreen()
                baseActivity!!.showToast(jsonResponse.getString("msg"))
            } else {
                baseActivity!!.showToast(jsonResponse.getString("error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun handleUsersTeamReponse(jsonResponse: JSONObject?) {
        try {
            if (jsonResponse!!.getBoolean("success")) {
                parseCurrentTeamListFromJson(jsonResponse)
            } else {
                showToast(jsonResponse.getString("error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Both loading indicators are cleared before the result code is checked, so any GET reply
        // ends the loading state, even one for an unknown code.
        showHideSwipeRefreshStatus(false)
        baseActivity!!.hideCustomDialog()
        when (resultCode) {
            35 -> {
                // Parsing updates views through requireView, so a reply that arrives after the
                // fragment is detached is dropped.
                if (isAdded) {
                    handleUsersTeamReponse(jsonResponse)
                }
            }
        }
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // A leave request never starts the swipe spinner, so only the dialog needs hiding here.
        baseActivity!!.hideCustomDialog()
        when (resultCode) {
            42 -> {
                handleLeaveTeamResponse(jsonResponse!!)
            }
        }
    }

    private fun parseCurrentTeamListFromJson(jsonResponse: JSONObject) {
        // The list is cleared first, so a refresh replaces the rows instead of adding to them.
        teamInfoModelArrayList!!.clear()
        val response: TeamInfoCommon =
            Gson().fromJson(jsonResponse.toString(), TeamInfoCommon::class.java)
        val data = response.data
        // A null or empty data array shows the no-record text while attached; any data hides it.
        if (data == null || data.isEmpty()) {
            if (isAdded) {
                updateUI(AppConstants.VIEW_VISIBLE)
            } else {
                updateUI(AppConstants.VIEW_GONE)
            }
        } else if (isAdded) {
            updateUI(AppConstants.VIEW_GONE)
        }
        // With null data the list stays empty after the clear above, and the adapter is still
        // notified so the old rows disappear.
        if (data != null) {
            teamInfoModelArrayList!!.addAll(data)
        }
        if (isAdded) {
            currentTeamAdapter!!.notifyDataSetChanged()
        }
    }
}

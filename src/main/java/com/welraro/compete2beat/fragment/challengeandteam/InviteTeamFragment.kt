/*
 * Lists the user's invitations for the team screen in the shared current-team layout with a
 * swipe-to-refresh list. Setup creates the list, hands it to the adapter and requests invites by
 * user id. The response comes back in onGetApiSuccess under request code 47 and is handled only
 * while the fragment is added and visible. Parsing clears and refills the shared list in place,
 * then notifies the adapter. Pull-to-refresh and onNotify both repeat the same request, so changes
 * are picked up by refetching rather than by editing the list here.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.adapter.challengeandteam.InviteTeamAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.InviteFriendsNotifyInterface
import com.welraro.compete2beat.model.InviteModel
import com.welraro.compete2beat.model.team.TeamInfoCommon

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_current_team.*

import org.json.JSONException
import org.json.JSONObject

class InviteTeamFragment : BaseFragment(), AQueryResultInterface,
    SwipeRefreshLayout.OnRefreshListener, InviteFriendsNotifyInterface {
    /**
     * Shared by reference with the adapter, so after setAdapter it is only cleared and refilled,
     * never reassigned.
     */
    private var inviteModelArrayList = ArrayList<InviteModel>()
    private lateinit var inviteTeamAdapter: InviteTeamAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_current_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        // Order matters: setRecyclerView replaces the list, and setAdapter must receive that new
        // instance.
        setRecyclerView()
        setAdapter()
        addRefreshLayout()
        hitApiToGetMyChallengeInvites()
        baseActivity!!.clearNotification(AppConstants.MODULE_TEAM,
            AppConstants.TYPE_INVITED)
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(tv_no_internet)
    }

    private fun addRefreshLayout() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Offline, no request is made. The spinner is stopped and, when nothing is listed, the list
     * stays visible with the no-record text hidden. Online, the result arrives in onGetApiSuccess
     * with request code 47.
     */
    fun hitApiToGetMyChallengeInvites() {
        if (baseActivity!!.isNetworkConnected) {
            rv_current_team.visibility = View.VISIBLE
            val url = "https://app.example/webServices/live/getMyChallengeInvites.php?userId=" + prefstore!!.getString(
                AppConstants.PREF_USER_ID)
            AQueryHelper(this).hitApiGetMethod(url, 47)
        } else {
            showHideSwipeToRefresh(false)
            if (inviteModelArrayList.size == 0) {
                rv_current_team.visibility = View.VISIBLE
                tv_no_record.visibility = View.GONE
            }
        }
    }

    private fun setRecyclerView() {
        inviteModelArrayList = ArrayList()
        val linearLayoutManager = LinearLayoutManager(activity)
        rv_current_team.layoutManager = linearLayoutManager
        rv_current_team.itemAnimator = DefaultItemAnimator()
    }

    private fun setAdapter() {
        inviteTeamAdapter =
            InviteTeamAdapter(baseActivity!!,
                inviteModelArrayList,
                this)
        rv_current_team.adapter = inviteTeamAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The spinner and dialog are stopped for every response code before the result is
        // dispatched.
        showHideSwipeToRefresh(false)
        hideCustomDialog()
        when (resultCode) {
            // When the fragment is detached or not visible, the response is dropped and the list
            // keeps its previous contents until the next request.
            47 -> if (isAdded && isVisible) {
                handleResponseForUserTeams(jsonResponse!!)
            }
            else -> {
            }
        }
    }


    /**
     * When the success flag is false, the server's error is shown as a toast. A JSONException is
     * printed, and the adapter is not notified on that path.
     */
    private fun handleResponseForUserTeams(jsonResponse: JSONObject) {
        try {
            if (jsonResponse.getBoolean("success")) {
                parseCurrentTeamListFromJson(jsonResponse)
            } else {
                showToast(jsonResponse.getString("error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Changes the spinner only while the fragment is added and visible, because requireView throws
     * when there is no view.
     */
    private fun showHideSwipeToRefresh(status: Boolean) {
        if (isVisible && isAdded)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = status
    }

    private fun parseCurrentTeamListFromJson(jsonResponse: JSONObject) {
        // Each parse also clears the activity-wide challengeModelArrayList, so that list is
        // emptied whenever invites are reloaded here.
        baseActivity!!.challengeModelArrayList.clear()
        inviteModelArrayList.clear()
        val jsonArray = jsonResponse.getJSONArray("data")
        // Empty data shows the no-invitations message. Any entry hides it again through
        // updateUI(false) inside the loop.
        if (jsonArray.length() == 0 && isAdded) updateUI(true)
        for (i in 0 until jsonArray.length()) {
            updateUI(false)
            val jsonObject = jsonArray.getJSONObject(i)
            // Every field is read with getInt or getString, so a missing key throws JSONException
            // and parsing stops at that entry.
            val inviteModel = InviteModel(
                jsonObject.getString("challengeId"),
                jsonObject.getString("competitionName"),
                jsonObject.getString("startDate"),
                getDiscription(jsonObject),
                jsonObject.getInt("goalCalories"),
                jsonObject.getString("image"),
                jsonObject.getString("ownerId"),
                jsonObject.getString("ownerFirstName"),
                jsonObject.getString("ownerLastName"),
                jsonObject.getString("ownerUsername"),
                jsonObject.getString("inviteType"),
                jsonObject.getString("goalType"),
                jsonObject.getString("challengeCategory"),
                ""
            )
            inviteModelArrayList.add(inviteModel)
        }
        if (isAdded) inviteTeamAdapter.notifyDataSetChanged()
    }

    private fun showHideNoRecordFound(teamInfoCommon: TeamInfoCommon) {
        if (teamInfoCommon.data == null || teamInfoCommon.data.isEmpty()) {
            if (teamInfoCommon.data!!.size == 0 && isAdded) updateUI(true)
            else updateUI(false)
        }
    }

    /**
     * true shows the no-invitations text; false hides it.
     */
    private fun updateUI(status: Boolean) {
        if (status) {
            tv_no_record.visibility = View.VISIBLE
            tv_no_record.setText(R.string.no_invitations_found)
        } else tv_no_record.visibility = View.GONE
    }

    override fun onRefresh() {
        hitApiToGetMyChallengeInvites()
    }

    /**
     * Refetches on notification instead of changing the list locally.
     */
    override fun onNotify() {
        hitApiToGetMyChallengeInvites()
    }
}

/*
 * Shows the signed-in user's challenge invitations in a swipe-to-refresh list. Setup builds the
 * list, binds the adapter to it and then requests invites by user id. The response arrives in
 * onGetApiSuccess under request code 47, which rebuilds the list in place and notifies the
 * adapter. The fragment and adapter share one ArrayList, so every change is made to that instance
 * rather than by reassigning it after setAdapter. Joining from a row calls back into OnJoinTeam,
 * which drops that row locally; an empty list shows the no-invitation message.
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
import com.welraro.compete2beat.adapter.challengeandteam.InviteChallengeAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.team.TeamInfoModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_current_team.*

import org.json.JSONException
import org.json.JSONObject

class InviteChallengeFragment : BaseFragment(), AQueryResultInterface,
    SwipeRefreshLayout.OnRefreshListener, JoinTeamInterface {
    /**
     * The adapter is handed this exact instance, so clear, add and removeAt here are what the
     * adapter displays once it is notified.
     */
    private var challengeModelArrayList = ArrayList<ChallengeModel>()
    private lateinit var inviteChallengeAdapter: InviteChallengeAdapter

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
        // setRecyclerView must run before setAdapter because it replaces the list with a fresh
        // ArrayList, and the adapter has to receive that new instance.
        setRecyclerView()
        setAdapter()
        addRefreshLayout()
        // The dialog is shown before the request. onGetApiSuccess hides it only while the fragment
        // is still added and has its view; the offline branch of hitApiToGetCurrentTeams hides it too.
        baseActivity!!.showCustomDialog(getString(R.string.loading))
        hitApiToGetCurrentTeams()
        baseActivity!!.clearNotification(AppConstants.MODULE_CHALLENGE!!, AppConstants.TYPE_INVITED!!)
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
     * Offline, no request is sent. The dialog and spinner are stopped here, and the no-network
     * panel appears only when nothing is listed, so earlier results stay on screen. Online, the
     * result comes back through onGetApiSuccess with request code 47.
     */
    fun hitApiToGetCurrentTeams() {
        if (baseActivity!!.isNetworkConnected) {
            rl_network.visibility = View.GONE
            val url = "https://app.example/webServices/live/getMyChallengeInvites.php?userId=" + prefstore!!.getString(
                AppConstants.PREF_USER_ID)
            // The 47 passed here is matched in onGetApiSuccess to route this response to parsing.
            AQueryHelper(this).hitApiGetMethod(url, 47)
        } else {
            baseActivity!!.hideCustomDialog()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            if (challengeModelArrayList.size == 0) {
                rl_network.visibility = View.VISIBLE
                tv_no_record.visibility = View.GONE
            }
        }
    }

    private fun setRecyclerView() {
        challengeModelArrayList = ArrayList()
        val linearLayoutManager = LinearLayoutManager(activity)
        rv_current_team.layoutManager = linearLayoutManager
        rv_current_team.itemAnimator = DefaultItemAnimator()
    }

    private fun setAdapter() {
        inviteChallengeAdapter = InviteChallengeAdapter(
            baseActivity!!, challengeModelArrayList,
            this
        )
        rv_current_team.adapter = inviteChallengeAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Returns before touching the spinner or dialog when the fragment is detached or has no view.
        if (!isAdded || view == null) return
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        baseActivity!!.hideCustomDialog()
        when (resultCode) {
            // On success the data array is parsed. When the success flag is false, the server's
            // error text is shown as a toast and the list is left unchanged.
            47 -> if (isAdded) {
                try {
                    if (jsonResponse!!.getBoolean("success")) {
                        parseCurrentTeamListFromJson(jsonResponse)
                    } else {
                        showToast(jsonResponse.getString("error"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    inviteChallengeAdapter.notifyDataSetChanged()
                }
            }
            else -> {
            }
        }
    }

    private fun parseCurrentTeamListFromJson(jsonResponse: JSONObject) {
        // The list is rebuilt from scratch, so repeated refreshes never duplicate rows.
        challengeModelArrayList.clear()
        val jsonArray = jsonResponse.getJSONArray("data")
        // An empty data array shows the no-invitation message. The loop then adds nothing, but the
        // adapter is still notified, which removes any old rows.
        if (jsonArray.length() == 0 && isAdded)
            updateUI()
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            val challengeModel = ChallengeModel(jsonObject.getInt("challengeId"),
                jsonObject.getString("competitionName"),
                getDiscription(jsonObject),
                jsonObject.getString("startDate"),
                jsonObject.getString("endDate"),
                jsonObject.getInt("type"),
                1)
            // The user's own team is always the first entry. A second entry is added only when
            // otherTeamId is non-zero: otherTeamId 0 yields one team, and 12 yields two.
            challengeModel.infoModelArrayList.add(TeamInfoModel(jsonObject.getString("userTeamId"),
                jsonObject.optString("userTeamImage"),
                0)
            )
            if (jsonObject.getInt("otherTeamId") != 0)
                challengeModel.infoModelArrayList.add(TeamInfoModel(jsonObject.getString("otherTeamId"),
                    jsonObject.optString("otherTeamImage"),
                    0)
                )
            challengeModelArrayList.add(challengeModel)
        }
        if (isAdded) inviteChallengeAdapter.notifyDataSetChanged()
    }

    private fun updateUI() {
        tv_no_record.visibility = View.VISIBLE
        tv_no_record.setText(R.string.you_have_not_received_any_challenge_invitation_yet)
    }

    /**
     * Hides the no-record text before refetching; parsing shows it again if the new data is empty.
     */
    override fun onRefresh() {
        tv_no_record.visibility = View.GONE
        hitApiToGetCurrentTeams()
    }

    /**
     * Removes the joined invitation locally without refetching. position must be a valid index in
     * the current list. With one row left, removing position 0 empties the list and shows the
     * no-invitation message.
     */
    override fun OnJoinTeam(position: Int, goalType: String, password: String, challengeId: String) {
        challengeModelArrayList.removeAt(position)
        inviteChallengeAdapter.notifyDataSetChanged()
        if (challengeModelArrayList.size == 0) updateUI()
    }
}

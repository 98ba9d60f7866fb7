/*
 * Lists the teams the user can invite to a challenge, in a swipe-to-refresh SwipeMenuRecyclerView
 * backed by SendChallengeTeamAdapter. Start-up sets the title, binds the adapter to
 * teamInfoModelArrayList, shows a loading dialog and sends a GET request tagged 39.
 * onGetApiSuccess turns each "data" entry and its members into a TeamInfoModel. It leaves out the
 * team matching baseActivity.selectedFirstTeam, then notifies the adapter. A pull to refresh
 * repeats the request and the same parsing.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeMenuRecyclerView
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.SendChallengeTeamAdapter
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.TeamMembersModel
import com.welraro.compete2beat.model.team.TeamInfoModel

import org.json.JSONException
import org.json.JSONObject

class SendChallengeTeamFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * setRecyclerView replaces this initial list, and the adapter receives that replacement
     * instance. After that point, parsing only clears and refills it.
     */
    private var teamInfoModelArrayList: ArrayList<TeamInfoModel> = ArrayList()
    /**
     * Assigned in setAdapter. onGetApiSuccess calls notifyDataSetChanged on it, which relies on
     * init having run first.
     */
    private lateinit var SendChallengeTeamAdapter: SendChallengeTeamAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_current_team, container, false)
    }

    override fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        init()
    }

    /**
     * setRecyclerView must come before setAdapter. Because setRecyclerView reassigns the list,
     * reversing the order would leave the adapter holding the old list while parsing fills the new
     * one, and rows would never appear.
     */
    private fun init() {
        setTitle()
        setRecyclerView()
        setAdapter()
        addRefreshLayout()
        showCustomDialog(getString(R.string.loading))
        hitApiToGetAllTeams()
    }

    private fun setTitle() {
        //Set Action bar Title
        (baseActivity as MainActivity).setTitle(getString(R.string.invite_team))
    }

    private fun addRefreshLayout() {
        val swipe: SwipeRefreshLayout = requireView().findViewById<View> (R.id.swipe) as SwipeRefreshLayout
        swipe.setOnRefreshListener(this)
    }

    //  get team list for invite
    fun hitApiToGetAllTeams() {
        val url= "https://api.example/webServices/live/getTeamListForInvite.php?userId="+prefstore!!.getString(AppConstants.PREF_USER_ID)
        // Request code 39 is the tag onGetApiSuccess matches before it parses a reply.
        AQueryHelper(this).hitApiGetMethod(url, 39)
    }

    private fun setRecyclerView() {
        teamInfoModelArrayList = ArrayList()
        val horizontalLayoutManagaer = LinearLayoutManager(activity)
        val mRecyclerView: SwipeMenuRecyclerView = requireView().findViewById<View> (R.id.rv_current_team) as SwipeMenuRecyclerView
        mRecyclerView.layoutManager = horizontalLayoutManagaer
        mRecyclerView.itemAnimator = DefaultItemAnimator()
    }

    private fun setAdapter() {
        SendChallengeTeamAdapter = SendChallengeTeamAdapter(baseActivity!!, teamInfoModelArrayList)
        val recyclerView: SwipeMenuRecyclerView = requireView().findViewById<View> (R.id.rv_current_team) as SwipeMenuRecyclerView
        recyclerView.adapter = SendChallengeTeamAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}
    /**
     * A reply with success false shows its "error" text as a toast and reveals the no-record text.
     * A JSONException is only printed, so any rows already parsed stay in place.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        val swipe: SwipeRefreshLayout? = view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe?.isRefreshing = false
        hideCustomDialog()
        if (resultCode == 39 && isAdded) {
            try {
                val isSuccess = jsonResponse!!.getBoolean("success")
                if (isSuccess) {
                    parseCurrentTeamListFromJson(jsonResponse)
                } else {
                    showToast(jsonResponse.getString("error"))
                    //  Show no record text
                    updateUI()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @Throws(JSONException::class)
    private fun parseCurrentTeamListFromJson(jsonResponse: JSONObject?) {
        // The list is cleared before the array is read, so a refresh replaces the previous teams
        // instead of adding to them.
        teamInfoModelArrayList.clear()
        val jsonArray = jsonResponse!!.getJSONArray("data")
        // The no-record text is shown or hidden based on the raw array length, before any team is
        // filtered out.
        if (jsonArray.length() == 0) {
            //  Show no record text
            if (isAdded) {
                updateUI()
            }
        } else if (isAdded) {
            (requireView().findViewById<View> (R.id.tv_no_record) as TextView).visibility = View.GONE
        }
        for (i in 0 until jsonArray.length()) {
            val c = jsonArray.getJSONObject(i)
            val challengeId = c.getString("challengeId")
            val weighDays = c.optString("weighDays")
            val challengeName = c.getString("challengeName")
            val motto = c.getString("motto")
            val challengeImage = c.optString("challengeImage")
            val teamInfoModel = TeamInfoModel(
                challengeId, weighDays, challengeName, "1", "", "", "",
                motto, challengeImage
            )
            val membersArray = c.getJSONArray("members")
            // Every member becomes a TeamMembersModel built from its userId, a fixed 1, and
            // imgUrl. If any member has no imgUrl, getString throws and the rest of the parse is
            // stopped.
            for (j in 0 until membersArray.length()) {
                val tempJsonMemers = membersArray.getJSONObject(j)
                val userid = tempJsonMemers.getInt("userId")
                val userimage = tempJsonMemers.getString("imgUrl")
                //   set team members info
                val teamMembersModel = TeamMembersModel(
                    userid, 1,
                    userimage
                )
                //  add member to team info
                teamInfoModel.teamMembersModelArrayList.add(teamMembersModel)
            }
            //  Skip the team already selected as first team
            if (teamInfoModel.teamId!!.toInt() == baseActivity!!.selectedFirstTeam) {
            } else {
                // A team is listed only when its teamId, parsed as an integer, differs from
                // selectedFirstTeam. For example, with selectedFirstTeam 12 and ids "12" and "15",
                // only 15 is added.
                teamInfoModelArrayList.add(teamInfoModel)
            }
        }
        // The adapter is notified once, after the loop, and only while the fragment is attached.
        if (isAdded) {
            SendChallengeTeamAdapter.notifyDataSetChanged()
        }
    }

    //  Set UI
    private fun updateUI() {
        // Only makes the no-record text visible; it keeps whatever text the layout defines.
        val tv_no_team: TextView = requireView().findViewById<View> (R.id.tv_no_record) as TextView
        tv_no_team.visibility = View.VISIBLE
    }

    //  swipe refresh
    override fun onRefresh() {
        // Sends the request again. The spinner started by the swipe is stopped in onGetApiSuccess.
        hitApiToGetAllTeams()
    }
}

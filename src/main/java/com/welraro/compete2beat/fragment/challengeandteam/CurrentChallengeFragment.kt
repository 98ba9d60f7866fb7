/*
 * Shows the signed-in user's current challenges in a swipe-menu list that is loaded by a GET
 * request and reloaded on pull-to-refresh. On view creation, init builds the list and adapter,
 * shows a loading dialog and sends the request tagged with code 46. onGetApiSuccess stops the
 * dialog and spinner, then rebuilds the challenge list. The adapter holds the same list instance
 * the fragment fills, so clearing, refilling and notifying is what updates the screen. Each parsed
 * challenge is also copied into the hosting activity's challenge list.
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

import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeMenuRecyclerView
import com.welraro.compete2beat.adapter.challengeandteam.CurrentChallengeAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.team.TeamInfoModel

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class CurrentChallengeFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in setRecyclerView and handed to the adapter as is, so it must be cleared and
     * refilled in place; assigning a new list would leave the adapter showing the old one.
     */
    private var challengeModelArrayList: ArrayList<ChallengeModel>? = null
    private var CurrentChallengeAdapter: CurrentChallengeAdapter? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_current_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * setRecyclerView must run before setAdapter because it creates the list the adapter wraps.
     * The dialog shown here is dismissed either in onGetApiSuccess or in the offline branch of
     * hitApiTogetCurrentChallenge.
     */
    private fun init() {
        setRecyclerView()
        setAdapter()
        addRefreshLayout()

        showCustomDialog(getString(R.string.loading))
        hitApiTogetCurrentChallenge()
        //clearing challenge notifications on reaching current challenge
        baseActivity!!.clearNotification(AppConstants.MODULE_CHALLENGE!!, AppConstants.TYPE_INVITED!!)

        setFont()
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(view!!.findViewById(R.id.tv_no_internet))
    }


    private fun addRefreshLayout() {
        val refreshLayout = view!!.findViewById<View>(R.id.swipe) as SwipeRefreshLayout
        refreshLayout.setOnRefreshListener(this)
    }

    /**
     * Used by init and by onRefresh. Online, it hides the network banner and sends the request
     * under code 46, which onGetApiSuccess checks. Offline, no callback will arrive, so the dialog
     * and the refresh spinner are stopped here, and rows already loaded stay on screen.
     */
    fun hitApiTogetCurrentChallenge() {
        if (baseActivity!!.isNetworkConnected()) {
            view!!.findViewById<RelativeLayout>(R.id.rl_network).setVisibility(View.GONE)
            val url = "https://compete2beat.example/webServices/live/getMyChallenges.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            AQueryHelper(this).hitApiGetMethod(url, 46)
        } else {
            // show the no-network banner only when there is nothing to display
            if (challengeModelArrayList!!.size == 0) {
                view!!.findViewById<RelativeLayout>(R.id.rl_network).setVisibility(View.VISIBLE)
            }
            hideCustomDialog()
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
        }
    }

    /**
     * Left empty because the only request this fragment sends is the GET below.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }


    /**
     * Creates the list that setAdapter relies on, then gives the recycler view a vertical linear
     * layout.
     */
    private fun setRecyclerView() {
        challengeModelArrayList = ArrayList()
        val mLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<SwipeMenuRecyclerView>(R.id.rv_current_team).layoutManager = mLayoutManager
        val recyclerView = view!!.findViewById<SwipeMenuRecyclerView>(R.id.rv_current_team)
        recyclerView.itemAnimator = DefaultItemAnimator()

    }

    private fun setAdapter() {
        CurrentChallengeAdapter = CurrentChallengeAdapter(baseActivity!!, challengeModelArrayList!!, AppConstants.CURRENTCHALLENGE)
        val recyclerView = view!!.findViewById<SwipeMenuRecyclerView>(R.id.rv_current_team)
        recyclerView.adapter = CurrentChallengeAdapter

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The spinner is reset only while the fragment is added and visible, because its view may not
     * be there otherwise. The dialog is always hidden. Results under other codes are ignored. A
     * JSONException, such as a missing "success" or "error" key, is only printed, so no toast
     * appears.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

        if (isAdded && isVisible) {
            val refreshLayout = view!!.findViewById<View>(R.id.swipe) as SwipeRefreshLayout
            refreshLayout.isRefreshing = false
        }

        hideCustomDialog()
        if (resultCode == 46 && isAdded) {
            try {
                val isSuccess = jsonResponse!!.getBoolean("success")
                if (isSuccess) {
                    parseCurrentChallengeListFromJson(jsonResponse)
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }


    /**
     * Both lists are cleared first, so the response fully replaces the earlier data. Each
     * challenge gets its own team first and the opposing team second. For example, otherTeamId 0
     * gives one TeamInfoModel and otherTeamId 12 gives two. Team images use optString, so a
     * missing image does not throw, but every other field uses get* and throws into the caller's
     * catch.
     */
    @Throws(JSONException::class)
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject) {
        baseActivity!!.challengeModelArrayList.clear()
        challengeModelArrayList!!.clear()
        val dataJsonArray = jsonResponse.getJSONArray("data")

        if (dataJsonArray.length() == 0 && isAdded) {
            updateUI()
        } else if (isAdded) {
            view!!.findViewById<TextView>(R.id.tv_no_record).visibility = View.GONE
        }

        for (i in 0 until dataJsonArray.length()) {
            val dataJsonObj = dataJsonArray.getJSONObject(i)
            val challengeId = dataJsonObj.getInt("challengeId")
            val title = dataJsonObj.getString("competitionName")
            val discription = getDiscription(dataJsonObj)
            val startDate = dataJsonObj.getString("startDate")
            val endDate = dataJsonObj.getString("endDate")
            val type = dataJsonObj.getInt("type")
            val joined = dataJsonObj.getInt("joined")

            val challengeModel = ChallengeModel(challengeId, title, discription, startDate, endDate, type, joined)
            challengeModel.ownerId = dataJsonObj.getInt("ownerId")
            val userTeamId = dataJsonObj.getString("userTeamId")
            val userTeamImage = dataJsonObj.optString("userTeamImage")
            val teamInfoModel = TeamInfoModel(userTeamId, userTeamImage, 0)
            challengeModel.infoModelArrayList.add(teamInfoModel)

            // The id is checked as an int but stored as a string, because TeamInfoModel takes its
            // id that way.
            if (dataJsonObj.getInt("otherTeamId") != 0) {
                val userTeamId1 = dataJsonObj.getString("otherTeamId")
                val userTeamImage1 = dataJsonObj.optString("otherTeamImage")
                val teamInfoModel1 = TeamInfoModel(userTeamId1, userTeamImage1, 0)
                challengeModel.infoModelArrayList.add(teamInfoModel1)
            }


            challengeModelArrayList!!.add(challengeModel)
            baseActivity!!.challengeModelArrayList.add(challengeModel)
        }

        // With an empty data array this still runs, which clears any rows shown before while
        // updateUI shows the empty message.
        if (isAdded)
            CurrentChallengeAdapter!!.notifyDataSetChanged()
    }

    /**
     * Called only when the response's data array is empty.
     */
    private fun updateUI() {
        view!!.findViewById<TextView>(R.id.tv_no_record).visibility = View.VISIBLE

        view!!.findViewById<TextView>(R.id.tv_no_record).setText(R.string.no_active_challenge_available)
    }

    /**
     * A pull gesture reruns the same request.
     */
    override fun onRefresh() {
        hitApiTogetCurrentChallenge()
    }
}

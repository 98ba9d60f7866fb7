/*
 * Shows the signed-in user's challenge history as a swipe-to-refresh list. Start-up creates the
 * list that backs CurrentChallengeAdapter, attaches that adapter to the RecyclerView, and sends a
 * GET request tagged 54 through AQueryHelper. The JSON reply comes back through onGetApiSuccess.
 * That method turns each "data" entry into a ChallengeModel with one or two teams and an optional
 * calorie percentage, then tells the adapter to redraw. A pull to refresh sends the same request
 * again. When offline, the request is skipped, and the network banner appears only if nothing is
 * listed yet.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.CurrentChallengeAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.team.TeamInfoModel

import org.json.JSONException
import org.json.JSONObject

class MyChallengeHistoryFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Backing list shared with the adapter. It is created once in setRecyclerView and then only
     * cleared and refilled, so the adapter always holds the same instance and sees new rows after
     * notifyDataSetChanged.
     */
    private var challengeModelArrayList: ArrayList<ChallengeModel>? = null
    private var CurrentChallengeAdapter: CurrentChallengeAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_challenge_history, container, false)
    }

    override fun onViewCreated(view: View,savedInstanceState: Bundle?) {
        super.onViewCreated(view,savedInstanceState)
        init()
    }

    /**
     * setRecyclerView must run before setAdapter, because setAdapter passes
     * challengeModelArrayList with !! and would fail while it is still null. The loading dialog
     * shown here is hidden either in the offline branch of the request or in onGetApiSuccess.
     */
    private fun init() {
        setRecyclerView()
        setAdapter()
        addRefreshLayout()
        showCustomDialog(getString(R.string.loading))
        hitApiTogetCurrentChallenge()
        setTitle()
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<View> (R.id.tv_no_internet) as TextView)
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("Challenge History")
    }

    private fun addRefreshLayout() {
        val swipe: SwipeRefreshLayout = requireView().findViewById<View> (R.id.swipe) as SwipeRefreshLayout
        swipe.setOnRefreshListener(this)
    }


    //  WebService to get challenge history list
    fun hitApiTogetCurrentChallenge() {
        // When offline, this stops the refresh spinner and the dialog. The banner is shown only if
        // the list is empty, so rows from an earlier load stay visible.
        if (baseActivity!!.isNetworkConnected) {
            val rl_networtk: RelativeLayout = requireView().findViewById<View> (R.id.rl_network) as RelativeLayout
            rl_networtk.visibility = View.GONE
            val url = "https://api.example/webServices/live/getChallengeHistory.php?userId="+prefstore!!.getString(AppConstants.PREF_USER_ID)
            // Request code 54 is the tag that onGetApiSuccess checks before it accepts a response.
            AQueryHelper(this).hitApiGetMethod(url, 54)
        } else {
            val swipe: SwipeRefreshLayout = requireView().findViewById<View> (R.id.swipe) as SwipeRefreshLayout
            swipe.isRefreshing = false
            hideCustomDialog()
            if (challengeModelArrayList!!.size == 0) {
                val rl_networtk: RelativeLayout = requireView().findViewById<View> (R.id.rl_network) as RelativeLayout
                rl_networtk.visibility = View.VISIBLE
            }
        }
    }

    private fun setRecyclerView() {
        challengeModelArrayList = ArrayList()
        val horizontalLayoutManagaer = LinearLayoutManager(activity)
        val mRecyclerView: RecyclerView = requireView().findViewById<View> (R.id.rv_current_team) as RecyclerView
        mRecyclerView.layoutManager = horizontalLayoutManagaer
        mRecyclerView.itemAnimator = DefaultItemAnimator()
    }

    private fun setAdapter() {
        CurrentChallengeAdapter = CurrentChallengeAdapter(
            baseActivity!!, challengeModelArrayList!!,
            AppConstants.CHALLENGEHISTORY
        )
        val recyclerView: RecyclerView = requireView().findViewById<View> (R.id.rv_current_team) as RecyclerView
        recyclerView.adapter = CurrentChallengeAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}
    /**
     * The spinner and dialog are cleared before the result code is checked, so any reply ends the
     * loading state. The view is looked up with ?. because the fragment may no longer have one
     * when the reply arrives.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        val swipe: SwipeRefreshLayout? = view?.findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe?.isRefreshing = false
        hideCustomDialog()
        if (resultCode == 54 && isAdded) {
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

    @Throws(JSONException::class)
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject?) {
        // Clears both the activity's challenge list and this fragment's list, but only the
        // fragment's list is refilled below.
        baseActivity!!.challengeModelArrayList.clear()
        challengeModelArrayList!!.clear()
        val jsonArray = jsonResponse!!.getJSONArray("data")
        // An empty "data" array shows the no-record text, and the loop below then runs zero times.
        // A non-empty array hides that text.
        if (jsonArray.length() == 0) {
            //  Show empty state
            if (isAdded) {
                updateUI()
            }
        } else if (isAdded) {
            val tv_no_Challenges: TextView = requireView().findViewById<View> (R.id.tv_no_record) as TextView
            tv_no_Challenges.visibility = View.GONE
        }
        for (i in 0 until jsonArray.length()) {
            val c = jsonArray.getJSONObject(i)
            val challengeId = c.getInt("challengeId")
            val competitionName = c.getString("competitionName")
            val descp = getDiscription(c)
            val startDate = c.getString("startDate")
            val endDate = c.getString("endDate")
            val type = c.getInt("type")
            val joined = c.getInt("joined")

            val challengeModel = ChallengeModel(
                challengeId,
                competitionName,
                descp,
                startDate,
                endDate,
                type,
                joined
            )
            // ownerId is not a constructor parameter, so it is set after the model is built.
            challengeModel.ownerId = c.getInt("ownerId")
            //  add first team
            var teamInfoModel = TeamInfoModel(
                c.getString("userTeamId"),
                c.optString("userTeamImage"),
                0
            )
            // The user's own team is always added first. Its image is read with optString, so a
            // missing image key does not abort parsing.
            challengeModel.infoModelArrayList.add(teamInfoModel)
            //  add other team
            val otherTeamId = c.getInt("otherTeamId")
            // otherTeamId is read as an int only to test it against 0; 0 means there is no
            // opponent, so the model keeps one team. The id is then read again as a string for the
            // model.
            if (otherTeamId != 0) {
                teamInfoModel = TeamInfoModel(
                    c.getString("otherTeamId"),
                    c.optString("otherTeamImage"),
                    0
                )
                challengeModel.infoModelArrayList.add(teamInfoModel)
            }
            // Add own fitness calories burned data here
            val fitnessObj = c.getJSONObject("fitnessData")
            //  if userfitness record exist then calulate percentage
            if (fitnessObj.has("todayConsumedCals")) {
                // The percentage is computed only when a fitness record carries todayConsumedCals,
                // and burnCalories is then required too. Net burn is burnCalories minus
                // todayConsumedCals; for example, 800 minus 300 gives 500. That value is divided
                // by goalCalories times CALORIES_COUNT and multiplied by 100, so a product of 1000
                // gives 50.
                val todayConsumedCals = fitnessObj.getDouble("todayConsumedCals")
                val burnCalories = fitnessObj.getDouble("burnCalories")
                val goalCalories = c.getDouble("goalCalories")
                val calculation = goalCalories * AppConstants.CALORIES_COUNT
                val burntCalCount = burnCalories - todayConsumedCals
                val per = burntCalCount
                // A net burn of zero or less skips the percentage entirely, and a rounded value of
                // 0 is not stored either. In both cases the model keeps its default percentage.
                if (per > 0) {
                    val percentage = per / calculation * 100
                    val roundUP = roundUP(percentage.toFloat())
                    if (roundUP > 0) {
                        challengeModel.percentage = roundUP
                    }
                }
            }
            challengeModelArrayList!!.add(challengeModel)
        }
        // The adapter is notified once, after every row has been added, and only while the
        // fragment is still attached.
        if (isAdded) {
            CurrentChallengeAdapter!!.notifyDataSetChanged()
        }
    }

    //  Set UI
    private fun updateUI() {
        // Makes the no-record text visible and sets the challenge-history message on it.
        val tv_no_Challenges: TextView = requireView().findViewById<View> (R.id.tv_no_record) as TextView
        tv_no_Challenges.visibility = View.VISIBLE
        tv_no_Challenges.setText(R.string.no_challenge_history_available)
    }

    /**
     * Sends the same request again. In the offline branch, the spinner is stopped right away
     * instead of waiting for a reply.
     */
    override fun onRefresh() {
        hitApiTogetCurrentChallenge()
    }
}

/*
 * Lists the challenges of the team chosen in the hosting activity. When the view is created, init
 * reads the team and owner ids from the activity, builds a RecyclerView whose adapter shares the
 * fragment's own list, shows a loading dialog and sends a GET through AQueryHelper, which answers
 * in onGetApiSuccess. A successful response is parsed into ChallengeModel objects that replace the
 * list's contents before the adapter is notified; a failed one shows its error text as a toast.
 * Pulling to refresh sends the same request again.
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

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class TeamChallengesFragment : BaseFragment(), AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener {
    private var currentChallengeAdapter: CurrentChallengeAdapter? = null
    /**
     * Created in setRecyclerView and passed to the adapter in setAdapter; parsing clears and
     * refills this same instance and never assigns a new list.
     */
    private var challengeModelArrayList: ArrayList<ChallengeModel>? = null
    internal var ownerId: Int = 0
    /**
     * Read from the activity in init and sent as the challengeId query parameter of the request.
     */
    internal var selectedTeamid: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_challenge_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        init()
    }

    private fun init() {

        // This must run before hitApiTogetCurrentChallenge, because the request URL is built from
        // selectedTeamid.
        selectedTeamid = baseActivity!!.getSelected_team()
        ownerId = baseActivity!!.getOwnerId()

        // setRecyclerView creates the list, which setAdapter and the offline size check both
        // dereference with !!, so it must be called first.
        setRecyclerView()
        setAdapter()
        addRefreshLayout()

        // The dialog is shown before the request; onGetApiSuccess or the offline branch hides it.
        showCustomDialog(getString(R.string.loading))
        hitApiTogetCurrentChallenge()
        setTitle()
        setFont()

    }

    private fun setFont() {
        // requireView() works here because init is only called from onViewCreated, after the view
        // exists.
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_no_internet))

    }

    private fun setTitle() {
        (baseActivity!! as MainActivity).setTitle(baseActivity!!.getTeamName())

    }

    private fun addRefreshLayout() {
        val mSwipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        // Each swipe calls onRefresh on this fragment, which sends the request again.
        mSwipeRefreshLayout.setOnRefreshListener(this)
    }

    /**
     * Called from init and onRefresh. When online, it hides the offline panel and sends the GET;
     * otherwise it only resets the UI state.
     */
    fun hitApiTogetCurrentChallenge() {
        if (baseActivity!!.isNetworkConnected()) {
            requireView().findViewById<RelativeLayout>(R.id.rl_network).visibility = View.GONE

            // Both ids are joined into the query string; for example team 7 and stored user id 12
            // give ...?challengeId=7&myUserId=12.
            val api =
                "https://api.example/webServices/live/getOnlyTeamChallengesList.php?challengeId=" + selectedTeamid + "&myUserId=" + prefstore!!.getString(
                    AppConstants.PREF_USER_ID
                )
            val aQueryHelper = AQueryHelper(this)
            // 54 identifies the team challenge list request in the result callbacks
            aQueryHelper.hitApiGetMethod(api, 54)
        } else {
            // No request runs, so the loading dialog and the swipe spinner are cleared here.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
            hideCustomDialog()
            // The offline panel appears only when nothing has loaded yet; a list from an earlier
            // load stays on screen.
            if (challengeModelArrayList!!.size == 0)
                requireView().findViewById<RelativeLayout>(R.id.rl_network).visibility = View.VISIBLE
        }
    }

    private fun setRecyclerView() {
        // A new empty list is made on each view creation, so earlier results are not carried over.
        challengeModelArrayList = ArrayList()
        val mLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv_current_team).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_current_team).itemAnimator = DefaultItemAnimator()
    }

    private fun setAdapter() {

        currentChallengeAdapter = CurrentChallengeAdapter(
            baseActivity!!, challengeModelArrayList!!,
            AppConstants.TEAMCHALLENGES
        )
        requireView().findViewById<RecyclerView>(R.id.rv_current_team).adapter = currentChallengeAdapter

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The refresh spinner and dialog are cleared for every result code, before the code is
        // checked. The view is gone when the answer comes after the user has left the screen.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe)?.isRefreshing = false
        hideCustomDialog()

        // Other result codes are ignored, and nothing is parsed once the fragment is detached.
        if (resultCode == 54 && isAdded) {
            try {
                // A missing success or error key, or bad data during parsing, throws
                // JSONException, which is only printed below; no toast appears.
                val success = jsonResponse!!.getBoolean("success")
                if (success) {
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
     * This fragment sends only GET requests, so it has nothing to do here.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    @Throws(JSONException::class)
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject) {
        // Both lists are emptied so new results replace earlier ones instead of adding to them;
        // the loop below refills only the fragment's list.
        baseActivity!!.getChallengeModelArrayList().clear()
        challengeModelArrayList!!.clear()
        // getJSONArray throws JSONException when the data key is absent.
        val jsonArray = jsonResponse.getJSONArray("data")


        // An empty data array shows the no-record text while the view is there. The loop below
        // then adds nothing, and the adapter is still notified.
        if (jsonArray.length() == 0 && view != null) {
            updateUI()

        }
        for (i in 0 until jsonArray.length()) {
            val jsonObject = jsonArray.getJSONObject(i)
            // getInt and getString throw when a key is missing, while optString for the images
            // does not.
            val challengeId = jsonObject.getInt("challengeId")
            val competitionName: String = jsonObject.getString("competitionName")
            val discription: String = getDiscription(jsonObject)
            val challengeModel = ChallengeModel(
                challengeId,
                competitionName,
                discription,
                jsonObject.getString("startDate"),
                jsonObject.getString("endDate"),
                jsonObject.getInt("type"),
                jsonObject.getInt("joined")
            )
            challengeModel.ownerId = jsonObject.getInt("ownerId")
            // The first entry always describes the user's own team.
            challengeModel.infoModelArrayList.add(
                TeamInfoModel(
                    jsonObject.getString("userTeamId"),
                    jsonObject.optString("userTeamImage"),
                    0
                )
            )
            // An otherTeamId of 0 adds no second team, so each challenge holds one or two
            // TeamInfoModel entries.
            if (jsonObject.getInt("otherTeamId") != 0) {
                challengeModel.infoModelArrayList.add(
                    TeamInfoModel(
                        jsonObject.getString("otherTeamId"),
                        jsonObject.optString("otherTeamImage"),
                        0
                    )
                )
            }

            challengeModelArrayList!!.add(challengeModel)
        }

        // The adapter is notified only while the fragment is attached.
        if (isAdded) {
            currentChallengeAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Shows the empty-state text; it is called only when the data array is empty.
     */
    private fun updateUI() {
        requireView().findViewById<TextView>(R.id.tv_no_record).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_no_record).setText(R.string.no_challenge_history_available)
    }

    /**
     * The spinner started by the swipe is stopped in onGetApiSuccess or in the offline branch.
     */
    override fun onRefresh() {
        hitApiTogetCurrentChallenge()
    }
}

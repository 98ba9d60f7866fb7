/*
 * Shows the user's challenge history as a list fetched from a web service. When the view is
 * created, the host MainActivity's title and toolbar icons are set. The RecyclerView then gets a
 * linear layout manager and an adapter bound to an empty list, a loading dialog opens and a GET
 * request goes out through AQueryHelper with request code 54. The reply arrives in
 * onGetApiSuccess, which closes the dialog, parses the "data" array into ChallengeModel objects in
 * that same list and tells the adapter to redraw. The list handed to the adapter is only cleared
 * and refilled, never replaced, so the adapter sees every update.
 */
package com.welraro.compete2beat.fragment.CBGym

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.GymHistoryAdapter
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.ChallengeModel

import org.json.JSONException
import org.json.JSONObject

class Gym_History : BaseFragment() {
    /**
     * Built in setAdapter and notified after each parse; parseCurrentChallengeListFromJson
     * dereferences it with !!, so it must exist before a reply arrives.
     */
    var adapter: GymHistoryAdapter? = null
    /**
     * Backing list shared with the adapter. It is null until setAdapter runs, and the offline
     * branch of hitApiTogetCurrentChallenge reads its size, so setAdapter must run first.
     */
    private var challengeModelArrayList: ArrayList<ChallengeModel>? = null
    var recycleview_gymHistory: RecyclerView?=null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_gym__history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle()
        init(view)
    }

    private fun init(view:View) {
        recycleview_gymHistory=view.findViewById(R.id.recycleview_gymHistory);
        setRecyclerView()
    }
    private fun setRecyclerView() {
        val manager:RecyclerView.LayoutManager?
        manager = LinearLayoutManager(baseActivity)
        recycleview_gymHistory!!.setLayoutManager(manager)
        // The adapter and list are created before the request, because both the offline branch and
        // the reply handler dereference them.
        setAdapter()
        // Closed in onGetApiSuccess when a reply comes, or at once by the offline branch.
        showCustomDialog(getString(R.string.loading))
        hitApiTogetCurrentChallenge()

    }
    private fun setAdapter() {
        challengeModelArrayList = ArrayList<ChallengeModel>()
        adapter = GymHistoryAdapter(baseActivity!!, challengeModelArrayList!!)
        recycleview_gymHistory!!.setAdapter(adapter)
    }
    /**
     * Requires the host activity to be a MainActivity, because the cast and !! throw otherwise;
     * the toolbar's last, add and submit views are hidden for this screen.
     */
    private fun setTitle() {
        (baseActivity as MainActivity?)!!.setTitle(getString(R.string.cb_gym_history))
        (baseActivity as MainActivity?)!!.iv_last!!.visibility=View.INVISIBLE
        (baseActivity as MainActivity?)!!.findViewById<ImageView>(R.id.iv_add)!!.visibility=View.INVISIBLE
        (baseActivity as MainActivity?)!!.tv_submit!!.visibility=View.INVISIBLE
    }
    fun hitApiTogetCurrentChallenge() {
        // When offline, no request is made; the list is hidden only if nothing was loaded earlier,
        // so rows from a previous load stay visible.
        if (baseActivity!!.isNetworkConnected) {
            recycleview_gymHistory!!.visibility = View.VISIBLE
            val url = "https://fitness-app.example/webServices/live/getChallengeHistory.php?userId=" + prefstore!!.getString(
                AppConstants.PREF_USER_ID
            )
            // Request code 54; onGetApiSuccess acts only on replies that carry the same code.
            AQueryHelper(this as AQueryResultInterface).hitApiGetMethod(url, 54)
        } else {
            if (challengeModelArrayList!!.size == 0) {
                recycleview_gymHistory!!.visibility = View.GONE
            }
            hideCustomDialog()
        }
    }
    /**
     * The dialog is closed for every result code, before the code is checked.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        if (resultCode == 54) {
            // The reply can arrive after the fragment is detached or its view is destroyed;
            // parsing is skipped then, because it needs the view.
            if (isAdded && view != null) {
                try {
                    // getBoolean throws JSONException if "success" is missing or not a boolean;
                    // the catch below also covers exceptions from the parse, since it runs inside
                    // this try.
                    val success = jsonResponse!!.getBoolean("success")
                    if (success) {
                        parseCurrentChallengeListFromJson(jsonResponse)
                    } else {
                        val error = jsonResponse.getString("error")
                        showToast(error)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
    private fun parseCurrentChallengeListFromJson(jsonResponse: JSONObject) {
        // Both the activity's list and this fragment's list are emptied first, so a repeated reply
        // replaces rows instead of appending; only the fragment's list is refilled below.
        baseActivity!!.challengeModelArrayList.clear()
        challengeModelArrayList!!.clear()
        val challengeArray = jsonResponse.getJSONArray("data")
        // For an empty array the no-record text is shown, the loop then runs zero times, and the
        // notify clears any old rows.
        if (challengeArray.length() == 0) {
            if (isAdded) {
                updateUI()
            }
        }
        // Every object must carry all of these keys; a missing one throws JSONException, which
        // ends the loop and is caught in onGetApiSuccess, with rows added so far kept in the list.
        for (i in 0 until challengeArray.length()) {
            val challengeObject = challengeArray.getJSONObject(i)
            val challengeId = challengeObject.getInt("challengeId")
            val challengeTitle = challengeObject.getString("competitionName")
            val challengeDescription = getDiscription(challengeObject)
            val challengeStartDate = challengeObject.getString("startDate")
            val challengeEndDate = challengeObject.getString("endDate")
            val challengeGoalCalories = challengeObject.getString("goalCalories")
            val challengeCategory = challengeObject.getString("challengeCategory")
            val challengeType = challengeObject.getString("goalType")
            val challengeWeightType = challengeObject.getString("weightType")
            val challengeImage = challengeObject.getString("image")
            val challengeJoined = challengeObject.getString("joined")
            val challengemyPosition = challengeObject.getString("myPosition")
            val challengeOwnerId = challengeObject.getInt("ownerId")
            // Arguments are positional and must follow ChallengeModel's constructor order.
            val challengeModel = ChallengeModel(
                challengeId,
                challengeTitle,
                challengeDescription,
                challengeStartDate,
                challengeEndDate,
                challengeGoalCalories,
                challengeCategory,
                challengeType,
                challengeWeightType,
                challengeImage,
                challengeJoined,
                challengemyPosition,
                challengeOwnerId
            )
            challengeModelArrayList!!.add(challengeModel)
        }
        if (isAdded) {
            adapter!!.notifyDataSetChanged()
        }
    }
    private fun updateUI() {
        // requireView throws if the view is gone; the caller reaches here only after
        // onGetApiSuccess has checked that the view is non-null.
        val tvNoRecord=requireView().findViewById<TextView>(R.id.tvNoRecord)
        tvNoRecord.visibility=View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNoRecord).setText(R.string.no_challenge_history_available)

    }
}

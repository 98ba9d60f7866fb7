/*
 * Shows a list of live challenges fetched with a GET request and lets the user join one with a
 * POST request. The list can be reloaded by swipe-to-refresh, by a search query, or by picking a
 * challenge category from a spinner. onViewCreated wires up the list, the refresh listener and the
 * click listeners, and the first list request goes out as soon as the adapter is set. Replies come
 * back through onGetApiSuccess and onPostApiSuccess: request code 94 fills liveModelArray, 76
 * fills the category spinner and 71 handles the join result. searchData and challengeCategoryId
 * carry the query parameters that the listeners share with every reload.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.ChallengeSpinnerAdapter
import com.welraro.compete2beat.adapter.challengeandteam.LiveTeamAdapter
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.ChallengeCategoryModel
import com.welraro.compete2beat.model.LiveModel

import kotlinx.android.synthetic.main.fragment_live.view.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class LiveFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, JoinTeamInterface {

    /**
     * Backing list shared with LiveTeamAdapter, which is built once over this same instance. The
     * list is cleared and refilled in place, so the adapter sees each reload after
     * notifyDataSetChanged.
     */
    var liveModelArray: ArrayList<LiveModel> = ArrayList()
    private var liveTeamAdapter: LiveTeamAdapter? = null
    /**
     * Search text sent with the last list request. The search icon compares the box against it and
     * skips the reload when the text is unchanged.
     */
    private var searchData: String = ""
    private var isMoreData = true
    /**
     * Category filter appended to every list request. Empty means no filter, and the radio
     * listener resets it to empty on each selection change.
     */
    private var challengeCategoryId: String = ""
    /**
     * Spinner entries. Index 0 is the placeholder added in parseChallengeCategoryData, so spinner
     * positions map straight onto this list.
     */
    private var challengeInfoModelArrayList: ArrayList<ChallengeCategoryModel>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_live, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setRecyclerView both installs the adapter and issues the first list request, so the
        // initial load starts before the refresh and click listeners are attached.
        setRecyclerView()
        addRefreshLayout()
        clicklisner()
    }

    private fun setRecyclerView() {
        // Created here so the list exists before any category reply is parsed.
        challengeInfoModelArrayList = ArrayList()
        val rvLiveTeam =
            LinearLayoutManager(baseActivity)
        requireView().rvLiveTeam!!.apply {
            layoutManager = rvLiveTeam
        }
        setAdapter()

    }

    private fun setAdapter() {
        liveTeamAdapter = LiveTeamAdapter(
            baseActivity!!,
            liveModelArray,
            this
        )
        requireView().rvLiveTeam!!.apply {
            adapter = liveTeamAdapter
        }

        // Runs after the adapter is attached, so the first reply already has an adapter to notify.
        hitApiTogetLiveChallenge()

    }

    private fun addRefreshLayout() {
        requireView().swipeRefreshLayout.setOnRefreshListener(this)
    }

    fun hitApiTogetLiveChallenge() {
        // When there is no network or no activity, no request is sent and the current list stays
        // as it is.
        if (baseActivity != null && baseActivity!!.isNetworkConnected) {
            showCustomDialog(getString(R.string.loading))
            // The search box is read on every request, so refresh, category picks and radio
            // changes all keep the typed query. searchData then records what was sent.
            searchData = requireView().et_search.text.toString()
            // The query is URL-encoded as UTF-8, so spaces or ampersands in a search stay inside
            // one parameter. The category id is appended unencoded and may be empty.
            val url =
                "https://service.example/webServices/live/getLiveChallenges.php" +
                        "?userId=" +
                        prefstore!!.getString(AppConstants.PREF_USER_ID) +
                        "&query=" +
                        URLEncoder.encode(searchData, "UTF-8") +
                        "&challengeCategoryId=" + challengeCategoryId
            // 94: request code for the live challenge list
            AQueryHelper(this@LiveFragment).hitApiGetMethod(url, 94)
        } else {
            // Stops a pull-to-refresh spinner, because no reply will arrive to stop it.
            showHideSwipeToRefresh(false)
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Both indicators are cleared before the request code is checked, so every GET reply
        // passed here ends the loading state.
        showHideSwipeToRefresh(false)
        hideCustomDialog()
        // isAdded guards only the list branch, which touches the view. Branch 76 runs without that
        // check.
        if (resultCode == 94 && isAdded) {
            try {
                // A reply without a boolean success field throws JSONException, which is printed
                // and otherwise ignored.
                val status = jsonResponse!!.getBoolean("success")
                if (status) {
                    parseGetLiveChallengeFromJson(jsonResponse)
                } else {
                    // The server's error text is shown as a toast and the list is left unchanged.
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (resultCode == 76) {
            try {
                val status = jsonResponse!!.getBoolean("success")
                if (status) {

                    parseStatesResponse(jsonResponse)
                } else {
                    showToast(jsonResponse.getString("error"))
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun parseStatesResponse(jsonResponse: JSONObject?) {
        try {
            // Catches Exception rather than JSONException, so a null reply or a missing data array
            // is also only printed.
            val categoryArray: JSONArray = jsonResponse!!.getJSONArray("data")

            parseChallengeCategoryData(categoryArray)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Throws(JSONException::class)
    private fun parseGetLiveChallengeFromJson(jsonResponse: JSONObject) {
        // Both lists are emptied first, so each reply replaces the previous data rather than
        // appending to it.
        baseActivity!!.challengeModelArrayList.clear()
        liveModelArray.clear()
        val dataJsonArray = jsonResponse.getJSONArray("data")
        // An empty data array shows the no-record message, and any other size hides it. For
        // example, three items hide the message and add three models.
        if (dataJsonArray.length() == 0 && isAdded) {
            updateUI()
        } else if (isAdded) {
            requireView().tvNoRecord.visibility = View.GONE
        }
        for (i in 0 until dataJsonArray.length()) {
            // Every field is read with getString, so numeric JSON values arrive as their text form
            // and a missing key throws out of the loop.
            val liveModel = LiveModel(
                dataJsonArray.getJSONObject(i).getString("challengeId"),
                dataJsonArray.getJSONObject(i).getString("name"),
                dataJsonArray.getJSONObject(i).getString("startDate"),
                dataJsonArray.getJSONObject(i).getString("endDate"),
                dataJsonArray.getJSONObject(i).getString("goalCalories"),
                dataJsonArray.getJSONObject(i).getString("image"),
                dataJsonArray.getJSONObject(i).getString("members"),
                dataJsonArray.getJSONObject(i).getString("inviteType"),
                dataJsonArray.getJSONObject(i).getString("goalType"),
                dataJsonArray.getJSONObject(i).getString("challengeCategory"),
                dataJsonArray.getJSONObject(i).getString("challengeCategoryTitle")
            )
            liveModelArray.add(liveModel)
        }
        // The adapter refresh is skipped if the fragment was detached while the request was
        // running.
        if (isAdded) {
            liveTeamAdapter!!.notifyDataSetChanged()
        }
    }

    private fun updateUI() {
        requireView().tvNoRecord.visibility = View.VISIBLE
        requireView().tvNoRecord.setText(R.string.no_live_data_available)
    }

    override fun onRefresh() {
        hitApiTogetLiveChallenge()
    }

    private fun showHideSwipeToRefresh(flag: Boolean) {
        // Skipped when the fragment is hidden or detached, so requireView is only reached while
        // the view exists.
        if (isVisible && isAdded) {
            requireView().swipeRefreshLayout.isRefreshing = flag
        }
    }

    /**
     * Only the password and challenge id are forwarded. Position and goalType go unused, and goal
     * is passed empty, so no goal field is sent.
     */
    override fun OnJoinTeam(position: Int, goalType: String, password: String, challengeId: String) {
        hitApiToUnlockChallenge(password, "", challengeId)
    }

    private fun hitApiToUnlockChallenge(password: String, goal: String, challengeId: String) {
        showCustomDialog("Loading...")
        val map = HashMap<String, String>()
        map["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID).toString()
        map["challengeId"] = challengeId
        map["invitePassword"] = password
        // The goal field is added only when it is non-empty, and from OnJoinTeam it is always
        // empty.
        if (goal != "") {
            map["goal"] = goal
        }
        // 71: request code for joining a challenge
        AQueryHelper(this).hitApiPostMethod("https://service.example/webServices/live/joinChallenge.php", map, 71)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // Only code 71 is handled. Any other POST reply just closes the dialog.
        if (resultCode == 71) {
            handleUnlockResponse(jsonResponse)
        }
    }

    private fun handleUnlockResponse(jsonResponse: JSONObject?) {
        try {
            val status = jsonResponse!!.getBoolean("success")
            // On success the user moves to ActiveChallengeDetailFragment through MainActivity. If
            // the host is not a MainActivity, the cast gives null and only the toast appears.
            if (status) {
                showToast(jsonResponse.getString("msg"))
                (context as? MainActivity)?.replaceFragment(ActiveChallengeDetailFragment(), false, null)

            } else {
                showToast(jsonResponse.getString("error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * true reveals the search box and radio group and selects the name option, which fires the
     * radio listener only if that option was not already selected. false hides both views, clears
     * the text and reloads with the current challengeCategoryId.
     */
    fun filter(checkfilter: Boolean) {
        Log.d(TAG, "checkfilter : " + checkfilter)
        if (checkfilter) {
            // The null check lets this run against a layout that has no fm_search.
            if (requireView().findViewById<FrameLayout>(R.id.fm_search) != null) {
                requireView().findViewById<FrameLayout>(R.id.fm_search)?.visibility = View.VISIBLE
                requireView().findViewById<RadioGroup>(R.id.rg_challangeradiogroup)?.visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rb_challengename).isChecked = true
            }


        } else {
            if (requireView().findViewById<FrameLayout>(R.id.fm_search) != null) {
                requireView().findViewById<FrameLayout>(R.id.fm_search)?.visibility = View.GONE
                requireView().findViewById<RadioGroup>(R.id.rg_challangeradiogroup)?.visibility = View.GONE
            }

            requireView().findViewById<EditText>(R.id.et_search)?.setText("")
            hitApiTogetLiveChallenge()
        }
    }

    fun clicklisner() {
        requireView().ivSearch.setOnClickListener {
            isMoreData = true

            // Reloads only when the box differs from the last query sent. For example, tapping
            // twice with the same text sends just one request.
            if (requireView().et_search.text.toString() != searchData) {
                liveModelArray.clear()
                hitApiTogetLiveChallenge()
            }
        }
        requireView().et_search.setOnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                liveModelArray.clear()
                isMoreData = true
                hitApiTogetLiveChallenge()
                true
            } else {
                false
            }
        }

        requireView().rg_challangeradiogroup.setOnCheckedChangeListener { radioGroup, i ->
            var radioBTN = radioGroup.findViewById<View>(i) as RadioButton
            // The name option shows the text box, hides the category area and reloads with no
            // category. The other option swaps those views and fetches categories, and a list
            // request then follows only once a real category is picked.
            if (radioBTN.isChecked) {
                if (requireView().findViewById<RadioButton>(R.id.rb_challengename).isChecked) {
                    if (requireView().findViewById<FrameLayout>(R.id.fm_search) != null) {
                        requireView().findViewById<FrameLayout>(R.id.fm_search)?.visibility = View.VISIBLE
                    }
                    if (requireView().findViewById<FrameLayout>(R.id.fm_searchchallangetype) != null) {
                        requireView().findViewById<FrameLayout>(R.id.fm_searchchallangetype)?.visibility = View.GONE
                    }

                    challengeCategoryId = ""
                    requireView().et_search.text.clear()
                    hitApiTogetLiveChallenge()
                } else {

                    if (requireView().findViewById<FrameLayout>(R.id.fm_search) != null) {
                        requireView().findViewById<FrameLayout>(R.id.fm_search)?.visibility = View.GONE
                    }

                    if (requireView().findViewById<FrameLayout>(R.id.fm_searchchallangetype) != null) {
                        requireView().findViewById<FrameLayout>(R.id.fm_searchchallangetype)?.visibility = View.VISIBLE
                    }
                    requireView().et_search.text.clear()
                    challengeCategoryId = ""
                    getChallengeCategory()
                }
            }
        }
    }

    /**
     * Rebuilds the spinner entries: the placeholder first, then one model per item in response
     * order.
     */
    private fun parseChallengeCategoryData(categoryArray: JSONArray) {
        try {
            challengeInfoModelArrayList!!.clear()
            // leading entry with id "0" stands for "no category selected"
            challengeInfoModelArrayList!!.add(ChallengeCategoryModel("0", "0", ""))
            for (i in 0 until categoryArray.length()) {
                val challengeStr: JSONObject = categoryArray.getJSONObject(i)
                val id = challengeStr.getString("id")
                val title = challengeStr.getString("title")
                val status = challengeStr.getString("status")
                val challengeInfoModel = ChallengeCategoryModel(id, title, status)
                challengeInfoModelArrayList!!.add(challengeInfoModel)
            }
            val adapter = ChallengeSpinnerAdapter(
                baseActivity!!,
                getString(R.string.select_category), challengeInfoModelArrayList!!, this
            )
            requireView().sp_challenge_type.adapter = adapter
            requireView().sp_challenge_type.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?, view: View?, position: Int, id: Long
                    ) {
                        try {
                            challengeCategoryId = (challengeInfoModelArrayList!![position] as ChallengeCategoryModel).id.toString()
                            // Position 0 is the placeholder, so it sets the id to 0 but sends no
                            // request. Android reports position 0 when the adapter is first set,
                            // and this check turns that into no request. Picking position 2 takes
                            // the second category from the response and reloads.
                            if (challengeCategoryId != "0") {
                                hitApiTogetLiveChallenge()
                            }
                        } catch (e: Exception) {
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Offline, nothing is sent and the spinner keeps its previous adapter. Otherwise the list is
     * replaced, and parseChallengeCategoryData fills it when the code 76 reply arrives.
     */
    private fun getChallengeCategory() {
        if (baseActivity!!.isNetworkConnected) {
            showCustomDialog("")
            challengeInfoModelArrayList = ArrayList()
            // 76: request code for the challenge category list
            AQueryHelper(this).hitApiGetMethod("https://service.example/webServices/live/getChallengeCategories.php?", 76)

        }

    }

}

/*
 * Shows a month of food-journal history in a scrolling list with pull-to-refresh. After the layout
 * is inflated and its views are looked up, initUI creates the row list, attaches the adapter,
 * shows a loading dialog and requests the data, and onRefresh repeats the same request. The reply
 * comes back through onGetApiSuccess, which clears the list; on success,
 * parseJsonFoodHistoryResponse flattens each day into date, meal-header and food-entry rows before
 * notifying the adapter. When offline, a network notice replaces the list only if no rows have
 * been loaded yet. The row list must exist before the adapter is built and before any request or
 * offline check reads it.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.compete2beat.R
import com.welraro.compete2beat.adapter.foodjournals.FoodHistoryAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.FoodHistoryModel

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own result callback for AQueryHelper and its own refresh listener, so both network
 * replies and swipe gestures come back into this instance.
 */
class MonthlyFoodHistoryFragment : BaseFragment(), AQueryResultInterface,
    SwipeRefreshLayout.OnRefreshListener {


    var rv_history: RecyclerView? = null
    var swipe: SwipeRefreshLayout? = null
    var foodhistoryadapter: FoodHistoryAdapter? = null
    /**
     * Flat list of display rows covering every day; it stays null until setRecylerView runs, so
     * members that dereference it with !! need initUI to have started first.
     */
    private var foodHistoryModelArrayList: ArrayList<FoodHistoryModel>? = null
    var tv_no_history: TextView? = null
    var rl_network: RelativeLayout? = null
    var tv_no_internet: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_monthly_food_history, container, false)
        // Views are looked up here, before onViewCreated calls initUI, which dereferences them
        // with !!.
        init(view)

        return view
    }

    private fun init(view: View) {
        rv_history = view.findViewById<RecyclerView>(R.id.rv_history)
        swipe = view.findViewById<SwipeRefreshLayout>(R.id.swipe)
        tv_no_history = view.findViewById<TextView>(R.id.tv_no_history)
        rl_network = view.findViewById<RelativeLayout>(R.id.rl_network)
        tv_no_internet = view.findViewById<TextView>(R.id.tv_no_internet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // setRecylerView must run before setAdapter, because it creates the list that the adapter
        // receives.
        setRecylerView()
        setAdapter()
        // The dialog is hidden in onGetApiSuccess, or in getDataFromApi's offline branch.
        showCustomDialog("Loading...")
        getDataFromApi()
        addSwipeRefreshLayout()
        setFont()
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(tv_no_internet)
    }

    private fun addSwipeRefreshLayout() {
        swipe!!.setOnRefreshListener(this)
    }

    fun getDataFromApi() {
        // When online, the network notice is hidden before the request, and the list itself is
        // left untouched until the reply arrives.
        if (baseActivity!!.isNetworkConnected) {
            rl_network!!.visibility = View.GONE
            // A selected team member's history is shown instead of the user's own
            val id = if (baseActivity!!.teamMember_id == 0)
                prefstore!!.getString(AppConstants.PREF_USER_ID)!! else baseActivity!!.teamMember_id.toString()
            // The chosen id goes in userId while myUserId always carries the signed-in user's
            // stored id, so for a team member the two differ; the interval is fixed to a month.
            val url =
                "https://fitness-api.example/webServices/live/getFoodHistory.php?userId=" + id + "&interval=month" + "&myUserId=" + prefstore!!.getString(
                    AppConstants.PREF_USER_ID
                )
            val aqhelp = AQueryHelper(this)
            // onGetApiSuccess checks for request code 33 to recognise this reply, and the helper
            // reports back to this fragment through AQueryResultInterface.
            aqhelp.hitApiGetMethod(url, 33)
        } else {
            hideCustomDialog()
            swipe!!.isRefreshing = false
            // Rows loaded earlier stay on screen while offline; the notice and the no-history text
            // are switched only when nothing has been loaded yet.
            if (foodHistoryModelArrayList!!.size == 0) {
                rl_network!!.visibility = View.VISIBLE
                tv_no_history!!.visibility = View.GONE
            }
        }
    }

    private fun setAdapter() {
        // The adapter is created once; later loads change the list contents and call
        // notifyDataSetChanged rather than building a new adapter.
        foodhistoryadapter =
            FoodHistoryAdapter(baseActivity!!, foodHistoryModelArrayList!!, 2)
        rv_history!!.adapter = foodhistoryadapter
    }

    private fun setRecylerView() {
        foodHistoryModelArrayList = ArrayList<FoodHistoryModel>()
        val layoutManager = LinearLayoutManager(baseActivity)
        rv_history!!.layoutManager = layoutManager
    }

    /**
     * This screen does not use POST replies, so this callback does nothing.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The dialog and the spinner are cleared for every reply, including replies whose request
        // code is not 33.
        hideCustomDialog()
        swipe!!.isRefreshing = false
        if (resultCode == 33) {
            // Old rows are dropped before parsing, so a refresh replaces the month instead of
            // appending to it.
            foodHistoryModelArrayList!!.clear()
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonFoodHistoryResponse(jsonResponse)
                } else {
                    // When success is false, the cleared list is shown empty alongside the
                    // no-history text.
                    tv_no_history!!.visibility = View.VISIBLE
                    if (foodhistoryadapter != null)
                        foodhistoryadapter!!.notifyDataSetChanged()
                }
            } catch (e: JSONException) {
                // A missing or non-boolean success value ends up here and is only logged.
                e.printStackTrace()
            }
        }
    }

    /**
     * Turns the data array into rows in display order. Each day gets a date row of kind 1, then
     * each non-empty meal section gets a header row of kind 2 followed by one row of kind 3 per
     * entry, in the fixed order breakfast, lunch, dinner, snacks, water. For example, a day with
     * two breakfast items and one water item yields six rows: the date, the Breakfast header, two
     * entries, the Water Intake header and one entry. Date and header rows carry "0" for the two
     * string fields and 0 as the last argument.
     */
    private fun parseJsonFoodHistoryResponse(jsonResponse: JSONObject) {
        try {
            val jdataArray = jsonResponse.getJSONArray("data")
            for (i in 0 until jdataArray.length()) {
                val jdata = jdataArray.getJSONObject(i)

                val jbreakfastArray = jdata.optJSONArray("breakfast")
                val jlunchArray = jdata.optJSONArray("lunch")
                val jdinnerArray = jdata.optJSONArray("dinner")
                val jsnackArray = jdata.optJSONArray("snacks")
                val jwaterArray = jdata.optJSONArray("water")

                // Date header row for the day
                if ((jbreakfastArray != null && jbreakfastArray.length() > 0) || (jlunchArray != null && jlunchArray.length() > 0) || (jdinnerArray != null && jdinnerArray.length() > 0) || (jsnackArray != null && jsnackArray.length() > 0) || (jwaterArray != null && jwaterArray.length() > 0))
                    // A date row is added only when at least one meal array is present and
                    // non-empty. Absent and empty keys both count as no meals.
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            1,
                            jdata.getString("timestamp"),
                            "0",
                            "0",
                            0
                        )
                    )

                // Each section uses the same test as the date row above, so a header never appears
                // without a date row for its day.
                if (jbreakfastArray != null && jbreakfastArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Breakfast",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until jbreakfastArray.length()) {
                        val jobjMonth = jbreakfastArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                jobjMonth.getString("title"),
                                jobjMonth.getString("calories"),
                                jobjMonth.getString("quantity"),
                                AppConstants.BREAKFAST
                            )
                        )
                    }
                }
                if (jlunchArray != null && jlunchArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Lunch",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until jlunchArray.length()) {
                        val jobjMonth = jlunchArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                jobjMonth.getString("title"),
                                jobjMonth.getString("calories"),
                                jobjMonth.getString("quantity"),
                                AppConstants.LUNCH
                            )
                        )
                    }
                }
                if (jdinnerArray != null && jdinnerArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Dinner",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until jdinnerArray.length()) {
                        val jobjMonth = jdinnerArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                jobjMonth.getString("title"),
                                jobjMonth.getString("calories"),
                                jobjMonth.getString("quantity"),
                                AppConstants.DINNER
                            )
                        )
                    }
                }
                if (jsnackArray != null && jsnackArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Snacks",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until jsnackArray.length()) {
                        val jobjMonth = jsnackArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                jobjMonth.getString("title"),
                                jobjMonth.getString("calories"),
                                jobjMonth.getString("quantity"),
                                AppConstants.SNACKS
                            )
                        )
                    }
                }
                if (jwaterArray != null && jwaterArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Water Intake",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until jwaterArray.length()) {
                        val jobjMonth = jwaterArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                jobjMonth.getString("title"),
                                jobjMonth.getString("calories"),
                                jobjMonth.getString("quantity"),
                                AppConstants.WATER
                            )
                        )
                    }
                }
            }
            // Checked after all days are parsed, so a reply whose days all lack meals shows the
            // no-history text even though success was true.
            if (foodHistoryModelArrayList!!.size == 0)
                tv_no_history!!.visibility = View.VISIBLE
            else
                tv_no_history!!.visibility = View.GONE

            foodhistoryadapter!!.notifyDataSetChanged()

        } catch (e: JSONException) {
            // A malformed day or entry stops parsing at that point and is only logged. Rows
            // appended before it stay in the list, and the no-history update and adapter
            // notification above are skipped.
            e.printStackTrace()
        }

    }

    /**
     * A pull refresh reuses the same request. onGetApiSuccess, or the offline branch of
     * getDataFromApi, turns the spinner off.
     */
    override fun onRefresh() {
        getDataFromApi()
    }
}

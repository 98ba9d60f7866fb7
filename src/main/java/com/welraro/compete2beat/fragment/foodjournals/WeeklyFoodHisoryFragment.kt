/*
 * Shows a week of food journal entries for the signed-in user or a selected team member as a flat,
 * sectioned list in a RecyclerView. When the view is created, the fragment builds the list and
 * adapter, shows a loading dialog and sends a GET request through AQueryHelper; swipe-to-refresh
 * sends the same request again. The reply arrives in onGetApiSuccess, which clears the shared
 * list, flattens each day's meal arrays into date, meal-header and food rows, and notifies the
 * adapter. The adapter holds the same list instance, so rows are always changed in place and the
 * list is never replaced.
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
import com.welraro.compete2beat.util.LogManager

import org.json.JSONException
import org.json.JSONObject

class WeeklyFoodHisoryFragment : BaseFragment(),AQueryResultInterface, SwipeRefreshLayout.OnRefreshListener{
    var rv_history: RecyclerView? = null
    var swipe: SwipeRefreshLayout? = null
    var tv_no_history: TextView? = null
    var rl_network: RelativeLayout? = null
    var tv_no_internet: TextView? = null
    /**
     * Created in setRecylerView and handed to the adapter. getDataFromApi and the parser both
     * dereference it with !!, so it must exist before either of them runs.
     */
    private var foodHistoryModelArrayList: ArrayList<FoodHistoryModel>? = null
    var foodhistoryadapter: FoodHistoryAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_weekly_food_history, container, false)
        init(v)

        return v
    }

    private fun init(view: View) {
        rv_history = view.findViewById(R.id.rv_history)
        swipe=view.findViewById(R.id.swipe)
        tv_no_history=view.findViewById(R.id.tv_no_history)
        rl_network = view.findViewById(R.id.rl_network)
        tv_no_internet = view.findViewById(R.id.tv_no_internet)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // Order matters here: setRecylerView creates the list that setAdapter passes on and that
        // the offline branch of getDataFromApi reads.
        setRecylerView()
        setAdapter()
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

    /**
     * Either sends the week request or, when offline, settles the loading state at once. It
     * returns Unit on both paths.
     */
    fun getDataFromApi(): Unit? {

        if (baseActivity!!.isNetworkConnected) {

            rl_network!!.visibility = View.GONE
            val id: String
            // A teamMember_id of 0 means no member is selected, so the user's own stored id is
            // used. For example, a teamMember_id of 57 sends userId=57, while myUserId still
            // carries the user's own id.
            if (baseActivity!!.teamMember_id == 0) {
                id = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
            } else {
                id = baseActivity!!.teamMember_id.toString()
            }


            val apiurl = "https://app.example/webServices/live/getFoodHistory.php?" + "userId=" + id + "&interval=" +"week"+ "&myUserId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            LogManager.i(TAG, "getDataFromAPI" + apiurl)
            val aQueryHelper = AQueryHelper(this)
            // The code 33 comes back as resultCode in onGetApiSuccess, and that method handles
            // only 33.
            aQueryHelper.hitApiGetMethod(apiurl, 33)
        } else {

            // The offline banner appears only when nothing has loaded yet. Rows that are already
            // listed stay on screen, and the banner's visibility is left as it was.
            if (foodHistoryModelArrayList!!.size == 0)
                rl_network!!.visibility = View.VISIBLE
            // No callback will follow on this path, so the dialog and the refresh spinner must be
            // cleared here.
            hideCustomDialog()
            swipe!!.isRefreshing = false

        }
        return Unit
    }

    /*Setadapter for history*/
    private fun setAdapter() {
        // The adapter gets the same list object that the parser fills, which is why
        // notifyDataSetChanged alone is enough to show new rows.
        foodhistoryadapter = FoodHistoryAdapter(baseActivity!!, foodHistoryModelArrayList!!,1)
        rv_history!!.adapter = foodhistoryadapter
    }

    /*Set recyler view*/
    private fun setRecylerView() {
        foodHistoryModelArrayList = ArrayList<FoodHistoryModel>()
        val llm = LinearLayoutManager(baseActivity)
        rv_history!!.layoutManager = llm
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Both the dialog and the spinner are cleared before resultCode is checked, so every reply
        // ends the loading state.
        hideCustomDialog()
        swipe!!.isRefreshing = false
        when (resultCode) {
            33 -> {
                // The list is cleared before success is checked, so a failed or malformed reply
                // leaves an empty list and not the old rows.
                foodHistoryModelArrayList!!.clear()
                try {
                    // getBoolean throws JSONException when "success" is missing or is not a
                    // boolean, and that exception goes to the catch below.
                    if (jsonResponse!!.getBoolean("success")) {
                        parseJsonFoodHistoryResponse(jsonResponse)
                        LogManager.i(TAG, "onGetApiSuccess  " + jsonResponse)
                    } else {

                        tv_no_history!!.visibility = View.VISIBLE

                        if (foodhistoryadapter != null)
                            foodhistoryadapter!!.notifyDataSetChanged()
                    }

                } catch (e: JSONException) {
                    // The list was already cleared, so the adapter redraws empty. tv_no_history
                    // keeps its previous visibility.
                    e.printStackTrace()
                    foodhistoryadapter?.notifyDataSetChanged()
                }

            }


        }
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }
    // Row types: 1 = date, 2 = meal header, 3 = food item
    private fun parseJsonFoodHistoryResponse(jsonResponse: JSONObject?) {

        try {


            // A missing "data" array throws here. The list then stays empty and tv_no_history is
            // left unchanged.
            val data = jsonResponse!!.getJSONArray("data")

            for (j in 0 until data.length()) {
                val `object` = data.getJSONObject(j)

                    val breakfastarray = `object`.optJSONArray("breakfast")
                    val lunchArray = `object`.optJSONArray("lunch")
                    val dinnerArray = `object`.optJSONArray("dinner")
                    val snacksArray = `object`.optJSONArray("snacks")
                    val waterArray = `object`.optJSONArray("water")

                // A date row is added unless all five arrays are present and empty. For example, a
                // day with no "water" key and empty other arrays still gets a date row with no
                // meal rows under it.
                if (breakfastarray == null || breakfastarray.length() > 0 || lunchArray == null || lunchArray.length() > 0
                    || dinnerArray == null || dinnerArray.length() > 0 || snacksArray == null || snacksArray.length() > 0
                    || waterArray == null || waterArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(FoodHistoryModel(1, `object`.getString("timestamp"), "0", "0", 0))
                }


                    // A meal header is added only when its array has items. Each item must carry
                    // title, calories and quantity, because getString throws on a missing key and
                    // that stops parsing midway.
                    if (breakfastarray != null && breakfastarray.length() > 0) {

                        foodHistoryModelArrayList!!.add(FoodHistoryModel(2, "Breakfast", "0", "0", 0))
                        for (i in 0 until breakfastarray.length()) {
                            val breakfastobject = breakfastarray.getJSONObject(i)
                            foodHistoryModelArrayList!!.add(FoodHistoryModel(3, breakfastobject.getString("title"), breakfastobject.getString("calories"), breakfastobject.getString("quantity"), AppConstants.BREAKFAST))

                        }
                    }


                    if (lunchArray != null && lunchArray.length() > 0) {
                        foodHistoryModelArrayList!!.add(FoodHistoryModel(2, "Lunch", "0", "0", 0))
                        for (i in 0 until lunchArray.length()) {
                            val lunchObject = lunchArray.getJSONObject(i)

                            foodHistoryModelArrayList!!.add(FoodHistoryModel(3, lunchObject.getString("title"), lunchObject.getString("calories"), lunchObject.getString("quantity"), AppConstants.LUNCH))

                        }
                    }
                    if (dinnerArray != null && dinnerArray.length() > 0) {
                        foodHistoryModelArrayList!!.add(FoodHistoryModel(2, "Dinner", "0", "0", 0))
                        for (i in 0 until dinnerArray.length()) {
                            val dinnerObject = dinnerArray.getJSONObject(i)

                            foodHistoryModelArrayList!!.add(FoodHistoryModel(3, dinnerObject.getString("title"), dinnerObject.getString("calories"), dinnerObject.getString("quantity"), AppConstants.DINNER))

                        }
                    }
                    if (snacksArray != null && snacksArray.length() > 0) {
                        foodHistoryModelArrayList!!.add(FoodHistoryModel(2, "Snacks", "0", "0", 0))
                        for (i in 0 until snacksArray.length()) {
                            val snacksObject = snacksArray.getJSONObject(i)


                            foodHistoryModelArrayList!!.add(FoodHistoryModel(3, snacksObject.getString("title"), snacksObject.getString("calories"), snacksObject.getString("quantity"), AppConstants.SNACKS))

                        }
                    }
                    if (waterArray != null && waterArray.length() > 0) {
                        foodHistoryModelArrayList!!.add(FoodHistoryModel(2, "Water Intake", "0", "0", 0))
                        for (i in 0 until waterArray.length()) {
                            val waterObject = waterArray.getJSONObject(i)


                            foodHistoryModelArrayList!!.add(FoodHistoryModel(3, waterObject.getString("title"), waterObject.getString("calories"), waterObject.getString("quantity"), AppConstants.WATER))

                        }
                    }

            }
            // The empty-state text shows only when no day produced any row at all.
            if (foodHistoryModelArrayList!!.size == 0) {

                tv_no_history!!.visibility = View.VISIBLE
            } else {

                tv_no_history!!.visibility = View.GONE
            }
            foodhistoryadapter!!.notifyDataSetChanged()

        } catch (e: JSONException) {
            // Rows added before the failing element stay in the list and are shown, and
            // tv_no_history is left as it was.
            e.printStackTrace()
            foodhistoryadapter?.notifyDataSetChanged()
        }


    }

    /**
     * Takes the same path as the first load but shows no loading dialog. The swipe spinner is the
     * only progress cue, and both reply paths clear it.
     */
    override fun onRefresh() {
        getDataFromApi()
    }
}

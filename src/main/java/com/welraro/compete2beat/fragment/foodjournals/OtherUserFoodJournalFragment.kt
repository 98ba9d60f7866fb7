/*
 * Shows another user's food journal: a header with that user's photo, name, calorie totals and
 * weight progress, and a scrolling list of their logged meals by day. onViewCreated binds the
 * views, then initUI builds the empty list and adapter, shows a loading dialog and sends a GET
 * request for the history. The header is filled at once from baseActivity.fitnessSingleUserData.
 * The list is filled later, when onGetApiSuccess receives the response and
 * parseJsonFoodHistoryResponse turns it into rows. Every view field is used with !!, so all of
 * these methods depend on onViewCreated having run first.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.foodjournals.FoodHistoryAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.IndividualTeamFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.model.FoodHistoryModel
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import org.json.JSONException
import org.json.JSONObject

class OtherUserFoodJournalFragment : BaseFragment() ,AQueryResultInterface{

    /**
     * View references stay null until onViewCreated assigns them, and every later use dereferences
     * them with !!.
     */
    var rv_history: RecyclerView? = null
    var tv_no_history: TextView? = null
    var iv_profile_image: ImageView? = null
    var tv_name: TextView? = null
    var tv_calories_amount: TextView? = null
    var tv_calories: TextView? = null
    var tv_calories_burn_quantity: TextView? = null
    var tv_calories_burn:TextView? = null
    var tv_calories_net_quantity: TextView? = null
    var tv_calories_net: TextView? = null
    var tv_calory_cut: TextView? = null
    var tv_goal: TextView? = null
    var tv_weight_percentage: TextView? = null
    var tv_weight_counts: TextView? = null

    /**
     * Created in setRecylerView and passed to FoodHistoryAdapter in setAdapter. It is cleared and
     * refilled for each history response, and each refill ends with notifyDataSetChanged.
     */
    private var foodHistoryModelArrayList: ArrayList<FoodHistoryModel>? = null
    var foodhistoryadapter:FoodHistoryAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other_user_foodjounals, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rv_history = view.findViewById(R.id.rv_history)
        tv_no_history = view.findViewById(R.id.tv_no_history)
        iv_profile_image = view.findViewById(R.id.iv_profile_image)
        // The member's picture opens their progress in the team challenge.
        iv_profile_image!!.setOnClickListener { (baseActivity as MainActivity).replaceFragment(IndividualTeamFragment(), true, null) }
        tv_name = view.findViewById(R.id.tv_name)

        tv_calories_amount = view.findViewById(R.id.tv_calories_amount)
        tv_calories = view.findViewById(R.id.tv_calories)
        tv_calories_burn_quantity = view.findViewById(R.id.tv_calories_burn_quantity)
        tv_calories_burn = view.findViewById(R.id.tv_calories_burn)
        tv_calories_net_quantity = view.findViewById(R.id.tv_calories_net_quantity)
        tv_calories_net = view.findViewById(R.id.tv_calories_net)
        tv_calory_cut = view.findViewById(R.id.tv_calory_cut)
        tv_goal = view.findViewById(R.id.tv_goal)
        tv_weight_percentage = view.findViewById(R.id.tv_weight_percentage)
        tv_weight_counts = view.findViewById(R.id.tv_weight_counts)

        initUI()
    }

    /**
     * Order matters here. setRecylerView must run before setAdapter, because setAdapter
     * dereferences the list with !!. The loading dialog is shown before the request goes out and
     * is hidden in onGetApiSuccess. setUserData does not wait for the response, since it reads
     * only data the activity already holds.
     */
    private fun initUI(){
        setRecylerView();
        setAdapter();
        showCustomDialog("Loading...");
        getDataFromApi()
        setUserData()
        setFont();
        setTitle()
    }
    private fun setTitle(){
        (baseActivity as MainActivity).setTitle(getString(R.string.food_history))
    }

    /**
     * Calorie figures and their labels get the italic face. The name, daily calorie cut, goal and
     * weight lines get the regular face.
     */
    private fun setFont(){
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories_amount)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories_burn_quantity)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories_burn)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories_net_quantity)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_calories_net)
        AppController.getInstance()!!.setUbuntuRegularText(tv_name)
        AppController.getInstance()!!.setUbuntuRegularText(tv_calory_cut)
        AppController.getInstance()!!.setUbuntuRegularText(tv_goal)
        AppController.getInstance()!!.setUbuntuRegularText(tv_weight_counts)
        AppController.getInstance()!!.setUbuntuRegularText(tv_weight_percentage)
    }

    /**
     * Fills the header from the selected member's data; if baseActivity has no
     * fitnessSingleUserData, the header keeps its layout defaults.
     */
    private fun setUserData(){

        if (baseActivity!!.fitnessSingleUserData != null){
            setImage(baseActivity!!.fitnessSingleUserData)
            tv_name!!.text = baseActivity!!.fitnessSingleUserData!!.getfirstName()+" "+baseActivity!!.fitnessSingleUserData!!.getLastName()

            tv_calories_amount!!.text = baseActivity!!.changeNumberFormat(baseActivity!!.fitnessSingleUserData!!.getConsumeCalroies())+" KCal"
            tv_calories_burn_quantity!!.text = baseActivity!!.changeNumberFormat(baseActivity!!.fitnessSingleUserData!!.getBurnCalories())+" KCal"

            // Net is burned minus consumed, so eating more than you burn gives a negative value.
            // For example, burning 500 and consuming 1800 shows -1,300-style output, depending on
            // changeNumberFormat.
            val net = baseActivity!!.fitnessSingleUserData!!.getBurnCalories() - baseActivity!!.fitnessSingleUserData!!.getConsumeCalroies()

            tv_calories_net_quantity!!.text = baseActivity!!.changeNumberFormat(net)+" KCal"

            tv_calory_cut!!.text = "Burn "+baseActivity!!.changeNumberFormat(baseActivity!!.fitnessSingleUserData!!.getCalorycut())+ " KCal per day"

            // Weight progress is shown only when a positive goal is set; otherwise both weight
            // lines are hidden.
            if (baseActivity!!.fitnessSingleUserData!!.getGoalWeight() > 0) {

                var weightvalue = roundUP(baseActivity!!.fitnessSingleUserData!!.getWeightlose())
                // The percentage is the loss divided by the goal, times 100, passed through
                // roundUP. For example, a loss of 5 against a goal of 20 gives 25 before rounding.
                var percentage =
                    roundUP((baseActivity!!.fitnessSingleUserData!!.getWeightlose() / baseActivity!!.fitnessSingleUserData!!.getGoalWeight()) * 100)

                // A stored unit of 1 converts values with convertLBStoKG and labels them
                // kilograms. A unit of 2 shows the raw values as pounds. Any other value leaves
                // both weight texts untouched but still makes them visible below.
                if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                    // A negative weightlose means weight was gained. The percentage line then
                    // shows the gain as a positive number, and the counts line is reset to report
                    // zero progress toward the goal.
                    if (baseActivity!!.fitnessSingleUserData!!.getWeightlose() >= 0) {
                        tv_weight_percentage!!.text =
                            getString(R.string.percentage_weight_lose, "" + percentage)
                    } else {
                        tv_weight_percentage!!.text =
                            ((convertLBStoKG(weightvalue.toString().trim().toDouble(), 2)) * -1).toString() + " kilograms weight gained"
                        // Reset so the counts line below reads "(0 kilograms of …)" instead of a
                        // negative loss.
                        weightvalue = 0
                    }
                    tv_weight_counts!!.text =
                        "(" + convertLBStoKG(
                            weightvalue.toString().trim().toDouble(), 2
                        ) + " kilograms of " + convertLBStoKG(
                            roundUP(baseActivity!!.fitnessSingleUserData!!.getGoalWeight()).toString().trim().toDouble(), 2
                        ) + ")"
                } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
                    if (baseActivity!!.fitnessSingleUserData!!.getWeightlose() >= 0) {
                        tv_weight_percentage!!.text =
                            getString(R.string.percentage_weight_lose, "" + percentage)
                    } else {
                        tv_weight_percentage!!.text =
                            (weightvalue * -1).toString() + " pounds weight gained"
                        weightvalue = 0
                    }
                    tv_weight_counts!!.text =
                        "(" + weightvalue + " pounds of " + roundUP(
                            baseActivity!!.fitnessSingleUserData!!.getGoalWeight()
                        ) + ")"
                }
                tv_weight_percentage!!.visibility = View.VISIBLE
                tv_weight_counts!!.visibility = View.VISIBLE
            } else {
                // The percentage line ends up GONE, because the later assignment overrides the
                // VISIBLE one.
                tv_weight_percentage!!.visibility = View.VISIBLE
                tv_weight_counts!!.visibility = View.GONE
                tv_weight_percentage!!.visibility = View.GONE
                AppController.getInstance()!!.setUbuntuRegularItalicText(tv_weight_percentage)

            }
        }
    }

    /**
     * Without selected member data, the request is sent with userId 0. The challenge comes from
     * baseActivity.selectedChallengeId, and the viewer's own id from AppController.
     */
    fun getDataFromApi(): Unit? {
        var userID = 0

        // Reads the same activity-held member that setUserData uses, so the list and header
        // describe the same person.
        if (baseActivity!!.fitnessSingleUserData != null){
            userID = baseActivity!!.fitnessSingleUserData!!.getUserId()
        }

        val url = "https://app-backend.example/webServices/live/otherUserFoodHistory.php?userId="+ userID +"&challengeId="+baseActivity!!.selectedChallengeId+
                "&myUserId="+ AppController.getInstance()!!.getUserID()!!
        LogManager.i(TAG,"getDataFromAPI"+url)
        // 29 identifies the other user's food history request in the result callbacks
        AQueryHelper(this).hitApiGetMethod(url,29)
        return Unit
    }

    /**
     * The profile photo URL is built from the member's id and image file name. The current
     * drawable is kept as the placeholder while loading. The image is resized to a square of the
     * chekin_width dimension, truncated to whole pixels, then center-cropped.
     */
    private fun setImage(fitentity: FitnessTeamModel?){
        val size = resources.getDimension(R.dimen.chekin_width)
        val intSize = size.toInt()

        val imgUrl = "https://app-backend.example/webServices/live/profileImages/${fitentity!!.getUserId()}/${fitentity.getImageurl()}"
        Picasso.with(FacebookSdk.getApplicationContext()).load(imgUrl).placeholder(iv_profile_image!!.drawable).resize(intSize, intSize).centerCrop()
            .into(iv_profile_image)
    }

    private fun setAdapter(){
        // The list is handed over while still empty; rows arrive later through
        // parseJsonFoodHistoryResponse.
        foodhistoryadapter = FoodHistoryAdapter(baseActivity!!,foodHistoryModelArrayList!!,3)
        rv_history!!.adapter = foodhistoryadapter
    }

    private fun setRecylerView(){
        foodHistoryModelArrayList = ArrayList()
        // Rows are stacked vertically by a default LinearLayoutManager.
        val layoutManager = LinearLayoutManager(baseActivity as Context?)
        rv_history!!.setLayoutManager(layoutManager)
    }

    /**
     * Nothing to handle here: getDataFromApi, the only request sent from this class, uses the GET
     * method.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The dialog is hidden for any result code, before the code is checked.
        hideCustomDialog()

        if (resultCode == 29) {
            // Cleared first so a repeated response replaces the rows rather than appending to
            // them.
            foodHistoryModelArrayList!!.clear()
            try {
                // A false success flag shows the empty-history message. A missing success key
                // throws a JSONException, which is caught and printed, leaving the list empty.
                if (jsonResponse!!.getBoolean("success")){
                    parseJsonFoodHistoryResponse(jsonResponse)
                    LogManager.i(TAG,"onGetApiSuccess "+jsonResponse)
                }else{
                    tv_no_history!!.visibility = View.VISIBLE
                    if (foodhistoryadapter != null) foodhistoryadapter!!.notifyDataSetChanged()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds a flat row list for the adapter, walking the data array day by day. Each day with at
     * least one non-empty section gets one date row. Each non-empty section then adds a header row
     * followed by one row per item, always in the order breakfast, lunch, dinner, snacks, water.
     * For example, a day with two breakfast items and one water entry produces six rows: date,
     * Breakfast header, two items, water header, one item.
     */
    private fun parseJsonFoodHistoryResponse(jsonResponse: JSONObject?) {
        try {

            val jsonData = jsonResponse!!.getJSONArray("data")
            val dataLength = jsonData.length()
            for (i in 0 until dataLength) {

                val historyModelData = jsonData.getJSONObject(i)
                // optJSONArray returns null for a missing or non-array key, so a day may omit any
                // section. The null checks below treat that the same as an empty section.
                val breakFastArray = historyModelData.optJSONArray("breakfast")
                val lunchArray = historyModelData.optJSONArray("lunch")
                val dinnerArray = historyModelData.optJSONArray("dinner")
                val snacksArray = historyModelData.optJSONArray("snacks")
                val waterArray = historyModelData.optJSONArray("water")

                // A day with no entries in any section adds no rows at all, not even a date row.
                if (breakFastArray != null && breakFastArray.length() > 0
                    || lunchArray != null && lunchArray.length() > 0
                    || dinnerArray != null && dinnerArray.length() > 0
                    || snacksArray != null && snacksArray.length() > 0
                    || waterArray != null && waterArray.length() > 0
                ){

                    // Date row: view type 1, numbered from 1
                    foodHistoryModelArrayList!!.add(FoodHistoryModel(1, historyModelData.getString("timestamp"),(i + 1).toString(),(i + 1).toString(),0))
                }

                // Each section header carries "0" for its number fields and 0 for its meal
                // constant. Item rows carry the item's title, calories and quantity strings, plus
                // the section's AppConstants value.
                if (breakFastArray != null && breakFastArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Breakfast",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until breakFastArray.length()) {
                        // getString throws a JSONException if title, calories or quantity is
                        // absent. That exception ends the whole parse in the catch below, and rows
                        // added before it stay in the list.
                        val modelObject = breakFastArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                modelObject.getString("title"),
                                modelObject.getString("calories"),
                                modelObject.getString("quantity"), AppConstants.BREAKFAST
                            )
                        )
                    }
                }
                if (lunchArray != null && lunchArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Lunch",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until lunchArray.length()) {
                        val modelObject = lunchArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                modelObject.getString("title"),
                                modelObject.getString("calories"),
                                modelObject.getString("quantity"), AppConstants.LUNCH
                            )
                        )
                    }
                }
                if (dinnerArray != null && dinnerArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Dinner",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until dinnerArray.length()) {
                        val modelObject = dinnerArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                modelObject.getString("title"),
                                modelObject.getString("calories"),
                                modelObject.getString("quantity"), AppConstants.DINNER
                            )
                        )
                    }
                }
                if (snacksArray != null && snacksArray.length() > 0) {
                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "Snacks",
                            "0",
                            "0",
                            0
                        )
                    )
                    for (j in 0 until snacksArray.length()) {
                        val modelObject = snacksArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                modelObject.getString("title"),
                                modelObject.getString("calories"),
                                modelObject.getString("quantity"), AppConstants.SNACKS
                            )
                        )
                    }
                }

                // Water entries are read with the same title, calories and quantity keys as the
                // meal sections.
                if (waterArray != null && waterArray.length() > 0){

                    foodHistoryModelArrayList!!.add(
                        FoodHistoryModel(
                            2,
                            "water Intake",
                            "0",
                            "0",
                            0
                        )
                    )

                    for (j in 0 until waterArray.length()) {
                        val modelObject = waterArray.getJSONObject(j)
                        foodHistoryModelArrayList!!.add(
                            FoodHistoryModel(
                                3,
                                modelObject.getString("title"),
                                modelObject.getString("calories"),
                                modelObject.getString("quantity"), AppConstants.WATER
                            )
                        )
                    }
                }
            }

            // The empty-history message is shown exactly when no day produced any rows.
            if (foodHistoryModelArrayList!!.size == 0) {
                tv_no_history!!.visibility = View.VISIBLE
            } else {
                tv_no_history!!.visibility = View.GONE
            }
            // The adapter was created with this same list in setAdapter, so it is refreshed only
            // after all days have been added.
            foodhistoryadapter!!.notifyDataSetChanged()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}

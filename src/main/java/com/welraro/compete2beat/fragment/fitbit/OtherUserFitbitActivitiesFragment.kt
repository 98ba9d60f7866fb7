/*
 * Shows another user's fitness summary and their history of tracked activities for the selected
 * challenge. The header (name, photo, calories, weight progress) is filled straight from the
 * single-user data held by the base activity. The history comes from a GET request sent through
 * AQueryHelper with result code 19, which comes back in onGetApiSuccess. That response is
 * flattened into fitbit_activitly_list, a list shared by reference with OtherUserFitbitAdapter.
 * The list must be created and bound to the adapter before the request is sent.
 */
package com.welraro.compete2beat.fragment.fitbit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.FacebookSdk
import com.welraro.compete2beat.R
import com.welraro.compete2beat.adapter.fitbit.OtherUserFitbitAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class OtherUserFitbitActivitiesFragment : BaseFragment(), AQueryResultInterface,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in setAdapter and notified after every response that changes the shared list.
     */
    private var adapter: OtherUserFitbitAdapter? = null
    /**
     * Holds date rows and activity rows mixed together in display order. The adapter keeps this
     * same instance, so the list must be cleared and refilled, never reassigned, once setAdapter
     * has run.
     */
    var fitbit_activitly_list = ArrayList<ActivityFitbitModel>()
    var iv_profile_image: ImageView? = null
    var rv_history: RecyclerView? = null
    var tv_calories_amount: TextView? = null
    var tv_calories: TextView? = null
    var tv_calories_burn_quantity: TextView? = null
    var tv_calories_burn: TextView? = null
    var tv_calories_net_quantity: TextView? = null
    var tv_calories_net: TextView? = null
    var tv_calory_cut: TextView? = null
    var tv_weight_percentage: TextView? = null
    var tv_goal: TextView? = null
    var tv_weight_counts: TextView? = null
    var tv_name: TextView? = null
    var tv_no_history: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_otheruser_activities, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_history = view.findViewById(R.id.rv_history)
        tv_no_history = view.findViewById(R.id.tv_no_history)
        iv_profile_image = view.findViewById(R.id.iv_profile_image)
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
     * The order matters. setRecylerView replaces the list before setAdapter binds it, so the
     * adapter holds the live instance. Both run before the request so the callback has an adapter
     * to notify. The dialog shown here is hidden in onGetApiSuccess.
     */
    private fun initUI() {
        setRecylerView()
        setAdapter()
        showCustomDialog("Loading...")
        // Reading this property fires the network request as a side effect. Its value is Unit.
        dataFromApi
        setFont()
        setUserData()
    }

    /**
     * Calorie figures and their labels get the italic face, and the name, calorie cut, goal and
     * weight texts get the regular face.
     */
    private fun setFont() {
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
     * Does nothing when the activity holds no single-user data. Otherwise every text comes from
     * that one FitnessTeamModel.
     */
    private fun setUserData() {
        if (getBaseActivity()!!.getFitnessSingleUserData() != null) {
            setImage(getBaseActivity()!!.getFitnessSingleUserData())
            tv_name!!.text = getUserName(getBaseActivity()!!.getFitnessSingleUserData())
            tv_calories_amount!!.text = getTotalCaloriesAmount(getBaseActivity()!!.getFitnessSingleUserData())
            tv_calories_burn_quantity!!.text = getTotalCaloriesQuantity(getBaseActivity()!!.getFitnessSingleUserData())
            tv_calories_net_quantity!!.text = getCaloriesNetquantity(getBaseActivity()!!.getFitnessSingleUserData())
            tv_calory_cut!!.text = getCalorieCut(getBaseActivity()!!.getFitnessSingleUserData())
            // Weight progress is shown only for a positive goal, which also keeps the percentage
            // below from dividing by zero.
            if (getBaseActivity()!!.getFitnessSingleUserData()!!.goalWeight > 0) {
                var weight: Int = roundUP(getBaseActivity()!!.getFitnessSingleUserData()!!.weightlose)
                // The share of the goal already lost, as a percentage. For example, weightlose 5
                // and goalWeight 20 give 5 / 20 * 100 = 25.
                val value = getBaseActivity()!!.getFitnessSingleUserData()!!.weightlose / getBaseActivity()!!.getFitnessSingleUserData()!!.goalWeight * 100
                val per = roundUP(value)
                // 1 = kilograms, 2 = pounds
                if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {
                    // A zero or positive weightlose shows the percentage lost. A negative one
                    // shows the amount gained instead.
                    if (getBaseActivity()!!.getFitnessSingleUserData()!!.weightlose >= 0) {
                        tv_weight_percentage!!.text = getString(R.string.percentage_weight_lose, "$per")
                    }
                    else {
                        // The singular or plural string is chosen by whether the gained amount is
                        // above 1. For example, weightlose -3 gives weight -3, and -3 * -1 = 3
                        // picks the plural form.
                        tv_weight_percentage!!.text =
                            if (weight * -1 > 1)
                                getString(
                                    R.string.kilograms_weight_gain,
                                    convertLBStoKG((weight * 1.0), 2) * -1
                                )
                            else
                                getString(
                                    R.string.kilogram_weight_gain,
                                    convertLBStoKG((weight * 1.0), 2) * -1
                                )
                        // After a gain, the count line below reports 0 of the goal rather than a
                        // negative amount.
                        weight = 0
                    }
                    // A plural string is used for amounts above 1 and a singular one otherwise, so
                    // 0 and 1 take the singular form. The closing parenthesis is attached to the
                    // goal argument.
                    tv_weight_counts!!.text = if (weight > 1) {
                        " (" + getString(
                            R.string.kilograms_of,
                            "" + convertLBStoKG(
                                weight * 1.0,
                                2
                            ),
                            "" + convertLBStoKG(roundUP(getBaseActivity()!!.getFitnessSingleUserData()!!.goalWeight).toDouble(), 2) + ")"
                        )
                    }
                    else {
                        " (" + getString(
                            R.string.kilogram_of,
                            "" + convertLBStoKG(
                                weight * 1.0,
                                2
                            ),
                            "" + convertLBStoKG(roundUP(getBaseActivity()!!.getFitnessSingleUserData()!!.goalWeight).toDouble(), 2) + ")"
                        )
                    }
                }
                else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {
                    if (getBaseActivity()!!.getFitnessSingleUserData()!!.weightlose >= 0) {
                        tv_weight_percentage!!.text = getString(R.string.percentage_weight_lose, "$per")
                    }
                else {
                        // In pounds the gained amount is shown as the rounded whole number, with
                        // no conversion.
                        tv_weight_percentage!!.text =
                            if (weight * -1 > 1) getString(R.string.pounds_weight_gain, weight * -1)
                            else getString(R.string.pound_weight_gain, weight * -1)
                        weight = 0
                    }
                    // For example, weight 4 and goalWeight 20 give " (" + pounds_of(4, "20)").
                    tv_weight_counts!!.text = if (weight > 1) {
                        " (" + getString(R.string.pounds_of, "$weight", (roundUP(getBaseActivity()!!.getFitnessSingleUserData()!!.goalWeight)).toString() + ")")
                    }
                    else {
                        " (" + getString(R.string.pound_of, "$weight", (roundUP(getBaseActivity()!!.getFitnessSingleUserData()!!.goalWeight)).toString() + ")")
                    }
                }
                tv_weight_percentage!!.visibility = View.VISIBLE
                tv_weight_counts!!.visibility = View.VISIBLE
            }
        else {
                tv_weight_percentage!!.visibility = View.VISIBLE
                tv_weight_counts!!.visibility = View.GONE
                tv_weight_percentage!!.visibility = View.GONE
                AppController.getInstance()!!.setUbuntuRegularItalicText(tv_weight_percentage)
            }
        }
    }

    private fun getCalorieCut(fitnessSingleUserData: FitnessTeamModel?): String {
        // Daily calorie cut, formatted by the base activity's changeNumberFormat.
        return "Burn " + getBaseActivity()!!.changeNumberFormat(fitnessSingleUserData!!.calorycut) + " KCal per day"
    }

    /**
     * Net calories are burned minus consumed. For example, 2500 burned and 2000 consumed give the
     * formatted value of 500 followed by " KCal". A negative result is passed to the formatter as
     * is.
     */
    private fun getCaloriesNetquantity(fitnessSingleUserData: FitnessTeamModel?): String {
        return "${getBaseActivity()!!.changeNumberFormat(
            fitnessSingleUserData!!.burnCalories - fitnessSingleUserData.consumeCalroies
        )} KCal"
    }

    private fun getTotalCaloriesQuantity(fitnessSingleUserData: FitnessTeamModel?): String {
        return "${getBaseActivity()!!.changeNumberFormat(fitnessSingleUserData!!.burnCalories)} KCal"
    }

    /**
     * Feeds tv_calories_amount, so that view shows consumed calories, not burned ones.
     */
    private fun getTotalCaloriesAmount(fitnessSingleUserData: FitnessTeamModel?): String {
        return "${getBaseActivity()!!.changeNumberFormat(fitnessSingleUserData!!.consumeCalroies)} KCal"
    }

    private fun getUserName(fitnessSingleUserData: FitnessTeamModel?): String {
        return fitnessSingleUserData!!.getfirstName() + " " + fitnessSingleUserData.lastName
    }

    /**
     * Loads the photo stored under the user's id and image name, resized to a square of the
     * chekin_width dimension and center-cropped. The image already in the view is used as the
     * placeholder, so it stays visible until the load finishes.
     */
    private fun setImage(fitnessTeamModel: FitnessTeamModel?) {
        val screenWidth = resources.getDimension(R.dimen.chekin_width).toInt()
        val imageUrl = "https://app.example/webServices/live/profileImages/" + fitnessTeamModel!!.userId + "/" + fitnessTeamModel.imageurl
        Picasso.with(FacebookSdk.getApplicationContext())
            .load(imageUrl)
            .placeholder(iv_profile_image!!.drawable)
            .resize(screenWidth, screenWidth)
            .centerCrop()
            .into(iv_profile_image)
    }

    /**
     * Without this rename, the JVM getter of this property would be named getDataFromApi and clash
     * with the function of the same name declared at the end of the class.
     */
    @get:JvmName("getDataFromApiProp")
    val dataFromApi: Unit
        get() {
            // When no single-user data is present, userId 0 is sent. The challenge id comes from
            // the base activity, and the viewer's own id comes from AppController.
            val url = "https://app.example/webServices/live/otherUserActivities.php?userId=${if (getBaseActivity()!!.getFitnessSingleUserData() != null) getBaseActivity()!!.getFitnessSingleUserData()!!.userId else 0}&challengeId=" + getBaseActivity()!!.selectedChallengeId + "&myUserId=" + AppController.getInstance()!!.getUserID()
            LogManager.i(TAG, "getDataFromAPI$url")
            val aQuery = AQueryHelper(this)
            // Code 19 is the tag that onGetApiSuccess checks to recognise this response.
            aQuery.hitApiGetMethod(url, 19)
        }

    private fun setAdapter() {
        adapter = OtherUserFitbitAdapter(getBaseActivity()!!, fitbit_activitly_list)
        rv_history!!.adapter = adapter
    }

    private fun setRecylerView() {
        // Gives the adapter a fresh list, so this must run before setAdapter.
        fitbit_activitly_list = ArrayList()
        val layoutManager = LinearLayoutManager(getBaseActivity())
        rv_history!!.layoutManager = layoutManager
    }

    /**
     * The dialog is hidden for any result code, before the code is checked.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        if (resultCode == 19) {
            // Clearing first means a repeated request replaces the rows instead of appending
            // duplicates.
            fitbit_activitly_list.clear()
            try {
                // A JSON "success" of false shows the empty-history text and redraws the now
                // cleared list. A missing field or null body fails inside this try, and
                // JSONException is only printed.
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonFoodHistoryResponse(jsonResponse)
                }
                else {
                    tv_no_history!!.visibility = View.VISIBLE
                    if (adapter != null) {
                        adapter!!.notifyDataSetChanged()
                    }
                }
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Flattens the "data" array, where each day has a timestamp and an "activities" array, into
     * one list of rows.
     */
    private fun parseJsonFoodHistoryResponse(jsonResponse: JSONObject) {
        try {
            val dataArray = jsonResponse.getJSONArray("data")
            for (i in 0 until dataArray.length()) {
                val itemObject = dataArray.getJSONObject(i)
                val dateModel = ActivityFitbitModel(itemObject.getString("timestamp"), 1)
                val activitiesArray = itemObject.getJSONArray("activities")
                // A date row is added only for days that have activities. For example, one day
                // with 2 activities and another with none produce 3 rows: one date row and 2
                // activity rows.
                if (activitiesArray.length() > 0) {
                    fitbit_activitly_list.add(dateModel)
                }
                for (j in 0 until activitiesArray.length()) {
                    val checkinObject = activitiesArray.getJSONObject(j)
                    // The calories value fills both float arguments. "distanceUnit" is read with
                    // optString so a missing unit does not throw, while every other field uses a
                    // getter that throws JSONException when the field is missing.
                    val checkinModel = ActivityFitbitModel(
                        checkinObject.getString("activityName"),
                        checkinObject.getDouble("calories").toFloat(),
                        checkinObject.getDouble("calories").toFloat(),
                        1,
                        checkinObject.getString("time"),
                        0, checkinObject.getLong("steps"),
                        checkinObject.getDouble("distance").toFloat(),
                        checkinObject.optString("distanceUnit"),
                        ""
                    )
                    checkinModel.otherUserActiveDuration = checkinObject.getString("duration")
                    fitbit_activitly_list.add(checkinModel)
                }
            }
            // The empty-history text depends on the rows actually added, so a successful response
            // whose days are all empty still shows it.
            if (fitbit_activitly_list.size == 0) {
                tv_no_history!!.visibility = View.VISIBLE
            }
            else {
                tv_no_history!!.visibility = View.GONE
            }
            adapter!!.notifyDataSetChanged()
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * A pull-to-refresh sends the same request again. The list is cleared only when the response
     * arrives.
     */
    override fun onRefresh() {
        dataFromApi
    }

    /**
     * Only a GET request is sent from this screen, so the POST callback has nothing to handle.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    /**
     * Gives Kotlin callers a function form of the request, which evaluates the property and so
     * sends it.
     */
    fun getDataFromApi() = dataFromApi
}

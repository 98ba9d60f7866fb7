/*
 * Pulls today's Fitbit data for the signed-in user and pushes it to the app's own web service as a
 * chain of HTTP calls, where the result of each call starts the next. Construction starts the
 * chain only when the stored device type is 1. The daily summary (result code 12) is posted as
 * totals (15). Today's activity list is then fetched (11), converted to a JSON array and posted
 * (18), after which the caller's updateData() is invoked. Every request passes a numeric result
 * code, and onPostApiSuccess dispatches on it; a token error seen by onApiFailure triggers a
 * refresh (20) that stores new credentials in PrefStore and restarts the chain from the summary.
 */
package com.welraro.compete2beat.util

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log

import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.UpdateFitnessDataOnServerInterface
import com.welraro.compete2beat.model.ActivityFitbitModel

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * context serves PrefStore and the connectivity check; the interface receives updateData() once
 * the activity upload finishes or is skipped.
 */
class UpdateFitbitDataOnServer(var context: Context, private val updateFitnessDataOnServerInterface: UpdateFitnessDataOnServerInterface) : AQueryResultInterface {

    /**
     * Filled from the activity-list response and read by the jsonArray getter; it is cleared at
     * the start of each parse, so a repeated response does not append duplicates.
     */
    private var fitbit_activitly_list: MutableList<ActivityFitbitModel> = ArrayList()
    private val prefstore: PrefStore

    init {
        prefstore = PrefStore(context)
        // With any other device type no request is sent and the object stays idle.
        if (prefstore.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            getFitBitDataOfUser()
        }
    }

    private fun getFitBitDataOfUser() {
        // Without an active network the chain does not start, and updateData() is not called.
        if (isNetworkConnected()) {
            var fitbitUserId = prefstore.getString(AppConstants.PREF_FITBIT_USER_ID)
            var fitbit_url = "https://api.fitbit.com/1/user/USER_ID/activities/date/SELECTED_DATE.json"
            // USER_ID and SELECTED_DATE are literal placeholders swapped in by plain string
            // replacement; the !! throws if no Fitbit user id is stored.
            fitbit_url = fitbit_url.replace("USER_ID", fitbitUserId!!)
            fitbit_url = fitbit_url.replace("SELECTED_DATE", todaysDate)
            // Code 12 sends the summary response to parseJsonResponse; the stored Fitbit access
            // token is passed as the header value.
            AQueryHelper(this).hitApiGetMethodWithHeader(fitbit_url, 12, prefstore.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN))
        }
    }

    fun isNetworkConnected(): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Only checks that an active network exists; its connected state is not read.
        return cm.activeNetworkInfo != null
    }

    /**
     * Today's date in the device's default time zone as yyyy-MM-dd, with Locale.US for ASCII
     * digits; it is recomputed on every read.
     */
    private val todaysDate: String
        get() {
            val c = Calendar.getInstance()
            val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
            return df.format(c.time)
        }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

        // Dispatch for the chain: 12 summary received, 15 totals saved, 20 token refreshed, 11
        // activity list received, 18 activities saved; any other code is ignored.
        if (resultCode == 12) {
            parseJsonResponse(jsonResponse)
        } else if (resultCode == 15) {
            getFitbitActivitesList()
        } else if (resultCode == 20) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    // The refresh endpoint returns the new credentials under data.deviceDetails;
                    // both are saved before the restart, so the next request uses them.
                    val jsonObject_one = jsonResponse!!.getJSONObject("data").getJSONObject("deviceDetails")
                    val access_token = jsonObject_one.getString("accessToken")
                    val fitbit_user_id = jsonObject_one.getString("userProfileId")
                    prefstore.saveString(AppConstants.PREF_FITBIT_USER_ID, fitbit_user_id)
                    prefstore.saveString(AppConstants.PREF_FITBIT_ACCESS_TOKEN, access_token)
                    if (access_token != null) {
                        getFitBitDataOfUser()
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 11) {
            parseJsonResponseFitbitActivities(jsonResponse)
        } else if (resultCode == 18) {
            updateFitnessDataOnServerInterface.updateData()
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        if (error != null) {
            // Only error bodies containing the text "success" are parsed; each "errors" entry of
            // type expired_token or invalid_token calls refreshAccessToken, whose code 20 restarts
            // the chain.
            if (error.contains("success")) {
                val error_obj: JSONObject
                try {
                    error_obj = JSONObject(error)
                    val errorArray = error_obj.getJSONArray("errors")
                    for (j in 0 until errorArray.length()) {
                        if (errorArray.getJSONObject(j).getString("errorType") == "expired_token" || errorArray.getJSONObject(j).getString("errorType") == "invalid_token") {
                            refreshAccessToken()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }

    }

    private fun parseJsonResponseFitbitActivities(jsonResponse: JSONObject?) {
        try {
            fitbit_activitly_list.clear()

            val jsonArray = jsonResponse!!.getJSONArray("activities")

            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                var distance = 0f
                // optString gives an empty string rather than failing when "distance" is absent,
                // so the length check leaves distance at 0 in that case.
                if (jsonObject.optString("distance") != null) {
                    val distance_temp = jsonObject.optString("distance")

                    if (distance_temp.length != 0) {
                        distance = jsonObject.optDouble("distance").toFloat()
                    }

                }
                val activityName = jsonObject.getString("activityName")
                // Both values read the same "calories" key, and getInt truncates: 152.7 gives
                // calories 152.0 and kcalories 152.7.
                val calories = jsonObject.getInt("calories").toFloat()
                val kcalories = jsonObject.getDouble("calories").toFloat()
                val originalStartTime = jsonObject.getString("originalStartTime")
                // activeDuration is read as milliseconds and kept as whole seconds, so 3725400
                // becomes 3725.
                val duration = jsonObject.getLong("activeDuration") / 1000
                val steps = jsonObject.optLong("steps")
                val distance_unit = jsonObject.optString("distanceUnit")
                fitbit_activitly_list.add(ActivityFitbitModel(activityName, calories, kcalories, 1, originalStartTime, duration, steps, distance, distance_unit, ""))
            }
            // Runs even when the array is empty, which is how an empty day still reaches
            // updateData().
            hitApiToUpdateActivitiesOnServer()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun parseJsonResponse(jsonResponse: JSONObject?) {

        try {
            val jsonObjectGoals = jsonResponse!!.getJSONObject("goals")
            val jsonObjectSummary = jsonResponse!!.getJSONObject("summary")

            // The calorie goal comes from the app's stored intake value, not from the Fitbit goals
            // object.
            val goalCalories = prefstore.getInt(AppConstants.CALORIES_INTAKE)
            val burnCalories = jsonObjectSummary.getInt("caloriesOut")
            val goalSteps = jsonObjectGoals.getInt("steps")
            val takenSteps = jsonObjectSummary.getInt("steps")
            // getInt truncates a fractional goal, so 4.97 is sent as 4.
            val goalMiles = jsonObjectGoals.getInt("distance")
            val distances = jsonObjectSummary.getJSONArray("distances")
            // Sums every "distances" entry whose activity is "total": entries total 3.2 and
            // tracker 3.1 give 3.2, and no total entry gives 0.0.
            val takenMiles = (0 until distances.length()).map { distances.getJSONObject(it) }
                .filter { it.getString("activity") == "total" }.sumOf { it.getDouble("distance") }

            hitApiToSaveFitbitDataOnServer(goalCalories, burnCalories, goalSteps, takenSteps, goalMiles, takenMiles)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    private fun hitApiToUpdateActivitiesOnServer() {

        // With an empty list nothing is posted, so updateData() is called directly instead of
        // waiting for result code 18.
        if (fitbit_activitly_list.size != 0) {
            Log.d(">>>", "FitBitData")
            val hash = HashMap<String, Any>()

            hash.put("userId", prefstore.getString(AppConstants.PREF_USER_ID))
            // The jsonArray getter rebuilds the array from the list on this read; code 18 then
            // ends the chain through updateData().
            hash.put("activitiesArray", jsonArray)

            AQueryHelper(this).hitApiPostMethod("https://compete2beatapp.com/webServices/live/saveUserActivities.php?", hash, 18)
        } else {
            updateFitnessDataOnServerInterface.updateData()
        }
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    /**
     * Each stored activity becomes one JSON object; a JSONException on an entry leaves it partly
     * filled, but it is still added to the array.
     */
    private val jsonArray: JSONArray
        get() {

            val mArray = JSONArray()
            for (i in fitbit_activitly_list.indices) {

                val jMember = JSONObject()
                try {
                    jMember.put("activityName", fitbit_activitly_list[i].getActivity_name())
                    jMember.put("calories", fitbit_activitly_list[i].getConsumed_calories()!!.toInt())
                    jMember.put("steps", fitbit_activitly_list[i].steps)
                    // Seconds are split into h:m:s without zero padding, so 3725 gives "1:2:5".
                    jMember.put("duration", getHour(fitbit_activitly_list[i].duration).toString() + ":" + getMinutes(fitbit_activitly_list[i].duration) + ":" + getSeconds(fitbit_activitly_list[i].duration))
                    // Device type 2 treats originalStartTime as epoch milliseconds, and any other
                    // type parses it as a timestamp string; both paths end as a UTC "yyyy-MM-dd
                    // HH:mm:ss" string.
                    if (prefstore.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                        try {
                            val time = fitbit_activitly_list[i].originalStartTime!!.toLong()
                            jMember.put("time", localToGMT(changeDateFormatFromMilisecondsToDate(time)))
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        jMember.put("time", localToGMT(changeDateFormat(fitbit_activitly_list[i].originalStartTime, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss")))
                    }

                    jMember.put("distance", fitbit_activitly_list[i].distance)
                    var distance_unit = fitbit_activitly_list[i].distance_unit
                    if (distance_unit == null || distance_unit.length == 0) {
                        // A missing or empty unit is sent as "mile".
                        distance_unit = "mile"
                    }
                    jMember.put("distanceUnit", distance_unit)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                mArray.put(jMember)
            }
            return mArray
        }

    /**
     * Asks the app server for fresh Fitbit credentials by app user id; the answer arrives as code
     * 20.
     */
    private fun refreshAccessToken() {

        val hash = HashMap<String, Any>()

        hash.put("userId", prefstore.getString(AppConstants.PREF_USER_ID))
        AQueryHelper(this).hitApiPostMethod("https://compete2beatapp.com/webServices/live/refreshToken.php?", hash, 20)
    }

    private fun hitApiToSaveFitbitDataOnServer(goalCalories: Int, burnCalories: Int, goalSteps: Int, takenSteps: Int, goalMiles: Int, takenMiles: Double) {

        val hash = HashMap<String, Any>()
        hash.put("userId", prefstore.getString(AppConstants.PREF_USER_ID))
        hash.put("goalCalories", goalCalories)
        hash.put("burnCalories", burnCalories)
        hash.put("goalSteps", goalSteps)
        hash.put("takenSteps", takenSteps)
        hash.put("goalMiles", goalMiles)
        hash.put("takenMiles", takenMiles)
        // Code 15 triggers the activity-list fetch once the totals are stored.
        AQueryHelper(this).hitApiPostMethod("https://compete2beatapp.com/webServices/live/saveFitnessData.php", hash, 15)
    }

    private fun getFitbitActivitesList() {
        var fitbitUserId = prefstore.getString(AppConstants.PREF_FITBIT_USER_ID)
        // Requests up to 20 entries in ascending order, with today's date as afterDate.
        var fitbit_url = "https://api.fitbit.com/1/user/USER_ID/activities/list.json?afterDate=SELECTED_DATE&sort=asc&offset=0&limit=20"
        fitbit_url = fitbit_url.replace("USER_ID", fitbitUserId!!)
        fitbit_url = fitbit_url.replace("SELECTED_DATE", todaysDate)
        AQueryHelper(this).hitApiGetMethodWithHeader(fitbit_url, 11, prefstore.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN))
    }

    private fun getSeconds(duration: Long): Long {
        return duration % 60
    }

    private fun getMinutes(duration: Long): Long {
        return duration % 3600 / 60
    }

    private fun getHour(duration: Long): Long {
        return duration / 3600
    }

    /**
     * Formats in the device's default time zone, which localToGMT then reads back as local time.
     */
    private fun changeDateFormatFromMilisecondsToDate(miliseconds: Long): String {
        val date = Date(miliseconds)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(date)
    }

    fun changeDateFormat(dateString: String?, sourceDateFormat: String, targetDateFormat: String): String {
        var date: Date? = null
        var reformattedStr: String
        // Null or empty input returns "" before any parsing; if parsing fails, date keeps the
        // current time from Date(), so the current moment is formatted instead.
        if (dateString == null || dateString.length == 0) return ""
        val sdf = SimpleDateFormat(sourceDateFormat, Locale.US)
        date = Date()

        try {
            date = sdf.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        reformattedStr = SimpleDateFormat(targetDateFormat, Locale.US).format(date)
        return reformattedStr
    }

    /**
     * Reads the string as local time and writes the same instant in UTC: at UTC+2, a time of
     * 10:00:00 becomes 08:00:00, and the date part shifts when the hour crosses midnight.
     */
    fun localToGMT(selectedDateTime: String): String {

        var selectedDate: String? = null

        val sdf: SimpleDateFormat
        val tz = TimeZone.getDefault()

        sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        sdf.timeZone = tz
        try {
            val date = sdf.parse(selectedDateTime)
            selectedDate = sdf.format(date)
            println(selectedDate)

            val sdf1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf1.timeZone = TimeZone.getTimeZone("UTC")
            selectedDate = sdf1.format(date)
            println(selectedDate)

            selectedDate = sdf1.format(date)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // On a parse failure the input is returned unchanged
        if (selectedDate == null) {
            selectedDate = selectedDateTime
        }
        return selectedDate!!
    }
}

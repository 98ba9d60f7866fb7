/*
 * Reads the current day's Google Fit totals, goals and per-activity segments on a background
 * AsyncTask that the constructor starts, then posts them to two server endpoints. The blocking
 * Fitness reads run in doInBackground on a worker thread, and each qualifying activity bucket is
 * handed over through publishProgress so that fitbit_activitly_list is only appended to on the
 * main thread. onPostExecute copies the totals into the count fields and sends the summary
 * request. It then serializes the activity list through the jsonArray getter for the second
 * request and schedules updateData on the callback interface 50 seconds later. Every Fitness read
 * goes through the shared AppController client, which is checked for null before each call.
 */
package com.welraro.compete2beat.util

import android.content.Context
import android.os.AsyncTask
import android.os.Handler
import android.util.Log
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.GoalsReadRequest
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.UpdateFitnessDataOnServerInterface
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.model.GoogleFitModel
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class updateGoogleFitDataOnServer(
    var context: Context,
    private val updateFitnessDataOnServerInterface: UpdateFitnessDataOnServerInterface
) : AQueryResultInterface {

    /**
     * Keeps the only reference to the running task; it is created and started once, from init.
     */
    private var fetchCalorieAsync: FetchCalorieAsync? = null
    /**
     * Written in onPostExecute on the main thread, from the background model converted with toInt,
     * which truncates.
     */
    var burnCalories = 0
    var takenSteps = 0
    /**
     * Stays 0 until onPostExecute runs, where a 0 from Google Fit is replaced by 8000.
     */
    var goalSteps = 0
    var goalCalories = 0


    /**
     * Filled one item at a time by onProgressUpdate while the task runs, and read by jsonArray
     * only after onPostExecute, so it holds the complete set of buckets by the time it is
     * serialized.
     */
    var fitbit_activitly_list = ArrayList<ActivityFitbitModel>()
    var prefStore: PrefStore

    /**
     * The task is started before prefStore is assigned. The callbacks that read prefStore are
     * delivered later on the main thread, so the field is already set when they run.
     */
    init {

        buildFitnessClient()
        prefStore = PrefStore(context)
    }


    private fun buildFitnessClient() {
        fetchCalorieAsync = FetchCalorieAsync()
        fetchCalorieAsync!!.execute()
    }

    /**
     * Builds a request that splits steps, calories and distance by activity segment. With 0 the
     * range runs from today's midnight until now. A positive value moves the start back that many
     * days, so 2 covers two days ago at 00:00:00 up to now. A negative value turns the whole range
     * into that past day, so -1 covers yesterday from 00:00:00 to 23:59:59.
     */
    private fun queryFitnessData(addDateValue: Int): DataReadRequest {
        val calendar = Calendar.getInstance()
        if (addDateValue < 0) {
            calendar.add(Calendar.DATE, addDateValue)
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
        }
        val endTime = calendar.timeInMillis
        if (addDateValue >= 0) {
            calendar.add(Calendar.DATE, -addDateValue)
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        val startTime = calendar.timeInMillis
        val builder = DataReadRequest.Builder()
            .aggregate(
                DataType.TYPE_STEP_COUNT_DELTA,
                DataType.AGGREGATE_STEP_COUNT_DELTA
            )
            .aggregate(
                DataType.TYPE_CALORIES_EXPENDED,
                DataType.AGGREGATE_CALORIES_EXPENDED
            )
            .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
            .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
        return builder.build()
    }

    /**
     * Adds up the length of every activity segment since midnight and returns milliseconds, not
     * minutes. The caller divides by 1000, so model.active_time is in seconds. For example, a
     * single walking segment from 10:00 to 10:20 gives 1,200,000 here and 1200 after the division.
     */
    private fun getActiveMinuste(): Long {
        var total_activetimemillies: Long = 0
        val cal = Calendar.getInstance()
        val date = Date()
        cal.time = date
        val startTime: Long
        val endTime = cal.timeInMillis
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        startTime = cal.timeInMillis


        // Reads activity segments from the derived data source published by the Google Play
        // services package, not from the raw stream of any one app.
        val dataSource = DataSource.Builder()
            .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
            .setType(DataSource.TYPE_DERIVED)
            .setAppPackageName("com.google.android.gms")
            .build()

        val readRequest = DataReadRequest.Builder()
            .aggregate(dataSource, DataType.AGGREGATE_ACTIVITY_SUMMARY)
            .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
            .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
            .build()
        if (AppController.getInstance()!!.mClient != null) {
            val dataReadResult = Fitness.HistoryApi.readData(
                AppController.getInstance()!!
                    .mClient, readRequest
            ).await(1, TimeUnit.MINUTES)
            if (dataReadResult.buckets.size > 0) {
                // Unlike the bucket filter in doInBackground, this loop also skips every activity
                // whose name contains "sleep".
                for (bucket in dataReadResult.buckets) {
                    // only time spent actually moving counts as active
                    if (bucket.activity != "unknown" && bucket.activity != "still" && bucket.activity != "in_vehicle" && !bucket.activity.contains(
                            "sleep"
                        )
                    ) {
                        total_activetimemillies += bucket.getEndTime(TimeUnit.MILLISECONDS) - bucket.getStartTime(
                            TimeUnit.MILLISECONDS
                        )
                    }
                }
            }
        }

        return total_activetimemillies
    }

    /**
     * Returns today's step total as a Double, or 0.0 when there is no client, the read fails, or
     * no data point exists. The integer Value is converted through its string form.
     */
    private fun getStepCount(): Double {
        if (AppController.getInstance()!!.mClient != null) {
            val result = Fitness.HistoryApi.readDailyTotal(
                AppController.getInstance()!!
                    .mClient, DataType.TYPE_STEP_COUNT_DELTA
            ).await(1, TimeUnit.DAYS)
            if (result.getStatus().isSuccess) {
                val totalSet = result.total
                if (totalSet != null) {
                    if (!totalSet.isEmpty) {
                        val total = totalSet.dataPoints[0]
                        return (total.getValue(Field.FIELD_STEPS)).toString().toDouble()
                    }
                }
            }
        }
        return 0.0
    }

    /**
     * Has no null check of its own, because doInBackground checks the client before calling it.
     * The result is a step count despite the local variable name, and it stays 0.0 when no goal is
     * set.
     */
    private fun fetchGoalSteps(): Double {
        var meters = 0.0
        val goalsResult = Fitness.GoalsApi.readCurrentGoals(
            AppController.getInstance()!!.mClient,
            GoalsReadRequest.Builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .build()
        ).await()

        val goals = goalsResult.goals
        if (goals.size > 0) {//if a step count goal is set
            meters = goals[0].metricObjective.value
        }
        return meters
    }


    /**
     * Like getStepCount, falls back to 0.0 on a failed status or an empty total. The caller must
     * have checked that the client exists.
     */
    private fun getCaloriesBurned(): Double {

        val result =
            Fitness.HistoryApi.readDailyTotal(
                AppController.getInstance()!!
                    .mClient, DataType.TYPE_CALORIES_EXPENDED
            )
                .await(1, TimeUnit.DAYS)
        if (result.getStatus().isSuccess) {
            val totalSet = result.total
            if (totalSet != null) {
                if (!totalSet.isEmpty) {
                    val total = totalSet.dataPoints[0]
                    return (total.getValue(Field.FIELD_CALORIES)).toString().toDouble()
                }
            }
        }
        return 0.0
    }

    /**
     * Reads the distance goal in meters and converts it to miles. A 5000 m goal becomes 3.106855,
     * which onPostExecute then truncates to 3 with toInt before sending it.
     */
    private fun getgoalDistance(): Double {
        var meters = 0.0
        val goalsResult = Fitness.GoalsApi.readCurrentGoals(
            AppController.getInstance()!!.mClient,
            GoalsReadRequest.Builder()
                .addDataType(DataType.TYPE_DISTANCE_DELTA)
                .build()
        ).await()

        val goals = goalsResult.goals
        if (goals.size > 0) {
            meters = goals[0].metricObjective.value
            if (meters > 0) {
                // meters to miles
                meters = 0.000621371 * meters
            }
        }
        return meters
    }

    /**
     * Returns today's distance in miles, rounded to two places by getMiles, or 0.0 when nothing is
     * available.
     */
    private fun getTodayDistance(): Double {

        val result =
            Fitness.HistoryApi.readDailyTotal(
                AppController.getInstance()!!
                    .mClient, DataType.TYPE_DISTANCE_DELTA
            )
                .await(1, TimeUnit.DAYS)
        if (result.getStatus().isSuccess) {
            val totalSet = result.total
            if (totalSet != null) {
                if (!totalSet.isEmpty) {
                    val total = totalSet.dataPoints[0]
                    return getMiles(total.getValue(Field.FIELD_DISTANCE).asFloat()).toDouble()
                }
            }
        }
        return 0.0
    }


    // meters to miles, rounded to two decimals
    private fun getMiles(i: Float): Float {
        // For example, 2500 m gives 1.553428, which is formatted as "1.55" and parsed back to
        // 1.55f.
        return getRoundedValue(i * 0.0006213712f)
    }

    /**
     * Sends the daily summary as a POST tagged with request code 15. A calorie goal of 0 is sent
     * as 10000 instead. The response comes back through the AQueryResultInterface callbacks of
     * this class.
     */
    private fun hitApiToSaveFitbitDataOnServer(
        gCaloriesi: Int,
        bCalories: Int, gSteps: Int, takenSteps: Int, goalMiles: Int, takenMiles: Double
    ) {
        var goalCaloriesi = gCaloriesi
        if (goalCaloriesi == 0) {
            goalCaloriesi = 10000
        }
        val params = HashMap<String, Any>()
        // Each request identifies the user by the ID stored in preferences; the data itself comes
        // only from Google Fit.
        params["userId"] = prefStore.getString(AppConstants.PREF_USER_ID)
        params["goalCalories"] = goalCaloriesi
        params["burnCalories"] = bCalories
        params["goalSteps"] = gSteps
        params["takenSteps"] = takenSteps
        params["goalMiles"] = goalMiles
        params["takenMiles"] = takenMiles

        val aQueryHelper = AQueryHelper(this)
        aQueryHelper.hitApiPostMethod(
            "https://fitness-service.example/webServices/live/saveFitnessData.php",
            params, 15
        )

    }

    /**
     * Sends nothing when no bucket was published. Otherwise it posts the serialized list as a POST
     * tagged with request code 18.
     */
    private fun hitApiToUpdateActivitiesOnServer() {

        if (fitbit_activitly_list.size != 0) {
            Log.d(">>>", "GoogleFitBitData")

            val params = HashMap<String, Any>()
            params["userId"] = prefStore.getString(AppConstants.PREF_USER_ID)
            params["activitiesArray"] = jsonArray

            AQueryHelper(this).hitApiPostMethod(
                "https://fitness-service.example/webServices/live/saveUserActivities.php?",
                params,
                18
            )

        }

    }

    /**
     * Turns each collected activity into a JSON object. Duration is written as
     * hours:minutes:seconds without zero padding, so 3725 s becomes "1:2:5". The start time is
     * always converted from the local zone to UTC before it is stored.
     */
    private val jsonArray: JSONArray
        private get() {
            val activitiesArray =
                JSONArray()
            for (i in 0 until fitbit_activitly_list.size) {
                val jsonObject =
                    JSONObject()
                try {
                    jsonObject.put("activityName", fitbit_activitly_list.get(i).getActivity_name())
                    jsonObject.put(
                        "calories",
                        fitbit_activitly_list.get(i).getConsumed_calories().toInt()
                    )
                    jsonObject.put("steps", fitbit_activitly_list.get(i).getSteps())
                    jsonObject.put(
                        "duration",
                        getHour(fitbit_activitly_list.get(i).getDuration())
                            .toString() + ":" + getMinutes(fitbit_activitly_list.get(i).getDuration()) + ":" + getSeconds(
                            fitbit_activitly_list.get(i).getDuration()
                        )
                    )
                    // The stored device setting selects how the start time string is read. With
                    // value 2 it is parsed as epoch milliseconds. Otherwise it is parsed with the
                    // pattern yyyy-MM-dd'T'HH:mm:ss.SSS.
                    if (prefStore.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {

                        try {
                            jsonObject.put(
                                "time",
                                localToGMT(
                                    "" + changeDateFormatFromMilisecondsToDate(
                                        fitbit_activitly_list.get(i).getOriginalStartTime()!!.toLong(),
                                        "yyyy-MM-dd HH:mm:ss"
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            // Failures in this branch, including a null or non-numeric start time,
                            // are caught here. The object is still added, just without "time".
                            e.printStackTrace()
                        }
                    } else {
                        jsonObject.put(
                            "time",
                            localToGMT(
                                "" + changeDateFormat(
                                    fitbit_activitly_list.get(i).getOriginalStartTime(),
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                                    "yyyy-MM-dd HH:mm:ss"
                                )
                            )
                        )
                    }

                    jsonObject.put(
                        "distance",
                        fitbit_activitly_list.get(i).getDistance()
                    )
                    // Falls back to "mile" when the model has no unit or an empty one.
                    jsonObject.put(
                        "distanceUnit",
                        if (fitbit_activitly_list.get(i).getDistance_unit() != null && !fitbit_activitly_list.get(
                                i
                            ).getDistance_unit()!!.isEmpty()
                        ) fitbit_activitly_list.get(i).getDistance_unit() else "mile"
                    )

                } catch (e: JSONException) {
                    // A JSONException stops filling the current object, but the partly filled
                    // object is still appended below.
                    e.printStackTrace()
                }
                activitiesArray.put(jsonObject)
            }

            return activitiesArray
        }

    /**
     * With 3725 s this gives 5, getMinutes gives 3725 % 3600 / 60 = 2, and getHour gives 1.
     */
    private fun getSeconds(duration: Long): Long {
        return duration % 60
    }

    private fun getMinutes(duration: Long): Long {

        return duration % 3600 / 60
    }

    private fun getHour(duration: Long): Long {
        return duration / 3600
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject) {

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray) {

    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String, error: String) {

    }

    /**
     * Does all Fitness I/O off the main thread and delivers the results through AsyncTask's
     * main-thread callbacks. When there is no client at all, it returns a model that keeps its
     * default values and publishes no activities.
     */
    inner class FetchCalorieAsync : AsyncTask<Any, ActivityFitbitModel, GoogleFitModel>() {
        override fun doInBackground(vararg params: Any?): GoogleFitModel {
            val model = GoogleFitModel()
            if (AppController.getInstance()!!.mClient != null) {
                // The client is checked again before each read, so a client that becomes null
                // partway through only skips the remaining reads.
                if (AppController.getInstance()!!.mClient != null) {
                    model.goal_steps = fetchGoalSteps()
                }
                if (AppController.getInstance()!!.mClient != null) {
                    model.calories = getCaloriesBurned()
                }

                if (AppController.getInstance()!!.mClient != null) {
                    model.steps = getStepCount()
                }
                if (AppController.getInstance()!!.mClient != null) {
                    model.goal_distance = getgoalDistance()
                }
                if (AppController.getInstance()!!.mClient != null) {
                    model.distance = getTodayDistance()
                }

                var active_mins: Long = 0
                if (AppController.getInstance()!!.mClient != null) {
                    active_mins = getActiveMinuste() / 1000
                }
                model.active_time = active_mins

                if (AppController.getInstance()!!.mClient != null) {
                    // Passing 0 asks for today from midnight until now, broken into activity
                    // segments.
                    val readRequest = queryFitnessData(0)
                    val dataReadResult = Fitness.HistoryApi.readData(
                        AppController.getInstance()!!
                            .mClient, readRequest
                    ).await(1, TimeUnit.MINUTES)

                    for (bucket in dataReadResult.buckets) {
                        // Only "unknown", "still" and "in_vehicle" are left out here. Sleep
                        // segments are published, unlike in getActiveMinuste.
                        if (bucket.activity != "unknown" && bucket.activity != "still" && bucket.activity != "in_vehicle") {
                            publishProgress(getActivityFitModelFromBucket(bucket))
                        }
                    }
                }
            }

            return model
        }

        /**
         * Runs on the main thread once for each publishProgress call, and each call carries
         * exactly one model.
         */
        override fun onProgressUpdate(vararg values: ActivityFitbitModel) {
            super.onProgressUpdate(*values)
            val mActivityFitbitModel = values[0]
            fitbit_activitly_list.add(mActivityFitbitModel)
        }

        override fun onPostExecute(googlefitmodel: GoogleFitModel) {
            super.onPostExecute(googlefitmodel)
            burnCalories = googlefitmodel.calories.toInt()
            goalSteps = googlefitmodel.goal_steps.toInt()
            takenSteps = googlefitmodel.steps.toInt()
            if (goalSteps == 0) {
                goalSteps = 8000
            }

            // The calorie goal comes from the stored intake preference, not from Google Fit. When
            // that value is 0, hitApiToSaveFitbitDataOnServer turns it into 10000.
            goalCalories = prefStore.getInt(AppConstants.CALORIES_INTAKE)

            hitApiToSaveFitbitDataOnServer(
                goalCalories, burnCalories, goalSteps, takenSteps,
                googlefitmodel.goal_distance.toInt(), googlefitmodel.distance
            )
            hitApiToUpdateActivitiesOnServer()

            // The Handler binds to the looper of the thread running onPostExecute, the main
            // thread, so updateData is called there 50,000 ms after both requests are sent.
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    updateFitnessDataOnServerInterface.updateData()
                }
            }, 50000)
        }
    }

    /**
     * Converts one activity segment bucket into a model. The duration is turned into seconds, the
     * distance into miles, and the same calorie figure is passed to two constructor arguments.
     */
    private fun getActivityFitModelFromBucket(bucket: Bucket): ActivityFitbitModel {
        var duration = bucket.getEndTime(TimeUnit.MILLISECONDS) - bucket.getStartTime(
            TimeUnit.MILLISECONDS
        )

        // seconds
        duration /= 1000
        var steps = 0
        var distance = 0.0f
        var steps1 = 0
        var calories = 0f
        // When several data points carry the same field name, the later one overwrites the earlier
        // value, so only the last one counts.
        for (dataSet in bucket.dataSets) {
            for (dataPoint in dataSet.dataPoints) {
                for (field in dataPoint.dataType.fields) {
                    val fieldName = field.name
                    if (fieldName != null) {
                        when (fieldName) {
                            "distance" -> distance = dataPoint.getValue(field).asFloat()
                            "steps" -> steps1 = dataPoint.getValue(field).asInt()
                            "calories" -> calories = dataPoint.getValue(field).asFloat()
                        }
                    }
                }
            }
        }

        // "in_vehicle" reports zero duration and zero steps, and "still" reports zero duration but
        // keeps its steps. The bucket filter in doInBackground stops both from reaching this
        // method.
        if (bucket.activity.equals("in_vehicle", ignoreCase = true)) {
            duration = 0
        } else if (bucket.activity.equals("still", ignoreCase = true)) {
            duration = 0
            steps = steps1
        } else {
            steps = steps1
        }
        val model = ActivityFitbitModel(
            bucket.activity,
            calories,
            calories,
            0,
            "" + bucket.getStartTime(TimeUnit.MILLISECONDS),
            duration,
            steps.toLong(),
            getMiles(distance),
            "Miles",
            ""
        )
        // The raw start time in milliseconds is stored separately so the list can be sorted by
        // number rather than by string.
        model.starttimesorting = bucket.getStartTime(TimeUnit.MILLISECONDS)
        return model
    }


    private fun getRoundedValue(value: Float): Float {
        // Locale.US keeps the decimal point as '.', so the formatted text can be parsed back with
        // toFloat in any device locale.
        return String.format(Locale.US, "%.2f", value).toFloat()
    }

    fun roundUP(d: Double): Int {
        val i = d.toInt()
        // Rounds up only when the fraction is strictly above 0.5, so 2.5 gives 2 and 2.6 gives 3.
        return if (d - i.toDouble() > 0.5) i + 1 else i
    }

    /**
     * Returns "" for a null or empty input. If parsing fails, date keeps the current time from
     * Date(), so the output shows the current moment in the target pattern.
     */
    fun changeDateFormat(
        dateString: String?,
        sourceDateFormat: String,
        targetDateFormat: String
    ): String {
        var str = ""
        if (null != dateString && dateString != "") {
            val inputFormat =
                SimpleDateFormat(sourceDateFormat, Locale.US)
            var date = Date()
            try {
                date = inputFormat.parse(dateString)
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            val outputFormat =
                SimpleDateFormat(targetDateFormat, Locale.US)
            str = outputFormat.format(date)
        }
        return str
    }

    /**
     * Reads the string as local time in the device's default zone and rewrites it in UTC. In a
     * UTC+5:30 zone, 10:00:00 becomes 04:30:00 on the same day. If parsing fails, the input is
     * returned unchanged.
     */
    fun localToGMT(selectedDateTime: String): String {
        var selectedDateTime = selectedDateTime
        val formatter =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        formatter.timeZone = TimeZone.getDefault()

        try {
            val date = formatter.parse(selectedDateTime)
            // Both println calls only write to standard output; the return value comes from the
            // UTC formatter alone.
            println(formatter.format(date))
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            println(sdf.format(date))

            selectedDateTime = sdf.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return selectedDateTime
    }

    /**
     * Formats the instant in the device's default zone and locale, and localToGMT then shifts the
     * result to UTC.
     */
    private fun changeDateFormatFromMilisecondsToDate(miliseconds: Long, outputPattern: String): String {
        val date = Date(miliseconds)

        val outputFormat =
                SimpleDateFormat(outputPattern)
        val str = outputFormat.format(date)

        return str
    }
}

/*
 * Robolectric tests drive the app's Fitbit and Google Fit screens end to end against
 * BackendServer. Each test seeds the server or the Fitness data, logs in, and reads the
 * dashboard's text views. It also reads the stored day and activity records back from the server's
 * scripts. Screens are found by waiting for the right fragment in the container, and server state
 * is fetched through backend(). The background upload is exercised by starting the single job the
 * app has scheduled, and setUp calls AppRun.reset before every test.
 */
package com.welraro.compete2beat

import android.Manifest
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.data.DataType
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.fitbit.FitBitLastSynTimeFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitActivityFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitHomeFragment
import com.welraro.compete2beat.fragment.googlefit.ActivitiesAddFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitActivitiesFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitHomeFragment
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FitnessTest {

    /**
     * Account every test logs in with; seedDevice registers it.
     */
    private val email = "fay@example.com"
    /**
     * Today as yyyy-MM-dd, the form passed to addFitbitDay and used in activity times; Locale.US
     * keeps the digits Western whatever the default locale.
     */
    private val today: String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
    /**
     * Start of today in local time, in epoch milliseconds; Google Fit data points are placed after
     * it so they fall in today.
     */
    private val midnight = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
    /**
     * One minute in milliseconds, for data point lengths: 40 * minute is 2,400,000 ms.
     */
    private val minute = 60000L

    @Before
    fun setUp() = AppRun.reset()

    @Test
    fun fitbitDashboardShowsAndUploadsToday() {
        // !! makes the test fail at once if the server has no account for the email.
        val main = AppRun.loginAs(email)
        val id = BackendServer.userId(email)!!
        // The dashboard later shows this distance as 3.11 miles, so 5.0 is read as kilometres: 5.0
        // / 1.609344 = 3.107.
        BackendServer.addFitbitDay(id, today, 8000, 5.0, 2100)
        BackendServer.addFitbitActivity(id, "${today}T07:30:00", "Walk", 250, 40, 4200, 3.1)
        // Meal type 2 food of 420 kcal, which the dashboard reports as consumed today.
        BackendServer.addFood(id, today, 2, "Pasta", 420, "Per 1 plate")
        AppRun.click(main.window.decorView, R.id.nav_devices)
        // Connecting Fitbit must start a browser activity on the Fitbit OAuth authorize page.
        AppRun.click(main.window.decorView, R.id.bt_connect_fitbit)
        assertTrue(shadowOf(main).nextStartedActivity.data.toString().startsWith("https://www.fitbit.com/oauth2/authorize"))
        // Feeds back the OAuth redirect as a new intent, with the access token and Fitbit user id
        // in the URI fragment, as the browser would after approval.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, Intent(Intent.ACTION_VIEW,
            Uri.parse("my-fitbit-app://my.fitbit.app/handle_auth#access_token=fitbit-token&user_id=FB7&token_type=Bearer")))
        // The Walk activity reaching the server marks the end of the sync.
        AppRun.waitUntil("activity saved") { activities(id).length() == 1 }
        val home = screen<FitbitHomeFragment>(main)
        // Counts carry a trailing space and grouping commas; a goal of 10,000 steps and 5 miles is
        // expected though none was seeded.
        assertEquals("8,000 ", text(home, R.id.tv_steps_count))
        assertEquals("10,000 Steps", text(home, R.id.tv_goal_steps))
        assertEquals("3.11 ", text(home, R.id.tv_distance_count))
        assertEquals("5 miles", text(home, R.id.tv_distance_goal))
        assertEquals(" You  have burned 2,100 calories today.", text(home, R.id.tv_removed_today))
        // The consumed line fills separately from the totals, so it is awaited; its tail is the
        // intake stored under CALORIES_INTAKE, formatted by changeNumberFormat.
        AppRun.waitUntil("consumed shown") { text(home, R.id.tv_todaycalories).startsWith("You've consumed\n420 of your  ") }
        assertEquals(main.changeNumberFormat(main.prefstore!!.getInt(AppConstants.CALORIES_INTAKE)), text(home, R.id.tv_todaycalories).substringAfter("of your  "))
        // The last sync line starts with today's date in MM/dd/yyyy.
        assertTrue(text(home, R.id.tv_lastSynctime).startsWith("LAST TIME UPDATED: " +
            SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Date()) + " at "))
        // The upload stores the miles as shown, 3.11, not the 5.0 given to Fitbit.
        assertDay(id, 8000, 3.11, 2100)
        val walk = activities(id).getJSONObject(0)
        // The Fitbit start time's T separator becomes a space in the stored time.
        assertEquals(listOf("Walk", "$today 07:30:00", 4200), listOf(walk["activityName"], walk["time"], walk["steps"]))
        // Tapping the last sync time opens FitBitLastSynTimeFragment in the container.
        AppRun.click(home.requireView(), R.id.tv_lastSynctime)
        assertTrue(AppRun.screen(main, R.id.container) is FitBitLastSynTimeFragment)
    }

    @Test
    fun googleFitDashboardShowsAndUploadsToday() {
        val main = AppRun.loginAs(email)
        val id = BackendServer.userId(email)!!
        // Google Fit is installed and location granted before connecting.
        installGoogleFit(allowLocation = true)
        // One second past midnight, so the whole 40-minute walk falls within today.
        val walk = midnight + 1000
        // A walking segment with steps, 4,000 m and 1,800 calories, all over the same 40 minutes.
        Fitness.addDataPoint(DataType.TYPE_ACTIVITY_SEGMENT, walk, walk + 40 * minute, "walking")
        Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, walk, walk + 40 * minute, 5000)
        Fitness.addDataPoint(DataType.TYPE_DISTANCE_DELTA, walk, walk + 40 * minute, 4000f)
        Fitness.addDataPoint(DataType.TYPE_CALORIES_EXPENDED, walk, walk + 40 * minute, 1800f)
        // A step goal of 7,000, shown in place of the default used when no goal is set.
        Fitness.setGoal(DataType.TYPE_STEP_COUNT_DELTA, 7000.0, 1)
        // 8,046.72 m is exactly 5 miles, shown as 5 miles.
        Fitness.setGoal(DataType.TYPE_DISTANCE_DELTA, 8046.72, 1)
        AppRun.click(main.window.decorView, R.id.nav_devices)
        AppRun.click(main.window.decorView, R.id.bt_connect_google_fit)
        // Connecting Google Fit takes no OAuth redirect here; the saved activity shows the sync
        // ran.
        AppRun.waitUntil("activity saved") { activities(id).length() == 1 }
        // The activity can be saved before the dashboard has drawn its totals; wait for them.
        val home = screen<GoogleFitHomeFragment>(main)
        AppRun.waitUntil("the dashboard") { text(home, R.id.tv_steps_count) != "0" }
        assertEquals("5,000 ", text(home, R.id.tv_steps_count))
        assertEquals("7,000 Steps", text(home, R.id.tv_goal_steps))
        // 4,000 m / 1,609.344 = 2.485 miles, shown rounded to 2.49.
        assertEquals("2.49 ", text(home, R.id.tv_distance_count))
        assertEquals("5 miles", text(home, R.id.tv_distance_goal))
        assertEquals(" You  have burned 1,800 calories today.", text(home, R.id.tv_removed_today))
        // The day record can reach the server after the dashboard fills, so its steps are awaited
        // before it is checked.
        AppRun.waitUntil("day saved") { day(id).getInt("takenSteps") == 5000 }
        assertDay(id, 5000, 2.49, 1800)
        val saved = activities(id).getJSONObject(0)
        // The segment name is capitalised and the duration written as h:m:s without zero padding:
        // 40 minutes gives 0:40:0.
        assertEquals(listOf("Walking", 5000, "0:40:0"), listOf(saved["activityName"], saved["steps"], saved["duration"]))
    }

    /** Without a Google Fit step or distance goal the dashboard and the upload use 8,000 steps and 8 miles. */
    @Test
    fun googleFitWithoutGoalsUsesDefaultGoals() {
        val id = seedDevice(2)
        installGoogleFit(allowLocation = true)
        Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, midnight, midnight + minute, 1000)
        val home = screen<GoogleFitHomeFragment>(AppRun.loginAs(email))
        AppRun.waitUntil("day saved") { day(id).getInt("takenSteps") == 1000 }
        assertEquals("8,000 Steps", text(home, R.id.tv_goal_steps))
        assertEquals("8 miles", text(home, R.id.tv_distance_goal))
        // The goals reach the server too: 8000 steps and 8 miles, the miles stored as a whole
        // number.
        assertEquals(listOf(8000, 8), listOf(day(id)["goalSteps"], day(id)["goalMiles"]))
    }

    @Test
    fun backgroundUploadSendsTheDaysTotalsAndActivities() {
        val id = seedDevice(1)
        BackendServer.addFitbitActivity(id, "${today}T06:00:00", "Run", 300, 30, 4000, 5.0)
        AppRun.loginAs(email)
        // Login's dashboard sync uploads the Run activity before the job runs.
        AppRun.waitUntil("dashboard's upload") { activities(id).length() == 1 }
        // New totals and a second activity appear on Fitbit after that first sync, so only the job
        // can upload them.
        BackendServer.addFitbitDay(id, today, 9000, 6.0, 2300)
        BackendServer.addFitbitActivity(id, "${today}T07:30:00", "Walk", 250, 40, 4200, 3.1)
        // The job must report work under way; the test then waits for it to finish.
        val job = runUploadJob()
        AppRun.waitUntil("job done") { shadowOf(job).isJobFinished }
        // 6.0 km / 1.609344 = 3.728, stored as 3.73 miles.
        assertDay(id, 9000, 3.73, 2300)
        // Both activities, latest first, with Run stored once though Fitbit held it for both
        // syncs.
        assertEquals(listOf("Walk", "Run"), names(activities(id)))
    }

    /** A Fitbit answer 401 expired_token makes the dashboard and the background upload refresh the token and ask again. */
    @Test
    fun fitbitExpiredTokenIsRefreshedAndTheRequestRepeated() {
        val id = seedDevice(1)
        BackendServer.addFitbitDay(id, today, 8000, 5.0, 2100)
        BackendServer.expireFitbitToken(id)
        val home = screen<FitbitHomeFragment>(AppRun.loginAs(email))
        AppRun.waitUntil("dashboard after the refresh") { text(home, R.id.tv_steps_count) == "8,000 " }
        // Expiring the token again makes the background job meet the 401, not just the dashboard.
        BackendServer.expireFitbitToken(id)
        BackendServer.addFitbitDay(id, today, 9000, 6.0, 2300)
        BackendServer.addFitbitActivity(id, "${today}T07:30:00", "Walk", 250, 40, 4200, 3.1)
        val job = runUploadJob()
        AppRun.waitUntil("job done") { shadowOf(job).isJobFinished }
        assertDay(id, 9000, 3.73, 2300)
    }

    /**
     * The background upload of Google Fit data waits for the location permission; it sends the day's totals and
     * the activity segments except still and in_vehicle, then the job ends.
     */
    @Test
    fun googleFitBackgroundUploadNeedsLocationAndSkipsStillAndInVehicle() {
        val id = seedDevice(2)
        // Google Fit is installed without the location permission.
        installGoogleFit(allowLocation = false)
        val walk = midnight + 20000
        // Still and in_vehicle segments come before the walk; their steps count in the day's
        // total, but only the walk is uploaded as an activity.
        Fitness.addDataPoint(DataType.TYPE_ACTIVITY_SEGMENT, midnight, midnight + 10000, "still")
        Fitness.addDataPoint(DataType.TYPE_ACTIVITY_SEGMENT, midnight + 10000, walk, "in_vehicle")
        Fitness.addDataPoint(DataType.TYPE_ACTIVITY_SEGMENT, walk, walk + 30 * minute, "walking")
        Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, midnight, midnight + 10000, 100)
        Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, midnight + 10000, walk, 200)
        Fitness.addDataPoint(DataType.TYPE_STEP_COUNT_DELTA, walk, walk + 30 * minute, 3000)
        Fitness.addDataPoint(DataType.TYPE_DISTANCE_DELTA, walk, walk + 30 * minute, 2000f)
        Fitness.addDataPoint(DataType.TYPE_CALORIES_EXPENDED, walk, walk + 30 * minute, 900f)
        AppRun.loginAs(email)
        // Without the permission the job reports no work under way.
        runUploadJob(uploading = false)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val job = runUploadJob()
        AppRun.waitUntil("activities saved") { activities(id).length() > 0 }
        // The day's steps add every delta, walking or not: 100 + 200 + 3,000 = 3,300.
        AppRun.waitUntil("day saved") { day(id).getInt("takenSteps") == 3300 }
        // 2,000 m / 1,609.344 = 1.243, stored as 1.24 miles; the calories are the walk's 900.
        assertDay(id, 3300, 1.24, 900)
        assertEquals(listOf("Walking"), names(activities(id)))
        // Advances the main looper's clock by 50 seconds so work the job posted with a delay runs
        // before its finish is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50))
        assertTrue(shadowOf(job).isJobFinished)
    }

    @Test
    fun listMyActivities25APage() {
        val id = seedDevice(1)
        val all = JSONArray()
        // Thirty activities, Walk 1 to Walk 30, timed one minute apart, so Walk 30 is the latest.
        for (i in 1..30) all.put(JSONObject().put("activityName", "Walk $i").put("calories", 10 * i).put("steps", 100 * i)
            .put("distance", 1).put("duration", "0:10:0").put("time", "2024-01-01 10:%02d:00".format(i)).put("type", "manually"))
        // Stored straight on the server with the array URL-encoded into the query.
        backend("saveUserActivities.php?userId=$id&activitiesArray=" + URLEncoder.encode(all.toString(), "UTF-8"))
        val main = AppRun.loginAs(email)
        val home = screen<FitbitHomeFragment>(main)
        AppRun.waitUntil("dashboard synced") { text(home, R.id.tv_lastSynctime).startsWith("LAST TIME UPDATED") }
        AppRun.click(main.window.decorView, R.id.iv_activities)
        val list = screen<FitbitActivityFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_activities)
        // The first page holds 25 rows, latest first.
        AppRun.waitUntil("first page") { list.adapter!!.itemCount == 25 }
        assertEquals("Walk 30", rowText(list, 0, R.id.tv_name))
        // Scrolling to the first page's last row loads the remaining five.
        list.scrollToPosition(24)
        AppRun.waitUntil("second page") { list.adapter!!.itemCount == 30 }
        // Reaching the end again with nothing left to load must add no rows.
        list.scrollToPosition(29)
        AppRun.settle(500)
        assertEquals(30, list.adapter!!.itemCount)
    }

    @Test
    fun logAnActivityByHand() {
        val id = seedDevice(2)
        val main = AppRun.loginAs(email)
        // Opens the Google Fit activity list, then its add screen.
        AppRun.click(main.window.decorView, R.id.iv_activities_googlefit)
        AppRun.click(main.window.decorView, R.id.iv_last)
        val root = screen<ActivitiesAddFragment>(main).requireView()
        val spinner = root.findViewById<Spinner>(R.id.sp_spinner)
        AppRun.waitUntil("activity types") { spinner.adapter != null }
        // Position 2 of the activity types is saved as Running.
        spinner.setSelection(2, false)
        AppRun.type(root, R.id.et_steps, "3000")
        AppRun.type(root, R.id.et_calories, "150")
        AppRun.click(root, R.id.et_start_date_)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.click(root, R.id.et_hours)
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(9, 30) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // A submit without minutes is refused with a toast and saves nothing.
        AppRun.click(root, R.id.bt_submit)
        assertEquals("Select duration (hours)", ShadowToast.getTextOfLatestToast())
        // 45 minutes is stored as 00:45:00, zero-padded unlike the Google Fit durations.
        AppRun.type(root, R.id.d_min, "45")
        AppRun.click(root, R.id.bt_submit)
        AppRun.waitUntil("back on the list") { AppRun.screen(main, R.id.container) is GoogleFitActivitiesFragment }
        val saved = activities(id).getJSONObject(0)
        assertEquals(listOf("Running", "00:45:00", "$today 09:30:00", "manually"),
            listOf(saved["activityName"], saved["duration"], saved["time"], saved["type"]))
        val list = screen<GoogleFitActivitiesFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_activities)
        AppRun.waitUntil("row shown") { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun deleteAnActivity() {
        val id = seedDevice(2)
        // A manual Yoga activity with no time or duration.
        backend("saveUserActivities.php?userId=$id&activitiesArray=" + URLEncoder.encode(JSONArray().put(JSONObject()
            .put("activityName", "Yoga").put("calories", 90).put("steps", 0).put("type", "manually")).toString(), "UTF-8"))
        val main = AppRun.loginAs(email)
        AppRun.click(main.window.decorView, R.id.iv_activities_googlefit)
        val list = screen<GoogleFitActivitiesFragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_activities)
        AppRun.waitUntil("row shown") { list.findViewHolderForAdapterPosition(0) != null }
        AppRun.click(list.findViewHolderForAdapterPosition(0)!!.itemView, R.id.tv_delete)
        // The delete goes through only after yes in the confirmation dialog.
        AppRun.click(ShadowDialog.getLatestDialog().window!!.decorView, R.id.bt_yes)
        AppRun.waitUntil("row removed") { list.adapter!!.itemCount == 0 }
        // The activity is gone from the server as well as from the list.
        assertEquals(0, activities(id).length())
    }

    /** An account whose device (1 Fitbit, 2 Google Fit) is connected on the server: login hands it to the app. */
    private fun seedDevice(device: Int): Int {
        // The server's id for the new account, returned for the test's checks.
        val id = BackendServer.addUser(email, "fay", "password1")
        // Records the device through the server's saveDeviceDetails script.
        backend("saveDeviceDetails.php?userId=$id&deviceId=$device")
        return id
    }

    /**
     * Registers a package under the Google Fit app's name in Robolectric's package manager, so a
     * lookup of that name finds it; location is granted only when allowLocation is true.
     */
    private fun installGoogleFit(allowLocation: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val fit = "com.google.android.apps.fitness"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = fit
            applicationInfo = ApplicationInfo().apply { packageName = fit }
        })
        if (allowLocation) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** Starts the job the app scheduled, as the system would; its answer says whether an upload is under way. */
    @Suppress("UNCHECKED_CAST")
    private fun runUploadJob(uploading: Boolean = true): JobService {
        // single() fails unless exactly one job is pending.
        val job = RuntimeEnvironment.getApplication().getSystemService(JobScheduler::class.java).allPendingJobs.single()
        // The job's service class is taken from the pending JobInfo and created through
        // Robolectric.
        val service = Robolectric.buildService(Class.forName(job.service.className) as Class<JobService>).create().get()
        // The JobParameters carry the job's id and extras; onStartJob's answer must equal
        // uploading.
        assertEquals(uploading, service.onStartJob(JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null)))
        return service
    }

    /**
     * GETs the script relative to backendUrl and parses the body, which must be a JSON object.
     */
    private fun backend(script: String) = JSONObject(URL(BackendServer.backendUrl() + script).readText())

    /**
     * The stored day record of the user.
     */
    private fun day(id: Int) = backend("getHomePageFitnessData.php?userId=$id").getJSONObject("data")

    /**
     * takenMiles is read with getDouble, so a whole number such as 3 still compares as 3.0.
     */
    private fun assertDay(id: Int, steps: Int, miles: Double, calories: Int) {
        val day = day(id)
        assertEquals(listOf(steps, miles, calories), listOf(day["takenSteps"], day.getDouble("takenMiles"), day["burnCalories"]))
    }

    /**
     * An answer without a data object counts as no activities, so an empty account gives length 0
     * rather than an exception.
     */
    private fun activities(id: Int): JSONArray =
        backend("getAllUserActivities.php?userId=$id").optJSONObject("data")?.getJSONArray("activities") ?: JSONArray()

    /**
     * Activity names in the order the server returns them.
     */
    private fun names(activities: JSONArray) = (0 until activities.length()).map { activities.getJSONObject(it)["activityName"] }

    /**
     * Waits until the container holds a T with a view, then returns it; reified T makes the is
     * check possible.
     */
    private inline fun <reified T : Fragment> screen(main: MainActivity): T {
        AppRun.waitUntil("${T::class.java.simpleName} shown") { AppRun.screen(main, R.id.container).let { it is T && it.view != null } }
        return AppRun.screen(main, R.id.container) as T
    }

    /**
     * requireView throws if the fragment has no view.
     */
    private fun text(fragment: Fragment, id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    private fun rowText(list: RecyclerView, position: Int, id: Int): String {
        // Waits until the row at position is laid out, then reads the text view id within it.
        AppRun.waitUntil("row $position") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }
}

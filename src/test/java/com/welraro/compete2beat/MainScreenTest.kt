/*
 * Robolectric tests that log in through AppRun and drive MainActivity through its drawer, profile,
 * tutorial, home totals, devices, blocked users and account actions by clicking view ids and
 * dialog buttons. Each test checks the result in three places: in views and toasts, in the
 * realtime database through db(), and on the backend through BackendServer, post() or
 * httpStatus(). Data from "outside" the app (activities, challenges, food, blocks) is added
 * between screens, and the test then navigates so the screen loads it again. Waits and settles
 * come before the asserts that depend on asynchronous loads or saves.
 */
package com.welraro.compete2beat

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.activity.LoginSignupActivity
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.DevicesFragment
import com.welraro.compete2beat.fragment.HomePageFragment
import com.welraro.compete2beat.fragment.ProfileFragment
import com.welraro.compete2beat.fragment.TutorialsFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitHomeFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitHomeFragment
import com.welraro.compete2beat.model.StatesModel
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The main screen, home, profile, devices and account. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * AppRun.reset() runs before every test; each test then adds any users, backend rows or
     * database nodes it needs.
     */
    @Before
    fun setUp() = AppRun.reset()

    @Test
    fun editProfile() {
        // Saves weight, age, gender, privacy and state, then reopens the profile, so each assert
        // checks the value after a reload from storage rather than the field as typed.
        val main = AppRun.loginAs("ann@example.com")
        openProfile(main)
        AppRun.type(main.window.decorView, R.id.et_current_weight, "172.5")
        AppRun.type(main.window.decorView, R.id.et_age, "36")
        click(main, R.id.rb_female)
        click(main, R.id.rb_private)
        pickState(main, "Texas")
        click(main, R.id.bt_save)
        AppRun.waitUntil("home after saving") { screen(main) is HomePageFragment }
        assertEquals("Profile updated successfully.", ShadowToast.getTextOfLatestToast())
        openProfile(main)
        assertEquals("172.5", text(main, R.id.et_current_weight))
        assertEquals("36", text(main, R.id.et_age))
        assertTrue(main.findViewById<RadioButton>(R.id.rb_female).isChecked)
        assertTrue(main.findViewById<RadioButton>(R.id.rb_private).isChecked)
        assertEquals("Texas", (main.findViewById<Spinner>(R.id.sp_spinner).selectedItem as StatesModel).state_name)
    }

    @Test
    fun profilePhotos() {
        val main = AppRun.loginAs("ann@example.com")
        // The backend user id; the tests build database paths of the form Live/UserProfile/<id>
        // from it.
        val me = BackendServer.userId("ann@example.com")
        openProfile(main)
        // Add from the gallery: the app asks for the camera and storage permissions first.
        click(main, R.id.fm_frame1)
        // The activity asks for permissions before it shows the photo source dialog. The shadow
        // grants them and the test answers with an IntArray of zeros, one per permission, and 0 is
        // PackageManager.PERMISSION_GRANTED. For example, two requested permissions are answered
        // with [0, 0].
        val request = shadowOf(main).lastRequestedPermission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPhotoLibrary).performClick()
        // The gallery picker is started for a result, and the test answers it with a file URI to
        // the cached PNG.
        val gallery = shadowOf(main).nextStartedActivityForResult
        val picked = File(main.cacheDir, "picked.png").apply { writeBytes(PNG) }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // The stored imgUrl is a file name. The backend serves it under profileImages/<id>/, so
        // status 200 shows the upload reached the server.
        AppRun.waitUntil("photo uploaded") { (db("Live/UserProfile/$me/imgUrl") as? String).orEmpty().isNotEmpty() }
        val first = db("Live/UserProfile/$me/imgUrl").toString()
        assertEquals(200, httpStatus("profileImages/$me/$first"))
        // Replace it with a camera picture.
        click(main, R.id.fm_frame1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvTakePhoto).performClick()
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The capture intent carries its output URI in EXTRA_OUTPUT. The PNG is written there
        // before a result with no data is delivered, because the picture comes back through that
        // URI and not through the result intent.
        main.contentResolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(PNG) }
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        // "Replaced" means the name is non-empty and differs from the first upload's name.
        AppRun.waitUntil("photo replaced") { (db("Live/UserProfile/$me/imgUrl") as? String).orEmpty().let { it.isNotEmpty() && it != first } }
        // Remove it.
        click(main, R.id.rl_image1)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        // Removal stores an empty string in imgUrl rather than deleting the node, so the check
        // compares with "" and not with null.
        AppRun.waitUntil("photo removed") { db("Live/UserProfile/$me/imgUrl") == "" }
    }

    @Test
    fun dietaryPreferences() {
        val main = AppRun.loginAs("ann@example.com")
        openProfile(main)
        // "Any" is shown before any preference is chosen.
        assertEquals("Any", text(main, R.id.et_dietary_pref))
        click(main, R.id.et_dietary_pref)
        val dialog = ShadowDialog.getLatestDialog()
        // The settle lets the dialog's list lay out its rows before childCount is read.
        AppRun.settle(200)
        val rows = dialog.findViewById<RecyclerView>(R.id.rv_dietary_pref)
        for (i in 0 until rows.childCount) {
            val row = rows.getChildAt(i)
            // Only the rows named Vegan and Halal are toggled; every other row keeps its state.
            if (row.findViewById<TextView>(R.id.tv_item_name).text in listOf("Vegan", "Halal")) row.findViewById<CheckBox>(R.id.cb_item).performClick()
        }
        dialog.findViewById<View>(R.id.bt_ok).performClick()
        // The chosen names come back joined by a comma with no space.
        assertEquals("Vegan,Halal", text(main, R.id.et_dietary_pref))
    }

    @Test
    fun tutorial() {
        // A new profile lands on ProfileFragment first. A non-empty email field shows that its
        // data has loaded.
        val main = AppRun.loginAs("new@example.com", newProfile = true)
        AppRun.waitUntil("profile loaded") { screen(main) is ProfileFragment && text(main, R.id.et_email).isNotEmpty() }
        fillFirstProfile(main)
        click(main, R.id.bt_save)
        // Saving a first profile leads to the tutorials; skipping them goes home.
        AppRun.waitUntil("tutorial") { screen(main) is TutorialsFragment }
        click(main, R.id.tv_skip)
        AppRun.waitUntil("home") { screen(main) is HomePageFragment }
    }

    @Test
    fun homeWithoutDevice() {
        val main = AppRun.loginAs("ann@example.com")
        val me = BackendServer.userId("ann@example.com")
        // "No challenge" shows that home has loaded before any data exists, so the later values
        // can only come from the reload.
        AppRun.waitUntil("home loaded") { text(main, R.id.bt_active) == "No challenge" }
        // The activity and challenge are written straight to the backend, as another device would
        // write them.
        post("saveUserActivities.php", "userId" to me!!, "activitiesArray" to
                "[{\"activityName\":\"Walking\",\"calories\":310,\"steps\":4200,\"distance\":2.1,\"distanceUnit\":\"Miles\",\"duration\":\"0:40:0\",\"type\":\"manually\"}]")
        post("createChallenge.php", "userId" to me, "name" to "Spring steps", "startDate" to "2020-01-01", "endDate" to "2099-12-31",
                "challengeCategory" to 2, "goalType" to 4, "inviteType" to 1)
        // Today's date is formatted with Locale.US, so the digits and separators match the
        // yyyy-MM-dd the backend receives.
        BackendServer.addFood(me, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), 2, "Pasta", 810, "Per 1 plate")
        // Tapping the home icon reloads the page, which fetches the new totals.
        click(main, R.id.iv_home_home_page)
        // Counts are shown with grouping and a trailing space, so 4200 steps reads "4,200 ".
        AppRun.waitUntil("totals shown") { text(main, R.id.tv_steps_count) == "4,200 " }
        val goal = main.prefstore!!.getInt(AppConstants.CALORIES_INTAKE)
        // The intake percentage is rounded to one decimal place. With a goal of 2000, for example:
        // 810 / 2000 * 100 = 40.5, times 10 is 405, rounded 405, divided by 10 is 40.5, shown
        // "40.5%".
        assertEquals("${Math.round(810.0 / goal * 100 * 10) / 10.0}%", text(main, R.id.tv_percentage))
        assertEquals("2.1 ", text(main, R.id.tv_distance_count))
        assertEquals("310 ", text(main, R.id.tv_activity_minute_count))
        AppRun.waitUntil("challenge button") { text(main, R.id.bt_active) == main.getString(R.string.active_challenge) }
    }

    @Test
    fun connectChangeDisconnectDevice() {
        val main = AppRun.loginAs("ann@example.com")
        // One day of device data with 5000 steps is seeded for today before connecting, and the
        // device home later shows it as "5,000 ".
        BackendServer.addFitbitDay(BackendServer.userId("ann@example.com")!!, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()), 5000, 4.0, 2100)
        AppRun.settle(500)
        click(main, R.id.iv_last)
        assertTrue(screen(main) is DevicesFragment)
        click(main, R.id.bt_connect_fitbit)
        // Connecting opens the service's OAuth authorize page in a browser; the test does not
        // follow it.
        assertTrue(shadowOf(main).nextStartedActivity.data.toString().startsWith("https://www.fitbit.com/oauth2/authorize"))
        // The redirect is simulated as a new intent to REDIRECT_URI with the token in the URI
        // fragment, where the app reads it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, Intent(Intent.ACTION_VIEW,
                Uri.parse(AppConstants.REDIRECT_URI + "#access_token=ann-token&user_id=ANN1&token_type=Bearer&expires_in=604800")))
        AppRun.waitUntil("Fitbit home") { screen(main) is FitbitHomeFragment }
        AppRun.waitUntil("Fitbit steps") { main.findViewById<TextView>(R.id.tv_steps_count)?.text.toString() == "5,000 " }
        // Footers are listed in the order first device, second device, home page.
        assertEquals(listOf(true, false, false), footers(main))
        // Installing the fitness app's package lets its connect button connect instead of showing
        // the install alert that syncDeviceRow expects.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.apps.fitness" })
        click(main, R.id.nav_devices)
        assertEquals(main.getString(R.string.fitbit_connected), text(main, R.id.tv_connected_device))
        click(main, R.id.bt_connect_google_fit)
        AppRun.waitUntil("Google Fit home") { screen(main) is GoogleFitHomeFragment }
        assertEquals(listOf(false, true, false), footers(main))
        click(main, R.id.nav_devices)
        // Disconnecting returns home, and the home footer replaces the device footers.
        click(main, R.id.bt_disconnect)
        AppRun.waitUntil("home") { screen(main) is HomePageFragment }
        assertEquals(listOf(false, false, true), footers(main))
    }

    @Test
    fun unblockUser() {
        // The block is written to the backend and also mirrored in the database in both
        // directions. Unblocking has to clear both database nodes, and the asserts check exactly
        // that.
        val bob = BackendServer.addUser("bob@example.com", "bob", "password1")
        val main = AppRun.loginAs("ann@example.com")
        val me = BackendServer.userId("ann@example.com")!!
        post("blockUser.php", "userId" to bob, "blockedById" to me)
        dbSet("Live/BlockedUsers/$bob/blockedBY/$me")
        dbSet("Live/BlockedUsers/$me/blockedTO/$bob")
        click(main, R.id.nav_blocked_users)
        val list = main.findViewById<RecyclerView>(R.id.rv_blocked_users)
        AppRun.waitUntil("blocked users listed") { list.childCount == 1 }
        assertEquals("bob", list.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.bt_unblock).performClick()
        // The empty-list text appears once the row is gone. The settle then lets the database
        // deletes finish before db() reads them.
        AppRun.waitUntil("unblocked") { main.findViewById<View>(R.id.tv_no_blocked_user).visibility == View.VISIBLE }
        AppRun.settle(200)
        assertNull(db("Live/BlockedUsers/$bob/blockedBY/$me"))
        assertNull(db("Live/BlockedUsers/$me/blockedTO/$bob"))
    }

    @Test
    fun deactivateAccount() {
        val main = AppRun.loginAs("ann@example.com")
        val me = BackendServer.userId("ann@example.com")
        openProfile(main)
        click(main, R.id.deactivate_account)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        // Deactivating sets a flag in the database rather than deleting the profile, and sends the
        // user back to login.
        assertTrue(AppRun.next(main) is LoginSignupActivity)
        assertEquals(true, db("Live/UserProfile/$me/isAccountDeactivated"))
    }

    @Test
    fun deleteAccount() {
        val main = AppRun.loginAs("ann@example.com")
        openProfile(main)
        click(main, R.id.tvDeleteAccount)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<CheckBox>(R.id.cbConfirm).performClick()
        dialog.findViewById<View>(R.id.btnDeleteAcc).performClick()
        assertTrue(AppRun.next(main) is LoginSignupActivity)
        // Deleting removes the user from the backend. A fresh launch also lands on login, so no
        // session survives.
        assertNull(BackendServer.userId("ann@example.com"))
        assertTrue(AppRun.next(AppRun.launch()) is LoginSignupActivity)
    }

    @Test
    fun logout() {
        val main = AppRun.loginAs("ann@example.com")
        click(main, R.id.nav_logout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        assertTrue(AppRun.next(main) is LoginSignupActivity)
        // After logout a fresh launch still lands on login.
        assertTrue(AppRun.next(AppRun.launch()) is LoginSignupActivity)
    }

    @Test
    fun syncDeviceRow() {
        val main = AppRun.loginAs("ann@example.com")
        openProfile(main)
        // The profile's sync row opens the devices screen. With no fitness app installed here, its
        // connect button shows the install alert.
        click(main, R.id.symc_device)
        assertTrue(screen(main) is DevicesFragment)
        click(main, R.id.bt_connect_google_fit)
        assertEquals(main.getString(R.string.install_google_fit), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_alert_text)?.text.toString())
    }

    // ---- rules the jobs rest on

    @Test
    fun profileNeedsAUsableWeight() {
        // Each input is rejected with its own toast: "" means the weight must be filled in, "." is
        // not a valid number and "0" is not a valid weight. None of them leaves the profile
        // screen.
        val main = AppRun.loginAs("ann@example.com")
        openProfile(main)
        for ((weight, message) in listOf("" to R.string.current_weight_must_be_filled_in_to_calculate_your_bmr,
                "." to R.string.entered_current_weight_is_not_valid, "0" to R.string.please_enter_valid_current_weight)) {
            AppRun.type(main.window.decorView, R.id.et_current_weight, weight)
            click(main, R.id.bt_save)
            assertEquals(main.getString(message), ShadowToast.getTextOfLatestToast())
        }
        AppRun.settle(300)
        assertTrue(screen(main) is ProfileFragment)
    }

    /** Metric shows the stored lbs and inches as kg and cm; the height goes back to the server in inches. */
    @Test
    fun metricUnitsConvertBothWays() {
        // Switching to metric converts the stored imperial values. For example, 180 lb * 0.4536 ≈
        // 81.65 kg, and a height of about 70 in * 2.54 ≈ 177.8 shows as 178 cm.
        val main = AppRun.loginAs("ann@example.com")
        openProfile(main)
        click(main, R.id.rb_metric)
        assertEquals("81.65", text(main, R.id.et_current_weight))
        assertEquals("178", text(main, R.id.et_height_cms))
        // 183 cm is about 72.05 in. Back in imperial units that shows as 6 ft 0 in, which the last
        // assert checks.
        AppRun.type(main.window.decorView, R.id.et_height_cms, "183")
        click(main, R.id.bt_save)
        AppRun.waitUntil("home after saving") { screen(main) is HomePageFragment }
        openProfile(main)
        assertTrue(main.findViewById<RadioButton>(R.id.rb_metric).isChecked)
        assertEquals("kg", text(main, R.id.et_current_weight_unit))
        assertEquals("81.65", text(main, R.id.et_current_weight))
        assertEquals("183", text(main, R.id.et_height_cms))
        click(main, R.id.rb_empirical)
        // The weight goes back to the whole 180 lb it was stored as.
        assertEquals("180", text(main, R.id.et_current_weight))
        assertEquals(listOf("6", "0"), listOf(text(main, R.id.et_height), text(main, R.id.et_inches_height)))
    }

    @Test
    fun tutorialTurnsItsPagesThenGoesHome() {
        val main = AppRun.loginAs("new@example.com", newProfile = true)
        AppRun.waitUntil("profile loaded") { text(main, R.id.et_email).isNotEmpty() }
        fillFirstProfile(main)
        click(main, R.id.bt_save)
        AppRun.waitUntil("tutorial") { screen(main) is TutorialsFragment }
        val pager = main.findViewById<ViewPager>(R.id.view_pager)
        // Each 10-second idle of the main looper turns one tutorial page, so seven idles reach
        // item 7. One more idle leaves the tutorial for home.
        repeat(7) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)) }
        assertEquals(7, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(screen(main) is HomePageFragment)
    }

    @Test
    fun backReturnsHomeThenAsksBeforeExit() {
        val main = AppRun.loginAs("ann@example.com")
        openProfile(main)
        // The first back press returns from the profile to home; the second asks before the
        // activity finishes.
        main.onBackPressed()
        AppRun.settle(200)
        assertTrue(screen(main) is HomePageFragment)
        main.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun accountActionsWaitForConfirmation() {
        // Declining logout keeps the session. Deleting without ticking the checkbox only shows a
        // toast, so the activity stays open and the backend user remains.
        val main = AppRun.loginAs("ann@example.com")
        click(main, R.id.nav_logout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_no).performClick()
        openProfile(main)
        click(main, R.id.tvDeleteAccount)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnDeleteAcc).performClick()
        assertEquals(main.getString(R.string.please_confirm_by_checking_the_checkbox), ShadowToast.getTextOfLatestToast())
        AppRun.settle(300)
        assertFalse(main.isFinishing)
        assertTrue(BackendServer.userId("ann@example.com") != null)
    }

    // ---- helpers

    private fun fillFirstProfile(main: Activity) {
        // These are the fields a first save needs; the height goes in as 5 ft 9 in.
        AppRun.type(main.window.decorView, R.id.et_current_weight, "165")
        AppRun.type(main.window.decorView, R.id.et_age, "30")
        AppRun.type(main.window.decorView, R.id.et_height, "5")
        AppRun.type(main.window.decorView, R.id.et_inches_height, "9")
        pickState(main, "Florida")
    }

    /** Visible footers: Fitbit, Google Fit, none. */
    private fun footers(main: Activity) = listOf(R.id.ll_footer, R.id.ll_footer_googlefit, R.id.ll_footer_home_page)
            .map { main.findViewById<View>(it).visibility == View.VISIBLE }

    /**
     * Reads one value at a path. The single-value listener sets read, and the wait returns once it
     * has fired.
     */
    private fun db(path: String): Any? {
        var value: Any? = null
        var read = false
        FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
                read = true
            }

            // A cancelled read leaves read false, so this listener never ends the wait.
            override fun onCancelled(error: DatabaseError) {}
        })
        AppRun.waitUntil("database read") { read }
        return value
    }

    /**
     * Writes true at the path without waiting for completion; the app reads these nodes when it
     * lists blocked users.
     */
    private fun dbSet(path: String) {
        FirebaseDatabase.getInstance().reference.child(path).setValue(true)
    }

    /** A request to the backend from outside the app (another device of the user). */
    private fun post(script: String, vararg params: Pair<String, Any>): String {
        // Sends a form-encoded POST to a backend script and returns the response body.
        val connection = URL(BackendServer.backendUrl() + script).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        // Only the values are URL-encoded, and keys go in as they are. Numbers are sent as their
        // toString, so 2 is sent as "2".
        connection.outputStream.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray())
        // Reading the input stream sends the request and waits for the reply.
        return connection.inputStream.bufferedReader().readText()
    }

    /**
     * A GET whose only result is the HTTP status code, for example 200 when a file exists.
     */
    private fun httpStatus(path: String) = (URL(BackendServer.backendUrl() + path).openConnection() as HttpURLConnection).responseCode

    /**
     * Decoded once with android.util.Base64, and used both as the gallery file and as the camera
     * output.
     */
    private companion object {
        /** A 1x1 PNG. */
        val PNG: ByteArray = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT)
    }

    /**
     * The fragment currently held in the main container.
     */
    private fun screen(main: Activity) = AppRun.screen(main, R.id.container)

    /**
     * Clicks are routed through the window's decor view, so any view in the activity can be found
     * by id.
     */
    private fun click(main: Activity, id: Int) = AppRun.click(main.window.decorView, id)

    /**
     * The text of a TextView in the activity. It throws if no view with that id exists.
     */
    private fun text(main: Activity, id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun openProfile(main: MainActivity) {
        click(main, R.id.nav_profile)
        AppRun.waitUntil("profile loaded") { text(main, R.id.et_email).isNotEmpty() }
        // The country spinner's first selection asks for its states.
        AppRun.settle(300)
        // After the fixed settle, the wait on settled() lets the states request finish before
        // pickState or the asserts read the spinner.
        AppRun.waitUntil("the states") { AppRun.settled() }
    }

    /**
     * Waits until the named state is in the spinner's adapter, then selects the first index with
     * that name. The wait ensures first() finds a match.
     */
    private fun pickState(main: Activity, name: String) {
        val states = main.findViewById<Spinner>(R.id.sp_spinner)
        AppRun.waitUntil("the states are listed") { (0 until states.adapter.count).any { (states.adapter.getItem(it) as StatesModel).state_name == name } }
        states.setSelection((0 until states.adapter.count).first { (states.adapter.getItem(it) as StatesModel).state_name == name })
        AppRun.settle(200)
    }
}

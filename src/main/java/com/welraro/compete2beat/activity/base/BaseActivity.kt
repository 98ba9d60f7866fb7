/*
 * Gives every screen of the app shared plumbing. onCreate builds the preference store that many
 * methods below read with !!, so nothing here may be called before super.onCreate. onStart and
 * onStop count started screens in AppController to flip the user's online flag in the Firebase
 * database, and resume and pause keep a stored foreground flag. Permission answers, API results
 * and the date picker come back through callbacks held in fields. Fitbit activities flow from a
 * GET request through onPostApiSuccess into fitbit_activitly_list, then to the server, and after
 * that the registered UpdatedActivities listener is told.
 */
package com.welraro.compete2beat.activity.base

import android.app.DatePickerDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.flurry.android.FlurryAgent
import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.firebase.auth.FirebaseAuth
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.LoginSignupActivity
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.ProfileInfoListener
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.ApiConstants
import com.welraro.compete2beat.constant.ApiUrls
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.constant.FlurryConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.dialog.DialogOkMsg
import com.welraro.compete2beat.dialog.DialogokCanclePermission
import com.welraro.compete2beat.fragment.foodjournals.FoodJournalsFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.InviteAcceptDecline
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.model.ProfileModel
import com.welraro.compete2beat.model.SearchUserModel
import com.welraro.compete2beat.model.team.TeamInfo
import com.welraro.compete2beat.util.ImageUtils
import com.welraro.compete2beat.util.LogManager
import com.welraro.compete2beat.util.UpdateDataToServerJobSchedular
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import me.leolin.shortcutbadger.ShortcutBadger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Base of every activity: preferences, Firebase auth, the loading and network dialogs, shared
 * date and number helpers, and the state that one screen hands to the next.
 */
abstract class BaseActivity : AppCompatActivity(), InviteAcceptDecline, AQueryResultInterface {

    /**
     * Resolved per instance, so log lines from a subclass carry that subclass's simple name.
     */
    open val TAG: String = javaClass.simpleName
    /**
     * Built in onCreate; the methods below read it with !!.
     */
    var prefstore: PrefStore? = null
    var mAuth: FirebaseAuth? = null
    var handler: Handler? = null
    /**
     * One dialog per activity, created on first use and reused by showCustomDialog;
     * hideCustomDialog only dismisses it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Guards showNetworkError so repeated failures raise a single no-internet popup until
     * ClearDialog resets the flag.
     */
    private var networkDialogShown = false
    private var dialogShowing = false
    private var facebook_gender: String? = null
    private var datePickerDialog: DatePickerDialog? = null
    /**
     * Set through setActivitiesListener; while it is null, a confirmed activity save goes
     * unnoticed.
     */
    private var activitiesListener: UpdatedActivities? = null
    /**
     * Callbacks waiting for a permission answer, keyed by request code; a second request with the
     * same code replaces the waiting callback, and the entry is removed when its answer arrives.
     */
    private val permCallbacks = HashMap<Int, PermCallback>()

    /**
     * Set before camera, gallery, scanner or chat are opened, so leaving the app for them does not
     * mark the user offline.
     */
    @set:JvmName("setChatOpenProp")
    var isChatOpen = false

    // State that one screen hands to the next.
    var activityFitbitModel = ActivityFitbitModel()
    /**
     * Filled by parseFitbitActivities, which replaces it on each response, or by callers;
     * hitApiToUpdateActivitiesOnServer sends it as it stands.
     */
    val fitbit_activitly_list = ArrayList<ActivityFitbitModel>()
    /**
     * The JvmName annotations here and below give the generated JVM accessors a Prop suffix, so
     * the explicit Java-style getters and setters further down can sit beside the properties
     * without a signature clash; both forms use the same backing field.
     */
    @get:JvmName("getChallengeModelArrayListProp")
    var challengeModelArrayList = ArrayList<ChallengeModel>()
    val modelArrayList = ArrayList<FatSecretModel>()
    @get:JvmName("getFitnessSingleUserDataProp")
    var fitnessSingleUserData: FitnessTeamModel? = null
    @set:JvmName("setTeamInfoModelProp")
    var teamInfoModel: TeamInfo? = null
    var searchusermodel: SearchUserModel? = null
    @get:JvmName("getSelectedChallengeIdProp") @set:JvmName("setSelectedChallengeIdProp")
    var selectedChallengeId = 0
    @get:JvmName("getSelected_teamProp") @set:JvmName("setSelected_teamProp")
    var selected_team = 0
    var selectedFirstTeam = 0
    @set:JvmName("setTeamMember_idProp")
    var teamMember_id = 0
    var teamMemberPosition = 0
    @get:JvmName("getChallengeTypeProp") @set:JvmName("setChallengeTypeProp")
    var challengeType = 0
    private var challengeTime = ""
    private var userTeamId: String? = null
    private var ownerId = 0
    private var teamName = ""
    @set:JvmName("setChallengeStartDateProp")
    var challengeStartDate: String? = null
    @set:JvmName("setChallengeEndDateProp")
    var challengeEndDate: String? = null
    @set:JvmName("setChallengGoalCaloriesProp")
    var challengGoalCalories = 0
    @get:JvmName("getSelectedDateProp") @set:JvmName("setSelectedDateProp")
    var selectedDate: String? = ""
    @set:JvmName("setFood_typeProp")
    var food_type = 0
    var waterIntakeTarget = 0
    var waterIntakeToday = 0
    var waterFoodId = 0
    var caloriesout_today = 0
    var caloriesout_goal = 0
    var calories_burn = 0
    var lastSyntime = ""
    var thirdparty_check = 0
    var users_id: String? = null
    @get:JvmName("isClickFromNotificationProp") @set:JvmName("setClickFromNotificationProp")
    var isClickFromNotification = false
    var fromSettings = false
    @get:JvmName("getFromCreatechallengeProp") @set:JvmName("setFromCreatechallengeProp")
    var fromCreatechallenge = false
    private var fromSearch = false
    var isActivitiesclicked = false
    /**
     * A second name for isActivitiesclicked with no field of its own, so reading or writing either
     * one sees the same value.
     */
    var activitiesclicked: Boolean
        get() = isActivitiesclicked
        @JvmName("setActivitiesclickedProp") set(value) {
            isActivitiesclicked = value
        }

    /**
     * Can exist beside the property only because the property's own setter is renamed
     * setChatOpenProp.
     */
    fun setChatOpen(open: Boolean) {
        isChatOpen = open
    }

    fun getChallengeModelArrayList() = challengeModelArrayList
    fun getFitnessSingleUserData() = fitnessSingleUserData
    fun setTeamInfoModel(model: TeamInfo?) {
        teamInfoModel = model
    }
    fun getSelectedChallengeId() = selectedChallengeId
    fun setSelectedChallengeId(id: Int) {
        selectedChallengeId = id
    }
    fun getSelected_team() = selected_team
    fun setSelected_team(teamId: Int) {
        selected_team = teamId
    }
    fun setTeamMember_id(id: Int) {
        teamMember_id = id
    }
    fun getChallengeType() = challengeType
    fun setChallengeType(type: Int) {
        challengeType = type
    }
    fun getChallengeTime() = challengeTime
    fun setChallengeTime(time: String) {
        challengeTime = time
    }
    fun getUserTeamId() = userTeamId
    fun setUserTeamId(teamId: String?) {
        userTeamId = teamId
    }
    fun getOwnerId() = ownerId
    fun setOwnerId(id: Int) {
        ownerId = id
    }
    fun getTeamName() = teamName
    fun setTeamName(name: String) {
        teamName = name
    }
    fun setChallengeStartDate(date: String?) {
        challengeStartDate = date
    }
    fun setChallengeEndDate(date: String?) {
        challengeEndDate = date
    }
    fun setChallengGoalCalories(calories: Int) {
        challengGoalCalories = calories
    }
    fun getSelectedDate() = selectedDate
    fun setSelectedDate(date: String?) {
        selectedDate = date
    }
    fun setFood_type(type: Int) {
        food_type = type
    }
    fun isClickFromNotification() = isClickFromNotification
    fun setClickFromNotification(fromNotification: Boolean) {
        isClickFromNotification = fromNotification
    }
    fun getFromCreatechallenge() = fromCreatechallenge
    fun setFromCreatechallenge(fromCreateChallenge: Boolean) {
        fromCreatechallenge = fromCreateChallenge
    }
    fun getFromSearch() = fromSearch
    fun setFromSearch(fromSearch: Boolean) {
        this.fromSearch = fromSearch
    }

    /**
     * Subclasses must call super.onCreate before any helper here, since the fields set below are
     * read with !! later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefstore = PrefStore(this)
        mAuth = FirebaseAuth.getInstance()
        handler = Handler(Looper.getMainLooper())
    }

    /**
     * A logged-in user is online while a screen of the app shows and offline once the app is left,
     * except for a trip to the camera, gallery or scanner (isChatOpen).
     */
    override fun onStart() {
        super.onStart()
        // The postfix increment compares the count before it rises, so only the first screen to
        // start goes online. When one screen opens another, the new one starts before the old one
        // stops, so the count goes 1, 2, 1 and never passes through zero.
        if (AppController.getInstance()!!.startedActivities++ == 0 && prefstore!!.getBoolean(AppConstants.PREF_LOGIN_STATUS)) {
            setFirebaseOnlineStatus(true)
        }
    }

    /**
     * While a screen of the app is in front, the push service shows a push in the app
     * (MyFirebaseMessagingService.inForeground).
     */
    override fun onResume() {
        super.onResume()
        // Reset on every return, so the chat, camera and scanner exemption covers only the one
        // trip away; a later ordinary leave marks the user offline again.
        isChatOpen = false
        prefstore!!.setBoolean(AppConstants.FORGROUND, true)
    }

    override fun onPause() {
        super.onPause()
        // Cleared on every pause; when switching screens, the next screen's onResume sets it back
        // to true right after.
        prefstore!!.setBoolean(AppConstants.FORGROUND, false)
    }

    override fun onStop() {
        super.onStop()
        // The pre-decrement tests the count after it drops, so only the last screen to stop can
        // mark the user offline, and not when isChatOpen says the app was left for the camera,
        // gallery, scanner or chat.
        if (--AppController.getInstance()!!.startedActivities == 0 && !isChatOpen && prefstore!!.getBoolean(AppConstants.PREF_LOGIN_STATUS)) {
            setFirebaseOnlineStatus(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also handed to ImageUtils, so image pick and capture results arrive even
        // when a subclass overrides this and calls super.
        ImageUtils.onActivityResult(requestCode, resultCode, data)
    }

    fun gotoMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // finish takes the current screen off the stack, so pressing back on the new screen does
        // not return here.
        finish()
    }

    fun gotoLoginSignupActivity() {
        startActivity(Intent(this, LoginSignupActivity::class.java))
        finish()
    }

    fun gotoMainScreen() {
        gotoMainActivity()
    }

    /**
     * Log-out cleanup: everything stored for the user goes, the remembered login stays.
     */
    fun removeLoginStatusFromPref() {
        // Read before cleanPref, which would otherwise drop them with everything else.
        val rememberedUser = prefstore!!.getString(AppConstants.PREF_USER_NAME_REMEMBER)
        val rememberedPassword = prefstore!!.getString(AppConstants.PREF_PASSWORD_REMEMBER)
        prefstore!!.cleanPref()
        // The password is restored only together with a non-empty remembered user name.
        if (rememberedUser.isNotEmpty()) {
            prefstore!!.saveString(AppConstants.PREF_USER_NAME_REMEMBER, rememberedUser)
            prefstore!!.saveString(AppConstants.PREF_PASSWORD_REMEMBER, rememberedPassword)
        }
        // The launcher icon badge is cleared as part of the same cleanup.
        ShortcutBadger.removeCount(this)
    }

    // ---- dialogs and small UI helpers

    fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    fun showCustomDialog(msg: String) {
        // Built once; later calls only change the message, so two calls in a row show a single
        // dialog with the latest text.
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this)
            progressDialog!!.setCancelable(false)
        }
        progressDialog!!.setMessage(msg)
        // A finishing activity cannot show a dialog, so the show is skipped then, though the
        // message is still set.
        if (!isFinishing) progressDialog!!.show()
    }

    fun hideCustomDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
    }

    /**
     * Asks for the active network on every read; with no active network the answer is false.
     */
    @get:JvmName("isNetworkConnectedProp")
    val isNetworkConnected: Boolean
        get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /**
     * Function form for Java-style callers; the property's getter is renamed
     * isNetworkConnectedProp, so the two do not clash.
     */
    fun isNetworkConnected(): Boolean = isNetworkConnected

    /**
     * Shows the no-internet popup once; its OK button calls ClearDialog, so the next error shows
     * it again.
     */
    fun showNetworkError() {
        if (!networkDialogShown) {
            networkDialogShown = true
            DialogOkMsg(this, getString(R.string.no_internet), AppConstants.NETWORK_ERROR).show()
        }
    }

    fun ClearDialog() {
        networkDialogShown = false
    }

    fun ShowHidePass(toggle: ImageView, password: EditText) {
        // The toggle's selected state follows visibility: selected means the password is shown as
        // plain text.
        if (password.transformationMethod is PasswordTransformationMethod) {
            password.transformationMethod = HideReturnsTransformationMethod.getInstance()
            toggle.isSelected = true
        } else {
            password.transformationMethod = PasswordTransformationMethod.getInstance()
            toggle.isSelected = false
        }
        // Puts the cursor back at the end after the switch, so typing continues after the last
        // character.
        password.setSelection(password.text.length)
    }

    fun hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The date picker opens on today; a picked day becomes the selected date and its food journal
     * opens.
     */
    fun initializeDatePicker() {
        val calendar = Calendar.getInstance()
        // Only builds the dialog; showDatePicker reads it with !!, so this has to run first.
        datePickerDialog = DatePickerDialog(this, { _, year, month, day ->
            val picked = Calendar.getInstance()
            // The picker's month is zero-based like Calendar's, so it passes straight through.
            // Hour, minute and second keep the current time of day, so selectedDate holds the
            // picked day at the present clock time.
            picked.set(year, month, day)
            // Only a MainActivity swaps in the food journal; in any other subclass the safe cast
            // gives null and only selectedDate changes.
            selectedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(picked.time)
            (this as? MainActivity)?.replaceFragment(FoodJournalsFragment(), true, null)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Shows the picker limited to the last given number of days.
     */
    fun showDatePicker(days: Int) {
        val now = System.currentTimeMillis()
        // The limits are recomputed on each show: with days = 7 the earliest pickable moment is
        // exactly 7 × 24 hours before now, and the latest is now.
        datePickerDialog!!.datePicker.maxDate = now
        datePickerDialog!!.datePicker.minDate = now - TimeUnit.DAYS.toMillis(days.toLong())
        datePickerDialog!!.show()
    }

    fun showPermissionDialog() {
        DialogokCanclePermission(this, getString(R.string.permission_required), AppConstants.PERMISSION_POPUP).show()
    }

    /**
     * The server refused because the free team slots are used: the user is offered to buy more.
     */
    fun showPaymentInfo(jsonResponse: JSONObject) {
        // The popup text is the response's error field, or an empty string when that field is
        // missing.
        DialogAlertOkMsgNotification(this, jsonResponse.optString("error"), AppConstants.PAY_FOR_TEAM, null).show()
    }

    fun playNotificationSound() {
        // Only the default setting plays the notification ringtone; any other stored value stays
        // silent.
        if (prefstore!!.getString(AppConstants.SOUND) == AppConstants.NOTIFICATION_SOUND_DEFAULT)
            RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))?.play()
    }

    fun setDialogShowing(showing: Boolean) {
        dialogShowing = showing
    }

    // ---- permissions

    /**
     * Returns true when every permission is granted already; otherwise asks for them and answers
     * the callback later.
     */
    fun checkPermissions(permissions: Array<String>, requestCode: Int, callback: PermCallback): Boolean {
        // Only permissions not yet granted are requested, so the system dialog leaves out those
        // already held.
        val missing = permissions.filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        // An empty array also returns true here, with no dialog and no callback.
        if (missing.isEmpty()) return true
        // Stored before the request, so onRequestPermissionsResult can find it by code.
        permCallbacks[requestCode] = callback
        ActivityCompat.requestPermissions(this, missing.toTypedArray(), requestCode)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Removing the entry makes each callback fire once; codes with no stored callback, such as
        // requests made elsewhere, are ignored.
        val callback = permCallbacks.remove(requestCode) ?: return
        // Every requested permission must be granted; an empty result, as when the request is
        // interrupted, counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.permGranted(requestCode)
        } else {
            callback.permDenied(requestCode)
        }
    }

    /**
     * Both methods receive the request code that was passed to checkPermissions.
     */
    interface PermCallback {
        fun permGranted(resultCode: Int)
        fun permDenied(resultCode: Int)
    }

    /**
     * Called by onPostApiSuccess once the server confirms that the activities were saved.
     */
    interface UpdatedActivities {
        fun onActivitiesAdded()
    }

    fun setActivitiesListener(listener: UpdatedActivities) {
        activitiesListener = listener
    }

    // ---- dates and numbers

    /**
     * An empty date gives ""; a date that does not parse is replaced by now.
     */
    fun changeDateFormat(date: String?, inputFormat: String, outputFormat: String): String {
        if (date == null || date.isEmpty()) return ""
        // Starts as now, so when parsing throws, the output is the current date and time in the
        // new pattern.
        var parsed: Date? = Date()
        try {
            // Parsing uses Locale.US, so any month or day names in the input must be in English.
            parsed = SimpleDateFormat(inputFormat, Locale.US).parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return SimpleDateFormat(outputFormat, Locale.US).format(parsed!!)
    }

    fun changeDateFormatFromMilisecondsToDate(millis: Long, outputFormat: String): String =
        SimpleDateFormat(outputFormat, Locale.US).format(Date(millis))

    /**
     * Thousands separators, e.g. 12345 gives "12,345" and 1234.5 gives "1,234.5".
     */
    fun changeNumberFormat(value: Number): String = DecimalFormat("#,###.##").format(value)

    fun changeNumberFormat1(value: String): String = changeNumberFormat(value.toDouble())

    /**
     * True when startDate ("MM/dd/yyyy") is currentDate or later.
     */
    fun checkDateValidation(currentDate: String, startDate: String): Boolean {
        val format = SimpleDateFormat(DateFormatsConstants.APPLICATION_SHOW_FORMAT, Locale.US)
        return try {
            // Both strings use the same pattern; equal dates give true, and if either fails to
            // parse the answer is false.
            !format.parse(startDate)!!.before(format.parse(currentDate))
        } catch (e: ParseException) {
            false
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" in local time to the same in GMT; text that does not parse comes back
     * unchanged.
     */
    fun localToGMT(date: String?): String {
        if (date == null) return ""
        return try {
            // Parsed in the device's default time zone and written back in UTC: at UTC+2, a time
            // of 10:00:00 comes out as 08:00:00 on the same day.
            val local = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date)
            val gmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            gmt.timeZone = TimeZone.getTimeZone("UTC")
            gmt.format(local!!)
        } catch (e: ParseException) {
            date
        }
    }

    /**
     * Formats the current moment in the default time zone with Locale.US; the properties below
     * call it again on every read.
     */
    private fun now(format: String) = SimpleDateFormat(format, Locale.US).format(Date())

    /**
     * These properties recompute on each access; their JvmName renames let the plain getX
     * functions below coexist with them.
     */
    @get:JvmName("getCurrentDateProp")
    val currentDate: String
        get() = now("MM/dd/yyyy")

    fun getCurrentDate() = currentDate

    @get:JvmName("getCurrentDateWithTimeProp")
    val currentDateWithTime: String
        get() = now("yyyy-MM-dd HH:mm:ss")

    fun getCurrentDateWithTime() = currentDateWithTime

    @get:JvmName("getCurrentTimeProp")
    val currentTime: String
        get() = now("hh:mm a")

    fun getCurrentTime() = currentTime

    val currentTimeStamp: Long
        get() = System.currentTimeMillis()

    @get:JvmName("getTodaysDateProp")
    val todaysDate: String
        get() = now("yyyy-MM-dd")

    fun getTodaysDate() = todaysDate

    @get:JvmName("getTimeZoneProp")
    val timeZone: String
        get() = TimeZone.getDefault().id

    fun getTimeZone(): String = timeZone

    /**
     * The date part ("yyyy-MM-dd") of a date-time.
     */
    fun formatDate(dateTime: String?): String? = changeDateFormat(dateTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")

    /**
     * As with every changeDateFormat call, empty input gives "" and input that does not parse
     * gives the current time.
     */
    fun convertDateTimeToTime(dateTime: String): String = changeDateFormat(dateTime, "yyyy-MM-dd HH:mm:ss", "HH:mm:ss")

    /**
     * Read in the default time zone; text that does not parse gives 0.
     */
    fun convertDateTimeToTimeStamp(dateTime: String): Long = try {
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime)!!.time
    } catch (e: ParseException) {
        0
    }

    /**
     * These three format epoch milliseconds in the default time zone, each with the pattern named
     * in its call.
     */
    fun convertTimeInMillisToDateString(millis: Long): String = changeDateFormatFromMilisecondsToDate(millis, "yyyy-MM-dd")

    fun convertTimeInMillisToDateTimeString(millis: Long): String = changeDateFormatFromMilisecondsToDate(millis, "yyyy-MM-dd HH:mm:ss")

    fun convertTimeMillisToDateTimeString(millis: Long): String = changeDateFormatFromMilisecondsToDate(millis, "HH:mm:ss")

    /**
     * A duration in seconds split into hours, minutes and seconds.
     */
    fun getHour(duration: Long): Long = duration / 3600

    /**
     * Minutes take what is left after whole hours: 3725 seconds gives 1 hour, 2 minutes and 5
     * seconds.
     */
    fun getMinutes(duration: Long): Long = duration % 3600 / 60

    fun getSeconds(duration: Long): Long = duration % 60

    /**
     * Metres to miles, two decimals.
     */
    fun getMiles(meters: Float): Float = String.format(Locale.US, "%.2f", meters * 0.0006213712f).toFloat()

    /**
     * Counts whole days from start to end, truncated toward zero. An end before the start gives a
     * negative count, and a null or unparsable date gives 0. Both dates are read as midnight in
     * the default zone, so the 1st to the 8th of a month gives 7.
     */
    fun getRemainingDaycount(startDate: String?, endDate: String?): Long {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return try {
            TimeUnit.DAYS.convert(format.parse(endDate!!)!!.time - format.parse(startDate!!)!!.time, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Only a fraction above one half rounds up.
     */
    fun roundUP(d: Double): Int {
        // toInt truncates toward zero, so 2.5 gives 2 and 2.51 gives 3.
        val i = d.toInt()
        return if (d - i > 0.50) i + 1 else i
    }

    /**
     * Uses Char.isDigit, which also accepts non-ASCII digits; the empty string gives false.
     */
    fun isDigit(s: String): Boolean = s.isNotEmpty() && s.all { it.isDigit() }

    fun isValidMail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * The one-to-one conversation of two users has the same id whoever opens it.
     */
    fun getConvoId(myUserId: String, otherUserId: String): String =
        if (myUserId.toLong() < otherUserId.toLong()) myUserId + "_" + otherUserId else otherUserId + "_" + myUserId

    // ---- notifications and badges

    fun clearNotification(module: String, type: String) {
        // An empty type matches every saved notification of the module.
        clearSavedNotifications { it.getString("module") == module && (type.isEmpty() || it.getString("type") == type) }
    }

    fun clearNotificationsWithModule(modules: List<String?>) {
        clearSavedNotifications { modules.contains(it.getString("module")) }
    }

    fun clearNotificationWithNotificaitonId(notificationId: Int) {
        clearSavedNotifications { it.getInt("notificationId") == notificationId }
    }

    /**
     * Cancels the shown notifications that the push service saved and that match, and forgets them.
     */
    private fun clearSavedNotifications(matches: (JSONObject) -> Boolean) {
        val saved = prefstore!!.getString(AppConstants.SAVED_NOTIFICATIONS)
        // With nothing saved there is nothing to cancel, and the pref is left untouched.
        if (saved.isEmpty()) return
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val kept = JSONArray()
        // Each saved entry must carry the keys the matchers read; a missing key makes getString or
        // getInt throw JSONException.
        val savedArray = JSONArray(saved)
        for (i in 0 until savedArray.length()) {
            val notification = savedArray.getJSONObject(i)
            // Matching entries are cancelled by their notificationId and dropped; the rest are
            // copied into kept.
            if (matches(notification)) notificationManager.cancel(notification.getInt("notificationId"))
            else kept.put(notification)
        }
        // The whole array is written back, even when nothing matched.
        prefstore!!.saveString(AppConstants.SAVED_NOTIFICATIONS, kept.toString())
    }

    fun vanishFirstTimeTeamCreatedNotification() {
        // The empty type clears every saved notification of this module, whatever its type.
        clearNotification(AppConstants.MODULE_FIRST_TEAM_CREATED!!, "")
    }

    /**
     * The result reaches listener under READ_NOTIFICATION; with the default this, the base
     * onPostApiSuccess ignores that code.
     */
    fun markRead(notificationId: Int, listener: AQueryResultInterface = this) {
        val params = HashMap<String, Any>()
        params["userId"] = AppController.getInstance()!!.userID
        params["notificationId"] = notificationId
        AQueryHelper(listener).hitApiPostMethod(ApiUrls.BASE_URL + ApiUrls.READ_NOTIFICATION, params, ApiConstants.READ_NOTIFICATION)
    }

    fun setBadgeCount(decrementBy: Int) {
        // Floored at zero: a stored 3 decremented by 5 gives 0, and a negative argument raises the
        // count.
        val badge = maxOf(0, prefstore!!.getInt(AppConstants.BADGE_COUNT) - decrementBy)
        prefstore!!.setInt(AppConstants.BADGE_COUNT, badge)
        // The launcher badge gets the same value that was stored.
        ShortcutBadger.applyCount(this, badge)
    }

    /**
     * Open, so subclasses can do more; the base only stores the count, floored at zero.
     */
    open fun setNotificationCountInDrawerMenu(decrementBy: Int) {
        val count = maxOf(0, prefstore!!.getInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER) - decrementBy)
        prefstore!!.setInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, count)
    }

    // ---- database

    /**
     * Marks the user online or offline on the profile node the chat screens read; going online also
     * puts the user's id and name there (the chat lists and team chat know members by them).
     */
    fun setFirebaseOnlineStatus(online: Boolean) {
        // The path is the profile node, then the current user's id; each write below is sent
        // without waiting for the one before.
        val profileRef = AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE).child(AppController.getInstance()!!.userID)
        if (online) {
            profileRef.child(FirebaseConstants.USER_ID).setValue(AppController.getInstance()!!.userID)
            profileRef.child(FirebaseConstants.FIRST_NAME).setValue(prefstore!!.getString(AppConstants.PREF_USER_NAME))
        }
        profileRef.child(FirebaseConstants.onlineStatus).setValue(online, SetFirebaseOnlineStatusListener)
    }

    /**
     * Keeps the user's name and image on the profile node; the node is created when it is missing.
     */
    fun uploadImageOnFirebase(imageUrl: String?) {
        val userId = AppController.getInstance()!!.userID
        val profileModel = ProfileModel()
        profileModel.userId = userId
        profileModel.firstName = prefstore!!.getString(AppConstants.PREF_USER_NAME)
        profileModel.imgUrl = imageUrl
        val profileRef = AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE).child(userId)
        // The single read gets the model with the new name and image, while the two writes after
        // it go out at once, without waiting for that read.
        profileRef.addListenerForSingleValueEvent(ProfileInfoListener(profileModel))
        profileRef.child(FirebaseConstants.FIRST_NAME).setValue(profileModel.firstName)
        profileRef.child(FirebaseConstants.IMAGE_URL).setValue(imageUrl)
    }

    fun removeImageFromFirebase() {
        // An empty string marks "no image"; the child itself is kept.
        AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE).child(AppController.getInstance()!!.userID)
            .child(FirebaseConstants.IMAGE_URL).setValue("")
    }

    /**
     * Blocks (true) or unblocks (false) a user on both users' block nodes.
     */
    fun addToFirebase(userId: String, status: Boolean) {
        val myUserId = AppController.getInstance()!!.userID
        // Two mirror paths: under the other user, who blocked them; under the current user, whom
        // they blocked.
        val blockedBy = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_BLOCKED_USERS).child(userId)
            .child(FirebaseConstants.KEY_BLOCKED_BY).child(myUserId)
        val blockedTo = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_BLOCKED_USERS).child(myUserId)
            .child(FirebaseConstants.KEY_BLOCKED_TO).child(userId)
        if (status) {
            blockedBy.setValue(true)
            blockedTo.setValue(true)
        } else {
            // Unblocking reads each path once first; the listeners, given the other user's id,
            // handle the removal.
            blockedBy.addListenerForSingleValueEvent(RemoveBlockedByListener(userId))
            blockedTo.addListenerForSingleValueEvent(RemoveBlokedToListener(userId))
        }
    }

    fun addUserToTeam(teamId: String) {
        val teamRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAMS).child(teamId).child(FirebaseConstants.KEY_TEAM_INFO)
        // The listener gets the team-info reference, so it can write under the same node it read.
        teamRef.addListenerForSingleValueEvent(AddUserToTeamListener(teamRef))
    }

    fun removeUserFromTeamIfExist(teamId: String?) {
        // teamId must not be null; the read looks up the current user's member entry before the
        // listener acts.
        val memberRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAMS).child(teamId!!)
            .child(FirebaseConstants.KEY_TEAM_INFO).child(FirebaseConstants.KEY_TEAM_MEMBERS).child(AppController.getInstance()!!.userID)
        memberRef.addListenerForSingleValueEvent(RemoveUserFromTeamIfExistListener(memberRef))
    }

    /**
     * The owner deleted the team: its node goes.
     */
    fun removeTeamObjectifExist(teamId: String?) {
        // Removes the team node together with everything under it.
        AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAMS).child(teamId!!).removeValue()
    }

    // ---- fitness data

    fun setBroadCastToUpdateDataInBackground() {
        // Scheduling is left to UpdateDataToServerJobSchedular; nothing is sent from here.
        UpdateDataToServerJobSchedular.scheduleJob(this)
    }

    /**
     * Whether the Google Fit app is installed.
     */
    fun fitInstalled(): Boolean = try {
        // getPackageInfo throws NameNotFoundException when the package is absent, and that becomes
        // false.
        packageManager.getPackageInfo("com.google.android.apps.fitness", 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Steps, calories and distance per activity segment, from the start of the day the given
     * number of days ago until now.
     */
    fun queryFitnessData(days: Int): DataReadRequest {
        val calendar = Calendar.getInstance()
        val endTime = calendar.timeInMillis
        // Goes back whole calendar days and then to midnight: days = 0 starts at today's midnight,
        // days = 1 at yesterday's.
        calendar.add(Calendar.DATE, -days)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // One bucket per activity segment, each carrying step, calorie and distance aggregates;
        // the 1 ms minimum drops only segments shorter than that.
        return DataReadRequest.Builder()
            .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
            .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
            .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
            .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
            .setTimeRange(calendar.timeInMillis, endTime, TimeUnit.MILLISECONDS)
            .build()
    }

    /**
     * One activity segment as an activity: its steps, calories and distance (miles) and its
     * duration in seconds (none for still or in a vehicle).
     */
    fun getActivityFitModelFromBucket(bucket: Bucket): ActivityFitbitModel {
        // Seconds by integer division, which drops the remainder: a 90500 ms segment gives 90.
        var duration = (bucket.getEndTime(TimeUnit.MILLISECONDS) - bucket.getStartTime(TimeUnit.MILLISECONDS)) / 1000
        var steps = 0
        var distance = 0f
        var calories = 0f
        for (dataSet in bucket.dataSets) {
            for (dataPoint in dataSet.dataPoints) {
                // When a bucket holds several data points for a field, the last one read wins.
                for (field in dataPoint.dataType.fields) {
                    when (field.name) {
                        "distance" -> distance = dataPoint.getValue(field).asFloat()
                        "steps" -> steps = dataPoint.getValue(field).asInt()
                        "calories" -> calories = dataPoint.getValue(field).asFloat()
                    }
                }
            }
        }
        // In a vehicle, neither time nor steps count; when still, steps and calories are kept but
        // time is zeroed.
        if (bucket.activity.equals("in_vehicle", ignoreCase = true)) {
            duration = 0
            steps = 0
        } else if (bucket.activity.equals("still", ignoreCase = true)) {
            duration = 0
        }
        // Calories are passed for two of the constructor's values, and the start time goes in as
        // the text of its epoch milliseconds.
        val model = ActivityFitbitModel(bucket.activity, calories, calories, 0, "" + bucket.getStartTime(TimeUnit.MILLISECONDS),
            duration, steps.toLong(), getMiles(distance), "Miles", "")
        // The start time is also kept as a number.
        model.starttimesorting = bucket.getStartTime(TimeUnit.MILLISECONDS)
        return model
    }

    /**
     * Today's Fitbit activities are fetched and saved on the server; the activities screen is told
     * when they are in.
     */
    @get:JvmName("getFitbitActivitesListProp")
    val fitbitActivitesList: Unit
        get() {
            // The placeholders are filled with the stored Fitbit user id and today's date; the
            // query asks for ascending order and at most 20 entries.
            val url = "https://api.fitbit.com/1/user/USER_ID/activities/list.json?afterDate=SELECTED_DATE&sort=asc&offset=0&limit=20"
                .replace("USER_ID", prefstore!!.getString(AppConstants.PREF_FITBIT_USER_ID))
                .replace("SELECTED_DATE", todaysDate)
            // A property getter with a side effect: each read sends a new request, and the answer
            // comes back through onPostApiSuccess under FITBIT_ACTIVITIES.
            AQueryHelper(this).hitApiGetMethodWithHeader(url, ApiConstants.FITBIT_ACTIVITIES, prefstore!!.getString(AppConstants.PREF_FITBIT_ACCESS_TOKEN))
        }

    fun getFitbitActivitesList() = fitbitActivitesList

    /**
     * Posts fitbit_activitly_list to the server as the user's activities.
     */
    fun hitApiToUpdateActivitiesOnServer() {
        // An empty list sends nothing, so the activities listener is not told either.
        if (fitbit_activitly_list.isEmpty()) return
        val activities = JSONArray()
        for (activity in fitbit_activitly_list) {
            val jMember = JSONObject()
            jMember.put("activityName", activity.getActivity_name())
            // Calories are truncated to whole numbers, so 152.9 is sent as 152.
            jMember.put("calories", activity.getConsumed_calories().toInt())
            jMember.put("steps", activity.steps)
            // The parts are not zero-padded, so 3725 seconds is sent as 1:2:5.
            jMember.put("duration", getHour(activity.duration).toString() + ":" + getMinutes(activity.duration) + ":" + getSeconds(activity.duration))
            // When the stored device value is 2, the start time is read as epoch milliseconds;
            // otherwise it is read as text in the pattern with T and milliseconds. Both are then
            // taken as local time and shifted to UTC.
            if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
                jMember.put("time", localToGMT(convertTimeInMillisToDateTimeString(activity.originalStartTime!!.toLong())))
            } else {
                jMember.put("time", localToGMT(changeDateFormat(activity.originalStartTime, "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss")))
            }
            jMember.put("distance", activity.distance)
            // A null or empty unit is sent as mile.
            jMember.put("distanceUnit", if (activity.distance_unit.isNullOrEmpty()) "mile" else activity.distance_unit)
            activities.put(jMember)
        }
        val params = HashMap<String, Any>()
        params["userId"] = AppController.getInstance()!!.userID
        params["activitiesArray"] = activities
        AQueryHelper(this).hitApiPostMethod(ApiUrls.BASE_URL + ApiUrls.SAVE_USER_ACTIVITIES, params, ApiConstants.SAVE_USER_ACTIVITIES)
    }

    private fun parseFitbitActivities(jsonResponse: JSONObject) {
        // The list is replaced, not added to. If a JSON error stops the loop, the partial list
        // stays and nothing is posted.
        fitbit_activitly_list.clear()
        val activities = jsonResponse.getJSONArray("activities")
        for (i in 0 until activities.length()) {
            val activity = activities.getJSONObject(i)
            // A missing or empty distance gives 0.
            val distance = if (activity.optString("distance").isEmpty()) 0f else activity.optDouble("distance").toFloat()
            // activeDuration arrives in milliseconds and is stored in seconds; missing steps give
            // 0.
            fitbit_activitly_list.add(ActivityFitbitModel(activity.getString("activityName"), activity.getInt("calories").toFloat(),
                activity.getDouble("calories").toFloat(), 1, activity.getString("originalStartTime"), activity.getLong("activeDuration") / 1000,
                activity.optLong("steps"), distance, activity.optString("distanceUnit"), ""))
        }
        // The parsed list goes straight to the server, and that request's success in turn reaches
        // activitiesListener.
        hitApiToUpdateActivitiesOnServer()
    }

    // ---- analytics

    fun checkIfFlurryEventForAppDownloadNeedToHit() {
        // Logged once; the stored flag keeps it from being logged again while it survives in
        // preferences.
        if (!prefstore!!.getBoolean(FlurryConstants.EVENT_APP_DOWNLOAD)) {
            FlurryAgent.logEvent(FlurryConstants.EVENT_APP_DOWNLOAD)
            prefstore!!.setBoolean(FlurryConstants.EVENT_APP_DOWNLOAD, true)
        }
    }

    fun hitFlurryEventForUserRegisteration(firstName: String) {
        FlurryAgent.logEvent(FlurryConstants.EVENT_USRE_REGISTRATION, mapOf(FlurryConstants.KEY_USER_NAME to firstName))
    }

    fun hitFlurryEventForTeamCreated(teamName: String) {
        FlurryAgent.logEvent(FlurryConstants.EVENT_TEAM_CREATED, mapOf(FlurryConstants.KEY_TEAM_NAME to teamName))
    }

    fun hitFlurryEventForCompletedProfile() {
        FlurryAgent.logEvent(FlurryConstants.EVENT_COMPLETED_PROFILE, mapOf(FlurryConstants.KEY_USER_ID to AppController.getInstance()!!.userID))
    }

    fun setFacebook_gender(gender: String) {
        facebook_gender = gender
    }

    // ---- API results

    override fun OnDecline(position: Int) {
    }

    /**
     * Empty defaults; subclasses override the ones they use.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        try {
            // Only the Fitbit fetch and the activity save are handled here; other codes do
            // nothing, and a JSON error is only printed.
            if (resultCode == ApiConstants.FITBIT_ACTIVITIES) parseFitbitActivities(jsonResponse!!)
            else if (resultCode == ApiConstants.SAVE_USER_ACTIVITIES) activitiesListener?.onActivitiesAdded()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        // Every failure that reaches this listener shows its message and hides the loading dialog,
        // whatever the request was.
        LogManager.i(TAG, "onApiFailure $failureMessage")
        showToast(failureMessage)
        hideCustomDialog()
    }
}

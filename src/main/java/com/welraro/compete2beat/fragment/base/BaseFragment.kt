/*
 * Serves as a shared parent for the app's fragments. In onCreate it captures the host as a
 * BaseActivity and builds a PrefStore from it, and the helpers below rely on those two fields, so
 * they work only after onCreate. On each resume it updates the footer from the stored
 * connected-device id and turns the ad view off when the host is a MainActivity. As the
 * AQueryResultInterface listener it shows failure messages and hides the progress dialog, while
 * the success callbacks are left empty for subclasses. setLoginStatusToPref turns a login response
 * into stored preferences, an app badge and follow-up calls on the host; the remaining helpers
 * format goal text, count days between server dates, and convert and round weights and lengths.
 */
package com.welraro.compete2beat.fragment.base

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.DateFormatsConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.interfaces.AQueryResultInterface

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.AbstractMap
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import me.leolin.shortcutbadger.ShortcutBadger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class BaseFragment : Fragment(), AQueryResultInterface {

    /**
     * Holds the runtime class's simple name, so a subclass logs under its own name rather than
     * BaseFragment.
     */
    @JvmField
    protected val TAG = javaClass.simpleName

    var baseActivity: BaseActivity? = null
        @JvmName("baseActivityProp") get
    /**
     * Created in onCreate and, like baseActivity, dereferenced with !! throughout, so calling a
     * preference helper before onCreate throws NullPointerException.
     */
    var prefstore: PrefStore? = null
        @JvmName("prefstoreProp") get
    var abc: String? = null
    fun getBaseActivity() = baseActivity
    fun getPrefstore() = prefstore
    /**
     * Open so a subclass can report a different tag; by default it returns TAG.
     */
    open val tAG: String
        get() = TAG
    /**
     * These factors are mutable, so changing one on an instance changes every later conversion
     * made through that instance.
     */
    var kWeightConvertFactor = 2.2046226218
    var kInchToCentimetreConvertFactor = 2.54
    var kCentimetreToInchConvertFactor = 0.393701


    /**
     * Each lifecycle override logs its own name under TAG before delegating to super, which gives
     * a trace of the subclass's lifecycle order.
     */
    override fun onAttach(context: Context) {
        Log.d(TAG, "onAttach")
        super.onAttach(context)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException for a host that is not a BaseActivity, and PrefStore
        // is given the non-null host, so this fragment must be attached to a BaseActivity.
        baseActivity = getActivity() as BaseActivity?
        prefstore = PrefStore(baseActivity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.d(TAG, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        Log.d(TAG, "onStart")
        super.onStart()
    }

    override fun onResume() {
        Log.d(TAG, "onResume")
        super.onResume()


        // showFooter is open, so a subclass can replace the footer handling while the ad view is
        // still hidden on every resume.
        showFooter()
        hideAddMob()
    }

    private fun hideAddMob() {
        try {


            // Only a MainActivity host has its ad view toggled. Any exception from that call is
            // printed and swallowed, so onResume still completes.
            if (baseActivity is MainActivity) {

                (baseActivity as MainActivity).showHideAddmob(false)


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onPause() {
        Log.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        super.onStop()
    }

    override fun onDestroyView() {
        Log.d(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDetach() {
        Log.d(TAG, "onDetach")
        super.onDetach()
    }

    fun showToast(msg: String?) {
        baseActivity!!.showToast(msg)
    }

    /**
     * Starts MainActivity first and then finishes the host.
     */
    fun gotoMainScreen() {
        startActivity(Intent(baseActivity, MainActivity::class.java))
        baseActivity!!.finish()
    }

    /**
     * Shows the message, then hides the progress dialog, so a dialog opened for the request is
     * dismissed when the request fails.
     */
    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        Log.i(TAG, "onApiFailure  " + failureMessage)
        showToast(failureMessage)
        hideCustomDialog()
    }

    /**
     * Left empty so each subclass handles only the responses it asked for, telling them apart by
     * resultCode.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {


    }

    /**
     * The array-result counterpart, also empty by default.
     */
    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }

    /**
     * Stores identity, counts, location, device link and units from the data object, then marks
     * the user online. A missing required key throws JSONException partway through and leaves the
     * preferences already written in place. For example, a missing calories key comes after the
     * login status has already been set to true.
     */
    @Throws(JSONException::class)
    fun setLoginStatusToPref(jsonResponse: JSONObject) {
        val jsonData = jsonResponse.getJSONObject("data")
        val userId = jsonData.getString("userId")
        Log.e("lll++", "login data received")

        // These results are discarded, but each getString still throws on a missing key. A
        // response without firstName, lastName, username or currentWeight therefore fails before
        // any preference is written.
        jsonData.getString("firstName")
        jsonData.getString("lastName")
        val userName = jsonData.getString("username")
        jsonData.getString("currentWeight")


        if (jsonData.has("imgUrl") && jsonData.getString("imgUrl") != null) {
            val imgUrl = jsonData.getString("imgUrl")

            // An empty imgUrl leaves the previously stored image preference unchanged rather than
            // clearing it.
            if (imgUrl.isNotEmpty()) {
                prefstore!!.saveString(AppConstants.PREF_USER_IMAGE, jsonData.getString("imgUrl"))

            }
        }


        //Set Badge value
        val notificationCount = jsonData.getInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER)
        // The badge shows the sum of both counts, so 3 notifications and 2 chats give 5. The two
        // counts are also stored separately below.
        val chat_count = jsonData.getInt(AppConstants.CHAT_COUNT)
        setBadgecount(notificationCount + chat_count)


        prefstore!!.saveString(AppConstants.PREF_USER_NAME, userName)
        // The complete-name preference gets the username, not the first and last names.
        prefstore!!.saveString(AppConstants.PREF_COMPLETE_NAME, userName)
        prefstore!!.saveString(AppConstants.PREF_USER_FIRST_NAME, jsonData.getString("firstName"))
        prefstore!!.saveString(AppConstants.PREF_USER_LAST_NAME, jsonData.getString("lastName"))
        prefstore!!.setBoolean(AppConstants.PREF_LOGIN_STATUS, true)
        prefstore!!.saveString(AppConstants.PREF_USER_ID, userId)

        prefstore!!.setInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCount)
        prefstore!!.setInt(AppConstants.CHAT_COUNT, chat_count)

        checkIfProfileImageNeedToUploadOnFirebase(jsonData)

        // optString gives an empty string for a missing key, and the check against the text "null"
        // drops a literal null value. The country is saved only together with a usable state and
        // may itself be empty.
        if (jsonData.optString("state") != null) {
            val state = jsonData.optString("state")
            if (state.isNotEmpty() && jsonData.optString("state") != "null") {
                prefstore!!.saveString(AppConstants.PREF_STATE_DRAWER, jsonData.optString("state"))
                prefstore!!.saveString(AppConstants.PREF_COUNTRY_DRAWER, jsonData.optString(AppConstants.PREF_COUNTRY_DRAWER))
            }
        }

        // A first-time profile (no weight yet) is followed by the tutorial.
        prefstore!!.setBoolean(AppConstants.IS_TUTORIAL_SEEN, jsonData.getString("currentWeight") != "0")

        prefstore!!.setInt(AppConstants.CALORIES_INTAKE, jsonData.getInt(AppConstants.CALORIES_INTAKE))

        // deviceDetails is required. A response without it throws here, after the badge and the
        // earlier preferences have been written.
        val deviceJsonObject = jsonData.getJSONObject("deviceDetails")

        // Device id 0 skips the whole block, so the stored device id and tokens from an earlier
        // session stay as they were.
        val deviceID = deviceJsonObject.getInt("deviceId")
        // check for device connectivity and get device id
        if (deviceID != 0) {

            // Device id 2 also sets the first-login flag before the id is stored.
            if (deviceID == 2) {
                prefstore!!.setBoolean(AppConstants.userLoggedInFirstTime, true)
            }

            prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, deviceID)
            // The profile id and token are saved even when the token is empty, so the check below
            // changes only the stored device id.
            prefstore!!.saveString(AppConstants.PREF_FITBIT_USER_ID, deviceJsonObject.getString("userProfileId"))
            prefstore!!.saveString(AppConstants.PREF_FITBIT_ACCESS_TOKEN, deviceJsonObject.getString("accessToken"))

            //user connected device. Check if its access token is valid
            val accessToken = deviceJsonObject.getString("accessToken")
            // For example, device id 1 with an empty accessToken is stored as 0, yet the
            // background-update broadcast below still fires. Device id 2 with an empty token stays
            // 2.
            if (accessToken.isEmpty() && deviceID == 1) {
                //no access token, so treat the device as unlinked
                prefstore!!.setInt(AppConstants.USER_DEVICE_CONNTED, 0)
            }

            baseActivity!!.setBroadCastToUpdateDataInBackground()
        }

        prefstore!!.setInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT, jsonData.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT))


        // The online status is set last, so it is reached only after every required key has
        // parsed.
        baseActivity!!.setFirebaseOnlineStatus(true)
    }

    @Throws(JSONException::class)
    private fun checkIfProfileImageNeedToUploadOnFirebase(profileObject: JSONObject) {

        // Both of these keys are required and throw when missing. imgUrl falls back to an empty
        // string through optString, and that string is what gets passed to the upload.
        val loginType = profileObject.getString("loginType")
        val profileExists = profileObject.getInt("profileExists")
        val profileImageURL = profileObject.optString("imgUrl")


        if (loginType == "fb" && profileExists == 0) { //its fb user so we need to upload its profile image on firebase if its not present

            baseActivity!!.uploadImageOnFirebase(profileImageURL)

        }

    }

    /**
     * Stores the total before applying it to the launcher icon through ShortcutBadger, so the
     * preference holds the count whatever the badge call does.
     */
    private fun setBadgecount(badge: Int) {
        prefstore!!.setInt(AppConstants.BADGE_COUNT, badge)
        ShortcutBadger.applyCount(baseActivity, badge)

    }

    /**
     * Compares case-insensitively, so "Male" or "MALE" becomes AppConstants.MALE. Any other value
     * is saved unchanged. The raw value goes to the host before the mapping.
     */
    @Throws(JSONException::class)
    fun getGenderInfoFromFacebookAndStoreToPref(`object`: JSONObject) {

        var gender = `object`.optString("gender")
        val facebook_gender = `object`.optString("gender")
        baseActivity!!.setFacebook_gender(facebook_gender)

        if (gender != null && gender.equals("male", ignoreCase = true)) {
            gender = AppConstants.MALE
        } else if (gender != null && gender.equals("female", ignoreCase = true)) {
            gender = AppConstants.FEMALE
        }
        prefstore!!.saveString(AppConstants.SELECTED_GENDER, gender)
    }

    open fun showFooter() {
        setFooter()
    }

    /**
     * Reads the top activity of the most recent task and hides the footer only when that
     * component's text contains "MainActivity".
     */
    fun hideFooter() {

        val activityManager = baseActivity!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val topActivityName = activityManager.getRunningTasks(1)[0].topActivity.toString()

        if (topActivityName.contains("MainActivity")) {
            (baseActivity as MainActivity?)!!.showFooter(false, 2)
        }

    }

    /**
     * Device id 1 shows footer mode 1. Device id 2 shows mode 2 only when fitInstalled is true.
     * Any other id leaves the footer as it is. A host that is not a MainActivity makes the cast
     * throw ClassCastException, which the catch prints and swallows.
     */
    fun setFooter() {

        try {
            if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) { //fitbit connected

                (baseActivity as MainActivity?)!!.setSelectedIcon(null)
                (baseActivity as MainActivity?)!!.showFooter(true, 1)

            } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {

                if (baseActivity!!.fitInstalled()) {//Google fit device connected

                    (baseActivity as MainActivity?)!!.setSelectedIcon(null)
                    (baseActivity as MainActivity?)!!.showFooter(true, 2)

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing while the fragment is not added; a null message throws at msg!!.
     */
    fun showCustomDialog(msg: String?) {
        if (isAdded)
            baseActivity!!.showCustomDialog(msg!!)
    }

    /**
     * Unlike showCustomDialog, this does not check isAdded.
     */
    fun hideCustomDialog() {
        baseActivity!!.hideCustomDialog()
    }

    /**
     * Reads goalCalories as a weight in pounds. Unit 1 converts it to kilograms, unit 2 keeps
     * pounds, and any other unit returns an empty message. A ParseException is printed and also
     * yields an empty message, but a missing key throws JSONException to the caller.
     */
    @Throws(JSONException::class)
    fun getDiscription(`object`: JSONObject): String {
        var message = ""
        try {

            val startDate = `object`.getString("startDate")
            val endDate = `object`.getString("endDate")
            val totalWeight = `object`.getString("goalCalories")

            val df = SimpleDateFormat(DateFormatsConstants.SERVER_DATE_FORMAT, Locale.getDefault())

            val convertedStartDate = df.parse(startDate)
            val convertedEndDate = df.parse(endDate)
            // The day count truncates, so a span of 36 hours counts as 1 day and selects the
            // singular-day strings.
            val remainingDaycount = getUnitBetweenDates(convertedStartDate, convertedEndDate, TimeUnit.DAYS)

            if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 1) {//KGs
                if (remainingDaycount > 1) {

                    // Plural or singular is decided on the pound value before conversion.
                    // goalCalories "1.5" becomes 0.68 kg but still uses the plural kilograms
                    // string.
                    message = if (totalWeight.toDouble() > 1) {
                        getString(R.string.kilograms_in_days, convertLBStoKG(totalWeight.toDouble(), 2).toString(), "" + remainingDaycount.toString())
                    } else {
                        getString(R.string.kilogram_in_days, convertLBStoKG(totalWeight.toDouble(), 2).toString(), "" + remainingDaycount.toString())
                    }

                } else {

                    if (totalWeight.toDouble() > 1) {

                        message = getString(R.string.kilograms_in_day, convertLBStoKG(totalWeight.toDouble(), 2).toString(), "" + remainingDaycount.toString())

                    } else {

                        message = getString(R.string.kilogram_in_day, convertLBStoKG(totalWeight.toDouble(), 2).toString(), "" + remainingDaycount.toString())
                    }
                }
            } else if (prefstore!!.getInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT) == 2) {//lbs

                if (remainingDaycount > 1) {

                    if (totalWeight.toDouble() > 1) {
                        // Pounds show the raw server text unformatted. For example, "4" over 10
                        // days uses pounds_in_days with "4" and "10".
                        message = getString(R.string.pounds_in_days, totalWeight, "" + remainingDaycount.toString())
                    } else {
                        message = getString(R.string.pound_in_days, totalWeight, "" + remainingDaycount.toString())
                    }

                } else {

                    if (totalWeight.toDouble() > 1) {
                        message = getString(R.string.pounds_in_day, totalWeight, "" + remainingDaycount.toString())
                    } else {
                        message = getString(R.string.pound_in_day, totalWeight, "" + remainingDaycount.toString())
                    }

                }

            }


        } catch (e1: ParseException) {
            e1.printStackTrace()
        }


        return message
    }

    /**
     * Returns the signed difference through TimeUnit.convert, which truncates; an end before the
     * start gives a negative count.
     */
    fun getUnitBetweenDates(convertedStartDate: Date, convertedEndDate: Date, unit: TimeUnit): Long {

        val startMilliseconds = convertedStartDate.time
        val endMilliseconds = convertedEndDate.time
        val diffInMilliseconds = endMilliseconds - startMilliseconds
        return unit.convert(diffInMilliseconds, TimeUnit.MILLISECONDS)

    }

    /**
     * Returns 0 when either date fails to parse with the server format, which looks the same as
     * two dates less than a day apart.
     */
    fun getRemainingDaycount(startDate: String?, endDate: String?): Long {
        var remainingDaycount: Long = 0
        val df = SimpleDateFormat(DateFormatsConstants.SERVER_DATE_FORMAT, Locale.getDefault())

        try {

            val convertedStartDate = df.parse(startDate)
            val convertedEndDate = df.parse(endDate)
            remainingDaycount = getUnitBetweenDates(convertedStartDate, convertedEndDate, TimeUnit.DAYS)
            return remainingDaycount
        } catch (e1: ParseException) {
            e1.printStackTrace()
        }

        return remainingDaycount
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    /**
     * Rounds half-up and returns text; zero or negative input returns "0" with no scale. Example:
     * 10.0 with 2 places is 22.046226218 and becomes "22.05".
     */
    fun convertKGtoLBS(value: Double, places: Int): String {
        var value = value
        var centimeter = "0"
        if (value > 0) {
            value = value * kWeightConvertFactor
            centimeter = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toString()
        }
        return centimeter
    }

    /**
     * Divides by the same factor. 22.0 with 2 places becomes 9.98, and non-positive input comes
     * back unrounded.
     */
    fun convertLBStoKG(value: Double, places: Int): Double {
        var value = value
        if (value > 0) {
            value = value / kWeightConvertFactor
            val centimeter = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()
            return centimeter
        } else {
            return value
        }
    }

    /**
     * Example: 10.0 inches with 1 place becomes 25.4. Zero or negative values come back unchanged.
     */
    fun convertInchToCentimetre(value: Double, places: Int): Double {
        var value = value
        if (value > 0) {
            value = value * kInchToCentimetreConvertFactor
            val centimeter = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()
            return centimeter
        } else {
            return value
        }
    }

    /**
     * Multiplies by an approximate reciprocal rather than dividing by 2.54, so a round trip
     * through convertInchToCentimetre need not return the exact start value. 100.0 with 2 places
     * gives 39.37.
     */
    fun convertCentimetreToInch(value: Double, places: Int): Double {
        var value = value
        if (value > 0) {
            value = value * kCentimetreToInchConvertFactor
            val inch = BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toDouble()
            return inch
        } else {
            return value
        }
    }

    /**
     * Converts to Float and rounds, so a whole number comes back unchanged.
     */
    fun roundUP(d: Int) = roundUP(d.toFloat())

    //for rounding of float value
    fun roundUP(d: Float): Int {
        val i = d.toInt() // Cast to int.
        val diff = d - i // Get residual.
        // Only a remainder strictly above one half rounds up, so 2.6 gives 3 but 2.5 gives 2. For
        // negatives toInt truncates toward zero and the remainder is negative, so -1.7 gives -1.
        if (diff > 0.50) { // > 0.5
            return i + 1
        } else return i
    }

    /**
     * These helpers read no fragment state and can be called without an instance.
     */
    companion object {

        /**
         * @param value
         * @return pass float value and receive float upto 2 decimal places
         */
        fun roundFloat(value: Float): Float? {
            var value = value
            // Building the BigDecimal from the float's printed text keeps 1.005f as 1.005, so it
            // rounds half-up to 1.01.
            val bd = BigDecimal(value.toString())
            value = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString().toFloat()
            return value
        }

        /**
         * @param value
         * @return pass string value and receive string upto 2 decimal places
         */
        fun round(value: String?): String {
            // Text that is not a number makes the BigDecimal constructor throw
            // NumberFormatException. Otherwise "3.14159" gives "3.14" and "2" gives "2.00".
            val bd = BigDecimal(value)
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        }


        /**
         * Uses 30.48 cm per foot and 2.54 per inch, and blank or null parts count as zero.
         * Example: "5" and "10" with 1 place give "177.8".
         */
        fun convertFeetandInchesToCentimeter(feet: String?, inches: String?, places: Int): String {
            var feet_dValue = 0.0
            var inches_dValue = 0.0

            // Example: feet "abc" with 2 places returns "0.00" at once.
            try {

                if (feet != null && feet.trim { it <= ' ' }.length != 0) {
                    feet_dValue = java.lang.Double.parseDouble(feet)
                }


            } catch (e: NumberFormatException) {
                // an unparsable feet value skips the inches as well
                return BigDecimal.valueOf((feet_dValue * 30.48 + inches_dValue * 2.54)).setScale(places, RoundingMode.HALF_UP).toString()
            }


            // An unparsable inches value counts as zero, so "5" and "x" with 1 place give "152.4".
            try {

                if (inches != null && inches.trim { it <= ' ' }.length != 0) {
                    inches_dValue = java.lang.Double.parseDouble(inches)
                }

            } catch (e: NumberFormatException) {
                //do: nothing
            }

            val centimeter = BigDecimal.valueOf((feet_dValue * 30.48 + inches_dValue * 2.54)).setScale(places, RoundingMode.HALF_UP).toString()

            return centimeter
        }

        /**
         * Splits a height in centimetres into a feet value and an inch remainder.
         *
         * param **centimeter**: the height in centimetres
         * param **places** : precision of the inch remainder
         *
         */
        fun convertCentimeterToHeight(centimeter: Int, places: Int): Map.Entry<String, String> {
            var centimeterStr = "0"
            var inchesStr = "0"
            if (centimeter.toString() != null && centimeter.toString().trim { it <= ' ' }.length != 0) {
                val centimeterDbl = centimeter.toDouble()
                val valueInInches = centimeterDbl / 2.54
                // Flooring keeps the inch remainder between 0 and just under 12 for positive
                // heights. BigDecimal.valueOf on the floored double prints a decimal point, so the
                // feet text for 180 cm is "5.0" rather than "5".
                val valueInFeet = Math.floor(valueInInches / 12)
                // The first entry holds whole feet, not centimetres. For example 180 cm gives 5 feet
                // and about 10.87 inches.
                centimeterStr = BigDecimal.valueOf(valueInFeet).toString()
                Log.d(">>>", centimeterStr)
                inchesStr =
                        BigDecimal.valueOf(valueInInches - valueInFeet * 12).setScale(places, RoundingMode.HALF_UP).toString()
            }

            // The entry's key is the feet text and its value the inch text.
            return AbstractMap.SimpleEntry(centimeterStr, inchesStr)

        }

        /**
         * Always returns a pair of zeros.
         */
        fun convertInchToCentimeter(inches: Int, places: Int): Map.Entry<String, String> {
            var feetStr = "0"
            var inchesStr = "0"
            return AbstractMap.SimpleEntry(feetStr, inchesStr)

        }
    }
}

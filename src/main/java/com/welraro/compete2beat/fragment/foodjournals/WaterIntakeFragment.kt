/*
 * Shows today's count of water glasses against a daily target and lets the user change and submit
 * it. The target and count live in fields of the host activity, and this fragment copies them into
 * local fields to draw a circular dotted seek bar and text views. When the screen is opened from a
 * notification, it first fetches the day's food journals (request 26) to refresh those values.
 * Plus and minus taps change the local count within 0..target and reveal the activity's shared
 * submit button. A submit saves a new entry (request 25) or updates the existing one by id
 * (request 31); on success the count is written back to the activity and the back stack is popped.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.graphics.Point
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.util.CircularDottedSeekBar
import com.welraro.compete2beat.util.LogManager

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WaterIntakeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Working count shown on screen; taps change it, but it reaches baseActivity.waterIntakeToday
     * only after a successful save or update.
     */
    var glassescount: Int = 0
    /**
     * Uptime in ms of the last submit tap, used to drop taps that come too quickly.
     */
    private var mLastClickTime: Long = 0
    /**
     * Copy of the activity's target; it caps the count and is the seek bar's maximum.
     */
    var target: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_water_intake, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * The screen is drawn first from the activity's cached values; the fetch result redraws it
     * later through setData.
     */
    private fun initUI() {
        setFont()
        setTitle()
        setData()
        setSubmitButton()
        // The flag is reset before fetching, so a later recreation of this screen draws from
        // cached values and does not refetch.
        if (baseActivity!!.isClickFromNotification) {
            baseActivity!!.isClickFromNotification = false
            getFoodDetails()
        }
        requireView().findViewById<View>(R.id.ll_sub).setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_add).setOnClickListener(this)
        clearNotifications()
    }

    private fun clearNotifications() {
        // The water notifications are cleared both by module id and through the list-based call.
        baseActivity!!.clearNotification(AppConstants.MODULE_WATER_INTAKE!!, "")
        val moduleName = ArrayList<String?>()
        moduleName.add(AppConstants.MODULE_WATER_INTAKE)
        baseActivity!!.clearNotificationsWithModule(moduleName)
    }

    /**
     * The response comes back through onGetApiSuccess under request code 26. The activity's
     * current date is converted from MM/dd/yyyy to yyyy-MM-dd for the query.
     */
    private fun getFoodDetails() {
        baseActivity!!.showCustomDialog("Loading...")

        val aQueryHelper = AQueryHelper(this)
        val url = ("https://api.example/webServices/live/getAllFoodJournals.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
                + "&date=" + baseActivity!!.changeDateFormat(baseActivity!!.currentDate, "MM/dd/yyyy", "yyyy-MM-dd"))
        LogManager.i(TAG, "getData  $url")
        aQueryHelper.hitApiGetMethod(url, 26)
    }

    @Throws(JSONException::class)
    private fun parseJsonResponse(jsonResponse: JSONObject) {
        val jData = jsonResponse.getJSONObject("data")
        if (null != jData.optString("waterTarget"))
            // An empty waterTarget keeps the activity's previous target instead of overwriting it.
            if (jData.optString("waterTarget") != "") {
                baseActivity!!.waterIntakeTarget = jData.optInt("waterTarget")
            }
        // A missing water array leaves today's count and id unchanged. With several entries, each
        // pass overwrites the last, so the final entry's quantity and id win.
        val waterArray = jData.optJSONArray("water") ?: JSONArray()
        for (i in 0 until waterArray.length()) {
            val jo_inside_array = waterArray.getJSONObject(i)
            baseActivity!!.waterIntakeToday = jo_inside_array.getInt("quantity")
            baseActivity!!.waterFoodId = jo_inside_array.getInt("id")
        }
        setData()
    }

    /**
     * The listener is set on the activity's shared tv_submit view, not on a view inside this
     * fragment.
     */
    private fun setSubmitButton() {
        (baseActivity as MainActivity).tv_submit!!.setOnClickListener {
            // Ignore clicks that follow the previous one too closely
            val actualTime = SystemClock.uptimeMillis()
            // For example, taps at 1000 and 1500 ms give 500 ≤ 600, so the second is ignored.
            // mLastClickTime is updated even for ignored taps, so a burst of taps each under 600
            // ms apart keeps being dropped until the user pauses.
            val elapsed = actualTime - mLastClickTime
            mLastClickTime = actualTime
            if (elapsed <= MIN_CLICK_INTERVAL) {
                return@setOnClickListener
            }
            // A stored count of zero is treated as no entry existing for today, so a new one is
            // created; otherwise the entry with waterFoodId is updated.
            if (baseActivity!!.waterIntakeToday == 0) {
                saveWaterInfo()
            } else {
                updateWaterinfo()
            }
        }
    }

    /**
     * Sends the id of the entry fetched or saved earlier together with the new quantity; the
     * result is handled under request code 31.
     */
    private fun updateWaterinfo() {
        baseActivity!!.showCustomDialog("Loading...")
        val jo = HashMap<String, Any>()
        jo["foodId"] = baseActivity!!.waterFoodId
        jo["title"] = "Water Intake"
        jo["quantity"] = glassescount
        jo["calories"] = "0"
        jo["type"] = 5
        AQueryHelper(this).hitApiPostMethod("https://api.example/webServices/live/updateFoodJournal.php?", jo, 31)

    }

    /**
     * The single entry is wrapped in a one-element foodArray. dateTime is the activity's selected
     * date passed through localToGMT. A JSON error is only printed, and the post still goes out
     * with whatever was built.
     */
    private fun saveWaterInfo() {
        baseActivity!!.showCustomDialog("Loading...")
        val array = JSONArray()
        val jo = JSONObject()
        try {
            jo.put("userId", prefstore!!.getString(AppConstants.PREF_USER_ID) + "")
            jo.put("title", "Water Intake")
            jo.put("quantity", glassescount)
            jo.put("calories", "0")
            jo.put("type", 5)
            jo.put("dateTime", baseActivity!!.localToGMT(baseActivity!!.selectedDate))
            array.put(jo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        val handler = AQueryHelper(this)
        LogManager.i(TAG, "hitApi" + "https://api.example/webServices/live/saveFoodJournal.php?")
        LogManager.i(TAG, "array$array")

        val jsonObject = HashMap<String, Any>()
        jsonObject["foodArray"] = array
        handler.hitApiPostMethod("https://api.example/webServices/live/saveFoodJournal.php?", jsonObject, 25)
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The loading dialog is hidden first for every request code.
        baseActivity!!.hideCustomDialog()
        // Request code 25 is the save made in saveWaterInfo. The saved count and the new entry's
        // id are kept, so the next submit today updates that entry.
        if (resultCode == 25) {
            LogManager.i(TAG, "" + jsonResponse)
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    baseActivity!!.waterIntakeToday = glassescount
                    // The id is taken from element 0 because the save sent a one-element array.
                    baseActivity!!.waterFoodId = jsonResponse.getJSONArray("data").getJSONObject(0).getInt("id")
                    baseActivity!!.supportFragmentManager.popBackStack()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 31) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    baseActivity!!.waterIntakeToday = glassescount
                    baseActivity!!.supportFragmentManager.popBackStack()
                } else {
                    showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Request code 26 is the fetch from getFoodDetails.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        baseActivity!!.hideCustomDialog()
        if (resultCode == 26) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponse(jsonResponse)
                } else if (jsonResponse.has("data")) {
                    val jData = jsonResponse.getJSONObject("data")
                    baseActivity!!.waterIntakeTarget = jData.optInt("waterTarget")
                    baseActivity!!.waterIntakeToday = 0
                    baseActivity!!.waterFoodId = 0
                    setData()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * The submit button belongs to the activity, so it is hidden here to keep it from lingering
     * over other screens.
     */
    override fun onStop() {
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
        super.onStop()
    }

    /**
     * The local count is overwritten with the activity's stored value, so taps not yet submitted
     * are discarded whenever this runs. Touch on the seek bar is disabled so that only the plus
     * and minus buttons change the count.
     */
    private fun setData() {
        target = baseActivity!!.waterIntakeTarget
        this.glassescount = baseActivity!!.waterIntakeToday
        requireView().findViewById<CircularDottedSeekBar>(R.id.csb_water_progress).setTouchEnabled(false)
        requireView().findViewById<CircularDottedSeekBar>(R.id.csb_water_progress).setMax(target)
        setRemainingWaterData()
    }

    private fun setRemainingWaterData() {
        requireView().findViewById<TextView>(R.id.tv_target_value).text = if (target > 1) String.format(this.getString(R.string.glasses), target) else String.format(this.getString(R.string.glass), target)
        // With target 8 and count 3, remaining is 5 and uses the plural glasses string. A
        // remaining value of exactly 1 uses the singular glass string, and 0 or less shows
        // zero_glass.
        if (target - glassescount > 0) {
            requireView().findViewById<TextView>(R.id.tv_remaining_value).text = if (target - glassescount > 1) String.format(this.getString(R.string.glasses), target - glassescount) else String.format(this.getString(R.string.glass), target - glassescount)
        } else {
            requireView().findViewById<TextView>(R.id.tv_remaining_value).setText(R.string.zero_glass)
        }
        requireView().findViewById<TextView>(R.id.tv_glass_count).text = glassescount.toString() + ""
        // Progress is clamped to the target, because a fetched count can exceed it even though
        // taps cannot.
        if (glassescount <= target) {
            requireView().findViewById<CircularDottedSeekBar>(R.id.csb_water_progress).progress = glassescount
        } else {
            requireView().findViewById<CircularDottedSeekBar>(R.id.csb_water_progress).progress = target
        }
        // The plural label is used only for counts above 1, so 0 and 1 both take the singular
        // label.
        if (glassescount > 1) {
            requireView().findViewById<TextView>(R.id.tv_glasses).setText(R.string.glasses_intake)
        } else {
            requireView().findViewById<TextView>(R.id.tv_glasses).setText(R.string.glass_intake)
        }
    }

    /**
     * Add stops at the target and subtract stops at 0. The submit button state is refreshed even
     * when the count did not change.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_add -> {
                if (glassescount < target) {
                    glassescount++
                    setRemainingWaterData()
                }
                showSubmitButton()
            }
            R.id.ll_sub -> {
                if (glassescount > 0) {
                    glassescount--
                    setRemainingWaterData()
                }
                showSubmitButton()
            }
        }
    }

    private fun showSubmitButton() {
        // The button is shown only for a positive count, so a count of zero cannot be submitted
        // from this screen.
        if (glassescount > 0) {
            (baseActivity as MainActivity).tv_submit!!.text = "SUBMIT".toUpperCase()
            (baseActivity as MainActivity).tv_submit!!.visibility = View.VISIBLE
        } else
            (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.water).toUpperCase())
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_remaining))
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_remaining_value))
        AppController.instance!!.setUbuntuRegularItalicText(requireView().findViewById(R.id.tv_target))
        AppController.instance!!.setProximaNovaARegularText(requireView().findViewById(R.id.tv_target_value))
        AppController.instance!!.setProximaNovaABoldText(requireView().findViewById(R.id.tv_glass_count))
        AppController.instance!!.setProximaNovaARegularText(requireView().findViewById(R.id.tv_glasses))
        AppController.instance!!.setProximaNovaASemiSemiBold(requireView().findViewById(R.id.tv_remaining))
    }

    /**
     * The seek bar frame becomes a square one 1.35th of the screen width, and the icon row is
     * 1/1.75 of that. For example, a 1080-pixel width gives an 800-pixel frame and a 457-pixel
     * row.
     */
    private fun getAndSetScreenSizeToSeekbar() {
        val display = baseActivity!!.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val sizeOfSeekbar = (width.toDouble() / 1.35).toInt()
        requireView().findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.width = sizeOfSeekbar
        requireView().findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.height = requireView().findViewById<FrameLayout>(R.id.fm_frameseekbar).layoutParams.width
        requireView().findViewById<RelativeLayout>(R.id.rl_glasses_icons).layoutParams.width = (sizeOfSeekbar.toDouble() / 1.75).toInt()
    }

    companion object {
        /**
         * Minimum gap in milliseconds between two submit taps that are both acted on.
         */
        private val MIN_CLICK_INTERVAL: Long = 600
    }
}

package com.welraro.compete2beat.fragment

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.ImageUtils

import org.json.JSONException
import org.json.JSONObject

class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface, View.OnClickListener  {

    // Porfile Image view
    private var rl_image1:RelativeLayout? = null
    private var fm_frame1:FrameLayout? = null
    private var fm_frame2:FrameLayout? = null
    private var fm_frame3:FrameLayout? = null
    private var fm_frame4:FrameLayout? = null
    private var fm_frame5:FrameLayout? = null
    private var tv_sedentary:TextView? = null
    private var tv_activity_level_max:TextView? = null

    private var currentWeight = 0f

    // activity level
    companion object {
        /**
         * This value tags activity-level thumbs in getThumbWithStroke. It lives in the companion
         * object, so every instance shares it.
         */
        var ACTIVITY_LEVEL = 4
    }

    var sb_activity_level:SeekBarWithHint? = null
    private var tv_floating_activity_level:TextView? = null
    // Ediit Profile
    private var et_water_intake:EditText? = null
    var et_water:EditText? = null

    private var thumbView: View? = null
    private var width:Int = 0


    // Selected Weight Unit
    private var selectedWeightUnit = 2

    private var imageurl = ""

    private fun setTextChangeListenerOnWaterIntake() {
        et_water_intake!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Empty text leaves the label unchanged. Values above 1 get the plural form.
                if (charSequence.toString().length != 0) {
                    if (charSequence.toString().toInt() > 1) {
                        et_water!!.setText("Glasses per day")
                    } else {
                        et_water!!.setText("Glass per day")
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    private fun setHeightAndMakeCircularToImages(){

        // Usable width is the screen width minus an inner_img_xxl margin on each side, split into
        // four columns. For example, a 1080 px screen with a 30 px margin gives (1080 - 60) / 4 =
        // 255 px per column.
        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        width = metrics.widthPixels
        val inner_img_xxl = resources.getDimension(R.dimen.inner_img_xxl).toInt()
        width -= inner_img_xxl * 2

        width /= 4
        val inner_img_m = resources.getDimension(R.dimen.inner_img_m).toInt()
        // The first frame spans two columns plus one inner_img_m gap. The other four frames take
        // one column each. Every frame is square because its height copies its width.
        fm_frame1!!.layoutParams.width = width * 2 + inner_img_m
        fm_frame1!!.layoutParams.height = fm_frame1!!.layoutParams.width
        fm_frame2!!.layoutParams.width = width
        fm_frame2!!.layoutParams.height = fm_frame2!!.layoutParams.width
        fm_frame3!!.layoutParams.width = width
        fm_frame3!!.layoutParams.height = fm_frame3!!.layoutParams.width
        fm_frame4!!.layoutParams.width = width
        fm_frame4!!.layoutParams.height = fm_frame4!!.layoutParams.width
        fm_frame5!!.layoutParams.width = width
        fm_frame5!!.layoutParams.height = fm_frame5!!.layoutParams.width

    }


    private fun setActivityLevelSeekbar() {
        // The bar runs from 0 to ACTIVITY_LEVEL_MEDIAN. Add ACTIVITY_LEVEL_MIN to get the level
        // shown.
        sb_activity_level!!.max = AppConstants.ACTIVITY_LEVEL_MEDIAN

        // The starting highlight is the same one used for level 1.
        setSenedatarySelected()


        sb_activity_level!!.thumb=getThumbWithStroke(AppConstants.ACTIVITY_LEVEL_MIN, ACTIVITY_LEVEL)

        sb_activity_level!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                handleActivityLevelSeekbar(seekBar, progress)


            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                // The thumb is drawn again for the final position once dragging ends.
                sb_activity_level!!.thumb = getThumbWithStroke(seekBar.progress + AppConstants.ACTIVITY_LEVEL_MIN, ACTIVITY_LEVEL)

            }

        })
    }

    private fun handleActivityLevelSeekbar(seekBar: SeekBar, progress: Int) {
        // Progress starts at zero, so ACTIVITY_LEVEL_MIN is added to turn it into a level.
        val time = progress + AppConstants.ACTIVITY_LEVEL_MIN
        sb_activity_level!!.thumb = getThumbWithStroke(time, ACTIVITY_LEVEL)
        drawFloatingCurrentWeight(seekBar, time, tv_floating_activity_level, sb_activity_level, ACTIVITY_LEVEL)

        // Each of levels 1 to 3 highlights exactly one label. Any other value leaves the colours
        // as they were.
        when(time){

            1 -> {
                setSenedatarySelected()
            }

            2 -> {
                tv_sedentary!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.coloredittext))
                tv_floating_activity_level!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorLoginSelector))
                tv_activity_level_max!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.coloredittext))
            }

            3 ->{
                tv_sedentary!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.coloredittext))
                tv_floating_activity_level!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.coloredittext))
                tv_activity_level_max!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorLoginSelector))
            }
        }
    }

    private fun setSenedatarySelected(){
        tv_sedentary!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.colorLoginSelector))
        tv_floating_activity_level!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.coloredittext))
        tv_activity_level_max!!.setTextColor(ContextCompat.getColor(baseActivity!!, R.color.coloredittext))

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // this function will return thumb drawable for all seekbar thum
    fun getThumbWithStroke(progress: Int, status: Int): Drawable {

        val linearlayout = thumbView!!.findViewById<LinearLayout>(R.id.ll_progress) as LinearLayout
        val bitmap = resources.getDrawable(R.mipmap.icon_thum) as BitmapDrawable

        val radius = bitmap.bitmap.height

        val diameter = bitmap.bitmap.width
        // The background square's side is taken from the icon bitmap's height, so the thumb
        // follows the icon's size.
        linearlayout!!.layoutParams.width = radius
        linearlayout.layoutParams.height = linearlayout.layoutParams.width

        linearlayout.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.seekbarthumbselected)

        // An ACTIVITY_LEVEL thumb shows no number. Any other status prints the progress value.
        if (status == ACTIVITY_LEVEL) {
            thumbView!!.findViewById<TextView>(R.id.tvProgress).text = ""
        } else {
            thumbView!!.findViewById<TextView>(R.id.tvProgress).text = "" +progress.toString()


        }
        // The view is never attached to a window, so it must be measured and laid out by hand
        // before drawing. Without this its measured size stays zero and no bitmap can be created
        // from it.
        thumbView!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val bitmap1 = Bitmap.createBitmap(thumbView!!.measuredWidth, thumbView!!.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap1)
        thumbView!!.layout(0, 0, thumbView!!.measuredWidth, thumbView!!.measuredHeight)
        thumbView!!.draw(canvas)

        return BitmapDrawable(resources, bitmap1)
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

        // The dialog is hidden for every result code, including codes this method does not handle.
        baseActivity!!.hideCustomDialog()

        when (resultCode) {
            // Responses that arrive after the fragment is detached or hidden are dropped, so no
            // view lookups run without a view. Code 5 carries the profile and code 65 carries the
            // states.
            5 -> if (isAdded && isVisible) parseProfileGetData(jsonResponse)
            65->
                if (isAdded && isVisible) parseStatesResponse(jsonResponse)

        }
    }

    private fun parseStatesResponse(jsonResponse: JSONObject?) {
        // Any exception, including a null response, is only logged, and the state list stays as it
        // was.
        try {
            val zone = jsonResponse!!.getJSONArray("data")
            parseStatesListAndSetDAta(zone)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    private fun parseProfileGetData(jsonResponse: JSONObject?) {
        // A missing key stops parsing at that point. Fields already filled keep their new values.
        try {
            if (jsonResponse!!.getBoolean("success")) {
                val data = jsonResponse.getJSONObject("data")
                // Unit 1 fills metric fields and unit 2 fills the other set. Both store the unit
                // in prefstore. Any other value stores nothing and fills neither set.
                selectedWeightUnit = data.getInt("selectedWeightUnit")
                val etUsername = view!!.findViewById<EditText>(R.id.et_username)
                etUsername!!.setText(data.getString("username"))

                val etEmail = view!!.findViewById<EditText>(R.id.et_email)
                etEmail!!.setText(data.getString("email"))
                if (selectedWeightUnit == 1) {
                    prefstore!!.setInt("selectedWeightUnit", 1)
                    getAndSetProfiledDataMetric(data)
                } else if (selectedWeightUnit == 2) {
                    prefstore!!.setInt("selectedWeightUnit", 2)

                    getAndSetProfiledDataEmpirical(data)
                }

                val stateList = data.getJSONArray("stateList")
                parseStatesListAndSetDAta(stateList)

                val countriesList = data.getJSONArray("countriesList")
                parseCountriesListAndSetData(countriesList)


                // With no "images" object, the first image container is hidden.
                if (!data.has("images")) {
                    rl_image1!!.visibility = View.INVISIBLE
                } else {
                    val image = data.getJSONObject("images")
                    imageurl = image.getString("image1")
                    if (image.equals("")) {
                        rl_image1!!.visibility = View.INVISIBLE
                    } else {
                        parseImagesListAndSetImages(image)
                    }
                    currentWeight = data.getDouble("currentWeight").toFloat()
                    if (!data.getString("email").equals("") && !data.getString("username").equals("") && !image.getString("image1").equals("") && !data.getString("age").equals("0") && !data.getString("state").equals("0")) {
                        Log.d(TAG, "false")
                    }
                }

            } else {
                showToast(jsonResponse.optString("error"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


}

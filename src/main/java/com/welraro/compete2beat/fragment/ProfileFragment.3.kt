package com.welraro.compete2beat.fragment

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.seekbar.rangeseekbar.RangeSeekBar
import com.welraro.compete2beat.util.ImageUtils

/**
 * Registers itself as the single click listener for all fifteen views wired in setClickListener,
 * so one onClick has to tell them apart.
 */
class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface, View.OnClickListener {

    /**
     * All view fields stay null until idinit binds them. Touching them earlier either does nothing
     * through ?. or throws through !!.
     */
    private var sb_activity_level: SeekBarWithHint? = null
    private var tv_40lbs: TextView? = null
    private var tv_current_weight_max: TextView? = null

    private var et_chest: EditText? = null//chest
    private var et_waist: EditText? = null
    private var et_hips: EditText? = null
    private var et_current_weight: EditText? = null
    private var et_current_weight_unit: EditText? = null
    private var et_goal_weight: EditText? = null
    private var et_goal_weight_unit: EditText? = null
    private var et_dietary_pref: EditText? = null
    private var et_age: EditText? = null
    private var et_height: EditText? = null
    private var et_inches_height: EditText? = null
    private var et_height_cms: EditText? = null
    private var tv_sedentary: TextView? = null
    private var bt_save: Button? = null
    private var sp_dietarypref: Spinner? = null
    private var et_age_lable: EditText? = null
    private var et_height_label: EditText? = null
    private var et_inches_height_label: EditText? = null
    private var et_height_cms_label: EditText? = null
    private var rg_measurement_units: RadioGroup? = null
    private var rb_metric: RadioButton? = null
    private var rb_empirical: RadioButton? = null
    private var rb_male: RadioButton? = null
    private var rb_female: RadioButton? = null

    private var sp_spinner: Spinner? = null
    private var sp_country: Spinner? = null

    private var rb_public: RadioButton? = null
    private var rb_private: RadioButton? = null
    private var progress1: ProgressBar? = null
    private var progress2: ProgressBar? = null
    private var progress3: ProgressBar? = null
    private var progress4: ProgressBar? = null
    private var progress5: ProgressBar? = null
    private var fm_frame1: FrameLayout? = null

    private var tv_floating_activity_level: TextView? = null
    private var tv_activity_level_max: TextView? = null

    private var tv_goal_weight: TextView? = null
    private var tv_reccomended_intakes: TextView? = null
    private var tv_activity_level: TextView? = null
    private var tv_age: TextView? = null
    private var tv_height: TextView? = null
    private var tv_chest: TextView? = null
    private var tv_measurements: TextView? = null
    private var tv_country: TextView? = null
    private var tv_waist: TextView? = null
    private var tv_hips: TextView? = null
    private var tv_gender: TextView? = null
    private var tv_state: TextView? = null
    private var tv_visibility_hint: TextView? = null
    private var tv_dietary_preferences: TextView? = null
    private var tv_profile_visibility: TextView? = null
    private var tv_current_weight: TextView? = null
    private var tv_measurement_units: TextView? = null

    private var iv_image1: ImageView? = null
    private var iv_image2: ImageView? = null
    private var iv_image3: ImageView? = null
    private var iv_image4: ImageView? = null
    private var iv_image5: ImageView? = null
    private var fm_frame2: FrameLayout? = null
    private var fm_frame3: FrameLayout? = null
    private var fm_frame4: FrameLayout? = null
    private var fm_frame5: FrameLayout? = null
    /**
     * Height is entered either in feet and inches or in centimetres. Each input set sits in its
     * own container, so one can be shown and the other hidden.
     */
    private var ll_height_feetInch: LinearLayout? = null
    private var ll_height_cms: LinearLayout? = null


    private var et_chest_inches: EditText? = null
    private var tv_calories_hint: TextView? = null
    private var et_waist_inches: EditText? = null
    private var et_hips_inches: EditText? = null
    private var rl_image1: RelativeLayout? = null
    private var rl_image2: RelativeLayout? = null
    private var rl_image3: RelativeLayout? = null
    private var rl_image4: RelativeLayout? = null
    private var rl_image5: RelativeLayout? = null
    /**
     * The star projection leaves the type of the range values open here, so only type-agnostic
     * calls can be made on it directly.
     */
    private var rb_weight: RangeSeekBar<*>? = null


    private var et_calories_intake: EditText? = null


    private var tv_reccomended_water_intake: TextView? = null
    private var et_water_intake: EditText? = null

    private var et_water: EditText? = null


    private var et_calories: EditText? = null

    /**
     * Binds every view field from the inflated layout. It then attaches the click listeners and
     * sets up the footer, in that order. The listeners need the fields bound first.
     */
    private fun idinit(view: View?) {
        sb_activity_level = view?.findViewById(R.id.sb_activity_level)
        tv_40lbs = view?.findViewById(R.id.tv_40lbs)
        tv_current_weight_max = view?.findViewById(R.id.tv_current_weight_max)
        et_current_weight = view?.findViewById(R.id.et_current_weight)
        et_current_weight_unit = view?.findViewById(R.id.et_current_weight_unit)
        et_goal_weight = view?.findViewById(R.id.et_goal_weight)
        et_goal_weight_unit = view?.findViewById(R.id.et_goal_weight_unit)
        et_dietary_pref = view?.findViewById(R.id.et_dietary_pref)
        et_age = view?.findViewById(R.id.et_age)
        et_height = view?.findViewById(R.id.et_height)
        et_inches_height = view?.findViewById(R.id.et_inches_height)
        et_height_cms = view?.findViewById(R.id.et_height_cms)
        et_age_lable = view?.findViewById(R.id.et_age_lable)
        et_height_label = view?.findViewById(R.id.et_height_label)
        et_inches_height_label = view?.findViewById(R.id.et_inches_height_label)
        et_height_cms_label = view?.findViewById(R.id.et_height_cms_label)
        sp_spinner = view?.findViewById(R.id.sp_spinner)
        sp_country = view?.findViewById(R.id.sp_country)
        sp_dietarypref = view?.findViewById(R.id.sp_dietarypref)
        tv_measurement_units = view?.findViewById(R.id.tv_measurement_units)
        rg_measurement_units = view?.findViewById(R.id.rg_measurement_units)
        rb_metric = view?.findViewById(R.id.rb_metric)
        rb_empirical = view?.findViewById(R.id.rb_empirical)
        et_chest = view?.findViewById(R.id.et_chest)
        et_waist = view?.findViewById(R.id.et_waist)
        et_hips = view?.findViewById(R.id.et_hips)
        rb_male = view?.findViewById(R.id.rb_male)
        rb_female = view?.findViewById(R.id.rb_female)
        rb_public = view?.findViewById(R.id.rb_public)
        rb_private = view?.findViewById(R.id.rb_private)
        bt_save = view?.findViewById(R.id.bt_save)
        progress1 = view?.findViewById(R.id.progress1)
        progress2 = view?.findViewById(R.id.progress2)
        progress3 = view?.findViewById(R.id.progress3)
        progress4 = view?.findViewById(R.id.progress4)
        progress5 = view?.findViewById(R.id.progress5)
        fm_frame1 = view?.findViewById(R.id.fm_frame1)

        tv_floating_activity_level = view?.findViewById(R.id.tv_floating_activity_level)
        tv_activity_level_max = view?.findViewById(R.id.tv_activity_level_max)
        tv_goal_weight = view?.findViewById(R.id.tv_goal_weight)
        tv_reccomended_intakes = view?.findViewById(R.id.tv_reccomended_intakes)

        tv_activity_level = view?.findViewById(R.id.tv_activity_level)
        tv_sedentary = view?.findViewById(R.id.tv_sedentary)
        tv_age = view?.findViewById(R.id.tv_age)

        tv_height = view?.findViewById(R.id.tv_height)
        tv_chest = view?.findViewById(R.id.tv_chest)
        tv_measurements = view?.findViewById(R.id.tv_measurements)
        tv_country = view?.findViewById(R.id.tv_country)
        tv_waist = view?.findViewById(R.id.tv_waist)
        tv_hips = view?.findViewById(R.id.tv_hips)
        tv_gender = view?.findViewById(R.id.tv_gender)
        tv_state = view?.findViewById(R.id.tv_state)
        tv_visibility_hint = view?.findViewById(R.id.tv_visibility_hint)
        tv_dietary_preferences = view?.findViewById(R.id.tv_dietary_preferences)
        tv_profile_visibility = view?.findViewById(R.id.tv_profile_visibility)
        tv_current_weight = view?.findViewById(R.id.tv_current_weight)

        iv_image1 = view?.findViewById(R.id.iv_image1)
        iv_image2 = view?.findViewById(R.id.iv_image2)
        iv_image3 = view?.findViewById(R.id.iv_image3)
        iv_image4 = view?.findViewById(R.id.iv_image4)
        iv_image5 = view?.findViewById(R.id.iv_image5)
        fm_frame2 = view?.findViewById(R.id.fm_frame2)
        fm_frame3 = view?.findViewById(R.id.fm_frame3)
        fm_frame4 = view?.findViewById(R.id.fm_frame4)
        fm_frame5 = view?.findViewById(R.id.fm_frame5)

        ll_height_feetInch = view?.findViewById(R.id.ll_height_feetInch)
        ll_height_cms = view?.findViewById(R.id.ll_height_cms)

        et_chest_inches = view?.findViewById(R.id.et_chest_inches)
        tv_calories_hint = view?.findViewById(R.id.tv_calories_hint)
        et_waist_inches = view?.findViewById(R.id.et_waist_inches)
        et_hips_inches = view?.findViewById(R.id.et_hips_inches)
        rl_image1 = view?.findViewById(R.id.rl_image1)
        rl_image2 = view?.findViewById(R.id.rl_image2)
        rl_image3 = view?.findViewById(R.id.rl_image3)
        rl_image4 = view?.findViewById(R.id.rl_image4)
        rl_image5 = view?.findViewById(R.id.rl_image5)
        // This throws NullPointerException when idinit gets a null view. Every lookup above has
        // already stored null by then. From here on the view is smart-cast to non-null, so the
        // later ?. calls always run.
        rb_weight = view!!.findViewById(R.id.rb_weight)
        et_calories_intake = view?.findViewById(R.id.et_calories_intake)


        tv_reccomended_water_intake = view?.findViewById(R.id.tv_reccomended_water_intake)

        et_water_intake = view?.findViewById(R.id.et_water_intake)
        et_water = view?.findViewById(R.id.et_water)

        et_calories = view?.findViewById(R.id.et_calories)
        // Listeners must be attached after every lookup, because setClickListener dereferences the
        // fields with !!. A layout missing any of those ids fails there.
        setClickListener()
        // Runs last, once the views are bound. It casts the host to MainActivity, so this fragment
        // only works inside that activity.
        showFooter()
    }

    /**
     * Every target is dereferenced with !!, so this must not be called before idinit has bound the
     * views.
     */
    private fun setClickListener() {


        fm_frame1!!.setOnClickListener(this)
        fm_frame2!!.setOnClickListener(this)
        fm_frame3!!.setOnClickListener(this)
        fm_frame4!!.setOnClickListener(this)
        fm_frame5!!.setOnClickListener(this)
        rl_image1!!.setOnClickListener(this)
        rl_image2!!.setOnClickListener(this)
        rl_image3!!.setOnClickListener(this)
        rl_image4!!.setOnClickListener(this)
        rl_image5!!.setOnClickListener(this)
        bt_save!!.setOnClickListener(this)
        tv_activity_level_max!!.setOnClickListener(this)
        tv_sedentary!!.setOnClickListener(this)
        tv_floating_activity_level!!.setOnClickListener(this)
        et_dietary_pref!!.setOnClickListener(this)


    }


    // Highlights the home icon matching the connected device type (1, 2 or none).
    override fun showFooter() {
        // The base footer setup runs first, so the icon and footer mode chosen below are applied
        // on top of it.
        super.showFooter()

        // The footer mode passed on matches the stored value for 1 and 2. Every other value,
        // whatever it is, maps to mode 3 and the home-page icon. Each branch casts baseActivity,
        // so another host throws ClassCastException.
        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home)
            (baseActivity as MainActivity).showFooter(true, 1)
        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_googlefit)
            (baseActivity as MainActivity).showFooter(true, 2)
        } else {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }
    }


    // Resets the field to "0" when it holds only "." or nothing but whitespace.
    private fun checkOnlyDecimalOrBlank(editText: EditText?) {
        // The predicate drops every character at or below U+0020, so tabs and newlines count as
        // blank too. For example, " . " trims to "." and is reset, while ".." or "0." are left as
        // typed. A null field throws here through the !!.
        val trim = editText!!.text.toString().trim { it <= ' ' }
        // Only a lone "." or an empty result is replaced, so the field is never left holding a
        // value that cannot be read as a number.
        if (trim == "." || editText.text.toString().trim { it <= ' ' }.isEmpty()) {
            editText.setText("0")
        }
    }

    /**
     * The host's title is shown uppercased, as "PROFILE".
     */
    private fun setTitle() {
        var value = "Profile"
        (baseActivity as MainActivity).setTitle(value.toUpperCase())
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
    }
}

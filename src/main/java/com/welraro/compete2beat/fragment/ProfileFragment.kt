package com.welraro.compete2beat.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.profile.StatesSpinnerAdapter
import com.welraro.compete2beat.dialog.DialogRemoveImage
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.DeleteImageHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.model.CountriesModel
import com.welraro.compete2beat.model.DietaryPrefModel
import com.welraro.compete2beat.model.StatesModel
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.seekbar.rangeseekbar.RangeSeekBar
import com.welraro.compete2beat.util.ImageUtils
import java.io.File
import java.util.ArrayList

/**
 * Implementing all these callbacks lets this one fragment instance serve as its own click,
 * permission, image-select, image-delete and list-update listener.
 */
class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface, View.OnClickListener {
    var thumbView: View? = null

    var iv_image1: ImageView? = null
    var iv_image2: ImageView? = null
    var iv_image3: ImageView? = null
    var iv_image4: ImageView? = null
    var iv_image5: ImageView? = null


    private var dialogRemoveImage: DialogRemoveImage? = null
    var imageurl: String = ""
    private var imageUpdated: Boolean = false
    private var fm_frame1: FrameLayout? = null
    var fm_frame2: FrameLayout? = null
    var fm_frame3: FrameLayout? = null
    var fm_frame4: FrameLayout? = null
    var fm_frame5: FrameLayout? = null
    var rl_image1: RelativeLayout? = null
    var rl_image2: RelativeLayout? = null
    var rl_image3: RelativeLayout? = null
    var rl_image4: RelativeLayout? = null
    var rl_image5: RelativeLayout? = null
    var progress1: ProgressBar? = null
    var progress2: ProgressBar? = null
    var progress3: ProgressBar? = null
    var progress4: ProgressBar? = null
    var progress5: ProgressBar? = null

    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null
    private var bitmap3: Bitmap? = null
    private var bitmap4: Bitmap? = null
    private var bitmap5: Bitmap? = null

    private var file1: File? = null
    private var file2: File? = null
    private var file3: File? = null
    private var file4: File? = null
    private var file5: File? = null


    private var bt_save: Button? = null
    var isProfileComplete: Boolean = false

    private var rg_measurement_units: RadioGroup? = null
    private var rb_metric: RadioButton? = null

    private var et_height: EditText? = null
    private var et_inches_height: EditText? = null
    private var et_height_cms: EditText? = null

    private var et_hips: EditText? = null

    private var et_waist: EditText? = null
    private var et_hips_inches: EditText? = null
    private var et_waist_inches: EditText? = null
    private var et_chest_inches: EditText? = null


    private var rb_weight: RangeSeekBar<*>? = null
    private var mLastClickTime: Long = 0L

    var sb_activity_level: SeekBarWithHint? = null
    private var tv_reccomended_intakes: TextView? = null
    private var tv_dietary_preferences: TextView? = null

    private var tv_current_weight_max: TextView? = null

    private var et_current_weight_unit: EditText? = null
    private var et_current_weight: EditText? = null

    private var tv_current_weight: TextView? = null

    private var et_goal_weight_unit: EditText? = null
    private var tv_40lbs: TextView? = null
    private var et_goal_weight: EditText? = null
    private var tv_goal_weight: TextView? = null

    private var tv_reccomended_water_intake: TextView? = null
    private var et_water_intake: EditText? = null
    var et_water: EditText? = null
    private var tv_visibility_hint: TextView? = null

    private var et_height_label: EditText? = null

    private var et_inches_height_label: EditText? = null

    var et_height_cms_label: EditText? = null
    private var et_chest: EditText? = null

    private var tv_chest: TextView? = null
    private var tv_hips: TextView? = null
    private var tv_waist: TextView? = null
    private var tv_age: TextView? = null
    private var et_age_lable: EditText? = null

    private var et_age: EditText? = null
    private var tv_sedentary: TextView? = null
    private var tv_activity_level_max: TextView? = null

    private var tv_activity_level: TextView? = null
    private var tv_calories_hint: TextView? = null

    var et_calories: EditText? = null
    private var tv_floating_activity_level: TextView? = null
    private var rb_empirical: RadioButton? = null

    private var rb_female: RadioButton? = null
    private var rb_male: RadioButton? = null
    private var tv_gender: TextView? = null
    private var sp_spinner: Spinner? = null

    var tv_state: TextView? = null

    private var sp_country: Spinner? = null

    private var tv_country: TextView? = null
    private var et_dietary_pref: EditText? = null
    private var sp_dietarypref: Spinner? = null
    private var rb_public: RadioButton? = null
    private var rb_private: RadioButton? = null
    private var et_calories_intake: EditText? = null
    private var tv_profile_visibility: TextView? = null

    var rg_gender: RadioGroup? = null
    private var tv_height: TextView? = null
    private var ll_height_feetInch: LinearLayout? = null
    private var ll_height_cms: LinearLayout? = null


    private var tv_measurements: TextView? = null

    @JvmField
    var height: String = ""
    var height_in_inches: String = ""
    var state: Int = 0
    var country: Int = 231
    @JvmField
    var profileVisibility: String = "0"
    var selected_dietary_preferences: String = ""
    private var selected_state_name: String = ""
    private var selected_country_name: String = ""
    private var dietaryPreflist: ArrayList<DietaryPrefModel>? = null
    var selected_state: Int = 0
    var selected_country: Int = 0
    private var statelist: ArrayList<StatesModel>? = null
    private var countriesLists: ArrayList<CountriesModel>? = null
    private var customSpinnerAdapter: StatesSpinnerAdapter? = null
    private var tv_measurement_units: TextView? = null
    var genders: String? = null

    private var kglbs: Int? = null

    var gendervalue = 0
    var age: Int = 0
    var currentWeight: Float = 0.toFloat()
    var activityLevel: Int = 0

    private var CURRENT_WEIGHT = 1
    private var GOAL_WEIGHT = 2
    private var RECOMMENDED_CALORIES_INTAKE = 3
    private var ACTIVITY_LEVEL = 4
    private var AGE = 5

    var selectedWeightUnit: Int = 2
    var deleteImageHelper: DeleteImageHelper? = null
    var width: Int = 0
    private var margin: Int = 0

    // Rejects typed text that contains surrogate (emoji) characters
    private var EMOJI_FILTER: InputFilter = InputFilter { source, start, end, _, _, _ ->
        for (index in start until end) {
            // A Char is one UTF-16 unit, so any character above U+FFFF (most emoji, but also other
            // supplementary characters) shows up here as SURROGATE halves and is caught.
            val type = Character.getType(source[index])
            if (type == Character.SURROGATE.toInt()) {
                // An empty result drops the whole inserted range, not just the bad character, so
                // pasting "ab" plus an emoji inserts nothing at all.
                return@InputFilter ""
            }
        }
        // Null keeps the source text exactly as typed.
        null
    }

    // Rejects typed text that contains emoji or other symbol characters
    private var emojiFilter: InputFilter = object : InputFilter {
        // Only the incoming range is checked; dest and the existing field content are never
        // re-validated.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            for (index in start until end) {
                val type = Character.getType(source[index])
                // OTHER_SYMBOL also catches single-unit symbols inside the Basic Multilingual
                // Plane, such as U+263A, which the surrogate check alone lets through.
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    // As with EMOJI_FILTER, one offending character rejects the entire typed or
                    // pasted chunk.
                    return ""
                }
            }
            // Null accepts the input unchanged, so plain letters, digits and punctuation pass.
            return null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // Views must be looked up on the freshly inflated view, because the fragment's getView()
        // stays null until onCreateView returns.
        idinit(view)
        return view
    }



}

/*
 * Shows and edits the signed-in user's profile. It loads the profile with a GET request, fills the
 * form in metric or imperial units, and posts the form back when the save button is tapped. Server
 * replies arrive in onGetApiSuccess and onPostApiSuccess, which tell them apart by the integer
 * code sent with each request: 5 for the profile, 65 for a country's states, 6 for an image upload
 * or removal, 7 for the profile update and 22 for the weight log. The five photo slots run a
 * separate loop: a tap checks permissions, the picker returns a path to onImageSelected, the
 * compressed bitmap is uploaded, and the upload reply redraws that slot. The country and state
 * spinners, the dietary preference dialog and the activity level seek bar each feed fields that
 * hitApiToUpdateProfile reads when it builds its request.
 */
package com.welraro.compete2beat.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.profile.CountriesSpinnerAdapter
import com.welraro.compete2beat.adapter.profile.StatesSpinnerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.dialog.DialogDeleteAccount
import com.welraro.compete2beat.dialog.DialogDietaryPref
import com.welraro.compete2beat.dialog.DialogRemoveImage
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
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
import kotlin.math.floor
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementing all these callbacks lets this one fragment instance serve as its own click,
 * permission, image-select, image-delete and list-update listener.
 *
 * Registers itself as the single click listener for all fifteen views wired in setClickListener,
 * so one onClick has to tell them apart.
 *
 * Holds five photo slots numbered 1 to 5; each slot has its own frame, camera layout, progress
 * bar, image view, file and bitmap, and the slot number is the same one used as the picker result
 * code and as the upload position.
 */
class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface, View.OnClickListener {
    /**
     * Inflated once in onViewCreated and reused by getThumbWithStroke, which refills, lays out and
     * draws it into a new bitmap on every call. It has to exist before setUI runs.
     */
    var thumbView: View? = null

     /* UI Elements */
    var iv_image1: ImageView? = null
    var iv_image2: ImageView? = null
    var iv_image3: ImageView? = null
    var iv_image4: ImageView? = null
    var iv_image5: ImageView? = null


    /**
     * Non-null while a remove dialog opened from onClick is held. deleteImage sets it back to null
     * so that a later tap can open another remove dialog.
     */
    private var dialogRemoveImage: DialogRemoveImage? = null
    /**
     * Holds the image1 value from the profile, or the imgUrl returned for slot 1 after an upload.
     * onPostApiSuccess counts the profile as complete only when this is non-empty.
     */
    var imageurl: String = ""
    /**
     * Set by any code 6 reply. someThingChangedInProfile then shows the updated toast even when no
     * form field differs.
     */
    private var imageUpdated: Boolean = false
    // Porfile Image view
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

    /**
     * Holds the compressed picture from onImageSelected until the upload reply arrives.
     * setImageFromUrl shows it and resets it to null, and there a null value means the slot was
     * emptied.
     */
    private var bitmap1: Bitmap? = null
    private var bitmap2: Bitmap? = null
    private var bitmap3: Bitmap? = null
    private var bitmap4: Bitmap? = null
    private var bitmap5: Bitmap? = null

    /**
     * The file written from the matching bitmap and sent as the image part of the upload request
     * for that slot.
     */
    private var file1: File? = null
    private var file2: File? = null
    private var file3: File? = null
    private var file4: File? = null
    private var file5: File? = null


    private var bt_save: Button? = null
    var isProfileComplete: Boolean = false

    // units of measurement varibles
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
    // Ediit Profile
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

    /* VARIABLES */
    @JvmField
    var height: String = ""
    var height_in_inches: String = ""
    /**
     * The state id from the profile. setSelectedSpinner selects the row whose id equals it, and 0
     * matches the placeholder row.
     */
    var state: Int = 0
    /**
     * Replaced only when the profile carries a nonzero country. setSelectedCountry selects the
     * spinner row whose id equals it.
     */
    var country: Int = 231
    @JvmField
    var profileVisibility: String = "0"
    /**
     * Comma-separated ids of the chosen dietary preferences, built by onUpdate, or "0" when
     * nothing is chosen. changeStatusOfSelectedValues reads it back to mark items before the
     * dialog opens.
     */
    var selected_dietary_preferences: String = ""
    /**
     * Name of the state row last reported selected. onPostApiSuccess updates the drawer only when
     * this is neither empty nor the placeholder "State".
     */
    private var selected_state_name: String? = ""
    /**
     * Name of the country row last reported selected. It goes to the drawer together with the
     * state name and is part of the completion check.
     */
    private var selected_country_name: String = ""
    private var dietaryPreflist: ArrayList<DietaryPrefModel>? = null
    @JvmField
    var selected_state: Int = 0
    @JvmField
    var selected_country: Int = 0
    // With @JvmField no accessors are generated, so these serve the setSelected_x(…)/getSelected_country() calls
    fun setSelected_state(value: Int) { selected_state = value }
    fun setSelected_country(value: Int) { selected_country = value }
    fun getSelected_country(): Int = selected_country
    /**
     * Rebuilt by parseStatesListAndSetDAta and clearSelectedStateData. Index 0 is always a
     * placeholder with id 0, so a spinner position is one past the state's index in the server
     * array.
     */
    private var statelist: ArrayList<StatesModel>? = null
    /**
     * Index 0 holds a placeholder with id 0 ahead of the server's countries, so spinner rows are
     * shifted by one from the reply array.
     */
    private var countriesLists: ArrayList<CountriesModel>? = null
    /**
     * Created in parseStatesListAndSetDAta. clearSelectedStateData dereferences it, so the states
     * must be parsed before any country change is handled.
     */
    private var customSpinnerAdapter: StatesSpinnerAdapter? = null
    private var tv_measurement_units: TextView? = null
    /**
     * Gender string from the profile reply. someThingChangedInProfile compares it with
     * getSelectedGender.
     */
    var genders: String? = null

    /**
     * Set to 1 or 2 when the unit radio group switches to metric or imperial. It stays null until
     * then, and the save handler falls back to whichever button is checked.
     */
    private var kglbs: Int? = null

    var gendervalue = 0
    var age: Int = 0
    /**
     * The weight loaded from the profile. A 0 here lets onPostApiSuccess set PREF_PROFILE_UPDATED
     * and send the completed-profile event.
     */
    var currentWeight: Float = 0.toFloat()
    /**
     * Activity level as received. The loaders set the seek bar to this value minus 1.
     */
    var activityLevel: Int = 0

    // Selected Weight Unit
    var selectedWeightUnit: Int = 2
    /* Delete Image */
    var deleteImageHelper: DeleteImageHelper? = null
    /**
     * After setHeightAndMakeCircularToImages, this is a quarter of the screen width less both side
     * margins. It sizes the small frames and is the resize target for downloaded images, doubled
     * for slot 1.
     */
    var width: Int = 0
    private var margin: Int = 0

    // Rejects typed text that contains surrogate (emoji) characters
    private var EMOJI_FILTER: InputFilter = InputFilter { source, start, end, _, _, _ ->
        for (index in start until end) {
            // Character.getType reports each half of a surrogate pair as SURROGATE, so any
            // character outside the basic plane matches, which includes most emoji.
            val type = Character.getType(source[index])
            if (type == Character.SURROGATE.toInt()) {
                // Returning an empty string replaces the whole inserted chunk. Pasting two letters
                // followed by one emoji therefore inserts nothing at all.
                return@InputFilter ""
            }
        }
        // Returning null tells the framework to keep the input as typed.
        null
    }

    // Rejects typed text that contains emoji or other symbol characters
    private var emojiFilter: InputFilter = object : InputFilter {
        // Applies the same rule as EMOJI_FILTER and also rejects OTHER_SYMBOL characters, which
        // catches symbols in the basic plane that are not surrogate halves.
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            for (index in start until end) {
                val type = Character.getType(source[index])
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    return ""
                }
            }
            return null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_profile, container, false)
        // idinit binds every view field and registers the click listener before the view is
        // returned, so onViewCreated can rely on those fields.
        idinit(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated here before setUI, because setActivityLevelSeekbar draws the first thumb
        // through getThumbWithStroke, which dereferences thumbView.
        thumbView = LayoutInflater.from(baseActivity).inflate(R.layout.layout_seekbar_thumb, null, false)
        // setUI also creates the state, country and dietary lists. It runs before getProfile so
        // that the reply parsers find those lists non-null.
        setUI()
        getProfile()
        setFont()
        setTitle()
        deactivateAccount()
        deleteAccount()
        setListenerToDeleteImage()
        val et_username: EditText = requireView().findViewById(R.id.et_username)
        // Assigning the array replaces any filters already set on the username field, leaving only
        // the surrogate filter.
        et_username.filters = arrayOf<InputFilter>(EMOJI_FILTER)
        // Fires on each change of the checked button. The field values are converted from the
        // other unit, so the handler relies on the fields holding values in the unit being left.
        rg_measurement_units!!.setOnCheckedChangeListener { radioGroup, i ->
            val rb = radioGroup.findViewById<View>(i) as RadioButton
            if (rb.isChecked) {
                checkOnlyDecimalOrBlank(et_current_weight)
                checkOnlyDecimalOrBlank(et_goal_weight)
                checkOnlyDecimalOrBlank(et_chest)
                checkOnlyDecimalOrBlank(et_waist)
                checkOnlyDecimalOrBlank(et_hips)
                checkOnlyDecimalOrBlank(et_height)
                checkOnlyDecimalOrBlank(et_inches_height)
                checkOnlyDecimalOrBlank(et_height_cms)
                if (rb_metric!!.isChecked) {
                    // Both weights go through convertLBStoKG and the height through
                    // convertFeetandInchesToCentimeter. The chest, waist and hips fields keep
                    // their numbers; only their unit labels change.
                    et_current_weight!!.setText(convertLBStoKG(et_current_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 2).toString())
                    et_goal_weight!!.setText(convertLBStoKG(et_goal_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 2).toString())
                    et_height_cms!!.setText(BaseFragment.convertFeetandInchesToCentimeter(et_height!!.text.toString().trim { it <= ' ' }, et_inches_height!!.text.toString().trim { it <= ' ' }, 0).toString())
                    et_current_weight!!.requestFocus()
                    et_current_weight_unit!!.setText(getString(R.string.kg))
                    et_goal_weight_unit!!.setText(getString(R.string.kg))
                    et_chest_inches!!.setText(getString(R.string.cms))
                    et_waist_inches!!.setText(getString(R.string.cms))
                    et_hips_inches!!.setText(getString(R.string.cms))
                    // Swaps the feet and inches row for the centimetre row, so only the height for
                    // the active unit can be edited.
                    ll_height_feetInch!!.visibility = View.GONE
                    ll_height_cms!!.visibility = View.VISIBLE
                    // Read by the bt_save handler when it stores the unit before sending the
                    // profile.
                    kglbs = 1
                } else if (rb_empirical!!.isChecked) {
                    et_current_weight!!.setText(convertKGtoLBS(et_current_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 0).toString())
                    et_goal_weight!!.setText(convertKGtoLBS(et_goal_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 0).toString())
                    // centimetres to feet, whole feet split off from the remaining inches
                    val feet = et_height_cms!!.text.toString().toInt().toDouble() * 0.394 / 12
                    var str_feet = ""
                    // The whole-foot part is the text before the decimal point of the double. For
                    // 5.58 that is "5", which leaves 0.58 of a foot.
                    if (feet.toString().indexOf(".") != -1) {
                        str_feet = feet.toString().substring(0, feet.toString().indexOf("."))
                    }
                    // Turns the leftover fraction back into inches: 0.58 × 12 ≈ 6.98, which
                    // Math.round makes 7. So 170 cm becomes 5 ft 7 in.
                    val diff = (feet - str_feet.toDouble()) * 12
                    BaseFragment.convertCentimeterToHeight(et_height_cms!!.text.toString().trim { it <= ' ' }.toInt(), 1)
                    et_height!!.setText("" + str_feet)
                    et_inches_height!!.setText("" + Math.round(diff))
                    et_current_weight!!.requestFocus()
                    et_current_weight_unit!!.setText(getString(R.string.lbs))
                    et_goal_weight_unit!!.setText(getString(R.string.lbs))
                    et_chest_inches!!.setText(getString(R.string.inches))
                    et_waist_inches!!.setText(getString(R.string.inches))
                    et_hips_inches!!.setText(getString(R.string.inches))
                    ll_height_cms!!.visibility = View.GONE
                    ll_height_feetInch!!.visibility = View.VISIBLE
                    kglbs = 2
                }
            }
        }
    }

    /**
     * Looks up every view field in the inflated layout. Each lookup uses ?. except rb_weight,
     * which uses !!. It then registers clicks and updates the footer, so it has to finish before
     * any other method reads the fields.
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
        // Unlike the other lookups, this one asserts that view is non-null, so a null view throws
        // here.
        rb_weight = view!!.findViewById(R.id.rb_weight)
        et_calories_intake = view?.findViewById(R.id.et_calories_intake)


        tv_reccomended_water_intake = view?.findViewById(R.id.tv_reccomended_water_intake)

        et_water_intake = view?.findViewById(R.id.et_water_intake)
        et_water = view?.findViewById(R.id.et_water)

        et_calories = view?.findViewById(R.id.et_calories)
        // Runs last because setClickListener dereferences every frame, image layout and label
        // found above.
        setClickListener()
        showFooter()
    }

    /**
     * Registers the fragment for fifteen views: the five frames, the five remove layouts, the save
     * button, the three activity labels and the dietary field. All of them are routed through
     * onClick.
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
        super.showFooter()

        // Any stored value other than 1 or 2 selects the home page icon and footer mode 3.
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
        // Only the trimmed text is tested, so "  " and " . " also become "0". Text such as "1." is
        // left as it is.
        val trim = editText!!.text.toString().trim { it <= ' ' }
        if (trim == "." || editText.text.toString().trim { it <= ' ' }.isEmpty()) {
            editText.setText("0")
        }
    }

    /**
     * Sets the toolbar title to PROFILE and hides the toolbar's last, add and submit controls
     * while this screen is shown.
     */
    private fun setTitle() {
        var value = "Profile"
        (baseActivity as MainActivity).setTitle(value.toUpperCase())
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.visibility = View.INVISIBLE
        (baseActivity as MainActivity).tv_submit!!.visibility = View.INVISIBLE
    }

    /* Listeners */

    private fun setListenerToDeleteImage() {
        deleteImageHelper = DeleteImageHelper(this)
    }


    /**
     * Deactivate Account
     * The deactivate button shows an info dialog, the sync device row opens the devices screen
     */
    private fun deactivateAccount() {
        // The dialog only shows an explanation; this handler sends no request.
        view!!.findViewById<TextView>(R.id.deactivate_account).setOnClickListener {
            DialogAlertOkMsgNotification(
                baseActivity!!,
                "Deactivating your account will remove your profile and associations from our platform. If you login again, your account will be reinstated.",
                "",
                36,
                36,
                ""
            ).show()
        }
        // deleteAccount sets a listener on this same row with the same action, and that later call
        // replaces this one.
        view!!.findViewById<LinearLayout>(R.id.symc_device).setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(DevicesFragment(),false,null)
        }
    }

    private fun deleteAccount() {
        // Account deletion is handed to DialogDeleteAccount; no request is sent from this
        // fragment.
        view!!.findViewById<TextView>(R.id.tvDeleteAccount).setOnClickListener {
            DialogDeleteAccount(baseActivity!!).show()
        }
        view!!.findViewById<LinearLayout>(R.id.symc_device).setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(DevicesFragment(),false,null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the weight module's notification each time the screen comes to the front.
        baseActivity!!.clearNotification(AppConstants.MODULE_WEIGHT_DAY!!,"")
    }

    private fun changeStatusOfSelectedValues() {
        // Marks an item selected when its id text occurs in selected_dietary_preferences. This
        // runs before the dialog opens, so the dialog starts from the saved choice.
        for (i in dietaryPreflist!!.indices) {
            if (selected_dietary_preferences.contains(dietaryPreflist!![i].getId().toString() + "")) {
                dietaryPreflist!![i].setSelected(true)
            } else {
                dietaryPreflist!![i].setSelected(false)
            }
        }
    }

    /**
     * Returns false, after moving to the next screen, when weight, activity level, age, both
     * height fields, gender, state and visibility all equal the loaded values. Returns true if any
     * of them differs. The toFloat and toInt calls throw on a blank weight or age. Calling
     * getSelectedGender here also writes the gender preference.
     */
    private fun someThingChangedInProfile(): Boolean {
        return if (currentWeight == et_current_weight!!.text.toString()
                .toFloat() && activityLevel == sb_activity_level!!.progress + AppConstants.ACTIVITY_LEVEL_MIN &&
            age == et_age!!.text.toString().toInt() &&
            height == et_height!!.text.toString() && height_in_inches == et_inches_height!!.text.toString()
            && genders == getSelectedGender() && state == selected_state
            && profileVisibility == getProfileVisibility()
        ) {
            // When only a photo changed, a toast still confirms the update before the screen is
            // left.
            if (imageUpdated)
                showToast(getString(R.string.profile_updated_successfully))
            gotoNextScreen()
            false
        } else
            true
    }

    private fun hitApiToUpdateProfile() {
        // The user name is stored locally and pushed to the drawer before the request is sent, so
        // the drawer shows the new name whatever the server replies.
        prefstore!!.saveString(
            AppConstants.PREF_USER_NAME, view!!.findViewById<EditText>(R.id.et_username).text.toString())
        (baseActivity as MainActivity).setDrawerProfileUserName()
        baseActivity!!.showCustomDialog("Loading...")
        val hashMap = HashMap<String, Any>()
        hashMap["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        hashMap["username"] = view!!.findViewById<EditText>(R.id.et_username).text.toString()
        hashMap["email"] = view!!.findViewById<EditText>(R.id.et_email).text.toString()
        // Seek bar progress starts at 0, so the level sent is progress + 1. The profile loaders
        // reverse this by setting progress to the received level minus 1.
        hashMap["activityLevel"] = (sb_activity_level!!.progress + 1).toString()
        hashMap["age"] = et_age!!.text.toString()
        // When no state has been picked and the list holds at least one real entry after the
        // placeholder at index 0, the first real state is sent and remembered.
        if (selected_state == 0) {
            if (statelist!!.size > 1) {
                selected_state = statelist!![1].getState_id()
                selected_state_name = statelist!![1].getState_name()
            }
        }
        hashMap["state"] = selected_state.toString()
        // Besides returning the gender, getSelectedGender saves it to SELECTED_GENDERADDACTIVY.
        hashMap["gender"] = getSelectedGender()
        hashMap["profileVisibility"] = getProfileVisibility()

        // In both branches the height is sent in inches, rounded to a whole number. The weight is
        // sent as typed, in the unit named by selectedWeightUnit.
        if (!rb_metric!!.isChecked) {
            // Convert feet and inches to centimeters, then centimeters to inches

            //for imperial
            val totalHeightCmFloat = BaseFragment.convertFeetandInchesToCentimeter(et_height!!.text.toString().trim(),et_inches_height!!.text.toString().trim(), 0)
            // Example: if the conversion yields 170 cm, then 170 × 0.394 = 66.98, which is sent as
            // 67.
            val finalTotalInchesDouble = totalHeightCmFloat.toDouble() * 0.394
            hashMap["selectedWeightUnit"] = 2
            hashMap["currentWeight"] = et_current_weight!!.text.toString()
            hashMap["height"] = Math.round(finalTotalInchesDouble)
        }else{
            //for metric
            val totalHeightCmFloat = et_height_cms!!.text.toString().toInt() // height the user enters in centimeters
            // Uses the same conversion: 180 cm × 0.394 = 70.92, sent as 71. The toInt above throws
            // on a blank or decimal centimetre field.
            val finalTotalInchesDouble = totalHeightCmFloat * 0.394
            hashMap["selectedWeightUnit"] = 1
            hashMap["currentWeight"] = et_current_weight!!.text.toString()
            hashMap["height"] = Math.round(finalTotalInchesDouble)

        }


        // The reply comes back to onPostApiSuccess with code 7, which updates the drawer, the
        // completion flag and the navigation.
        AQueryHelper(this).hitApiPostMethod(
            "https://service.example/webServices/live/updateProfile.php?",
            hashMap,
            7
        )
    }

    /**
     * Returns centimetres as text, built from the feet and inches fields. Blank feet count as 0,
     * and blank or "." inches count as none. Example: 5 ft 7 in gives 5 × 30.48 + 7 × 2.54 = 152.4
     * + 17.78 ≈ 170.18.
     */
    private fun getHeight(): String {
        val heightInFeetStr = et_height!!.text.toString()
        val feet = if (heightInFeetStr.isEmpty()) 0 else et_height!!.text.toString().toInt()
        return if (et_inches_height!!.text.toString().isEmpty()) {
            "" + (feet * 30.48)
        } else {
            // A lone decimal point counts as zero inches
            if (et_inches_height!!.text.toString() == ".") {
                Log.d("totalHeight", (feet * 30.48).toString())
                return "" + (feet * 30.48)
            }
            // With no feet, the inches alone are converted and must be a whole number, because
            // toInt throws on "7.5".
            if (feet == 0) {
                "" + (et_inches_height!!.text.toString().toInt() * 2.54)
            } else {
                // An inches value such as "7.9" is parsed as a float and truncated to 7 before
                // conversion. "0." is special-cased to "0".
                var heightInInchesStr = if (et_inches_height?.text.toString() == "0.") {
                    et_inches_height?.text.toString().replace("0.", "0")
                } else {
                    et_inches_height?.text.toString().toFloat().toInt().toString()
                }
                "" + (feet * 30.48 + heightInInchesStr.toInt() * 2.54)
            }
        }

    }

    /**
     * Any state other than the private button being checked is sent as PUBLIC, including when
     * neither button is checked.
     */
    private fun getProfileVisibility(): String {
        return if (rb_private!!.isChecked)
            AppConstants.PRIVATE
        else
            AppConstants.PUBLIC
    }

    /**
     * Anything other than male being checked returns FEMALE, including when no choice is made.
     * Each call also writes the choice to preferences.
     */
    private fun getSelectedGender(): String {
        var selected_gender: String
        if (rb_male!!.isChecked) {
            prefstore!!.saveString(AppConstants.SELECTED_GENDERADDACTIVY, "male")
            selected_gender = AppConstants.MALE
        } else {
            prefstore!!.saveString(AppConstants.SELECTED_GENDERADDACTIVY, "female")
            selected_gender = AppConstants.FEMALE
        }

        return selected_gender
    }

    /**
     * The checks run in order, and only the first failure shows a toast. The test for a lone "."
     * comes before toFloat, so that text never reaches the parse. Returns true only when email,
     * username and a positive weight are all present.
     */
    private fun validation(): Boolean {

        when {
            view!!.findViewById<EditText>(R.id.et_email).text.toString().isEmpty() -> {
                showToast(getString(R.string.please_enter_valid_email))
            }
            view!!.findViewById<EditText>(R.id.et_username).text.toString().isEmpty() -> {
                showToast(getString(R.string.please_enter_valid_username))
            }
            et_current_weight!!.text.toString().isEmpty() -> {
                showToast(getString(R.string.current_weight_must_be_filled_in_to_calculate_your_bmr))
            }

            et_current_weight!!.text.toString() == "." -> {
                showToast(getString(R.string.entered_current_weight_is_not_valid))
            }

            et_current_weight!!.text.toString().toFloat() <= 0 -> {
                showToast(getString(R.string.please_enter_valid_current_weight))
            }

            else -> return true
        }
        return false
    }

    // Fetch the user's profile
    private fun getProfile() {
        // Requests the profile for the stored user id with code 5. Without a network, only the
        // error is shown and the form stays unfilled.
        baseActivity!!.run {
            if (isNetworkConnected()) {
                showCustomDialog("Loading...")
                AQueryHelper(this@ProfileFragment).hitApiGetMethod(
                    "https://service.example/webServices/live/getProfile.php?userId=${this@ProfileFragment.prefstore!!.getString(
                        AppConstants.PREF_USER_ID)}",
                    5
                )
            } else showNetworkError()
        }
    }

    /**
     * Configures the seek bar, image frames and water label, then creates the empty lists that the
     * reply parsers clear and fill.
     */
    private fun setUI() {
        setActivityLevelSeekbar()
        setHeightAndMakeCircularToImages()
        setWeightRangeBar()
        setTextChangeListenerOnWaterIntake()
        statelist = ArrayList()
        dietaryPreflist = ArrayList()
        countriesLists = ArrayList()
    }

    private fun setTextChangeListenerOnWaterIntake() {
        // Switches the label between singular and plural as the number changes; a blank field
        // leaves the label as it was. Example: 1 gives "Glass per day" and 2 gives "Glasses per
        // day". Non-integer text makes toInt throw.
        et_water_intake!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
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

    /**
     * Example: a 1080-pixel screen with an inner_img_xxl of 40 leaves 1000, so width is 250.
     * Frames 2 to 5 become 250 pixels square, and frame 1 becomes 500 plus inner_img_m, so its
     * side is about twice that of a small frame.
     */
    private fun setHeightAndMakeCircularToImages(){

        val metrics = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metrics)
        width = metrics.widthPixels
        val inner_img_xxl = resources.getDimension(R.dimen.inner_img_xxl).toInt()
        width -= inner_img_xxl * 2

        width /= 4
        val inner_img_m = resources.getDimension(R.dimen.inner_img_m).toInt()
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


    /**
     * Progress runs from 0 to ACTIVITY_LEVEL_MEDIAN. The listener below adds ACTIVITY_LEVEL_MIN to
     * turn progress into a level.
     */
    private fun setActivityLevelSeekbar() {
        sb_activity_level!!.max = AppConstants.ACTIVITY_LEVEL_MEDIAN

        // Highlights the sedentary label before any profile value arrives.
        setSenedatarySelected()


        // The ACTIVITY_LEVEL status makes getThumbWithStroke leave the thumb text blank, so the
        // number passed here is not drawn.
        sb_activity_level!!.thumb=getThumbWithStroke(AppConstants.ACTIVITY_LEVEL_MIN, ACTIVITY_LEVEL)

        sb_activity_level!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Also runs when progress is set from code, as in onClick and the profile loaders, so
            // the labels follow those changes too.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                handleActivityLevelSeekbar(seekBar, progress)


            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

                sb_activity_level!!.thumb = getThumbWithStroke(seekBar.progress + AppConstants.ACTIVITY_LEVEL_MIN, ACTIVITY_LEVEL)

            }

        })
    }

    /**
     * Turns progress into a level, redraws the thumb and highlights one of three labels. Level 1
     * highlights the sedentary label, 2 the floating label and 3 the maximum label; any other
     * level leaves the colors unchanged.
     */
    private fun handleActivityLevelSeekbar(seekBar: SeekBar, progress: Int) {
        val time = progress + AppConstants.ACTIVITY_LEVEL_MIN
        sb_activity_level!!.thumb = getThumbWithStroke(time, ACTIVITY_LEVEL)
        drawFloatingCurrentWeight(seekBar, time, tv_floating_activity_level, sb_activity_level, ACTIVITY_LEVEL)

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

    /**
     * Highlights the sedentary label and dims the other two. Both setup and level 1 use it.
     */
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

        // Renders layout_seekbar_thumb into a bitmap. The ll_progress box is sized square to the
        // icon's height and given the selected background, and its text is filled unless status is
        // ACTIVITY_LEVEL. The view is then measured, laid out and drawn onto an ARGB_8888 bitmap,
        // which is wrapped as a drawable. Each call changes the shared thumbView, but drawables
        // returned earlier keep their own bitmaps.
        val linearlayout = thumbView!!.findViewById<LinearLayout>(R.id.ll_progress) as LinearLayout
        val bitmap = resources.getDrawable(R.mipmap.icon_thum) as BitmapDrawable

        val radius = bitmap.bitmap.height

        val diameter = bitmap.bitmap.width
        linearlayout!!.layoutParams.width = radius
        linearlayout.layoutParams.height = linearlayout.layoutParams.width

        linearlayout.background = ContextCompat.getDrawable(baseActivity!!, R.drawable.seekbarthumbselected)

        if (status == ACTIVITY_LEVEL) {
            thumbView!!.findViewById<TextView>(R.id.tvProgress).text = ""
        } else {
            thumbView!!.findViewById<TextView>(R.id.tvProgress).text = "" +progress.toString()


        }
        // Measuring with UNSPECIFIED lets the view take its natural size, which sets the bitmap
        // size. The layout call gives the view those bounds before it is drawn.
        thumbView!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val bitmap1 = Bitmap.createBitmap(thumbView!!.measuredWidth, thumbView!!.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap1)
        thumbView!!.layout(0, 0, thumbView!!.measuredWidth, thumbView!!.measuredHeight)
        thumbView!!.draw(canvas)

        return BitmapDrawable(resources, bitmap1)
    }

    /**
     * Hides the loading dialog for every GET reply. Codes 5 and 65 are parsed only while the
     * fragment is added and visible, so a reply that arrives after leaving the screen touches no
     * views.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

        baseActivity!!.hideCustomDialog()

        when (resultCode) {
            5 -> if (isAdded && isVisible) parseProfileGetData(jsonResponse)
            65->
                if (isAdded && isVisible) parseStatesResponse(jsonResponse)

        }
    }

    /**
     * Handles the code 65 reply from getStateOfSelectedCountry. A missing data array or any other
     * exception is only printed, and the spinner keeps the lone placeholder set by
     * clearSelectedStateData.
     */
    private fun parseStatesResponse(jsonResponse: JSONObject?) {
        try {
            val zone = jsonResponse!!.getJSONArray("data")
            parseStatesListAndSetDAta(zone)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * On success, fills the user name and email, then the unit-specific fields, visibility,
     * states, countries, dietary preferences and images, in that order. A false success shows the
     * server's error text. A JSON error stops the remaining steps, so later sections stay
     * unfilled.
     */
    private fun parseProfileGetData(jsonResponse: JSONObject?) {
        try {
            if (jsonResponse!!.getBoolean("success")) {
                val data = jsonResponse.getJSONObject("data")
                selectedWeightUnit = data.getInt("selectedWeightUnit")
                val etUsername = view!!.findViewById<EditText>(R.id.et_username)
                etUsername!!.setText(data.getString("username"))

                val etEmail = view!!.findViewById<EditText>(R.id.et_email)
                etEmail!!.setText(data.getString("email"))
                // A unit of 1 loads the metric fields and 2 the imperial ones; any other value
                // fills neither.
                if (selectedWeightUnit == 1) {
                    prefstore!!.setInt("selectedWeightUnit", 1)
                    getAndSetProfiledDataMetric(data)
                } else if (selectedWeightUnit == 2) {
                    prefstore!!.setInt("selectedWeightUnit", 2)

                    getAndSetProfiledDataEmpirical(data)
                }
                // profileVisibility is set by the unit loader just above, so this call has to come
                // after it.
                setProfileVisibility(profileVisibility)

                val stateList = data.getJSONArray("stateList")
                // States are parsed before countries. The country listener calls
                // clearSelectedStateData, which needs the state adapter created here.
                parseStatesListAndSetDAta(stateList)

                val countriesList = data.getJSONArray("countriesList")
                parseCountriesListAndSetData(countriesList)
                parDietaryPrefListAndSetData(data.getJSONArray("dietaryPrefList"))


                // Without an images object, slot 1's remove layout is hidden and currentWeight
                // keeps the value the unit loader set.
                if (!data.has("images")) {
                    rl_image1!!.visibility = View.INVISIBLE
                } else {
                    val image = data.getJSONObject("images")
                    // getString throws when image1 is absent, which skips the rest of this block.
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

    /**
     * image1 is stored as the user image even when it is empty. Each of slots 1 to 5 loads only
     * when its key exists with non-empty text, so missing or blank slots keep their placeholders.
     */
    private fun parseImagesListAndSetImages(images: JSONObject) {
        prefstore!!.saveString(AppConstants.PREF_USER_IMAGE, images.getString("image1"))

        if (images.getString("image1") == "") {
            rl_image1?.visibility = View.INVISIBLE
        }
        if (images.has("image1") && images.getString("image1") != null && images.getString("image1").length != 0) {
            setProfileImagesOfUser(images.getString("image1"), 1)
        }
        if (images.has("image2") && images.getString("image2") != null && images.getString("image2").length != 0) {
            setProfileImagesOfUser(images.getString("image2"), 2)
        }
        if (images.has("image3") && images.getString("image3") != null && images.getString("image3").length != 0) {
            setProfileImagesOfUser(images.getString("image3"), 3)
        }
        if (images.has("image4") && images.getString("image4") != null && images.getString("image4").length != 0) {
            setProfileImagesOfUser(images.getString("image4"), 4)
        }
        if (images.has("image5") && images.getString("image5") != null && images.getString("image5").length != 0) {
            setProfileImagesOfUser(images.getString("image5"), 5)
        }

    }


    /**
     * Rebuilds the list as the placeholder plus the server's states, gives the spinner a new
     * adapter and selects the row that matches state. It then installs a listener that copies the
     * chosen row's id and name into selected_state and selected_state_name. Example: states with
     * ids 10 and 11 become rows 1 and 2, behind the placeholder at row 0.
     */
    private fun parseStatesListAndSetDAta(stateList: JSONArray) {



        try {

            statelist!!.clear()
            statelist!!.add(StatesModel(0, "State"))

            (0 until stateList.length()).map { stateList.getJSONObject(it) }
                    .forEach {

                        val states = StatesModel(it.getInt("state_id"), it.getString("state_name"))
                        statelist!!.add(states)
                    }

            customSpinnerAdapter = StatesSpinnerAdapter(baseActivity!!, statelist!!, this)
            sp_spinner!!.adapter = customSpinnerAdapter
            setSelectedSpinner()

            sp_spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    setSelected_state(statelist!![position].state_id)
                    selected_state_name = statelist!![position].state_name
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Selects every row whose id equals state, so the last match wins. With no match, the
     * selection stays wherever the adapter put it.
     */
    private fun setSelectedSpinner() {
        (0 until statelist!!.size)
                .filter { state == statelist!![it].state_id }
                .forEach { sp_spinner!!.setSelection(it) }
    }

    //Parse the countries List and Show on Spinner
    private fun parseCountriesListAndSetData(countriesList: JSONArray) {


        // Follows the same pattern as the state parser, with a placeholder of id 0 at row 0.
        try {
            countriesLists!!.clear()
            countriesLists!!.add(CountriesModel(0, "Countries"))


            for (i in 0 until countriesList.length()) {
                val jsonObject = countriesList.getJSONObject(i)
                val countries = CountriesModel(jsonObject.getInt("id"), jsonObject.getString("name"))
                countriesLists!!.add(countries)
            }

            val adapter = CountriesSpinnerAdapter(baseActivity!!, countriesLists!!, this)
            sp_country!!.adapter = adapter
            setSelectedCountry()


            sp_country!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                // Every reported country selection resets the state to 0, empties the state
                // spinner and requests that country's states. If the spinner reports the restored
                // country, the state loaded from the profile is cleared in the same way.
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                    setSelected_country(countriesLists!![position].id)


                    selected_country_name = countriesLists!![position].name
                    Log.d(">>>>>>", selected_country_name)
                    clearSelectedStateData()
                    setSelected_state(0)
                    // Choosing the placeholder row also sends a request, with country id 0.
                    getStateOfSelectedCountry(getSelected_country())
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Works like setSelectedSpinner, matching country against the ids in countriesLists.
     */
    private fun setSelectedCountry() {

        (0 until countriesLists!!.size)
                .filter { country == countriesLists!![it].id }
                .forEach { sp_country!!.setSelection(it) }
    }

    /**
     * Resets the state id and name and leaves only the placeholder in statelist, then tells the
     * adapter built from that list to refresh.
     */
    private fun clearSelectedStateData() {
        selected_state = 0
        selected_state_name = ""
        statelist!!.clear()
        statelist!!.add(StatesModel(0, "State"))
        customSpinnerAdapter!!.notifyDataSetChanged()
    }

    /**
     * The reply comes to onGetApiSuccess with code 65 and rebuilds the state spinner through
     * parseStatesResponse.
     */
    private fun getStateOfSelectedCountry(selected_country: Int) {

        if (baseActivity!!.isNetworkConnected) {
            baseActivity!!.showCustomDialog("Loading...")
            val aQueryHelper = AQueryHelper(this)
            val url = "https://api.example/webServices/live/getStates.php?countryId=" + selected_country
            aQueryHelper.hitApiGetMethod(url, 65)
        } else
            baseActivity!!.showNetworkError()
    }

    //Parse the UserdATa From the ServerResponse and Set Text on Views
    private fun getAndSetProfiledDataEmpirical(data: JSONObject) {

        // Loads the profile in imperial units. It checks the imperial button, limits weight input
        // to whole numbers, then fills weight, activity level, age, feet and inches, state,
        // country, visibility and gender.
        try {
            rb_empirical!!.isChecked = true


            // Imperial weights accept only whole numbers, while the metric loader allows decimals.
            et_current_weight!!.inputType = InputType.TYPE_CLASS_NUMBER
            et_goal_weight!!.inputType = InputType.TYPE_CLASS_NUMBER

            currentWeight = data.getDouble("currentWeight").toFloat()
            // Both branches write the same text, so a zero weight shows "0.0" here, while the
            // metric loader leaves the field empty.
            if (currentWeight != 0.0f) {
                et_current_weight!!.setText(currentWeight.toString())

            }
            if (currentWeight == 0.0f)
                et_current_weight!!.setText(currentWeight.toString())

            activityLevel = data.getInt("activityLevel")
            if (activityLevel != 0) {
                // Sets progress to the level minus 1, so level 3 puts the bar at progress 2.
                sb_activity_level!!.progress = (activityLevel - 1)
                sb_activity_level!!.thumb = getThumbWithStroke(activityLevel - 1, ACTIVITY_LEVEL)
            }

            age = data.getInt("age")
            // An age of 0 or less leaves the field empty, and the save path then sends that empty
            // text.
            if (age > 0)
                et_age!!.setText(data.getString("age"))
            else
                et_age!!.setText("")

            height = data.getString("height")
            // A height of "0" leaves both height fields untouched; any other value is read as
            // inches.
            if (height != "0") {

                // height is given in inches; split it into whole feet and remaining inches
                val totalheight = height.toFloat() / 12
                // Example: "67" gives 67 / 12 ≈ 5.583, and the text before the point, "5", is the
                // whole number of feet. For an ordinary number, a Float's text always contains a
                // point, so this string is filled before parseDouble reads it.
                var childheightext = ""
                val dotIndex = totalheight.toString().indexOf(".")


                if (dotIndex != -1)
                    childheightext = totalheight.toString().substring(0, dotIndex).toString()

                val feet = totalheight.toDouble()
                val childFeet = java.lang.Double.parseDouble(childheightext)
                // The fraction 0.583 × 12 = 7.0 becomes the inches, so 67 inches shows as 5 ft 7
                // in.
                val inches = feet - childFeet

                val finalFeet = inches * 12


                // toInt truncates, giving the same 5 as the substring above.
                et_height!!.setText("" + totalheight.toInt())
                et_inches_height!!.setText("" + Math.round(finalFeet))
            }


            // selected_state starts equal to the loaded state, so an untouched spinner sends the
            // same state back.
            state = data.getInt("state")
            selected_state = state

            // A missing or zero country keeps the current value of country.
            if (data.optInt("country") != 0)
                country = data.optInt("country")
            selected_country = country


            profileVisibility = data.getString("profileVisibility")
            genders = data.optString("gender")

            // setGender unchecks both buttons for any value other than MALE or FEMALE. The stored
            // SELECTED_GENDER then fills the choice when neither button is checked.
            if (data.getString("gender").isNotEmpty() || data.optString("gender") != "0")
                setGender(data.optString("gender"))
            if (!rb_male!!.isChecked && !rb_female!!.isChecked && prefstore!!.getString(AppConstants.SELECTED_GENDER) != null && prefstore!!.getString(AppConstants.SELECTED_GENDER)!!.isNotEmpty()) {

                setGender(prefstore!!.getString(AppConstants.SELECTED_GENDER))
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Loads the profile in metric units. It switches the labels to kg and cm, allows decimal
     * weights and shows the centimetre height row, then fills the same fields as the imperial
     * loader.
     */
    private fun getAndSetProfiledDataMetric(data: JSONObject) {
        try {
            rb_metric!!.isChecked = true
            et_current_weight_unit!!.setText(getString(R.string.kg))
            et_goal_weight_unit!!.setText(getString(R.string.kg))
            et_current_weight!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            et_goal_weight!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            et_chest_inches!!.setText(getString(R.string.cms))
            et_waist_inches!!.setText(getString(R.string.cms))
            et_hips_inches!!.setText(getString(R.string.cms))
            ll_height_feetInch!!.visibility = View.GONE
            ll_height_cms!!.visibility = View.VISIBLE

            /*Weight*/
            currentWeight = data.getDouble("currentWeight").toFloat()
            if (currentWeight != 0f){
                // A zero weight leaves the field blank rather than showing "0.0".
                et_current_weight!!.setText(""+ currentWeight) // Set Profile Kg's with decimal value
            }
            if(currentWeight == 0f){
                et_current_weight!!.setText("")
            }

            /*Activity level*/
            activityLevel = data.getInt("activityLevel")
            if (activityLevel != 0) {
                sb_activity_level!!.progress = activityLevel.minus(1)
                sb_activity_level!!.thumb = getThumbWithStroke(activityLevel.minus(1), ACTIVITY_LEVEL)
            }
            /*Age*/
            age = data.getInt("age")
            if (age>0)
                et_age!!.setText(data.getString("age"))
            else
                et_age!!.setText("")

            /*Height, received in inches and shown in centimetres*/
            height = data.optString("height")
            // The server height is in inches. Example: 67 × 2.54 = 170.18, shown as 170.
            val height_cm = java.lang.Float.parseFloat(height)
            et_height_cms!!.setText(Math.round(height_cm * 2.54).toString())
            Log.d(">>>>>>>>>>",(height_cm * 2.54).toString())


            /*Select Country*/
            state = data.getInt("state")
            selected_state = state
            if (data.optInt("country")!=0){
                country = data.optInt("country")
            }
            selected_country = country

            /*Profile Visibility*/
            profileVisibility = data.getString("profileVisibility")

            /*Gender*/
            genders = data.getString("gender")
            if (genders!!.isNotEmpty()||genders!="0")setGender(genders)
            if (!rb_male!!.isChecked && !rb_female!!.isChecked){
                if (prefstore!!.getString(AppConstants.SELECTED_GENDER)!= null && prefstore!!.getString(AppConstants.SELECTED_GENDER)!!.isNotEmpty()){
                    setGender(prefstore!!.getString(AppConstants.SELECTED_GENDER))

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Example: 170 cm gives floor(170 / 30.48) = 5 feet and round(66.93 − 60) = 7 inches.
     */
    @Throws(NumberFormatException::class)
    private fun convertTofeetInches(cm: Double) {
        val feet = floor(cm / 30.48).toInt()
        val inches = Math.round(cm / 2.54 - feet * 12).toInt()
        et_height!!.setText("" + feet)
        et_inches_height!!.setText("" + inches)
    }


    /*Load the user's profile images*/
    private fun setProfileImagesOfUser(logoUrl: String?, imageType: Int) {
        // Builds the image address from the stored user id and the file name. Slot 1 is decoded at
        // twice width and the others at width, close to their frame sizes.
        val userId = prefstore!!.getString(AppConstants.PREF_USER_ID)
        val url = "https://app.example/webServices/live/profileImages/$userId/$logoUrl"
        when (imageType) {
            1 -> {
                progress1!!.visibility = View.VISIBLE
                // The progress bar stays visible until Picasso reports back. On success, the
                // slot's remove layout appears only if the fragment is still added; on error, only
                // the progress bar is hidden.
                Picasso.with(baseActivity).load(url).placeholder(R.mipmap.upload_image_ic)
                    .resize(2*width, 2*width).into(iv_image1, object : Callback{
                        override fun onSuccess() {
                            if (isAdded){
                                rl_image1!!.visibility = View.VISIBLE
                                progress1!!.visibility = View.GONE
                            }
                        }

                        override fun onError() {
                            progress1!!.visibility = View.GONE
                        }

                    })
            }
            2 -> {
                progress2!!.visibility = View.VISIBLE
                Picasso.with(baseActivity).load(url).placeholder(R.mipmap.image_03)
                    .resize(width, width).into(iv_image2, object : Callback{
                        override fun onSuccess() {
                            if (isAdded){
                                rl_image2!!.visibility = View.VISIBLE
                                progress2!!.visibility = View.GONE
                            }
                        }

                        override fun onError() {
                            progress2!!.visibility = View.GONE
                        }

                    })
            }
            3 -> {
                progress3!!.visibility = View.VISIBLE
                Picasso.with(baseActivity).load(url).placeholder(R.mipmap.image_03)
                    .resize(width, width).into(iv_image3, object : Callback{
                        override fun onSuccess() {
                            if (isAdded){
                                rl_image3!!.visibility = View.VISIBLE
                                progress3!!.visibility = View.GONE
                            }
                        }

                        override fun onError() {
                            progress3!!.visibility = View.GONE
                        }

                    })
            }
            4 -> {
                progress4!!.visibility = View.VISIBLE
                Picasso.with(baseActivity).load(url).placeholder(R.mipmap.image_03)
                    .resize(width, width).into(iv_image4, object : Callback{
                        override fun onSuccess() {
                            if (isAdded){
                                rl_image4!!.visibility = View.VISIBLE
                                progress4!!.visibility = View.GONE
                            }
                        }

                        override fun onError() {
                            progress4!!.visibility = View.GONE
                        }

                    })
            }
            5 -> {
                progress5!!.visibility = View.VISIBLE
                Picasso.with(baseActivity).load(url).placeholder(R.mipmap.image_03)
                    .resize(width, width).into(iv_image5, object : Callback{
                        override fun onSuccess() {
                            if (isAdded){
                                rl_image5!!.visibility = View.VISIBLE
                                progress5!!.visibility = View.GONE
                            }
                        }

                        override fun onError() {
                            progress5!!.visibility = View.GONE
                        }

                    })
            }
        }
    }

    /** set profile visibility */
    private fun setProfileVisibility(profileVisibility: String) {
        // Any other value, including the initial "0", unchecks both buttons.
        if (profileVisibility == AppConstants.PUBLIC) {
            rb_public!!.isChecked = true
            rb_private!!.isChecked = false
        } else if (profileVisibility == AppConstants.PRIVATE) {
            rb_public!!.isChecked = false
            rb_private!!.isChecked = true
        } else {
            rb_public!!.isChecked = false
            rb_private!!.isChecked = false
        }
    }

    /**
     * set gender
     */
    private fun setGender(gender: String?) {
        if (gender == AppConstants.FEMALE) {
            rb_female!!.isChecked = true
            rb_male!!.isChecked = false
            prefstore!!.saveString(AppConstants.SELECTED_GENDERADDACTIVY, "female")
        } else if (gender == AppConstants.MALE) {
            rb_male!!.isChecked = true
            rb_female!!.isChecked = false
            prefstore!!.saveString(AppConstants.SELECTED_GENDERADDACTIVY, "male")
        } else {
            rb_female!!.isChecked = false
            rb_male!!.isChecked = false
        }
    }

    /*Parse save data list and set data*/
    private fun parDietaryPrefListAndSetData(dietaryPrefList: JSONArray) {
        // Replaces the list with the server's items and then runs onUpdate on it, so the dietary
        // field and selected_dietary_preferences match the new list.
        try {
            dietaryPreflist!!.clear()
            for (i in 0 until dietaryPrefList.length()) {
                val obj = dietaryPrefList.getJSONObject(i)
                val id = obj.getInt("id")
                val prefName = obj.getString("preference")
                val model = DietaryPrefModel(id, prefName)
                dietaryPreflist!!.add(model)
            }
            onUpdate(dietaryPreflist)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Hides the dialog for every POST reply. Code 6 covers both uploads and removals and code 7
     * the profile save; other codes, such as the code 22 weight log, get no further handling.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        baseActivity!!.hideCustomDialog()
        if (resultCode == 6) {
            // Set before the success check, so an unsuccessful code 6 reply also counts as an
            // image update.
            imageUpdated = true
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseImageUploadData(jsonResponse)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 7) {
            // On success, updates the drawer state, the first-profile flag, the navigation and the
            // completion flag, in that order. Otherwise the server's error text is shown.
            if (jsonResponse!!.getBoolean("success")) {

                // The drawer changes only for a real state name, not an empty one or the
                // placeholder.
                if (selected_state_name != null && !selected_state_name!!.isEmpty() && selected_state_name != "State") {
                    (baseActivity as MainActivity).setStateInDrawer(selected_state_name!!, selected_country_name)
                    prefstore!!.saveString(AppConstants.PREF_STATE_DRAWER, selected_state_name)

                    // This runs only when currentWeight is still 0 (a first-time profile) and the
                    // fragment is attached; the weight and the next screen follow below.
                    if (currentWeight == 0.toFloat() && isAdded) {

                        prefstore!!.setBoolean(AppConstants.PREF_PROFILE_UPDATED, true)

                        baseActivity!!.hitFlurryEventForCompletedProfile()
                    }
                }

                // When the fragment is still added and visible, this posts the weight and goes on
                // to the tutorial or the home screen.
                if (isAdded && isVisible) {
                    parseProfileUpdateData(jsonResponse)
                }

                // This local height shadows the field of the same name, which keeps the value
                // loaded from the server.
                var height = ""

                // A filled-in height is only checked to be a number; it then counts as set
                if (rb_metric!!.isChecked) {
                    // Blank or "0" maps to "0". Any other text must parse as an integer, or
                    // parseInt throws, and then maps to "", which matters only because it differs
                    // from "0".
                    height = if (et_height_cms?.text.toString() == "") "0" else if (et_height_cms?.text.toString() == "0") "0" else {
                        Integer.parseInt(et_height_cms?.text.toString())
                        ""
                    }
                } else {
                    height = if (et_height?.text.toString() == "") "0" else if (et_height?.text.toString() == "0") "0" else {
                        Integer.parseInt(et_height?.text.toString())
                        ""
                    }
                }

                // completeIncomplete gets one argument when country, a real state, image1, age and
                // height are all present, and a different one otherwise.
                if (selected_country_name != "" && selected_state_name != "" && selected_state_name != "State" && !imageurl.equals("") && !et_age?.text.toString().equals("") && !height.equals("0"))
                    (baseActivity as MainActivity).completeIncomplete("goneffgf")
                else
                    (baseActivity as MainActivity).completeIncomplete("gone")
            } else {
                baseActivity!!.showToast("" + jsonResponse.getString("error"))
            }

        }
    }

    /**
     * Sends the current weight text as typed, with the user id and the current time passed through
     * localToGMT, using code 22. Both unit branches read the same field.
     */
    private fun hitApiToUpdateWeightInWeightTable() {

        val weight: String
        if (rb_metric!!.isChecked) {
            weight = et_current_weight!!.text.toString()
        } else {
            weight = et_current_weight!!.text.toString()
        }

        val params: MutableMap<String, Any?> = HashMap()

        params.put("weight", weight)
        params.put("userId", AppController.getInstance()!!.userID)
        params.put("date", baseActivity!!.localToGMT(baseActivity!!.currentDateWithTime))

        val helper = AQueryHelper(this as AQueryResultInterface)
        helper.hitApiPostMethod("https://api.example/webServices/live/logWeight.php?", params, 22)
    }

    /**
     * Acts only on success while the fragment is added and visible. It logs the weight, moves on,
     * shows the server message, and stores the profile flag and the unit of the checked button.
     */
    private fun parseProfileUpdateData(jsonResponse: JSONObject?) {
        try {
            if (jsonResponse!!.getBoolean("success") && isAdded && isVisible) {

                Log.e("updated+++", jsonResponse.toString())
                hitApiToUpdateWeightInWeightTable()
                // Navigation is requested before the toast and the preference writes, which still
                // run on this fragment afterwards.
                gotoNextScreen()

                showToast(jsonResponse.getString("msg"))

                prefstore!!.setBoolean(AppConstants.PREF_PROFILE_UPDATED, true)

                prefstore!!.setInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT, if (rb_metric!!.isChecked) 1 else 2)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the profile as updated, then opens the tutorial until IS_TUTORIAL_SEEN is set, and the
     * first main fragment after that.
     */
    private fun gotoNextScreen() {

        prefstore!!.setBoolean(AppConstants.PREF_PROFILE_UPDATED, true)

        if (prefstore!!.getBoolean(AppConstants.IS_TUTORIAL_SEEN)) {
            (baseActivity as MainActivity).loadFirstFragment()
        } else {
            (baseActivity as MainActivity).replaceFragment(TutorialsFragment(), false, null)
        }

    }

    /**
     * The reply's position names the slot. Only slot 1 carries its URL into preferences, the
     * drawer and Firebase; an empty imgUrl for slot 1 removes the image and reports the profile
     * incomplete. When the fragment is visible, the slot is then redrawn through setImageFromUrl.
     */
    private fun parseImageUploadData(jsonResponse: JSONObject?) {
        try {
            if (jsonResponse!!.getBoolean("success")) {

                val dataObject = jsonResponse.getJSONObject("data")
                val position = dataObject.getInt("position")
                showToast(jsonResponse.getString("msg"))

                if (dataObject.has("imgUrl")) {

                    if (position == 1) {

                        imageurl = dataObject.getString("imgUrl")

                        prefstore!!.saveString(AppConstants.PREF_USER_IMAGE, imageurl)
                        (baseActivity as MainActivity).setDrawerProfileImage(imageurl)

                        if (imageurl.isEmpty()) {
                            baseActivity!!.removeImageFromFirebase()
                            (baseActivity as MainActivity).completeIncomplete("gone")
                        } else {
                            baseActivity!!.uploadImageOnFirebase(imageurl)
                            (baseActivity as MainActivity).completeIncomplete("dsfsdfdsfd")
                        }

                    }
                }

                if (isAdded && isVisible) {
                    setImageFromUrl(position)
                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Applies the same semibold font to the section labels, the two account actions and the save
     * button.
     */
    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tvSyncDevice
        ) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tv_email
        ) as TextView)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tv_username
        ) as TextView)


        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_measurement_units)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_current_weight)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_activity_level)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_age)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_height)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_country)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_state)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_gender)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_profile_visibility)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.deactivate_account
        ) as TextView)

        AppController.getInstance()!!.setProximaNovaASemiSemiBold(view!!.findViewById<View>(
            R.id.tvDeleteAccount
        ) as TextView)

        AppController.getInstance()!!.setProximaNovaASemiSemiBold(bt_save)
    }

    // Shows the picked bitmap in the given slot, or the placeholder when there is none
    private fun setImageFromUrl(imageposition: Int) {
        // A non-null bitmap is the picture just uploaded. It is shown and released from its field,
        // and the slot's frame and remove layout become clickable again after onImageSelected
        // disabled them. A null bitmap, as after a removal, returns the slot to its placeholder
        // and hides the remove layout.
        when (imageposition) {
            1 -> if (bitmap1 == null) {
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.upload_image_ic).into(iv_image1)
                bitmap1 = null
                progress1!!.visibility = View.GONE
                rl_image1!!.visibility = View.GONE
            }else{
                iv_image1!!.setImageBitmap(bitmap1)
                bitmap1 = null
                progress1!!.visibility = View.GONE
                setClickable(true,fm_frame1,rl_image1)
                rl_image1!!.visibility = View.VISIBLE
            }
            2 -> if (bitmap2 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image2)
                bitmap2 = null
                progress2!!.visibility = View.GONE
                rl_image2!!.visibility = View.GONE
            }else{
                iv_image2!!.setImageBitmap(bitmap2)
                bitmap2 = null
                progress2!!.visibility = View.GONE
                setClickable(true,fm_frame2,rl_image2)
                rl_image2!!.visibility = View.VISIBLE
            }
            3 -> if (bitmap3 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image3)
                bitmap3 = null
                progress3!!.visibility = View.GONE
                rl_image3!!.visibility = View.GONE
            }else{
                iv_image3!!.setImageBitmap(bitmap3)
                bitmap3 = null
                progress3!!.visibility = View.GONE
                setClickable(true,fm_frame3,rl_image3)
                rl_image3!!.visibility = View.VISIBLE
            }
            4 -> if (bitmap4 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image4)
                bitmap4 = null
                progress4!!.visibility = View.GONE
                rl_image4!!.visibility = View.GONE
            }else{
                iv_image4!!.setImageBitmap(bitmap4)
                bitmap4 = null
                progress4!!.visibility = View.GONE
                setClickable(true,fm_frame4,rl_image4)
                rl_image4!!.visibility = View.VISIBLE
            }
            5 -> if (bitmap5 == null){
                Picasso.with(baseActivity)
                    .load("https://fitness-app.example/webServices/live/")
                    .placeholder(R.mipmap.image_03).into(iv_image5)
                bitmap5 = null
                progress5!!.visibility = View.GONE
                rl_image5!!.visibility = View.GONE
            }else{
                iv_image5!!.setImageBitmap(bitmap5)
                bitmap5 = null
                progress5!!.visibility = View.GONE
                setClickable(true,fm_frame5,rl_image5)
                rl_image5!!.visibility = View.VISIBLE
            }
        }
    }
    /**
     * The result code is the slot number that onClick passed to checkPermissions. The picker is
     * started for that same slot with cropping, just as onClick does when checkPermissions returns
     * true.
     */
    override fun permGranted(resultCode: Int) {
        baseActivity!!.setChatOpen(true)

        if (resultCode == 1) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 1).crop().start()
        } else if (resultCode == 2) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 2).crop().start()
        } else if (resultCode == 3) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 3).crop().start()
        } else if (resultCode == 4) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 4).crop().start()
        } else if (resultCode == 5) {
            ImageUtils.ImageSelect.Builder(baseActivity!! as Activity,
                this as ImageUtils.ImageSelectCallback, 5).crop().start()
        }
    }

    override fun permDenied(resultCode: Int) {
        baseActivity!!.showPermissionDialog()
    }


    /**
     * The result code is the slot. For each slot the method shows progress, compresses the picked
     * image, writes it to a file, shows the bitmap, blocks further taps and starts the upload. For
     * slot 1, a failure while writing the file hides the progress bar and returns before any
     * upload.
     */
    override fun onImageSelected(imagePath: String?, resultCode: Int) {
        // Pairs with the setChatOpen(true) call made before the picker opened.
        baseActivity!!.setChatOpen(false)
        if (resultCode == 1) {
            progress1!!.visibility = View.VISIBLE
            Log.d("dfsdfdsfdfds","============$imagePath")
            bitmap1 = ImageUtils.imageCompress(imagePath!!)
            Log.d("dfsdfdsfdfds","============$bitmap1")
            try {
                file1 = ImageUtils.bitmapToFile(bitmap1!!, baseActivity!! as Activity)
            } catch (e: Exception) {
                e.printStackTrace()
                progress1!!.visibility = View.GONE
                return
            }
            iv_image1!!.setImageBitmap(bitmap1)
            hitApiToUploadImage(1, file1!!)
            setClickable(false,fm_frame1, rl_image1)
        } else if (resultCode == 2) {
            progress2!!.visibility = View.VISIBLE
            bitmap2 = ImageUtils.imageCompress(imagePath!!)
            file2 = ImageUtils.bitmapToFile(bitmap2!!, baseActivity!! as Activity)
            iv_image2!!.setImageBitmap(bitmap2)
            setClickable(false,fm_frame2, rl_image2)
            hitApiToUploadImage(2, file2!!)
        } else if (resultCode == 3) {
            progress3!!.visibility = View.VISIBLE

            bitmap3 = ImageUtils.imageCompress(imagePath!!)
            file3 = ImageUtils.bitmapToFile(bitmap3!!, baseActivity!! as Activity)
            iv_image3!!.setImageBitmap(bitmap3)
            setClickable(false,fm_frame3, rl_image3)
            hitApiToUploadImage(3, file3!!)
        } else if (resultCode == 4) {
            progress4!!.visibility = View.VISIBLE

            bitmap4 = ImageUtils.imageCompress(imagePath!!)
            file4 = ImageUtils.bitmapToFile(bitmap4!!, baseActivity!! as Activity)
            iv_image4!!.setImageBitmap(bitmap4)
            setClickable(false,fm_frame4, rl_image4)
            hitApiToUploadImage(4, file4!!)
        } else if (resultCode == 5) {
            progress5!!.visibility = View.VISIBLE
            bitmap5 = ImageUtils.imageCompress(imagePath!!)
            file5 = ImageUtils.bitmapToFile(bitmap5!!, baseActivity!! as Activity)
            iv_image5!!.setImageBitmap(bitmap5)
            setClickable(false,fm_frame5, rl_image5)
            hitApiToUploadImage(5, file5!!)
        }
    }

    /**
     * Toggles clickability and focusability of a slot's frame and remove layout together, so
     * neither can start a new pick or a removal while an upload is pending.
     */
    private fun setClickable(b: Boolean, center_clickablearea: FrameLayout?, cameralayout: RelativeLayout?) {
        center_clickablearea!!.isClickable =b
        center_clickablearea.isFocusable =b
        cameralayout!!.isClickable = b
        cameralayout.isFocusable = b
    }


    /**
     * Sends the file under "image" with the slot as position, using code 6. The reply is handled
     * by parseImageUploadData.
     */
    private fun hitApiToUploadImage(imagenumber: Int, file:File) {
        val map: MutableMap<String, Any> = HashMap()
        map["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)!!
        map["image"] = file
        Log.d("xxx","file file file --> $file")
        map["position"] = imagenumber
        AQueryHelper(this@ProfileFragment).hitApiPostMethod(
            "https://fitness-app.example/webServices/live/uploadProfileImage.php?",
            map,
            6
        )
    }

    /**
     * A removal reuses the upload request with an empty image value and the same code 6, so its
     * reply goes through the same parser as an upload.
     */
    private fun hitApiToDeleteImage(imagenumber: Int) {
        baseActivity!!.showCustomDialog("Deleting...")
        val params = HashMap<String, Any?>()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["image"] = ""
        params["position"] = imagenumber
        val aQueryHelper = AQueryHelper(this)
        aQueryHelper.hitApiPostMethod("https://backend.example/webServices/live/uploadProfileImage.php?", params, 6)
    }

    /**
     * Clears the dialog reference so that a new remove dialog can open. Position 0 sends nothing.
     */
    override fun deleteImage(image_position: Int) {
        dialogRemoveImage = null
        if (image_position != 0) {
            hitApiToDeleteImage(image_position)
        }
    }

    /**
     * Builds two comma-separated lists from the selected items, one of ids and one of names, and
     * drops the leading comma from each. It falls back to "0" and "Any" when nothing is selected.
     * Example: selecting items 3 "Vegan" and 7 "Keto" gives "3,7" and shows "Vegan,Keto".
     */
    override fun onUpdate(list: ArrayList<DietaryPrefModel>?) {
        val allergies = StringBuilder()
        selected_dietary_preferences = ""
        for (i in list!!.indices) {
            if (list[i].isSelected) {
                selected_dietary_preferences = selected_dietary_preferences + "," + list[i].id
                allergies.append(",").append(list[i].preference)
            }
        }

        var allergystr = allergies.toString()
        if (allergystr.isNotEmpty() && allergystr.startsWith(",")) {
            allergystr = allergystr.substring(1)
        }

        if (selected_dietary_preferences.isNotEmpty()) {
            selected_dietary_preferences = if (selected_dietary_preferences.startsWith(",")) {
                selected_dietary_preferences.substring(1)
            } else {
                selected_dietary_preferences
            }

        }

        if (allergystr.isEmpty()) {
            selected_dietary_preferences = "0"
            allergystr = "Any"

        }

        et_dietary_pref!!.setText(allergystr)
    }

    /**
     * One handler serves every registered view and dispatches on the view id.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.fm_frame1 -> {
                // A slot tap starts the picker at once only when checkPermissions returns true.
                // The slot number passed to checkPermissions is the same code that permGranted
                // handles.
                if (baseActivity!!.checkPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"), 1, this)) {
                    baseActivity!!.setChatOpen(true)

                    ImageUtils.ImageSelect.Builder(baseActivity!!, this, 1).crop().start()
                }
            }

            R.id.fm_frame2 -> {
                if (baseActivity!!.checkPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"), 2, this)) {
                    baseActivity!!.setChatOpen(true)

                    ImageUtils.ImageSelect.Builder(baseActivity!!, this, 2).crop().start()
                }
            }

            R.id.fm_frame3 -> {
                if (baseActivity!!.checkPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"), 3, this)) {
                    baseActivity!!.setChatOpen(true)

                    ImageUtils.ImageSelect.Builder(baseActivity!!, this, 3).crop().start()
                }
            }

            R.id.fm_frame4 -> {
                if (baseActivity!!.checkPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"), 4, this)) {
                    baseActivity!!.setChatOpen(true)

                    ImageUtils.ImageSelect.Builder(baseActivity!!, this, 4).crop().start()
                }
            }

            R.id.fm_frame5 -> {
                if (baseActivity!!.checkPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"), 5, this)) {
                    baseActivity!!.setChatOpen(true)

                    ImageUtils.ImageSelect.Builder(baseActivity!!, this, 5).crop().start()
                }
            }

            R.id.rl_image1 -> {
                // Opens a remove dialog only when no dialog reference is held, so repeated taps do
                // not stack dialogs.
                if (dialogRemoveImage == null) {
                    dialogRemoveImage = DialogRemoveImage(baseActivity, 1, this)
                    dialogRemoveImage!!.show()
                }
            }

            R.id.rl_image2 -> {
                if (dialogRemoveImage == null) {
                    dialogRemoveImage = DialogRemoveImage(baseActivity, 2, this)
                    dialogRemoveImage!!.show()
                }
            }

            R.id.rl_image3 -> {
                if (dialogRemoveImage == null) {
                    dialogRemoveImage = DialogRemoveImage(baseActivity, 3, this)
                    dialogRemoveImage!!.show()
                }
            }

            R.id.rl_image4 -> {
                if (dialogRemoveImage == null) {
                    dialogRemoveImage = DialogRemoveImage(baseActivity, 4, this)
                    dialogRemoveImage!!.show()
                }
            }

            R.id.rl_image5 -> {
                if (dialogRemoveImage == null) {
                    dialogRemoveImage = DialogRemoveImage(baseActivity, 5, this)
                    dialogRemoveImage!!.show()
                }
            }
            R.id.bt_save -> {
                if (baseActivity!!.isNetworkConnected()) {

                    if (validation()) {
                        // The weight unit is stored only after validation passes, before the
                        // profile request is sent. A null kglbs falls back to the checked unit.
                        prefstore!!.setInt("selectedWeightUnit", kglbs ?: if (rb_metric!!.isChecked) 1 else 2)
                        hitApiToUpdateProfile()
                    }
                } else {
                    baseActivity!!.showNetworkError()
                }
            }

            R.id.et_dietary_pref -> {
                // Syncs each item's selected flag with the saved ids before the dialog shows them.
                // The dialog reports back through onUpdate.
                changeStatusOfSelectedValues()
                DialogDietaryPref(baseActivity!!, dietaryPreflist!!, this).show()
            }
            R.id.tv_floating_activity_level -> {
                // A changed progress goes through onProgressChanged, which redraws the thumb and
                // recolors the labels.
                sb_activity_level!!.progress = AppConstants.ACTIVITY_LEVEL_MIN
            }
            R.id.tv_activity_level_max -> {
                sb_activity_level!!.progress = AppConstants.ACTIVITY_LEVEL_MAX
            }
            R.id.tv_sedentary -> {
                // Progress 0 is the bar's lowest position, which handleActivityLevelSeekbar turns
                // into level ACTIVITY_LEVEL_MIN.
                sb_activity_level!!.progress = 0
            }
        }
    }

    private fun drawFloatingCurrentWeight(seekBar: SeekBar, i: Int, floating_text: TextView?, seekBarWithHint: SeekBarWithHint?, status: Int) {
    }

    private fun setWeightRangeBar() {
    }

    // activity level
    companion object {
        /**
         * Status codes for getThumbWithStroke. Of these, only ACTIVITY_LEVEL changes its output,
         * by blanking the thumb text.
         */
        var CURRENT_WEIGHT = 1
        var GOAL_WEIGHT = 2
        var RECOMMENDED_CALORIES_INTAKE = 3
        var ACTIVITY_LEVEL = 4
        var AGE = 5
    }

}

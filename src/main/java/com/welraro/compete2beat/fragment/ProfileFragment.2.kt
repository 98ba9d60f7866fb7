package com.welraro.compete2beat.fragment

import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.util.ImageUtils

class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback,
    DeleteImageInterface, UpdateListInterface, View.OnClickListener {

    // units of measurement varibles
    private var rg_measurement_units: RadioGroup? = null
    private var rb_metric: RadioButton? = null
    private var rb_empirical: RadioButton? = null
    private var ll_height_cms: LinearLayout? = null
    private var ll_height_feetInch: LinearLayout? = null
    private var et_current_weight: EditText? = null
    private var et_goal_weight: EditText? = null
    private var et_current_weight_unit: EditText? = null
    private var et_goal_weight_unit: EditText? = null
    private var et_height: EditText? = null
    private var et_height_cms: EditText? = null
    private var et_inches_height: EditText? = null
    private var et_chest: EditText? = null
    private var et_waist: EditText? = null
    private var et_hips: EditText? = null
    private var et_chest_inches: EditText? = null
    private var et_waist_inches: EditText? = null
    private var et_hips_inches: EditText? = null
    private var kglbs: Int? = null
    private var thumbView: View? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With a null root, the thumb layout's own layout params are not applied until it is
        // attached somewhere.
        thumbView = LayoutInflater.from(baseActivity).inflate(R.layout.layout_seekbar_thumb, null, false)
        setUI()
        getProfile()
        setFont()
        setTitle()
        deactivateAccount()
        deleteAccount()
        setListenerToDeleteImage()
        val et_username: EditText = requireView().findViewById(R.id.et_username)
        // Assigning filters replaces any filters already on the field, such as a length limit set
        // in the layout.
        et_username.filters = arrayOf<InputFilter>(EMOJI_FILTER)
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
                    et_current_weight!!.setText(convertLBStoKG(et_current_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 2).toString())
                    et_goal_weight!!.setText(convertLBStoKG(et_goal_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 2).toString())
                    // Height is converted from the feet and inches fields before they are hidden,
                    // so the centimetre field shows the same height.
                    et_height_cms!!.setText(BaseFragment.convertFeetandInchesToCentimeter(et_height!!.text.toString().trim { it <= ' ' }, et_inches_height!!.text.toString().trim { it <= ' ' }, 0).toString())
                    et_current_weight!!.requestFocus()
                    et_current_weight_unit!!.setText(getString(R.string.kg))
                    et_goal_weight_unit!!.setText(getString(R.string.kg))
                    ll_height_feetInch!!.visibility = View.GONE
                    ll_height_cms!!.visibility = View.VISIBLE
                    // kglbs records the active system: 1 after switching to metric, 2 after
                    // switching to imperial.
                    kglbs = 1
                } else if (rb_empirical!!.isChecked) {
                    et_current_weight!!.setText(convertKGtoLBS(et_current_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 0).toString())
                    et_goal_weight!!.setText(convertKGtoLBS(et_goal_weight!!.text.toString().trim { it <= ' ' }.toDouble(), 0).toString())
                    // centimetres to feet, whole feet split off from the remaining inches
                    val feet = et_height_cms!!.text.toString().toInt().toDouble() * 0.394 / 12
                    var str_feet = ""
                    // The whole-feet part is cut from the Double's text before the dot rather than
                    // computed numerically.
                    if (feet.toString().indexOf(".") != -1) {
                        str_feet = feet.toString().substring(0, feet.toString().indexOf("."))
                    }
                    // Fractional feet back to inches. For example, 180 cm gives 180 * 0.394 / 12 =
                    // 5.91 feet, so "5" feet and 0.91 * 12 = 10.92, rounded to 11 inches.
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

    private var EMOJI_FILTER: InputFilter = object : InputFilter {

        override fun filter(source: CharSequence, start: Int,

                            end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

            for (index in start until end) {

                val type = Character.getType(source[index])

                // One surrogate (emoji outside the basic plane arrive as surrogate pairs) or
                // other-symbol character rejects the whole inserted chunk, not just that
                // character. Returning "" drops the insertion; returning null keeps it unchanged.
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {

                    return ""

                }

            }

            return null

        }

    }

}

package com.welraro.compete2beat.fragment

import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogDietaryPref
import com.welraro.compete2beat.dialog.DialogRemoveImage
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.model.DietaryPrefModel
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.ImageUtils

class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface, View.OnClickListener {


    private var dietaryPreflist: ArrayList<DietaryPrefModel>? = null
    private var dialogRemoveImage: DialogRemoveImage? = null
    private var et_dietary_pref: EditText? = null

    private var kglbs: Int? = null
    private var sb_activity_level: SeekBarWithHint? = null
    private var selected_dietary_preferences: String = ""

    // Drops input that contains surrogate or symbol characters (emoji).
    var EMOJI_FILTER: InputFilter = InputFilter { source, start, end, _, _, _ ->
        for (index in start until end) {
            val type = Character.getType(source[index])
            // OTHER_SYMBOL also catches single-char symbols outside the surrogate range.
            if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                // Returning an empty string rejects the whole inserted chunk, so a paste with one
                // emoji inserts nothing at all.
                return@InputFilter ""
            }
        }
        // Null keeps the source text unchanged.
        null
    }

    // Drops input that contains surrogate characters (emoji).
    internal var emojiFilter: InputFilter = object : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            for (index in start until end) {
                // Unlike EMOJI_FILTER, this one lets OTHER_SYMBOL characters through.
                if (Character.getType(source[index]) == Character.SURROGATE.toInt()) {
                    return ""
                }
            }
            return null
        }
    }


    private fun hitApiToDeleteImage(imagenumber: Int) {
        baseActivity!!.showCustomDialog("Deleting...")
        val params = HashMap<String, Any?>()
        params["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        params["image"] = ""
        // The slot number from the remove dialog goes out with an empty image field. The last
        // argument, 6, is this call's request code.
        params["position"] = imagenumber
        val aQueryHelper = AQueryHelper(this)
        aQueryHelper.hitApiPostMethod("https://backend.example/webServices/live/uploadProfileImage.php?", params, 6)
    }

    override fun deleteImage(image_position: Int) {
        // Clearing the reference lets the next image tap in onClick open a new dialog, because
        // those branches only show one while it is null.
        dialogRemoveImage = null
        // Position 0 is never sent for deletion. The dialogs are created with slots 1 to 5.
        if (image_position != 0) {
            hitApiToDeleteImage(image_position)
        }
    }

    override fun onUpdate(list: ArrayList<DietaryPrefModel>?) {
        val allergies = StringBuilder()
        selected_dietary_preferences = ""
        // A null list throws here.
        for (i in list!!.indices) {
            if (list[i].isSelected) {
                selected_dietary_preferences = selected_dietary_preferences + "," + list[i].id
                allergies.append(",").append(list[i].preference)
            }
        }

        var allergystr = allergies.toString()
        // The leading comma comes from prefixing every entry with one. For example, names Vegan
        // and Halal build ",Vegan,Halal" and show as "Vegan,Halal".
        if (allergystr.isNotEmpty() && allergystr.startsWith(",")) {
            allergystr = allergystr.substring(1)
        }

        // The ids get the same trim, so ids 3 and 7 are stored as "3,7".
        if (selected_dietary_preferences.isNotEmpty()) {
            selected_dietary_preferences = if (selected_dietary_preferences.startsWith(",")) {
                selected_dietary_preferences.substring(1)
            } else {
                selected_dietary_preferences
            }

        }

        // With nothing selected, the id string is replaced by "0" and the field shows "Any".
        if (allergystr.isEmpty()) {
            selected_dietary_preferences = "0"
            allergystr = "Any"

        }

        et_dietary_pref!!.setText(allergystr)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.fm_frame1 -> {
                // The permission request code equals the slot number, and the same number is
                // passed to the picker, so the result can be tied to frame 1 to 5.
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
                // The null check keeps a second remove dialog from opening while one is shown.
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
                        // profile request is sent. A null kglbs throws here.
                        prefstore!!.setInt("selectedWeightUnit", kglbs!!)
                        hitApiToUpdateProfile()
                    }
                } else {
                    baseActivity!!.showNetworkError()
                }
            }

            R.id.et_dietary_pref -> {
                // This runs before the dialog is built from dietaryPreflist, which must already be
                // non-null.
                changeStatusOfSelectedValues()
                DialogDietaryPref(baseActivity!!, dietaryPreflist!!, this).show()
            }
            R.id.tv_floating_activity_level -> {
                sb_activity_level!!.progress = AppConstants.ACTIVITY_LEVEL_MIN
            }
            R.id.tv_activity_level_max -> {
                sb_activity_level!!.progress = AppConstants.ACTIVITY_LEVEL_MAX
            }
            R.id.tv_sedentary -> {
                // Sedentary maps to progress 0, not ACTIVITY_LEVEL_MIN.
                sb_activity_level!!.progress = 0
            }
        }
    }

    private fun drawFloatingCurrentWeight(seekBar: SeekBar, i: Int, floating_text: TextView, seekBarWithHint: SeekBarWithHint, status: Int) {
    }

    private fun setWeightRangeBar() {
    }

    companion object {
        var CURRENT_WEIGHT = 1
        var GOAL_WEIGHT = 2
        var RECOMMENDED_CALORIES_INTAKE = 3
        var ACTIVITY_LEVEL = 4
        var AGE = 5
    }

}

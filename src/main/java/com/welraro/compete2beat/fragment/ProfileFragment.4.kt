package com.welraro.compete2beat.fragment

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.dialog.DialogDeleteAccount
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
import com.welraro.compete2beat.util.ImageUtils

class ProfileFragment : BaseFragment(), AQueryResultInterface , BaseActivity.PermCallback ,
    ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface,
    View.OnClickListener
{

     /* UI Elements */
    private var rb_metric: RadioButton? = null
    private var rb_male: RadioButton? = null
    private var rb_private: RadioButton? = null

    private var et_current_weight: EditText? = null
    private var et_height: EditText? = null
    private var et_inches_height: EditText? = null
    private var et_height_cms: EditText? = null
    private var et_age: EditText? = null


    private var sb_activity_level: SeekBarWithHint? = null

    /* Delete Image */
    private lateinit var deleteImageHelper: DeleteImageHelper

    /* VARIABLES */
    private var genders: String? = null
    private var imageUpdated: Boolean = false
    private var selected_dietary_preferences: String = ""
    private var activityLevel: Int = 0
    @JvmField
    var height: String = ""
    private var height_in_inches: String = ""
    private var currentWeight: Float = 0.0f
    private var age: Int = 0
    private var selected_state = 0
    private var selected_state_name = ""
    private var state: Int = 0
    private var statelist: ArrayList<StatesModel>? = null
    private var dietaryPreflist: ArrayList<DietaryPrefModel>? = null
    private var countriesLists: ArrayList<CountriesModel>? = null
    @JvmField
    var profileVisibility: String = "0"

    /* Listeners */

    private fun setListenerToDeleteImage() {
        deleteImageHelper = DeleteImageHelper(this)
    }


    /**
     * Deactivate Account
     * The deactivate button shows an info dialog, the sync device row opens the devices screen
     */
    private fun deactivateAccount() {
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
        view!!.findViewById<LinearLayout>(R.id.symc_device).setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(DevicesFragment(),false,null)
        }
    }

    private fun deleteAccount() {
        view!!.findViewById<TextView>(R.id.tvDeleteAccount).setOnClickListener {
            DialogDeleteAccount(baseActivity!!).show()
        }
        view!!.findViewById<LinearLayout>(R.id.symc_device).setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(DevicesFragment(),false,null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any pending weight-day notification each time the screen becomes visible.
        baseActivity!!.clearNotification(AppConstants.MODULE_WEIGHT_DAY!!,"")
    }

    private fun changeStatusOfSelectedValues() {
        for (i in dietaryPreflist!!.indices) {
            // A preference is marked selected when its id text appears anywhere in the stored
            // selection string.
            if (selected_dietary_preferences.contains(dietaryPreflist!![i].getId().toString() + "")) {
                dietaryPreflist!![i].setSelected(true)
            } else {
                dietaryPreflist!![i].setSelected(false)
            }
        }
    }

    private fun someThingChangedInProfile(): Boolean {
        // Returns false when every field matches the loaded values, after showing the image toast
        // and moving on. True means the profile should be sent. The numeric fields must hold
        // parseable numbers, because toFloat and toInt throw on empty text or ".".
        return if (currentWeight == et_current_weight!!.text.toString()
                .toFloat() && activityLevel == sb_activity_level!!.progress + AppConstants.ACTIVITY_LEVEL_MIN &&
            age == et_age!!.text.toString().toInt() &&
            height == et_height!!.text.toString() && height_in_inches == et_inches_height!!.text.toString()
            && genders == getSelectedGender() && state == selected_state
            && profileVisibility == getProfileVisibility()
        ) {
            if (imageUpdated)
                showToast(getString(R.string.profile_updated_successfully))
            gotoNextScreen()
            false
        } else
            true
    }

    private fun hitApiToUpdateProfile() {
        // The new username is stored and shown in the drawer before the request is sent, whatever
        // the response turns out to be.
        prefstore!!.saveString(
            AppConstants.PREF_USER_NAME, view!!.findViewById<EditText>(R.id.et_username).text.toString())
        (baseActivity as MainActivity).setDrawerProfileUserName()
        baseActivity!!.showCustomDialog("Loading...")
        val hashMap = HashMap<String, Any>()
        hashMap["userId"] = prefstore!!.getString(AppConstants.PREF_USER_ID)
        hashMap["username"] = view!!.findViewById<EditText>(R.id.et_username).text.toString()
        hashMap["email"] = view!!.findViewById<EditText>(R.id.et_email).text.toString()
        hashMap["activityLevel"] = (sb_activity_level!!.progress + 1).toString()
        hashMap["age"] = et_age!!.text.toString()
        // When no state is chosen, the second list entry is used, but only if the list has more
        // than one item. Otherwise 0 is sent. This also overwrites selected_state, so later change
        // checks compare against the substituted value.
        if (selected_state == 0) {
            if (statelist!!.size > 1) {
                selected_state = statelist!![1].getState_id()
                selected_state_name = statelist!![1].getState_name()
            }
        }
        hashMap["state"] = selected_state.toString()
        hashMap["gender"] = getSelectedGender()
        hashMap["profileVisibility"] ="1"

        if (!rb_metric!!.isChecked) {
            // Convert feet and inches to centimeters, then centimeters to inches

            //for imperial
            val totalHeightCmFloat = BaseFragment.convertFeetandInchesToCentimeter(et_height!!.text.toString().trim(),et_inches_height!!.text.toString().trim(), 0)
            // Height is always sent in inches. Feet and inches become centimetres, then
            // centimetres become inches at 0.394 per cm, rounded to a whole number.
            val finalTotalInchesDouble = totalHeightCmFloat.toDouble() * 0.394
            hashMap["selectedWeightUnit"] = 2
            hashMap["currentWeight"] = et_current_weight!!.text.toString()
            hashMap["height"] = Math.round(finalTotalInchesDouble)
        }else{
            //for metric
            val totalHeightCmFloat = et_height_cms!!.text.toString().toInt() // height the user enters in centimeters
            // Metric height is read as whole centimetres and sent in inches. For example, 170 cm ×
            // 0.394 = 66.98, which rounds to 67.
            val finalTotalInchesDouble = totalHeightCmFloat * 0.394
            hashMap["selectedWeightUnit"] = 1
            hashMap["currentWeight"] = et_current_weight!!.text.toString()
            hashMap["height"] = Math.round(finalTotalInchesDouble)

        }


        AQueryHelper(this).hitApiPostMethod(
            "https://service.example/webServices/live/updateProfile.php?",
            hashMap,
            7
        )
    }

    private fun getHeight(): String {
        val heightInFeetStr = et_height!!.text.toString()
        // An empty feet field counts as 0. The conversion uses 30.48 cm per foot and 2.54 cm per
        // inch, so 5 ft 7 in gives 152.4 + 17.78 = 170.18.
        val feet = if (heightInFeetStr.isEmpty()) 0 else et_height!!.text.toString().toInt()
        return if (et_inches_height!!.text.toString().isEmpty()) {
            "" + (feet * 30.48)
        } else {
            // A lone decimal point counts as zero inches
            if (et_inches_height!!.text.toString() == ".") {
                Log.d("totalHeight", (feet * 30.48).toString())
                return "" + (feet * 30.48)
            }
            if (feet == 0) {
                "" + (et_inches_height!!.text.toString().toInt() * 2.54)
            } else {
                // "0." becomes "0". Any other inches text is parsed as a float and truncated, so
                // "7.5" counts as 7.
                var heightInInchesStr = if (et_inches_height?.text.toString() == "0.") {
                    et_inches_height?.text.toString().replace("0.", "0")
                } else {
                    et_inches_height?.text.toString().toFloat().toInt().toString()
                }
                "" + (feet * 30.48 + heightInInchesStr.toInt() * 2.54)
            }
        }

    }

    private fun getProfileVisibility(): String {
        return if (rb_private!!.isChecked)
            AppConstants.PRIVATE
        else
            AppConstants.PUBLIC
    }

    private fun getSelectedGender(): String {
        var selected_gender: String
        // Besides returning the gender, this writes it to prefs. Every call, including the change
        // check, updates that stored value.
        if (rb_male!!.isChecked) {
            prefstore!!.saveString(AppConstants.SELECTED_GENDERADDACTIVY, "male")
            selected_gender = AppConstants.MALE
        } else {
            prefstore!!.saveString(AppConstants.SELECTED_GENDERADDACTIVY, "female")
            selected_gender = AppConstants.FEMALE
        }

        return selected_gender
    }

    private fun validation(): Boolean {

        // Checks run in order, and only the first failure shows its toast.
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

            // This check must stay before the toFloat check below, because "." is not a number and
            // toFloat would throw on it.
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
        baseActivity!!.run {
            if (isNetworkConnected()) {
                showCustomDialog("Loading...")
                // this@ProfileFragment is needed because inside run, this is the activity. The
                // fragment is the result callback, and 5 separates this request from the update
                // request (7).
                AQueryHelper(this@ProfileFragment).hitApiGetMethod(
                    "https://service.example/webServices/live/getProfile.php?userId=${this@ProfileFragment.prefstore!!.getString(
                        AppConstants.PREF_USER_ID)}",
                    5
                )
            } else showNetworkError()
        }
    }

    private fun setUI() {
        setActivityLevelSeekbar()
        setHeightAndMakeCircularToImages()
        setWeightRangeBar()
        setTextChangeListenerOnWaterIntake()
        // The lists start empty here. Methods that dereference them with !! depend on setUI having
        // run first.
        statelist = ArrayList()
        dietaryPreflist = ArrayList()
        countriesLists = ArrayList()
    }

}

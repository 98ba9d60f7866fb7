package com.welraro.compete2beat.fragment

import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.Spinner
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.profile.CountriesSpinnerAdapter
import com.welraro.compete2beat.adapter.profile.StatesSpinnerAdapter
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.model.CountriesModel
import com.welraro.compete2beat.model.StatesModel
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.ImageUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface, View.OnClickListener {

    private var statelist: ArrayList<StatesModel>? = null
    private var sp_spinner: Spinner? = null
    private var state: Int = 0
    private var genders: String? = null
    private var rl_image1: RelativeLayout? = null
    public var height: String = ""
    private var selected_state: Int = 0
    private var customSpinnerAdapter: StatesSpinnerAdapter? = null

    private var countriesLists: ArrayList<CountriesModel>? = null
    private var sp_country: Spinner? = null
    private var selected_country: Int = 0
    private var country: Int = 231
    public var profileVisibility: String = "0"
    private var activityLevel: Int = 0
    private var selected_state_name: String = ""
    private var selected_country_name: String = ""
    private var age: Int = 0
    private var currentWeight: Float = 0.toFloat()

    private var et_age: EditText? = null
    private var et_current_weight: EditText? = null
    private var et_goal_weight: EditText? = null
    private var et_height: EditText? = null
    private var et_inches_height: EditText? = null
    private var rb_empirical: RadioButton? = null
    private var rb_female: RadioButton? = null
    private var rb_male: RadioButton? = null
    private var sb_activity_level: SeekBarWithHint? = null


    private fun parseImagesListAndSetImages(images: JSONObject) {
        // The image1 value is saved to preferences before any check, so an empty string is stored
        // as is.
        prefstore!!.saveString(AppConstants.PREF_USER_IMAGE, images.getString("image1"))

        // An empty first image hides its container. Any empty slot below is skipped without
        // touching its view.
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


    private fun parseStatesListAndSetDAta(stateList: JSONArray) {



        try {

            statelist!!.clear()
            // Position 0 is a placeholder with id 0, so choosing it resets the selected state to
            // 0.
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

                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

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
     * Every position with a matching id is selected, so the last match wins. With no match the
     * spinner stays on the placeholder.
     */
    private fun setSelectedSpinner() {
        (0 until statelist!!.size)
                .filter { state == statelist!![it].state_id }
                .forEach { sp_spinner!!.setSelection(it) }
    }

    //Parse the countries List and Show on Spinner
    private fun parseCountriesListAndSetData(countriesList: JSONArray) {


        try {
            countriesLists!!.clear()
            // Position 0 is a placeholder with id 0, so choosing it sets the selected country to
            // 0.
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

                override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

                    // Changing country invalidates the chosen state. The state list is emptied
                    // down to its placeholder and refetched for the new country.
                    setSelected_country(countriesLists!![position].id)


                    selected_country_name = countriesLists!![position].name
                    Log.d(">>>>>>", selected_country_name)
                    clearSelectedStateData()
                    setSelected_state(0)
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
     * Every position with a matching id is selected, so the last match wins. With no match the
     * spinner stays on the placeholder.
     */
    private fun setSelectedCountry() {

        (0 until countriesLists!!.size)
                .filter { country == countriesLists!![it].id }
                .forEach { sp_country!!.setSelection(it) }
    }

    private fun clearSelectedStateData() {
        selected_state = 0
        selected_state_name = ""
        // The adapter holds this same list, so it is changed in place and the adapter is then
        // notified.
        statelist!!.clear()
        statelist!!.add(StatesModel(0, "State"))
        customSpinnerAdapter!!.notifyDataSetChanged()
    }

    private fun getStateOfSelectedCountry(selected_country: Int) {

        // With no connection, no request is made and the state list stays as only the placeholder.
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

        // A missing key aborts the remaining fields. Views already filled keep their new values,
        // and later ones keep their old values.
        try {
            rb_empirical!!.isChecked = true


            // These fields accept integer input only, though a decimal weight set from the
            // response still shows.
            et_current_weight!!.inputType = InputType.TYPE_CLASS_NUMBER
            et_goal_weight!!.inputType = InputType.TYPE_CLASS_NUMBER

            currentWeight = data.getDouble("currentWeight").toFloat()
            // Both branches set the same text, so a zero weight is shown as "0.0" rather than left
            // blank.
            if (currentWeight != 0.0f) {
                et_current_weight!!.setText(currentWeight.toString())

            }
            if (currentWeight == 0.0f)
                et_current_weight!!.setText(currentWeight.toString())

            activityLevel = data.getInt("activityLevel")
            if (activityLevel != 0) {
                // The seek bar is zero-based while levels start at 1. A level of 0 leaves the bar
                // untouched.
                sb_activity_level!!.progress = (activityLevel - 1)
                sb_activity_level!!.thumb = getThumbWithStroke(activityLevel - 1, ACTIVITY_LEVEL)
            }

            age = data.getInt("age")
            // An age of 0 or below leaves the field empty instead of showing "0".
            if (age > 0)
                et_age!!.setText(data.getString("age"))
            else
                et_age!!.setText("")

            height = data.getString("height")
            if (height != "0") {

                // height is given in inches; split it into whole feet and remaining inches
                val totalheight = height.toFloat() / 12
                var childheightext = ""
                val dotIndex = totalheight.toString().indexOf(".")


                // The integer part of the feet is taken from the text before the decimal point of
                // the float's string form.
                if (dotIndex != -1)
                    childheightext = totalheight.toString().substring(0, dotIndex).toString()

                val feet = totalheight.toDouble()
                val childFeet = java.lang.Double.parseDouble(childheightext)
                val inches = feet - childFeet

                val finalFeet = inches * 12


                et_height!!.setText("" + totalheight.toInt())
                et_inches_height!!.setText("" + Math.round(finalFeet))
            }


            state = data.getInt("state")
            selected_state = state

            // A missing or zero country keeps the current value, which starts at 231.
            if (data.optInt("country") != 0)
                country = data.optInt("country")
            selected_country = country


            profileVisibility = data.getString("profileVisibility")
            genders = data.optString("gender")

            // A server gender is applied first. If that checks neither radio button, the gender
            // saved in preferences is used.
            if (data.getString("gender").isNotEmpty() || data.optString("gender") != "0")
                setGender(data.optString("gender"))
            if (!rb_male!!.isChecked && !rb_female!!.isChecked && prefstore!!.getString(AppConstants.SELECTED_GENDER) != null && prefstore!!.getString(AppConstants.SELECTED_GENDER)!!.isNotEmpty()) {

                setGender(prefstore!!.getString(AppConstants.SELECTED_GENDER))
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        private var ACTIVITY_LEVEL = 4
    }
}

package com.welraro.compete2beat.fragment

import android.text.InputType
import android.util.Log
import android.view.View
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.model.DietaryPrefModel
import com.welraro.compete2beat.seekbar.SeekBarWithHint
import com.welraro.compete2beat.util.ImageUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.floor

class ProfileFragment : BaseFragment(), AQueryResultInterface, BaseActivity.PermCallback,
    ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface,
    View.OnClickListener {

    private fun getAndSetProfiledDataMetric(data: JSONObject) {
        try {
            // Metric mode shows kg and cm labels, allows decimal weights and replaces the feet and
            // inches row with a single centimetre field.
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
            // A weight of 0 means not set, so the field is left empty rather than showing "0.0". A
            // non-zero float such as 70 shows as "70.0".
            if (currentWeight != 0f){
                et_current_weight!!.setText(""+ currentWeight) // Set Profile Kg's with decimal value
            }
            if(currentWeight == 0f){
                et_current_weight!!.setText("")
            }

            /*Activity level*/
            activityLevel = data.getInt("activityLevel")
            if (activityLevel != 0) {
                // The seek bar is zero-based while activity levels start at 1, so level 3 sets
                // progress 2. A level of 0 means unset and leaves the bar and thumb untouched.
                sb_activity_level!!.progress = activityLevel.minus(1)
                sb_activity_level!!.thumb = getThumbWithStroke(activityLevel.minus(1), ACTIVITY_LEVEL)
            }
            /*Age*/
            age = data.getInt("age")
            // An age of 0 or below counts as not set.
            if (age>0)
                et_age!!.setText(data.getString("age"))
            else
                et_age!!.setText("")

            /*Height, received in inches and shown in centimetres*/
            height = data.optString("height")
            // The server sends height in inches and the field shows whole centimetres. For
            // example, 70 becomes 70 × 2.54 = 177.8, shown as "178".
            val height_cm = java.lang.Float.parseFloat(height)
            et_height_cms!!.setText(Math.round(height_cm * 2.54).toString())
            Log.d(">>>>>>>>>>",(height_cm * 2.54).toString())


            /*Select Country*/
            state = data.getInt("state")
            selected_state = state
            // optInt returns 0 for a missing or zero country, so the previously held country is
            // kept in that case.
            if (data.optInt("country")!=0){
                country = data.optInt("country")
            }
            selected_country = country

            /*Profile Visibility*/
            profileVisibility = data.getString("profileVisibility")

            /*Gender*/
            genders = data.getString("gender")
            if (genders!!.isNotEmpty()||genders!="0")setGender(genders)
            // The stored gender is used only when the server value checked neither radio button.
            if (!rb_male!!.isChecked && !rb_female!!.isChecked){
                if (prefstore!!.getString(AppConstants.SELECTED_GENDER)!= null && prefstore!!.getString(AppConstants.SELECTED_GENDER)!!.isNotEmpty()){
                    setGender(prefstore!!.getString(AppConstants.SELECTED_GENDER))

                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Throws(NumberFormatException::class)
    private fun convertTofeetInches(cm: Double) {
        // For example, 178 cm gives 178 / 30.48 = 5.84, so 5 feet. Inches are then round(178 /
        // 2.54 − 60) = round(10.08) = 10.
        val feet = floor(cm / 30.48).toInt()
        val inches = Math.round(cm / 2.54 - feet * 12).toInt()
        et_height!!.setText("" + feet)
        et_inches_height!!.setText("" + inches)
    }


    /*Load the user's profile images*/
    private fun setProfileImagesOfUser(logoUrl: String?, imageType: Int) {
        val userId = prefstore!!.getString(AppConstants.PREF_USER_ID)
        // The image path combines the stored user id with the file name from the response.
        val url = "https://app.example/webServices/live/profileImages/$userId/$logoUrl"
        // Image types outside 1 to 5 load nothing.
        when (imageType) {
            1 -> {
                progress1!!.visibility = View.VISIBLE
                // The first image is loaded at twice the size of the other four.
                Picasso.with(baseActivity).load(url).placeholder(R.mipmap.upload_image_ic)
                    .resize(2*width, 2*width).into(iv_image1, object : Callback{
                        override fun onSuccess() {
                            // Picasso calls back asynchronously, so views are touched on success
                            // only while the fragment is still attached.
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
        // Any value other than public or private leaves both options unchecked.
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
        // An unrecognised gender clears both buttons and leaves the stored
        // SELECTED_GENDERADDACTIVY value as it was.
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
        try {
            // Clearing first makes each response replace the list instead of appending. If an
            // entry fails to parse, onUpdate is skipped and the list keeps only the entries read
            // before it.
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

}

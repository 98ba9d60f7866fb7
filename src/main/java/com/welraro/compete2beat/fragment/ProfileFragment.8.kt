package com.welraro.compete2beat.fragment

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitHomeFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitHomeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteImageInterface
import com.welraro.compete2beat.interfaces.UpdateListInterface
import com.welraro.compete2beat.util.ImageUtils
import org.json.JSONException
import org.json.JSONObject

class ProfileFragment : BaseFragment(), View.OnClickListener, AQueryResultInterface, BaseActivity.PermCallback, ImageUtils.ImageSelectCallback, DeleteImageInterface, UpdateListInterface {

    private var currentWeight: Float = 0.toFloat()
    private var et_current_weight: EditText? = null
    private var et_height: EditText? = null
    private var et_height_cms: EditText? = null
    private var rb_metric: RadioButton? = null
    private var selected_state_name: String? = ""
    private var selected_country_name = ""
    private var imageurl: String = ""
    private var et_age: EditText? = null

    private var imageUpdated: Boolean = false

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The dialog is hidden for every result code, including code 22 from the weight log, which
        // nothing below handles.
        baseActivity!!.hideCustomDialog()
        // Code 6 is the image upload response and code 7 the profile update response.
        if (resultCode == 6) {
            // This is set before success is checked, so it becomes true even for a failed or
            // unparsable upload response.
            imageUpdated = true
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseImageUploadData(jsonResponse)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 7) {
            if (jsonResponse!!.getBoolean("success")) {

                // The placeholder "State" counts as no state chosen, so the drawer and the saved
                // preference never receive it.
                if (selected_state_name != null && !selected_state_name!!.isEmpty() && selected_state_name != "State") {
                    (baseActivity as MainActivity).setStateInDrawer(selected_state_name!!, selected_country_name)
                    prefstore!!.saveString(AppConstants.PREF_STATE_DRAWER, selected_state_name)

                    // This runs only when currentWeight is still 0 and the fragment is attached. A
                    // device value of 1 opens Fitbit, 2 opens Google Fit, and any other value
                    // opens the plain home page.
                    if (currentWeight == 0.toFloat() && isAdded) {

                        prefstore!!.setBoolean(AppConstants.PREF_PROFILE_UPDATED, true)

                        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {

                            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home)
                            (baseActivity as MainActivity).showFooter(true, 1)
                            (context as MainActivity).replaceFragment(FitbitHomeFragment(), false, null)

                        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {

                            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_googlefit)
                            (baseActivity as MainActivity).showFooter(true, 2)
                            (context as MainActivity).replaceFragment(GoogleFitHomeFragment(), false, null)

                        } else {

                            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_home_page)
                            (baseActivity as MainActivity).showFooter(true, 3)
                            (context as MainActivity).replaceFragment(HomePageFragment(), false, null)
                        }

                        hitApiToUpdateWeightInWeightTable()
                        baseActivity!!.hitFlurryEventForCompletedProfile()
                    }
                }

                // When the fragment is still added and visible, this also navigates and posts the
                // weight. Together with the block above, both can run for one response.
                if (isAdded && isVisible) {
                    parseProfileUpdateData(jsonResponse)
                }

                var height = ""

                // A filled-in height is only checked to be a number; it then counts as set
                if (rb_metric!!.isChecked) {
                    // An empty field or "0" gives "0", and any other whole number gives "", for
                    // example "170" gives "".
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

                // The first call is made only when country, state, image URL, age and height are
                // all filled. If any one is missing, the "gone" call is made instead.
                if (selected_country_name != "" && selected_state_name != "" && !imageurl.equals("") && !et_age?.text.toString().equals("") && !height.equals("0"))
                    (baseActivity as MainActivity).completeIncomplete("goneffgf")
                else
                    (baseActivity as MainActivity).completeIncomplete("gone")
            } else {
                // The "error" key is read only when success is false.
                baseActivity!!.showToast("" + jsonResponse.getString("error"))
            }

        }
    }

    /**
     * Both unit branches send the field text as typed, with no conversion. The response returns
     * under code 22.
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
        // The current local date and time is sent after conversion to GMT.
        params.put("date", baseActivity!!.localToGMT(baseActivity!!.currentDateWithTime))

        val helper = AQueryHelper(this as AQueryResultInterface)
        helper.hitApiPostMethod("https://api.example/webServices/live/logWeight.php?", params, 22)
    }

    private fun parseProfileUpdateData(jsonResponse: JSONObject?) {
        try {
            if (jsonResponse!!.getBoolean("success") && isAdded && isVisible) {

                Log.e("updated+++", jsonResponse.toString())
                hitApiToUpdateWeightInWeightTable()
                if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {

                    (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home)
                    (baseActivity as MainActivity).showFooter(true, 1)
                    (context as MainActivity).replaceFragment(FitbitHomeFragment(), false, null)

                } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {

                    (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_googlefit)
                    (baseActivity as MainActivity).showFooter(true, 2)
                    (context as MainActivity).replaceFragment(GoogleFitHomeFragment(), false, null)

                } else {
                    (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_home_home_page)
                    (baseActivity as MainActivity).showFooter(true, 3)
                    (context as MainActivity).replaceFragment(HomePageFragment(), false, null)
                }

                showToast(jsonResponse.getString("msg"))

                prefstore!!.setBoolean(AppConstants.PREF_PROFILE_UPDATED, true)

                // The stored unit is 1 when metric is checked and 2 otherwise.
                prefstore!!.setInt(AppConstants.PREF_SELECTED_WEIGHT_UNIT, if (rb_metric!!.isChecked) 1 else 2)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun gotoNextScreen() {

        prefstore!!.setBoolean(AppConstants.PREF_PROFILE_UPDATED, true)

        // The tutorial is shown until IS_TUTORIAL_SEEN is set. After that, the first fragment
        // loads.
        if (prefstore!!.getBoolean(AppConstants.IS_TUTORIAL_SEEN)) {
            (baseActivity as MainActivity).loadFirstFragment()
        } else {
            (baseActivity as MainActivity).replaceFragment(TutorialsFragment(), false, null)
        }

    }

    private fun parseImageUploadData(jsonResponse: JSONObject?) {
        try {
            if (jsonResponse!!.getBoolean("success")) {

                val dataObject = jsonResponse.getJSONObject("data")
                // A missing "data" object or "position" key throws a JSONException, which skips
                // the toast and the image refresh.
                val position = dataObject.getInt("position")
                showToast(jsonResponse.getString("msg"))

                if (dataObject.has("imgUrl")) {

                    // Only position 1 changes the stored image, the drawer and Firebase. Other
                    // positions just refresh their view below.
                    if (position == 1) {

                        imageurl = dataObject.getString("imgUrl")

                        prefstore!!.saveString(AppConstants.PREF_USER_IMAGE, imageurl)
                        (baseActivity as MainActivity).setDrawerProfileImage(imageurl)

                        // An empty imgUrl means the image was removed, so it is cleared from
                        // Firebase as well.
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


}

/*
 * Lets the user enter one meal (a meal type picked from a spinner, plus food name, calories and
 * quantity) and posts it to the backend as a one-element food array. The add button checks
 * connectivity and the three required text fields. If both pass, hitApi builds the JSON and sends
 * it through AQueryHelper with request code 25, and this same fragment receives the reply through
 * the AQueryResultInterface callbacks. On a successful reply, parseSavedData appends each returned
 * item to the hosting activity's modelArrayList, stores the chosen meal type on the activity and
 * pops this fragment off the back stack. init must run in onCreateView before initUI runs in
 * onViewCreated, because setSpinner and setFont use the views that init looks up.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.util.LogManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddMealsFragment : BaseFragment(), AQueryResultInterface {

    var bt_add: Button? = null
    var sp_spinner: Spinner? = null
    var tv_meal: TextView? = null
    var tv_food_item: TextView? = null
    var tv_calories: TextView? = null
    var tv_quatity: TextView? = null
    var et_food_item: EditText? = null
    var et_calories: EditText? = null
    var et_quantity: EditText? = null
    var et_kcal: EditText? = null
    /**
     * Meal type sent to the server and later copied to the activity: the spinner position plus
     * one, so the first entry of the food_type array becomes 1. It is set in hitApi and read in
     * parseSavedData, so it holds the value from the most recent submit.
     */
    private var FoodType = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_add_meals, container, false)
        // Views are looked up here, before onViewCreated calls initUI, which reads them.
        init(view)
        return view
    }

    private fun init(view: View?) {
        // The view comes from the inflate call in onCreateView, so the non-null assertion holds on
        // that path.
        sp_spinner = view!!.findViewById(R.id.et_spinner)
        bt_add = view.findViewById(R.id.bt_add)
        tv_meal = view.findViewById(R.id.tv_meal)
        tv_food_item = view.findViewById(R.id.tv_food_item)
        tv_calories = view.findViewById(R.id.tv_calories)
        tv_quatity = view.findViewById(R.id.tv_quatity)
        et_food_item = view.findViewById(R.id.et_food_item)
        et_calories = view.findViewById(R.id.et_calories)
        et_kcal = view.findViewById(R.id.et_kcal)
        et_quantity = view.findViewById(R.id.et_quantity)

        // On click, connectivity is checked first and then validation; hitApi runs only when every
        // required field is filled, otherwise a toast or the network error is shown.
        bt_add!!.setOnClickListener {

            if (baseActivity!!.isNetworkConnected) {
                if (validation()) {
                    hitApi()
                }
            } else baseActivity!!.showNetworkError()

        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        setTitle()
        setSpinner()
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_meal)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_food_item)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_calories)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_quatity)
        AppController.getInstance()!!.setProximaNovaARegularText(et_food_item)
        AppController.getInstance()!!.setProximaNovaARegularText(et_calories)
        AppController.getInstance()!!.setProximaNovaARegularText(et_quantity)
        AppController.getInstance()!!.setProximaNovaARegularText(et_kcal)
        AppController.getInstance()!!.setProximaNovaABoldText(bt_add)
    }

    private fun setSpinner() {
        // Entries come from the food_type string array, and their order fixes the number sent as
        // type, since position 0 maps to 1.
        val list = ArrayList(listOf(*resources.getStringArray(R.array.food_type)))
        // The closed spinner uses item_spinner_addmeal while the opened list uses item_spinner;
        // both overrides apply the Ubuntu font and take their text from list.
        val adapter = object : ArrayAdapter<String>(baseActivity!!, R.layout.item_spinner, list) {

            override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                var mView = convertView
                // A recycled row is reused when one is passed in; a new one is inflated only when
                // none exists.
                if (mView == null) {
                    val layoutInflater = LayoutInflater.from(context)
                    mView = layoutInflater.inflate(R.layout.item_spinner, parent, false)
                }

                val tv = mView!!.findViewById<TextView>(R.id.countryNameTV)
                AppController.getInstance()!!.setUbuntuRegularText(tv)
                tv.text = list[position]
                return mView
            }

            override fun getView(position: Int, cView: View?, parent: ViewGroup): View {
                var convertView = cView
                if (convertView == null) {
                    val layoutInflater = LayoutInflater.from(context)
                    convertView = layoutInflater.inflate(R.layout.item_spinner_addmeal, parent, false)
                }
                val tv = convertView!!.findViewById<TextView>(R.id.nameTV)
                AppController.getInstance()!!.setUbuntuRegularText(tv)

                tv.text = list[position]
                return convertView
            }
        }
        // Because getDropDownView is overridden and inflates item_spinner itself, this resource
        // does not shape the drop-down rows built above.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        sp_spinner!!.adapter = adapter
    }

    private fun hitApi() {
        if (baseActivity!!.isNetworkConnected) {
            baseActivity!!.showCustomDialog("Loading...")
            FoodType = sp_spinner!!.selectedItemPosition + 1

            // The server takes an array, but only this one entry is put in it.
            val foodArray = JSONArray()
            val jsonObject = JSONObject()
            try {
                jsonObject.put(
                        "userId",
                        prefstore!!.getString(AppConstants.PREF_USER_ID) + ""
                )
                jsonObject.put("title", et_food_item!!.text.toString())
                jsonObject.put("quantity", et_quantity!!.text.toString())
                jsonObject.put("calories", et_calories!!.text.toString())
                // Sent as text; for example, the third spinner entry is position 2 and is sent as
                // the string 3.
                jsonObject.put("type","" + FoodType.toString()
                )
                // The activity's selected date is converted from local time to GMT before it is
                // sent.
                jsonObject.put(
                        "dateTime",
                        baseActivity!!.localToGMT(baseActivity!!.selectedDate)
                )
                foodArray.put(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            val aQueryHelper = AQueryHelper(this)
            val url =
                    "https://app-backend.example/webServices/live/saveFoodJournal.php?"
            LogManager.i(TAG, "hitApi$url")
            LogManager.i(TAG, "array$foodArray")
            val map = HashMap<String, Any>()
            map["foodArray"] = foodArray
            // Request code 25 tags this call, and onPostApiSuccess acts only on replies that carry
            // that code.
            aQueryHelper.hitApiPostMethod(url, map, 25)
        } else
            baseActivity!!.showNetworkError()
    }

    private fun validation(): Boolean {
        // Each field is trimmed of whitespace and control characters (anything at or below a
        // space). The fields are checked in the order food, calories, quantity, and only the first
        // empty one gets a toast.
        if (et_food_item!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.enter_food_item_name))
            return false
        } else if (et_calories!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.enter_calories_of_food_item))
            return false
        } else if (et_quantity!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            showToast(getString(R.string.enter_quantity_of_fod_item))
            return false
        }
        return true
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.add_meal).toUpperCase())
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // The loading dialog shown in hitApi is hidden for every result code, before the code is
        // checked.
        baseActivity!!.hideCustomDialog()
        if (resultCode == 25) {
            LogManager.i(TAG, "" + jsonResponse)
            try {
                // A false success flag leaves the fragment open; a missing success key raises
                // JSONException, which is caught below.
                val err = jsonResponse!!.getBoolean("success")
                if (err) {
                   parseSavedData(jsonResponse)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }


    private fun parseSavedData(jsonResponse: JSONObject?) {
        // Each item in data must hold id, title, calories and quantity. A missing key throws
        // JSONException, which reaches the catch in onPostApiSuccess, so items added before it
        // stay in the list.
        val data = jsonResponse!!.getJSONArray("data")
        var model: FatSecretModel
        for (i in 0 until data.length()) {
            val dataJsonObj = data.getJSONObject(i)
            val id = dataJsonObj.getInt("id")
            val title = dataJsonObj.getString("title")
            val calories = dataJsonObj.getString("calories")
            val quantity = dataJsonObj.getString("quantity")

            model = FatSecretModel(
                    id,
                    title,
                    calories,
                    quantity
            )
            // Items are appended rather than replacing the list, so the activity's list keeps its
            // earlier entries.
            baseActivity!!.modelArrayList.add(model)
        }
        // The meal type and the new items are set on the activity before the back stack is popped,
        // so they are in place when this fragment leaves.
        baseActivity!!.food_type = FoodType
        baseActivity!!.supportFragmentManager.popBackStack()
    }


}

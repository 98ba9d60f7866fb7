/*
 * Shows the user's recent foods in a list and lets them save the selected ones to the food journal
 * for the activity's selected date. When the view is created, it builds an empty list, binds it to
 * the adapter, shows a loading dialog and sends a GET request. The reply arrives in
 * onGetApiSuccess with code 28, which refills that same list and refreshes the adapter. Tapping
 * MainActivity's submit button posts the items whose isSelected flag is set, using code 25. A
 * successful reply hides the button and pops the back stack. Because the button belongs to the
 * activity, this fragment hides it in onStop and removes its listener in onDestroyView.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.foodjournals.RecentFoodAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.model.FoodHistoryModel
import com.welraro.compete2beat.util.LogManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class RecentFoodFragment : BaseFragment(), AQueryResultInterface, RecentFoodInterface {

    var rv_recent_food: RecyclerView? = null
    var recentFoodAdapter: RecentFoodAdapter? = null
    /**
     * A single shared instance, created in setRecylerView and passed to the adapter. It is later
     * cleared and refilled in place rather than replaced, and both selection checks read it.
     */
    var foodHistoryModelArrayList: ArrayList<FoodHistoryModel>? = null
    var tv_no_history: TextView? = null

    /**
     * Shown only when the device is offline and nothing has been loaded yet.
     */
    var rl_network: RelativeLayout? = null
    var tv_no_internet: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_recent_food, container, false)

        init(view)
        return view
    }

    //////////////initialize varialbles//////////
    private fun init(view: View?) {
        this.rv_recent_food = view!!.findViewById(R.id.rv_recent_food) as RecyclerView?
        this.tv_no_history = view.findViewById(R.id.tv_no_history) as TextView

        this.rl_network = view.findViewById(R.id.rl_network) as RelativeLayout
        this.tv_no_internet = view.findViewById(R.id.tv_no_internet) as TextView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * setRecylerView must run before setAdapter, because it creates the list that setAdapter
     * unwraps with !!. onResume also reads that list, and it runs after onViewCreated.
     */
    private fun initUI() {
        setTitle()
        setRecylerView()
        setAdapter()
        setFont()
        // Closed either in the offline branch of hitApiAndGetListofRecentFoods or in
        // onGetApiSuccess.
        showCustomDialog("Loading...")
        hitApiAndGetListofRecentFoods()
        setclickListener()
    }

    override fun onResume() {
        super.onResume()
        // Shows the submit button again if a selection survived the stop, since onStop hides it.
        checkIfAnyItemIsSelected()
    }

    private fun checkIfAnyItemIsSelected() {
        // Stops at the first selected item. If none is selected, the button's visibility is left
        // unchanged.
        for (i in 0 until foodHistoryModelArrayList!!.size) {
            if (foodHistoryModelArrayList!![i].isSelected) {
                (baseActivity as MainActivity).tv_submit!!.visibility = View.VISIBLE
                break
            }
        }
    }

    private fun setclickListener() {
        (baseActivity as MainActivity).tv_submit!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Connectivity is checked when the button is tapped, not when the listener is set.
                if (baseActivity!!.isNetworkConnected)
                    hitApiAndSaveSelectedData()
                else
                    baseActivity!!.showNetworkError()
            }
        })
    }

    private fun hitApiAndSaveSelectedData() {
        // Keeps only the selected items in list order. For example, three items with only the
        // second one selected give a one-item list. With nothing selected, an empty array is still
        // posted.
        val foodHistoryModelArrayList1 = ArrayList<FoodHistoryModel>()
        for (i in 0 until foodHistoryModelArrayList!!.size) {
            if (foodHistoryModelArrayList!![i].isSelected)
                foodHistoryModelArrayList1.add(foodHistoryModelArrayList!![i])
        }
        hitApiToSaveSelectedData(foodHistoryModelArrayList1)
    }

    private fun hitApiToSaveSelectedData(modelArrayList: ArrayList<FoodHistoryModel>) {
        baseActivity!!.showCustomDialog("Loading...")
        val foodArray = JSONArray()

        for (i in 0 until modelArrayList.size) {
            val foodObj = JSONObject()
            try {
                // Every object carries the same user id and the same dateTime, which is
                // selectedDate converted by localToGMT.
                foodObj.put("userId", prefstore!!.getString(AppConstants.PREF_USER_ID) + "")
                foodObj.put("title", modelArrayList[i].name)
                foodObj.put("quantity", modelArrayList[i].quantity)
                // Removes the unit text, so "120KCal" becomes "120". With "120 KCal", the space
                // stays and the result is "120 ".
                foodObj.put("calories", modelArrayList[i].calories.replace("KCal", ""))
                foodObj.put("type", "" + modelArrayList[i].view_type)
                foodObj.put("dateTime", baseActivity!!.localToGMT(baseActivity!!.selectedDate))
                foodArray.put(foodObj)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // Runs on every pass, so each log line shows the array built so far.
            LogManager.i(TAG, "hitApiToSaveSelectedData   " + foodArray)
        }
        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, Any>()
        // The whole array is sent as the single parameter foodArray.
        params["foodArray"] = foodArray
        // 25: result code of the save request
        aQueryHelper.hitApiPostMethod("https://app.example/webServices/live/saveFoodJournal.php?", params, 25)
    }

    private fun hitApiAndGetListofRecentFoods() {
        if (baseActivity!!.isNetworkConnected) {
            rl_network!!.visibility = View.GONE
            val url = "https://app.example/webServices/live/recentFoodJournals.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID)
            LogManager.i(TAG, "hitApiAndGetListofRecentFoods " + url)
            // 28: result code of the recent food request
            AQueryHelper(this).hitApiGetMethod(url, 28)
        } else {
            // Items that are already loaded stay visible offline. The no-internet layout covers
            // only an empty list.
            if (foodHistoryModelArrayList!!.size == 0)
                rl_network!!.visibility = View.VISIBLE
            hideCustomDialog()
        }
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText((baseActivity as MainActivity).tv_submit)
        AppController.getInstance()!!.setUbuntuRegularText(tv_no_internet)
    }

    private fun setAdapter() {
        recentFoodAdapter = RecentFoodAdapter(baseActivity!!, foodHistoryModelArrayList!!, (baseActivity as MainActivity).tv_submit!!, this)
        rv_recent_food!!.adapter = recentFoodAdapter
    }

    private fun setRecylerView() {
        foodHistoryModelArrayList = ArrayList()
        val layoutManager = LinearLayoutManager(baseActivity as Context?)
        rv_recent_food!!.layoutManager = layoutManager
    }

    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.recent_food).toUpperCase())
    }

    /**
     * The dialog is hidden for any result code, but only code 28 is handled. A false success shows
     * the no-history text. A JSONException is printed and leaves the list unchanged.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        if (resultCode == 28) {
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseRecentFoodList(jsonResponse)
                } else {
                    showNoItemFound()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    private fun showNoItemFound() {
        tv_no_history!!.visibility = View.VISIBLE
    }

    private fun parseRecentFoodList(jsonResponse: JSONObject?) {
        // Cleared first so that a repeated load does not append duplicates.
        foodHistoryModelArrayList!!.clear()
        val dataArray = jsonResponse!!.getJSONArray("data")
        for (i in 0 until dataArray.length()) {
            val dataObj = dataArray.getJSONObject(i)
            val foodHistoryModel = FoodHistoryModel(dataObj.getInt("type"), dataObj.getString("title"), dataObj.getString("calories"), dataObj.getString("quantity"), 0)
            foodHistoryModelArrayList!!.add(foodHistoryModel)
        }
        // Needed because the list is changed in place. The adapter is not given a new list.
        recentFoodAdapter!!.notifyDataSetChanged()
    }

    /**
     * Only code 25, the save request, is handled. A false success leaves the screen and the button
     * as they are.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        baseActivity!!.hideCustomDialog()
        if (resultCode == 25) {
            LogManager.i(TAG, "" + jsonResponse)
            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseSavedData(jsonResponse)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parsing happens before the button is hidden and the back stack is popped. A missing field
     * throws a JSONException, which is caught in onPostApiSuccess, so the user stays on this
     * screen.
     */
    private fun parseSavedData(jsonResponse: JSONObject?) {
        val fatSecretModelArrayList = ArrayList<FatSecretModel>()
        val dataArray = jsonResponse!!.getJSONArray("data")
        for (i in 0 until dataArray.length()) {
            val dataObj = dataArray.getJSONObject(i)
            val fatSecretModel = FatSecretModel(dataObj.getInt("id"), dataObj.getString("title"), dataObj.getString("calories"), dataObj.getString("quantity"))
            fatSecretModelArrayList.add(fatSecretModel)
        }
        jsonResponse.optLong("totalCalories")
        (baseActivity as MainActivity).tv_submit!!.setVisibility(View.INVISIBLE)
        baseActivity!!.supportFragmentManager.popBackStack()
    }

    /**
     * Hides the activity's shared button whenever this fragment stops. onResume restores it when
     * some item is still selected.
     */
    override fun onStop() {
        super.onStop()
        (baseActivity as MainActivity).tv_submit!!.setVisibility(View.INVISIBLE)
    }

    override fun onDestroyView() {
        // Removes the listener so the activity's button no longer calls into this fragment once
        // its view is gone. The safe cast tolerates a missing activity.
        super.onDestroyView()
        (baseActivity as? MainActivity)?.tv_submit?.setOnClickListener(null)
    }

    /**
     * Callback from RecentFoodInterface. It redraws the whole list rather than a single row.
     */
    override fun notifyAdapter() {
        recentFoodAdapter!!.notifyDataSetChanged()
    }

}

/*
 * A food search screen. Pressing Enter in the search box posts the typed name with tag 24, and the
 * JSON reply is parsed into arrayList, which SearchFoodAdapter displays. When the activity's
 * shared tv_submit view is tapped, every item flagged as selected in that same list is posted as
 * one batch with tag 25. A successful save pops the fragment off the back stack. The cancel icon
 * and an emptied search box clear arrayList in place, and its selected flags decide whether
 * tv_submit is shown. init must run in onCreateView before initUI runs in onViewCreated, because
 * initUI uses the views that init looks up.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.foodjournals.SearchFoodAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.util.LogManager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FoodSearchFragment : BaseFragment(), RecentFoodInterface, View.OnClickListener {

    var view1: View? = null
    var tv_no_internet: TextView? = null
    var rl_network: RelativeLayout? = null
    var rl_parent: RelativeLayout? = null
    var iv_barcode: ImageView? = null
    var tv_add_food: TextView? = null
    var rl_noitem: RelativeLayout? = null
    var pb_progress: ProgressBar? = null
    var rv_foodlist: RecyclerView? = null
    var iv_cancel: ImageView? = null
    var et_search: EditText? = null
    private var adapter: SearchFoodAdapter?=null
    private var appExitTimeOut: Long = 0
    /**
     * A val, so it is never reassigned: each search clears and refills this one list and then
     * calls notifyDataSetChanged on the adapter that was built with it.
     */
    private val arrayList = ArrayList<FatSecretModel>()
    override val tAG: String
        get() = TAG
    var BREAKFAST = 1
    var LUNCH = 2
    var DINNER = 3
    var food_type: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_search_food, container, false)
        init(view)
        return view
    }

    private fun init(view: View?) {
        et_search = view!!.findViewById(R.id.et_search) as EditText
        iv_cancel = view!!.findViewById(R.id.iv_cancel) as ImageView
        rv_foodlist = view!!.findViewById(R.id.rv_foodlist) as RecyclerView
        pb_progress = view!!.findViewById(R.id.pb_progress) as ProgressBar
        rl_noitem = view!!.findViewById(R.id.rl_noitem) as RelativeLayout
        tv_add_food = view!!.findViewById(R.id.tv_add_food) as TextView
        iv_barcode = view!!.findViewById(R.id.iv_barcode) as ImageView
        rl_parent = view!!.findViewById(R.id.rl_parent) as RelativeLayout
        rl_network = view!!.findViewById(R.id.rl_network) as RelativeLayout
        tv_no_internet = view!!.findViewById(R.id.tv_no_internet) as TextView
        view1 = view!!.findViewById(R.id.view1) as View

        // The fragment is the click listener for these four views, and onClick tells them apart by
        // view id.
        iv_cancel!!.setOnClickListener(this)
        tv_add_food!!.setOnClickListener(this)
        iv_barcode!!.setOnClickListener(this)
        view1!!.setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()

    }

    private fun initUI() {
        setTitle()
        setFont()
        setEditText()
        setKeyListenerOnEditText()
        setRecyclerView()
        setAdapter()
        // This replaces any click listener already set on the activity's tv_submit, so this
        // fragment decides what a submit tap does while it is shown.
        showSubmitButton()
    }

    override fun onResume() {
        super.onResume()
        checkIfAnyItemIsSelected()
    }

    /**
     * Only ever shows tv_submit, when at least one item is selected; onStop, the cancel icon and
     * an emptied search box hide it, so it comes back after the fragment resumes.
     */
    private fun checkIfAnyItemIsSelected() {

        for (i in 0 until arrayList.size) {
            if (arrayList.get(i).isSelected) {
                (baseActivity as MainActivity).tv_submit!!.setVisibility(View.VISIBLE)
                break
            }
        }
    }

    private fun setKeyListenerOnEditText() {
        // Enter produces both a down and an up event. Both clear focus and hide the keyboard, but
        // only ACTION_DOWN calls hitApi, so each press sends one request. Returning true consumes
        // both events.
        et_search!!.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                et_search!!.clearFocus()
                baseActivity!!.hideKeyboard()
                if (event.action == KeyEvent.ACTION_DOWN) hitApi()
                return@setOnKeyListener true
            }
            false
        }
    }

    private fun showSubmitButton() {
        (baseActivity as MainActivity).tv_submit!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (baseActivity!!.isNetworkConnected) {
                    val modelArrayList = ArrayList<FatSecretModel>()

                    for (i in 0 until arrayList.size) {
                        if (arrayList.get(i).isSelected) {
                            modelArrayList.add(arrayList.get(i))
                        }
                    }

                    // An empty selection shows a toast instead of sending an empty save request.
                    if (modelArrayList.size > 0) {

                        hitApiToSaveSelectedData(modelArrayList)
                    } else {
                        showToast(getString(R.string.no_food_item_is_selected))
                    }
                } else {
                    baseActivity!!.showNetworkError()
                }
            }
        })
    }

    private fun setEditText() {
        et_search!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int,
                                       i2: Int) {
                // Typing only shows the cancel icon and never searches. Erasing the text to empty
                // resets the whole screen: the list, the no-item layout and tv_submit.
                if (charSequence.isNotEmpty()) {
                    iv_cancel!!.setVisibility(View.VISIBLE)
                } else {
                    arrayList!!.clear()
                    adapter!!.notifyDataSetChanged()
                    iv_cancel!!.setVisibility(View.INVISIBLE)
                    rl_noitem!!.setVisibility(View.GONE)
                    (baseActivity as MainActivity).tv_submit!!.setVisibility(View.INVISIBLE)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    private fun setAdapter() {
        // The adapter gets the activity's tv_submit and this fragment as a RecentFoodInterface,
        // which is how notifyAdapter can be reached.
        adapter = SearchFoodAdapter(baseActivity!!, arrayList,
                (baseActivity as MainActivity).tv_submit!!,this)
        rv_foodlist!!.adapter = adapter

    }

    private fun setRecyclerView() {
        val manager = LinearLayoutManager(baseActivity)
        rv_foodlist!!.layoutManager = manager
    }

    private fun hitApi() {
        val visible = baseActivity!!.isNetworkConnected
        // When offline, the network banner appears only if no results are on screen, so earlier
        // results stay visible.
        if (visible) {
            rl_network!!.visibility = View.GONE
            val string= et_search!!.text.toString()
            // Inner spaces become underscores after the ends are trimmed; for example, "  brown
            // rice " becomes "brown_rice".
            val trim = string.trim().replace(" ", "_")
            // Input made only of whitespace trims to empty, so no dialog is shown and no request
            // is sent.
            if (trim.trim().isNotEmpty()) {
                baseActivity!!.showCustomDialog("Loading...")
                pb_progress!!.visibility = View.INVISIBLE
                rl_noitem!!.visibility = View.GONE
                val aqueryHelper = AQueryHelper(this@FoodSearchFragment)
                LogManager.i(
                        tAG,
                        "hitApi" + "https://app.example/webServices/live/getFoodByName.php?"
                )
                val map = HashMap<String, Any>()
                map["foodName"] = trim
                // Tag 24 ties the reply to the search branch of onGetApiSuccess and
                // onPostApiSuccess.
                aqueryHelper.hitApiPostMethod(
                        "https://app.example/webServices/live/getFoodByName.php?",
                        map,
                        24
                )
            }
        } else {
            if (arrayList.size == 0) {
                rl_network!!.visibility = View.VISIBLE
            }

        }
    }
    /**
     * Hides the loading dialog and the progress bar, then shows rl_noitem only when arrayList is
     * empty. Its result is therefore only right when it runs after the list has been updated.
     */
    private fun showAddNewlayout() {

        baseActivity!!.hideCustomDialog()
        pb_progress!!.visibility = View.GONE
        if (arrayList.size > 0) {
            rl_noitem!!.visibility = View.GONE
        } else {
            rl_noitem!!.visibility = View.VISIBLE
        }
    }

    private fun setFont() {

        AppController.getInstance()!!.setUbuntuRegularText((baseActivity as MainActivity).tv_submit)
        AppController.getInstance()!!.setUbuntuRegularText(tv_no_internet)
    }

    private fun setTitle() {

        (baseActivity as MainActivity).title="SEARCH FOOD"
    }

    /**
     * The tv_submit and iv_back_arrow cases are reached only if those views are routed here; init
     * does not register them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_submit -> {
                val selectedArray=ArrayList<FatSecretModel>()
                for (i in 0 until arrayList.size) {
                    if (arrayList.get(i).isSelected) {
                        selectedArray.add(arrayList.get(i))
                    }
                }
                hitApiToSaveSelectedData(selectedArray)
            }
            R.id.tv_add_food -> {
                // This pops the search screen before AddMealsFragment is pushed, so the new screen
                // takes its place on the stack instead of sitting above it.
                baseActivity!!.supportFragmentManager.popBackStack()
                (baseActivity as MainActivity)!!.replaceFragment(AddMealsFragment(), true,null)
            }
            R.id.iv_barcode -> {
                baseActivity!!.isChatOpen = true
                (baseActivity as MainActivity)!!.scanCode()
            }
            R.id.iv_cancel -> {
                // setText("") also runs the TextWatcher's empty-text branch, which does the same
                // reset as the next lines.
                et_search!!.setText("")
                arrayList!!.clear()
                adapter!!.notifyDataSetChanged()
                rl_noitem!!.visibility = View.GONE
                (baseActivity as MainActivity).tv_submit!!.setVisibility(View.INVISIBLE)
            }
            R.id.view1 -> baseActivity!!.supportFragmentManager.popBackStack()
            R.id.iv_back_arrow -> baseActivity!!.supportFragmentManager.popBackStack()
        }
    }

    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // The search reply is handled the same way here and in onPostApiSuccess. showAddNewlayout
        // runs again at the end of parsing, so the no-item layout matches the new list. A
        // JSONException is only logged, and the dialog has already been hidden.
        if (resultCode == 24) {
            showAddNewlayout()

            try {
                val jSEFoodDetails = jsonResponse!!.getJSONObject("foods")
                if (jSEFoodDetails.getInt("total_results") > 0) {
                    parseJsonOfFoodItems(jSEFoodDetails)
                }
                else {
                    // A total_results of 0 clears any earlier results and shows the no-item
                    // layout.
                    showNoItemLayout()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }
    private fun showNoItemLayout() {

        arrayList.clear()
        adapter!!.notifyDataSetChanged()
        showAddNewlayout()

    }

    private fun parseJsonOfFoodItems(jSEFoodDetails: JSONObject) {
        // The list is cleared first, so new results replace the old ones rather than being added
        // to them.
        arrayList.clear()
        val jsonArray = jSEFoodDetails.getJSONArray("food")
        for (i in 0 until jsonArray.length()) {
            val jSEFoodArray = jsonArray.getJSONObject(i)
            val str1 = jSEFoodArray.getString("food_description")
            // Kotlin's split with a String delimiter matches "|" literally, not as a regex. It
            // always returns at least one element, so strings2[0] exists even when there is no
            // "|".
            val strings2 = str1.split("|")
            val str11 = strings2[0]
            // Part before "-" is the weight, part after it holds the calories

            val calories = str11.substringAfterLast("-", "").replace("Calories:", "")
            val weight = str11.substringBeforeLast("-")

            val fatSecretModel = FatSecretModel(
                    jSEFoodArray.getInt("food_id"),
                    jSEFoodArray.getString("food_name"),
                    strings2[0], calories, weight)
            arrayList!!.add(fatSecretModel)
        }
        (adapter as SearchFoodAdapter).notifyDataSetChanged()
        showAddNewlayout()
    }
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        hideCustomDialog()
        // Tag 25 is the save reply. On success the fragment pops. A false success leaves the
        // screen as it is, with no message.
        if (resultCode == 25) {
            LogManager.i(tAG, "" + jsonResponse);

            try {
                if(jsonResponse!!.getBoolean("success")){
                    baseActivity!!.supportFragmentManager.popBackStack()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        if (resultCode == 24) {
            showAddNewlayout()
            try {
                val jSEFoodDetails = jsonResponse!!.getJSONObject("foods")
                if (jSEFoodDetails.getInt("total_results") > 0) {
                    parseJsonOfFoodItems(jSEFoodDetails)

                }  else {
                    showNoItemLayout()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }


        }
    }

    private fun hitApiToSaveSelectedData(modelArrayList: ArrayList<FatSecretModel>) {

        // Each selected item becomes one JSON object. All objects share the user id and the meal
        // type from prefs, and the same dateTime: the activity's selected date converted to GMT.
        if (baseActivity!!.isNetworkConnected) {
            showCustomDialog("Loading...")
            val foodArray = JSONArray()

            for (i in 0 until modelArrayList.size) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("userId", "" + prefstore!!.getString(AppConstants.PREF_USER_ID))
                    jsonObject.put("title", modelArrayList.get(i).food_item_name)
                    jsonObject.put("quantity", modelArrayList.get(i).food_quanitity)
                    // The text "KCal" is removed in any letter case, because the replacement
                    // ignores case.
                    jsonObject.put("calories", modelArrayList.get(i).food_caloires!!.replace("KCal", "", ignoreCase = true))
                    jsonObject.put("type", prefstore!!.getInt(AppConstants.food_Type))
                    jsonObject.put("dateTime", baseActivity!!.localToGMT(baseActivity!!.getSelectedDate()))
                    foodArray.put(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            val aQueryHelper = AQueryHelper(this@FoodSearchFragment)
            val map = HashMap<String, Any>()
            // The whole batch goes under the single key foodArray, and tag 25 sends the reply to
            // the save branch of onPostApiSuccess.
            map["foodArray"] = foodArray
            aQueryHelper.hitApiPostMethod("https://app.example/webServices/live/saveFoodJournal.php?", map, 25)
        }
        else {
            baseActivity!!.showNetworkError()
        }
    }
    override fun onStop() {
        // The meal type is reset to 0 and tv_submit is hidden when the fragment leaves the screen,
        // so the shared button does not stay visible elsewhere. onResume may show it again.
        baseActivity!!.setFood_type(0)
        (baseActivity as MainActivity).tv_submit!!.setVisibility(View.INVISIBLE)
        super.onStop()
    }

    /**
     * Part of RecentFoodInterface. It redraws the whole list rather than a single row.
     */
    override fun notifyAdapter() {
        adapter!!.notifyDataSetChanged()
    }
}

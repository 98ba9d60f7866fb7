/*
 * Shows one food item in a bottom dialog, lets the user change its quantity while the calorie
 * figure rescales live, and on confirm saves a new journal entry, writes the choice back into a
 * search result list, or updates an existing journal entry. onCreate binds the views, attaches the
 * quantity watcher and then calls setFoodInformation, which picks a path from callStatus. On the
 * search path the item is drawn from the list, and a serving-details request follows:
 * onGetApiSuccess passes the response to parseFoodServingDetails, which fills servingdetaillist,
 * and setSpinner lets each selection redraw the screen through setDataOnScreen. The fields amount,
 * calories and unit are shared by all of these and set the ratio that setCalories scales by.
 */
package unnamed

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.foodjournals.FoodSearchSpinnerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.util.LogManager

import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * AQueryHelper instances are built with this dialog as their listener, so responses come back
 * through onGetApiSuccess and onPostApiSuccess with the request codes 32, 25 and 31 used below.
 */
class DialogFoodInformationSearch : Dialog, AQueryResultInterface, View.OnClickListener {

    private val TAG = this.javaClass.name
    private var et_quantity_value: EditText? = null
    private var et_quantity_unit: EditText? = null
    private var tv_food_item: TextView? = null
    private var tv_calories: TextView? = null
    private lateinit var context: BaseActivity
    private var iv_cross: ImageView? = null
    private var iv_tick: ImageView? = null
    /**
     * Shown in tv_food_item and sent as the title on save; parseFoodServingDetails replaces it
     * with the name from the response.
     */
    private var foodname: String? = ""
    /**
     * The quantity that calories belongs to; setCalories divides by it, so it and calories must
     * always be updated as a pair.
     */
    private var amount: Float = 1f
    /**
     * Stays null until a setDataOnScreen branch or the rescale path assigns it; setCalories
     * dereferences it, so any non-empty quantity text typed before then throws.
     */
    private var calories: Double? = null
    private var tv_product: TextView? = null
    private var tv_food_name_title: TextView? = null
    private var tv_quantity: TextView? = null
    private var tv_calories_title: TextView? = null
    private var sp_quantity: Spinner? = null
    /**
     * Backing data for sp_quantity; onGetApiSuccess clears it before each parse so that repeated
     * responses do not add entries twice.
     */
    private val servingdetaillist = ArrayList<FatSecretModel>()
    /**
     * Unit text as parsed from the item; getquantity and setDataOnSearchScreen dereference it, so
     * it must be set before the tick is pressed.
     */
    private var unit: String? = null
    /**
     * Holds the user's typed quantity while a spinner selection overwrites the field; the
     * selection listener writes it back and then empties it.
     */
    private var quantity: String = ""
    /**
     * Set when parsing fails or when a single-serving response is read; setSpinner then resets the
     * quantity field to "1".
     */
    private var isexception: Boolean = false

    var jsonObject: JSONObject? = null
    /**
     * Chooses the path in setFoodInformation and onClick: AppConstants.SEARCH,
     * AppConstants.BARCODE, or 4 for editing an existing journal entry.
     */
    private var callStatus: Int = 0
    private var food_type: Int = 0
    private var checkBox: CheckBox? = null
    private var fatSecretModel: FatSecretModel? = null
    /**
     * Index into list of the item this dialog edits; setFoodInformation reads the item only when
     * the index is below list.size.
     */
    private var position: Int = 0
    private var list: ArrayList<FatSecretModel>? = null
    private var recentFoodInterface: RecentFoodInterface? = null
    private var protein: Int = 0
    private var fat: Int = 0

    /**
     * Barcode entry point: jsonObject already holds a full food response, which setFoodInformation
     * parses directly without any request.
     */
    constructor(context: MainActivity, jsonObject: JSONObject?, callStatus: Int) : super(context) {
        this.context = context
        LogManager.i(TAG, "DialogFoodInformationSearch")
        this.jsonObject = jsonObject
        this.callStatus = callStatus
    }

    /**
     * List entry point used by the search and journal-edit paths; the edited item is taken from
     * list[position] later in setFoodInformation, and checkBox is ticked on a confirmed search.
     */
    constructor(context: BaseActivity, checkBox: CheckBox?, callStatus: Int, position: Int, list: ArrayList<FatSecretModel>?, recentFoodInterface: RecentFoodInterface?) : super(context) {
        this.context = context
        this.checkBox = checkBox
        this.fatSecretModel = fatSecretModel
        this.callStatus = callStatus
        this.position = position
        this.list = list
        this.recentFoodInterface = recentFoodInterface
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On Android, requestFeature has to be called before setContentView, so this order is
        // required.
        if (window != null) {
            window!!.requestFeature(Window.FEATURE_NO_TITLE)
        }
        setContentView(R.layout.dialog_food_info_search)
        // dialogView adjusts the window, setFont binds every view and click listener, and both
        // must run before the watcher and setFoodInformation, which dereference those views.
        dialogView()
        setFont()
        setTextWatchListener()

        // A malformed barcode response is only logged; the dialog stays open with whatever fields
        // were filled before the exception.
        try {
            setFoodInformation()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    private fun setTextWatchListener() {

        et_quantity_value!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Fires on programmatic setText too, so each branch of setDataOnScreen assigns
            // calories before writing the quantity, and the displayed total is recomputed at once.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty())
                    setCalories(s)
                else
                    tv_calories!!.text = "0 KCal"
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    /**
     * Rescales linearly from the stored pair: with calories 150 for amount 100 (grams), typing 250
     * gives 150 / 100 * 250 = 375 before roundUP. A lone "." cannot be parsed as a double, so it
     * shows 0 instead.
     */
    private fun setCalories(s: CharSequence) {
        if (s.toString().isNotEmpty() && s.toString() != ".") {
            val quantity = s.toString().toDouble()
            val cals = calories!! / amount * quantity
            tv_calories!!.text = "${context.roundUP(cals)} KCal"
        } else {
            tv_calories!!.text = "0 KCal"
        }
    }

    /**
     * Journal and search items come from list[position]; if no branch matches, for example SEARCH
     * with an out-of-range position, the fields stay empty.
     */
    private fun setFoodInformation() {

        if (list != null) {
            if (list!!.size > position)
                fatSecretModel = list!![position]
        }

        if (callStatus == AppConstants.SEARCH && fatSecretModel != null) {

            foodname = fatSecretModel!!.food_item_name
            setDataOnScreen(fatSecretModel!!, 1)
            // The serving list arrives asynchronously in onGetApiSuccess under code 32, so the
            // spinner is empty until then.
            hitApiToGetServingDetails(
                    fatSecretModel!!.food_id_fatsecret
            )

        } else if (callStatus == AppConstants.BARCODE) {
            parseFoodServingDetails(jsonObject)
        } else if (callStatus == 4 && fatSecretModel != null) {
            // A journal entry shows its own quantity and calories; it has no serving list.
            foodname = fatSecretModel!!.food_item_name
            // Journal entries take the same status 1 path as search items but never request
            // servings, so the spinner stays empty.
            setDataOnScreen(fatSecretModel!!, 1)
        }
    }

    /**
     * status 1 reads the model's own text such as "Per 100 g" and "120 KCal"; status 2 reads a
     * serving entry whose quantity and calories are plain numbers. The isJsonObject and isEdited
     * branches both restore the only_unit and quantity_without_unit saved by
     * setDataOnSearchScreen, and when both flags are set, the second branch rewrites the same
     * values.
     */
    private fun setDataOnScreen(fatSecretModel: FatSecretModel, status: Int) {


        if (fatSecretModel.isJsonObject) {
            unit = fatSecretModel.only_unit
            amount = fatSecretModel.quantity_without_unit!!.toFloat()
            // Strips either spelling of the suffix before parsing, so "120 KCal" and "120 kcal"
            // both become 120.0.
            calories = fatSecretModel.food_caloires.replace("KCal", "").replace("kcal", "").trim { it <= ' ' }
                    .toDouble()
            tv_calories!!.text = "${context.roundUP(calories!!)} KCal"
            if (unit != null) {
                et_quantity_unit!!.setText(unit)
            }
            et_quantity_value!!.setText(getAmount(amount))
            et_quantity_value!!.setSelection(et_quantity_value!!.text.toString().length)
            tv_food_item!!.text = foodname
        }

        if (fatSecretModel.isEdited) {

            unit = fatSecretModel.only_unit
            amount = fatSecretModel.quantity_without_unit!!.toFloat()
            calories = fatSecretModel.food_caloires.replace("KCal", "").replace("kcal", "").trim { it <= ' ' }
                    .toDouble()
            tv_calories!!.text = "${context.roundUP(calories!!)} KCal"
            if (unit != null) {
                et_quantity_unit!!.setText(unit)
            }
            et_quantity_value!!.setText(getAmount(amount))
            et_quantity_value!!.setSelection(et_quantity_value!!.text.toString().length)
            tv_food_item!!.text = foodname
        } else {
            if (status == 1) {
                try {
                    tv_food_item!!.text = foodname
                    // Removes the leading "Per" so the text starts with the number, e.g. "Per 1
                    // cup" becomes "1 cup".
                    getCaloriesAndAmountFromNumbers(
                            fatSecretModel.food_quanitity.replace("Per", "").replace("per", "")
                                    .trim { it <= ' ' }
                    )
                    calories =
                            fatSecretModel.food_caloires.replace("KCal", "").replace("kcal", "")
                                    .trim { it <= ' ' }.toDouble()
                    tv_calories!!.text = "${context.roundUP(calories!!)} KCal"
                    if (unit != null) {
                        et_quantity_unit!!.setText(unit)
                    }
                    et_quantity_value!!.setText(getAmount(amount) + "")
                    et_quantity_value!!.setSelection(et_quantity_value!!.text.toString().length)
                } catch (e: Exception) {
                    isexception = true
                    e.printStackTrace()

                }
            } else {
                // The serving description itself becomes the unit, so a later confirm sees a unit
                // that starts with a digit.
                unit = fatSecretModel.description
                val desc = fatSecretModel.description
                // A leading "1" is dropped from the label unless it begins a fraction or decimal:
                // "1 cup" shows " cup", while "1/2 cup" shows as is. An empty description throws
                // at substring.
                val name = if (desc!!.substring(0, 1) == "1"
                        && !unit!!.contains("/") && !unit!!.contains(".")) {
                    desc.substring(1)
                } else {
                    unit
                }

                et_quantity_unit!!.setText(name)
                // Serving entries store number_of_units or metric_serving_amount and raw calories,
                // so both parse directly as numbers.
                amount = fatSecretModel.food_quanitity.toFloat()
                calories = fatSecretModel.food_caloires.toDouble()
                if (calories != null) {
                    tv_calories!!.text = "${context.roundUP(calories!!)} KCal"
                }
                et_quantity_value!!.setText("" + getAmount(amount))
                et_quantity_value!!.setSelection(et_quantity_value!!.text.toString().length)
                tv_food_item!!.text = foodname
            }
        }
    }

    /**
     * Drops a zero fraction for display: 2.0 gives "2", while 2.5 stays "2.5".
     */
    private fun getAmount(amount: Float): String {
        val a = amount.toInt()
        return if (amount - a > 0) {
            "" + amount
        } else {
            "" + a
        }
    }

    // Separates digits and '/' from the unit text and evaluates simple fractions
    private fun getCaloriesAndAmountFromFractionValue(amountvalue: String) {

        var tempamount = ""
        var tempunit = ""

        for (i in 0..amountvalue.length - 1) {
            val character = "" + amountvalue[i]
            if (character == " " && i > 0) {
                val valid = checkIfCharacterIsNumber("" + amountvalue[i - 1])
                if (valid) {
                    tempamount += character
                } else
                    tempunit += character
            }

            if (checkIfCharacterIsNumber(character))
                tempamount += character
            else
                tempunit += character
        }

        unit = tempunit

        val quanitity = tempamount.split(" ")
        if (quanitity.size >= 2) {
            val temp = quanitity[0]
            val temp2 = quanitity[1]
            val mstringfraction = temp.split("/")
            val starfraction = temp2.split("/")
            if (temp.length == 1 && starfraction.size == 2) {
                val root = starfraction[0].toFloat() / starfraction[1].toFloat()
                amount = temp.toFloat() * root
            }


        } else if (quanitity.size == 1) {
            val mstringfraction = quanitity[0].split("/")
            if (mstringfraction.size == 2)
                amount = mstringfraction[0].toFloat() / mstringfraction[1].toFloat()
        }
    }

    private fun checkIfCharacterIsNumber(character: String) = character.matches("([0-9])".toRegex())
            || character == "/"

    private fun setUnit(split: Array<String>) {
        if (split.size > 2) {
            for (i in 1..split.size - 1) {
                unit += split[i]
            }
        }
    }

    /**
     * Splits at the first character that is neither a digit nor a dot: "100 g" gives amount 100
     * and unit " g", with the leading space kept. Text that starts with a letter leaves an empty
     * first part, and toFloat throws.
     */
    private fun getCaloriesAndAmountFromNumbers(amountvalue: String) {
        val amountnunit = amountvalue.split("([^0-9.])".toRegex())
        amount = amountnunit[0].toFloat()
        unit = amountvalue.substring(amountnunit[0].length).replace("[0-9]".toRegex(), "")
    }

    /**
     * The loading dialog shown here is hidden at the end of onGetApiSuccess; request code 32
     * routes the response there.
     */
    private fun hitApiToGetServingDetails(food_id_fatsecret: Int) {
        context.showCustomDialog("Loading...")
        val url = "https://api.example/webServices/live/getFoodFromId.php?foodId=" + food_id_fatsecret
        val aQueryHelper = AQueryHelper(this)
        aQueryHelper.hitApiGetMethod(url, 32)
    }

    private fun getRoundedValue(value: Double): Double {
        return String.format(Locale.getDefault(), "%.2f", value).toDouble()
    }

    /**
     * The transparent background and bottom gravity make the layout itself draw the dialog's look
     * across the full window.
     */
    private fun dialogView() {

        if (window != null) {
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.BOTTOM)
        }

        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.FILL_PARENT
        lp.height = WindowManager.LayoutParams.FILL_PARENT
        window!!.setAttributes(lp)

    }

    /**
     * Besides binding the views and applying the font, this registers the tick and cross click
     * handlers, so none of them work until it has run.
     */
    private fun setFont() {

        et_quantity_value = this.findViewById<View>(R.id.et_quantity_value) as EditText?
        et_quantity_unit = this.findViewById<View>(R.id.et_quantity_unit) as EditText?
        tv_food_item = this.findViewById<View>(R.id.tv_food_item) as TextView?
        iv_cross = this.findViewById<View>(R.id.iv_cross) as ImageView?
        iv_tick = this.findViewById<View>(R.id.iv_tick) as ImageView?
        tv_product = this.findViewById<View>(R.id.tv_product) as TextView?
        tv_food_name_title = this.findViewById<View>(R.id.tv_food_name_title) as TextView?
        tv_quantity = this.findViewById<View>(R.id.tv_quantity) as TextView?
        tv_calories_title = this.findViewById<View>(R.id.tv_calories_title) as TextView?
        tv_calories = this.findViewById<View>(R.id.tv_calories) as TextView?
        sp_quantity = findViewById(R.id.sp_quantity)

        AppController.getInstance()!!.setUbuntuRegularText(tv_product)
        AppController.getInstance()!!.setUbuntuRegularText(tv_food_name_title)
        AppController.getInstance()!!.setUbuntuRegularText(tv_food_item)
        AppController.getInstance()!!.setUbuntuRegularText(tv_quantity)
        AppController.getInstance()!!.setUbuntuRegularText(tv_calories)
        AppController.getInstance()!!.setUbuntuRegularText(tv_calories_title)
        AppController.getInstance()!!.setUbuntuRegularEditText(et_quantity_value)
        AppController.getInstance()!!.setUbuntuRegularEditText(et_quantity_unit)


        iv_tick!!.setOnClickListener(this)
        iv_cross!!.setOnClickListener(this)

    }

    /**
     * The network check covers every confirm path, including SEARCH, which only changes the
     * in-memory list. validation runs next, and its failures show a toast and keep the dialog
     * open.
     */
    override fun onClick(v: View) {

        when (v.id) {

            R.id.iv_tick -> {
                if (context.isNetworkConnected) {
                    if (validation()) {
                        if (callStatus == AppConstants.BARCODE) {
                            saveData()
                        } else if (callStatus == AppConstants.SEARCH) {
                            setDataOnSearchScreen()
                        } else if (callStatus == 4) {
                            updateFoodItem()
                        }
                    }
                } else {
                    context.showNetworkError()
                }

            }
            R.id.iv_cross -> this.dismiss()
        }
    }

    /**
     * Sends code 31. quantity joins value and unit with no space added, and calories is sent with
     * the " KCal" suffix as shown on screen.
     */
    private fun updateFoodItem() {

        context.showCustomDialog("Updating...")
        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, Any>()


        params["foodId"] = fatSecretModel!!.id
        params["title"] = tv_food_item!!.text.toString()
        params["quantity"] = "Per " + et_quantity_value!!.text.toString() + "" + et_quantity_unit!!.text
        params["calories"] = tv_calories!!.text.toString()
        params["type"] = context.prefstore!!.getInt(AppConstants.food_Type)

        aQueryHelper.hitApiPostMethod("https://api.example/webServices/live/updateFoodJournal.php?", params, 31)
    }

    /**
     * Writes the chosen quantity into list[position] in memory, ticks its checkbox, marks it
     * selected and edited, then refreshes the list and closes the dialog.
     */
    private fun setDataOnSearchScreen() {

        var quanitity = et_quantity_value!!.text.toString()
        checkBox!!.isChecked = true
        list!![position].isSelected = true
        if (et_quantity_value!!.text.toString().contains(".")) {
            // A trailing dot is dropped with a toast, so "2." is stored as "2".
            if (et_quantity_value!!.text.toString()[et_quantity_value!!.text.length - 1] == '.') {
                context.showToast(context.getString(R.string.decimal_at_the_end))
                quanitity = StringBuilder(quanitity).deleteCharAt(quanitity.length - 1).toString()
            }
        }

        list!![position].isEdited = true
        // A unit that starts with a digit means a serving description such as "1 cup";
        // isJsonObject then makes setDataOnScreen restore the stored values on reopening.
        if (unit!!.isNotEmpty()
                && context.isDigit(unit!!.substring(0, 1))) {
            list!![position].isJsonObject = true
            // Quantity 1 keeps the description as it is ("Per 1 cup - Calories: 120 KCal"); any
            // other value prefixes a multiplier ("Per 2 x 1 cup"). The test reads the raw field,
            // so "1." also counts as 1.
            if (et_quantity_value!!.text.toString().toFloat() == 1f && !unit!!.contains(".")) {
                list!![position].description = "Per " + unit + " - Calories: " + tv_calories!!.text

                list!![position].food_quanitity = "Per " + unit
            } else {
                list!![position].description = "Per " + quanitity + " x " + unit + " - Calories: " + tv_calories!!.text
                list!![position].food_quanitity = "Per $quanitity x $unit"
            }
        } else {
            // Units parsed from text, such as " g", are appended from the unit field, e.g. "Per
            // 250 g".
            list!![position].description = "Per " + quanitity + " " + et_quantity_unit!!.text + " - Calories: " + tv_calories!!.text
            list!![position].food_quanitity = "Per " + quanitity + et_quantity_unit!!.text

        }
        // These two stored values are what setDataOnScreen writes back into the unit and quantity
        // fields when the item is opened again.
        list!![position].only_unit = et_quantity_unit!!.text.toString()
        list!![position].quantity_without_unit = quanitity
        list!![position].food_caloires = tv_calories!!.text.toString()
        list!![position].only_unit = unit
        list!![position].quantity_without_unit = quanitity

        recentFoodInterface!!.notifyAdapter()
        this.dismiss()
    }

    /**
     * Accepts only a positive number: blank text, a lone ".", and values such as "0" or "0.0" each
     * show a toast and return false.
     */
    private fun validation(): Boolean {
        if (et_quantity_value!!.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            if (et_quantity_value!!.text.toString().trim { it <= ' ' } == ".") {
                context.showToast("Cannot save because Quantity is empty")
                return false
            } else if (et_quantity_value!!.text.toString().toDouble() <= 0) {
                context.showToast("Cannot save because Quantity is 0")
                return false
            }
            return true
        } else {
            context.showToast("Cannot save because Quantity is empty")
        }
        return false
    }

    /**
     * Sends code 25 with a one-element foodArray; the date comes from the activity's selected
     * date, converted to GMT. A JSONException is only logged, and the request is still sent.
     */
    private fun saveData() {

        context.showCustomDialog("Loading...")
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        try {

            jsonObject.put("userId", context.prefstore!!.getString(AppConstants.PREF_USER_ID) + "")
            jsonObject.put("title", foodname)
            jsonObject.put("quantity", getquantity())
            jsonObject.put("calories", tv_calories!!.text.toString())
            jsonObject.put("type", context.prefstore!!.getInt(AppConstants.food_Type))
            jsonObject.put("dateTime", context.localToGMT(context.getSelectedDate()))
            jsonArray.put(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val aQueryHelper = AQueryHelper(this)
        val params = HashMap<String, Any>()
        params["foodArray"] = jsonArray
        aQueryHelper.hitApiPostMethod("https://api.example/webServices/live/saveFoodJournal.php?", params, 25)
    }

    /**
     * Builds the same three text forms as setDataOnSearchScreen, e.g. "Per 2 x 1 cup - Calories:
     * 240 KCal".
     */
    private fun getquantity(): String {

        var quantity = et_quantity_value!!.text.toString()

        if (unit!!.isNotEmpty()
                && context.isDigit(unit!!.substring(0, 1))) {

            if (et_quantity_value!!.text.toString().toFloat() == 1f) {
                return "Per " + unit + " - Calories: " + tv_calories!!.text
            } else
                return "Per " + quantity + " x " + unit + " - Calories: " + tv_calories!!.text
        } else {
            return "Per " + quantity + " " + et_quantity_unit!!.text + " - Calories: " + tv_calories!!.text
        }
    }

    /**
     * Only code 32 is handled here. A JSONException causes one retry on a cleared list with
     * isexception set; if that also fails, the spinner is built from whatever entries were added
     * before the error. The loading dialog is hidden in every case.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {


        if (resultCode == 32) {
            servingdetaillist.clear()
            Log.i(" food is ", "" + jsonResponse)
            try {
                parseFoodServingDetails(jsonResponse)
                et_quantity_value!!.isCursorVisible = true
            } catch (e: JSONException) {
                try {
                    isexception = true
                    servingdetaillist.clear()
                    parseFoodServingDetails(jsonResponse)
                } catch (e1: JSONException) {
                    e1.printStackTrace()
                    setSpinner()
                }
                e.printStackTrace()
            }
        }
        context.hideCustomDialog()

    }

    /**
     * The response must hold a "food" object with food_type and food_name. When food_type contains
     * "rand", servings.serving is read as a single object; otherwise it is read as an array.
     */
    private fun parseFoodServingDetails(jsonResponse: JSONObject?) {

        val foodobject = jsonResponse!!.getJSONObject("food")
        val foodType = foodobject.getString("food_type")
        foodname = foodobject.getString("food_name")
        if (foodType.contains("rand")) {
            isexception = true
            val servingObject = foodobject.getJSONObject("servings").getJSONObject("serving")

            if (servingObject.has("serving_description")) {
                val serving_description = servingObject.getString("serving_description")
                // A serving whose description equals the current unit text keeps the dialog's
                // current calories and amount instead of the response values, so the preselected
                // entry matches what is already on screen.
                if (serving_description == et_quantity_unit!!.text.toString()) {
                    servingdetaillist.add(FatSecretModel(serving_description,
                            calories.toString() + "", amount.toString() + ""))
                } else {
                    val calories = servingObject.getString("calories")
                    val metric_serving_amount = servingObject.getString("number_of_units")
                    servingdetaillist.add(FatSecretModel(serving_description,
                            calories, metric_serving_amount))
                }
            }


            // The single-object form can add a second entry keyed by the metric unit, whose amount
            // comes from metric_serving_amount.
            if (servingObject.has("metric_serving_unit")) {
                val metric_serving_unit = servingObject.getString("metric_serving_unit")
                if (metric_serving_unit == et_quantity_unit!!.text.toString()) {
                    servingdetaillist.add(FatSecretModel(metric_serving_unit,
                            calories.toString() + "", amount.toString() + ""))
                } else {
                    val description = servingObject.getString("metric_serving_unit")
                    val calories = servingObject.getString("calories")
                    val metric_serving_amount = servingObject.getString("metric_serving_amount")
                    servingdetaillist.add(FatSecretModel(description, calories, metric_serving_amount))
                }
            }

            setSpinner()


        } else {
            // Each array element adds one entry built from measurement_description, calories and
            // number_of_units, in response order.
            val servingjsonArray = foodobject.getJSONObject("servings").getJSONArray("serving")
            for (j in 0..servingjsonArray.length() - 1) {
                val servingObject = servingjsonArray.getJSONObject(j)

                val measurement_description = servingObject.getString("measurement_description")
                val calories = servingObject.getString("calories")
                val metric_serving_amount = servingObject.getString("number_of_units")

                val servingItem = FatSecretModel(measurement_description, calories, metric_serving_amount)

                if (servingItem.description == et_quantity_unit!!.text.toString()) {
                    servingdetaillist.add(FatSecretModel(servingItem.description,
                            this.calories.toString() + "", amount.toString() + ""))
                } else {
                    servingdetaillist.add(servingItem)
                }
            }

            setSpinner()

        }
    }

    /**
     * An Android Spinner reports its initial selection to the listener, so the first entry is
     * applied through setDataOnScreen even when no entry matches the unit text.
     */
    private fun setSpinner() {
        val adapter = FoodSearchSpinnerAdapter(context, servingdetaillist)
        sp_quantity!!.adapter = adapter
        sp_quantity!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, pos: Int, p3: Long) {
                if (servingdetaillist.size > 0) {
                    val servingItem = servingdetaillist[pos]

                    setDataOnScreen(servingItem, 2)
                    // setDataOnScreen has just overwritten the quantity field with the serving
                    // amount; this writes back the quantity saved below, once only.
                    if (quantity.isNotEmpty()) {
                        et_quantity_value!!.setText(quantity)
                        et_quantity_value!!.setSelection(quantity.length)
                        quantity = ""
                        et_quantity_value!!.clearFocus()
                        et_quantity_value!!.invalidate()
                    }


                }

            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        }

        // When an entry matches the unit text, the unit field is hidden in favour of the spinner,
        // and the typed quantity is saved so the selection listener can restore it.
        for (i in 0..servingdetaillist.size - 1) {
            val monthItem = servingdetaillist[i]
            if (monthItem.description == et_quantity_unit!!.text.toString()) {
                et_quantity_unit!!.visibility = View.GONE
                quantity = et_quantity_value!!.text.toString()
                sp_quantity!!.setSelection(i)
            }
        }

        // After a parse failure or a single-serving response, the quantity is reset to "1" once
        // calories are known, and the watcher recomputes the total.
        if (isexception) {
            if (calories != null) {
                et_quantity_value!!.setText("1")
            }
        }

    }

    override fun onGetApiSuccesss(resultCode: Int, jsonResponse: JSONArray?) {

    }

    /**
     * The loading dialog is hidden before either code is checked, including when the response
     * reports failure.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        if (resultCode == 25) {

            try {
                // A successful save closes the dialog and pops the activity's fragment back stack.
                if (jsonResponse!!.getBoolean("success")) {
                    this.dismiss()
                    context.supportFragmentManager.popBackStack()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else if (resultCode == 31) {

            try {
                // After a successful update the list item takes the new quantity, with a space
                // before the unit, and calories without the " KCal" suffix; on failure the
                // server's "error" text is shown and the dialog stays open.
                if (jsonResponse!!.getBoolean("success")) {
                    list!![position].food_quanitity = "Per " + et_quantity_value!!.text.toString() + " " + et_quantity_unit!!.text.toString()
                    list!![position].food_caloires = tv_calories!!.text.toString().replace(" KCal", "")
                    recentFoodInterface!!.notifyAdapter()
                    this.dismiss()
                } else {
                    context.showToast(jsonResponse.getString("error"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {

    }
}

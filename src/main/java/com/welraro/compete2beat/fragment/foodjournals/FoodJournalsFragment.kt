/*
 * Shows one day's food journal. It fetches that day's breakfast, lunch, dinner, snack and water
 * entries and the calorie figures from a web service, then fills five lists, each bound to its own
 * FoodJournalsBLDAdapter. It shows eaten, burnt and net kilocalories. initUI must create each list
 * before its adapter, and both before the fetch whose response fills them. Picking a date stores
 * it on the base activity, empties every list and fetches again. Adapter callbacks replace or
 * delete items, first adjusting the running calorie total and then redrawing the summary.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.foodjournals.FoodJournalsBLDAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.helper.FatSecretHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.FoodJournalInterface
import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.util.LogManager
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements every callback interface itself. It passes `this` to the adapters, to AQueryHelper
 * and to FatSecretHelper, so all results and row actions come back to methods of this one
 * instance.
 */
class FoodJournalsFragment : BaseFragment(), FoodJournalInterface, AQueryResultInterface, FoodJournalsDeleteItemInterface, RecentFoodInterface, View.OnClickListener {

    /**
     * View references bound in init from fragment_food_journals. They stay null until onCreateView
     * runs, and every later use dereferences them with `!!`.
     */
    var rl_breakfast: RelativeLayout? = null
    var rv_breakfast: RecyclerView? = null
    var iv_add_breakfast: ImageView? = null
    var iv_breakfast_down: ImageView? = null

    var iv_lunch_down: ImageView? = null
    var iv_dinner_down: ImageView? = null
    var rv_lunch: RecyclerView? = null
    var rv_dinner: RecyclerView? = null
    var rl_dinner: RelativeLayout? = null
    var rl_lunch: RelativeLayout? = null
    var tv_calories_amount: TextView? = null
    var tv_calories: TextView? = null
    var tv_calories_burn_quantity: TextView? = null
    var tv_calories_burn: TextView? = null
    var tv_calories_net_quantity: TextView? = null
    var tv_calories_net: TextView? = null
    var tv_nobreakfastitemfound: TextView? = null
    var tv_nolunchitemfound: TextView? = null
    var bt_addmeals: Button? = null
    var bt_recent_food: Button? = null
    var iv_snacks_down: ImageView? = null
    var rl_snacks: RelativeLayout? = null
    var iv_add_snacks: ImageView? = null
    var rv_snacks: RecyclerView? = null
    var tv_nosnaksitemfound: TextView? = null
    var tv_selectedDate: TextView? = null
    var rl_water: RelativeLayout? = null
    var iv_add_water: ImageView? = null
    var iv_water_down: ImageView? = null
    var rv_water: RecyclerView? = null
    var tv_nowateritemfound: TextView? = null
    var tv_breakfast: TextView? = null
    var tv_lunch: TextView? = null
    var tv_dinner: TextView? = null
    var tv_snacks: TextView? = null
    var tv_water: TextView? = null
    var iv_water_up: ImageView? = null
    var iv_add_dinner: ImageView? = null
    var iv_add_lunch: ImageView? = null
    var tv_nodinneritemfound: TextView? = null

    /**
     * The calendar and listener are created in initializeDatePicker. The dialog is built once
     * there and reused on every tap of the date label.
     */
    private var myCalendar: Calendar? = null
    private var onStartDateSetListener: DatePickerDialog.OnDateSetListener? = null
    private var datePickerDialog: DatePickerDialog? = null

    /**
     * Kilocalorie figures behind the summary row. setData derives the net value from these two
     * fields alone, so any change must be followed by setData or setCalories.
     */
    private var burntCalories: Long = 0
    private var totalCalories: Long = 0
    /**
     * Each list is created by its setXRecyclerView method and handed by reference to its adapter.
     * The code mutates the list and then notifies the adapter, so assigning a new list here would
     * leave the adapter showing the old one.
     */
    var breakfastlist: ArrayList<FatSecretModel>? = null
    private var breakfastadapter: FoodJournalsBLDAdapter? = null
    var lunchlist: ArrayList<FatSecretModel>? = null
    private var lunchadapter: FoodJournalsBLDAdapter? = null
    var dinnerlist: ArrayList<FatSecretModel>? = null
    private var dinneradapter: FoodJournalsBLDAdapter? = null
    var snackslist: ArrayList<FatSecretModel>? = null
    private var snacksAdapter: FoodJournalsBLDAdapter? = null
    var waterlist: ArrayList<FatSecretModel>? = null
    private var waterAdapter: FoodJournalsBLDAdapter? = null

    /**
     * Created in addInterfaceToAddFood with this fragment as its callback target.
     */
    private var fatSecretHelper: FatSecretHelper? = null

    /**
     * Reused on every resume. It is cleared before filling, so it holds exactly the three module
     * keys passed to clearNotificationsWithModule.
     */
    var notificationsType = ArrayList<String>()
    /**
     * Inflates without attaching to the container and binds views right away, so every field and
     * click listener is set before onViewCreated calls initUI.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(
                R.layout.fragment_food_journals, container, false)

        init(view)
        return view
    }

    /**
     * Binds all views by id and routes fourteen click targets to onClick. These are the two
     * buttons, the date label, six arrow icons and five add icons. A `!!` throws if the layout
     * lacks one of these ids.
     */
    private fun init(view: View) {
        rl_breakfast = view.findViewById<RelativeLayout>(R.id.rl_breakfast)
        rv_breakfast = view.findViewById<RecyclerView>(R.id.rv_breakfast)
        iv_add_breakfast = view.findViewById<ImageView>(R.id.iv_add_breakfast)
        iv_breakfast_down = view.findViewById<ImageView>(R.id.iv_breakfast_down)
        iv_lunch_down = view.findViewById<ImageView>(R.id.iv_lunch_down)
        iv_dinner_down = view.findViewById<ImageView>(R.id.iv_dinner_down)
        rv_lunch = view.findViewById<RecyclerView>(R.id.rv_lunch)
        rv_dinner = view.findViewById<RecyclerView>(R.id.rv_dinner)
        rl_dinner = view.findViewById<RelativeLayout>(R.id.rl_dinner)
        rl_lunch = view.findViewById<RelativeLayout>(R.id.rl_lunch)

        tv_calories_amount = view.findViewById<TextView>(R.id.tv_calories_amount)
        tv_calories = view.findViewById<TextView>(R.id.tv_calories)
        tv_calories_burn_quantity = view.findViewById<TextView>(R.id.tv_calories_burn_quantity)
        tv_calories_burn = view.findViewById<TextView>(R.id.tv_calories_burn)
        tv_calories_net_quantity = view.findViewById<TextView>(R.id.tv_calories_net_quantity)
        tv_calories_net = view.findViewById<TextView>(R.id.tv_calories_net)

        tv_nobreakfastitemfound = view.findViewById<TextView>(R.id.tv_nobreakfastitemfound)

        tv_nolunchitemfound = view.findViewById<TextView>(R.id.tv_nolunchitemfound)

        bt_addmeals = view.findViewById<Button>(R.id.bt_addmeals)
        bt_recent_food = view.findViewById<Button>(R.id.bt_recent_food)

        rl_snacks = view.findViewById<RelativeLayout>(R.id.rl_snacks)
        iv_add_snacks = view.findViewById<ImageView>(R.id.iv_add_snacks)
        iv_snacks_down = view.findViewById<ImageView>(R.id.iv_snacks_down)
        rv_snacks = view.findViewById<RecyclerView>(R.id.rv_snacks)
        tv_nosnaksitemfound = view.findViewById<TextView>(R.id.tv_nosnaksitemfound)
        tv_selectedDate = view.findViewById<TextView>(R.id.tv_selectedDate)

        rl_water = view.findViewById<RelativeLayout>(R.id.rl_water)
        iv_add_water = view.findViewById<ImageView>(R.id.iv_add_water)
        iv_water_down = view.findViewById<ImageView>(R.id.iv_water_down)
        rv_water = view.findViewById<RecyclerView>(R.id.rv_water)
        tv_nowateritemfound = view.findViewById<TextView>(R.id.tv_nowateritemfound)
        tv_breakfast = view.findViewById<TextView>(R.id.tv_breakfast)
        tv_lunch = view.findViewById<TextView>(R.id.tv_lunch)
        tv_dinner = view.findViewById<TextView>(R.id.tv_dinner)
        tv_snacks = view.findViewById<TextView>(R.id.tv_snacks)
        tv_water = view.findViewById<TextView>(R.id.tv_water)
        iv_water_up = view.findViewById<ImageView>(R.id.iv_water_up)
        iv_add_dinner = view.findViewById<ImageView>(R.id.iv_add_dinner)
        iv_add_lunch = view.findViewById<ImageView>(R.id.iv_add_lunch)
        tv_nodinneritemfound = view.findViewById<TextView>(R.id.tv_nodinneritemfound)

        bt_addmeals!!.setOnClickListener(this)
        bt_recent_food!!.setOnClickListener(this)
        tv_selectedDate!!.setOnClickListener(this)
        iv_breakfast_down!!.setOnClickListener(this)
        iv_lunch_down!!.setOnClickListener(this)
        iv_dinner_down!!.setOnClickListener(this)
        iv_snacks_down!!.setOnClickListener(this)
        iv_water_down!!.setOnClickListener(this)
        iv_water_up!!.setOnClickListener(this)
        iv_add_breakfast!!.setOnClickListener(this)
        iv_add_lunch!!.setOnClickListener(this)
        iv_add_dinner!!.setOnClickListener(this)
        iv_add_snacks!!.setOnClickListener(this)
        iv_add_water!!.setOnClickListener(this)
    }

    /**
     * View setup is deferred to here, after onCreateView has bound the fields that initUI
     * dereferences.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * Order matters. setData draws zero totals first. Each setXRecyclerView creates the list that
     * the following setXAdapter reads with `!!`. getData runs before setSelectedDate, so on a
     * first visit with an empty stored date the request uses currentDate. Only afterwards does
     * setSelectedDate store the current date-time.
     */
    private fun initUI() {
        setTitle()
        setFont()

        setData()
        addInterfaceToAddFood()
        setBreakfastRecyclerView()
        setBreakfastAdapter()
        setLunchRecyclerView()
        setLunchAdapter()
        setDinnerRecyclerView()
        setDinnerAdapter()
        setSnacksRecyclerView()
        setSnacksAdapter()
        setWaterRecyclerView()
        setWaterAdapter()
        getData()
        initializeDatePicker()
        setSelectedDate()
    }

    /**
     * An empty stored date is replaced by the current date-time, and the label keeps its layout
     * text. Otherwise the stored "yyyy-MM-dd HH:mm:ss" value is converted to "MM/dd/yyyy". The
     * label shows "Today" when that equals currentDate, and the converted date otherwise.
     */
    private fun setSelectedDate() {
        val selectedDate = baseActivity!!.selectedDate
        // A null stored date throws here. Only the empty string is treated as unset.
        if (selectedDate!!.isEmpty()) {
            baseActivity!!.selectedDate = baseActivity!!.currentDateWithTime
        } else {
            val changeDateFormat = baseActivity!!.changeDateFormat(baseActivity!!.selectedDate!!, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy")
            tv_selectedDate!!.text = if (changeDateFormat == baseActivity!!.currentDate) "Today" else baseActivity!!.changeDateFormat(baseActivity!!.selectedDate!!, "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy")
        }
    }

    /**
     * The listener copies the picked year, month and day into the myCalendar field. Hour, minute
     * and second stay as they were when the calendar was created. It then calls the Calendar
     * overload of setSelectedDate.
     */
    private fun initializeDatePicker() {
        myCalendar = Calendar.getInstance()
        onStartDateSetListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            myCalendar!!.set(Calendar.YEAR, year)
            myCalendar!!.set(Calendar.MONTH, monthOfYear)
            myCalendar!!.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            setSelectedDate(myCalendar)
        }

        // The field is reassigned after the listener was built. The lambda reads the field when it
        // fires, so it updates this second instance. The seven-day shift applied below is
        // overwritten by the picked year, month and day.
        myCalendar = Calendar.getInstance()
        datePickerDialog = DatePickerDialog(baseActivity!!, onStartDateSetListener, myCalendar!!.get(Calendar.YEAR), myCalendar!!.get(Calendar.MONTH), myCalendar!!.get(Calendar.DAY_OF_MONTH))
        // Passing the dialog itself as the button listener makes the "Done" button deliver the
        // chosen date to onStartDateSetListener, as the platform's positive button does.
        datePickerDialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "Done", datePickerDialog)
        // 3600 * 1000 is 3,600,000 ms. Today stays selectable until one hour past now, and later
        // days are blocked.
        datePickerDialog!!.datePicker.maxDate = System.currentTimeMillis() + 3600 * 1000
        // only the last seven days can be picked
        myCalendar!!.add(Calendar.DATE, -7)
        datePickerDialog!!.datePicker.minDate = myCalendar!!.time.time

    }

    /**
     * Formats the chosen calendar with the full pattern for storage and with "MM/dd/yyyy" for the
     * label. onClick and getData parse the stored full-pattern string back, so the two patterns
     * must stay in step. All five lists are emptied and notified before the refetch, so the
     * previous day's rows vanish while the request is pending.
     */
    private fun setSelectedDate(myCalendar: Calendar?) {

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        LogManager.i(TAG, "CurrentDate" + Calendar.getInstance().toString())
        val currentDate = baseActivity!!.changeDateFormat(sdf.format(myCalendar!!.time), "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy")
        tv_selectedDate!!.text = if (currentDate == baseActivity!!.currentDate) "Today" else currentDate
        baseActivity!!.selectedDate = sdf.format(myCalendar.time)

        breakfastlist!!.clear()
        breakfastadapter!!.notifyDataSetChanged()
        lunchlist!!.clear()
        lunchadapter!!.notifyDataSetChanged()
        dinnerlist!!.clear()
        dinneradapter!!.notifyDataSetChanged()
        snackslist!!.clear()
        snacksAdapter!!.notifyDataSetChanged()
        waterlist!!.clear()
        waterAdapter!!.notifyDataSetChanged()
        getData()

    }

    /**
     * Runs each time the screen returns to the foreground. It resets the team member id to 0 and
     * restores the history icon, which onPause hides again.
     */
    override fun onResume() {
        super.onResume()
        (baseActivity as MainActivity).showHideAddmob(true)
        setHistoryIcon()
        baseActivity!!.setTeamMember_id(0)
        showFooter()
        clearNotifications()
    }

    /**
     * The food-journals module is cleared at once. The update-food module is cleared 5000 ms later
     * through a Handler bound to the calling thread's looper. All three module keys are then
     * passed to the batch clear.
     */
    private fun clearNotifications() {
        baseActivity!!.clearNotification(AppConstants.MODULE_FOOD_JOURNALS!!, "")
        Handler().postDelayed({
            baseActivity!!.clearNotification(AppConstants.MODULE_UPDATE_FOOD!!, "")
        }, 5000)
        notificationsType.clear()
        notificationsType.add(AppConstants.MODULE_FOOD_JOURNALS)
        notificationsType.add(AppConstants.MODULE_UPDATE_FOOD)
        notificationsType.add(AppConstants.MODULE_FOOD_NOTIFY)
        baseActivity!!.clearNotificationsWithModule(notificationsType)
    }

    /**
     * Takes over the activity's shared iv_last icon. It makes the icon visible, sets the history
     * image tinted white, and sets a click that opens FoodHistoryContainerFragment.
     */
    private fun setHistoryIcon() {
        (baseActivity as MainActivity).iv_last!!.visibility = View.VISIBLE
        (baseActivity as MainActivity).iv_last!!.setImageResource(R.mipmap.history_ic)
        (baseActivity as MainActivity).iv_last?.setColorFilter(ContextCompat.getColor(context!!, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
        (baseActivity as MainActivity).iv_last!!.setOnClickListener {
            (baseActivity as MainActivity).replaceFragment(FoodHistoryContainerFragment(), true, null)
        }
    }

    override fun onPause() {
        super.onPause()
        hideHistoryIcon()
    }

    /**
     * Puts the shared icon back to the menu image and hides it when this screen pauses.
     */
    private fun hideHistoryIcon() {
        (baseActivity as MainActivity).iv_last!!.setImageResource(R.mipmap.menu_ic)
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
    }

    /**
     * Without a network connection it only shows the error, and the current lists stay as they
     * are. Otherwise it shows the loading dialog and issues a GET with request code 26.
     * onGetApiSuccess matches that code and hides the dialog.
     */
    private fun getData() {

        if (baseActivity!!.isNetworkConnected) {
            baseActivity!!.showCustomDialog("Loading...")

            val helper = AQueryHelper(this)
            val selectedDate = baseActivity!!.selectedDate
            // Null and empty are both treated as "no date chosen".
            val isSelectedDateAvailable = !(selectedDate == null || selectedDate.isEmpty())

            // The date sent is always yyyy-MM-dd. A stored date is parsed with the full date-time
            // pattern, and the fallback currentDate is parsed as "MM/dd/yyyy".
            val url = "https://foodlog.example/webServices/live/getAllFoodJournals.php?userId=" + prefstore!!.getString(AppConstants.PREF_USER_ID) + "&date=" + baseActivity!!.changeDateFormat(if (isSelectedDateAvailable) selectedDate else baseActivity!!.currentDate, if (isSelectedDateAvailable) "yyyy-MM-dd HH:mm:ss" else "MM/dd/yyyy", "yyyy-MM-dd")
            LogManager.i(TAG, "getData  $url")

            helper.hitApiGetMethod(url, 26)
        } else {
            baseActivity!!.showNetworkError()
        }
    }

    /**
     * Rebuilds all three summary labels from the fields. Net is burnt minus eaten: burntCalories
     * 300 and totalCalories 2000 show -1700 KCal.
     */
    private fun setData() {
        tv_calories_burn_quantity!!.text = "${baseActivity!!.changeNumberFormat(burntCalories)} KCal"
        tv_calories_amount!!.text = "${baseActivity!!.changeNumberFormat(totalCalories)} KCal"
        try {
            val result = burntCalories - totalCalories
            tv_calories_net_quantity!!.text = "${baseActivity!!.changeNumberFormat(result)} KCal"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Applies typefaces through the AppController singleton. The headings get the bold and
     * semi-bold faces, and the five empty-list messages get the regular face.
     */
    private fun setFont() {
        AppController.instance!!.setProximaNovaABoldText(tv_calories_amount)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_calories)
        AppController.instance!!.setProximaNovaABoldText(tv_calories_burn_quantity)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_calories_burn)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_calories_net_quantity)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_calories_net)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_selectedDate)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_water)

        AppController.instance!!.setProximaNovaASemiSemiBold(tv_breakfast)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_lunch)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_dinner)
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_snacks)
        AppController.instance!!.setUbuntuRegularText(tv_nobreakfastitemfound)
        AppController.instance!!.setUbuntuRegularText(tv_nolunchitemfound)
        AppController.instance!!.setUbuntuRegularText(tv_nodinneritemfound)
        AppController.instance!!.setUbuntuRegularText(tv_nosnaksitemfound)
        AppController.instance!!.setUbuntuRegularText(tv_nowateritemfound)
        AppController.instance!!.setProximaNovaABoldText(bt_addmeals)
        AppController.instance!!.setProximaNovaASemiSemiBold(bt_recent_food)
    }

    /**
     * Dispatches on view id. The five add icons store the meal type before navigating, and the
     * arrow icons toggle their section open or closed.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_selectedDate -> {
                val selectedDate = baseActivity!!.selectedDate

                // With a stored date, the picker opens on that day instead of on the day it was
                // built with.
                if (selectedDate != null && selectedDate.isNotEmpty()) {
                    // The month is converted from one-based to zero-based for the picker: "03"
                    // parses to 3 and is passed as 2.
                    val month = Integer.parseInt(baseActivity!!.changeDateFormat(baseActivity!!.selectedDate!!, "yyyy-MM-dd HH:mm:ss", "MM"))
                    val year = Integer.parseInt(baseActivity!!.changeDateFormat(baseActivity!!.selectedDate!!, "yyyy-MM-dd HH:mm:ss", "yyyy"))
                    val day = Integer.parseInt(baseActivity!!.changeDateFormat(baseActivity!!.selectedDate!!, "yyyy-MM-dd HH:mm:ss", "dd"))

                    datePickerDialog!!.updateDate(year, month - 1, day)
                    datePickerDialog!!.show()
                } else {
                    datePickerDialog!!.show()
                }
            }
            // The up arrow toggles only while the first water row has quantity 0, which is the row
            // added by addWaterZeroQuantityItem. The quantity must be integer text, or parseInt
            // throws.
            R.id.iv_water_up -> if (waterlist!!.size > 0 && Integer.parseInt(waterlist!![0].food_quanitity) == 0) {
                setWaterSelected()
            }
            R.id.iv_water_down -> {
                setWaterSelected()
            }
            R.id.iv_snacks_down -> {
                setSnacksSelected()
            }
            R.id.iv_breakfast_down -> {
                setBreakfastSelected()
            }
            R.id.iv_lunch_down -> {
                setLunchSelected()
            }
            R.id.iv_dinner_down -> {
                setDinnerSelected()
            }
            R.id.bt_addmeals -> (baseActivity as MainActivity).replaceFragment(AddMealsFragment(), true, null)
            R.id.bt_recent_food -> (baseActivity as MainActivity).replaceFragment(RecentFoodFragment(), true, null)
            R.id.iv_add_breakfast -> {
                // Each meal add icon writes its meal constant to baseActivity.food_type and to
                // preferences under Food_Type, then opens FoodSearchFragment. The water branch
                // opens WaterIntakeFragment instead.
                baseActivity!!.food_type = AppConstants.BREAKFAST
                prefstore!!.setInt(AppConstants.Food_Type, baseActivity!!.food_type)
                (baseActivity as MainActivity).replaceFragment(FoodSearchFragment(), true, null)

            }
            R.id.iv_add_lunch -> {
                baseActivity!!.food_type = AppConstants.LUNCH
                prefstore!!.setInt(AppConstants.Food_Type, baseActivity!!.food_type)
                (baseActivity as MainActivity).replaceFragment(FoodSearchFragment(), true, null)

            }
            R.id.iv_add_dinner -> {
                baseActivity!!.food_type = AppConstants.DINNER
                prefstore!!.setInt(AppConstants.Food_Type, baseActivity!!.food_type)
                (baseActivity as MainActivity).replaceFragment(FoodSearchFragment(), true, null)

            }
            R.id.iv_add_snacks -> {
                baseActivity!!.food_type = AppConstants.SNACKS
                prefstore!!.setInt(AppConstants.Food_Type, baseActivity!!.food_type)
                (baseActivity as MainActivity).replaceFragment(FoodSearchFragment(), true, null)

            }
            R.id.iv_add_water -> {
                baseActivity!!.food_type = AppConstants.WATER
                prefstore!!.setInt(AppConstants.Food_Type, baseActivity!!.food_type)
                (baseActivity as MainActivity).replaceFragment(WaterIntakeFragment(), true, null)

            }
        }
    }

    /**
     * Each adapter gets the activity, the list instance created earlier, its meal constant and
     * this fragment for two parameters. The dinner list must already exist.
     */
    private fun setDinnerAdapter() {
        dinneradapter = FoodJournalsBLDAdapter(baseActivity!!, dinnerlist!!, AppConstants.DINNER, this, this)
        rv_dinner!!.adapter = dinneradapter
    }

    /**
     * Creates the list and a vertical LinearLayoutManager. This must run before setDinnerAdapter,
     * which reads dinnerlist with `!!`. The lunch, snacks and water versions below follow the same
     * rule.
     */
    private fun setDinnerRecyclerView() {

        dinnerlist = ArrayList<FatSecretModel>()
        val layoutManager = LinearLayoutManager(baseActivity)
        rv_dinner!!.layoutManager = layoutManager
    }

    private fun setLunchRecyclerView() {

        lunchlist = ArrayList<FatSecretModel>()
        val layoutManager = LinearLayoutManager(baseActivity)
        rv_lunch!!.layoutManager = layoutManager
    }

    private fun setSnacksRecyclerView() {

        snackslist = ArrayList<FatSecretModel>()
        val layoutManager = LinearLayoutManager(baseActivity)
        rv_snacks!!.layoutManager = layoutManager
    }

    private fun setWaterRecyclerView() {

        waterlist = ArrayList<FatSecretModel>()
        val layoutManager = LinearLayoutManager(baseActivity)
        rv_water!!.layoutManager = layoutManager
    }

    private fun setLunchAdapter() {
        lunchadapter = FoodJournalsBLDAdapter(baseActivity!!, lunchlist!!, AppConstants.LUNCH, this, this)
        rv_lunch!!.adapter = lunchadapter
    }

    private fun setBreakfastAdapter() {
        breakfastadapter = FoodJournalsBLDAdapter(baseActivity!!, breakfastlist!!, AppConstants.BREAKFAST, this, this)
        rv_breakfast!!.adapter = breakfastadapter
    }

    private fun setSnacksAdapter() {
        snacksAdapter = FoodJournalsBLDAdapter(baseActivity!!, snackslist!!, AppConstants.SNACKS, this, this)
        rv_snacks!!.adapter = snacksAdapter
    }

    private fun setWaterAdapter() {
        waterAdapter = FoodJournalsBLDAdapter(baseActivity!!, waterlist!!, AppConstants.WATER, this, this)
        rv_water!!.adapter = waterAdapter
    }

    /**
     * Same as the other recycler setups, except that breakfast also turns off overscroll glow.
     */
    private fun setBreakfastRecyclerView() {

        breakfastlist = ArrayList<FatSecretModel>()
        val layoutManager = LinearLayoutManager(baseActivity)
        rv_breakfast!!.layoutManager = layoutManager
        rv_breakfast!!.overScrollMode = View.OVER_SCROLL_NEVER
    }

    /**
     * Gives FatSecretHelper this fragment as its callback target.
     */
    private fun addInterfaceToAddFood() {
        fatSecretHelper = FatSecretHelper(this)
    }

    /**
     * Chooses the highlighted footer icon from the USER_DEVICE_CONNTED preference. A value of 1
     * gives footer mode 1, 2 gives mode 2, and any other value gives mode 3.
     */
    override fun showFooter() {

        if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_food)
            (baseActivity as MainActivity).showFooter(true, 1)

        } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_food_googlefit)
            (baseActivity as MainActivity).showFooter(true, 2)
        } else {
            (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_food_home_page)
            (baseActivity as MainActivity).showFooter(true, 3)
        }
    }

    /**
     * The title becomes "FOOD JOURNAL", and the activity's submit view is hidden for this screen.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("Food Journal".toUpperCase())
        (baseActivity as MainActivity).tv_submit?.visibility = View.INVISIBLE
    }

    /**
     * Toggles on the recycler's own visibility. From GONE it opens with the up arrow, the
     * colorLogin background, a visible list, and the empty message only when breakfastlist is
     * empty. From any other state it closes and hides the message. Callers wanting a fixed result
     * set the opposite visibility first.
     */
    private fun setBreakfastSelected() {
        if (rv_breakfast!!.visibility == View.GONE) {
            iv_breakfast_down!!.setImageResource(R.mipmap.up_arrow)
            rl_breakfast!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colorLogin))
            rv_breakfast!!.visibility = View.VISIBLE
            noBreakfastItemFound()
        } else {
            iv_breakfast_down!!.setImageResource(R.mipmap.down_arrow)
            rl_breakfast!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colortextlogin))
            rv_breakfast!!.visibility = View.GONE
            tv_nobreakfastitemfound!!.visibility = View.GONE

        }
    }

    /**
     * The empty message shows only when the list has no rows. The water, breakfast, lunch and
     * dinner versions below use the same rule.
     */
    private fun noSnackItemFound() {
        tv_nosnaksitemfound!!.visibility = if (snackslist!!.size > 0) View.GONE else View.VISIBLE
    }

    private fun noWaterItemFound() {
        tv_nowateritemfound!!.visibility = if (waterlist!!.size > 0) View.GONE else View.VISIBLE
    }

    private fun noBreakfastItemFound() {
        tv_nobreakfastitemfound!!.visibility = if (breakfastlist!!.size > 0) View.GONE else View.VISIBLE
    }

    /**
     * Same open and close toggle as breakfast, applied to the lunch views.
     */
    private fun setLunchSelected() {

        if (rv_lunch!!.visibility == View.GONE) {
            iv_lunch_down!!.setImageResource(R.mipmap.up_arrow)
            rl_lunch!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colorLogin))
            rv_lunch!!.visibility = View.VISIBLE
            noLunchItemFound()


        } else {
            iv_lunch_down!!.setImageResource(R.mipmap.down_arrow)
            rl_lunch!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colortextlogin))
            rv_lunch!!.visibility = View.GONE
            tv_nolunchitemfound!!.visibility = View.GONE

        }
    }

    private fun noLunchItemFound() {
        tv_nolunchitemfound!!.visibility = if (lunchlist!!.size > 0) View.GONE else View.VISIBLE

    }

    /**
     * Same open and close toggle as breakfast, applied to the dinner views.
     */
    private fun setDinnerSelected() {

        if (rv_dinner!!.visibility == View.GONE) {
            iv_dinner_down!!.setImageResource(R.mipmap.up_arrow)
            rl_dinner!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colorLogin))
            rv_dinner!!.visibility = View.VISIBLE
            noDinnerItemFound()

        } else {
            iv_dinner_down!!.setImageResource(R.mipmap.down_arrow)
            rl_dinner!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colortextlogin))
            rv_dinner!!.visibility = View.GONE
            tv_nodinneritemfound!!.visibility = View.GONE

        }
    }

    private fun noDinnerItemFound() {
        if (dinnerlist!!.size > 0) {
            tv_nodinneritemfound!!.visibility = View.GONE
        } else {
            tv_nodinneritemfound!!.visibility = View.VISIBLE

        }
    }

    /**
     * Replaces the breakfast items and derives the new total from the current one. Old item
     * calories are subtracted and new ones added. For a total of 1200, old items of 300 and 200
     * and one new item of 400, the result is 1200 - 500 + 400 = 1100. Each food_caloires must be
     * non-null integer text.
     */
    override fun onbreakFastSelected(modelArrayList: ArrayList<FatSecretModel>?, mtotalCalories: Long) {
        var totalCalories = this.totalCalories
        for (i in breakfastlist!!.indices) {
            val `object` = breakfastlist!!.get(i)

            totalCalories -= `object`.food_caloires!!.toLong()
        }
        // Old items are subtracted before clearing, because their calories are needed for the
        // adjustment.
        breakfastlist!!.clear()


        for (i in modelArrayList!!.indices) {
            breakfastlist!!.add(modelArrayList[i])
            val `object` = breakfastlist!!.get(i)

            totalCalories += `object`.food_caloires!!.toLong()
        }

        breakfastadapter!!.notifyDataSetChanged()
        // Forcing GONE makes the following setBreakfastSelected open the section, so the new items
        // are shown.
        rv_breakfast!!.visibility = View.GONE
        setCalories(totalCalories)
        setBreakfastSelected()
    }

    /**
     * Same replace-and-adjust flow as onbreakFastSelected, applied to lunchlist. The section is
     * left open afterwards.
     */
    override fun onLunchSelected(modelArrayList: ArrayList<FatSecretModel>?, mtotalCalories: Long) {
        var totalCalories = this.totalCalories
        for (i in lunchlist!!.indices) {
            val `object` = lunchlist!!.get(i)

            totalCalories -= `object`.food_caloires!!.toLong()
        }
        lunchlist!!.clear()

        for (i in modelArrayList!!.indices) {
            lunchlist!!.add(modelArrayList[i])
            val `object` = lunchlist!!.get(i)

            totalCalories += `object`.food_caloires!!.toLong()
        }
        lunchadapter!!.notifyDataSetChanged()
        rv_lunch!!.visibility = View.GONE

        setCalories(totalCalories)
        setLunchSelected()
    }

    /**
     * Stores the new total and redraws all three summary labels.
     */
    private fun setCalories(mtotalCalories: Long) {
        totalCalories = mtotalCalories
        setData()
    }

    /**
     * Same replace-and-adjust flow as onbreakFastSelected, applied to dinnerlist.
     */
    override fun onDinnerSelected(modelArrayList: ArrayList<FatSecretModel>?, mtotalCalories: Long) {
        var totalCalories = this.totalCalories
        for (i in dinnerlist!!.indices) {
            val `object` = dinnerlist!!.get(i)

            totalCalories -= `object`.food_caloires!!.toLong()
        }
        dinnerlist!!.clear()

        for (i in modelArrayList!!.indices) {
            dinnerlist!!.add(modelArrayList[i])
            val `object` = dinnerlist!!.get(i)

            totalCalories += `object`.food_caloires!!.toLong()
        }
        dinneradapter!!.notifyDataSetChanged()
        rv_dinner!!.visibility = View.GONE

        setCalories(totalCalories)
        setDinnerSelected()
    }

    /**
     * Same replace-and-adjust flow as onbreakFastSelected, applied to snackslist.
     */
    override fun onSnacksSelected(modelArrayList: ArrayList<FatSecretModel>?, mtotalCalories: Long) {
        var totalCalories = this.totalCalories
        for (i in snackslist!!.indices) {
            val `object` = snackslist!!.get(i)

            totalCalories -= `object`.food_caloires!!.toLong()
        }
        snackslist!!.clear()

        for (i in modelArrayList!!.indices) {
            snackslist!!.add(modelArrayList[i])
            val `object` = snackslist!!.get(i)

            totalCalories += `object`.food_caloires!!.toLong()
        }
        snacksAdapter!!.notifyDataSetChanged()
        rv_snacks!!.visibility = View.GONE

        setCalories(totalCalories)
        setSnacksSelected()
    }

    /**
     * Hides the loading dialog for every result code, but acts only on code 26. When success is
     * true, the full payload is parsed. When it is false but data is present, eaten calories and
     * today's water values reset to 0, burnt calories and the water target are read, and every
     * section is shown closed. A JSONException stops processing partway, leaving whatever was
     * already applied.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        baseActivity!!.hideCustomDialog()
        if (resultCode == 26) {

            try {
                if (jsonResponse!!.getBoolean("success")) {
                    parseJsonResponse(jsonResponse)

                } else {
                    if (jsonResponse.has("data")) {
                        totalCalories = 0
                        val data = jsonResponse.getJSONObject("data")
                        // getString throws JSONException when the key is missing. Processing then
                        // jumps to the catch and the reset steps after it are skipped.
                        if (data.getString("burntCalories") != null && data.getString("burntCalories").isNotEmpty())
                            burntCalories = data.getLong("burntCalories")
                        // optInt yields 0 when waterTarget is missing or not numeric.
                        baseActivity!!.waterIntakeTarget = data.optInt("waterTarget")
                        baseActivity!!.waterIntakeToday = 0
                        baseActivity!!.waterFoodId = 0

                        setData()
                        clearAllLists()
                        setListsToCloseState()
                    }
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Forcing VISIBLE before each toggle makes all four meal sections end up closed. Water gets
     * the zero-quantity row instead, which clearAllLists leaves as the only row.
     */
    private fun setListsToCloseState() {
        rv_breakfast!!.visibility = View.VISIBLE
        setBreakfastSelected()

        rv_lunch!!.visibility = View.VISIBLE
        setLunchSelected()

        rv_dinner!!.visibility = View.VISIBLE
        setDinnerSelected()

        rv_snacks!!.visibility = View.VISIBLE
        setSnacksSelected()

        addWaterZeroQuantityItem()

    }


    /**
     * notifyAdapter refreshes only the four meal adapters, so the water adapter is notified
     * separately.
     */
    private fun clearAllLists() {
        breakfastlist!!.clear()
        lunchlist!!.clear()
        dinnerlist!!.clear()
        snackslist!!.clear()
        waterlist!!.clear()
        notifyAdapter()
        waterAdapter!!.notifyDataSetChanged()
    }

    /**
     * Empties all lists first, so a reload never duplicates rows. Every item must carry an integer
     * id and string title, calories and quantity, which go into FatSecretModel in that order.
     * Totals and the water target are read before the lists, so the summary redraws before the
     * rows appear.
     */
    private fun parseJsonResponse(jsonResponse: JSONObject) {

        clearAllLists()

        val data = jsonResponse.getJSONObject("data")


        if (data.getString("totalCalories") != null && data.getString("totalCalories").isNotEmpty())
            totalCalories = data.getLong("totalCalories")

        // optString gives "" for a missing key, so an absent burntCalories keeps the previous
        // value.
        if (data.optString("burntCalories") != null && data.optString("burntCalories").isNotEmpty())
            burntCalories = data.getLong("burntCalories")

        // A missing or empty waterTarget leaves the activity's earlier target unchanged.
        if (data.optString("waterTarget") != null && data.optString("waterTarget").isNotEmpty())
            baseActivity!!.waterIntakeTarget = data.optInt("waterTarget")

        setData()

        /*Breakfast*/
        val breakfastJSONArray = data.optJSONArray("breakfast")
        // Each row is added and announced with notifyItemInserted at index size - 1. The lunch,
        // dinner and snack loops below do the same.
        for (i in 0 until breakfastJSONArray.length()) {
            val jsonObject = breakfastJSONArray.getJSONObject(i)
            val id = jsonObject.getInt("id")
            val title = jsonObject.getString("title")
            val calories = jsonObject.getString("calories")
            val quantity = jsonObject.getString("quantity")

            val model = FatSecretModel(
                    id,
                    title,
                    calories,
                    quantity
            )
            breakfastlist!!.add(model)
            breakfastadapter!!.notifyItemInserted(breakfastlist!!.size - 1)

        }
        /*Lunch*/
        val lunchJSONArray = data.optJSONArray("lunch")
        for (i in 0 until lunchJSONArray.length()) {
            val jsonObject = lunchJSONArray.getJSONObject(i)
            val id = jsonObject.getInt("id")
            val title = jsonObject.getString("title")
            val calories = jsonObject.getString("calories")
            val quantity = jsonObject.getString("quantity")

            val model = FatSecretModel(
                    id,
                    title,
                    calories,
                    quantity
            )
            lunchlist!!.add(model)
            lunchadapter!!.notifyItemInserted(lunchlist!!.size - 1)

        }

        /*Dinner*/
        val dinnerJSONArray = data.optJSONArray("dinner")
        for (i in 0 until dinnerJSONArray.length()) {
            val jsonObject = dinnerJSONArray.getJSONObject(i)
            val id = jsonObject.getInt("id")
            val title = jsonObject.getString("title")
            val calories = jsonObject.getString("calories")
            val quantity = jsonObject.getString("quantity")

            val model = FatSecretModel(
                    id,
                    title,
                    calories,
                    quantity
            )
            dinnerlist!!.add(model)
            dinneradapter!!.notifyItemInserted(dinnerlist!!.size - 1)

        }

        /*SNACKS*/
        val snacksJSONArray = data.optJSONArray("snacks")
        for (i in 0 until snacksJSONArray.length()) {
            val jsonObject = snacksJSONArray.getJSONObject(i)
            val id = jsonObject.getInt("id")
            val title = jsonObject.getString("title")
            val calories = jsonObject.getString("calories")
            val quantity = jsonObject.getString("quantity")

            val model = FatSecretModel(
                    id,
                    title,
                    calories,
                    quantity
            )
            snackslist!!.add(model)
            snacksAdapter!!.notifyItemInserted(snackslist!!.size - 1)

        }

        val waterJSONArray = data.optJSONArray("water")
        // Every water row overwrites waterIntakeToday and waterFoodId, so with several rows the
        // last row's values remain. The quantity must be integer text for parseInt.
        for (i in 0 until waterJSONArray.length()) {
            val jsonObject = waterJSONArray.getJSONObject(i)
            baseActivity!!.waterIntakeToday = Integer.parseInt(jsonObject.getString("quantity"))
            baseActivity!!.waterFoodId = jsonObject.getInt("id")

            val id = jsonObject.getInt("id")
            val title = jsonObject.getString("title")
            val calories = jsonObject.getString("calories")
            val quantity = jsonObject.getString("quantity")

            val model = FatSecretModel(
                    id,
                    title,
                    calories,
                    quantity
            )
            waterlist!!.add(model)
            waterAdapter!!.notifyItemInserted(waterlist!!.size - 1)

        }
        // Sets the opposite state before each toggle. Two breakfast items set GONE, so the toggle
        // opens the section. An empty list sets VISIBLE, so the toggle closes it. The lunch,
        // dinner and snack blocks below repeat this.
        if (breakfastlist!!.size > 0)
            rv_breakfast!!.visibility = View.GONE
        else
            rv_breakfast!!.visibility = View.VISIBLE

        setBreakfastSelected()
        if (lunchlist!!.size > 0)
            rv_lunch!!.visibility = View.GONE
        else
            rv_lunch!!.visibility = View.VISIBLE
        setLunchSelected()
        if (dinnerlist!!.size > 0)
            rv_dinner!!.visibility = View.GONE
        else
            rv_dinner!!.visibility = View.VISIBLE
        setDinnerSelected()
        if (snackslist!!.size > 0)
            rv_snacks!!.visibility = View.GONE
        else
            rv_snacks!!.visibility = View.VISIBLE
        setSnacksSelected()
        // The water toggle branches on the up-arrow icon, not on the recycler, so no visibility is
        // forced first here.
        if (waterlist!!.size > 0)
            setWaterSelected()
        else {
            // adding water item
            addWaterZeroQuantityItem()
            // With no water rows, the placeholder row is added and today's intake is reset to 0.
            baseActivity!!.waterIntakeToday = 0
        }
    }

    /**
     * Same open and close toggle as breakfast, applied to the snacks views.
     */
    private fun setSnacksSelected() {
        if (rv_snacks!!.visibility == View.GONE) {
            iv_snacks_down!!.setImageResource(R.mipmap.up_arrow)
            rl_snacks!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colorLogin))
            rv_snacks!!.visibility = View.VISIBLE
            noSnackItemFound()
        } else {
            iv_snacks_down!!.setImageResource(R.mipmap.down_arrow)
            rl_snacks!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colortextlogin))
            rv_snacks!!.visibility = View.GONE
            tv_nosnaksitemfound!!.visibility = View.GONE
        }
    }

    private fun setWaterSelected() {
        setWaterSelectedOnArrowClick()
    }

    /**
     * Branches on iv_water_up. When it is GONE, the section opens: the down icon shows the up
     * image, the highlight colour is set, the recycler is made visible and the empty message is
     * updated. Otherwise it swaps the arrows: up is hidden, down is shown with the down image, the
     * normal colour is set and the message is hidden. The recycler's visibility is left unchanged
     * in that branch.
     */
    private fun setWaterSelectedOnArrowClick() {
        if (iv_water_up!!.visibility == View.GONE) {
            iv_water_down!!.setImageResource(R.mipmap.up_arrow)
            rl_water!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colorLogin))
            rv_water!!.visibility = View.VISIBLE
            noWaterItemFound()
        } else {
            iv_water_down!!.setImageResource(R.mipmap.down_arrow)
            iv_water_up!!.visibility = View.GONE
            iv_water_down!!.visibility = View.VISIBLE
            rl_water!!.setBackgroundColor(ContextCompat.getColor(baseActivity!!, R.color.colortextlogin))
            tv_nowateritemfound!!.visibility = View.GONE
        }
    }

    /**
     * Removes the row at item_position from the list matching item_type and subtracts its calories
     * from the stored total. Deleting a 250-calorie item from a total of 900 gives 650. For an
     * unmatched item_type, the incoming totalCalories argument is stored as is. The position must
     * be within the list.
     */
    override fun onItemDelete(item_type: Int, item_position: Int, totalCalories: Long) {

        var totalCalories = totalCalories
        if (item_type == AppConstants.BREAKFAST) {
            val `object` = breakfastlist!!.get(item_position)

            totalCalories = this.totalCalories - `object`.food_caloires!!.toLong()
            breakfastlist!!.removeAt(item_position)
            breakfastadapter!!.notifyDataSetChanged()
            noBreakfastItemFound()
        } else if (item_type == AppConstants.LUNCH) {
            val `object` = lunchlist!!.get(item_position)

            totalCalories = this.totalCalories - `object`.food_caloires!!.toLong()
            lunchlist!!.removeAt(item_position)
            lunchadapter!!.notifyDataSetChanged()
            noLunchItemFound()
        } else if (item_type == AppConstants.DINNER) {
            val `object` = dinnerlist!!.get(item_position)

            totalCalories = this.totalCalories - `object`.food_caloires!!.toLong()
            dinnerlist!!.removeAt(item_position)
            dinneradapter!!.notifyDataSetChanged()
            noDinnerItemFound()
        } else if (item_type == AppConstants.SNACKS) {
            val `object` = snackslist!!.get(item_position)

            totalCalories = this.totalCalories - `object`.food_caloires!!.toLong()
            snackslist!!.removeAt(item_position)
            snacksAdapter!!.notifyDataSetChanged()
            noSnackItemFound()
        } else if (item_type == AppConstants.WATER) {
            val `object` = waterlist!!.get(item_position)

            totalCalories = this.totalCalories - `object`.food_caloires!!.toLong()
            waterlist!!.removeAt(item_position)
            waterAdapter!!.notifyDataSetChanged()
            noWaterItemFound()
            // A water deletion resets today's intake and re-adds the zero-quantity row, so the
            // water section keeps a row the up arrow can act on.
            baseActivity!!.waterIntakeToday = 0
            // adding water item
            addWaterZeroQuantityItem()
        }
        setCalories(totalCalories)
    }

    /**
     * Appends the zero-quantity "Glass" row with id 1 and calories "0", without clearing first.
     * The "0" quantity is what the up-arrow check in onClick looks for. The recycler is made
     * visible, the arrows are set to up-shown and down-hidden, and setWaterSelected then swaps
     * them back.
     */
    private fun addWaterZeroQuantityItem() {
        val model = FatSecretModel(
                1,
                "Glass",
                "0",
                "0"
        )
        waterlist!!.add(model)
        waterAdapter!!.notifyDataSetChanged()

        rv_water!!.visibility = View.VISIBLE
        iv_water_up!!.visibility = View.VISIBLE
        iv_water_down!!.visibility = View.GONE
        setWaterSelected()
    }

    /**
     * Refreshes whichever of the four meal adapters exist and skips any still null. The water
     * adapter is not part of this call.
     */
    override fun notifyAdapter() {

        if (breakfastadapter != null)
            breakfastadapter!!.notifyDataSetChanged()
        if (lunchadapter != null)
            lunchadapter!!.notifyDataSetChanged()
        if (dinneradapter != null)
            dinneradapter!!.notifyDataSetChanged()
        if (snacksAdapter != null)
            snacksAdapter!!.notifyDataSetChanged()
    }

    /**
     * POST results are ignored on this screen.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {}
}

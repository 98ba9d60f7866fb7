/*
 * Robolectric tests drive the food journal, food search, water and weight screens against
 * BackendServer. login seeds an account with a profile and signs in through the login screen,
 * which stores the MainActivity in main and the account id in me. The helpers rely on both, so
 * every test calls login first. Foods, burnt calories and notifications are put on the server
 * under a yyyy-MM-dd date, and then the screens are opened by clicks and read back. RecyclerView
 * rows are measured and laid out by rowViews so their children exist, and dialogs are found
 * through ShadowDialog.
 */
package com.welraro.compete2beat

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarDataSet
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.fragment.WeightInputScreen
import com.welraro.compete2beat.fragment.foodjournals.FoodJournalsFragment
import com.welraro.compete2beat.fragment.foodjournals.FoodSearchFragment
import com.welraro.compete2beat.fragment.foodjournals.MonthlyFoodHistoryFragment
import com.welraro.compete2beat.fragment.foodjournals.WeeklyFoodHisoryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import unnamed.DialogFoodInformationSearch
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FoodTest {

    /**
     * Set by login; reading it before login throws.
     */
    private lateinit var main: MainActivity
    /**
     * Server id of the logged-in account; 0 until login.
     */
    private var me = 0

    @Before
    fun setUp() = AppRun.reset()

    /** The day's meals, water, eaten/burnt/net calories; another date shows that day. */
    @Test
    fun dayJournal() {
        login()
        // Meal types 1 to 4 fill breakfast, lunch, dinner and snacks.
        BackendServer.addFood(me, day(0), 1, "Oatmeal", 166, "Per 1 cup")
        BackendServer.addFood(me, day(0), 2, "Salmon", 367, "Per 1 fillet")
        BackendServer.addFood(me, day(0), 3, "Spaghetti", 221, "Per 1 cup")
        BackendServer.addFood(me, day(0), 4, "Almonds", 164, "Per 1 oz")
        // Type 5 is water; its serving text 3 is shown as 3 Glasses.
        BackendServer.addFood(me, day(0), 5, "Water Intake", 0, "3")
        // Yesterday's pizza must stay hidden until that date is chosen.
        BackendServer.addFood(me, day(-1), 2, "Cheese Pizza", 285, "Per 1 slice")
        BackendServer.setBurntCalories(me, day(0), 1500)
        // The water row arriving marks the day as loaded.
        val root = journal { rows(it, R.id.rv_water).isNotEmpty() }
        assertEquals(listOf("Oatmeal"), rows(root, R.id.rv_breakfast))
        assertEquals(listOf("Salmon"), rows(root, R.id.rv_lunch))
        assertEquals(listOf("Spaghetti"), rows(root, R.id.rv_dinner))
        assertEquals(listOf("Almonds"), rows(root, R.id.rv_snacks))
        assertEquals(listOf("3 Glasses"), rows(root, R.id.rv_water, R.id.tv_quatity))
        assertEquals(listOf("367 KCal"), rows(root, R.id.rv_lunch, R.id.tv_calories))
        // Eaten is 166 + 367 + 221 + 164 = 918; net is burnt minus eaten, 1,500 − 918 = 582.
        assertEquals(listOf("918 KCal", "1,500 KCal", "582 KCal"), totals(root))

        AppRun.click(root, R.id.tv_selectedDate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val yesterday = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        // Sets the picker to yesterday before accepting it.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.waitUntil("yesterday's journal") { rows(root, R.id.rv_lunch) == listOf("Cheese Pizza") }
        assertEquals(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(yesterday.time), text(root, R.id.tv_selectedDate))
        assertEquals(emptyList<String>(), rows(root, R.id.rv_breakfast))
        // With nothing burnt yesterday the net goes negative: 0 − 285 = −285.
        assertEquals(listOf("285 KCal", "0 KCal", "-285 KCal"), totals(root))
    }

    /** Search food by name, tick two results and log them to lunch. */
    @Test
    fun searchAndLogTwoItems() {
        login()
        // Searches from the lunch add icon, so the ticked items are logged to lunch.
        val search = search(journal(), R.id.iv_add_lunch, "egg")
        assertEquals(listOf("Boiled Egg", "Scrambled Egg"), rows(search, R.id.rv_foodlist, R.id.tv_foodtitle))
        // Search subtitles are per 100g; trim drops any leading or trailing spaces of the text.
        assertEquals("Per 100g - Calories: 155kcal", rows(search, R.id.rv_foodlist, R.id.tv_subtitle)[0].trim())
        // Ticks every result's check box.
        for (row in rowViews(search, R.id.rv_foodlist)) row.findViewById<View>(R.id.cb_fooditem).performClick()
        // The submit sits on the activity, outside the fragment's view.
        AppRun.click(main.window.decorView, R.id.tv_submit)
        // Submitting returns to the journal, so it is not opened again.
        val root = journal(open = false) { rows(it, R.id.rv_lunch).size == 2 }
        assertEquals(listOf("Boiled Egg", "Scrambled Egg"), rows(root, R.id.rv_lunch))
        assertEquals(listOf("155 KCal", "149 KCal"), rows(root, R.id.rv_lunch, R.id.tv_calories))
        // 155 + 149 = 304.
        assertEquals("304 KCal", totals(root)[0])
    }

    /** A logged item's quantity is edited; its calories follow and are kept. */
    @Test
    fun editLoggedServing() {
        login()
        BackendServer.addFood(me, day(0), 2, "Apple", 95, "Per 1 medium")
        // Opens a meal's search and backs out, so the journal is shown again from the back stack.
        AppRun.click(journal(), R.id.iv_add_breakfast)
        main.onBackPressed()
        var root = journal(open = false) { rows(it, R.id.rv_lunch).isNotEmpty() }
        // Tapping a logged row opens the food dialog for it.
        rowViews(root, R.id.rv_lunch)[0].performClick()
        val dialog = foodDialog()
        assertEquals("95 KCal", text(dialog, R.id.tv_calories))
        // Quantity 2 doubles the serving: 95 × 2 = 190.
        typeIn(dialog, R.id.et_quantity_value, "2")
        assertEquals("190 KCal", text(dialog, R.id.tv_calories))
        dialog.findViewById<View>(R.id.iv_tick).performClick()
        AppRun.waitUntil("the row is updated") { rows(root, R.id.rv_lunch, R.id.tv_calories) == listOf("190 KCal") }
        // Opening the journal again fetches from the server, showing that 190 was kept.
        root = journal { rows(it, R.id.rv_lunch).isNotEmpty() }
        assertEquals(listOf("190 KCal"), rows(root, R.id.rv_lunch, R.id.tv_calories))
        assertEquals("190 KCal", totals(root)[0])
    }

    /** A custom meal is added to dinner. */
    @Test
    fun addCustomMeal() {
        login()
        var root = journal()
        AppRun.click(root, R.id.bt_addmeals)
        root = screen().requireView()
        AppRun.type(root, R.id.et_food_item, "Chicken soup")
        AppRun.type(root, R.id.et_calories, "250")
        AppRun.type(root, R.id.et_quantity, "1 bowl")
        // Position 2 of the meal spinner is dinner.
        root.findViewById<Spinner>(R.id.et_spinner).setSelection(2)
        AppRun.click(root, R.id.bt_add)
        root = journal(open = false) { rows(it, R.id.rv_dinner).isNotEmpty() }
        assertEquals(listOf("Chicken soup"), rows(root, R.id.rv_dinner))
        assertEquals(listOf("1 bowl"), rows(root, R.id.rv_dinner, R.id.tv_quatity))
        assertEquals("250 KCal", totals(root)[0])
    }

    /** A food logged before is logged again, today, as a snack. */
    @Test
    fun relogRecentFood() {
        login()
        // Logged two days ago, so it appears among recent foods but not in today's journal.
        BackendServer.addFood(me, day(-2), 2, "Cheese Pizza", 285, "Per 1 slice")
        var root = journal()
        AppRun.click(root, R.id.bt_recent_food)
        root = screen().requireView()
        AppRun.waitUntil("recent foods") { rows(root, R.id.rv_recent_food, R.id.tv_foodtitle) == listOf("Cheese Pizza") }
        val row = rowViews(root, R.id.rv_recent_food)[0]
        row.findViewById<View>(R.id.cb_fooditem).performClick()
        // The snacks button picks the meal the item is logged to.
        row.findViewById<View>(R.id.bt_snacks).performClick()
        AppRun.click(main.window.decorView, R.id.tv_submit)
        root = journal(open = false) { rows(it, R.id.rv_snacks).isNotEmpty() }
        assertEquals(listOf("Cheese Pizza"), rows(root, R.id.rv_snacks))
        assertEquals("285 KCal", totals(root)[0])
    }

    /** A scanned barcode's food is shown and logged. */
    @Test
    fun scanBarcode() {
        login()
        AppRun.click(journal(), R.id.iv_add_snacks)
        AppRun.click(screen().requireView(), R.id.iv_barcode)
        val scan = shadowOf(main).nextStartedActivityForResult
        // The barcode icon starts the ZXing scan intent for a result.
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.action)
        // Returns a scan with a barcode in SCAN_RESULT, as the scanner would.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "0012345678905"))
        // The dialog appears only after the barcode is looked up, so the wait needs a shown
        // DialogFoodInformationSearch.
        AppRun.waitUntil("the food dialog") { AppRun.settled() && ShadowDialog.getShownDialogs().any { it is DialogFoodInformationSearch } }
        val dialog = foodDialog()
        assertEquals("Chocolate Chip Granola Bar", text(dialog, R.id.tv_food_item))
        // A serving is chosen after the dialog opens; 200 KCal marks it.
        AppRun.waitUntil("a serving is chosen") { text(dialog, R.id.tv_calories) == "200 KCal" }
        dialog.findViewById<View>(R.id.iv_tick).performClick()
        val root = journal(open = false) { rows(it, R.id.rv_snacks).isNotEmpty() }
        assertEquals(listOf("Chocolate Chip Granola Bar"), rows(root, R.id.rv_snacks))
        assertEquals("200 KCal", totals(root)[0])
    }

    /** A food entry is deleted after confirming. */
    @Test
    fun deleteFoodEntry() {
        login()
        BackendServer.addFood(me, day(0), 1, "Oatmeal", 166, "Per 1 cup")
        BackendServer.addFood(me, day(0), 1, "Orange Juice", 112, "Per 1 cup")
        var root = journal { rows(it, R.id.rv_breakfast).size == 2 }
        // Deletes the first row, Oatmeal.
        rowViews(root, R.id.rv_breakfast)[0].findViewById<View>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        AppRun.waitUntil("the row is removed") { rows(root, R.id.rv_breakfast) == listOf("Orange Juice") }
        // The eaten total drops to the remaining 112.
        assertEquals("112 KCal", totals(root)[0])
        // Opening the journal again shows that the delete reached the server.
        root = journal { rows(it, R.id.rv_breakfast).isNotEmpty() }
        assertEquals(listOf("Orange Juice"), rows(root, R.id.rv_breakfast))
    }

    /** Glasses of water are added and removed, saved, then updated. */
    @Test
    fun logWater() {
        login()
        // Waits for the day's water target before the water screen is used.
        var root = journal { main.waterIntakeTarget > 0 }
        // Three adds and one subtract save 2 glasses.
        water(root, R.id.ll_add, R.id.ll_add, R.id.ll_add, R.id.ll_sub)
        root = journal(open = false) { rows(it, R.id.rv_water, R.id.tv_quatity) == listOf("2 Glasses") }
        // One more add starts from the saved 2, giving 3.
        water(root, R.id.ll_add)
        root = journal(open = false) { rows(it, R.id.rv_water, R.id.tv_quatity) == listOf("3 Glasses") }
        // Opening the journal afresh shows the 3 from the server.
        journal { rows(it, R.id.rv_water, R.id.tv_quatity) == listOf("3 Glasses") }
    }

    /** The history icon shows the week's and the month's food, by day. */
    @Test
    fun weeklyAndMonthlyHistory() {
        login()
        BackendServer.addFood(me, day(0), 1, "Oatmeal", 166, "Per 1 cup")
        BackendServer.addFood(me, day(-10), 3, "Hamburger", 254, "Per 1 sandwich")
        journal()
        // The history icon sits on the activity; its pages are child fragments of the current
        // screen.
        main.iv_last!!.performClick()
        AppRun.waitUntil("the history pages") { AppRun.settled() && page(WeeklyFoodHisoryFragment::class.java) != null }
        val weekly = page(WeeklyFoodHisoryFragment::class.java)!!.requireView()
        val weekday = SimpleDateFormat("EEEE", Locale.US).format(Calendar.getInstance().time)
        AppRun.waitUntil("weekly rows") { history(weekly).isNotEmpty() }
        // The week holds only today; the hamburger ten days back lies outside it. Weekly headers
        // are the weekday name alone.
        assertEquals(listOf(weekday, "Breakfast", "Oatmeal 166 KCal"), history(weekly))

        // tv_right moves to the monthly page.
        AppRun.click(screen().requireView(), R.id.tv_right)
        val monthly = page(MonthlyFoodHistoryFragment::class.java)!!.requireView()
        // Two days of three rows each: a dated header, the meal, then the item.
        AppRun.waitUntil("monthly rows") { history(monthly).size == 6 }
        val tenDaysAgo = Calendar.getInstance().apply { add(Calendar.DATE, -10) }.time
        assertEquals(listOf(SimpleDateFormat("EEEE, MM/dd/yyyy", Locale.US).format(Calendar.getInstance().time), "Breakfast",
            "Oatmeal 166 KCal", SimpleDateFormat("EEEE, MM/dd/yyyy", Locale.US).format(tenDaysAgo), "Dinner", "Hamburger 254 KCal"),
            history(monthly))
    }

    /** A weight entered on weigh day shows in the week's and the month's chart data. */
    @Test
    fun enterWeight() {
        login()
        val root = weightScreen()
        // The default unit is pounds.
        assertEquals(main.getString(R.string.lbs), (root.findViewById<EditText>(R.id.et_punds_unit)).text.toString())
        AppRun.type(root, R.id.et_weight, "182")
        AppRun.click(root, R.id.bt_submit)
        val today = Calendar.getInstance()
        // The week's bars hold only the new weight, so their sum is 182.
        AppRun.waitUntil("the week's chart") { bars(root).sum() == 182f }
        // A week from Sunday by weekday; no arrow leads before the account was made or past today.
        assertEquals(listOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"), labels(root))
        assertEquals(listOf(View.INVISIBLE, View.INVISIBLE), listOf(R.id.iv_left, R.id.iv_right).map { root.findViewById<View>(it).visibility })
        // Bar index is the weekday counted from Sunday: DAY_OF_WEEK 3, a Tuesday, is index 2.
        assertEquals(mapOf(today.get(Calendar.DAY_OF_WEEK) - 1 to 182f), logged(root))

        // tv_right switches the chart to a month.
        main.tv_right!!.performClick()
        val month = monthOfWeekMiddle()
        // The month has loaded once the range starts at its first day.
        AppRun.waitUntil("the month's chart") { range(root).startsWith(SimpleDateFormat("MM/01/yyyy", Locale.US).format(month.time)) && AppRun.settled() }
        // One label per day, zero-padded: 01 to 30 for a 30-day month.
        assertEquals((1..month.getActualMaximum(Calendar.DAY_OF_MONTH)).map { "%02d".format(it) }, labels(root))
        // The month shown is the one of the week's middle day, which holds today unless the week spans two months.
        val inMonth = month.get(Calendar.MONTH) == today.get(Calendar.MONTH)
        // Bar index is the day of the month minus one: the 15th is index 14.
        assertEquals(if (inMonth) mapOf(today.get(Calendar.DAY_OF_MONTH) - 1 to 182f) else emptyMap(), logged(root))
    }

    // ---- rules the jobs rest on ----

    /** A blank search sends nothing; a name without results offers to add a food. */
    @Test
    fun searchNeedsAName() {
        login()
        // Three spaces count as a blank name.
        val search = search(journal(), R.id.iv_add_breakfast, "   ")
        // No progress dialog is shown, so no request is under way.
        assertTrue(ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing })
        AppRun.settle(500)
        assertEquals(emptyList<String>(), rows(search, R.id.rv_foodlist, R.id.tv_foodtitle))
        // A blank search shows neither results nor the no-item panel.
        assertEquals(View.GONE, search.findViewById<View>(R.id.rl_noitem).visibility)

        // 0 skips the add icon and searches again on the same screen.
        search(search, 0, "zzz")
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.rl_noitem).visibility)
    }

    /** Calories = the serving's calories / its units x the quantity; a zero quantity is not saved. */
    @Test
    fun caloriesScaleWithTheServing() {
        login()
        val search = search(journal(), R.id.iv_add_lunch, "apple")
        // Tapping the row, not its check box, opens the servings dialog.
        rowViews(search, R.id.rv_foodlist)[0].findViewById<View>(R.id.ll_complete_row).performClick()
        AppRun.waitUntil("the servings") { AppRun.settled() }
        val dialog = foodDialog()
        // The serving starts at 100 units and its 52 calories.
        assertEquals("100", text(dialog, R.id.et_quantity_value))
        assertEquals("52 KCal", text(dialog, R.id.tv_calories))
        typeIn(dialog, R.id.et_quantity_value, "250")
        // 52 / 100 × 250 = 130.
        assertEquals("130 KCal", text(dialog, R.id.tv_calories))

        dialog.findViewById<Spinner>(R.id.sp_quantity).setSelection(1)
        // The second serving, a cup, is 57 calories for 1.
        AppRun.waitUntil("the cup serving") { text(dialog, R.id.tv_calories) == "57 KCal" }
        typeIn(dialog, R.id.et_quantity_value, "0")
        dialog.findViewById<View>(R.id.iv_tick).performClick()
        // The dialog stays open after the refusal, so the quantity can be corrected.
        assertEquals("Cannot save because Quantity is 0", ShadowToast.getTextOfLatestToast())
        typeIn(dialog, R.id.et_quantity_value, "3")
        // 57 × 3 = 171.
        assertEquals("171 KCal", text(dialog, R.id.tv_calories))
        dialog.findViewById<View>(R.id.iv_tick).performClick()
        // A valid save closes the dialog and rewrites the row's subtitle with the quantity and
        // calories.
        assertFalse(dialog.isShowing)
        assertEquals("Per 3 cup, sliced - Calories: 171 KCal", rows(search, R.id.rv_foodlist, R.id.tv_subtitle)[0])
    }

    /** The glass count stays between 0 and the day's target; nothing is submitted at 0. */
    @Test
    fun waterStaysWithinTheTarget() {
        login()
        AppRun.click(journal { main.waterIntakeTarget > 0 }, R.id.iv_add_water)
        val root = screen().requireView()
        // The day's target is 8 glasses.
        assertEquals("8 glasses", text(root, R.id.tv_target_value))
        // Ten adds stop at the target, 8.
        repeat(10) { AppRun.click(root, R.id.ll_add) }
        assertEquals("8", text(root, R.id.tv_glass_count))
        assertEquals(main.getString(R.string.zero_glass), text(root, R.id.tv_remaining_value))
        // Nine subtracts stop at 0 instead of going negative.
        repeat(9) { AppRun.click(root, R.id.ll_sub) }
        assertEquals("0", text(root, R.id.tv_glass_count))
        assertEquals("8 glasses", text(root, R.id.tv_remaining_value))
        // With 0 glasses the submit is hidden.
        assertEquals(View.INVISIBLE, main.tv_submit!!.visibility)
    }

    /** A metric user enters kilograms with decimals; zero and implausible weights are refused. */
    @Test
    fun weightInTheUsersUnit() {
        // Weight unit 1 is set before login, so the screen opens in kilograms.
        login { BackendServer.setWeightUnit(it, 1) }
        val root = weightScreen()
        assertEquals(main.getString(R.string.kg), root.findViewById<EditText>(R.id.et_punds_unit).text.toString())
        assertEquals(main.getString(R.string.kilograms), root.findViewById<EditText>(R.id.et_weight).hint)
        // The decimal flag lets 72.5 be typed.
        assertTrue(root.findViewById<EditText>(R.id.et_weight).inputType and InputType.TYPE_NUMBER_FLAG_DECIMAL != 0)
        // Zero and 501 are each refused with their own toast.
        for ((weight, refusal) in listOf("0" to R.string.weight_cannot_be_zero, "501" to R.string.entered_weight_is_not_appropriate)) {
            AppRun.type(root, R.id.et_weight, weight)
            AppRun.click(root, R.id.bt_submit)
            assertEquals(main.getString(refusal), ShadowToast.getTextOfLatestToast())
        }
        AppRun.type(root, R.id.et_weight, "72.5")
        AppRun.click(root, R.id.bt_submit)
        // 72.5 kg is accepted as typed.
        AppRun.waitUntil("the weight in the chart") { bars(root).sum() == 72.5f }
    }

    // ---- helpers ----

    private fun login(seed: (Int) -> Unit = {}) {
        val email = "ann@example.com"
        // Creates the account with the password loginAs types.
        me = BackendServer.addUser(email, "ann", "password1")
        // seed runs before the profile and the login, so what it stores is on the server before
        // the app signs in.
        seed(me)
        BackendServer.setProfile(me, 180.0, 70, 35, "1")
        main = loginAs(email)
    }

    /** As AppRun.loginAs, for an account already in the backend. */
    private fun loginAs(email: String): MainActivity {
        // Launches the app and takes the activity it starts next, the login screen; the cast after
        // login fails if MainActivity does not follow.
        val login = AppRun.next(AppRun.launch())
        val root = login.window.decorView
        AppRun.type(root, R.id.et_username, email)
        AppRun.type(root, R.id.et_password, "password1")
        AppRun.click(root, R.id.bt_login)
        return AppRun.next(login) as MainActivity
    }

    /**
     * Today moved by offset days, as yyyy-MM-dd: −1 is yesterday.
     */
    private fun day(offset: Int): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)

    /**
     * The fragment in the container; !! fails if none is shown.
     */
    private fun screen(): Fragment = AppRun.screen(main, R.id.container)!!

    /**
     * The most recently shown food dialog; last throws if there is none.
     */
    private fun foodDialog() = ShadowDialog.getShownDialogs().last { it is DialogFoodInformationSearch }

    /** The food journal, opened from the footer (or shown again after a screen closed), loaded. */
    private fun journal(open: Boolean = true, loaded: (View) -> Boolean = { true }): View {
        // open is false when a screen has just closed back to the journal.
        if (open) AppRun.click(main.window.decorView, R.id.iv_food_home_page)
        // Waits for a FoodJournalsFragment with a view, a settled app and the caller's condition;
        // == true turns a missing view into false.
        AppRun.waitUntil("the food journal") { (screen() as? FoodJournalsFragment)?.view?.let { AppRun.settled() && loaded(it) } == true }
        return screen().requireView()
    }

    /** The search screen of a meal (or the one shown, for 0), after searching for name. */
    private fun search(root: View, addIcon: Int, name: String): View {
        // addIcon 0 keeps the search screen already shown.
        if (addIcon != 0) AppRun.click(root, addIcon)
        val search = (screen() as FoodSearchFragment).requireView()
        val field = search.findViewById<EditText>(R.id.et_search)
        field.setText(name)
        // An Enter key-down starts the search.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        AppRun.waitUntil("the search") { AppRun.settled() }
        return search
    }

    /** Opens the water screen, taps the buttons and submits. */
    private fun water(root: View, vararg taps: Int) {
        AppRun.click(root, R.id.iv_add_water)
        val water = screen().requireView()
        for (tap in taps) AppRun.click(water, tap)
        // Moves the main looper on one second so work the taps posted with a delay has run before
        // submitting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        AppRun.click(main.window.decorView, R.id.tv_submit)
    }

    /** The weight screen, opened from a weigh-day notification, with its week loaded. */
    private fun weightScreen(): View {
        // A weigh-day notification on the server gives the way into the weight screen.
        BackendServer.addNotification(me, "weighDayNotify", "weighDay", "Weigh day", "Time to log your weight", "0")
        AppRun.click(main.window.decorView, R.id.nav_notifications)
        AppRun.waitUntil("the notifications") { AppRun.settled() && screen().view?.let { rowViews(it, R.id.rv_notificaton).isNotEmpty() } == true }
        rowViews(screen().requireView(), R.id.rv_notificaton)[0].findViewById<View>(R.id.rl_item).performClick()
        // A WeightInputScreen with seven bars, one per weekday, is the loaded week.
        AppRun.waitUntil("the weight chart") { (screen() as? WeightInputScreen)?.view?.let { AppRun.settled() && bars(it).size == 7 } == true }
        return screen().requireView()
    }

    /** The month the weight screen switches to from this week: the month of the week's Wednesday. */
    private fun monthOfWeekMiddle(): Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY) }

    /**
     * Y values of the chart's first data set; empty while the chart has no data.
     */
    private fun bars(root: View): List<Float> =
        (root.findViewById<BarChart>(R.id.chart1).data?.dataSets?.firstOrNull() as BarDataSet?)?.values?.map { it.y } ?: emptyList()

    /** The bars with a weight, by index. */
    private fun logged(root: View) = bars(root).withIndex().filter { it.value != 0f }.associate { it.index to it.value }

    /**
     * Each bar index formatted by the x-axis formatter, as the chart labels it.
     */
    private fun labels(root: View): List<String> =
        bars(root).indices.map { root.findViewById<BarChart>(R.id.chart1).xAxis.valueFormatter.getFormattedValue(it.toFloat()) }

    private fun range(root: View) = text(root, R.id.tv_range_date).trim()

    /**
     * The first child fragment of the current screen of the given type that has a view; null until
     * such a page exists.
     */
    private fun page(type: Class<out Fragment>): Fragment? =
        screen().childFragmentManager.fragments.firstOrNull { type.isInstance(it) && it.view != null }

    /** The history rows as text: day headers, meal headers and "title calories" items. */
    private fun history(root: View): List<String> = rowViews(root, R.id.rv_history).map { row ->
        listOf(R.id.tv_day, R.id.tv_food_type, R.id.tv_title, R.id.tv_calories)
            .mapNotNull { row.findViewById<TextView>(it)?.text?.toString() }.joinToString(" ")
    }

    /** A list's rows, laid out as the screen would show them. */
    private fun rowViews(root: View, listId: Int): List<View> {
        val list = root.findViewById<RecyclerView>(listId)
        // Measures at 1080 px wide with unbounded height, so the rows are not cut to a screen's
        // height and each one becomes a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Lays the list out at its measured size so its children hold positioned rows.
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads each row's title by default.
     */
    private fun rows(root: View, listId: Int, textId: Int = R.id.tv_title): List<String> =
        rowViews(root, listId).map { it.findViewById<TextView>(textId).text.toString() }

    /** Eaten, burnt and net calories. */
    private fun totals(root: View) = listOf(R.id.tv_calories_amount, R.id.tv_calories_burn_quantity, R.id.tv_calories_net_quantity).map { text(root, it) }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()

    /**
     * Sets the text directly, without key events; the checks after it rely on the dialog reacting
     * to the text change.
     */
    private fun typeIn(dialog: Dialog, id: Int, value: String) = dialog.findViewById<EditText>(id).setText(value)
}

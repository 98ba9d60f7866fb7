/*
 * Robolectric tests play a user through MainActivity's team, challenge and purchase screens and
 * check each result on screen, in toasts and in the stored data. Each test logs in with
 * AppRun.loginAs and acts only through the private helpers. The tap variants assert that a view is
 * shown, click it and call AppRun.settle, and larger helpers build on them: teamForm and submit
 * feed createTeam, and switchTo chains a logout into the next login. Results are read from the
 * fragment in R.id.container, the latest toast, one-off reads of AppController's Firebase
 * reference and HTTP status codes from BackendServer's URL.
 */
package com.welraro.compete2beat

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendServer
import com.androidquery.util.AQUtility
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.stripe.android.Stripe
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.CBGym.Gym_History
import com.welraro.compete2beat.fragment.PurchaseListFragment
import com.welraro.compete2beat.fragment.PurchaseTeamsFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.CreateChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.CreateTeamAndChallengesFragment
import com.welraro.compete2beat.fragment.challengeandteam.CreateTeamFragment
import com.welraro.compete2beat.fragment.challengeandteam.CurrentTeamFragment
import com.welraro.compete2beat.fragment.challengeandteam.ManageChallengeContainerFragment
import com.welraro.compete2beat.fragment.challengeandteam.ManageTeamContainerFragment
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengesFragment
import com.welraro.compete2beat.fragment.challengeandteam.UpdateTeamFragment
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TeamsTest {

    /**
     * Runs before each test. Later tests create teams and purchases from scratch, and several
     * assert exact counts such as a single stored team, so they depend on starting from what this
     * reset leaves.
     */
    @Before
    fun setUp() = AppRun.reset()

    // ---- acting as a user

    private fun shown(main: MainActivity) = AppRun.screen(main, R.id.container)!!

    /** Taps a view the user can see. */
    private fun tap(v: View) {
        // The entry name is looked up while the message is built, before the check, so every view
        // passed here needs a resource id. isShown is false for a view that is hidden, gone, under
        // a hidden ancestor or not attached to a window.
        assertTrue("${v.resources.getResourceEntryName(v.id)} is shown", v.isShown)
        // performClick runs the view's click listener synchronously, and the AppRun.settle(50)
        // after it is the only pause before the caller's next step.
        v.performClick()
        AppRun.settle(50)
    }

    /**
     * Looks the view up below root only; an id missing there gives null, and the call throws
     * before any click.
     */
    private fun tap(root: View, id: Int) = tap(root.findViewById<View>(id))

    /**
     * Searches the whole window's decor view, so toolbar, footer and drawer views are found as
     * well as those of the shown fragment.
     */
    private fun tap(main: MainActivity, id: Int) = tap(main.window.decorView, id)

    /** Opens the drawer with the toolbar's menu icon and taps one of its items (the drawer's slide is not run here). */
    private fun drawer(main: MainActivity, id: Int) {
        tap(main, R.id.iv_menu)
        // The drawer item is clicked without tap()'s visibility check, because the drawer is not
        // slid open here.
        main.findViewById<View>(id).performClick()
        AppRun.settle(50)
    }

    /**
     * Acts on the most recently shown dialog. With no dialog open, or an id that dialog lacks, the
     * lookup gives null and the call throws.
     */
    private fun dialogTap(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById<View>(id))

    /** Types key by key, as the screen's text watchers expect. */
    private fun keys(root: View, id: Int, text: String) = root.findViewById<EditText>(id).run { text.forEach { append(it.toString()) } }

    /**
     * Returns the text as a String, so an empty field compares equal to "".
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** The list laid out; its rows. */
    private fun rows(list: RecyclerView): List<View> {
        // A RecyclerView creates its row views only during layout, so without measure and layout
        // childCount stays 0 even when the adapter holds items.
        list.measure(0, 0)
        // Rows that the layout manager cannot fit into the 4000-pixel height are not laid out, so
        // for a long list the result can hold fewer rows than adapter.itemCount.
        list.layout(0, 0, 1000, 4000)
        // Children come in layout order, so index 0 is the top row; teamForm relies on this to
        // pick the first weigh-in day.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Reads only the most recent toast, so each check sees the last message, not every toast since
     * the previous check.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** Drawer "Logout", then the next user logs in. */
    private fun switchTo(main: MainActivity, email: String): MainActivity {
        // Logout is confirmed in a dialog, so both this tap and bt_yes are needed before the
        // session ends.
        drawer(main, R.id.nav_logout)
        dialogTap(R.id.bt_yes)
        // After this, callers work only with the MainActivity that loginAs returns; the old
        // activity passed in is not used again.
        AppRun.next(main)
        return AppRun.loginAs(email)
    }

    /** Footer award → hub → the create-team form with a name, motto and one weigh-in day. */
    private fun teamForm(main: MainActivity, name: String): View {
        // The footer award icon opens the hub, and its create-team card opens the form that the
        // following steps fill in.
        tap(main, R.id.iv_award_home_page)
        tap(main, R.id.card_create_team)
        // The form's root is taken once, here, so it stays tied to this form even if another
        // screen later takes the container.
        val form = shown(main).requireView()
        AppRun.type(form, R.id.et_name, name)
        AppRun.type(form, R.id.et_motto, "Never stop")
        // Selects the first weigh-in day by tapping its label in the first laid-out row of
        // rv_days.
        tap(rows(form.findViewById(R.id.rv_days))[0], R.id.tv_days)
        return form
    }

    /** Submits the form; without a picture the emoji choice opens and the first emoji is taken. */
    private fun submit(form: View) {
        // dialogTap acts on the latest dialog, so the emoji dialog must be the one this first tap
        // opened.
        tap(form, R.id.bt_creat_team)
        dialogTap(R.id.ll_image1)
        // In buyTeamSlots and unpaidPurchaseRefused, this second tap is the step after which the
        // tests wait for the purchase offer.
        tap(form, R.id.bt_creat_team)
    }

    private fun createTeam(main: MainActivity, name: String): String {
        submit(teamForm(main, name))
        // Creation counts as done once the manage-team container is shown; its back button then
        // leaves it before the id is read.
        AppRun.waitUntil("team created") { shown(main) is ManageTeamContainerFragment }
        tap(shown(main).requireView(), R.id.iv_back)
        // Takes the last key of the Teams node as the new team's id, so with several teams it
        // relies on the map's key order placing the newest last. Callers convert the id to an Int
        // for BackendServer, so the keys must be numeric.
        return (db("Teams") as Map<*, *>).keys.last().toString()
    }

    /** Drawer "My teams": the rows once count are listed. */
    private fun myTeams(main: MainActivity, count: Int): List<View> {
        drawer(main, R.id.nav_teams)
        // The list view is found right after the drawer tap and kept, so the My teams fragment
        // must already be in the container; the wait below watches this same adapter.
        val list = shown(main).requireView().findViewById<RecyclerView>(R.id.rv_current_team)
        // Waits for the exact count, so myTeams(main, 0) checks that the list has emptied and
        // returns no rows.
        AppRun.waitUntil("teams listed") { shown(main) is CurrentTeamFragment && list.adapter!!.itemCount == count }
        return rows(list)
    }

    private fun leave(row: View) {
        // The delete icon only asks for confirmation, and bt_yes confirms. For the owner this
        // deletes the team; for a member it only leaves it, as leaveTeam and memberLeavesTeam
        // check.
        tap(row, R.id.tv_delete)
        dialogTap(R.id.bt_yes)
    }

    /** The card form of the purchase screen filled in and sent. */
    private fun pay(main: MainActivity) {
        val form = shown(main).requireView()
        // bt_purchase comes first; the card fields are filled only after it, in the same form
        // root.
        tap(form, R.id.bt_purchase)
        AppRun.type(form, R.id.et_name, "Ann Lee")
        // Card number, expiry and CVV go through keys(), one character per append, while the name
        // goes through AppRun.type like the other forms.
        keys(form, R.id.et_card_number, "4242424242424242")
        keys(form, R.id.et_expiry_date, "1230")
        keys(form, R.id.et_cvv_code, "123")
        // bt_buy sends the card. Whether the card is accepted is set beforehand with
        // Stripe.setPaid, and the tests read the outcome from the toast.
        tap(form, R.id.bt_buy)
    }

    private fun pickDate(field: View, daysFromToday: Int) {
        // Tapping the field must open a DatePickerDialog; any other latest dialog fails the cast
        // below with ClassCastException.
        tap(field)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Calendar.add rolls over month and year ends, so 8 days near a month's end lands in the
        // next month.
        val day = Calendar.getInstance().apply { add(Calendar.DATE, daysFromToday) }
        // Calendar.MONTH and DatePicker months are both zero-based, so the month is passed through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        // Clicking the positive button fires the dialog's date-set listener, where the form
        // accepts or refuses the day.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle(50)
    }

    /** The user allows what the app asked for. */
    private fun allow(main: MainActivity) {
        // Takes the activity's last permission request, so the app must have asked before this is
        // called.
        val request = shadowOf(main).lastRequestedPermission
        // Grants at the application level so later permission checks pass, then reports the grant
        // back to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // IntArray(size) is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so two
        // requested permissions are reported as [0, 0], both granted.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
    }

    /**
     * Locale.US keeps the digits and field order fixed whatever the default locale. date(1) is
     * tomorrow in MM/dd/yyyy form, which is how the form's date fields show a day.
     */
    private fun date(daysFromToday: Int): String =
        SimpleDateFormat("MM/dd/yyyy", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DATE, daysFromToday) }.time)

    // ---- what the stand-ins hold

    /** The value stored in the database stand-in at path (under the app's root). */
    private fun db(path: String): Any? {
        var value: Any? = null
        var read = false
        // Reads once at a child of AppController.firebaseDbRef; a slash-separated path such as
        // Teams/<id>/TeamInfo/teamName reaches a nested value.
        AppController.firebaseDbRef!!.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(s: DataSnapshot) {
                // A missing path gives null, which tests use to check that nothing is stored; a
                // node with children comes back as a Map keyed by child name.
                value = s.value
                read = true
            }

            // A cancelled read never sets read, so the wait below cannot end through this
            // listener.
            override fun onCancelled(e: DatabaseError) {}
        })
        // The listener answers through the looper, so the value is returned only once read has
        // turned true.
        AppRun.waitUntil("database read") { read }
        return value
    }

    /**
     * Reading responseCode sends the request to BackendServer's base URL plus path; 200 is how the
     * tests check that an uploaded team image is served.
     */
    private fun httpStatus(path: String) = (URL(BackendServer.backendUrl() + path).openConnection() as HttpURLConnection).responseCode

    // ---- jobs

    /** The footer's award icon opens the hub; each card opens its screen, and back returns to the hub. */
    @Test
    fun hub() {
        val main = AppRun.loginAs("ann@example.com")
        tap(main, R.id.iv_award_home_page)
        assertTrue(shown(main) is CreateTeamAndChallengesFragment)
        // Each hub card id is paired with the exact fragment class it must open; mapOf keeps
        // insertion order, so the cards are tried as listed.
        val cards = mapOf(R.id.card_iv_history to Gym_History::class.java, R.id.card_iv_join_challenge to ManageTeam::class.java,
            R.id.card_create_team to CreateTeamFragment::class.java, R.id.card_create_challenge to CreateChallengeFragment::class.java,
            R.id.card_active_challenge to ActiveChallengeFragment::class.java,
            R.id.card_manage_challenge to ManageChallengeContainerFragment::class.java,
            R.id.card_manage_team to ManageTeamContainerFragment::class.java)
        for ((card, screen) in cards) {
            tap(main, card)
            AppRun.settle(300)
            // Compares classes exactly, so a subclass of the expected fragment fails.
            assertEquals(screen, shown(main).javaClass)
            // Every card must lead back to the hub with one back press before the next card is
            // tapped.
            main.onBackPressed()
            AppRun.settle(100)
            assertTrue(shown(main) is CreateTeamAndChallengesFragment)
        }
    }

    /** A team with the user's own photo (gallery) is created: stored on the server with its image and in the database, with the owner as member. */
    @Test
    fun createTeamWithOwnPhoto() {
        val main = AppRun.loginAs("ann@example.com")
        val form = teamForm(main, "Runners")
        tap(form, R.id.iv_camera)
        // The camera icon first asks for a permission; once allow grants it, the picture-source
        // dialog offers the own-picture and photo-library choices.
        allow(main)
        dialogTap(R.id.tv_own_pic)
        dialogTap(R.id.tvPhotoLibrary)
        // The picked image is a real PNG file in the app's cache, written from the bytes in the
        // companion object.
        val picked = File(main.cacheDir, "picked.png").apply { writeBytes(PNG) }
        // Answers the gallery intent the app started for a result with RESULT_OK and the file's
        // Uri as data. nextStartedActivityForResult consumes that intent, so it can be read only
        // once.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // With an image chosen, a single tap sends the form and no emoji dialog opens.
        tap(form, R.id.bt_creat_team)
        AppRun.waitUntil("team created") { shown(main) is ManageTeamContainerFragment }
        assertEquals("Team created successfully.", toast())
        val manage = shown(main) as ManageTeamContainerFragment
        // Runs the main looper 200 ms further so the container's pager shows its current-team
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(manage.manageTeamPagerAdapter!!.currentTeamFragment!!.requireView().isShown)
        val me = AppController.getInstance()!!.userID
        // single() also asserts that exactly one team is stored.
        val teamId = (db("Teams") as Map<*, *>).keys.single()
        assertEquals("Runners", db("Teams/$teamId/TeamInfo/teamName"))
        assertEquals(true, db("Teams/$teamId/TeamInfo/teamMembers/$me"))
        // Keeps only the part after the last slash, so a/b/name.png gives name.png, which is then
        // requested under teamImages/<teamId>/.
        val image = db("Teams/$teamId/TeamInfo/teamImage").toString().substringAfterLast('/')
        assertEquals(200, httpStatus("teamImages/$teamId/$image"))
    }

    /** A member sees the team another user made, with its leader, motto, dates and both members; only the owner may edit. */
    @Test
    fun listMyTeams() {
        val ann = AppRun.loginAs("ann@example.com")
        val teamId = createTeam(ann, "Runners")
        val bob = switchTo(ann, "bob@example.com")
        // The membership is added on the server directly, not through the app, and before bob
        // opens the list.
        BackendServer.addTeamMember(teamId.toInt(), BackendServer.userId("bob@example.com")!!)
        val row = myTeams(bob, 1).single()
        assertEquals("Runners", text(row, R.id.tv_team_name))
        assertEquals("ann", text(row, R.id.tv_team_leader))
        assertEquals("Never stop", text(row, R.id.tv_motto))
        // startsWith is used because the date text may hold more after today's date.
        assertTrue(text(row, R.id.tv_date).startsWith(date(0)))
        // The second member image is visible while the team has two members; memberLeavesTeam
        // checks that it turns GONE once one member is left.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_image2).visibility)
        // bob does not own the team, so the edit icon is hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_edit).visibility)
    }

    /** The owner renames the team and picks another icon; the list and the database show them. */
    @Test
    fun editTeam() {
        val main = AppRun.loginAs("ann@example.com")
        val teamId = createTeam(main, "Runners")
        tap(myTeams(main, 1).single(), R.id.iv_edit)
        val form = shown(main).requireView()
        assertTrue(shown(main) is UpdateTeamFragment)
        // A single space is refused like an empty name, and the form stays open for the next
        // attempt.
        AppRun.type(form, R.id.et_name, " ")
        tap(form, R.id.bt_creat_team)
        assertEquals("Please enter a team name", toast())
        AppRun.type(form, R.id.et_name, "Walkers")
        tap(form, R.id.iv_camera)
        allow(main)
        // ll_image2 picks a different emoji from the ll_image1 that submit chose, so a new image
        // name is stored and served.
        dialogTap(R.id.ll_image2)
        tap(form, R.id.bt_creat_team)
        // A function rather than a value: the list is looked up again on each call, because after
        // the update another fragment and view take the container.
        val list = { shown(main).requireView().findViewById<RecyclerView>(R.id.rv_current_team) }
        AppRun.waitUntil("list reloaded") { shown(main) is CurrentTeamFragment && list().adapter!!.itemCount == 1 }
        assertEquals("Walkers", text(rows(list()).single(), R.id.tv_team_name))
        assertEquals("Walkers", db("Teams/$teamId/TeamInfo/teamName"))
        val image = db("Teams/$teamId/TeamInfo/teamImage").toString().substringAfterLast('/')
        assertEquals(200, httpStatus("teamImages/$teamId/$image"))
    }

    /** The owner leaving deletes the team: gone from the list, the server and the database. */
    @Test
    fun leaveTeam() {
        val main = AppRun.loginAs("ann@example.com")
        createTeam(main, "Runners")
        leave(myTeams(main, 1).single())
        // The toast marks the end of the delete; the list then shows tv_no_record.
        AppRun.waitUntil("team deleted") { toast() == "Team deleted successfully." }
        assertEquals(View.VISIBLE, shown(main).requireView().findViewById<View>(R.id.tv_no_record).visibility)
        // The whole Teams node is gone because this was the only team.
        assertEquals(null, db("Teams"))
        myTeams(main, 0)
    }

    /**
     * A team's row opens its challenges. Leaving before the list answers is safe, and a swipe while
     * offline stops its spinner.
     */
    @Test
    fun teamChallenges() {
        val main = AppRun.loginAs("ann@example.com")
        val teamId = createTeam(main, "Runners")
        // Gives the team one challenge on the server, so the challenge list has one row to show.
        BackendServer.addTeamChallenge(teamId.toInt(), "Spring burn", "2020-01-01", "2099-01-01", 5000)
        // AQuery reports what an answer's handler throws instead of crashing; here it is collected.
        val thrown = mutableListOf<Throwable>()
        // Installed before the row is clicked, so a handler failure in the late answer for the
        // screen that was left is collected here.
        AQUtility.setExceptionHandler { _, e -> thrown.add(e) }
        // Clicked without tap()'s settle, and the fragment transactions run at once, so the screen
        // is opened and left before its list request is answered.
        myTeams(main, 1).single().findViewById<View>(R.id.rl_completeView).performClick()
        main.supportFragmentManager.executePendingTransactions()
        assertTrue(shown(main) is TeamChallengesFragment)
        main.onBackPressed()
        main.supportFragmentManager.executePendingTransactions()
        AppRun.waitUntil("the left screen's answer") { AppRun.settled() }
        // The handler is removed before the assertion, so later steps add nothing to this list.
        AQUtility.setExceptionHandler(null)
        assertEquals(listOf<Throwable>(), thrown)
        tap(myTeams(main, 1).single(), R.id.rl_completeView)
        val screen = shown(main) as TeamChallengesFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.rv_current_team)
        AppRun.waitUntil("challenges listed") { list.adapter!!.itemCount == 1 }
        assertEquals("Spring burn", text(rows(list).single(), R.id.tv_challengeName))
        // With a null active network the app sees no connection.
        shadowOf(main.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val swipe = screen.requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe.isRefreshing = true
        // The spinner is set and onRefresh is called directly, as a swipe would do; offline, the
        // spinner must stop at once and the listed row must stay.
        screen.onRefresh()
        assertFalse(swipe.isRefreshing)
        assertEquals(1, list.adapter!!.itemCount)
    }

    /** The free team is used, so the next team is refused and the purchase offered; once paid, the team is created. */
    @Test
    fun buyTeamSlots() {
        val main = AppRun.loginAs("ann@example.com")
        createTeam(main, "Runners")
        submit(teamForm(main, "Walkers"))
        // The latest dialog may still be the emoji dialog, which has no bt_yes; ?. then gives null
        // and the wait goes on until the purchase offer is shown.
        AppRun.waitUntil("payment offered") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes)?.isShown == true }
        dialogTap(R.id.bt_yes)
        assertTrue(shown(main) is PurchaseTeamsFragment)
        // Set before paying so the card is accepted.
        Stripe.setPaid(true)
        pay(main)
        // After a paid purchase, the app returns to the create-team form.
        AppRun.waitUntil("bought") { shown(main) is CreateTeamFragment }
        assertEquals("You purchased 3 teams for \$4.99.", toast())
        // The returned form is sent as it stands, with no fields filled again, and this tap
        // creates the second team.
        tap(shown(main).requireView(), R.id.bt_creat_team)
        AppRun.waitUntil("second team created") { shown(main) is ManageTeamContainerFragment }
        // Two teams are stored: the free one and the bought one.
        assertEquals(2, (db("Teams") as Map<*, *>).size)
    }

    /** The purchase screen's history icon lists what was bought. */
    @Test
    fun purchaseHistory() {
        val main = AppRun.loginAs("ann@example.com")
        // The purchase screen is opened straight from the drawer, before any team exists.
        drawer(main, R.id.nav_purchases)
        Stripe.setPaid(true)
        pay(main)
        AppRun.waitUntil("bought") { toast() == "You purchased 3 teams for \$4.99." }
        // Reopens the purchase screen, where the history icon iv_last is.
        drawer(main, R.id.nav_purchases)
        tap(main, R.id.iv_last)
        assertTrue(shown(main) is PurchaseListFragment)
        val list = shown(main).requireView().findViewById<RecyclerView>(R.id.rv_notificaton)
        AppRun.waitUntil("history listed") { list.adapter!!.itemCount == 1 }
        // The history row has no final period, unlike the toast.
        assertEquals("You purchased 3 teams for \$4.99", text(rows(list).single(), R.id.tv_msg))
    }

    // ---- rules

    /** The form refuses an empty name, an end date before the start and a start in the past; later dates are taken. */
    @Test
    fun teamFormRefusals() {
        val main = AppRun.loginAs("ann@example.com")
        val form = teamForm(main, "")
        // The empty name is refused with a toast; no emoji dialog opens first.
        tap(form, R.id.bt_creat_team)
        assertEquals(main.getString(R.string.please_enter_team_name), toast())
        // An end day in the past is refused, and the field is left empty.
        pickDate(form.findViewById(R.id.et_end_date), -1)
        assertEquals(main.getString(R.string.please_select_valid_date), toast())
        assertEquals("", text(form, R.id.et_end_date))
        pickDate(form.findViewById(R.id.et_start_date), -1)
        assertEquals(main.getString(R.string.please_select_valid_date), toast())
        assertEquals("", text(form, R.id.et_start_date))
        // Start first, then end: the end, 8 days out, falls after the start, 1 day out, and both
        // days are taken.
        pickDate(form.findViewById(R.id.et_start_date), 1)
        pickDate(form.findViewById(R.id.et_end_date), 8)
        assertEquals(date(1), text(form, R.id.et_start_date))
        assertEquals(date(8), text(form, R.id.et_end_date))
        // Waits further, then checks that picking dates stored no team.
        AppRun.settle(300)
        assertEquals(null, db("Teams"))
    }

    /** A member leaving keeps the team for the others; only the member's flag goes. */
    @Test
    fun memberLeavesTeam() {
        val ann = AppRun.loginAs("ann@example.com")
        val teamId = createTeam(ann, "Runners")
        val bob = switchTo(ann, "bob@example.com")
        val bobId = BackendServer.userId("bob@example.com")!!
        BackendServer.addTeamMember(teamId.toInt(), bobId)
        // The membership flag is written to the database directly, so the test can see it turn
        // false when bob leaves.
        AppController.firebaseDbRef!!.child("Teams/$teamId/TeamInfo/teamMembers/$bobId").setValue(true)
        // For a member who does not own the team, leaving only drops that member.
        leave(myTeams(bob, 1).single())
        AppRun.waitUntil("left") { toast() == "You left the team Runners." }
        // The flag is set to false, not removed.
        assertEquals(false, db("Teams/$teamId/TeamInfo/teamMembers/$bobId"))
        assertEquals("Runners", db("Teams/$teamId/TeamInfo/teamName"))
        myTeams(bob, 0)
        // Back as the owner, the row shows a single member, so the second member image is gone.
        val row = myTeams(switchTo(bob, "ann@example.com"), 1).single()
        assertEquals(View.GONE, row.findViewById<View>(R.id.iv_image2).visibility)
    }

    /** Unpaid, the card is declined and nothing is bought: the history is empty and the next team is still refused. */
    @Test
    fun unpaidPurchaseRefused() {
        // Stripe.setPaid is not called, so this test needs the paid flag to be false when it
        // starts.
        val main = AppRun.loginAs("ann@example.com")
        drawer(main, R.id.nav_purchases)
        pay(main)
        AppRun.waitUntil("declined") { toast() == "Your card was declined." }
        tap(main, R.id.iv_last)
        val history = shown(main).requireView()
        // tv_no_history becomes visible when no purchase is listed.
        AppRun.waitUntil("history answered") { history.findViewById<View>(R.id.tv_no_history).visibility == View.VISIBLE }
        // The free team is still created; only the second team is refused.
        createTeam(main, "Runners")
        submit(teamForm(main, "Walkers"))
        AppRun.waitUntil("payment offered") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes)?.isShown == true }
        // After the refusal, the create-team form stays shown.
        assertTrue(shown(main) is CreateTeamFragment)
        assertEquals(1, (db("Teams") as Map<*, *>).size)
    }

    /**
     * PNG holds the image bytes that createTeamWithOwnPhoto writes to the cache;
     * android.util.Base64 decodes them once, when the companion is initialized.
     */
    private companion object {
        /** A 1x1 PNG. */
        val PNG: ByteArray = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT)
    }
}

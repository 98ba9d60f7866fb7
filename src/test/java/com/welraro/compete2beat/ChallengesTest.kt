/*
 * Drives the challenge features end to end in Robolectric as a user would tap through them. Each
 * test logs in through AppRun, opens screens from the hub cards, fills forms and dialogs, and
 * checks toasts, list rows and field states. Screens fill in from background requests, so every
 * helper polls through waitFor, which advances the main looper's clock and sleeps between checks.
 * Users and past challenges go straight into BackendServer. switchTo clears the stored session and
 * logs another user in, so one test can act as owner and then as member.
 */
package com.welraro.compete2beat

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.dialog.DialogCreateChallengeClick
import com.welraro.compete2beat.dialog.DialogDeleteUser
import com.welraro.compete2beat.dialog.DialogEmail
import com.welraro.compete2beat.dialog.DialogGoal
import com.welraro.compete2beat.dialog.DialogInviteJion
import com.welraro.compete2beat.dialog.DialogJoinChallenge
import com.welraro.compete2beat.dialog.DialogSycnDevice
import com.welraro.compete2beat.dialog.DialogWeight
import com.welraro.compete2beat.dialog.UnlockChallenge
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.CBGym.Gym_History
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.ChallengeMembers
import com.welraro.compete2beat.fragment.challengeandteam.CreateChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.MyChallengeHistoryFragment
import com.welraro.compete2beat.fragment.invitefriends.InviteFriendsListFragment
import org.junit.After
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
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Locale

/** Challenges. Categories: 1 weight loss (goal types 1, 2, 3, 6), 2 steps (4, 5). */
@RunWith(RobolectricTestRunner::class)
class ChallengesTest {

    @Before
    fun setUp() {
        // Spinners report a selection after their layout pass, with the row view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // This empties the backend and shared services and drops answers still pending from the
        // previous test, so tests do not see each other's data.
        AppRun.reset()
    }

    @After
    fun tearDown() {
        // System properties are process-wide, so the setting is removed once the test ends.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    // ---- acting on the screens

    /** Lets the main thread's clock run (layout passes, delayed posts). */
    private fun frames(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * This polls up to 1500 times, each try advancing the looper clock 10 ms and sleeping 10 ms,
     * so it gives up after roughly 15 seconds of sleep plus looper work.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(1500) {
            // Advancing the clock first lets posted work, and answers handed to the main thread,
            // run before cond is checked.
            frames(10)
            if (cond()) return
            // The real sleep gives background request threads time to answer.
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting: $what")
    }

    private fun screen(main: MainActivity): Fragment = AppRun.screen(main, R.id.container)!!

    private fun <T> waitScreen(main: MainActivity, cls: Class<T>): T {
        // The wait passes at once if a fragment of this class already fills the container, even
        // one shown before the action being waited on.
        waitFor("${cls.simpleName} shown") { cls.isInstance(AppRun.screen(main, R.id.container)) }
        return cls.cast(screen(main))!!
    }

    /** Waits for the toast, then forgets it (the next wait needs a new one). */
    private fun toast(text: String) {
        // Only the latest toast is compared, so a toast quickly replaced by another can be missed.
        waitFor("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }
        // Without the reset, a later wait for the same text would pass on this old toast.
        ShadowToast.reset()
    }

    private fun <T : Dialog> dialog(cls: Class<T>): T {
        // The latest dialog must also be showing, so a dismissed dialog of the same class does not
        // count.
        waitFor("${cls.simpleName} shown") { cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing }
        return cls.cast(ShadowDialog.getLatestDialog())!!
    }

    /**
     * This clicks inside the dialog's own window, and AppRun.click then runs the main looper so
     * the click's effects happen before the next step.
     */
    private fun Dialog.click(id: Int) = AppRun.click(window!!.decorView, id)

    /**
     * This only sets text, and nothing runs on the looper until the next click or wait.
     */
    private fun Dialog.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Opens a hub card: footer award, then the card. */
    private fun hubCard(main: MainActivity, card: Int): Fragment {
        // The award button in the activity's footer opens the hub, and the card is then looked up
        // in that hub's view.
        AppRun.click(main.window.decorView, R.id.iv_award_home_page)
        AppRun.click(screen(main).requireView(), card)
        // This returns whatever the card put in the container, which callers cast to the screen
        // they expect.
        return screen(main)
    }

    /**
     * Collects the text of every TextView in the tree, depth first. EditTexts and buttons count
     * because they are TextViews, while other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The rows a list shows, once it shows count of them. */
    private fun rows(list: RecyclerView, count: Int): List<View> {
        // Both the adapter count and the laid-out children must match, so the returned views
        // exist. count must be small enough for every row to be laid out at once, since childCount
        // holds only laid-out rows.
        waitFor("$count rows") { list.adapter != null && list.adapter!!.itemCount == count && list.childCount == count }
        return (0 until count).map { list.getChildAt(it) }
    }

    private fun row(list: RecyclerView, text: String): View {
        // This searches only laid-out rows and matches the whole text of some TextView in the row,
        // not a substring.
        waitFor("row \"$text\"") { (0 until list.childCount).any { texts(list.getChildAt(it)).contains(text) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    private fun select(root: View, spinner: Int, position: Int) {
        val s = root.findViewById<Spinner>(spinner)
        // This waits until the adapter has position + 1 entries, e.g. position 4 needs five.
        waitFor("spinner lists ${position + 1}") { s.adapter != null && s.adapter.count > position }
        // A frame before selecting lets the spinner finish its layout pass, which the real spinner
        // selection needs before it reports a choice.
        frames()
        s.setSelection(position)
        // A frame after lets the selection callback run, so dependent parts such as the goal type
        // list update.
        frames()
    }

    /**
     * Returns today moved by days, which may be negative for past dates, with the time of day kept
     * as now.
     */
    private fun day(days: Int): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, days) }

    /** Picks the day, days from today, in the date field's picker. */
    private fun pickDate(root: View, field: Int, days: Int) {
        AppRun.click(root, field)
        val picker = dialog(DatePickerDialog::class.java)
        val c = day(days)
        // Calendar.MONTH counts from 0, as updateDate expects, so the values pass straight
        // through.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
        // Confirming through the positive button runs the form's own date listener and its checks.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The frame lets the form's validation toast or cleared field appear before the caller
        // checks.
        frames()
    }

    /** The create form (hub card), filled in; category and goal type by position; dates in days from today. */
    private fun fillChallenge(main: MainActivity, name: String, private: Boolean, category: Int, goalType: Int, goal: String = ""): View {
        val root = hubCard(main, R.id.card_create_challenge).requireView()
        // Category is chosen before goal type because the goal type list follows the category.
        select(root, R.id.sp_challenge_catogery, category)
        select(root, R.id.sp_goal_type, goalType)
        AppRun.type(root, R.id.et_challange_name, name)
        // An empty goal leaves the goal field untouched, for goal types that hide it.
        if (goal.isNotEmpty()) AppRun.type(root, R.id.et_goal, goal)
        AppRun.click(root, if (private) R.id.rb_Private else R.id.rb_Public)
        // Starting today and ending ten days later meets the one-week minimum that
        // createFormDateRules checks.
        pickDate(root, R.id.et_start_date, 0)
        pickDate(root, R.id.et_end_date, 10)
        return root
    }

    /** Creates a challenge through the form; returns the dialog that follows (invite password, invite options). */
    private fun create(main: MainActivity, name: String, private: Boolean, category: Int, goalType: Int, goal: String = ""): Dialog {
        AppRun.click(fillChallenge(main, name, private, category, goalType, goal), R.id.btn_create_challenge)
        return dialog(DialogCreateChallengeClick::class.java)
    }

    /** Creates a challenge and closes the dialog (to the active list); returns the invite password ("" when public). */
    private fun created(main: MainActivity, name: String, private: Boolean, category: Int, goalType: Int, goal: String = ""): String {
        val d = create(main, name, private, category, goalType, goal)
        // The password field is shown only for private challenges, so public ones give an empty
        // string, as joinOpenChallenge checks.
        val password = d.findViewById<TextView>(R.id.tvPassword).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }
        d.click(R.id.ivCancel)
        return password
    }

    /**
     * Adds the user straight to the backend with a filled profile, as loginAs does when newProfile
     * is false.
     */
    private fun register(email: String) =
        BackendServer.addUser(email, email.substringBefore('@'), "password1").also { BackendServer.setProfile(it, 180.0, 70, 35, "1") }

    /** Logs the current user out of the app's store and a registered user in through the login screen. */
    private fun switchTo(email: String): MainActivity {
        // Clearing the stored preferences logs the app out, so launching again leads from the
        // splash to the login screen.
        PrefStore(RuntimeEnvironment.getApplication()).cleanPref()
        val login = AppRun.next(AppRun.launch())
        AppRun.type(login.window.decorView, R.id.et_username, email)
        AppRun.type(login.window.decorView, R.id.et_password, "password1")
        AppRun.click(login.window.decorView, R.id.bt_login)
        // The activity the login starts is taken to be MainActivity, and the cast fails otherwise.
        return AppRun.next(login) as MainActivity
    }

    /** Join a challenge (hub): the live list (0) or the invites (1). */
    private fun joinPage(main: MainActivity, page: Int): Pair<ManageTeam, RecyclerView> {
        val manage = hubCard(main, R.id.card_iv_join_challenge) as ManageTeam
        // The adapter is null until the screen sets it, so it is polled before use.
        waitFor("pager") { manage.manageTeamPagerAdapter != null }
        // The right-hand tab switches the pager to the invitations page.
        if (page == 1) AppRun.click(manage.requireView(), R.id.tv_right)
        // The page's fragment may not have a view yet, so the next line waits for one.
        val fragment = manage.manageTeamPagerAdapter!!.getItem(page)
        waitFor("page view") { fragment.view != null }
        // Each page has its own list: live challenges on page 0 and invitations on page 1.
        return manage to fragment.requireView().findViewById(if (page == 0) R.id.rvLiveTeam else R.id.rv_current_team)
    }

    /**
     * This opens the active list fresh from the hub each time, so its rows reflect the latest
     * data.
     */
    private fun activeList(main: MainActivity): RecyclerView =
        hubCard(main, R.id.card_active_challenge).requireView().findViewById(R.id.rvActiveChallenge)

    // ---- jobs

    /** A private weight-loss challenge with a personal goal is created; the owner gets its invite password, then the active list shows it. */
    @Test
    fun createChallenge() {
        val main = AppRun.loginAs("ann@example.com")
        // Category position 1 with goal type position 3 gives a weight-loss challenge with an
        // individual goal, 12 here.
        val d = create(main, "Spring Cut", private = true, category = 1, goalType = 3, goal = "12")
        toast("Challenge created successfully.")
        // A private challenge shows a six-digit invite password in the dialog.
        assertTrue(d.findViewById<TextView>(R.id.tvPassword).text.matches(Regex("\\d{6}")))
        d.click(R.id.ivCancel)
        val list = waitScreen(main, ActiveChallengeFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rvActiveChallenge)
        row(list, "Spring Cut")
    }

    /** The owner edits the challenge from the active list: category, goal type and privacy stay, the name changes. */
    @Test
    fun editChallenge() {
        val main = AppRun.loginAs("ann@example.com")
        // This is a public weight-loss challenge with goal type position 2, which takes a weight
        // goal, 30 here.
        created(main, "Spring Cut", private = false, category = 1, goalType = 2, goal = "30")
        AppRun.click(row(activeList(main), "Spring Cut"), R.id.bt_edit)
        val root = waitScreen(main, CreateChallengeFragment::class.java).requireView()
        // The edit screen fills its fields from a request, so the name is polled before the other
        // checks.
        waitFor("details filled") { root.findViewById<EditText>(R.id.et_challange_name).text.toString() == "Spring Cut" }
        frames()
        assertEquals("30", root.findViewById<EditText>(R.id.et_goal).text.toString())
        assertFalse(root.findViewById<Spinner>(R.id.sp_challenge_catogery).isEnabled)
        assertFalse(root.findViewById<View>(R.id.rb_Private).isEnabled)
        AppRun.type(root, R.id.et_challange_name, "Summer Cut")
        AppRun.click(root, R.id.btn_create_challenge)
        toast("Challenge updated successfully.")
        row(waitScreen(main, ActiveChallengeFragment::class.java).requireView().findViewById(R.id.rvActiveChallenge), "Summer Cut")
    }

    /** Another user browses the live public challenges and searches them by name and by category. */
    @Test
    fun browseLiveChallenges() {
        // The second user exists in the backend before the owner logs in, so switchTo can log that
        // user in later.
        register("bob@example.com")
        val ann = AppRun.loginAs("ann@example.com")
        created(ann, "Spring Cut", private = false, category = 1, goalType = 1)
        created(ann, "Step Up", private = false, category = 2, goalType = 2, goal = "10000")
        val (manage, list) = joinPage(switchTo("bob@example.com"), 0)
        rows(list, 2)
        AppRun.click(manage.requireView(), R.id.iv_edit)
        val live = manage.manageTeamPagerAdapter!!.getItem(0).requireView()
        // A lower-case part of the name is enough to find the steps challenge.
        AppRun.type(live, R.id.et_search, "step")
        AppRun.click(live, R.id.ivSearch)
        assertTrue(texts(rows(list, 1)[0]).contains("Step Up"))
        // The second radio button moves from name search to the category filter, whose position 1
        // keeps only the weight-loss challenge.
        live.findViewById<RadioGroup>(R.id.rg_challangeradiogroup).getChildAt(1).performClick()
        select(live, R.id.sp_challenge_type, 1)
        // row waits for the filter to take effect before rows checks that only one row remains.
        row(list, "Spring Cut")
        assertTrue(texts(rows(list, 1)[0]).contains("Spring Cut"))
    }

    /** Another user joins an open steps challenge from the live list and lands on its leaderboard. */
    @Test
    fun joinOpenChallenge() {
        register("bob@example.com")
        val ann = AppRun.loginAs("ann@example.com")
        // A public challenge gives no invite password.
        assertEquals("", created(ann, "Step Up", private = false, category = 2, goalType = 2, goal = "10000"))
        val bob = switchTo("bob@example.com")
        // Tapping the card itself, not one of its buttons, asks to join.
        row(joinPage(bob, 0).second, "Step Up").findViewById<View>(R.id.cardview).performClick()
        dialog(DialogJoinChallenge::class.java).click(R.id.confirm_yes)
        toast("Successfully joined the challenge")
        waitScreen(bob, ActiveChallengeDetailFragment::class.java)
    }

    /** A private challenge is joined through its lock with the invite password; a wrong password is refused. */
    @Test
    fun joinPrivateChallenge() {
        register("bob@example.com")
        val ann = AppRun.loginAs("ann@example.com")
        // The owner's password is kept so the second user can type it later.
        val password = created(ann, "Secret Steps", private = true, category = 2, goalType = 2, goal = "10000")
        val bob = switchTo("bob@example.com")
        val row = row(joinPage(bob, 0).second, "Secret Steps")
        // A private challenge shows a lock icon on its live row.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivLock).visibility)
        row.findViewById<View>(R.id.ivLock).performClick()
        val unlock = dialog(UnlockChallenge::class.java)
        // A three-letter guess cannot match the six-digit password.
        unlock.type(R.id.etPassword, "abc")
        unlock.click(R.id.btSubmit)
        toast("The invite password is not correct.")
        // The same dialog stays open after the refusal and takes the right password.
        unlock.type(R.id.etPassword, password)
        unlock.click(R.id.btSubmit)
        toast("You have joined the challenge Secret Steps.")
        waitScreen(bob, ActiveChallengeDetailFragment::class.java)
    }

    /** The invited user declines one invitation and accepts another, giving today's weight and a personal goal. */
    @Test
    fun answerInvitations() {
        register("bob@example.com")
        val ann = AppRun.loginAs("ann@example.com")
        for (name in listOf("Spring Cut", "Summer Cut")) {
            // Each weight-loss challenge has an individual goal of 10 and is invited by e-mail
            // right from the creation dialog.
            val d = create(ann, name, private = false, category = 1, goalType = 3, goal = "10")
            d.click(R.id.btnEmailId)
            val email = dialog(DialogEmail::class.java)
            email.type(R.id.etPassword0, "bob@example.com")
            email.click(R.id.btInvite)
            toast("Invitations sent.")
        }
        // The second user's invitations page lists both challenges.
        val list = joinPage(switchTo("bob@example.com"), 1).second
        // The first row belongs to the first challenge invited, as the title check below confirms.
        AppRun.click(rows(list, 2)[0], R.id.iv_join)
        var answer = dialog(DialogInviteJion::class.java)
        assertTrue(answer.findViewById<TextView>(R.id.tv_title).text.contains("Spring Cut"))
        answer.click(R.id.btnDecline)
        // Declining removes the invitation, so the list is then waited on for one row.
        toast("Team invite is rejected")
        AppRun.click(rows(list, 1)[0], R.id.iv_join)
        answer = dialog(DialogInviteJion::class.java)
        // Accepting a weight challenge asks for today's weight and then the individual goal before
        // joining.
        answer.click(R.id.btnAccept)
        val weight = dialog(DialogWeight::class.java)
        weight.type(R.id.etWeight, "178")
        weight.click(R.id.bt_weight_Submit)
        val goal = dialog(DialogGoal::class.java)
        goal.type(R.id.etGoal, "8")
        goal.click(R.id.bt_weight_Submit)
        toast("You have joined the challenge Summer Cut.")
        // The accepted invitation leaves the list too.
        rows(list, 0)
    }

    /** The owner searches the app's users from the list that follows creation and invites one, who then shows as invited. */
    @Test
    fun inviteAppUsers() {
        register("bob@example.com")
        register("carl@example.com")
        val main = AppRun.loginAs("ann@example.com")
        // Inviting friends straight from the creation dialog opens the list of app users.
        create(main, "Spring Cut", private = false, category = 1, goalType = 1).click(R.id.btnInviteFriends)
        var root = waitScreen(main, InviteFriendsListFragment::class.java).requireView()
        var list = root.findViewById<RecyclerView>(R.id.rv_invitefriends)
        // The two rows are the two other registered users, as the final checks of this test show.
        rows(list, 2)
        AppRun.type(root, R.id.et_search, "bo")
        AppRun.click(root, R.id.ivSearch)
        // Searching "bo" narrows the list to one row, whose invite button is tapped.
        AppRun.click(rows(list, 1)[0], R.id.bt_invite)
        toast("Invitation sent to bob.")
        // The submit view lives in the activity's window, not in the list screen.
        AppRun.click(main.window.decorView, R.id.tv_submit)
        // Reopening invites from the challenge's own row shows each user's state for that
        // challenge.
        AppRun.click(row(waitScreen(main, ActiveChallengeFragment::class.java).requireView().findViewById(R.id.rvActiveChallenge), "Spring Cut"), R.id.bt_invites)
        dialog(DialogCreateChallengeClick::class.java).click(R.id.btnInviteFriends)
        root = waitScreen(main, InviteFriendsListFragment::class.java).requireView()
        list = root.findViewById(R.id.rv_invitefriends)
        assertEquals("Invited", row(list, "bob").findViewById<TextView>(R.id.bt_invite).text.toString())
        assertEquals("Invite", row(list, "carl").findViewById<TextView>(R.id.bt_invite).text.toString())
    }

    /** The owner invites by e-mail (a member and an outside address; a bad address after a good one is refused); the member finds the invitation. */
    @Test
    fun inviteByEmail() {
        register("bob@example.com")
        val ann = AppRun.loginAs("ann@example.com")
        // This time the dialog's e-mail text opens DialogEmail, rather than the button used in
        // answerInvitations.
        create(ann, "Spring Cut", private = false, category = 1, goalType = 1).click(R.id.tvEmailId)
        val email = dialog(DialogEmail::class.java)
        email.type(R.id.etPassword0, "bob@example.com")
        // Add more appends a new address field, and the newest field is the group's last child.
        email.click(R.id.tvAddMore)
        email.findViewById<ViewGroup>(R.id.llEditText).let { (it.getChildAt(it.childCount - 1) as EditText).setText("pat@example.org") }
        email.click(R.id.tvAddMore)
        email.findViewById<ViewGroup>(R.id.llEditText).let { (it.getChildAt(it.childCount - 1) as EditText).setText("pat@") }
        // With a bad address after good ones, the form refuses and asks for a valid address.
        email.click(R.id.btInvite)
        toast("Please enter a valid email")
        // Emptying the bad field is enough, because the empty extra field does not stop the
        // sending.
        email.findViewById<ViewGroup>(R.id.llEditText).let { (it.getChildAt(it.childCount - 1) as EditText).setText("") }
        email.click(R.id.btInvite)
        toast("Invitations sent.")
        waitScreen(ann, ActiveChallengeFragment::class.java)
        // The member's invitations page shows one row, named after the inviting owner.
        val invite = rows(joinPage(switchTo("bob@example.com"), 1).second, 1)[0]
        assertEquals("Invite from ann", invite.findViewById<TextView>(R.id.tv_name).text.toString())
    }

    /** My active challenges, with the admin's buttons; a most-steps challenge with no steps today offers the device dialog, then its leaderboard. */
    @Test
    fun activeChallenges() {
        val main = AppRun.loginAs("ann@example.com")
        // This uses the steps category with goal type position 1, the most-steps type, which takes
        // no goal.
        created(main, "Step Up", private = false, category = 2, goalType = 1)
        val row = row(activeList(main), "Step Up")
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.bt_edit).visibility)
        row.performClick()
        // With no steps today, opening the challenge offers the device dialog. Skipping it leads
        // to the leaderboard, whose one member is the owner.
        dialog(DialogSycnDevice::class.java).click(R.id.btn_skip)
        rows(waitScreen(main, ActiveChallengeDetailFragment::class.java).requireView().findViewById(R.id.rv_members), 1)
    }

    /** A member sees the members without admin controls; the admin removes the member. */
    @Test
    fun membersAndRemoval() {
        register("bob@example.com")
        val ann = AppRun.loginAs("ann@example.com")
        created(ann, "Step Up", private = false, category = 2, goalType = 2, goal = "10000")
        var main = switchTo("bob@example.com")
        row(joinPage(main, 0).second, "Step Up").findViewById<View>(R.id.cardview).performClick()
        // The second user joins from the live list, as in joinOpenChallenge.
        dialog(DialogJoinChallenge::class.java).click(R.id.confirm_yes)
        waitScreen(main, ActiveChallengeDetailFragment::class.java)
        var row = row(activeList(main), "Step Up")
        // A plain member has no edit button on the row.
        assertEquals(View.GONE, row.findViewById<View>(R.id.bt_edit).visibility)
        AppRun.click(row, R.id.tv_viewMember)
        // The two members are the owner and the user who joined.
        var members = rows(waitScreen(main, ChallengeMembers::class.java).requireView().findViewById(R.id.rv_c_member), 2)
        assertTrue(members.all { it.findViewById<View>(R.id.bt_delete_user).visibility == View.GONE })
        // The test switches back to the owner to remove the member.
        main = switchTo("ann@example.com")
        row = row(activeList(main), "Step Up")
        AppRun.click(row, R.id.tv_viewMember)
        val list = waitScreen(main, ChallengeMembers::class.java).requireView().findViewById<RecyclerView>(R.id.rv_c_member)
        members = rows(list, 2)
        // The admin's own row offers no delete button, so only the other member can be removed.
        assertEquals(View.GONE, row(list, "ann").findViewById<View>(R.id.bt_delete_user).visibility)
        AppRun.click(row(list, "bob"), R.id.bt_delete_user)
        dialog(DialogDeleteUser::class.java).click(R.id.bt_yes)
        toast("Member removed from the challenge.")
        // The list refreshes to the owner alone.
        assertEquals(listOf("ann"), rows(list, 1).map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
    }

    /** With no weight logged today, opening a weight challenge asks for it; once logged, the row opens the leaderboard at once. */
    @Test
    fun logWeight() {
        val main = AppRun.loginAs("ann@example.com")
        // Goal type position 1 takes no goal, so opening the challenge needs only today's weight.
        created(main, "Spring Cut", private = false, category = 1, goalType = 1)
        row(activeList(main), "Spring Cut").performClick()
        // No weight is logged yet today, so the row opens the weight dialog first.
        val weight = dialog(DialogWeight::class.java)
        weight.type(R.id.etWeight, "176")
        weight.click(R.id.bt_weight_Submit)
        toast("Weight logged successfully.")
        waitScreen(main, ActiveChallengeDetailFragment::class.java)
        // This second opening comes after the weight is logged.
        row(activeList(main), "Spring Cut").performClick()
        waitScreen(main, ActiveChallengeDetailFragment::class.java)
        assertFalse(ShadowDialog.getLatestDialog() is DialogWeight && ShadowDialog.getLatestDialog().isShowing)
    }

    /** Challenge history lists the ended challenge (not the running one) with my place, in the hub and the drawer. */
    @Test
    fun challengeHistory() {
        val main = AppRun.loginAs("ann@example.com")
        val f = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // An ended challenge goes straight into the backend, running from 20 to 10 days ago, with
        // dates formatted as yyyy-MM-dd.
        BackendServer.addChallenge(BackendServer.userId("ann@example.com"), "Winter Walk", f.format(day(-20).time), f.format(day(-10).time), "4")
        // A running challenge is added as well, so the history is shown to list only the ended
        // one.
        created(main, "Step Up", private = false, category = 2, goalType = 2, goal = "10000")
        val history = (hubCard(main, R.id.card_iv_history) as Gym_History).requireView().findViewById<RecyclerView>(R.id.recycleview_gymHistory)
        val row = rows(history, 1)[0]
        // As sole member of the ended challenge, the owner is placed 1st of 1.
        assertTrue(texts(row).containsAll(listOf("Winter Walk", "1st of 1")))
        // The drawer item sits in the activity's window and opens the history as a separate
        // screen.
        AppRun.click(main.window.decorView, R.id.nav_challenge_history)
        val drawer = waitScreen(main, MyChallengeHistoryFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv_current_team)
        assertTrue(texts(rows(drawer, 1)[0]).contains("Winter Walk"))
    }

    // ---- rules

    /** The form refuses a missing category, a start before today and an end less than a week after the start or before it; moving the start clears an end now too close. */
    @Test
    fun createFormDateRules() {
        val main = AppRun.loginAs("ann@example.com")
        val root = hubCard(main, R.id.card_create_challenge).requireView()
        val start = root.findViewById<EditText>(R.id.et_start_date)
        val end = root.findViewById<EditText>(R.id.et_end_date)
        // The category list must be loaded before the create click below.
        waitFor("categories") { root.findViewById<Spinner>(R.id.sp_challenge_catogery).adapter != null }
        // An untouched form is refused for its missing category.
        AppRun.click(root, R.id.btn_create_challenge)
        toast("Please select a category")
        // Yesterday as the start is refused, and the field stays empty.
        pickDate(root, R.id.et_start_date, -1)
        toast("Please select a valid date")
        assertEquals("", start.text.toString())
        // The start is set ten days from today, and the end checks below count from it.
        pickDate(root, R.id.et_start_date, 10)
        // An end on day 1 lies before the start, and day 15 is only five days after it. Both draw
        // the same toast and leave the end empty.
        for (days in listOf(1, 15)) {
            pickDate(root, R.id.et_end_date, days)
            toast(" Challenge duration must be at least one week.")
            assertEquals("", end.text.toString())
        }
        // Day 17 is exactly seven days after the start, so it is accepted and shown as MM/dd/yyyy.
        pickDate(root, R.id.et_end_date, 17)
        assertEquals(SimpleDateFormat("MM/dd/yyyy", Locale.US).format(day(17).time), end.text.toString())
        // Moving the start to day 12 leaves the end only five days after it, so the end is
        // cleared.
        pickDate(root, R.id.et_start_date, 12)
        assertEquals("", end.text.toString())
    }

    /** Goal types follow the category; types 1, 4 and 6 take no goal, 2 and 3 a weight, 5 a daily number of steps. */
    @Test
    fun goalTypesFollowCategory() {
        val main = AppRun.loginAs("ann@example.com")
        val root = hubCard(main, R.id.card_create_challenge).requireView()
        val goals = root.findViewById<Spinner>(R.id.sp_goal_type)
        val goal = root.findViewById<View>(R.id.rrGoal)
        // Category position 1 is weight loss, per the class comment.
        select(root, R.id.sp_challenge_catogery, 1)
        // There are five entries for the four weight-loss goal types, so the types start at
        // position 1.
        waitFor("weight goal types") { goals.adapter != null && goals.adapter.count == 5 }
        select(root, R.id.sp_goal_type, 1)
        assertEquals(View.GONE, goal.visibility)
        // Position 3 is the weight type with an individual goal.
        select(root, R.id.sp_goal_type, 3)
        assertEquals(View.VISIBLE, goal.visibility)
        assertEquals("Enter your individual weight loss goal.", root.findViewById<EditText>(R.id.et_goal).hint.toString())
        select(root, R.id.sp_challenge_catogery, 2)
        // There are three entries for the two step types.
        waitFor("step goal types") { goals.adapter.count == 3 }
        select(root, R.id.sp_goal_type, 1)
        assertEquals(View.GONE, goal.visibility)
        // Position 2 is the daily-steps type.
        select(root, R.id.sp_goal_type, 2)
        assertEquals(View.VISIBLE, goal.visibility)
        assertEquals("Enter total steps per day", root.findViewById<EditText>(R.id.et_goal).hint.toString())
    }

    /** Invites from an active challenge's row go to that challenge, not to the one created last. */
    @Test
    fun rowInvitesGoToItsChallenge() {
        register("bob@example.com")
        val main = AppRun.loginAs("ann@example.com")
        created(main, "Spring Cut", private = false, category = 1, goalType = 1)
        // This challenge is created last, so invites sent to the latest challenge instead of the
        // row's own would land here.
        created(main, "Summer Cut", private = false, category = 1, goalType = 1)
        for (name in listOf("Spring Cut", "Summer Cut")) {
            AppRun.click(row(activeList(main), name), R.id.bt_invites)
            dialog(DialogCreateChallengeClick::class.java).click(R.id.btnInviteFriends)
            val list = waitScreen(main, InviteFriendsListFragment::class.java).requireView().findViewById<RecyclerView>(R.id.rv_invitefriends)
            val invite = row(list, "bob").findViewById<TextView>(R.id.bt_invite)
            assertEquals("Invite", invite.text.toString())
            // Only the first challenge sends an invite. The second pass then shows that the
            // invitation did not attach to the challenge created last.
            if (name == "Spring Cut") {
                invite.performClick()
                toast("Invitation sent to bob.")
            }
        }
    }
}

/*
 * Tests the challenge hub, leaderboard, competitor and team screens of MainActivity against
 * BackendServer. The logged-in user acts through the UI, while other users' weights, steps, teams
 * and challenges are made by calling the backend's PHP scripts over HTTP, or BackendServer
 * directly. call() builds a GET query with UTF-8 URL-encoded values, so "Spring Slim" is sent as
 * "Spring+Slim", and parses the reply as JSON. login() must run first, because it sets main and
 * ann, which the other helpers read. Screens load their data asynchronously, so checks go through
 * waitFor(). Each test's expected figures follow from the records it sets up.
 */
package com.welraro.compete2beat

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.fragment.challengeandteam.ChallengeDetailFramgent
import com.welraro.compete2beat.fragment.challengeandteam.CompetitorFagment
import com.welraro.compete2beat.fragment.challengeandteam.FoodJournalsActivitesContainer
import com.welraro.compete2beat.fragment.challengeandteam.IndividualTeamFragment
import com.welraro.compete2beat.fragment.challengeandteam.ManageChallengeContainerFragment
import com.welraro.compete2beat.fragment.challengeandteam.MyContributionFragment
import com.welraro.compete2beat.fragment.challengeandteam.PersonalChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.SendChallengeTeamFragment
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengeFragment
import com.welraro.compete2beat.fragment.fitbit.OtherUserFitbitActivitiesFragment
import com.welraro.compete2beat.fragment.foodjournals.OtherUserFoodJournalFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate

/**
 * Leaderboard, competitor, team-vs-team and personal challenge screens.
 * A phone-sized screen, so that the member pages show their lists below their headers.
 */
@Config(qualifiers = "w360dp-h720dp")
@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {

    /**
     * Set by login(); every navigation helper clicks through this activity.
     */
    private lateinit var main: MainActivity
    /**
     * The logged-in user's id, 0 until login() sets it; challenge() creates its challenges under
     * this id, so it must come after login().
     */
    private var ann = 0

    @Before
    fun setUp() = AppRun.reset()

    // ---- the other users' records, made through the backend's scripts as their phones would

    private fun call(script: String, vararg p: Pair<String, Any>): JSONObject = JSONObject(URL(BackendServer.backendUrl() + script + "?" +
            p.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }).readText())

    /**
     * Date n days from today in LocalDate's ISO form, so day(-3) is three days ago and day(0) is
     * today.
     */
    private fun day(n: Int) = LocalDate.now().plusDays(n.toLong()).toString()

    /**
     * Adds a user, gives it the same profile values as every other user made here, and returns the
     * id from addUser, which the tests pass on as an Int.
     */
    private fun user(name: String) =
        BackendServer.addUser("$name@example.com", name, "password1").also { BackendServer.setProfile(it, 180.0, 70, 35, "1") }

    /** Weights in lbs by day offset. */
    private fun weigh(user: Int, vararg w: Pair<Int, Int>) =
        w.forEach { call("logWeight.php", "userId" to user, "weight" to it.second, "date" to day(it.first)) }

    /**
     * Saves a step total for the user; the leaderboard and progress screens read it as today's
     * steps.
     */
    private fun steps(user: Int, steps: Int) = call("saveFitnessData.php", "userId" to user, "takenSteps" to steps)

    /** Ann's personal challenge (from `start` days on, 30 days), joined by the others. */
    private fun challenge(name: String, category: Int, goalType: Int, goal: String, vararg others: Int, start: Int = -10): Int {
        // The challenge runs from day(start) to day(start + 30), so the default start of -10 makes
        // today day 11 of 30; the backend's reply carries the new id under data.challengeId.
        val id = call("createChallenge.php", "userId" to ann, "name" to name, "startDate" to day(start), "endDate" to day(start + 30),
            "inviteType" to 1, "weightType" to 2, "challengeCategory" to category, "goalType" to goalType, "goal" to goal)
            .getJSONObject("data").getInt("challengeId")
        // Each other user joins in the order given; the leaderboard ranks them itself, so the
        // order here does not decide their rank.
        others.forEach { call("joinChallenge.php", "userId" to it, "challengeId" to id) }
        return id
    }

    private fun team(owner: Int, name: String, vararg members: Int): Int {
        // createTeam's reply also names the new id challengeId; it is used as the team id from
        // here on.
        val id = call("createTeam.php", "userId" to owner, "challengeName" to name).getJSONObject("data").getInt("challengeId")
        // Each member is invited first and then joins, in that order.
        members.forEach { call("inviteTeamMembers.php", "teamId" to id, "memberId" to it); call("joinTeam.php", "userId" to it, "teamId" to id) }
        return id
    }

    /** A team challenge of `from` (3 days in, 30 days, goal in lbs) offered to `to`, accepted when asked. */
    private fun teamChallenge(from: Int, name: String, goal: Int, to: Int = 0, accepted: Boolean = false): Int {
        // Runs from three days ago to 27 days ahead, so today is day 4 and 27 days are left.
        val id = BackendServer.addTeamChallenge(from, name, day(-3), day(27), goal)
        // With the default to = 0 the challenge goes to no opponent.
        if (to > 0) call("inviteTeam.php", "challengeId" to id, "otherTeamId" to to)
        // Acceptance reuses `to`, so accepted = true is only meaningful together with an opponent
        // team.
        if (accepted) call("acceptChallenge.php", "challengeId" to id, "otherTeamId" to to)
        return id
    }

    // ---- acting on the screens

    private fun login() {
        main = AppRun.loginAs("ann@example.com")
        // The !! fails the test if the backend holds no user with that address.
        ann = BackendServer.userId("ann@example.com")!!
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Each round advances the main looper's virtual clock by 10 ms, then sleeps 10 ms of real
        // time so that work off the main thread, such as HTTP calls to the backend, can finish;
        // after 1,500 rounds, about 15 s of real sleep, the wait fails.
        repeat(1500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting: $what")
    }

    private fun <T> screen(cls: Class<T>): T {
        // Waits both for the right fragment class and for its view to exist, since a fragment can
        // be in the container before its view is created.
        waitFor(cls.simpleName) { cls.isInstance(AppRun.screen(main, R.id.container)) && AppRun.screen(main, R.id.container)!!.view != null }
        // The cast cannot fail here, because the wait has already checked the class.
        return cls.cast(AppRun.screen(main, R.id.container))!!
    }

    private fun view(cls: Class<out Fragment>): View = screen(cls).requireView()

    /**
     * Collects the text of every TextView under the view, depth first in child order; the tests
     * compare rows with these lists.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun row(list: RecyclerView, text: String): View {
        // A lambda rather than a list, so that each poll reads the children as they are now; only
        // rows that are laid out are searched, not every item in the adapter.
        val rows = { (0 until list.childCount).map { list.getChildAt(it) } }
        waitFor("row \"$text\"") { rows().any { text in texts(it) } }
        // Returns the first row whose texts include the wanted one.
        return rows().first { text in texts(it) }
    }

    /**
     * Matches only the latest toast, so an earlier toast with the same text does not count once a
     * newer one has replaced it.
     */
    private fun toast(text: String) = waitFor("toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

    /** Footer award, then a card of the challenge hub. */
    private fun hub(card: Int) {
        // The footer award icon opens the hub fragment, and the card is then clicked inside that
        // fragment's view.
        AppRun.click(main.window.decorView, R.id.iv_award_home_page)
        AppRun.click(AppRun.screen(main, R.id.container)!!.requireView(), card)
    }

    /** The leaderboard of a challenge in my active list, once it shows its columns (texts: value, name). */
    private fun leaderboard(name: String, members: Int): RecyclerView {
        hub(R.id.card_active_challenge)
        // The challenge's row in the active list opens its detail.
        row(AppRun.screen(main, R.id.container)!!.requireView().findViewById(R.id.rvActiveChallenge), name).performClick()
        val list = view(ActiveChallengeDetailFragment::class.java).findViewById<RecyclerView>(R.id.rv_members)
        // Waits until one column per member is laid out, so that getChildAt(i) in the tests finds
        // each of them.
        waitFor("$members columns") { list.childCount == members }
        return list
    }

    /** Manage challenges (hub, or the one shown), on the active (0) or invites (1) tab: that page's view. */
    private fun manage(tab: Int = 0, shown: ManageChallengeContainerFragment? = null): View {
        // Reuses a container that is already shown, so switching tabs does not open the hub again.
        val manage = shown ?: run { hub(R.id.card_manage_challenge); screen(ManageChallengeContainerFragment::class.java) }
        waitFor("pages") { manage.requireView().findViewById<ViewPager>(R.id.view_pager).adapter != null }
        // Tab 1 is clicked through tv_right; any other value clicks tv_left, the active tab.
        AppRun.click(manage.requireView(), if (tab == 1) R.id.tv_right else R.id.tv_left)
        // Takes the page fragment from the container's own pager adapter, then waits for that
        // page's view.
        val page = manage.manageChallengePagerAdapter.getItem(tab)
        waitFor("page $tab") { page.view != null }
        return page.requireView()
    }

    /** Manage challenges, active tab: the challenge's row opens its detail. */
    private fun open(name: String) =
        row(manage().findViewById(R.id.rv_current_team), name).findViewById<View>(R.id.rl_completeView).performClick()

    /** Manage challenges, active tab: a team challenge's first team, once its members are shown (me first). */
    private fun members(name: String): View {
        open(name)
        val detail = view(TeamChallengeFragment::class.java)
        // The first team's slot becomes visible only once the detail has loaded.
        waitFor("my team") { detail.findViewById<View>(R.id.fm_team1).visibility == View.VISIBLE }
        AppRun.click(detail, R.id.fm_team1)
        val members = view(ChallengeDetailFramgent::class.java)
        // The list is ready once its first slot reads "You", the logged-in user.
        waitFor("members") { text(members, R.id.tv_name1) == "You" }
        return members
    }

    /** A page of the member's food journal / activities container, once shown. */
    private fun <T : Fragment> page(container: Fragment, cls: Class<T>): View {
        // The pages live in the container's child fragment manager, so that manager is searched
        // instead of the activity's.
        waitFor(cls.simpleName) { container.childFragmentManager.fragments.any { cls.isInstance(it) && it.view != null } }
        return container.childFragmentManager.fragments.first { cls.isInstance(it) }.requireView()
    }

    // ---- jobs

    /** The leaderboard shows me first, then the others by weight lost; a member's picture opens their dashboard. */
    @Test
    fun leaderboardOrdersByWeightLost() {
        login()
        val bob = user("bob")
        val cy = user("cy")
        // goalType 6 ranks by pounds lost.
        challenge("Spring Slim", 1, 6, "", cy, bob)
        weigh(ann, -10 to 180, 0 to 176)
        weigh(bob, -10 to 200, 0 to 190)
        weigh(cy, -10 to 150, 0 to 152)
        val board = leaderboard("Spring Slim", 3)
        // Pounds lost are 180 - 176 = 4, 200 - 190 = 10 and 150 - 152 = -2; the logged-in user
        // comes first, and the others follow by loss, 10 before -2.
        assertEquals(listOf("4", "You", "10", "bob", "-2", "cy"), texts(board))
        // The best loss is the bars' full length.
        assertEquals(listOf(40, 100, 0), (0 until 3).map { board.getChildAt(it).findViewById<ProgressBar>(R.id.progresBar).progress })
        board.getChildAt(1).findViewById<View>(R.id.profile_image).performClick()
        waitFor("bob's dashboard") { text(view(CompetitorFagment::class.java), R.id.tv_name) == "bob" }
    }

    /** A competitor's dashboard: today's steps, distance and calories, and the weight lost in the challenge. */
    @Test
    fun competitorDashboard() {
        login()
        val bob = user("bob")
        challenge("Spring Slim", 1, 6, "", bob)
        weigh(ann, 0 to 180)
        weigh(bob, -10 to 200, 0 to 190)
        call("saveFitnessData.php", "userId" to bob, "takenSteps" to 8000, "takenMiles" to 3.5, "burnCalories" to 650)
        leaderboard("Spring Slim", 2).getChildAt(1).findViewById<View>(R.id.profile_image).performClick()
        val root = view(CompetitorFagment::class.java)
        waitFor("bob's figures") { text(root, R.id.tv_name) == "bob" }
        // Steps and calories show with a thousands separator and a trailing space, and distance
        // with two decimals.
        assertEquals("8,000 ", text(root, R.id.tv_steps_count))
        assertEquals("3.50", text(root, R.id.tv_distance_count))
        assertEquals("650 ", text(root, R.id.tv_activity_minute_count))
        // A loss of 10 lb from a first weight of 200 is 5%.
        assertEquals("bob has 5% Weight Loss", text(root, R.id.tv_lastSynctime))
    }

    /** My team's active team challenges, and two other teams' challenges to it: one accepted, one rejected. */
    @Test
    fun manageTeamChallenges() {
        login()
        val mine = team(ann, "Ann Stars")
        teamChallenge(mine, "Stars Cup", 5)
        // Two other teams each challenge the logged-in user's team, so the invites tab holds two
        // entries.
        teamChallenge(team(user("cy"), "Cy Crew"), "Crew Clash", 5, to = mine)
        teamChallenge(team(user("dan"), "Dan Dash"), "Dash Duel", 5, to = mine)
        // Waits until the active tab shows the user's own team challenge before switching tabs.
        row(manage().findViewById(R.id.rv_current_team), "Stars Cup")
        val shown = screen(ManageChallengeContainerFragment::class.java)
        val invites = manage(1, shown)
        val list = invites.findViewById<RecyclerView>(R.id.rv_current_team)
        row(list, "Crew Clash").findViewById<View>(R.id.iv_accept).performClick()
        toast("You have joined the challenge successfully")
        row(list, "Dash Duel").findViewById<View>(R.id.iv_cancel).performClick()
        toast("Challenge invitation rejected")
        // The list empties once both invites are answered, and the empty-state text takes its
        // place.
        waitFor("no invitations left") { list.childCount == 0 && invites.findViewById<View>(R.id.tv_no_record).visibility == View.VISIBLE }
        val active = manage(0, shown).findViewById<RecyclerView>(R.id.rv_current_team)
        row(active, "Crew Clash")
        // The active tab now holds the user's own challenge and the accepted one, 2 in all.
        assertEquals(2, active.adapter!!.itemCount)
    }

    /** A team challenge shows both teams' share of the goal; another challenge invites an opponent team, then withdraws. */
    @Test
    fun teamChallengeDetail() {
        login()
        val bob = user("bob")
        val cy = user("cy")
        val mine = team(ann, "Ann Stars", bob)
        teamChallenge(mine, "Crew Clash", 1, to = team(cy, "Cy Crew"), accepted = true)
        teamChallenge(mine, "Stars Cup", 1)
        // The team's net is 3,000 burnt minus 1,000 eaten, plus another member's 1,500.
        BackendServer.setBurntCalories(ann, day(-1), 3000)
        BackendServer.addFood(ann, day(-1), 2, "Pasta", 1000, "Per 1 plate")
        BackendServer.setBurntCalories(bob, day(-2), 1500)
        BackendServer.setBurntCalories(cy, day(-1), 700)
        open("Crew Clash")
        var detail = view(TeamChallengeFragment::class.java)
        // Net calories burnt of 3,500 per lb per member: (2,000 + 1,500) of 7,000, and 700 of 3,500.
        waitFor("both teams") { text(detail, R.id.tv_percentage_team2) == "20.0%" }
        // 3,500 of 2 members x 3,500 is 50.0%, and the other team's 700 of 3,500 is 20.0%.
        assertEquals("50.0%", text(detail, R.id.tv_percentage_team1))

        // Picking another challenge in the list switches the detail to that challenge, which has
        // no opponent yet.
        row(detail.findViewById(R.id.rv_challenges), "Stars Cup").findViewById<View>(R.id.tv_challenge_name).performClick()
        waitFor("no opponent yet") { detail.findViewById<View>(R.id.tv_invite_team).visibility == View.VISIBLE }
        AppRun.click(detail, R.id.tv_invite_team)
        row(view(SendChallengeTeamFragment::class.java).findViewById(R.id.rv_current_team), "Cy Crew")
            .findViewById<View>(R.id.bt_invite).performClick()
        toast("Invitation sent successfully")
        waitFor("waiting for Cy Crew") {
            // The view is fetched again on each poll, since the detail can be shown anew after the
            // invite is sent.
            detail = view(TeamChallengeFragment::class.java)
            text(detail, R.id.tv_confirmation) == "Cy Crew is invited for the challenge, waiting for confirmation"
        }
        AppRun.click(detail, R.id.tvUninvite)
        toast("Invitation cancelled.")
        // Withdrawing the invite brings the invite button back.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.tv_invite_team).visibility)
    }

    /** A team's members in a challenge; a team-mate's food journal, activities and progress; my own contribution. */
    @Test
    fun teamMembers() {
        login()
        val bob = user("bob")
        teamChallenge(team(ann, "Ann Stars", bob), "Stars Cup", 1)
        BackendServer.setBurntCalories(ann, day(-1), 2000)
        BackendServer.setBurntCalories(bob, day(-1), 1200)
        BackendServer.addFood(bob, day(-1), 1, "Oatmeal", 200, "Per 1 cup")
        steps(bob, 6000)
        // The logged activity is dated two days ago and adds 300 calories.
        call("saveUserActivities.php", "userId" to bob, "activitiesArray" to """[{"activityName":"Running","calories":300,"steps":4000,
            "duration":"0:30:0","time":"${day(-2)} 12:00:00 UTC","distance":2,"distanceUnit":"Miles","type":"manually"}]""")
        var members = members("Stars Cup")
        assertEquals("bob", text(members, R.id.tv_name2))
        assertEquals("2,000 calories burnt", text(members, R.id.tv_burned_calories_count_member1))
        // The 1,300 shown equals the 1,200 set plus the logged activity's 300.
        assertEquals("1,300 calories burnt", text(members, R.id.tv_burned_calories_count_member2))

        AppRun.click(members, R.id.rl_second_member)
        val journals = screen(FoodJournalsActivitesContainer::class.java)
        val food = page(journals, OtherUserFoodJournalFragment::class.java)
        waitFor("bob's food") { "Oatmeal" in texts(food) }
        AppRun.click(journals.requireView(), R.id.tv_right)
        val activities = page(journals, OtherUserFitbitActivitiesFragment::class.java)
        waitFor("bob's activities") { "Running" in texts(activities) }
        AppRun.click(journals.requireView(), R.id.tv_left)
        // The profile picture on the food journal page opens this member's progress.
        AppRun.click(food, R.id.iv_profile_image)
        val progress = view(IndividualTeamFragment::class.java)
        waitFor("bob's progress") { text(progress, R.id.tv_name) == "bob" }
        // Today's 6,000 steps are set against 10,000.
        assertEquals("6,000 Steps \n of 10,000 ", text(progress, R.id.tv_steps_count))

        main.onBackPressed()
        val back = view(FoodJournalsActivitesContainer::class.java)
        waitFor("the pages again") { back.findViewById<ViewPager>(R.id.view_pager).adapter != null }
        // Back from the journals container returns to the members list, which must load again.
        AppRun.click(back, R.id.iv_back)
        members = view(ChallengeDetailFramgent::class.java)
        waitFor("members again") { text(members, R.id.tv_name1) == "You" }
        AppRun.click(members, R.id.rl_first_member)
        val mine = view(MyContributionFragment::class.java)
        // The team challenge began three days ago, so today is day 4 of 30.
        assertEquals("Day 4 of 30", text(mine, R.id.tv_day))
        assertEquals("2,000 of 3,500 KCal", text(mine, R.id.tv_goal))
        // 2,000 of 3,500 is 57.14%, shown with one decimal as 57.1%.
        assertEquals("57.1%", text(mine, R.id.tv_percentage))
    }

    /** A personal challenge's detail: share of the calorie goal burnt, weight lost, the day of the challenge. */
    @Test
    fun personalChallengeDetail() {
        login()
        // A 10 lb goal with goalType 2.
        challenge("Summer Cut", 1, 2, "10")
        weigh(ann, -10 to 180, 0 to 176)
        BackendServer.setBurntCalories(ann, day(-1), 4000)
        BackendServer.addFood(ann, day(-1), 2, "Pasta", 500, "Per 1 plate")
        open("Summer Cut")
        val root = view(PersonalChallengeFragment::class.java)
        waitFor("the challenge") { text(root, R.id.tv_total_challenge) == "Summer Cut" }
        // (4,000 - 500) of 10 lbs x 3,500 KCal
        assertEquals("10.0%", text(root, R.id.tv_percentage))
        // 180 - 176 = 4 lb lost, which is 40% of the 10 lb goal.
        assertEquals("40% weight loss", text(root, R.id.tv_weight_percentage))
        assertEquals(" ( 4 pounds of 10 )", text(root, R.id.tv_weight_counts))
        // The start of day(-10) makes today day 11.
        assertEquals("Day 11 of 30", text(root, R.id.tv_day))
    }

    // ---- the rules they rest on

    /** Ranking by goal type: share of body weight lost (not pounds), or total steps; me first either way. */
    @Test
    fun leaderboardRanksByGoalType() {
        login()
        val bob = user("bob")
        val cy = user("cy")
        // goalType 1 ranks by share of body weight; the "Step Up" challenge, goalType 4, ranks by
        // steps.
        challenge("Lean Share", 1, 1, "", bob, cy)
        challenge("Step Up", 2, 4, "", bob, cy)
        weigh(ann, -10 to 180, 0 to 180)
        weigh(bob, -10 to 200, 0 to 190)
        weigh(cy, -10 to 150, 0 to 141)
        steps(ann, 5000)
        steps(bob, 9000)
        steps(cy, 7000)
        // 10 of 200 is 5.0% and 9 of 150 is 6.0%, so the user who lost fewer pounds ranks above.
        assertEquals(listOf("0.0%", "You", "6.0%", "cy", "5.0%", "bob"), texts(leaderboard("Lean Share", 3)))
        // The logged-in user is first even with the fewest steps.
        assertEquals(listOf("5000", "You", "9000", "bob", "7000", "cy"), texts(leaderboard("Step Up", 3)))
    }

    /** A gain: a competitor's against their last weight; mine in a personal challenge in pounds, with none of the goal lost. */
    @Test
    fun weightGainShownAsGain() {
        login()
        val cy = user("cy")
        challenge("Spring Slim", 1, 6, "", cy)
        challenge("Summer Cut", 1, 2, "10")
        weigh(ann, -10 to 180, 0 to 183)
        weigh(cy, -10 to 150, 0 to 153)
        leaderboard("Spring Slim", 2).getChildAt(1).findViewById<View>(R.id.profile_image).performClick()
        // A gain of 3 lb on 150 or on 153 rounds to 2% either way.
        waitFor("cy's gain") { text(view(CompetitorFagment::class.java), R.id.tv_lastSynctime) == "cy has 2% Weight gain" }
        open("Summer Cut")
        val root = view(PersonalChallengeFragment::class.java)
        // 180 to 183 is a 3 lb gain, which counts as 0 of the goal.
        waitFor("my gain") { text(root, R.id.tv_weight_percentage) == "3 pounds weight gained" }
        assertEquals(" ( 0 pounds of 10 )", text(root, R.id.tv_weight_counts))
    }

    /** Days: a personal challenge that starts later has not started; a running team challenge counts the days left. */
    @Test
    fun challengeDays() {
        login()
        challenge("Next Month", 1, 2, "10", start = 3)
        teamChallenge(team(ann, "Ann Stars"), "Stars Cup", 2)
        open("Next Month")
        // A start of day(3) is still ahead, so no day number is shown.
        waitFor("not started") { text(view(PersonalChallengeFragment::class.java), R.id.tv_day) == "Challenge not started" }
        open("Stars Cup")
        // The challenge ends at day(27), 27 days from today.
        waitFor("days left") { text(view(TeamChallengeFragment::class.java), R.id.tv_goal_value) == "Lose 2 pounds, 27 days left" }
    }

    /** A team's share: each member's calories burnt less eaten, one who ate more adding nothing, of a goal per member. */
    @Test
    fun teamShareCountsEachMembersNetBurn() {
        login()
        val bob = user("bob")
        teamChallenge(team(ann, "Ann Stars", bob, user("cy")), "Stars Cup", 1)
        BackendServer.setBurntCalories(ann, day(-1), 2100)
        BackendServer.setBurntCalories(bob, day(-1), 500)
        BackendServer.addFood(bob, day(-1), 2, "Pizza", 1500, "Per 1 pizza")
        open("Stars Cup")
        // 2,100 of 3 x 3,500
        waitFor("my team's share") { text(view(TeamChallengeFragment::class.java), R.id.tv_percentage_team1) == "20.0%" }
    }

    /** A deactivated team-mate's slot tells so instead of opening their journals. */
    @Test
    fun deactivatedTeamMate() {
        login()
        val bob = user("bob")
        teamChallenge(team(ann, "Ann Stars", bob), "Stars Cup", 1)
        call("deactivateAccount.php", "userId" to bob)
        AppRun.click(members("Stars Cup"), R.id.rl_second_member)
        // The alert is read from the latest dialog's window, with texts() collecting its text.
        waitFor("the alert") { ShadowDialog.getLatestDialog()?.let { "This account has been deactivated" in texts(it.window!!.decorView) } == true }
        // The members list stays on screen instead of opening the journals.
        assertTrue(AppRun.screen(main, R.id.container) is ChallengeDetailFramgent)
    }
}

/*
 * Robolectric tests for push handling and the notification list. Pushes are handed straight to
 * MyFirebaseMessagingService.onMessageReceived. The tests check what each module does: an in-app
 * dialog while MainActivity is on top, a posted system notification when another screen is on top
 * or the app is paused, and changes to the drawer counts and the launcher badge broadcast. The
 * list tests open NotificationListFragment from the drawer, lay out its RecyclerView by hand to
 * read the rows, and tap, mute and delete items. Backend state is added through BackendServer and
 * api() and read back through api() and read(); login() has to run first because the helpers use
 * main and me.
 */
package com.welraro.compete2beat

import android.app.ActivityManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.messaging.RemoteMessage
import com.welraro.compete2beat.activity.ChatActivity
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.dialog.DialogAlertOkMsgNotification
import com.welraro.compete2beat.dialog.DialogWeight
import com.welraro.compete2beat.firebase.MyFirebaseMessagingService
import com.welraro.compete2beat.fragment.NotificationListFragment
import com.welraro.compete2beat.fragment.WeightInputScreen
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.ManageTeamContainerFragment
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengeFragment
import com.welraro.compete2beat.fragment.foodjournals.FoodJournalsFragment
import com.welraro.compete2beat.fragment.foodjournals.WaterIntakeFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * Set by login(). Helpers that use main before it is set throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity
    private var me = 0
    /**
     * Counter for push ids, so each push gets a distinct notificationId unless the test passes its
     * own.
     */
    private var pushId = 100

    @Before
    fun setUp() = AppRun.reset()

    /** My notifications are listed; mute all; delete one, then all. */
    @Test
    fun listMuteAndDelete() {
        // Two backend items are added; the list is expected to show the later one first.
        login()
        BackendServer.addNotification(me, "waterIntakeNotify", "waterIntake", "Stay hydrated", "Drink a glass of water", "")
        BackendServer.addNotification(me, "foodJournal", "noEntryToday", "Food journal", "Log today's meals", "")
        var root = openList()
        AppRun.waitUntil("both listed") { rows(root) == listOf("Food journal", "Stay hydrated") }
        // Mutes, then deletes the second row, "Stay hydrated". Reopening the list shows that the
        // mute setting was kept.
        root.findViewById<Switch>(R.id.sw_mute).performClick()
        AppRun.waitUntil("muted") { AppRun.settled() && ShadowToast.getTextOfLatestToast() == "Notifications muted." }
        rowViews(root)[1].findViewById<View>(R.id.tv_delete).performClick()
        AppRun.waitUntil("one deleted") { AppRun.settled() && rows(root) == listOf("Food journal") }
        root = openList()
        AppRun.waitUntil("one listed") { rows(root) == listOf("Food journal") }
        assertTrue(root.findViewById<Switch>(R.id.sw_mute).isChecked)
        // tv_submit deletes every item after the yes button. The list and a fresh reopen are then
        // both empty.
        AppRun.click(main.window.decorView, R.id.tv_submit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        AppRun.waitUntil("all deleted") { AppRun.settled() && rows(root).isEmpty() }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_no_history).visibility)
        assertEquals("No notifications found", root.findViewById<TextView>(R.id.tv_no_history).text.toString())
        assertEquals(emptyList<String>(), rows(openList()))
    }

    /** A tapped team, challenge, food, water and weigh-day item opens its screen and is read. */
    @Test
    fun tappedItemOpensItsScreen() {
        // The backend invite made by invitedToTeam supplies the "Team invitation" item that the
        // loop expects.
        login()
        invitedToTeam()
        BackendServer.addNotification(me, "challenge", "accepted", "Invitation accepted", "Bob joined Spring", "5")
        BackendServer.addNotification(me, "foodJournal", "noEntryToday", "Food journal", "Log today's meals", "")
        BackendServer.addNotification(me, "waterIntakeNotify", "waterIntake", "Stay hydrated", "Drink water", "")
        BackendServer.addNotification(me, "weighDayNotify", "weighDay", "Weigh day", "Log your weight", "")
        for ((title, screen) in listOf("Team invitation" to ManageTeamContainerFragment::class.java,
            "Invitation accepted" to ManageTeam::class.java, "Food journal" to FoodJournalsFragment::class.java,
            "Stay hydrated" to WaterIntakeFragment::class.java, "Weigh day" to WeightInputScreen::class.java)) {
            // Each tap opens another screen, so the list is reopened on every pass and the first
            // row with the wanted title is tapped.
            rowViews(openList()).first { title(it) == title }.findViewById<View>(R.id.rl_item).performClick()
            AppRun.waitUntil(title) { screen.isInstance(screen()) && AppRun.settled() }
        }
        // After the taps, every row's unread marker is gone.
        assertTrue(rowViews(openList()).all { it.findViewById<View>(R.id.iv_unread).visibility == View.GONE })
    }

    /** A chat message shows a notification; the drawer counts the unread chats. */
    @Test
    fun chatPush() {
        // MainActivity is on top, yet chat messages still post a notification. The second chat
        // replaces the first, since single() must still match, and switches to the plural text;
        // the drawer takes chatCount.
        login()
        chat("1")
        assertEquals("Message: You have an unread message", shown().single())
        chat("2")
        assertEquals("Message: You have some unread messages", shown().single())
        assertEquals("2", drawer(R.id.tv_chat_count))
    }

    /** Team and challenge invitations, answers and refusals show in the app. */
    @Test
    fun inviteAcceptRejectPushes() {
        // With MainActivity on top, an invite shows the join dialog, whose name field holds the
        // message; every other type shows an OK alert that its button closes. None of them posts a
        // notification.
        login()
        for ((module, type) in listOf("team" to "invite", "team" to "joined", "team" to "rejected", "challenge" to "invite",
            "challenge" to "accepted", "challenge" to "rejected")) {
            push("module" to module, "type" to type, "moduleId" to "9", "name" to "Runners", "challengeId" to "4",
                "message" to "$module $type", "title" to "Team")
            val dialog = ShadowDialog.getLatestDialog()
            if (type == "invite") {
                assertEquals("$module $type", text(dialog, R.id.tv_team_name))
                // For a team invite the name is built into the question, for example "Runners"
                // gives "Do you wish to join the team Runners".
                assertEquals(if (module == "team") "Do you wish to join the team Runners" else "Do you accept this challenge? Let the game begin!",
                    text(dialog, R.id.tv_msg))
                dialog.dismiss()
            } else {
                assertEquals("$module $type", text(dialog, R.id.tv_alert_text))
                dialog.findViewById<View>(R.id.tv_alert_okay_btn).performClick()
                assertFalse(dialog.isShowing)
            }
        }
        assertTrue(shown().isEmpty())
    }

    /** The invited user joins the team from the invitation; the backend and the database have the member. */
    @Test
    fun joinTeamFromInvitation() {
        // Joining from the dialog has three effects, each checked here: the backend lists the team
        // for me, the database marks me as a member, and the owner gets a "Team joined"
        // notification.
        login()
        val team = invitedToTeam()
        push("module" to "team", "type" to "invite", "moduleId" to team, "name" to "Runners", "message" to "Olivia invited you")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_join_team).performClick()
        AppRun.waitUntil("joined") { ShadowToast.getTextOfLatestToast() == "You have joined the team successfully" }
        assertEquals("Runners", api("getUserTeams.php", "userId" to me).getJSONArray("data").getJSONObject(0).getString("teamName"))
        assertEquals(true, read("Teams/$team/TeamInfo/teamMembers/$me"))
        assertEquals("Team joined", ownersNotifications().getJSONObject(0).getString("title"))
    }

    /** Challenge lifecycle pushes are notified; answers, welcomes and updates show in the app. */
    @Test
    fun challengeLifecyclePushes() {
        // These six modules post notifications even while MainActivity is on top. The two lists
        // are compared sorted, so order is not tested.
        login()
        val notified = listOf("challengeNotify", "challengeStartNotify", "challengeGoalNotify", "achChallengeGoalNotify",
            "challengeOverNotify", "createChallengeNotify")
        for (module in notified) push("module" to module, "moduleId" to "5", "title" to module, "message" to "m")
        assertEquals(notified.map { "$it: m" }.sorted(), shown().sorted())
        // These three show an alert instead. The last alert's yes button opens the challenge list.
        for (module in listOf("challengeAccepted", "welcomeChallengeMember", "challengeUpdatedNotify")) {
            push("module" to module, "moduleId" to "5", "title" to module, "message" to module)
            assertEquals(module, text(ShadowDialog.getLatestDialog(), R.id.tv_alert_text))
        }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        AppRun.waitUntil("the challenge list") { screen() is ActiveChallengeFragment }
        // A tapped challenge start asks for today's weight, none logged yet, and is read.
        val start = BackendServer.addNotification(me, "challengeStartNotify", "challengeStart", "Started", "m", "5")
        push("module" to "challengeStartNotify", "notificationId" to "$start", "moduleId" to "5", "title" to "Started", "message" to "m")
        AppRun.show(MainActivity::class.java, shadowOf(notifications().single { title(it) == "Started" }.contentIntent).savedIntent)
        AppRun.waitUntil("the weight dialog") { ShadowDialog.getLatestDialog() is DialogWeight && AppRun.settled() }
        assertEquals(1, api("getNotificationsWithMuteInfo.php", "userId" to me).getJSONObject("data").getJSONArray("notifications").getJSONObject(0)["read"])
    }

    /** Reminders show their alert with its action; the water reminder opens the water screen. */
    @Test
    fun reminderPushes() {
        // The default notification sound is registered so a MediaPlayer can be built for it, and
        // the create listener counts the players. Only foodJournal asks for "default" sound, so
        // exactly one player is made.
        login()
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Settings.System.DEFAULT_NOTIFICATION_URI), ShadowMediaPlayer.MediaInfo())
        val sounds = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> sounds.add(player) }
        for ((module, action) in listOf("foodJournal" to "Add Food", "updateFoodNotify" to "Update Food", "fitnessData" to "OK",
            "motivationNotify" to "OK", "weighDayNotify" to "Log Weight", "foodNotify" to "Add Food", "stayActiveNotify" to "",
            "exerciseNotify" to "", "compete2beatNotify" to "", "waterIntakeNotify" to "Add Water")) {
            push("module" to module, "title" to "Reminder", "message" to module, "sound" to if (module == "foodJournal") "default" else "mute")
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals(module, text(dialog, R.id.tv_alert_text))
            // Alerts with no action are closed with OK. The others keep their dialog; the last of
            // them is the water reminder, whose yes button opens the water screen.
            if (action.isEmpty()) dialog.findViewById<View>(R.id.tv_alert_okay_btn).performClick()
            else assertEquals(action, text(dialog, R.id.bt_yes))
        }
        assertEquals(1, sounds.size)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        AppRun.waitUntil("the water screen") { screen() is WaterIntakeFragment }
    }

    /** Team events show their alert; the deleted team's challenge opens from it. */
    @Test
    fun teamEventPushes() {
        login()
        // The last module, otherTeamDeletedNotify, leaves its dialog on top. Its View button opens
        // TeamChallengeFragment with selectedChallengeId taken from moduleId "12", giving 12.
        for ((module, action) in listOf("teamCheckoutNotify" to "View", "firstTeamCreateNotify" to "Add Members",
            "memberLeftNotify" to "View", "otherTeamDeletedNotify" to "View")) {
            push("module" to module, "moduleId" to "12", "title" to "Team", "message" to module)
            assertEquals(module, text(ShadowDialog.getLatestDialog(), R.id.tv_alert_text))
            assertEquals(action, text(ShadowDialog.getLatestDialog(), R.id.bt_yes))
        }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen() is TeamChallengeFragment)
        assertEquals(12, main.selectedChallengeId)
    }

    /** The drawer and the launcher badge follow the notification and chat counts. */
    @Test
    fun badgeFollowsCounts() {
        // An activity that resolves the badge update action is registered, so the app's badge
        // broadcast has a receiver to find.
        val badge = Intent("me.leolin.shortcutbadger.BADGE_COUNT_UPDATE")
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .addResolveInfoForIntent(badge, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "launcher"; name = "Badges" } })
        login()
        // Three backend items plus notificationCount 3, and two chats, give drawer counts of 3 and
        // 2.
        repeat(3) { BackendServer.addNotification(me, "motivationNotify", "motivation", "Keep going $it", "m", "") }
        push("module" to "motivationNotify", "title" to "t", "message" to "m", "badge" to "3", "notificationCount" to "3")
        chat("2")
        assertEquals(listOf("3", "2"), listOf(drawer(R.id.tv_notification_count), drawer(R.id.tv_chat_count)))
        val root = openList()
        rowViews(root)[0].findViewById<View>(R.id.tv_delete).performClick()
        AppRun.waitUntil("deleted") { AppRun.settled() && rows(root).size == 2 }
        assertEquals("2", drawer(R.id.tv_notification_count))
        // The badge is notifications plus chats, so one deletion gives 2 + 2 = 4.
        assertEquals(4, shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last { it.action == badge.action }.getIntExtra("badge_count", -1))
        AppRun.click(main.window.decorView, R.id.tv_submit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
        AppRun.waitUntil("all deleted") { AppRun.settled() && rows(root).isEmpty() }
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_notification_count).visibility)
        // With every notification deleted the count view is gone, and the badge is the 2 chats
        // alone.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last { it.action == badge.action }.getIntExtra("badge_count", -1))
        // A tapped notification is read: both counts go down.
        val food = BackendServer.addNotification(me, "foodJournal", "noEntryToday", "Food journal", "m", "")
        // Pausing makes the push post a notification. Its badge 3 is 1 notification plus 2 chats,
        // and reading it leaves 0 + 2 = 2.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        push("module" to "foodJournal", "notificationId" to "$food", "title" to "Food journal", "message" to "m", "badge" to "3", "notificationCount" to "1")
        val opened = AppRun.show(MainActivity::class.java, shadowOf(notifications().single { title(it) == "Food journal" }.contentIntent).savedIntent)
        AppRun.waitUntil("read") { opened.findViewById<View>(R.id.tv_notification_count).visibility == View.GONE }
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last { it.action == badge.action }.getIntExtra("badge_count", -1))
    }

    // ---- rules

    /** A push is notified rather than shown when another screen is on top or the app is in the background, and dropped when logged out. */
    @Test
    fun pushShownOnlyOnTheMainScreen() {
        // The cases run in this order and their setups build on each other. "on top" has no setup.
        // "other screen" makes ChatActivity the top task. "background" then pauses MainActivity.
        val pushes = listOf("on top" to { }, "other screen" to {
            val task = ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(main, ChatActivity::class.java) }
            shadowOf(main.getSystemService(ActivityManager::class.java)).setTasks(listOf(task))
        }, "background" to { InstrumentationRegistry.getInstrumentation().callActivityOnPause(main) })
        // The app is launched without logging in, so this push is dropped.
        AppRun.next(AppRun.launch())
        push("module" to "motivationNotify", "title" to "logged out", "message" to "m")
        assertTrue(shown().isEmpty())
        login()
        for ((case, setup) in pushes) {
            setup()
            push("module" to "motivationNotify", "title" to case, "message" to case)
        }
        assertEquals("on top", text(ShadowDialog.getLatestDialog(), R.id.tv_alert_text))
        // Only the first case shows a dialog; the other two are posted as "title: text".
        assertEquals(listOf("background: background", "other screen: other screen"), shown().sorted())
    }

    /** A tapped notification opens MainActivity on its module's screen. */
    @Test
    fun tappedNotificationOpensModuleScreen() {
        // Pausing makes every push post a notification. Each one is matched by its text ending
        // with the module name, and its saved intent is started as a new MainActivity.
        login()
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        val screens = listOf("team" to ManageTeamContainerFragment::class.java, "foodJournal" to FoodJournalsFragment::class.java,
            "waterIntakeNotify" to WaterIntakeFragment::class.java, "weighDayNotify" to WeightInputScreen::class.java)
        for ((module, _) in screens) push("module" to module, "type" to "invite", "title" to "t", "message" to module)
        for ((module, screen) in screens) {
            val tapped = shadowOf(notifications().single { shown(it).endsWith(module) }.contentIntent).savedIntent
            val opened = AppRun.show(MainActivity::class.java, tapped)
            AppRun.waitUntil(module) { screen.isInstance(AppRun.screen(opened, R.id.container)) }
        }
    }

    /** The sound setting: with default a notification plays the notification sound, with mute it is silent. */
    @Test
    fun notificationSoundFollowsSetting() {
        // Pausing makes both pushes post notifications. Only "default" builds a player, so the
        // count stays at 1 while two notifications exist.
        login()
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Settings.System.DEFAULT_NOTIFICATION_URI), ShadowMediaPlayer.MediaInfo())
        val sounds = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> sounds.add(player) }
        push("module" to "motivationNotify", "title" to "t", "message" to "m", "sound" to "default")
        assertEquals(1, sounds.size)
        push("module" to "motivationNotify", "title" to "t", "message" to "m", "sound" to "mute")
        assertEquals(1, sounds.size)
        assertEquals(2, notifications().size)
    }

    /** Reading an unread item lowers the drawer count once; reading it again does not. */
    @Test
    fun readingAnItemLowersTheCountOnce() {
        login()
        BackendServer.addNotification(me, "foodJournal", "noEntryToday", "Food journal", "m", "")
        // The push sets the drawer count to 2. The same unread item is then tapped twice, and only
        // the first tap lowers the count.
        push("module" to "motivationNotify", "title" to "t", "message" to "m", "notificationCount" to "2")
        repeat(2) {
            rowViews(openList())[0].findViewById<View>(R.id.rl_item).performClick()
            AppRun.waitUntil("read") { screen() is FoodJournalsFragment && AppRun.settled() }
            // The settle lets the read request finish before the list is opened again.
            AppRun.settle(300)
        }
        assertEquals("1", drawer(R.id.tv_notification_count))
    }

    /** Declining an invitation removes it and tells the owner; joining with no team slot left offers to buy more. */
    @Test
    fun invitationDeclinedOrNoSlotLeft() {
        // Declining removes the invite and tells the owner.
        login()
        val team = invitedToTeam()
        push("module" to "team", "type" to "invite", "moduleId" to team, "name" to "Runners", "message" to "m")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_reject_invitation).performClick()
        AppRun.waitUntil("declined") { ShadowToast.getTextOfLatestToast() == "Team invite is rejected" }
        assertEquals("Team invitation declined", ownersNotifications().getJSONObject(0).getString("title"))
        val second = invitedToTeam("other@example.com")
        api("createTeam.php", "userId" to me, "challengeName" to "Mine")
        push("module" to "team", "type" to "invite", "moduleId" to second, "name" to "Others", "message" to "m")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_join_team).performClick()
        AppRun.waitUntil("no slot") { ShadowDialog.getLatestDialog() is DialogAlertOkMsgNotification && AppRun.settled() }
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.tv_alert_text).startsWith("You have used all your team slots"))
        assertNull(read("Teams/$second/TeamInfo/teamMembers/$me"))
    }

    // ---- helpers

    private fun login() {
        // Logs in and stores the activity and my backend id for the helpers.
        main = AppRun.loginAs("me@example.com")
        me = BackendServer.userId("me@example.com")!!
    }

    /** A push as the push host hands it to the app. */
    private fun push(vararg data: Pair<String, String>) {
        // The generated id comes first and the test's pairs come after it, so a given
        // notificationId wins. For example, "notificationId" to "5" replaces the generated "100".
        val map = mapOf("notificationId" to "${pushId++}") + data.toMap()
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage("sender", map))
        // Idling runs the main-thread work the service posted, such as dialogs and notifications,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * chatCount and badge both carry the same count.
     */
    private fun chat(count: String) = push("module" to "chat", "fromId" to "7", "fromName" to "Bob", "title" to "Bob", "message" to "Hi",
        "chatCount" to count, "badge" to count)

    /**
     * Every notification posted through the system NotificationManager, as the shadow records
     * them.
     */
    private fun notifications(): List<Notification> =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    /** The posted notifications as "title: text". */
    private fun shown() = notifications().map { shown(it) }

    /**
     * A notification rendered as "title: big text", for example "Message: You have an unread
     * message".
     */
    private fun shown(notification: Notification) = "${title(notification)}: ${notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)}"

    private fun title(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    /** A team of another user (owner@example.com unless given) that has invited me; its id. */
    private fun invitedToTeam(owner: String = "owner@example.com"): String {
        // The owner's user name is the part of the address before '@'.
        val ownerId = BackendServer.addUser(owner, owner.substringBefore('@'), "password1")
        // createTeam returns the new team's id under data.challengeId.
        val team = api("createTeam.php", "userId" to ownerId, "challengeName" to "Runners").getJSONObject("data").getString("challengeId")
        api("inviteTeamMembers.php", "teamId" to team, "userId" to ownerId, "memberIds" to me)
        // Writes the team name under Teams/<id>/TeamInfo, so reads of the team in the database
        // find it.
        AppController.firebaseDbRef!!.child("Teams").child(team).child("TeamInfo").child("teamName").setValue("Runners")
        return team
    }

    /**
     * Always reads the notifications of invitedToTeam's default owner.
     */
    private fun ownersNotifications() =
        api("getNotificationsWithMuteInfo.php", "userId" to BackendServer.userId("owner@example.com")!!).getJSONObject("data").getJSONArray("notifications")

    /** A backend script called as another user's app would call it. */
    private fun api(script: String, vararg params: Pair<String, Any>): JSONObject =
        JSONObject(URL(BackendServer.backendUrl() + script + "?" + params.joinToString("&") { "${it.first}=" + URLEncoder.encode("${it.second}", "UTF-8") }).readText())

    private fun read(path: String): Any? {
        // Unit marks "not read yet", because a missing path reads as null and null is a valid
        // result.
        var value: Any? = Unit
        AppController.firebaseDbRef!!.child(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        AppRun.waitUntil(path) { value != Unit }
        return value
    }

    /**
     * Opens the list from the drawer. It waits until the fragment is shown with either rows or its
     * empty text, then returns the fragment's root view.
     */
    private fun openList(): View {
        AppRun.click(main.window.decorView, R.id.nav_notifications)
        AppRun.waitUntil("the notifications") {
            AppRun.settled() && (screen() as? NotificationListFragment)?.view?.let {
                rowViews(it).isNotEmpty() || it.findViewById<View>(R.id.tv_no_history).visibility == View.VISIBLE
            } == true
        }
        return screen().requireView()
    }

    /**
     * Throws if the container holds no fragment.
     */
    private fun screen(): Fragment = AppRun.screen(main, R.id.container)!!


    private fun drawer(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Measures the list at a fixed 1080 px width with unlimited height and lays it out by hand, so
     * its rows become child views without a real screen.
     */
    private fun rowViews(root: View): List<View> {
        val list = root.findViewById<RecyclerView>(R.id.rv_notificaton)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun rows(root: View) = rowViews(root).map { title(it) }

    private fun title(row: View) = row.findViewById<TextView>(R.id.tv_title).text.toString()

    private fun text(dialog: Dialog, id: Int) = dialog.findViewById<TextView>(id).text.toString()
}

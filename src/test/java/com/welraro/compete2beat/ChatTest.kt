package com.welraro.compete2beat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.activity.ChatActivity
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.dialog.DialogTeamInvitation
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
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
class ChatTest {

    @Before
    fun setUp() {
        AppRun.reset()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    /** My conversations, newest first, searchable; a user who blocked me shows offline. */
    @Test
    fun conversationList() {
        team(user("ann"), user("bob"), user("cid"))
        val bobChat = chatWith(login("bob"), "ann")
        send(bobChat, "Hi Ann")
        block(bobChat)
        send(chatWith(login("cid"), "ann"), "Hi from Cid")
        val ann = login("ann")
        val list = conversations(ann)
        AppRun.waitUntil("two conversations") { idle(); list.childCount == 2 }
        assertEquals(listOf("cid", "bob"), names(list))
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), (0..1).map { list.getChildAt(it).findViewById<View>(R.id.tv_isonline).visibility })
        ann.findViewById<SearchView>(R.id.searchView).setQuery("bo", false)
        idle()
        assertEquals(listOf("bob"), names(list))
    }

    /** The contacts are the people in my challenges and in my teams; a row opens the chat with one. */
    @Test
    fun pickContact() {
        val ann = user("ann")
        team(ann, user("bob"))
        val walk = post("createChallenge.php", "userId" to user("cid"), "name" to "Walk", "startDate" to LocalDate.now(),
            "endDate" to LocalDate.now().plusDays(9), "challengeCategory" to 2, "goalType" to 4).getJSONObject("data")
        post("joinChallenge.php", "userId" to ann, "challengeId" to walk.getString("challengeId"))
        val main = login("ann")
        assertEquals(listOf("cid"), names(contacts(main, 0)))
        val chat = chatWith(main, "bob")
        assertEquals("bob", chat.findViewById<TextView>(R.id.tv_chat_title).text)
    }

    /**
     * I block a contact and unblock them again (row's block button, confirmed). Two rows confirmed one right after
     * the other, blocked on the team page and unblocked on the challenge page, each change their own user.
     */
    @Test
    fun blockAndUnblock() {
        val ann = user("ann")
        val bob = user("bob")
        val cid = user("cid")
        team(ann, bob, cid)
        val walk = post("createChallenge.php", "userId" to bob, "name" to "Walk", "startDate" to LocalDate.now(),
            "endDate" to LocalDate.now().plusDays(9), "challengeCategory" to 2, "goalType" to 4).getJSONObject("data")
        for (member in listOf(ann, cid)) post("joinChallenge.php", "userId" to member, "challengeId" to walk.getString("challengeId"))
        val main = login("ann")
        val rv = contacts(main, 1)
        for (blocked in listOf(true, false)) {
            row(rv, "bob").findViewById<View>(R.id.rl_block).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
            val icon = if (blocked) R.drawable.unblock_icon else R.drawable.ic_block
            AppRun.waitUntil("blocked: $blocked") { idle(); shadowOf(row(rv, "bob").findViewById<ImageView>(R.id.iv_block).drawable).createdFromResId == icon }
            val contacts = post("getAllUsersForChat.php", "userId" to ann, "type" to "team", "query" to "").getJSONArray("data")
            val contact = (0 until contacts.length()).map { contacts.getJSONObject(it) }.single { it.getString("id") == "$bob" }
            assertEquals(blocked, contact.getInt("isOtherUserBlocked") == 1)
            assertEquals(blocked, read("BlockedUsers/$ann/blockedTO/$bob") == true)
            assertEquals(blocked, read("BlockedUsers/$bob/blockedBY/$ann") == true)
        }
        for ((page, blocked) in listOf(1 to true, 0 to false)) {
            val list = contacts(main, page)
            for (name in listOf("bob", "cid")) {
                row(list, name).findViewById<View>(R.id.rl_block).performClick()
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_yes).performClick()
            }
            AppRun.waitUntil("both blocked: $blocked") { idle(); listOf(bob, cid).all { (read("BlockedUsers/$ann/blockedTO/$it") == true) == blocked } }
        }
    }

    /** Ann sends bob a text and a picture; bob sees both, and they go from sent to read. */
    @Test
    fun chatOneToOne() {
        team(user("ann"), user("bob"))
        val annChat = chatWith(login("ann"), "bob")
        send(annChat, "Hi Bob")
        pickPicture(annChat)
        AppRun.waitUntil("picture sent") { idle(); annChat.chatList.size == 2 && annChat.chatList.all { it.chatStatus == 1 } }

        val bobChat = openConversation(login("bob"), "ann")
        AppRun.waitUntil("bob has the picture") { idle(); bobChat.chatList.size == 2 && bobChat.chatList[1].storagePath != null }
        assertEquals("Hi Bob", bobChat.chatList[0].chatMessage)
        assertTrue(File(bobChat.chatList[1].storagePath!!).isFile)
        AppRun.waitUntil("read") { idle(); annChat.chatList.all { it.chatStatus == 2 } }
    }

    /**
     * A team member's message and picture reach the other members: their team page lists the
     * team's chat with both unread, and the chat shows them under the sender's name.
     */
    @Test
    fun teamChat() {
        val ann = user("ann")
        val bob = user("bob")
        val teamId = createTeam(login("ann"), "Runners")
        post("inviteTeamMembers.php", "teamId" to teamId, "memberIds" to bob, "userId" to ann)
        val bobMain = login("bob")
        // The invitation as the push shows it.
        DialogTeamInvitation(bobMain, teamId, "Runners", "$ann", "ann", AppConstants.MODULE_TEAM, "", "ann invited you", "").show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_join_team).performClick()
        AppRun.waitUntil("bob joined") { idle(); read("Teams/$teamId/TeamInfo/teamMembers/$bob") == true }

        val annChat = openTeamChat(login("ann"), "Runners")
        send(annChat, "Go team")
        pickPicture(annChat)
        AppRun.waitUntil("picture sent") { idle(); (read("TeamChat/$teamId") as? Map<*, *>)?.size == 2 }

        val bobChat = openTeamChat(login("bob"), "Runners") { row ->
            assertEquals("2", row.findViewById<TextView>(R.id.tv_unread_count).text)
        }
        val rows = bobChat.findViewById<RecyclerView>(R.id.rv_chat)
        AppRun.waitUntil("messages shown") { idle(); rows.childCount == 2 }
        assertEquals("Go team", rows.getChildAt(0).findViewById<TextView>(R.id.tv_message_recieve).text)
        assertEquals("ann", rows.getChildAt(0).findViewById<TextView>(R.id.tvUserName).text)
        assertTrue(rows.getChildAt(1).findViewById<View>(R.id.ivReciveImage) != null)
        AppRun.waitUntil("read") { idle(); read("TeamConversation/$bob/$teamId/unReadCount") == 0L }
    }

    // ---- rules the chat rests on

    /** Nothing goes out for an empty message, nor once either user has blocked the other. */
    @Test
    fun messageNotSentWhenEmptyOrBlocked() {
        team(user("ann"), user("bob"))
        val annChat = chatWith(login("ann"), "bob")
        send(annChat, "  ")
        assertTrue(annChat.chatList.isEmpty())
        block(annChat)
        send(annChat, "Hi Bob")
        assertEquals(annChat.getString(R.string.chat_blocked), ShadowToast.getTextOfLatestToast())
        val bobChat = chatWith(login("bob"), "ann")
        send(bobChat, "Hi Ann")
        assertEquals(bobChat.getString(R.string.chat_blocked), ShadowToast.getTextOfLatestToast())
        assertTrue(annChat.chatList.isEmpty() && bobChat.chatList.isEmpty())
        assertEquals(null, read("Chat/${annChat.convoId}"))
    }

    /**
     * Messages count unread for the receiver (their list and the server's chat count) until they open
     * the chat; while it is open, new ones don't count.
     */
    @Test
    fun unreadUntilChatOpened() {
        val bobId = user("bob")
        team(user("ann"), bobId)
        val annChat = chatWith(login("ann"), "bob")
        send(annChat, "One")
        send(annChat, "Two")
        val bob = login("bob")
        val list = conversations(bob)
        AppRun.waitUntil("conversation") { idle(); list.childCount == 1 }
        assertEquals("2", list.getChildAt(0).findViewById<TextView>(R.id.tv_unread_count).text)
        assertEquals(2, chatCount(bobId))
        openConversation(bob, "ann")
        send(annChat, "Three")
        AppRun.waitUntil("read") { idle(); chatCount(bobId) == 0 }
        assertEquals(0L, read("Conversations/$bobId/${annChat.convoId}/unReadCount"))
    }

    // ---- helpers

    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun user(name: String): Int =
        BackendServer.addUser("$name@example.com", name, "password1").also { BackendServer.setProfile(it, 180.0, 70, 35, "1") }

    /**
     * Logs in on a phone of its own: the app's data on the device start empty, while the screens of
     * whoever logged in before stay open on theirs.
     */
    private fun login(name: String): MainActivity {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("compete2beat_prefs", 0).edit().clear().commit()
        DatabaseHelper.getInstance(app).resetDatabase()
        while (shadowOf(app).nextStartedActivity != null) Unit // what the other phone started isn't this one's
        return AppRun.loginAs("$name@example.com")
    }

    /** A backend script run by another client (test data). */
    private fun post(script: String, vararg params: Pair<String, Any>): JSONObject {
        val c = URL(BackendServer.backendUrl() + script).openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { out ->
            out.write(params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray())
        }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** The owner's team with the others invited and joined; its id. */
    private fun team(owner: Int, vararg members: Int): String {
        val id = post("createTeam.php", "userId" to owner, "challengeName" to "Team $owner").getJSONObject("data").getString("challengeId")
        for (m in members) {
            post("inviteTeamMembers.php", "teamId" to id, "memberIds" to m, "userId" to owner)
            post("joinTeam.php", "userId" to m, "teamId" to id)
        }
        return id
    }

    private fun names(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }

    private fun row(rv: RecyclerView, name: String) = (0 until rv.childCount).map { rv.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_name).text == name }

    /** The conversations page (drawer's Chat). */
    private fun conversations(main: MainActivity): RecyclerView {
        AppRun.click(main.window.decorView, R.id.nav_chat)
        idle()
        return main.findViewById(R.id.rv_convo_recyclerview)
    }

    /** The contacts (the conversations' add button): my challenges' people (page 0) or my team mates (1). */
    private fun contacts(main: MainActivity, page: Int): RecyclerView {
        conversations(main)
        AppRun.click(main.window.decorView, R.id.fab)
        idle()
        if (page == 1) AppRun.click(main.window.decorView, R.id.tv_right)
        val rv = main.findViewById<RecyclerView>(if (page == 0) R.id.rv_allfriends else R.id.rv_team_friends)
        AppRun.waitUntil("contacts") { idle(); rv.childCount > 0 }
        return rv
    }

    private fun chatWith(main: MainActivity, name: String): ChatActivity {
        row(contacts(main, 1), name).findViewById<View>(R.id.rl_chat).performClick()
        return AppRun.next(main) as ChatActivity
    }

    private fun openConversation(main: MainActivity, name: String): ChatActivity {
        val rv = conversations(main)
        AppRun.waitUntil("conversation with $name") { idle(); names(rv).contains(name) }
        row(rv, name).findViewById<View>(R.id.rl_completeview).performClick()
        return AppRun.next(main) as ChatActivity
    }

    private fun chatCount(userId: Int) = post("getUnreadCount.php", "userId" to userId).getJSONObject("data").getInt("chatCount")

    /** A value in the database as it is now (path under the app's root). */
    private fun read(path: String): Any? {
        var value: Any? = "unread"
        FirebaseDatabase.getInstance().reference.child("Live/$path").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                value = snapshot.value
            }

            override fun onCancelled(error: DatabaseError) {}
        })
        idle()
        return value
    }

    /** Blocks the other user from the chat's menu. */
    private fun block(chat: ChatActivity) {
        AppRun.click(chat.window.decorView, R.id.tv_chat_more)
        val tvBlock = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvBlock)
        tvBlock.performClick()
        AppRun.waitUntil("blocked") { idle(); read("BlockedUsers/${chat.myUserId}/blockedTO/${chat.otherUserId}") == true }
    }

    /** A team made on the create-team screen (award footer); its id. */
    private fun createTeam(main: MainActivity, name: String): String {
        val root = main.window.decorView
        AppRun.click(root, R.id.iv_award_home_page)
        AppRun.click(root, R.id.card_create_team)
        idle()
        AppRun.type(root, R.id.et_name, name)
        main.findViewById<RecyclerView>(R.id.rv_days).getChildAt(0).findViewById<View>(R.id.tv_days).performClick()
        AppRun.click(root, R.id.iv_camera)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ll_image1).performClick()
        AppRun.click(root, R.id.bt_creat_team)
        val me = AppController.getInstance()!!.userID
        AppRun.waitUntil("team created") { idle(); read("TeamConversation/$me") != null }
        return (read("TeamConversation/$me") as Map<*, *>).keys.first().toString()
    }

    /** The team's chat, from the team page of the conversations; atRow looks at its row first. */
    private fun openTeamChat(main: MainActivity, team: String, atRow: (View) -> Unit = {}): ChatActivity {
        conversations(main)
        AppRun.click(main.window.decorView, R.id.tv_right)
        val rv = main.findViewById<RecyclerView>(R.id.rv_team_conversations)
        AppRun.waitUntil("team $team listed") { idle(); names(rv).contains(team) }
        atRow(row(rv, team))
        row(rv, team).performClick()
        return AppRun.next(main) as ChatActivity
    }

    private fun pickPicture(chat: ChatActivity) {
        AppRun.click(chat.window.decorView, R.id.tv_chat_photo)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPhotoLibrary).performClick()
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "pick.png")
        picked.outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(picked)))
    }

    private fun send(chat: ChatActivity, text: String) {
        AppRun.type(chat.window.decorView, R.id.et_chat_message, text)
        AppRun.click(chat.window.decorView, R.id.tv_chat_send)
        idle()
    }
}

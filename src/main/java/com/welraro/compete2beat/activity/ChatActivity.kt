/*
 * Runs a one-to-one or a team chat, chosen in onCreate by whether an otherUserId extra is present,
 * and wires up the Firebase listeners for that mode. Sending a message adds it to the screen
 * first, then writes it to Firebase, updates the conversation entries of the people involved, and
 * asks the server to push it to those who do not have the chat open. Images go up in two steps, a
 * thumbnail and then the original, with both steps reporting back through onOriginalImageUploaded.
 * onResume and onPause mark this chat as open or closed for the user, which the send paths of
 * other devices read to decide on unread counts and pushes. onDestroy removes every listener that
 * the chosen mode added.
 */
package com.welraro.compete2beat.activity

import android.content.Context
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.AddActiveConvoIdListener
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.TeamChatAdapter
import com.welraro.compete2beat.adapter.chat.ChatAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.ApiConstants
import com.welraro.compete2beat.constant.ApiUrls
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.dialog.BlockPopup
import com.welraro.compete2beat.dialog.DialogOkMsg
import com.welraro.compete2beat.dialog.UploadDialogCustom
import com.welraro.compete2beat.fragment.challengeandteam.SaveChatToFirebaseCompleteListener
import com.welraro.compete2beat.fragment.challengeandteam.SaveChatToFirebaseSuccessListener
import com.welraro.compete2beat.fragment.challengeandteam.SaveTeamConversationOnFirebaseCompleteListener
import com.welraro.compete2beat.fragment.challengeandteam.SaveTeamConversationOnFirebaseSuccessListener
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.helper.UploadChatMediaOnFireabase
import com.welraro.compete2beat.interfaces.BlockPopupInterface
import com.welraro.compete2beat.interfaces.UploadMediaInterface
import com.welraro.compete2beat.model.ChatModel
import com.welraro.compete2beat.model.ConversationModel
import com.welraro.compete2beat.model.ConversationTeamModel
import com.welraro.compete2beat.model.ProfileModel
import com.welraro.compete2beat.model.TeamChatModel
import com.welraro.compete2beat.util.ImageUtils
import java.io.File
import org.json.JSONObject

/**
 * The chat screen. One-to-one (extras otherUserId, otherUserName, convoId, userImage): messages
 * wait under Chat/<convoId> until the receiver has read them (chatStatus 2) and the sender removes
 * them; both users' Conversations/<user>/<convoId> entries carry the last message and unread
 * count. Team chat (no extras; the team's id is AppController.lastConvoId, left there by
 * ConversationTeamHolder): messages stay under TeamChat/<teamId>; every member's
 * TeamConversation/<member>/<teamId> entry carries the last message and unread count. Messages are
 * kept on the device in DatabaseHelper's chat tables.
 */
class ChatActivity : BaseActivity(), UploadMediaInterface, BlockPopupInterface, ImageUtils.ImageSelectCallback,
    View.OnClickListener {

    var otherUserId: String? = null
    var otherUserName: String? = null
    var myUserId: String? = null
    var myUserName: String? = null
    /**
     * In a one-to-one chat this is the conversation id; in a team chat it is the team's id.
     */
    var convoId: String? = null
    var mDbRefChat: DatabaseReference? = null
    /**
     * The one-to-one messages, shared with ChatAdapter; each change is followed by
     * notifyDataSetChanged.
     */
    val chatList = ArrayList<ChatModel>()
    var adapter: ChatAdapter? = null
    var databaseHelper: DatabaseHelper? = null
    var metChatMessage: EditText? = null

    /**
     * A file name, appended to the otherUserId folder under ApiUrls.USER_IMAGE to build the header
     * picture's URL.
     */
    private var otherUserImage = ""
    private var isTeamChat = false
    private var rvChat: RecyclerView? = null
    private var tvTitle: TextView? = null
    private var ivImage: ImageView? = null
    private var chatChildListener: ChatChildListener? = null
    private var uploadDialog: UploadDialogCustom? = null
    private var uploadChatMedia: UploadChatMediaOnFireabase? = null
    /**
     * Both block flags come from the listener set up in initChat, and either one stops sending
     * text or images.
     */
    private var isBlockedByMe = false
    private var isBlockedByOther = false
    private var blockedRef: DatabaseReference? = null
    private var blockedListener: ValueEventListener? = null

    private var teamChatAdapter: TeamChatAdapter? = null
    private val teamChatList = ArrayList<TeamChatModel>()
    /**
     * Ids of current team members only; this list decides whose TeamConversation entries get
     * updated on each send.
     */
    private val teamMemberIds = ArrayList<String>()
    private val teamMembers = ArrayList<ProfileModel>()
    /**
     * Keyed by reference, so that onDestroy can remove each member's profile listener.
     */
    private val profileListeners = HashMap<DatabaseReference, ValueEventListener>()
    private var teamChatRef: DatabaseReference? = null
    private var teamChatListener: ChildEventListener? = null
    private var chatTeamName = ""
    private var chatTeamImage = ""
    private var showingMembers = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        databaseHelper = DatabaseHelper.getInstance(this)
        myUserId = prefstore!!.getString(AppConstants.PREF_USER_ID)
        myUserName = prefstore!!.getString(AppConstants.PREF_USER_NAME)
        otherUserId = intent.getStringExtra("otherUserId")
        otherUserName = intent.getStringExtra("otherUserName")
        otherUserImage = intent.getStringExtra("userImage") ?: ""
        // Team mode is decided solely by the missing otherUserId extra.
        isTeamChat = otherUserId == null
        // Without a convoId extra, the id left in AppController.lastConvoId is used, and writing
        // it back keeps that field equal to the open chat; at least one of the two must be
        // non-null.
        convoId = intent.getStringExtra("convoId") ?: AppController.lastConvoId
        AppController.lastConvoId = convoId!!
        initViews()
        // initViews must run first, because both init paths use rvChat and tvTitle.
        if (isTeamChat) initTeamChat() else initChat()
    }

    private fun initViews() {
        rvChat = findViewById(R.id.rv_chat)
        tvTitle = findViewById(R.id.tv_chat_title)
        ivImage = findViewById(R.id.iv_chat_image)
        metChatMessage = findViewById(R.id.et_chat_message)
        rvChat!!.layoutManager = LinearLayoutManager(this)
        // One listener serves all five controls, and onClick tells them apart by id.
        for (id in intArrayOf(R.id.tv_chat_back, R.id.tv_chat_title, R.id.tv_chat_more, R.id.tv_chat_photo, R.id.tv_chat_send)) {
            findViewById<View>(id).setOnClickListener(this)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_chat_back -> finish()
            R.id.tv_chat_send -> sendMessage()
            R.id.tv_chat_photo -> pickImage()
            // The popup gets the current isBlockedByMe flag, and this activity is passed as its
            // BlockPopupInterface, whose methods are implemented below.
            R.id.tv_chat_more -> BlockPopup(this, v, 0, 0, this, isBlockedByMe).show()
            R.id.tv_chat_title -> if (isTeamChat) {
                // The team's name switches between the messages and the member list.
                showingMembers = !showingMembers
                // Every row changes type, so the whole list is refreshed on each tap.
                teamChatAdapter!!.updateViewType(if (showingMembers) 28 else 0)
                teamChatAdapter!!.notifyDataSetChanged()
            }
        }
    }

    private fun loadHeaderImage(url: String) {
        // With an empty URL nothing is loaded and the layout's own image stays.
        if (url.isNotEmpty()) Picasso.with(this).load(url).placeholder(R.mipmap.user_ic).into(ivImage)
    }

    override fun onResume() {
        super.onResume()
        if (isTeamChat) {
            // While the chat is open, other members neither count its messages unread for me nor push them.
            AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE).child(myUserId!!)
                .addListenerForSingleValueEvent(AddActiveConvoIdListener(convoId))
            // The server is called only when an unread count above zero was actually reset.
            resetUnreadCount(teamConversationRef(myUserId!!)) {
                hitApi(ApiUrls.READ_TEAM_MSG, ApiConstants.READ_TEAM_MSG, hashMapOf<String, Any>("userId" to myUserId!!, "teamId" to convoId!!))
            }
        } else {
            // Passes true for this user's conversation entry; updateOtherConversation and
            // sendImage on the other device read KEY_CHATSCREEN_OPEN to skip unread counts and
            // pushes.
            myConversationRef().addListenerForSingleValueEvent(ChatOpenStatusListener(myUserId!!, convoId!!, true))
            markConversationRead()
        }
    }

    override fun onPause() {
        // The opposite of onResume: clears the active team id, or passes false for the one-to-one
        // entry, before super.onPause.
        if (isTeamChat) {
            AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE).child(myUserId!!)
                .addListenerForSingleValueEvent(AddActiveConvoIdListener(null))
        } else {
            myConversationRef().addListenerForSingleValueEvent(ChatOpenStatusListener(myUserId!!, convoId!!, false))
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Each mode registers only some listeners, so the null checks skip those the other mode
        // never added.
        if (chatChildListener != null) mDbRefChat!!.removeEventListener(chatChildListener!!)
        if (blockedListener != null) blockedRef!!.removeEventListener(blockedListener!!)
        if (teamChatListener != null) teamChatRef!!.removeEventListener(teamChatListener!!)
        for ((ref, listener) in profileListeners) ref.removeEventListener(listener)
        super.onDestroy()
    }

    private fun hitApi(script: String, resultCode: Int, params: HashMap<String, Any>) {
        // resultCode is what onPostApiSuccess tests to tell the responses apart.
        AQueryHelper(this).hitApiPostMethod(ApiUrls.BASE_URL + script, params, resultCode)
    }

    /**
     * Sets unReadCount of an existing conversation entry back to 0; onReset then tells the server
     * to clear the same messages from the chat badge.
     */
    private fun resetUnreadCount(ref: DatabaseReference, onReset: () -> Unit) {
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val unread = dataSnapshot.child("unReadCount").value
                // A missing entry, a missing count or a count of "0" writes nothing and skips
                // onReset; comparing text handles a count stored as a number or a string.
                if (dataSnapshot.exists() && unread != null && unread.toString() != "0") {
                    ref.child("unReadCount").setValue(0)
                    onReset()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * The server pushes the message and counts it unread: to the other user (toId), or to the
     * team's members (teamId).
     */
    private fun hitSendNotificationApi(message: String) {
        val params = hashMapOf<String, Any>("fromId" to myUserId!!, "message" to message)
        // Exactly one of teamId and toId is sent, depending on the mode.
        if (isTeamChat) params["teamId"] = convoId!! else params["toId"] = otherUserId!!
        hitApi(ApiUrls.SENDCHATNOTIFICATION, ApiConstants.SENDCHATNOTIFICATION, params)
    }

    private fun sendMessage() {
        val message = metChatMessage!!.text.toString().trim()
        // A blank or whitespace-only message is ignored and the field is left as it is.
        if (message.isEmpty()) return
        // The block check comes before the field is cleared, so a blocked message stays typed.
        if (isBlockedByMe || isBlockedByOther) {
            showToast(getString(R.string.chat_blocked))
            return
        }
        metChatMessage!!.setText("")
        // now is both the timestamp and part of the id; e.g. user "u7" at 1000 gives chatId
        // "u7_1000".
        val now = System.currentTimeMillis()
        if (isTeamChat) {
            // Media type "1" marks text, and the current member ids are stored joined with commas.
            val model = TeamChatModel(myUserId + "_" + now, message, myUserId!!, myUserName!!, teamMemberIds.joinToString(","), now, "1", "0")
            // The message is stored and shown locally before pushTeamMessage writes it to
            // Firebase.
            addTeamMessage(model)
            pushTeamMessage(model)
        } else {
            pushChat(ChatModel(myUserId + "_" + now, myUserId!!, myUserName!!, message, 1, "", "", 0L, now, 0))
            val mine = ConversationModel(convoId!!, otherUserId!!, otherUserName!!, message, 0, now, false, false)
            mine.setChatOpen(true)
            myConversationRef().setValue(mine)
            // The other user's entry is read before it is written, so that its unread count can be
            // raised.
            updateOtherConversation(message, now)
        }
    }

    private fun pickImage() {
        if (isBlockedByMe || isBlockedByOther) {
            showToast(getString(R.string.chat_blocked))
            return
        }
        setChatOpen(true)
        ImageUtils.ImageSelect.Builder(this, this, 1).start()
    }

    /**
     * The picked image goes up as a 200 px thumbnail, then in full; onOriginalImageUploaded sends
     * it. In a team chat its row shows the picked file until then; position is that row.
     */
    override fun onImageSelected(imagePath: String?, resultCode: Int) {
        val path = imagePath ?: return
        // If compression returns null, nothing is uploaded and no row is added.
        val original = ImageUtils.imageCompress(path) ?: return
        val thumb = ThumbnailUtils.extractThumbnail(original, 200, 200)
        val now = System.currentTimeMillis()
        var position = 0
        if (isTeamChat) {
            val model = TeamChatModel(myUserId + "_" + now, "", myUserId!!, myUserName!!, teamMemberIds.joinToString(","), now, "2", "0")
            model.mediaUrlThumb = path
            // addTeamMessage appends, so the new row lands at the old size;
            // onOriginalImageUploaded later uses this index to find it. In a one-to-one chat
            // position stays 0.
            position = teamChatList.size
            addTeamMessage(model)
        }
        uploadDialog = UploadDialogCustom(this, getString(R.string.chat_uploading_image))
        uploadDialog!!.show()
        uploadChatMedia = UploadChatMediaOnFireabase(this, this)
        uploadChatMedia!!.uploadThumbImage(storageName(now, "Thumb"), thumb, original, now, position)
    }

    /**
     * The thumbnail and the original share the same time and differ only in the size folder, e.g.
     * <convoId>/Photos/Thumb/<time> and <convoId>/Photos/Original/<time>.
     */
    private fun storageName(time: Long, size: String) =
        (if (isTeamChat) FirebaseConstants.KEY_TEAM_CHAT else FirebaseConstants.KEY_CHAT) + "/" + convoId + "/Photos/" + size + "/" + time

    /**
     * Called once the thumbnail is up (originalUrl still empty) and again once the full image is.
     */
    override fun onOriginalImageUploaded(thumbUrl: String, originalUrl: String, fileLength: Long, thumbBitmap: Bitmap,
                                         originalBitmap: Bitmap, currentMiliSeconds: Long, position: Int) {
        // An empty originalUrl marks the first, thumbnail-only callback; the original is then
        // uploaded with the same time and position, so the second callback ends up here too.
        if (originalUrl.isEmpty()) {
            uploadDialog?.setProgress(50)
            uploadChatMedia!!.uploadOriginalImage(storageName(currentMiliSeconds, "Original"), thumbBitmap, originalBitmap, uploadDialog,
                currentMiliSeconds, position)
            return
        }
        uploadDialog?.dismiss()
        if (isTeamChat) {
            val model = teamChatList[position]
            // The fourth argument keeps the local file path the row has shown since
            // onImageSelected.
            model.updateImageData(fileLength.toString(), thumbUrl, originalUrl, model.mediaUrlThumb)
            pushTeamMessage(model)
            return
        }
        // My entry first; ImageConvoCompletionListener then writes the other user's and calls sendImage.
        val mine = ConversationModel(convoId!!, otherUserId!!, otherUserName!!, getString(R.string.chat_image), 0,
            System.currentTimeMillis(), false, false)
        mine.setChatOpen(true)
        myConversationRef().setValue(mine,
            ImageConvoCompletionListener(this, thumbUrl, originalUrl, fileLength, thumbBitmap, originalBitmap, currentMiliSeconds))
    }

    // UploadChatMediaOnFireabase reports the thumbnail through onOriginalImageUploaded.
    override fun onThumbImageUploaded(url: String, position: Int) {}

    override fun onImageUploadFailure(error: String?, position: Int) {
        uploadDialog?.dismiss()
        // The upload helper's error text is shown as given, and may be null.
        showToast(error)
    }

    fun showNetworkDialog() {
        DialogOkMsg(this as Context, getString(R.string.no_internet), AppConstants.NETWORK_ERROR).show()
    }

    // ---- one-to-one chat

    private fun initChat() {
        tvTitle!!.text = otherUserName
        if (otherUserImage.isNotEmpty()) loadHeaderImage(ApiUrls.USER_IMAGE + otherUserId + "/" + otherUserImage)
        mDbRefChat = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_CHAT).child(convoId!!)
        // The adapter also gets mDbRefChat and the other user's image name.
        adapter = ChatAdapter(this, myUserId!!, chatList, convoId!!, mDbRefChat, otherUserImage)
        rvChat!!.adapter = adapter
        chatChildListener = ChatChildListener(this)
        // chatChildListener must exist before retrieveChat, which registers it.
        retrieveChat()
        // Either side's block stops messages both ways.
        blockedRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_BLOCKED_USERS).child(myUserId!!)
        // A persistent listener, so a block made by either side while the screen is open takes
        // effect on the next send.
        blockedListener = blockedRef!!.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A child named otherUserId under KEY_BLOCKED_TO sets isBlockedByMe; one under
                // KEY_BLOCKED_BY sets isBlockedByOther.
                isBlockedByMe = dataSnapshot.child(FirebaseConstants.KEY_BLOCKED_TO).child(otherUserId!!).exists()
                isBlockedByOther = dataSnapshot.child(FirebaseConstants.KEY_BLOCKED_BY).child(otherUserId!!).exists()
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun myConversationRef() =
        AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_CONVERSATIONS).child(myUserId!!).child(convoId!!)

    /**
     * The messages kept on the device, then those still waiting under Chat/<convoId>.
     */
    fun retrieveChat() {
        chatList.clear()
        // Sorting oldest first puts the newest message last, where scrollListToDown goes.
        chatList.addAll(databaseHelper!!.getChat(convoId).sortedBy { it.chatTimeStamp })
        adapter!!.notifyDataSetChanged()
        scrollListToDown()
        // Removing before adding keeps a second retrieveChat call from registering twice. A new
        // child listener is first sent every existing child, so the waiting messages arrive
        // through handleChildAdded.
        mDbRefChat!!.removeEventListener(chatChildListener!!)
        mDbRefChat!!.addChildEventListener(chatChildListener!!)
    }

    fun scrollListToDown() {
        val count = rvChat!!.adapter?.itemCount ?: 0
        // An empty list is not scrolled.
        if (count > 0) rvChat!!.scrollToPosition(count - 1)
    }

    private fun pushChat(model: ChatModel) {
        chatList.add(model)
        adapter!!.notifyDataSetChanged()
        scrollListToDown()
        // run() is called directly, so SendChatRunnable executes on this thread before pushChat
        // returns.
        SendChatRunnable(this, model).run()
    }

    /**
     * The other user's entry: one more unread message and a push, unless they have this chat open.
     */
    private fun updateOtherConversation(message: String, time: Long) {
        val ref = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_CONVERSATIONS).child(otherUserId!!).child(convoId!!)
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Only a stored true counts as open; a missing or other value counts as closed.
                val isOpen = dataSnapshot.child(FirebaseConstants.KEY_CHATSCREEN_OPEN).value == true
                // A missing or non-numeric count counts as 0; e.g. 3 becomes 4, and a new entry
                // starts at 1.
                val unread = dataSnapshot.child("unReadCount").value?.toString()?.toIntOrNull() ?: 0
                // From the other user's side the partner is me, so my id and name go in.
                val theirs = ConversationModel(convoId!!, myUserId!!, myUserName!!, message, if (isOpen) 0 else unread + 1, time, false, false)
                theirs.setChatOpen(isOpen)
                ref.setValue(theirs)
                // The push goes only to a user who does not have the chat open.
                if (!isOpen) hitSendNotificationApi(message)
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * Pushes an uploaded image; on this device its row shows the two bitmaps saved as files.
     */
    fun sendImage(thumbUrl: String, originalUrl: String, fileLength: Long, thumbBitmap: Bitmap, originalBitmap: Bitmap, currentMiliSeconds: Long) {
        val model = ChatModel(myUserId + "_" + currentMiliSeconds, myUserId!!, myUserName!!, "", 2, thumbUrl, originalUrl,
            fileLength, currentMiliSeconds, 0)
        // pushChat runs first; the local file paths are set afterwards and saved through
        // updateMessageStatusAndImage.
        pushChat(model)
        model.mediaUrlThumb = ImageUtils.bitmapToFile(thumbBitmap, this)?.path
        model.storagePath = ImageUtils.bitmapToFile(originalBitmap, this)?.path
        databaseHelper!!.updateMessageStatusAndImage(model)
        adapter!!.notifyDataSetChanged()
        AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_CONVERSATIONS).child(otherUserId!!).child(convoId!!)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // This asks only whether the other user has the chat open and sends the push
                    // if not; their entry is not written here.
                    if (dataSnapshot.child(FirebaseConstants.KEY_CHATSCREEN_OPEN).value != true) {
                        hitSendNotificationApi(getString(R.string.chat_image))
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
    }

    /**
     * A message in Chat/<convoId>. The other user's is shown, kept and marked read (status 2);
     * mine is removed once read, and ChatChildListener.onChildRemoved marks it read here.
     */
    fun handleChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
        try {
            val chatId = dataSnapshot.child("chatId").value.toString()
            // A missing or non-numeric status throws, and the catch below skips this child.
            val chatStatus = dataSnapshot.child("chatStatus").value.toString().toInt()
            val senderId = dataSnapshot.child("chatSenderId").value.toString()
            // My own messages are already on screen from pushChat, so they are never added here;
            // status 2 means the receiver has read them.
            if (senderId == myUserId) {
                if (chatStatus == 2) mDbRefChat!!.child(dataSnapshot.key!!).removeValue()
                return
            }
            // Messages already stored, for instance replayed when the listener is registered
            // again, are not added twice but are still marked read below.
            if (!databaseHelper!!.checkIfChatExists(chatId)) {
                // A missing mediaType, mediaLength or chatTimeStamp throws while converting, and
                // the message is skipped. The final 0 is the status that downloadThumb changes to
                // 1.
                val model = ChatModel(chatId, senderId, dataSnapshot.child("chatSenderName").value.toString(),
                    dataSnapshot.child("chatMessage").value?.toString(),
                    dataSnapshot.child("mediaType").value.toString().toInt(),
                    dataSnapshot.child("mediaUrlThumb").value?.toString(),
                    dataSnapshot.child("mediaUrlOriginal").value?.toString() ?: "",
                    dataSnapshot.child("mediaLength").value.toString().toLong(),
                    dataSnapshot.child("chatTimeStamp").value.toString().toLong(), 0)
                chatList.add(model)
                databaseHelper!!.insertChat(convoId, model)
                if (model.mediaType == 2) downloadThumb(model)
                adapter!!.notifyDataSetChanged()
                scrollListToDown()
            }
            // Setting status 2 is what lets the sender's device remove the message.
            if (chatStatus != 2) mDbRefChat!!.child(dataSnapshot.key!!).child("chatStatus").setValue(2)
            // Each received message resets my unread count while the chat is open.
            markConversationRead()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A received image shows its thumbnail from a file on this device; with status 1 ChatAdapter
     * then fetches the full image.
     */
    private fun downloadThumb(model: ChatModel) {
        // Named from the timestamp, so a message's thumbnail keeps the same cache file.
        val thumbFile = File(cacheDir, "chat_thumb_" + model.chatTimeStamp + ".jpg")
        // Only success is handled; if the download fails, the row keeps the remote URL and status
        // 0.
        AppController.firebaseStorageRef!!.getReferenceFromUrl(model.mediaUrlThumb!!).getFile(thumbFile).addOnSuccessListener {
            model.mediaUrlThumb = thumbFile.path
            model.chatStatus = 1
            databaseHelper!!.updateMessageStatusAndImage(model)
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun markConversationRead() {
        resetUnreadCount(myConversationRef()) {
            // The badge is cleared for messages from this one sender.
            hitApi(ApiUrls.READ_CHAT_FOR_BADGE, ApiConstants.READ_CHAT_FOR_BADGE, hashMapOf<String, Any>("userId" to myUserId!!, "fromId" to otherUserId!!))
        }
    }

    override fun onBlockUser(blockUserType: Int?) {
        // Firebase's block entries are updated only after the server replies with success in
        // onPostApiSuccess.
        hitApi(ApiUrls.BLOCK_USER, ApiConstants.BLOCK_USER, hashMapOf<String, Any>("userId" to otherUserId!!, "blockedById" to myUserId!!))
    }

    override fun onUnBlockUser(blockUserType: Int?) {
        hitApi(ApiUrls.UNBLOCK_USER, ApiConstants.UNBLOCK_USER, hashMapOf<String, Any>("userId" to otherUserId!!, "blockedById" to myUserId!!))
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        super.onPostApiSuccess(resultCode, jsonResponse)
        // Other result codes, such as the read and notification calls, get only the base class's
        // handling.
        if (resultCode != ApiConstants.BLOCK_USER && resultCode != ApiConstants.UNBLOCK_USER) return
        // The second argument is true for a block and false for an unblock.
        if (jsonResponse?.optBoolean("success") == true) addToFirebase(otherUserId!!, resultCode == ApiConstants.BLOCK_USER)
        else showToast(jsonResponse?.optString("error"))
    }

    override fun OnAccept(position: Int, password: String, goal: String) {
    }

    // ---- team chat

    private fun initTeamChat() {
        // There is no block menu in a team chat.
        findViewById<View>(R.id.tv_chat_more).visibility = View.GONE
        teamChatAdapter = TeamChatAdapter(this)
        rvChat!!.adapter = teamChatAdapter
        // Stored messages are shown before any network data arrives.
        teamChatList.addAll(databaseHelper!!.getChatTeam(convoId).sortedBy { it.chatTimeStamp })
        teamChatAdapter!!.updateTeamChatList(teamChatList)
        scrollListToDown()
        // Team info is read once, so name, picture and members are not refreshed while the screen
        // stays open.
        AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAMS).child(convoId!!)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val info = dataSnapshot.child(FirebaseConstants.KEY_TEAM_INFO)
                    chatTeamName = info.child(FirebaseConstants.KEY_TEAM_NAME).value?.toString() ?: ""
                    chatTeamImage = info.child(FirebaseConstants.KEY_TEAM_IMAGE).value?.toString() ?: ""
                    tvTitle!!.text = chatTeamName
                    loadHeaderImage(chatTeamImage)
                    // Members who left are kept as false.
                    for (member in info.child(FirebaseConstants.KEY_TEAM_MEMBERS).children) {
                        // Only members whose value is exactly true are kept.
                        if (member.value == true) teamMemberIds.add(member.key!!)
                    }
                    // Every current member's profile is watched from the start, so open-chat
                    // status is known before the first send.
                    for (userId in teamMemberIds) listenToProfile(userId)
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
        teamChatRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAM_CHAT).child(convoId!!)
        // The listener is also sent every existing child, and handleTeamChildAdded skips those
        // already listed.
        teamChatListener = teamChatRef!!.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
                handleTeamChildAdded(dataSnapshot)
            }

            // Changes and removals in TeamChat are ignored.
            override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {}
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * A member's profile gives the name and picture on their messages and, through activeConvoId,
     * whether they have this chat open.
     */
    private fun listenToProfile(userId: String) {
        val ref = AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE).child(userId)
        profileListeners[ref] = ref.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A member without a profile is never added to teamMembers, so
                // updateTeamConversations treats them as not having the chat open.
                if (!dataSnapshot.exists()) return
                val profile = ProfileModel()
                profile.userId = userId
                profile.firstName = dataSnapshot.child(FirebaseConstants.FIRST_NAME).value?.toString() ?: ""
                profile.imgUrl = dataSnapshot.child(FirebaseConstants.IMAGE_URL).value?.toString()
                profile.activeConvoId = dataSnapshot.child(FirebaseConstants.KEY_ACTIVE_CONVO_ID).value?.toString()
                // The first callback for a member adds them; later ones replace the profile at the
                // same index.
                val index = teamMembers.indexOfFirst { it.userId == userId }
                if (index < 0) {
                    teamMembers.add(profile)
                    teamChatAdapter!!.addTeamMember(profile)
                } else {
                    teamMembers[index] = profile
                    teamChatAdapter!!.updateTeamMember(profile, index)
                    teamChatAdapter!!.notifyDataSetChanged()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun teamConversationRef(userId: String) =
        AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_TEAM_CONVERSATION).child(userId).child(convoId!!)

    private fun addTeamMessage(model: TeamChatModel) {
        teamChatList.add(model)
        teamChatAdapter!!.addTeamChatMessage(model)
        // The message is saved on the device before any Firebase write, so it survives a failed
        // push.
        databaseHelper!!.insertChatTeam(convoId, model)
        scrollListToDown()
    }

    private fun pushTeamMessage(model: TeamChatModel) {
        model.chatSendStatus = "1"
        databaseHelper!!.updateChat(model)
        teamChatAdapter!!.notifyDataSetChanged()
        // push() stores each message under a new generated key.
        teamChatRef!!.push().setValue(model)
            .addOnSuccessListener(SaveChatToFirebaseSuccessListener()).addOnCompleteListener(SaveChatToFirebaseCompleteListener())
        // Text messages (media type "1") carry their own text into the conversation entries; image
        // messages carry the image label.
        updateTeamConversations(if (model.mediaType == "1") model.chatMessage else getString(R.string.chat_image), model.chatTimeStamp)
    }

    /**
     * Every member's entry gets the last message; members who do not have the chat open get one
     * more unread message, and the server is asked to push when there are any.
     */
    private fun updateTeamConversations(message: String, time: Long) {
        var pushNeeded = false
        for (userId in teamMemberIds) {
            val isOpen = userId == myUserId || teamMembers.any { it.userId == userId && it.activeConvoId == convoId }
            // pushNeeded is settled from the cached profiles right away, before the reads below
            // return.
            if (!isOpen) pushNeeded = true
            val ref = teamConversationRef(userId)
            ref.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val unread = dataSnapshot.child("unReadCount").value?.toString()?.toIntOrNull() ?: 0
                    // Each member's entry is read and then rewritten, so an unread count is raised
                    // from its stored value.
                    ref.setValue(ConversationTeamModel(message, myUserId, convoId, false, false, false, time, null, myUserName,
                        if (isOpen) 0 else unread + 1, chatTeamName, chatTeamImage))
                        .addOnSuccessListener(SaveTeamConversationOnFirebaseSuccessListener())
                        .addOnCompleteListener(SaveTeamConversationOnFirebaseCompleteListener())
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
        }
        // One server call per message covers all members who are not in the chat.
        if (pushNeeded) hitSendNotificationApi(message)
    }

    /**
     * A message in TeamChat/<teamId> not shown yet. Stored types are the sender's (1 text, 2 image);
     * other members' messages show as 11 and 12.
     */
    private fun handleTeamChildAdded(dataSnapshot: DataSnapshot) {
        try {
            val chatId = dataSnapshot.child("chatId").value.toString()
            // My own messages come back through the listener with the chatId they were added
            // under, so they are skipped here.
            if (teamChatList.any { it.chatId == chatId }) return
            fun text(key: String) = dataSnapshot.child(key).value?.toString() ?: ""
            // A missing chatTimeStamp turns into "" and toLong throws, so the message is skipped
            // by the catch.
            val model = TeamChatModel(chatId, text("chatMessage"), text("chatSenderId"), text("chatSenderName"), text("teamMembers"),
                text("chatTimeStamp").toLong(), text("mediaLength"), text("mediaUrlOriginal"), text("mediaUrlThumb"),
                text("chatSendStatus"), text("mediaType"), null)
            // e.g. an image ("2") from another member becomes "12"; my own messages keep 1 or 2.
            if (model.chatSenderId != myUserId) model.mediaType = (model.mediaType.toInt() + 10).toString()
            // Messages from the listener are also stored on the device, through addTeamMessage.
            addTeamMessage(model)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

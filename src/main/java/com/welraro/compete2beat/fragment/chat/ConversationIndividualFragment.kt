/*
 * Shows the signed-in user's chat conversations in a RecyclerView by merging rows cached in the
 * local DatabaseHelper with live Firebase data. Each init() rebuilds the static convoList from
 * local rows whose other user is in the team list and binds a fresh adapter. It then reads the
 * user's conversations node once, and after that read attaches a child listener that adds, updates
 * and removes rows. Profile listeners, one per other user, supply image and online status, while
 * two blocked-user listeners fill blockedUsersList and force blocked users offline. Most changes
 * end in sortDataAccordingToTime, which reorders the list and refreshes the adapter unless a
 * search has given the adapter searchList instead.
 */
package com.welraro.compete2beat.fragment.chat

import android.Manifest
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.chat.ConversationAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.database.DatabaseHelper
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.DeleteChatInterface
import com.welraro.compete2beat.model.ConversationModel
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.util.LogManager
import java.util.ArrayList
import java.util.Collections
import org.json.JSONObject

class ConversationIndividualFragment : BaseFragment(),AQueryResultInterface,
  DeleteChatInterface,BaseActivity.PermCallback, SwipeRefreshLayout.OnRefreshListener,  View.OnClickListener {

  /**
   * Read from preferences in initialize(); it keys both the one-shot read and the live listener
   * under the conversations node.
   */
  private var myUserId: String? = null
  private var dbConvoRef: DatabaseReference? = null
  /**
   * Kept so that getConvo can detach the previous listener before attaching a new one, and so that
   * onDestroy can detach it; without the removal, each init() would add another listener and every
   * event would be handled again.
   */
  private var convoListener: ChildEventListener? = null
  /**
   * Running total that grows on every sort pass outside a search and is reset only in onResume;
   * for two rows with 2 and 3 unread, two passes leave it at 10.
   */
  private var unreadCount = 0
  /**
   * Stamped as lastModifiedTime on each model built from a Firebase snapshot; set at construction
   * and again at the end of each onResume.
   */
  private var modifiedtime: Long = System.currentTimeMillis()
  var recyclerView: RecyclerView? = null
  var fab: FloatingActionButton? = null
  var mtvNoConversation: TextView? = null
  var swipe: SwipeRefreshLayout? = null
  private var conversationAdapter: ConversationAdapter? = null
  private var searchView: SearchView? = null
  /**
   * True from a non-empty search until init() runs again; while it is set, list changes skip
   * notifyDataSetChanged and the unread pass, because the adapter is showing searchList.
   */
  private var isSearching: Boolean = false
   var mSearchCloseButton: ImageView? = null
  /**
   * Holds the convoList entries whose name matches the current query; addInSearchList swaps in
   * updated models by convoId.
   */
  var searchList: ArrayList<ConversationModel> = ArrayList()
  private var databaseHelper: DatabaseHelper? = null
  /**
   * Holds ids from both the blocked-to and blocked-by nodes; the contains checks keep each id
   * once, and any id in it is shown offline whatever its profile says.
   */
  private val blockedUsersList = ArrayList<String>()
  /**
   * Holds one live profile listener per other user id, so that getUserImage can replace it and
   * onDestroy can detach them all.
   */
  private val profileListeners = HashMap<String, ValueEventListener>()

  var blockToUsersDB: DatabaseReference? = null
  var blockToUsersCL: ChildEventListener? = null
  var blockByUsersDB: DatabaseReference? = null
  var blockByUsersCL: ChildEventListener? = null
  /**
   * Set only by newInstance and never put into arguments; setRecyclerView lists only local
   * conversations whose other user id equals a userId here, so an empty list means no rows come
   * from the local database.
   */
  var fitnessTeamModelArrayLista: ArrayList<FitnessTeamModel> = ArrayList()
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    hideCustomDialog()

    // Requests the write-storage permission with request code 1; both permission callbacks are
    // empty, so the result changes nothing in this fragment.
    baseActivity!!.checkPermissions(arrayOf( Manifest.permission.WRITE_EXTERNAL_STORAGE),1,this)

    setTitle()

    // init runs here and again in onResume, so a fresh start builds the list, the adapter and the
    // Firebase read twice; getConvo detaches the earlier listener, so only one stays live.
    init()
  }

  /**
   * Casts baseActivity to MainActivity, so this fragment only works inside that activity; it hides
   * iv_last and iv_add, and onPause and onStop adjust those toolbar icons again on the way out.
   */
  private fun setTitle() {
    (baseActivity as MainActivity).setTitle(getString(R.string.chat).toUpperCase())
    (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
    (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add).visibility = View.INVISIBLE


  }

  /**
   * Attaches the blocked-to listener once. Later calls detach and reattach the same listener,
   * which makes Firebase replay onChildAdded for every existing child; the contains check stops
   * those replays from adding duplicates.
   */
  private fun getToBlockedUserList() {
    if(blockToUsersDB == null && blockToUsersCL == null){
      blockToUsersDB = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_BLOCKED_USERS!!).
      child(AppController.getInstance()!!.userID!!).child(FirebaseConstants.KEY_BLOCKED_TO!!)
      blockToUsersCL = blockToUsersDB!!.addChildEventListener(object : ChildEventListener {
        override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
          if (dataSnapshot.exists() && !blockedUsersList.contains(dataSnapshot.key)) {
            blockedUsersList.add(dataSnapshot.key)
            // Marks that user's row offline as soon as they are blocked.
            getBlockedUserItemIndexFromConversationList(dataSnapshot.key, false)
          }
        }

        override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
        }

        override fun onChildRemoved(dataSnapshot: DataSnapshot) {
          if (blockedUsersList.contains(dataSnapshot.key)) {
            blockedUsersList.remove(dataSnapshot.key)
            // Subscribes to the user's profile again, so that their real image and online status
            // apply now that the id has left blockedUsersList.
            getUserImage(dataSnapshot.key)
          }
        }

        override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
        }

        override fun onCancelled(databaseError: DatabaseError) {
        }
      })
    }else{
      if(blockToUsersDB != null){
        blockToUsersDB!!.removeEventListener(blockToUsersCL!!)
        blockToUsersDB!!.addChildEventListener(blockToUsersCL!!)
      }
    }

  }

  /**
   * Returns nothing: it sets isOtherUserOnline on the first row whose otherUserId equals key,
   * refreshes the adapter and stops. If no row matches, nothing changes. Both callers pass false.
   */
  private fun getBlockedUserItemIndexFromConversationList(key: String?, status: Boolean) {
    for (i in convoList!!.indices) {
      if (convoList!![i].otherUserId == key) {
        convoList!![i].isOtherUserOnline = status
        conversationAdapter!!.notifyDataSetChanged()
        break
      }
    }
  }
  override fun onCreateView(
    inflater: LayoutInflater,
      container: ViewGroup?,
     savedInstanceState: Bundle?
   ): View? {
    // Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.fragment_conversation, container, false)
    idinit(view)
    return view
  }

  /**
   * Must run in onCreateView before init(), since init and its helpers dereference these views
   * with !!.
   */
  private fun idinit(view: View) {
    recyclerView = view.findViewById(R.id.rv_convo_recyclerview)
    fab = view.findViewById(R.id.fab)

    mtvNoConversation = view.findViewById(R.id.tv_add_friends)
    swipe = view.findViewById(R.id.swipe)
    fab!!.setOnClickListener(this)
  }

  /**
   * Makes rlLastIcon visible again when the fragment leaves the foreground.
   */
  override fun onPause() {
    (baseActivity as MainActivity).rlLastIcon!!.visibility = View.VISIBLE
    super.onPause()
  }

  /**
   * Both blocked listeners must already be attached, which onResume ensures through the two getter
   * methods; the refs are then nulled, so the next getter call attaches fresh listeners.
   */
  private fun removeBlockedListeners() {
    blockByUsersDB!!.removeEventListener(blockByUsersCL!!)
    blockToUsersDB!!.removeEventListener(blockToUsersCL!!)
    blockToUsersDB = null
    blockByUsersDB = null
    blockToUsersCL = null
    blockByUsersCL = null
  }

  /**
   * Order matters: initialize creates convoList and the database refs that setRecyclerView,
   * setAdapter and checkIfConversationAvailable read, and the adapter must exist before the
   * Firebase callbacks notify it. It also clears isSearching, so calling it is how a search ends.
   */
  private fun init() {
    isSearching = false
    mtvNoConversation!!.setText(R.string.invite_your_friends_to_chat)
    showFooter()
    setOptionMenu()
    initialize()
    setRecyclerView()
    checkIfConversationAvailable()
  }

  override fun onStart() {
    super.onStart()
  }

  fun closeTopSearchClose() {
    if (searchView != null && !searchView!!.isIconified()) {
      searchView!!.setQuery("", false)
      searchView!!.clearFocus()
      searchView!!.setIconified(true)
    }
  }

  private fun setOptionMenu() {
    setHasOptionsMenu(true)
  }

  /**
   * Replaces the shared static convoList with an empty list; setAdapter then binds a new adapter
   * to it.
   */
  private fun initialize() {
    convoList = ArrayList()
    databaseHelper = DatabaseHelper.getInstance(activity)
    myUserId = prefstore!!.getString(AppConstants.PREF_USER_ID)
    dbConvoRef = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_CONVERSATIONS!!).child(myUserId!!)
    swipe!!.setOnRefreshListener(this)
  }

  override fun onRefresh() {
  }

  // get name from database

  private fun setRecyclerView() {
    // Adds one row for every pair of a local conversation and a team member with the same id, so a
    // conversation matching two team entries is listed twice and one matching none is left out.
    // Example: local rows for users 5 and 7 with a team list holding only userId 5 give one row.
    val manager = LinearLayoutManager(activity)
    manager.orientation = LinearLayoutManager.VERTICAL
    recyclerView!!.layoutManager = manager

    var i = 0
    while (i < databaseHelper!!.conversation.size) {
      var j = 0
      while (j < fitnessTeamModelArrayLista.size) {
        if ((databaseHelper!!.conversation[i] as ConversationModel).otherUserId.equals(fitnessTeamModelArrayLista[j].userId.toString())){
           // Built with isBlocked and isFavorite both false, so those flags return only when the
           // Firebase listener delivers the conversation.
           val smConv = ConversationModel(
            (databaseHelper!!.conversation[i] as ConversationModel).convoId,
          (databaseHelper!!.conversation[i] as ConversationModel).otherUserId,
            (databaseHelper!!.conversation[i] as ConversationModel).otherUserName,
          (databaseHelper!!.conversation[i] as ConversationModel).chatMessage,
          (databaseHelper!!.conversation[i] as ConversationModel).unReadCount,
          (databaseHelper!!.conversation[i] as ConversationModel).lastMessagetime,false,false)
          convoList!!.add(smConv)
        }
        j++
      }
      i++
    }


    LogManager.d(TAG, "setRecyclerView - convoList size from DB --> " + convoList!!.size)

    for (i in convoList!!.indices) {
      LogManager.d(TAG, "setRecyclerView - Name.. " + convoList!![i].otherUserName)
    }

    setAdapter()
  }

  private fun setAdapter() {
    // Passes convoList, the team list and the empty-state view to the adapter, along with this
    // fragment as its DeleteChatInterface.
    conversationAdapter = ConversationAdapter(baseActivity!!, fitnessTeamModelArrayLista, convoList!!, mtvNoConversation!!, this)
    recyclerView!!.adapter = conversationAdapter
    LogManager.i(TAG, "setAdapter - image is 1 $convoList")
    // The empty-state text shows only when no local row matched; the Firebase read in
    // checkIfConversationAvailable then corrects it.
    mtvNoConversation!!.visibility = if (convoList!!.size == 0) View.VISIBLE else View.GONE

  }

  /**
   * Reads the whole conversations node once; getConversationsFromFirebase runs in both branches,
   * so the live listener attaches after this read whether or not any conversation exists.
   */
  private fun checkIfConversationAvailable() {

    AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_CONVERSATIONS!!).child(myUserId!!).addListenerForSingleValueEvent(object : ValueEventListener {
      override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
          if (mtvNoConversation != null)
            mtvNoConversation!!.visibility = View.GONE

        } else {
          if (mtvNoConversation != null)
            mtvNoConversation!!.visibility = View.VISIBLE

          // With no conversations on the server, the local cache is reset and the list cleared;
          // any exception here is printed and ignored.
          databaseHelper!!.resetDatabase()
          try {
            convoList!!.clear()
            LogManager.i(
              TAG,
              "checkIfConversationAvailable - onDataChange - image is 2" + convoList.toString()
            )
            conversationAdapter!!.notifyDataSetChanged()

          } catch (e: Exception) {
            e.printStackTrace()
          }

        }

        getConversationsFromFirebase()
      }

      override fun onCancelled(databaseError: DatabaseError) {}
    })
  }

  /**
   * Selects the chat icon and footer mode matching the stored USER_DEVICE_CONNTED value; values
   * other than 1 and 2 get only the base footer.
   */
  override fun showFooter() {
    super.showFooter()
    if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 1) {
      (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_chat)
      (baseActivity as MainActivity).showFooter(true, 1)
    } else if (prefstore!!.getInt(AppConstants.USER_DEVICE_CONNTED) == 2) {
      (baseActivity as MainActivity).setSelectedIcon((baseActivity as MainActivity).iv_chat_googlefit)
      (baseActivity as MainActivity).showFooter(true, 2)
    }
  }

  override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

  }
  /**
   * Hides the progress dialog for every result; result code 14 goes to parseJsonResponse, which
   * does nothing.
   */
  override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    hideCustomDialog()
    when (resultCode) {
      14 -> parseJsonResponse(jsonResponse)
    }
  }

  private fun parseJsonResponse(jsonResponse: JSONObject?) {

  }

  /**
   * Resets unreadCount before init, so the sort passes from the new listeners count from zero. The
   * blocked listeners attach after init has recreated convoList.
   */
  override fun onResume() {
    super.onResume()
    unreadCount = 0

    init()
    setBadgeCount()
    getToBlockedUserList()
    getByBlockedUserList()
    (baseActivity as MainActivity).showHideAddmob(true)

    // Snapshot handlers read this field when they build a model, so models built after this line
    // carry this resume's time.
    modifiedtime = System.currentTimeMillis()

  }

  /**
   * Follows the same pattern as getToBlockedUserList for the blocked-by node and fills the same
   * blockedUsersList.
   */
  private fun getByBlockedUserList() {
    if(blockByUsersDB == null && blockByUsersCL == null) {
      blockByUsersDB = AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_BLOCKED_USERS!!).
        child(AppController.getInstance()!!.userID!!).child(FirebaseConstants.KEY_BLOCKED_BY!!)
      blockByUsersCL = blockByUsersDB!!.addChildEventListener(object : ChildEventListener {
        override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
          if (dataSnapshot.exists() && !blockedUsersList.contains(dataSnapshot.key)) {
            blockedUsersList.add(dataSnapshot.key)
            getBlockedUserItemIndexFromConversationList(dataSnapshot.key, false)
          }
        }

        override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
        }

        override fun onChildRemoved(dataSnapshot: DataSnapshot) {
          if (dataSnapshot.exists() && blockedUsersList.contains(dataSnapshot.key)) {
            blockedUsersList.remove(dataSnapshot.key)
            getUserImage(dataSnapshot.key)
          }
        }

        override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
        }

        override fun onCancelled(databaseError: DatabaseError) {
        }
      })
    }else{
      // Reattaching replays every existing child through onChildAdded; ids already in
      // blockedUsersList are skipped.
      blockByUsersDB!!.removeEventListener(blockByUsersCL!!)
      blockByUsersDB!!.addChildEventListener(blockByUsersCL!!)
    }
  }

  /**
   * Clears the activity's chat badge each time the list is shown.
   */
  private fun setBadgeCount() {
    (baseActivity as MainActivity).setChatCount(0)
  }

  /**
   * Detaches the conversation listener, both blocked listeners and every profile listener, so none
   * of their callbacks touch convoList or the adapter after the fragment is gone.
   */
  override fun onDestroy() {
    if (convoListener != null && dbConvoRef != null)
      dbConvoRef!!.removeEventListener(convoListener!!)
    removeBlockedListeners()
    for ((userId, listener) in profileListeners)
      AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE!!).child(userId).removeEventListener(listener)
    profileListeners.clear()
    super.onDestroy()
  }

  /**
   * Posts getConvo to the UI thread, so the listener is attached from the main thread.
   */
  private fun getConversationsFromFirebase() {
    baseActivity!!.runOnUiThread { getConvo() }
  }

  /**
   * On attach, Firebase calls onChildAdded once for each existing conversation, so
   * handleChildAdded both loads the first list and handles conversations added later.
   */
  private fun getConvo() {
    if (convoListener != null) dbConvoRef!!.removeEventListener(convoListener!!)
    convoListener = dbConvoRef!!.addChildEventListener(object : ChildEventListener {
      override fun onChildAdded(dataSnapshot: DataSnapshot, s: String?) {
        Log.d(">>>>>", "onChildAdded")
        handleChildAdded(dataSnapshot, s)
      }

      override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
        Log.d(">>>>>", "onChildChanged")
        handleChildChangedListner(dataSnapshot, s)
      }

      // Drops the conversation from the local database and from convoList; the adapter is
      // refreshed only outside a search.
      override fun onChildRemoved(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.exists()) {
          databaseHelper!!.deleteConversation(dataSnapshot.key)
          onDelteChat(dataSnapshot.key)
          if (!isSearching)
            conversationAdapter!!.notifyDataSetChanged()
        }
      }

      override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {}
      override fun onCancelled(databaseError: DatabaseError) {}
    })
  }

  //MARK:Firebase
  private fun handleChildChangedListner(dataSnapshot: DataSnapshot, s: String?) {
    // Updates a listed conversation in place by convoId. If none matches and restrictChildChanged
    // is false, it appends a new row built from the snapshot. A missing or non-numeric count or
    // time throws; the exception is printed and the event is dropped.
    try {
      var isChanged = false
      LogManager.e(TAG, "handleChildChangedListner - 1 dataSnapshot onChildChanged Conversation --- ${dataSnapshot.value}")
      for (i in convoList!!.indices) {
          if (convoList!![i].convoId == dataSnapshot.child("convoId").value.toString()) {

            LogManager.e(TAG, "handleChildChangedListner - CUSTOM CHILD CHANGED 2 " + convoList!![i].convoId)

            isChanged = true

            convoList!![i].chatMessage = dataSnapshot.child("chatMessage").value.toString()
            convoList!![i].lastMessagetime = dataSnapshot.child("lastMessagetime").value.toString().toLong()

            convoList!![i].unReadCount = dataSnapshot.child("unReadCount").value.toString().toInt()
            // A missing IsTyping child counts as not typing.
            val Is_typing: Boolean = if (dataSnapshot.child("IsTyping").exists())
              dataSnapshot.child("IsTyping").value.toString().toBoolean()
            else
              "false".toBoolean()
            convoList!![i].typing = Is_typing

            // Only the message, time and unread count go to the local database; the typing flag
            // stays in memory.
            databaseHelper!!.updateConversationWhenChanged(convoList!![i].convoId, convoList!![i].chatMessage, convoList!![i].lastMessagetime, convoList!![i].unReadCount)

            val changedModel = convoList!![i]
            // changedModel is taken before sorting because the sort can move the row away from
            // index i.
            sortDataAccordingToTime()

            addInSearchList(changedModel)
            break
          }
      }

      // When another part of the app has set restrictChildChanged, one change event for an
      // unlisted conversation is ignored; the flag is cleared after every call, even after an
      // exception.
      if (!isChanged && !restrictChildChanged) {
        val convoId = dataSnapshot.child("convoId").value.toString()
        val otherUserId = dataSnapshot.child("otherUserId").value.toString()
        val otherUserName = dataSnapshot.child("otherUserName").value.toString()
        val message = dataSnapshot.child("chatMessage").value.toString()
        val unReadCount = dataSnapshot.child("unReadCount").value.toString().toInt()
        val lastMessagetime = dataSnapshot.child("lastMessagetime").value.toString().toLong()
        val isBlocked: Boolean
        val isFav : Boolean

        isBlocked = if(dataSnapshot.child("isBlocked").exists()) {

          if(dataSnapshot.child("isBlocked").value.toString().toBoolean()) {
            true
          } else {
            false
          }
        } else {
          false
        }

        isFav = if(dataSnapshot.child("isFavorite").exists()) {

          if(dataSnapshot.child("isFavorite").value.toString().toBoolean()) {
            true
          }else {
            false
          }
        } else {
          false
        }


        val conversationModel = ConversationModel(convoId, otherUserId, otherUserName, message, unReadCount, lastMessagetime, isBlocked,isFav)
        conversationModel.lastModifiedTime = modifiedtime

        convoList!!.add(conversationModel)
        // chatUserIdList is shared across the app; each other user id is recorded once.
        if (!AppController.chatUserIdList.contains(conversationModel.otherUserId)) {
          AppController.chatUserIdList.add(conversationModel.otherUserId)
        }

        sortDataAccordingToTime()
      }

      if (convoList!!.size > 0 && !isSearching && mtvNoConversation != null)
        mtvNoConversation!!.visibility = View.GONE

    } catch (e: Exception) {
      e.printStackTrace()
    }

    restrictChildChanged = false

  }

  /**
   * Treats a snapshot with no convoId child as broken: the node is deleted locally and on the
   * server, and its row is removed. Otherwise it builds a model, merges it with any local row,
   * saves it, sorts the list and fills in details from the other user's info node.
   */
  private fun handleChildAdded(dataSnapshot: DataSnapshot, s: String?) {

    try {
      LogManager.i(TAG, "handleChildAdded -  , dataSnapshot ROOT -> $dataSnapshot")
      if (!dataSnapshot.child("convoId").exists()) {
        val convoId = dataSnapshot.key
        databaseHelper!!.deleteConversation(convoId)
        // Removing the node also makes this listener's onChildRemoved fire, which repeats the
        // local delete for an entry already gone from the list.
        dbConvoRef!!.child(convoId!!).removeValue()
        // Removes the first row with this convoId and returns; when no row matches, the method
        // just returns.
        for (count in convoList!!.indices) {
          if (convoList!![count].convoId == convoId) {
            convoList!!.removeAt(count)
            if (!isSearching)
              conversationAdapter!!.notifyDataSetChanged()
            LogManager.i(TAG, "image is 3$convoList")
            return
          }
        }

        return
      }

      //get all data from firebase
      val convoId = dataSnapshot.child("convoId").value.toString()
	  
	  
      val otherUserId = dataSnapshot.child("otherUserId").value.toString()
      val otherUserName = dataSnapshot.child("otherUserName").value.toString()
      val message = dataSnapshot.child("chatMessage").value.toString()
      // A missing or non-numeric unReadCount or lastMessagetime throws here, and the outer catch
      // drops the whole snapshot.
      val unReadCount = dataSnapshot.child("unReadCount").value.toString().toInt()
      val lastMessagetime = dataSnapshot.child("lastMessagetime").value.toString().toLong()
      val isBlocked:Boolean
      val isFav : String

      if(dataSnapshot.child("isBlocked").exists()) {
        isBlocked = if (dataSnapshot.child("isBlocked").value.toString().toBoolean()) {
          true
        } else {
          false
        }
      }else{
        isBlocked = false
      }

      // Any value other than a case-insensitive "true" becomes false in the toBoolean call below.
      isFav = if(dataSnapshot.child("isFavorite").exists()){
        dataSnapshot.child("isFavorite").value.toString()
      }else{
        "false"
      }

      val conversationModel = ConversationModel(convoId, otherUserId, otherUserName, message, unReadCount, lastMessagetime, isBlocked,isFav.toBoolean())
      conversationModel.lastModifiedTime = modifiedtime

      // When the local database already knows this convoId, the entry for the same other user is
      // replaced (or added); the old image URL is kept unless empty, because the fresh model has
      // none yet.
      if (databaseHelper!!.checkIfConvoIdExists(dataSnapshot.child("convoId").value.toString())) {
        // Matching is by otherUserId, not convoId, so the first row for the same user is replaced
        // even if its convoId differs.
        for (j in convoList!!.indices) {
          if (convoList!![j].otherUserId.equals(conversationModel.otherUserId)) {
            //store the image
            val imageUrl = convoList!![j].imageUrl
            convoList!!.removeAt(j)
            //set image
            if (imageUrl != null && !(imageUrl.length == 0))
              conversationModel.imageUrl = imageUrl
            convoList!!.add(conversationModel) // Add to last

            if (!AppController.chatUserIdList.contains(conversationModel.otherUserId)) {
              AppController.chatUserIdList.add(conversationModel.otherUserId)
            }

            break
          }
        }
        // Known on the device but not listed yet (the list starts empty on every visit).
        if (!convoList!!.contains(conversationModel)) convoList!!.add(conversationModel)

      } else {
        convoList!!.add(conversationModel) // Add to last
        if (!AppController.chatUserIdList.contains(conversationModel.otherUserId)) {
          AppController.chatUserIdList.add(conversationModel.otherUserId)
        }
        databaseHelper!!.insertConversation(conversationModel)

      }

      // Runs in both branches, after insertConversation for a new id, so the saved row carries
      // this snapshot's values.
      databaseHelper!!.updateConversation(conversationModel)

      // Starts or replaces this user's profile listener; its first callback fills in image and
      // online state.
      getUserImage(conversationModel.otherUserId)

      sortDataAccordingToTime()

      // Reads the other user's record once; the inner handlers change the captured
      // conversationModel directly and save it again when a user name is present.
      AppController.firebaseDbRef!!.child(FirebaseConstants.KEY_USERS!!).child(conversationModel.otherUserId)
        .addListenerForSingleValueEvent(object : ValueEventListener {
          override fun onDataChange(dataSnapshot: DataSnapshot) {

            try {

              LogManager.i(TAG, "dataSnapshot for User Info INNER --> $dataSnapshot")

              if (dataSnapshot.value != null) {

                val dataUserInfo = dataSnapshot.child(FirebaseConstants.KEY_USER_INFO!!)
                traverseDataForUserInfo(dataUserInfo)

                val dataUserBlockList = dataSnapshot.child(FirebaseConstants.KEY_BLOCKLIST!!)
              }

            } catch (e: Exception) {
              e.printStackTrace()
              if (!isSearching)
                conversationAdapter!!.notifyDataSetChanged()
              LogManager.i(TAG, "handleChildAdded - image is 4" + convoList.toString())
            }

          }

          private fun traverseDataForUserInfo(dataUserInfo: DataSnapshot) {

            try {

              // Every branch refreshes the adapter only while not searching; no image URL is read
              // from this node.
              if ((dataUserInfo.child(FirebaseConstants.KEY_USER_IMAGE!!).value == null || dataUserInfo.child(FirebaseConstants.KEY_USER_IMAGE!!).value == "null") && !isSearching) {
                conversationAdapter!!.notifyDataSetChanged()
                LogManager.i(TAG, "traverseDataForUserInfo - image is 5" + convoList.toString())
              } else {

                // TRIM STRING

                when (dataUserInfo.value.toString().trim { it <= ' ' }.isEmpty() && !isSearching) {

                  true -> {
                    conversationAdapter!!.notifyDataSetChanged()

                    LogManager.i(TAG, "traverseDataForUserInfo image is 6" + convoList.toString())
                  }
                  else -> {
                    if (!isSearching)
                      conversationAdapter!!.notifyDataSetChanged()
                    LogManager.i(TAG, "traverseDataForUserInfo - image is 7" + convoList.toString())
                  }
                }

              }

              // FIXED_PREFIX is stripped from the stored university keys; this list is replaced
              // further down.
              if (dataUserInfo.child(FirebaseConstants.KEY_USER_UNIVERSITIES!!).value != null) {

                val dataUniversities = dataUserInfo.child(FirebaseConstants.KEY_USER_UNIVERSITIES!!)
                val universitiesArray = ArrayList<String>()

                for (ds in dataUniversities.children) {

                  var univName = ds.key
                  univName = univName!!.replace(FirebaseConstants.FIXED_PREFIX!!, "")

                  universitiesArray.add(univName)

                }

                conversationModel.otherUserUniversityList = universitiesArray


              }
              // The name from user info replaces the one stored with the conversation, and the row
              // is saved again.
              if(dataUserInfo.child("userName").exists()){

                var usernames = dataUserInfo.child("userName").value.toString()

                  if(usernames != conversationModel.otherUserName){
                    conversationModel.otherUserName  = usernames

                  }
                databaseHelper!!.updateConversation(conversationModel)
              }


              // Missing preferences default to "0" for establish, "1" for prospective and "0" for
              // gender.
              conversationModel.otherEstPref = if (dataUserInfo.child(FirebaseConstants.KEY_CONTACT_ESTABLISH!!).exists()) {
                dataUserInfo.child(FirebaseConstants.KEY_CONTACT_ESTABLISH!!).value.toString()
              } else {
                "0"
              }
              conversationModel.otherPropPref = if (dataUserInfo.child(FirebaseConstants.KEY_CONTACT_PROSPECTIVE!!).exists()) {
                dataUserInfo.child(FirebaseConstants.KEY_CONTACT_PROSPECTIVE!!).value.toString()
              } else {
                "1"
              }
              conversationModel.otherUserGender = if (dataUserInfo.child(FirebaseConstants.KEY_CONTACT_GENDER!!).exists()) {
                dataUserInfo.child(FirebaseConstants.KEY_CONTACT_GENDER!!).value.toString()
              } else {
                "0"
              }

              // Replaces the list set above with the raw userUniversities keys.
              val universitiesArray = ArrayList<String>()

              for (ds in dataUserInfo.child("userUniversities").children) {
                val univName = ds.key
                universitiesArray.add(univName!!)
              }
              conversationModel.otherUserUniversityList = universitiesArray

            } catch (e: Exception) {
              e.printStackTrace()
            }


          }

          override fun onCancelled(databaseError: DatabaseError) {}
        })

      // Only hides the empty-state view; the adapter refresh comes from sortDataAccordingToTime.
      if (convoList!!.size > 0 && mtvNoConversation != null)
        mtvNoConversation!!.visibility = View.GONE

    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * While searchList has entries, replaces the entry with the same convoId at the same index, so
   * the result order stays the same, then gives searchList to the adapter if a search is active.
   */
  private fun addInSearchList(conversationModel: ConversationModel) {
    if (searchList.size > 0) {
      for (i in searchList.indices) {
        if (searchList[i].convoId == conversationModel.convoId) {
          searchList.removeAt(i)
          searchList.add(i, conversationModel)
          break
        }
      }
      if(isSearching) {
        updateAdapterList(searchList)
      }
    }
  }

  // Listens to the other user's profile for image and online status
  private fun getUserImage(otherUserId: String?) {
    // otherUserId must be non-null; any earlier listener for the same user is detached first, so
    // each user has at most one live profile listener.
    val profileRef = AppController.firebaseDbRef!!.child(FirebaseConstants.PROFILE!!).child(otherUserId!!)
    profileListeners.remove(otherUserId)?.let { profileRef.removeEventListener(it) }
    profileListeners[otherUserId] = profileRef
      .addValueEventListener(object : ValueEventListener {
        override fun onDataChange(dataSnapshot: DataSnapshot) {
          if (dataSnapshot.exists()) {
            // A profile with no user id reports "0", so its update matches only rows whose
            // otherUserId is "0".
            val userId = if (dataSnapshot.child(FirebaseConstants.USER_ID!!).exists())
              dataSnapshot.child(FirebaseConstants.USER_ID!!).value.toString()
            else
              "0"

            val imageUrl = if (dataSnapshot.child(FirebaseConstants.IMAGE_URL!!).exists())
              dataSnapshot.child(FirebaseConstants.IMAGE_URL!!).value.toString()
            else
              ""

            // onlineStatus is cast to Boolean, so a non-boolean value throws inside the callback.
            val onlineStatus = if (dataSnapshot.child(FirebaseConstants.onlineStatus!!).exists())
              dataSnapshot.child(FirebaseConstants.onlineStatus!!).value as Boolean
            else java.lang.Boolean.FALSE
            updateProfileImageOfUser(userId, imageUrl, onlineStatus)  //2 nd param image url
          }
        }

        override fun onCancelled(databaseError: DatabaseError) {}
      })
  }

  /**
   * Applies profile data to every row with this userId and writes to the local database when the
   * image or the online state differs, then re-sorts. Example: a blocked user whose profile says
   * online true is stored as offline.
   */
  private fun updateProfileImageOfUser(userId: String, userImage: String, onlineStatus: Boolean) {
    var onlineStatusStatus = onlineStatus
    if (blockedUsersList.contains(userId)) {
      onlineStatusStatus = false
    }
    for (i in convoList!!.indices) {

      if (convoList!![i].otherUserId == userId) {
        // A null image is replaced by the profile value even when that value is "".
        if (convoList!![i].imageUrl == null) {
          convoList!![i].imageUrl = userImage
          convoList!![i].isOtherUserOnline = onlineStatusStatus
          databaseHelper!!.updateConversation(convoList!![i])

        } else if (convoList!![i].imageUrl != userImage) {
          convoList!![i].imageUrl = userImage
          convoList!![i].isOtherUserOnline = onlineStatusStatus
          databaseHelper!!.updateConversation(convoList!![i])
        }

        // Catches status-only changes when the image stayed the same.
        if (!(convoList!![i].isOtherUserOnline == onlineStatusStatus)) {
          convoList!![i].isOtherUserOnline = onlineStatusStatus
          databaseHelper!!.updateConversation(convoList!![i])
        }
      }
    }

    // Re-sorts and refreshes even when no row changed.
    sortDataAccordingToTime()

  }

  /**
   * Takes the raw query. An empty query ends the search by running init, which rebuilds the list
   * from the local database and reattaches the Firebase listener.
   */
  fun searchKeywords(query: String) {
    if (query.isNotEmpty()) {
      searchMethodCalls(query)
    } else {
      init()
    }
  }

  private fun searchMethodCalls(key: String) {
    isSearching = true
    searchList.clear()
    callForSearch(key)

  }

  private fun onSearch() {

    if (convoList!!.size > 0) {
      if (conversationAdapter != null)
        conversationAdapter!!.notifyDataSetChanged()

      LogManager.i(TAG, "onSearch - image is 8$convoList")
    }

  }

  /**
   * Only the stored name is lowercased; the key is compared as passed, so "ann" finds "Anna" but
   * "Ann" does not.
   */
  private fun callForSearch(key: String) {


    try {
      for (i in convoList!!.indices) {
        var Name = convoList!![i].otherUserName
        Name = Name.toLowerCase()
        if (Name.contains(key)) {
          searchList.add(convoList!![i])

        }
      }
      // With no match, the adapter keeps its previous data and only the empty-state text changes.
      if (searchList.size > 0) {

        mtvNoConversation!!.visibility = View.GONE
        setAdapterForSearch()
      } else {
        mtvNoConversation!!.text = "No user found"
        mtvNoConversation!!.visibility = View.VISIBLE

      }
    } catch (e: Exception) {
      e.printStackTrace()
    }


  }

  private fun setAdapterForSearch() {
    if (searchList.size > 0) {
      updateAdapterList(searchList)
    }
  }

  private fun updateAdapterList(listData: ArrayList<ConversationModel>) {
    conversationAdapter!!.updateData(listData)
    LogManager.i(TAG, "updateAdapterList - image is 9$convoList")
  }

  /**
   * Sorts descending on lastMessagetime; Collections.sort is stable, so equal times keep their
   * order.
   */
  private fun sortDataAccordingToTime() {
    // Newest conversation first
    Collections.sort(convoList, Comparator<ConversationModel> { o1, o2 -> o2.lastMessagetime.compareTo(o1.lastMessagetime) })

    if (!isSearching) {
      conversationAdapter!!.notifyDataSetChanged()
      LogManager.i(TAG, "sortDataAccordingToTime - image is 10$convoList")

      // Adds the current unread counts to unreadCount without resetting it first.
      if (convoList!!.size > 0) {
        for (i in convoList!!.indices) {
          unreadCount += convoList!![i].unReadCount
        }
      }
      LogManager.i(TAG, " sortDataAccordingToTime - unread count is >>>>$unreadCount")

      // setMsgCount is only ever called with 0, and only while the fragment is attached.
      if (unreadCount == 0 && isAdded) {
        (baseActivity as MainActivity).setMsgCount(unreadCount)

      }
    }
  }

  /**
   * Collapses any open search before stopping, then hides iv_last if the activity is still
   * present.
   */
  override fun onStop() {
    closeTopSearchClose()
    super.onStop()
    if ((baseActivity as MainActivity?) != null)
      (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
  }

  /**
   * DeleteChatInterface callback, also called from onChildRemoved. It removes only the first row
   * with this convoId and leaves the local database and the adapter refresh to the caller.
   */
  override fun onDelteChat(convoId: String?) {
    for (i in convoList!!.indices) {
      if (convoList!![i].convoId == convoId) {
        convoList!!.removeAt(i)
        break
      }
    }
  }

  /**
   * When online, the fab opens FriendsAllTeamcontainer through MainActivity; offline, it only
   * shows a toast.
   */
  override fun onClick(v: View) {
    if (v.id == R.id.fab) {
       if (baseActivity!!.isNetworkConnected) {

      (baseActivity as MainActivity).replaceFragment(
        FriendsAllTeamcontainer(),
        true,
        null
      )
       }else{
         baseActivity!!.showToast(getString(R.string.no_internet))
       }

    }

  }

  companion object {
    /**
     * Static, so every instance of this fragment and every callback share one list; initialize
     * replaces it on each init.
     */
    private var convoList: ArrayList<ConversationModel>? = null
    var CHALLANGEID: String? = null
    /**
     * Public so that other code can set it; no code here sets it to true.
     */
    var restrictChildChanged = false
    /**
     * Stores the team list on the instance and the challenge id in the static CHALLANGEID, which
     * all instances share. The arguments Bundle is empty, so a fragment recreated by the system
     * starts with an empty team list.
     */
    @JvmStatic
    fun newInstance(fitnessTeamModelArrayList: ArrayList<FitnessTeamModel>,challengId:String) =
       ConversationIndividualFragment().apply {

          fitnessTeamModelArrayLista = fitnessTeamModelArrayList
          CHALLANGEID = challengId
          arguments = Bundle().apply {
          }
        }
  }

  override fun permDenied(resultCode: Int) {
  }

  override fun permGranted(resultCode: Int) {
  }

}

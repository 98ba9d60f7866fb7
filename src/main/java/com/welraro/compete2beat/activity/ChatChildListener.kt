/*
 * Routes child events of a chat reference into the shared state of ChatActivity (chatList,
 * adapter, databaseHelper and mDbRefChat). Additions go to handleChildAdded on the UI thread. A
 * changed message with status 2 that was not sent by the other user is deleted from the database.
 * When a message of mine is removed, its local list entry and local database row are marked with
 * status 2 and the list is refreshed.
 */
package com.welraro.compete2beat.activity

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.welraro.compete2beat.util.LogManager

/**
 * Listener class for Chat child
 */
class ChatChildListener(private val chatActivity: ChatActivity) : ChildEventListener {


    override fun onChildAdded(
            dataSnapshot: DataSnapshot,
            s: String?
    ) {

        // Firebase callbacks may arrive off the UI thread here, and handleChildAdded is run on the
        // UI thread.
        chatActivity.runOnUiThread({ chatActivity.handleChildAdded(dataSnapshot, s) })

    }

    override fun onChildChanged(dataSnapshot: DataSnapshot, s: String?) {
        try {
            val chatSenderId = dataSnapshot.child("chatSenderId")

            // A missing field turns into the text "null", which fails this test, so the message is
            // treated as not sent by the other user.
            if (chatSenderId.value.toString() != chatActivity.otherUserId) {
                val chatStatus = dataSnapshot.child("chatStatus")
                // The comparison is done as text, so a stored number 2 and a stored string "2"
                // both match.
                if (chatStatus.value.toString() == 2.toString()) {
                    // drop the entry once its status is 2
                    chatActivity.mDbRefChat!!.child(dataSnapshot.key!!).removeValue()

                }

            }

        } catch (e: Exception) {
            // Any failure, including a null mDbRefChat or key, is only printed and the event is
            // dropped.
            e.printStackTrace()
        }

    }

    override fun onChildRemoved(dataSnapshot: DataSnapshot) {
        try {
            LogManager.i(
                    chatActivity.TAG, "getChat - onChildRemoved -- chatSenderId -> " + dataSnapshot.child(
                    "chatSenderId").value + "  otherUserId = " + chatActivity.otherUserId)
            if (dataSnapshot.child("chatSenderId").value.toString() == chatActivity.myUserId) {
                val len = chatActivity.chatList.size
                // This is a linear scan that stops at the first entry whose chatId matches, so
                // only one duplicate is updated.
                for (ixx in 0 until len) {
                    if (chatActivity.chatList[ixx].chatId == dataSnapshot.child("chatId").value.toString()) {
                        LogManager.i(chatActivity.TAG, "getChat - FOUND :)")
                        chatActivity.chatList[ixx].chatStatus = 2
                        chatActivity.adapter!!.notifyDataSetChanged()
                        chatActivity.databaseHelper!!.updateMessageStatus(chatActivity.chatList[ixx].chatId, 2)

                        break
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onChildMoved(dataSnapshot: DataSnapshot, s: String?) {
        //noops
    }

    override fun onCancelled(databaseError: DatabaseError) {
        //noops
    }


}

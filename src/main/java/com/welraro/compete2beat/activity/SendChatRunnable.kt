/*
 * Uploads one chat message as a new child of mDbRefChat. After a successful write it updates the
 * message status, the list, the local store and the scroll position.
 */
package com.welraro.compete2beat.activity

import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.welraro.compete2beat.model.ChatModel

class SendChatRunnable(private val chatActivity: ChatActivity, private val model: ChatModel) : Runnable {

    override fun run() {
        // push() creates a new unique key on every run, so running this twice stores the message
        // twice.
        chatActivity.mDbRefChat!!.push().setValue(
                model,
                object : DatabaseReference.CompletionListener {
                    override fun onComplete(
                            e: DatabaseError?,
                            databaseReference: DatabaseReference
                    ) {
                        // This runs only when the write succeeded. Status becomes 1, the list
                        // refreshes, and the chat is stored locally.
                        if (e != null) return
                        model.chatStatus = 1
                        chatActivity.adapter!!.notifyDataSetChanged()

                        // The status is set to 1 first, so the locally stored copy already carries
                        // status 1.
                        chatActivity.databaseHelper!!.insertChat(chatActivity.convoId, model)
                        chatActivity.scrollListToDown()
                    }

                }
        )
    }
}

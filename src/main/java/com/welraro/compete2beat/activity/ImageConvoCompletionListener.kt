/*
 * After an earlier database write completes, whatever its error, this writes a conversation
 * summary under the other user's conversations node. When that write finishes, it reloads the chat
 * and sends the image with the stored URLs, bitmaps, size and time. The summary text is the
 * trimmed content of the chat input field.
 */
package com.welraro.compete2beat.activity

import android.graphics.Bitmap
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.FirebaseConstants
import com.welraro.compete2beat.model.ConversationModel

class ImageConvoCompletionListener(private val chatActivity: ChatActivity,
                                   private val thumbUrl: String,
                                   private val originalUrl: String,
                                   private val fileLength: Long,
                                   private val thumbBitmap: Bitmap,
                                   private val originalBitmap: Bitmap,
                                   private val currentMiliSeconds: Long) : DatabaseReference.CompletionListener {

    override fun onComplete(databaseError: DatabaseError?, databaseReference: DatabaseReference) {
        addConvoInOtherUser()
    }

    private fun addConvoInOtherUser() {
        // Each of these is force-unwrapped, so a null field throws inside the callback.
        val convoId = chatActivity.convoId!!
        val myUserId = chatActivity.myUserId!!
        val myUserName = chatActivity.myUserName!!
        val chatMsg = chatActivity.metChatMessage!!
        val str = chatMsg.text.toString()


        // The loop trims characters at or below a space from both ends. First start advances, then
        // end retreats. For "  hi ", start becomes 2 and end becomes 3, giving "hi". An empty
        // input or one made only of spaces yields "".
        var start = 0
        var end = str.length - 1

        var startedCheck = false
        while (start <= end) {
            val startChar = if (!startedCheck) str[start] else str[end]
            val isSpace = startChar <= ' '
            if (!startedCheck) {
                if (!isSpace) {
                    startedCheck = true
                } else {
                    start++
                }
            } else {
                if (!isSpace) break
                end--
            }
        }

        val finalStr = str.subSequence(start, end + 1).toString()

        val convoModel = ConversationModel(
                convoId,
                myUserId,
                myUserName,
                finalStr,
                1,
                System.currentTimeMillis(),
                false,
                false)
        // setValue replaces the whole node at conversations/otherUserId/convoId.
        AppController.firebaseDbRef!!
                .child(FirebaseConstants.KEY_CONVERSATIONS)
                .child(
                        chatActivity.otherUserId!!)
                .child(chatActivity.convoId!!).setValue(convoModel, object : DatabaseReference.CompletionListener {

            override fun onComplete(dbError: DatabaseError?, dbRef: DatabaseReference) {
                // The chat is reloaded before sendImage runs. Exceptions from sendImage are
                // printed only.
                chatActivity.retrieveChat()
                try {
                    chatActivity.sendImage(thumbUrl,
                            originalUrl,
                            fileLength,
                            thumbBitmap,
                            originalBitmap,
                            currentMiliSeconds)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}

/*
 * Holds one conversation row: its id, the other user, the last message and unread count, plus
 * open, typing and online flags.
 */
package com.welraro.compete2beat.model

class ConversationModel {
    val convoId: String
    val otherUserId: String
    var otherUserName = ""
        set(otherUserName) {
            // Turn URL-encoded spaces back into plain spaces
            field = otherUserName.replace("+", " ")
            // Runs on every assignment, including those in the constructor; for example "a+b%20c"
            // becomes "a b c".
            field = field.replace("%20", " ")
        }
    var chatMessage: String
    var unReadCount = 0
    var lastMessagetime: Long = 0
    var isOtherUserOnline = false
    var chatSenderId: String? = null
    @JvmField
    var isChatOpen = false
    var typing = false
    private var isMeDeletedConvo = false
    var lastModifiedTime: Long = 0
    var otherUserUniversityList: ArrayList<String>? = null
    var otherPropPref: String? = null
    var otherEstPref: String? = null
    var otherUserGender: String? = null
    var imageUrl: String? = null

    /**
     * Each of the three name assignments below goes through the setter, so the stored name always
     * has '+' and '%20' already turned into spaces.
     */
    constructor(convoId: String, otherUserId: String, otherUserName: String, chatMessage: String, unReadCount: Int, lastMessagetime: Long, isBlocked: Boolean, isFavorite: Boolean) {
        this.otherUserName = otherUserName.replace("+", " ")
        this.otherUserName = otherUserName.replace("%20", " ")
        this.convoId = convoId
        this.otherUserId = otherUserId
        this.otherUserName = otherUserName
        this.chatMessage = chatMessage
        this.unReadCount = unReadCount
        this.lastMessagetime = lastMessagetime
        this.isOtherUserOnline = isOtherUserOnline
    }

    fun getisChatOpen(): Boolean {
        return isChatOpen
    }

    fun setChatOpen(status: Boolean) {
        isChatOpen = status
    }
}

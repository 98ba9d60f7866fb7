/*
 * Holds one chat message: its sender, text, media details, time and status. Sender id, sender name
 * and original media url are read-only, and every constructor requires them. Id, media type,
 * length, timestamp and group members can only be set through a constructor, while text,
 * thumbnail, status and storage fields stay writable afterwards.
 */
package com.welraro.compete2beat.model

class ChatModel {
    var chatId: String? = null
        private set
    val chatSenderId: String
    val chatSenderName: String
    var chatMessage: String? = null
    var mediaType = 0
        private set
    var mediaUrlThumb: String? = null
    val mediaUrlOriginal: String
    var mediaLength: Long = 0
        private set
    var chatTimeStamp: Long = 0
        private set
    /**
     * Unlike the other constructor-set fields, this one is publicly writable, so the status can
     * change after the message is built; it defaults to 0.
     */
    var chatStatus = 0
    var groupMembers: String? = null
        private set
    /**
     * No constructor sets storagePath or storePosition; they start as null and 0 until assigned.
     */
    var storagePath: String? = null
    var storePosition = 0

    /**
     * Sets only the three required fields; the rest stay null or 0, so chatTimeStamp reads 0 for a
     * message built this way.
     */
    constructor(chatSenderId: String, chatSenderName: String, mediaUrlOriginal: String) {
        this.chatSenderId = chatSenderId
        this.chatSenderName = chatSenderName
        this.mediaUrlOriginal = mediaUrlOriginal
    }

    constructor(chatId: String?, chatSenderId: String, chatSenderName: String, chatMessage: String?, mediaType: Int, mediaUrlThumb: String?, mediaUrlOriginal: String, mediaLength: Long, chatTimeStamp: Long) {
        this.chatId = chatId
        this.chatSenderId = chatSenderId
        this.chatSenderName = chatSenderName
        this.chatMessage = chatMessage
        this.mediaType = mediaType
        this.mediaUrlThumb = mediaUrlThumb
        this.mediaUrlOriginal = mediaUrlOriginal
        this.mediaLength = mediaLength
        this.chatTimeStamp = chatTimeStamp
    }

    /**
     * This constructor and the next differ only in the type of the last parameter. A String or
     * null picks this one and sets groupMembers; an Int such as 2 picks the next one and sets
     * chatStatus. Neither sets both, so use the eleven-argument constructor for that.
     */
    constructor(chatId: String?, chatSenderId: String, chatSenderName: String, chatMessage: String?, mediaType: Int, mediaUrlThumb: String?, mediaUrlOriginal: String, mediaLength: Long, chatTimeStamp: Long, groupMembers: String?) {
        this.chatId = chatId
        this.chatSenderId = chatSenderId
        this.chatSenderName = chatSenderName
        this.chatMessage = chatMessage
        this.mediaType = mediaType
        this.mediaUrlThumb = mediaUrlThumb
        this.mediaUrlOriginal = mediaUrlOriginal
        this.mediaLength = mediaLength
        this.chatTimeStamp = chatTimeStamp
        this.groupMembers = groupMembers
    }

    constructor(chatId: String?, chatSenderId: String, chatSenderName: String, chatMessage: String?, mediaType: Int, mediaUrlThumb: String?, mediaUrlOriginal: String, mediaLength: Long, chatTimeStamp: Long, chatStatus: Int) {
        this.chatId = chatId
        this.chatSenderId = chatSenderId
        this.chatSenderName = chatSenderName
        this.chatMessage = chatMessage
        this.mediaType = mediaType
        this.mediaUrlThumb = mediaUrlThumb
        this.mediaUrlOriginal = mediaUrlOriginal
        this.mediaLength = mediaLength
        this.chatTimeStamp = chatTimeStamp
        this.chatStatus = chatStatus
    }

    constructor(chatId: String?, chatSenderId: String, chatSenderName: String, chatMessage: String?, mediaType: Int, mediaUrlThumb: String?, mediaUrlOriginal: String, mediaLength: Long, chatTimeStamp: Long, chatStatus: Int, groupMembers: String?) {
        this.chatId = chatId
        this.chatSenderId = chatSenderId
        this.chatSenderName = chatSenderName
        this.chatMessage = chatMessage
        this.mediaType = mediaType
        this.mediaUrlThumb = mediaUrlThumb
        this.mediaUrlOriginal = mediaUrlOriginal
        this.mediaLength = mediaLength
        this.chatTimeStamp = chatTimeStamp
        this.chatStatus = chatStatus
        this.groupMembers = groupMembers
    }
}

/*
 * Represents one team chat message, either text or media, with sender, team members, send status
 * and media type held as strings and the timestamp as a Long. An instance can be built empty and
 * filled field by field, built for text with the media fields left at their defaults, or built
 * with every field set. updateImageData later sets the media fields on an existing instance.
 */
package com.welraro.compete2beat.model

class TeamChatModel {

    var chatId: String = ""
    var chatMessage: String = ""
    var chatSenderId: String = ""
    var chatSenderName: String = ""
    var teamMembers: String = ""
    var chatTimeStamp: Long = 0
    /**
     * Media length, send status and media type are strings that default to "0", not numbers.
     */
    var mediaLength: String = "0"
    var mediaUrlOriginal: String = ""
    var mediaUrlThumb: String = ""
    var chatSendStatus: String = "0"
    var mediaType: String = "0"
    /**
     * This is the only nullable field; it starts as an empty string.
     */
    var storagePath: String? = ""

    /**
     * Leaves every field at its default, so callers set the fields afterward.
     */
    constructor() {}

    /**
     * The text-message form leaves mediaLength "0", both URLs empty and storagePath empty.
     */
    constructor(
        chatId: String,
        chatMsg: String,
        chatSenderId: String,
        chatSenderName: String,
        teamMembers: String,
        chatTimeStamp: Long,
        mediaType: String,
        chatSendStatus: String
    ) {
        this.chatId = chatId
        this.chatMessage = chatMsg
        this.chatSenderId = chatSenderId
        this.chatSenderName = chatSenderName
        this.teamMembers = teamMembers
        this.chatTimeStamp = chatTimeStamp
        this.mediaType = mediaType
        this.chatSendStatus = chatSendStatus
    }

    /**
     * The full form sets every field, including the media URLs and a possibly null storagePath.
     */
    constructor(
        chatId: String,
        chatMessage: String,
        chatSenderId: String,
        chatSenderName: String,
        teamMembers: String,
        chatTimeStamp: Long,
        mediaLength: String,
        mediaUrlOriginal: String,
        mediaUrlThumb: String,
        chatSendStatus: String,
        mediaType: String,
        storagePath: String?
    ) {
        this.chatId = chatId
        this.chatMessage = chatMessage
        this.chatSenderId = chatSenderId
        this.chatSenderName = chatSenderName
        this.teamMembers = teamMembers
        this.chatTimeStamp = chatTimeStamp
        this.mediaLength = mediaLength
        this.mediaUrlOriginal = mediaUrlOriginal
        this.mediaUrlThumb = mediaUrlThumb
        this.chatSendStatus = chatSendStatus
        this.mediaType = mediaType
        this.storagePath = storagePath
    }

    // Stores the media length, URLs and storage path of an attached image.
    fun updateImageData(fileLength: String, thumbUrl: String, originalUrl: String, thumbUrl1: String) {
        // Only these four fields change; text, sender, members, timestamp and status keep their
        // values.
        this.mediaLength = fileLength
        this.mediaUrlThumb = thumbUrl
        this.mediaUrlOriginal = originalUrl
        this.storagePath = thumbUrl1
    }


}

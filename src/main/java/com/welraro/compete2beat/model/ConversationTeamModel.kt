/*
 * Holds one team conversation row: the last message, its sender, unread count, online and open
 * flags, and the team's name and image. Every field is nullable or has a default. An instance can
 * therefore start empty from the no-argument constructor and be filled through setters.
 */
package com.welraro.compete2beat.model

class ConversationTeamModel {
    var convoId: String? = null
    var otherUserId: String? = null
    var otherUserName: String? = null
    var chatMessage: String? = null
    var unReadCount = 0
    var lastMessagetime: Long = 0
    var isOtherUserOnline = false
    var chatSenderId: String? = null
    var isChatOpen = false
    var isMeDeletedConvo = false
    var teamName: String? = null
    var teamImage: String? = null

    constructor() {}
    constructor(convoId: String?) {
        this.convoId = convoId
    }

    /**
     * The parameters come in a different order from the fields, with chatMessage first and convoId
     * third. Several of them are String?, so a positional call with two swapped still compiles;
     * match this order exactly.
     */
    constructor(chatMessage: String?, chatSenderId: String?, convoId: String?, isChatOpen: Boolean, isMeDeletedConvo: Boolean, isOtherUserOnline: Boolean, lastMessagetime: Long, otherUserId: String?, otherUserName: String?, unReadCount: Int) {
        this.convoId = convoId
        this.otherUserId = otherUserId
        this.otherUserName = otherUserName
        this.chatMessage = chatMessage
        this.unReadCount = unReadCount
        this.lastMessagetime = lastMessagetime
        this.isOtherUserOnline = isOtherUserOnline
        this.chatSenderId = chatSenderId
        this.isChatOpen = isChatOpen
        this.isMeDeletedConvo = isMeDeletedConvo
    }

    /**
     * Same as the previous constructor, with teamName and teamImage added at the end.
     */
    constructor(chatMessage: String?, chatSenderId: String?, convoId: String?, isChatOpen: Boolean, isMeDeletedConvo: Boolean, isOtherUserOnline: Boolean, lastMessagetime: Long, otherUserId: String?, otherUserName: String?, unReadCount: Int, teamName: String?, teamImage: String?) {
        this.convoId = convoId
        this.otherUserId = otherUserId
        this.otherUserName = otherUserName
        this.chatMessage = chatMessage
        this.unReadCount = unReadCount
        this.lastMessagetime = lastMessagetime
        this.isOtherUserOnline = isOtherUserOnline
        this.chatSenderId = chatSenderId
        this.isChatOpen = isChatOpen
        this.isMeDeletedConvo = isMeDeletedConvo
        this.teamName = teamName
        this.teamImage = teamImage
    }
}

/*
 * Holds one chat contact's id, name and url plus two block flags.
 */
package com.welraro.compete2beat.model

class ChatFriendsModel {
    var id: String
    var name: String
    var url: String
    var lastModifiedTime: Long = 0
    var isMeBlocked = 0
    var isOtherUserBlocked = 0

    constructor(id: String, name: String, url: String) {
        this.id = id
        this.name = name
        this.url = url
    }

    /**
     * This is an alias of isMeBlocked. Its setter is renamed for the JVM because isMeBlocked's own
     * setter already takes the name setMeBlocked.
     */
    var meBlocked: Int
        get() = isMeBlocked
        @JvmName("setMeBlockedAlias") set(value) {
            isMeBlocked = value
        }
    var otherUserBlocked: Int
        get() = isOtherUserBlocked
        @JvmName("setOtherUserBlockedAlias") set(value) {
            isOtherUserBlocked = value
        }
}

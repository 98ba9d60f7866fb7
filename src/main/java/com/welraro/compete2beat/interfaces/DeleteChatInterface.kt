/*
 * Passes a nullable other-user id to the listener when a chat is deleted.
 */
package com.welraro.compete2beat.interfaces

interface DeleteChatInterface {
    fun onDelteChat(otherUserId: String?)
}

/*
 * An item-click callback carrying both the row position and that row's conversation id.
 */
package com.welraro.compete2beat.interfaces

interface TeamChatInterface {
    fun onItemClick(position : Int, convoId : String)
}

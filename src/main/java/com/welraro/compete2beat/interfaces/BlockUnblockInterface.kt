/*
 * Reports a block or unblock action for the item at a list position.
 */
package com.welraro.compete2beat.interfaces

interface BlockUnblockInterface {
    fun onBlock(position: Int)
    fun onUnBlock(position: Int)
}

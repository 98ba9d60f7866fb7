/*
 * Asks the listener to unblock the entry at the given list position.
 */
package com.welraro.compete2beat.interfaces

interface UnblockInterface {
    fun unblock(position: Int)
}

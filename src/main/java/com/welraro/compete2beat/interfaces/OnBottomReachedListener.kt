/*
 * Fired with the list position at which the bottom was reached.
 */
package com.welraro.compete2beat.interfaces

interface OnBottomReachedListener {
    fun onBottomReached(position: Int)
}

/*
 * Notifies a screen with an integer flag whose meaning the listener decides.
 */
package com.welraro.compete2beat.interfaces

interface NotifyScreenInterface {
    fun notifiyScreen(isUpdate: Int)
}

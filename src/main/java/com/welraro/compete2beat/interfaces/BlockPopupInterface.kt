/*
 * Reports a block or unblock choice, passing a nullable integer type code.
 */
package com.welraro.compete2beat.interfaces

interface BlockPopupInterface {
    fun onBlockUser(blockUserType: Int?)
    fun onUnBlockUser(blockUserType: Int?)
}

/*
 * Defines integer codes for chat rows: own messages use 1 to 4, others' 11 to 14, and delivery
 * status runs 0 to 2.
 */
package com.welraro.compete2beat.constant

interface ChatConstants {
    companion object {

        const val MY_TEXT = 0x01
        const val MY_IMAGE = 0x02
        const val MY_AUDIO = 0x03
        const val MY_VIDEO = 0x04

        const val OTHER_TEXT = 0x0B
        const val OTHER_IMAGE = 0x0C
        const val OTHER_AUDIO = 0x0D
        const val OTHER_VIDEO = 0x0E

        const val STATUS_PENDING = 0
        const val STATUS_SENT = 1
        const val STATUS_READ = 2
    }
}

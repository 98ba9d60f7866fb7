/*
 * Forwards info, debug and error lines to android.util.Log, writing a null message as the text
 * "null".
 */
package com.welraro.compete2beat.util

import android.util.Log

/**
 * The app's logger.
 */
object LogManager {

    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg.toString())
    }

    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg.toString())
    }

    fun e(tag: String?, msg: String?) {
        Log.e(tag, msg.toString())
    }
}

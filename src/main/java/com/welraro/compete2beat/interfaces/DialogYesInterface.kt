/*
 * Positive-button callback where the request code tells callers apart and the second result
 * defaults to null.
 */
package com.welraro.compete2beat.interfaces

interface DialogYesInterface {
    fun onPositiveButtonTapped(requestCode: Int, resultData: String, resultData2: String? = null)
}

/*
 * Reports upload progress as an integer for the item at a list position.
 */
package com.welraro.compete2beat.interfaces

interface UploadImageProgressInterface {
    fun onProgressChanged(progress: Int, position: Int)
}

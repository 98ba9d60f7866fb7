/*
 * Upload callbacks keyed by list position report one of three results: a thumbnail URL, a full
 * result with URLs, bitmaps, length and time, or a nullable error.
 */
package com.welraro.compete2beat.interfaces

import android.graphics.Bitmap

interface UploadMediaInterface {
    fun onOriginalImageUploaded(thumbUrl: String, originalUrl: String, fileLength: Long, thumbBitmap: Bitmap,
                                originalBitmap: Bitmap, currentMiliSeconds: Long, position: Int)

    fun onThumbImageUploaded(url: String, position: Int)

    fun onImageUploadFailure(error: String?, position: Int)
}

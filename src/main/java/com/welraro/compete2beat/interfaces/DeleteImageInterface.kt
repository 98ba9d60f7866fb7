/*
 * Asks the listener to delete the image at the given index.
 */
package com.welraro.compete2beat.interfaces

interface DeleteImageInterface {
    fun deleteImage(image_position: Int)
}

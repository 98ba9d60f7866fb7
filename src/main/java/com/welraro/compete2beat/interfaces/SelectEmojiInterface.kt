/*
 * Reports the list position of the image the user picked.
 */
package com.welraro.compete2beat.interfaces

interface SelectEmojiInterface {
    fun onImageSelect(position: Int)
}

/*
 * Keeps an UpdateListInterface in a private property and defines no methods.
 */
package com.welraro.compete2beat.helper

import com.welraro.compete2beat.interfaces.UpdateListInterface

class UpdateListHelper(private val updateListInterface: UpdateListInterface) {
}

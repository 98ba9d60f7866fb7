/*
 * Keeps an UpdateFitnessDataOnServerInterface in a private property; the class body is empty.
 */
package com.welraro.compete2beat.helper

import com.welraro.compete2beat.interfaces.UpdateFitnessDataOnServerInterface

class UpdateFitnessDataOnServerHelper(private val updateFitnessDataOnServerInterface: UpdateFitnessDataOnServerInterface) {


}

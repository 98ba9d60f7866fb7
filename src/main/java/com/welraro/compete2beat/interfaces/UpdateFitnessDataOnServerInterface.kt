/*
 * An argument-free trigger, so the listener must supply any data it updates.
 */
package com.welraro.compete2beat.interfaces

interface UpdateFitnessDataOnServerInterface {
    fun updateData()
}

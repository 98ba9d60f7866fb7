/*
 * Reports a dietary preference model being added or removed, and listeners must handle a null
 * model.
 */
package com.welraro.compete2beat.interfaces

import com.welraro.compete2beat.model.DietaryPrefModel

interface DietaryPreferencesAddRemoveInterface {
    fun onAddDietaryPref(dietaryPrefModel: DietaryPrefModel?)
    fun onRemoveDietaryPref(dietaryPrefModel: DietaryPrefModel?)
}

/*
 * Takes a DietaryPreferencesAddRemoveInterface at construction but neither stores nor uses it.
 */
package com.welraro.compete2beat.helper

import com.welraro.compete2beat.interfaces.DietaryPreferencesAddRemoveInterface

class DietaryPreferencesAddRemoveHelper(dietaryPreferencesAddRemoveInterface: DietaryPreferencesAddRemoveInterface)

/*
 * Declares one callback per meal slot, each passing a nullable list of food models together with a
 * calorie total as a Long.
 */
package com.welraro.compete2beat.interfaces

import com.welraro.compete2beat.model.FatSecretModel

import java.util.ArrayList

interface FoodJournalInterface {
    fun onbreakFastSelected(modelArrayList : ArrayList<FatSecretModel>?, totalCalories : Long)
    fun onLunchSelected(modelArrayList : ArrayList<FatSecretModel>?, totalCalories : Long)
    fun onDinnerSelected(modelArrayList : ArrayList<FatSecretModel>?, totalCalories : Long)
    fun onSnacksSelected(modelArrayList : ArrayList<FatSecretModel>?, totalCalories : Long)
}

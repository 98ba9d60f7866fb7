/*
 * Reports an item deletion by item type and position, along with a calorie total.
 */
package com.welraro.compete2beat.interfaces

interface FoodJournalsDeleteItemInterface {
    fun onItemDelete(item_type : Int, item_position: Int, totalCalories: Long)
}

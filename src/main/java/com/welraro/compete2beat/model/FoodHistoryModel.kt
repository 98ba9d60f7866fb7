/*
 * Holds one food-history row: name, calorie and quantity text, a foodType code, a view_type, and a
 * selection flag the constructor leaves false.
 */
package com.welraro.compete2beat.model

class FoodHistoryModel {

    var view_type = 0
    var name = ""
    var calories = ""
    var quantity = ""
    var foodType = 0
    var isSelected = false

    constructor( view_type: Int, name: String, calories: String,quantity: String, foodType: Int)
    {
        this.view_type=view_type
        this.name=name
        this.calories=calories
        this.quantity=quantity
        this.foodType=foodType
    }
}

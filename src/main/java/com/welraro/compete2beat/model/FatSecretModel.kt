/*
 * Holds one food entry with name, description, calorie and quantity text. Each of the three
 * constructors fills a different subset, and every field a constructor skips keeps its default of
 * 0, empty, null or false.
 */
package com.welraro.compete2beat.model

class FatSecretModel {

    var food_id_fatsecret=0
    var food_item_name: String?=null
    var description:String?=null
    var food_caloires=""
    var food_quanitity=""
    var id=0
    var isEdited = false
    var isSelected = false
    /**
     * No constructor sets these two, so they stay null until assigned.
     */
    var quantity_without_unit: String?=null
    var only_unit: String?=null
    var isJsonObject: Boolean = false

    constructor(  food_id_fatsecret:Int, food_item_name: String?,description:String?, food_caloires:String, food_quanitity:String)
    {
        this.food_item_name=food_item_name
        this.description=description
        this.food_caloires=food_caloires
        this.food_id_fatsecret=food_id_fatsecret
        this.food_quanitity=food_quanitity
    }

    /**
     * Leaves food_item_name null and both ids at 0.
     */
    constructor(  description:String?, food_caloires:String, food_quanitity:String)
    {
        this.description=description
        this.food_caloires=food_caloires
        this.food_quanitity=food_quanitity
    }
    /**
     * Sets the local id rather than food_id_fatsecret, which stays 0, and leaves description null.
     */
    constructor(id: Int,food_item_name: String?,food_caloires: String,food_quanitity: String){
        this.id=id
        this.food_item_name=food_item_name
        this.food_caloires=food_caloires
        this.food_quanitity=food_quanitity
    }
}

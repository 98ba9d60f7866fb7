package com.welraro.compete2beat.model

class DietaryPrefModel {
    var preference=""

    var id = 0
    var isSelected = false

    /**
     * isSelected is not a parameter, so every instance starts unselected.
     */
    constructor(id:Int,preference:String)
    {
        this.id=id
        this.preference=preference
    }
}

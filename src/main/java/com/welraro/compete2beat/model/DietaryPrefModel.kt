/*
 * Holds one dietary preference with its id and a selection flag that starts false.
 */
package com.welraro.compete2beat.model

class DietaryPrefModel {
    var preference=""

    /**
     * The getter is renamed on the JVM so that the explicit getId() below can exist without a
     * clashing signature.
     */
    @get:JvmName("getIdProp")
    var id = 0
    /**
     * Only the setter is renamed, because setSelected(Boolean) below has the same JVM signature as
     * the default setter; the getter stays isSelected().
     */
    @set:JvmName("setSelectedProp")
    var isSelected = false

    constructor(id:Int,preference:String)
    {
        this.id=id
        this.preference=preference
    }

    fun getId() = id
    fun setSelected(value: Boolean) {
        isSelected = value
    }
}

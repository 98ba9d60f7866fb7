/*
 * Pairs a state id with its name.
 */
package com.welraro.compete2beat.model

class StatesModel(
    @get:JvmName("getState_idProp")
    var state_id: Int,
    @get:JvmName("getState_nameProp")
    var state_name: String
) {

    /**
     * These plain getters take the default JVM names, so the property getters use Prop names
     * instead.
     */
    fun getState_id() = state_id
    fun getState_name() = state_name
}

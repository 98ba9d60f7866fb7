/*
 * Passes the tapped goal type to the listener as a string.
 */
package com.welraro.compete2beat.interfaces

interface GoalTypeInterface {
    fun onClickGoalType(goal: String)
}

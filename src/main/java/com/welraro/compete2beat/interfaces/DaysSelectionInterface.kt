/*
 * Reports a day model being added or removed, and either call may receive null.
 */
package com.welraro.compete2beat.interfaces

import com.welraro.compete2beat.model.CreateTeamDaysModel

interface DaysSelectionInterface {
    fun onDayAdded(model: CreateTeamDaysModel?)
    fun onDayRemove(model: CreateTeamDaysModel?)
}

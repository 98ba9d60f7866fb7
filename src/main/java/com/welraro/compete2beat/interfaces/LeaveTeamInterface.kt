/*
 * Asks the listener to leave the team at the given list position.
 */
package com.welraro.compete2beat.interfaces

interface LeaveTeamInterface {
    fun leaveTeam(position: Int)
}

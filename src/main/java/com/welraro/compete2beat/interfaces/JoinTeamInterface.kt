/*
 * A join request carrying a list position plus goal type, password and challenge id strings.
 */
package com.welraro.compete2beat.interfaces

interface JoinTeamInterface {
    fun OnJoinTeam(position: Int, goalType: String, password: String, challengeId: String)
}

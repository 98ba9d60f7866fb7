/*
 * Accepting an invite at a position carries a password and goal, while declining needs only the
 * position.
 */
package com.welraro.compete2beat.interfaces

interface InviteAcceptDecline {
    fun OnAccept(position: Int, password: String, goal: String)
    fun OnDecline(position: Int)
}

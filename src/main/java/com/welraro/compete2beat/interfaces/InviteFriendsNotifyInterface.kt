/*
 * An argument-free notification, so the listener must fetch any changed state itself.
 */
package com.welraro.compete2beat.interfaces

interface InviteFriendsNotifyInterface {
    fun onNotify()
}

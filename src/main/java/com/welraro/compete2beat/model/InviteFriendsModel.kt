/*
 * Holds one user's profile fields plus mutable invite state for an invite-friends list.
 */
package com.welraro.compete2beat.model

class InviteFriendsModel(
    var user_id: Int,
    var user_name: String,
    var user_age: String,
    var state: String,
    var dietary_pref: String,
    var activity_leve: String,
    var imgUrl: String

) {

    var lastmodifiedTime: Long = 0

    /**
     * The renamed setter avoids a JVM signature clash with setInviteStatus below.
     */
    @set:JvmName("setInviteStatusProp")
    var inviteStatus: Int = 0

    var isInvited: Boolean = false

    fun setInviteStatus(value: Int) {
        inviteStatus = value
    }
}

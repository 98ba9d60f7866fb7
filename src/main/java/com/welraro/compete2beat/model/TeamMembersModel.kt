/*
 * Holds a team member's id, join status and image URL; lastModifiedTime starts at 0.
 */
package com.welraro.compete2beat.model

class TeamMembersModel(
    var userId: Int,
    var memberJoinStatus: Int,
    var imageurl: String
) {
    var lastModifiedTime: Long = 0
}

/*
 * Pairs a user id string with whether that user has joined.
 */
package com.welraro.compete2beat.model

class TeamUserIds(
    var userId: String,
    var joinedStatus: Boolean
) {
}

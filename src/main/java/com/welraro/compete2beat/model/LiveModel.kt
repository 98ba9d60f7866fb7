/*
 * Holds one live challenge's summary; goalCalories and members are nullable strings here, unlike
 * the Int goalCalories in InviteModel.
 */
package com.welraro.compete2beat.model

class LiveModel(
    var challengeId :String?,
    var name :String?,
    var startDate :String?,
    var endDate :String?,
    var goalCalories :String?,
    var image :String?,
    var members :String?,
    var inviteType :String?,
    var goalType :String?,
    var challengeCategory :String?,
    var challengeCategoryTitle :String?
)

/*
 * Carries one challenge invite: challenge details, dates, calorie goal, owner identity, invite
 * type and password, with every field nullable.
 */
package com.welraro.compete2beat.model

class InviteModel (

    var challengeId :String?,
    var competitionName :String?,
    var startDate :String?,
    var endDate :String?,
    var goalCalories :Int?,
    var image :String?,
    var ownerId    :String?,
    var ownerFirstName :String?,
    var ownerLastName :String?,
    var ownerUsername :String?,
    var inviteType :String?,
    var goalType :String?,
    var challengeCategory :String?,
    var invitePassword:String?)

/*
 * Holds one challenge's details as mutable properties, filled by whichever of five constructors
 * matches the data at hand. Every constructor sets the id and the non-null name. Anything a
 * constructor leaves out keeps its default of 0, false, null or an empty list, so readers must
 * handle those defaults. Team details sit in a list that starts empty for each instance.
 */
package com.welraro.compete2beat.model

import com.welraro.compete2beat.model.team.TeamInfoModel

class ChallengeModel {
    var challenge_id = 0
    /**
     * This has no initializer, so each constructor must assign it; the compiler rejects a
     * constructor that does not.
     */
    var challenge_name: String
    var challenge_description: String? = null
    var challenge_startDate: String? = null
    var challenge_endDate: String? = null
    var type = 0
    var joined = 0
    var image: String? = null
    var is_admin: String? = null
    var challengeCategory: String? = null
    var goalType: String? = null
    var goalCalories: String? = null
    var weightType: String? = null
    var join: String? = null
    var myposition: String? = null
    var ownerId = 0
    var isChallengeAccept = false
    var isSelected = false
    var percentage = 0
    /**
     * Each instance gets its own new empty list; add to it rather than expecting a constructor to
     * fill it.
     */
    var infoModelArrayList = ArrayList<TeamInfoModel>()

    constructor(challenge_id: Int, challenge_name: String) {
        this.challenge_id = challenge_id
        this.challenge_name = challenge_name
    }

    constructor(challenge_id: Int, challenge_name: String, challenge_description: String?) {
        this.challenge_id = challenge_id
        this.challenge_name = challenge_name
        this.challenge_description = challenge_description
    }

    constructor(challenge_id: Int, challenge_name: String, challenge_description: String?, challenge_startDate: String?, challenge_endDate: String?, type: Int, joined: Int) {
        this.challenge_id = challenge_id
        this.challenge_name = challenge_name
        this.challenge_description = challenge_description
        this.challenge_startDate = challenge_startDate
        this.challenge_endDate = challenge_endDate
        this.type = type
        this.joined = joined
    }

    /**
     * Unlike the other constructors, this one takes image and is_admin as non-null Strings, so
     * passing null is rejected at compile time.
     */
    constructor(challenge_id: Int, challenge_name: String, challenge_description: String?, challenge_startDate: String?, challenge_endDate: String?, type: Int, joined: Int, image: String, is_admin: String, challengeCategory: String?, goalType: String?) {
        this.challenge_id = challenge_id
        this.challenge_name = challenge_name
        this.challenge_description = challenge_description
        this.challenge_startDate = challenge_startDate
        this.challenge_endDate = challenge_endDate
        this.type = type
        this.joined = joined
        this.image = image
        this.is_admin = is_admin
        this.challengeCategory = challengeCategory
        this.goalType = goalType
    }

    /**
     * Here joined is a String and goes into join, not into the Int joined, which stays 0; type
     * also stays 0. Positional calls must keep this exact order, because most arguments are
     * String? and a swap still compiles.
     */
    constructor(challenge_id: Int, challenge_name: String, challenge_description: String?, challenge_startDate: String?, challenge_endDate: String?, goalCalories: String?, challengeCategory: String?, goalType: String?, weightType: String?, image: String?, joined: String?, myposition: String?, ownerId: Int) {
        this.challenge_id = challenge_id
        this.challenge_name = challenge_name
        this.challenge_description = challenge_description
        this.challenge_startDate = challenge_startDate
        this.challenge_endDate = challenge_endDate
        this.goalCalories = goalCalories
        this.challengeCategory = challengeCategory
        this.goalType = goalType
        this.weightType = weightType
        this.image = image
        join = joined
        this.myposition = myposition
        this.ownerId = ownerId
    }
}

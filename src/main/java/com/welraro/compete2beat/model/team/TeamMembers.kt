/*
 * Gson reads one team member entry into this class, taking each field from its @SerializedName
 * key.
 */
package com.welraro.compete2beat.model.team

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and starts as null, so any key missing from the JSON stays null.
 */
class TeamMembers {
    @Expose
    @SerializedName("accountDeactivated")
    var accountDeactivated: String? = null

    @Expose
    @SerializedName("imgUrl")
    var imgUrl: String? = null

    @Expose
    @SerializedName("memberJoinStatus")
    var memberJoinStatus: String? = null

    @Expose
    @SerializedName("userId")
    var userId: String? = null
}

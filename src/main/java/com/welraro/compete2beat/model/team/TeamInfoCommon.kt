package com.welraro.compete2beat.model.team

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson envelope of the user's teams list.
 */
class TeamInfoCommon {
    @Expose
    @SerializedName("data")
    val data: ArrayList<TeamInfo>? = null
}

/*
 * Gson reads one team's JSON into this class, taking each field from its @SerializedName key;
 * members holds the nested member objects as TeamMembers.
 */
package com.welraro.compete2beat.model.team

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Gson can call the no-arg constructor, so keys missing from the JSON keep these defaults, and
 * members ends up empty rather than null.
 */
class TeamInfo {
    @Expose
    @SerializedName("challenges")
    var challenges: Int = 0

    @Expose
    @SerializedName("chatCount")
    var chatCount: Int = 0

    @Expose
    @SerializedName("teamId")
    var teamId: String = ""

    @Expose
    @SerializedName("teamName")
    var teamName: String = ""

    @Expose
    @SerializedName("ownerId")
    var ownerId: String = ""

    @Expose
    @SerializedName("ownerName")
    var ownerName: String = ""

    @Expose
    @SerializedName("username")
    var username: String = ""

    @Expose
    @SerializedName("startDate")
    var startDate: String = ""

    @Expose
    @SerializedName("endDate")
    var endDate: String = ""

    @Expose
    @SerializedName("motto")
    var motto: String = ""

    @Expose
    @SerializedName("weighDays")
    var weighDays: String = ""

    @Expose
    @SerializedName("teamImage")
    var teamImage: String = ""

    @Expose
    @SerializedName("members")
    @get:JvmName("getMembersProp")
    var members: ArrayList<TeamMembers> = ArrayList()

    /**
     * The property getter is renamed getMembersProp because it would otherwise have the same JVM
     * signature as this function and fail to compile; both return the same list.
     */
    fun getMembers() = members
}

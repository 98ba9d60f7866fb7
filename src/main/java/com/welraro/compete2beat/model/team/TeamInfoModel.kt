/*
 * This class holds a team record for the Firebase Realtime Database. Fields without @Exclude, such
 * as ids, name, image, creation time, chat count and the teamMembers map, are written to and read
 * from the database. Excluded fields and the lists of loaded ids, members and challenges exist
 * only on the in-memory object. Each secondary constructor fills only some fields and leaves the
 * others at null, zero or empty.
 */
package com.welraro.compete2beat.model.team

import com.google.firebase.database.Exclude
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.TeamMembersModel

import java.util.ArrayList
import java.util.HashMap

class TeamInfoModel {

    var teamId: String?=null

    var teamName: String?=null

    @Exclude @get:Exclude
    var motto: String?=null

    @Exclude @get:Exclude
    var team_logo: String?=null

    var ownerId: String?=null

    var teamCreatedAt: Long=0

    var adminIds: String?=null

    @Exclude @get:Exclude
    var weighDays: String?=null

    @Exclude @get:Exclude
    var ownerName: String?=null

    @Exclude @get:Exclude
    var startDate: String?=null

    @Exclude @get:Exclude
    var endDate: String?=null

    @Exclude @get:Exclude var challengeonTeam: Int = 0

    @Exclude
    @get:Exclude
    var lastModifiedTime: Long = 0

    @Exclude
    @get:Exclude
    var isTeamJoined: Boolean = false

    var chatCount: Int = 0

    var teamMembersUnreadFlag: Boolean = false

    // Accessors keep the lowercase "getteamImage"/"setteamImage" names
    @get:JvmName("getteamImage")
    @set:JvmName("setteamImage")
    var teamImage: String=""

    /**
     * Stored as a nested map of string keys to Boolean flags. It starts empty, so a snapshot with
     * no teamMembers node still leaves a usable map.
     */
    var teamMembers: HashMap<String, Boolean>    = HashMap()

    /**
     * These lists are excluded, so they never go to the database when the team is written.
     */
    @Exclude @get:Exclude
    var selectedChallengesArraylist: ArrayList<String> = ArrayList()

    @Exclude @get:Exclude
    var teamMembersModelArrayList: ArrayList<TeamMembersModel> = ArrayList()

    @Exclude @get:Exclude
    var challengemodelArrayList: ArrayList<ChallengeModel> = ArrayList()

    @Exclude @get:Exclude
    var teamMembersIdsArrayList: ArrayList<String> = ArrayList()

    /**
     * Firebase needs this no-arg constructor to create the object before it sets fields from a
     * snapshot.
     */
    constructor()

    constructor (teamId: String?, teamName: String?){
        this.teamId = teamId
        this.teamName = teamName
    }

    /**
     * Sets only id and image; teamName and every other field stay at their defaults.
     */
    constructor(teamId: String?, teamImage: String, count: Int){
        this.teamImage = teamImage
        this.teamId = teamId
    }

    constructor(teamId: String?, teamName: String?, teamImage: String){
        this.teamId = teamId
        this.teamName = teamName
        this.teamImage = teamImage
    }

    /**
     * motto and team_logo are both excluded, so a model built this way persists only teamId and
     * teamName.
     */
    constructor(teamId: String?, teamName: String?,motto: String?, team_logo: String?){
        this.teamId = teamId
        this.teamName = teamName
        this.motto = motto
        this.team_logo = team_logo
    }

    constructor(teamId: String?, teamName: String?, teamImage: String, ownerId: String?, teamCreatedAt: Long, adminIds: String?){
        this.teamId = teamId
        this.teamName = teamName
        this.teamImage = teamImage
        this.ownerId = ownerId
        this.teamCreatedAt = teamCreatedAt
        this.adminIds = adminIds
    }

    /**
     * weighDays comes before teamName, and both are String?, so swapped arguments still compile;
     * check the order at each call.
     */
    constructor(teamId: String?,weighDays: String?, teamName: String?, ownerId: String?, ownerName: String?, startDate: String?, endDate: String?, motto: String?,  teamImage: String){
        this.teamId = teamId
        this.weighDays = weighDays
        this.teamName = teamName
        this.ownerId = ownerId
        this.ownerName = ownerName
        this.startDate = startDate
        this.endDate = endDate
        this.motto = motto
        this.teamImage = teamImage
    }
}

/*
 * Gathers user-search criteria: nullable text fields and integer filters that default to 0, plus
 * team member and team id lists.
 */
package com.welraro.compete2beat.model

import java.util.ArrayList

class SearchUserModel {

    var email: String? = null
    var name: String? = null
    var gender: String? = null
    var min__age : Int = 0
    var max_age : Int = 0
    var dietary_preferences : Int = 0
    var activity_level : Int = 0
    var country : Int = 0
    var state : Int = 0
    var team_id : Int = 0

    /**
     * Both lists start empty rather than null.
     */
    var teamMembersModelArrayList:ArrayList<TeamMembersModel> = ArrayList()
    var teamIdsArrayList:ArrayList<String> = ArrayList()

}

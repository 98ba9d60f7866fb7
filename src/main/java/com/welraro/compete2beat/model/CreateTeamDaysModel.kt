/*
 * Holds one day entry with a short name, a full name and a selection flag, all three required by
 * the constructor.
 */
package com.welraro.compete2beat.model

class CreateTeamDaysModel {
    var day = ""
    var daycompleteName = ""
    var isSelected = false

    constructor(day:String, daycompleteName:String, isSelected:Boolean)
    {
        this.day=day
        this.daycompleteName=daycompleteName
        this.isSelected=isSelected
    }
}

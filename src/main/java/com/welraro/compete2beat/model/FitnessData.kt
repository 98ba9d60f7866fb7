/*
 * Holds one day's fitness figures as nullable strings: goal and burned calories, goal and taken
 * steps, intake, consumed calories, the account-deactivated value and start and end weight. The
 * constructor takes all ten in field order, and any parsing into numbers is left to whoever reads
 * them.
 */
package com.welraro.compete2beat.model

class FitnessData {
    var date: String? = null
    var goalCalories: String? = null
    var goalSteps: String? = null
    var burnCalories:String? = null
    var takenSteps:String? = null
    var rCalorieIntake:String? = null
    var todayConsumedCals:String? = null
    var accountDeactivated:String? = null
    var startWeight:String? = null
    var endWeight:String? = null

    /**
     * All ten parameters are positional String? values, so two swapped arguments still compile;
     * callers must keep this order.
     */
    constructor(date: String?, goalCalories: String?, goalSteps: String?,  burnCalories: String?, takenSteps:String?,
                rCalorieIntake:String?, todayConsumedCals:String?, accountDeactivated:String?, startWeight:String?, endWeight:String?) {
        this.date = date
        this.goalCalories = goalCalories
        this.goalSteps = goalSteps
        this.burnCalories= burnCalories
        this.takenSteps= takenSteps
        this.rCalorieIntake= rCalorieIntake
        this.todayConsumedCals= todayConsumedCals
        this.accountDeactivated= accountDeactivated
        this.startWeight=startWeight
        this.endWeight=endWeight
    }


}

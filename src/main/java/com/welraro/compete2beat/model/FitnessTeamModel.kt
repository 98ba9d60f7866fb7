/*
 * Holds one member's standing in a team: identity, calorie and step goals and progress, image,
 * deactivation value and weight figures. Four constructors fill different subsets, and any field a
 * constructor skips keeps its zero, empty or null default. Many properties carry @get:JvmName
 * renames so that the hand-written getters at the bottom, such as getUserId() and getGoalSteps(),
 * can sit beside the generated accessors without a JVM signature clash. The weight fields and
 * goalPercentage are set by no constructor, only through their setters.
 */
package com.welraro.compete2beat.model

class FitnessTeamModel {
    var teamName=""
    @get:JvmName("getUserIdProp")
    var userId = 0
    var userName: String? = null
    var firstName = ""
    @get:JvmName("getLastNameProp")
    var lastName=""
    @get:JvmName("getGoalCaloriesProp")
    var goalCalories=0
    @get:JvmName("getCalorycutProp")
    var calorycut=0
    @get:JvmName("getBurnCaloriesProp")
    var burnCalories=0
    @get:JvmName("getConsumeCalroiesProp")
    var consumeCalroies=0
    /**
     * Private, so it is reached only through getrCalorieIntake() and setrCalorieIntake(); only the
     * third constructor sets it.
     */
    private var rCalorieIntake=0
    @get:JvmName("getGoalStepsProp")
    var goalSteps=0
    @get:JvmName("getTakenStepsProp")
    var takenSteps=0
    /**
     * String step fields kept apart from the Int goalSteps and takenSteps; no constructor sets
     * them.
     */
    var goalStep=""
    var totalSteps=""
    var todayTakenSteps=""
    @get:JvmName("getImageurlProp")
    var imageurl: String? = null
    @get:JvmName("getTodayConsumedCalsProp")
    var todayConsumedCals:Int = 0
    @get:JvmName("getAccountDeactivatedProp")
    var accountDeactivated:Int = 0
    var goal: Float = 0.0f
    var weightLoss: Float = 0.0f
    @get:JvmName("getWeightloseProp")
    @set:JvmName("setWeightloseProp")
    var weightlose: Float = 0.0f
    var goalPercentage: Float = 0.0f
    @get:JvmName("getGoalWeightProp")
    @set:JvmName("setGoalWeightProp")
    var goalWeight: Float = 0.0f
    var end_weight: Float = 0.0f
    var startWeight: Float = 0.0f
    /**
     * Lower-case-f accessors for firstName; the generated getFirstName() and setFirstName() still
     * exist, so both names reach the same field.
     */
    fun getfirstName(): String{
        return firstName
    }
    fun setfirstName(firstName:String){
        this.firstName=firstName
    }


    fun getrCalorieIntake(): Int{
        return rCalorieIntake
    }
    fun setrCalorieIntake(rCalorieIntake:Int){
        this.rCalorieIntake=rCalorieIntake
    }

    /**
     * Sets only identity, goalCalories and burnCalories; steps, intake, userName and image stay at
     * their defaults.
     */
    constructor(  teamName:String, userId:Int, firstName:String, lastName:String, goalCalories:Int, burnCalories:Int)
    {
        this.teamName=teamName
        this.userId=userId
        this.firstName=firstName
        this.lastName=lastName
        this.goalCalories=goalCalories
        this.burnCalories=burnCalories
    }

    /**
     * totalgoalCalories goes into goalCalories and caloriesCut into calorycut; takenSteps is set
     * here but goalSteps stays 0.
     */
    constructor(  teamName:String, userId:Int, firstName:String, lastName:String, totalgoalCalories:Int,
                  caloriesCut:Int, burnCalories:Int, consumeCalories:Int, takeSteps:Int)
    {
        this.teamName=teamName
        this.userId=userId
        this.firstName=firstName
        this.lastName=lastName
        this.goalCalories=totalgoalCalories
        this.burnCalories=burnCalories
        this.consumeCalroies=consumeCalories
        this.calorycut=caloriesCut
        this.takenSteps= takeSteps
    }
    /**
     * Only constructor that sets goalSteps, rCalorieIntake and todayConsumedCals; calorycut and
     * consumeCalroies stay 0 and userName stays null.
     */
    constructor(  teamName:String, userId:Int, firstName:String, lastName:String, goalCalories:Int, burnCalories:Int,
                  goalSteps:Int, takenSteps:Int, rCalorieIntake:Int, todayConsumedCals:Int, imageurl: String?, accountDeactivated:Int)
    {
        this.teamName=teamName
        this.userId=userId
        this.firstName=firstName
        this.lastName=lastName
        this.goalCalories=goalCalories
        this.burnCalories=burnCalories
        this.goalSteps=goalSteps
        this.takenSteps=takenSteps
        this.rCalorieIntake= rCalorieIntake
        this.todayConsumedCals= todayConsumedCals
        this.imageurl=imageurl
        this.accountDeactivated=accountDeactivated
    }
    /**
     * Only constructor that sets userName; every step field stays at its default.
     */
    constructor(  teamName:String, userId:Int, userName:String, firstName:String, lastName:String, goalCalories:Int,
                  calorycut:Int, burnCalories:Int, consumeCalroies:Int, imageurl: String?, accountDeactivated:Int)
    {
        this.teamName=teamName
        this.userId=userId
        this.userName=userName
        this.firstName=firstName
        this.lastName=lastName
        this.goalCalories=goalCalories
        this.burnCalories=burnCalories
        this.consumeCalroies=consumeCalroies
        this.calorycut=calorycut
        this.imageurl=imageurl
        this.accountDeactivated=accountDeactivated
    }

    /**
     * Each of these getters returns its backing property unchanged under the name the JvmName
     * renames left free.
     */
    fun getTakenSteps() = takenSteps
    fun getGoalSteps() = goalSteps
    fun getBurnCalories() = burnCalories
    fun getGoalWeight() = goalWeight
    /**
     * Takes any Number and stores it as Float: an Int 3 becomes 3.0f, and a Double beyond Float
     * range becomes infinity.
     */
    fun setGoalWeight(value: Number) {
        goalWeight = value.toFloat()
    }
    fun getWeightlose() = weightlose
    /**
     * Converts the same way as setGoalWeight, so a Double 2.5 is stored as 2.5f.
     */
    fun setWeightlose(value: Number) {
        weightlose = value.toFloat()
    }
    fun getTodayConsumedCals() = todayConsumedCals
    fun getUserId() = userId
    fun getConsumeCalroies() = consumeCalroies
    fun getCalorycut() = calorycut
    fun getLastName() = lastName
    fun getGoalCalories() = goalCalories
    fun getImageurl() = imageurl
    fun getAccountDeactivated() = accountDeactivated
}

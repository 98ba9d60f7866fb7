/*
 * Holds one challenge record: id, competition name, start and end date text, goal calories, image,
 * owner id and a FitnessData snapshot. The constructor requires a non-null FitnessData, so the
 * nullable field is null only if reassigned later.
 */
package com.welraro.compete2beat.model

class GYMHisttoryModel {
    var challengeId: String? = null
    var competitionName: String?=null
    var startDate: String? = null
    var endDate: String? = null
    var goalCalories:Int? = null
    var image:String? = null
    var ownerId:Int = 0
    var fitnessData: FitnessData? = null


    constructor( challengeId:String?, competitionName:String?, startDate:String?, endDate:String?,
                 goalCalories:Int?, image:String?, ownerId:Int, fitnessData: FitnessData) {
        this.challengeId = challengeId
        this.competitionName= competitionName
        this.startDate= startDate
        this.endDate= endDate
        this.goalCalories= goalCalories
        this.image= image
        this.ownerId= ownerId
        this.fitnessData=fitnessData


    }

}

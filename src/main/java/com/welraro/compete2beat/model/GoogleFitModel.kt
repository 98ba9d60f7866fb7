/*
 * Holds calorie, step, distance and active-time readings with their goals, all starting at zero.
 */
package com.welraro.compete2beat.model

class GoogleFitModel {
    var calories :Double  = 0.0
    var steps :Double = 0.0
    var distance:Double = 0.0
    var active_time:Long = 0
    var goal_calories :Double  = 0.0
    var goal_steps :Double = 0.0
    var goal_distance:Double = 0.0
}

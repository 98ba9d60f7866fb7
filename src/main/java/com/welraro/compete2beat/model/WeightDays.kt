package com.welraro.compete2beat.model

/**
 * A weight on a day ("MM/dd/yyyy"). Two entries of the same date are equal, so a logged weight
 * replaces the empty placeholder of its day in a set.
 */
class WeightDays(var date: String, var weight: Float) {

    override fun equals(other: Any?): Boolean = other is WeightDays && other.date == date

    override fun hashCode(): Int = date.hashCode()
}

/*
 * Holds date pattern strings, yyyy-MM-dd and MM/dd/yyyy, plus month, year and day alone.
 */
package com.welraro.compete2beat.constant

object DateFormatsConstants {
    val SERVER_DATE_FORMAT: String = "yyyy-MM-dd"
    val APPLICATION_SHOW_FORMAT: String = "MM/dd/yyyy"
    val MONTH: String = "MM"
    val YEAR: String = "yyyy"
    val DAY: String = "dd"
}

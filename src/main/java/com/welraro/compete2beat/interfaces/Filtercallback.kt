/*
 * Reports a filter tap with a single boolean flag for the listener to interpret.
 */
package com.welraro.compete2beat.interfaces

interface Filtercallback {
    fun filterclick(checkfilter: Boolean)
}

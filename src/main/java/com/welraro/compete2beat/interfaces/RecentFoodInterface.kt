/*
 * An argument-free request for the listener to refresh its adapter.
 */
package com.welraro.compete2beat.interfaces

interface RecentFoodInterface {
    fun notifyAdapter()
}

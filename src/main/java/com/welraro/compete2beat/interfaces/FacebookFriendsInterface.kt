/*
 * Delivers a JSON array to the listener in one call.
 */
package com.welraro.compete2beat.interfaces

import org.json.JSONArray

interface FacebookFriendsInterface {
    fun addFriends(array : JSONArray)
}

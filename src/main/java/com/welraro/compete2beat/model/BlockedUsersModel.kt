/*
 * A mutable holder for a blocked user's id, block flag, names, username and image URL.
 */
package com.welraro.compete2beat.model

class BlockedUsersModel(var id: Int, var isMeBlocked: Int, var firstName: String, var lastName: String, var username: String, var imgUrl: String)

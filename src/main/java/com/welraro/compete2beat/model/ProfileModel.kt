package com.welraro.compete2beat.model

/**
 * A user's profile node in the database (UserProfile/<userId>).
 */
class ProfileModel {
    var userId: String? = null
    var firstName: String? = null
    var imgUrl: String? = null
    var activeConvoId: String? = null
}

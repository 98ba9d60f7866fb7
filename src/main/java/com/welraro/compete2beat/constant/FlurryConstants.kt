/*
 * Holds analytics event names and their parameter keys as an object, so callers read them without
 * creating an instance.
 */
package com.welraro.compete2beat.constant

object FlurryConstants {
    val KEY_DEVICE_ID = "deviceId"
    val KEY_USER_ID = "userId"
    val KEY_TEAM_NAME = "teamName"
    val KEY_USER_NAME = "userName"

    val EVENT_APP_DOWNLOAD = "eventAppDownload"
    val EVENT_TEAM_CREATED = "eventTeamCreated"
    val EVENT_COMPLETED_PROFILE = "eventCompletedProfile"
    val EVENT_USRE_REGISTRATION = "eventUserRegisteration"
}

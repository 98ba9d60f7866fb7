/*
 * Collects the endpoint strings the app sends requests to, as compile-time constants in an
 * interface's companion, so callers read them as ApiUrls.LOGIN and the values are inlined where
 * used. Most entries are paths relative to BASE_URL that end with a question mark, so a request
 * address is BASE_URL, then the path, then its query parameters. A few entries are full addresses
 * instead: the image folders and the Fitbit Web API templates, whose upper-case tokens must be
 * replaced first. Nothing here joins or checks these strings; each caller does that.
 */
package com.welraro.compete2beat.constant

interface ApiUrls {
    companion object {
        /**
         * Every relative path below is appended to this; for example BASE_URL + LOGIN ends in
         * login.php? and is ready for key=value parameters.
         */
        const val BASE_URL = "https://backend.example/webServices/live/"

        /**
         * The trailing question mark lets a caller append the first key=value pair directly;
         * entries without it, such as JOIN_CHALLENGES, leave any separator to the caller.
         */
        const val RESEND_EMAIL = "resendVerEmail.php?"
        const val REGISTER = "register.php?"
        const val LOGIN = "login.php?"
        const val FORGOT_PASSWORD = "forgotPass.php?"
        const val PROFILE_GET = "getProfile.php?"
        const val LOGOUT = "logout.php?"
        const val PURCHASE_HISTORY = "getPurchaseHistory.php?"
        const val BLOCKED_USERS_LIST = "getBlockedUsers.php?"
        const val WEIGHT_HISTORY = "getWeightHistory.php?"
        const val CHALLENGE_HISTORY = "getChallengeHistory.php?"
        const val DEACTIVATE_ACCOUNT = "deactivateAccount.php?"
        /**
         * Unlike the .php scripts, this and LAST_UPDATE_ACTIVITY name a route under a separate API
         * prefix, still relative to BASE_URL.
         */
        const val DELETE_ACCOUNT = "laravel/public/api/delete-account"
        const val GETHOMEFITNESSDATA = "getHomePageFitnessData.php?"
        /**
         * A full address, not a path: a stored image file name is appended to it. It repeats the
         * BASE_URL text rather than using it, so changing BASE_URL leaves these three image
         * folders unchanged.
         */
        const val USER_IMAGE =
            "https://backend.example/webServices/live/profileImages/"
        const val CHALLENGE_IMAGE =
            "https://backend.example/webServices/live/challengeImages/"
        const val TEAM_IMAGE =
            "https://backend.example/webServices/live/teamImages/"
        const val CREATE_TEAM = "createTeam.php?"
        const val UPLOAD_IMAGE = "uploadProfileImage.php?"
        const val JOIN_TEAM = "joinTeam.php?"
        const val LEAVE_TEAM = "leaveTeam.php?"
        const val REJECT_INVITE = "rejectTeamJoin.php?"
        const val CHALLENGE_DETAIL = "getChallengeDetails.php?"
        const val CHALLENGE_DETAIL_ALL_MEMBERS = "getChallengeTeamMembers.php?"
        const val JOIN_CHALLENGE = "acceptChallenge.php?"
        const val REJECT_CHALLENGE = "rejectChallenge.php?"
        const val TEAM_DETAILS = "getChallengeUsersDetail.php?"
        const val SENDCHATNOTIFICATION = "sendNotification.php?"
        const val READ_TEAM_MSG = "readTeamMessage.php?"
        const val NOTIFICATION_LIST = "getNotificationsWithMuteInfo.php?"
        const val MUTE_NOTIFICATION = "muteNotifications.php?"
        const val TEAM_CHALLENGES = "getOnlyTeamChallengesList.php?"
        const val USER_CHALLENGE = "getMyChallenges.php?"
        const val CREATE_CHALLENGE = "createChallenge.php?"
        const val ALL_TEAMS = "getTeamListForInvite.php?"
        const val INVITE_TEAM_CHALLENGE = "inviteTeam.php?"
        const val INVITE_CANCEL = "cancelInvite.php?"
        const val UPDATE_CHALLENGE = "updateChallenge.php?"
        const val GET_CHALLENGE_MEMBERS = "getChallengeMembers.php?"
        const val GET_CHALLENGE_MEMBER_DETAILS = "getChallengeMemberDetails.php?"
        const val INVITE_CHALLENGE_MEMBER = "inviteChallengeMember.php?"
        const val REMOVE_CHALLENGE_MEMBER = "removeChallengeMember.php?"
        const val USER_CHALLENGE_INVITES = "getMyChallengeInvites.php?"
        const val UPDATETIMEZONE = "updateTimezone.php?"
        const val SAVE_DEVICE = "saveDeviceDetails.php?"
        const val DETACH_CONNECTED_DEVICE = "detachConnectedDevice.php?"
        const val JOIN_CHALLENGES = "joinChallenge.php"
        const val DELETE_NOTIFICATION = "delNotification.php?"
        const val ACCEPT_CHALLENGE_INVITATION = "acceptChallengeInvitation.php"
        const val REJET_CHALLENGE_INVITATION = "rejectChallengeInvitation.php"
        const val GET_CHALLENGE_CATEGORY = "getChallengeCategories.php?"
        const val GET_CHALLENGE_GOALTYPES = "getChallengeGoalTypes.php?"
        const val USER_TEAM = "getUserTeams.php?"
        const val OTHER_USER_ACTIVITIES = "otherUserActivities.php?"
        const val VERIFYCHALLEGEPASSWORD = "verifyChallegePassword.php"
        const val ALL_FRIENDS = "getAllUsersForChat.php?"
        const val READ_CHAT_FOR_BADGE = "readMessage.php"
        const val BLOCK_USER = "blockUser.php?"
        const val UNBLOCK_USER = "unblockUser.php?"
        const val BLOCK_UNBLOCK_USER = "block_unblockUser.php?"
        const val READ_NOTIFICATION = "readNotification.php?"
        const val READ_MULTIPLE_NOTIFICATION = "readModuleNotifications.php"

        const val UNREAD_NOTIFICATION_COUNT = "getUnreadCount.php?"
        const val SAVE_FITNESS_DATA = "saveFitnessData.php"
        const val FACEBOOK_ADD_FRIENDS = "getFbFriends.php"
        const val SAVE_USER_ACTIVITIES = "saveUserActivities.php?"
        const val GETWEIGHTLOG = "getWeightLog.php?"
        const val UPDATE_FOOD_ITEM = "updateFoodJournal.php?"
        const val GET_FOOD_LIST = "getAllFoodJournals.php?"
        const val RECENT_FOOD_LIST = "recentFoodJournals.php?"
        const val FATSECRET = "getFoodByName.php?"
        const val BARCODE_GET_FOOD = "getBarcodeFoodId.php?"
        const val GET_FOOD_FROM_ID = "getFoodFromId.php?"
        const val SAVE_FOOD_ITEMS = "saveFoodJournal.php?"
        const val FOOD_JOURNALS_DELETE = "deleteFoodJournal.php?"
        const val GET_DAILY_ACTIVITY_STAPS_LOG = "getDailyActivityStepsLog.php?"
        const val GET_FOOD_HISTORY = "getFoodHistory.php?"
        const val OTHERUSER_FOOD_HISTORY = "otherUserFoodHistory.php?"
        const val INVITECHALLENGEMEMBERBYEMAIL = "inviteChallengeMembersByEmail.php?"
        const val BUY_TEAM = "buyTeam.php?"
        const val GET_USER = "getUsers.php?"
        const val UPDATE_PROFILE = "updateProfile.php?"
        const val SEARCH_USER = "searchUsersForTeam.php?"
        const val UPDATE_TEAM = "updateTeam.php?"
        const val INVITE_USERS = "inviteTeamMembers.php?"
        /**
         * Same route prefix as DELETE_ACCOUNT, but this one ends with a question mark for query
         * parameters.
         */
        const val LAST_UPDATE_ACTIVITY = "laravel/public/api/lastUpdateActivity?"
        const val DELETEUSER_ACTIVITY =  "deleteUserActivity.php"
        const val GET_LIVE_CHALLENGES =  "getLiveChallenges.php?"

        /**
         * Backend script relative to BASE_URL, separate from FITBIT_REFRESH_TOKEN below, which is
         * an absolute address.
         */
        const val FITBIT_REFRESH = "refreshToken.php?"

/// Apis for Fibit Summary
        const val FIBIT_DISTANCE_SUMMARY =
            "https://api.fitbit.com/1/user/USER_ID/activities/distance/date/START_DATE/END_DATE.json"
        /**
         * Like the distance and calories templates, the caller must replace USER_ID, START_DATE
         * and END_DATE with real values, for example with String.replace, before the request; a
         * token left unreplaced stays in the path as literal text.
         */
        const val FIBIT_STEPS_SUMMARY =
            "https://api.fitbit.com/1/user/USER_ID/activities/steps/date/START_DATE/END_DATE.json"
        const val FIBIT_CALORIES_SUMMARY =
            "https://api.fitbit.com/1/user/USER_ID/activities/calories/date/START_DATE/END_DATE.json"

/////// FITBIT APIS

        const val FIBIT_TODAY_SUMMARY =
            "https://api.fitbit.com/1/user/USER_ID/activities/date/SELECTED_DATE.json"

/// FITBIT ACTIVITIES LIST

        const val FITBIT_ACTIVITIES_List =
            "https://api.fitbit.com/1/user/USER_ID/activities/list.json?afterDate=SELECTED_DATE&sort=asc&offset=0&limit=20"

        /**
         * Absolute OAuth 2.0 token address with no placeholders. The activity list template above
         * also fixes ascending order, offset 0 and a limit of 20, so reading past the first 20
         * needs a changed offset.
         */
        const val FITBIT_REFRESH_TOKEN = "https://api.fitbit.com/oauth2/token"

        /**
         * Despite the prefix, these two are backend paths relative to BASE_URL, not Fitbit Web API
         * addresses.
         */
        const val FITBIT_ACTIVITIES = "getUserActivities.php?"
        const val FITBIT_All_USER_ACTIVITIES = "getAllUserActivities.php?"
        /**
         * Absolute template; USER_ID must be replaced as in the summary templates.
         */
        const val FITBIT_DEVICES = "https://api.fitbit.com/1/user/USER_ID/devices.json"

        /**
         * Ends with the parameter name, so the caller appends only the id: a country id of 5 gives
         * getStates.php?countryId=5.
         */
        const val API_GET_STATES = "getStates.php?countryId="
        const val GETACTIVITY_TYPES = "getActivityTypes.php"
        const val WEIGHT_INPUT = "logWeight.php?"
        const val UPDATE_USER_NAME = "updateUsername.php"


    }
}

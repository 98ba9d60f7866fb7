package com.welraro.compete2beat.constant

/**
 * Shared constants. The const vals in the companion object are read as ApiConstants.NAME without
 * implementing the interface. They are inlined into callers when compiled, so a changed value only
 * reaches code that is recompiled.
 */
interface ApiConstants {
    companion object {
        /**
         * Request codes tag each API flow. Further down the numbers skip and run out of order (79,
         * 81, 80), so find a code by its name and not by its position.
         */
        const val REGISTER = 1  //Register Flow
        const val LOGIN = 2 //Login Flow
        const val LOGOUT = 3 //Logout Api Flow
        const val FB_LOGIN = 4 //Fb Login Flow
        const val PROFILE_GET = 5 //Get Profile Flow
        const val UPLOAD_IMAGE = 6 //Upload Image Flow
        const val UPDATE_PROFILE = 7 //Update User Profile Flow
        const val FORGOT_PASSWORD = 8 //Forgot Password Flow
        const val SAVE_DEVICE = 9 //Save Device Api Flow
        const val MUTE_NOTIFICATION = 10 //Mute Notification Api Flow
        const val FITBIT_ACTIVITIES = 11 //Fitbit Activities Api Flow
        const val FITBIT_TODAY_SUMMARY = 12 //Fitbit Today Summary Api Flow
        const val GOOGLE_FIT_ACCESS_TOKEN = 13 //Google Fit Api Flow
        const val FACEBOOK_ADD_FRIENDS = 14 //Facebook Search Api Flow
        const val SAVE_FITNESS_DATA = 15 //Store Fitness Data Api Flow
        const val FITBIT_REFRESH_TOKEN = 16 //Fitbit Refresh Api Flow
        const val FITBIT_DEVICES = 17 //Fitbit Devices Api Flow
        const val SAVE_USER_ACTIVITIES =
            18 //SAVE USER ACTIVITIES Api Flow
        const val OTHER_USER_ACTIVITIES = 19 //Other User Activities Api Flow
        const val FITBIT_REFRESH = 20 // Refresh Fitnes Api Flow
        const val All__FRIENDS = 21 //All FRIENDS ID Flow
        const val WEIGHT_INPUT = 22 //Weight Data Input Flow
        const val WEIGHT_HISTORY = 23 //Weight History Flow
        const val FATSECRET = 24 //Fatsecrect AccessToken  Flow
        const val SAVE_FOOD_ITEMS = 25 //Save Food Items API Flow
        const val GET_FOOD_LIST = 26 //Food Items List API Flow
        const val FOOD_JOURNALS_DELETE = 27 //FOOD JOURNEAL DELETE API Flow
        const val RECENT_FOOD_LIST = 28 //RECENT FOOD LIST API Flow
        const val OTHERUSER_FOOD_HISTORY = 29 // Other User food histroy
        const val BARCODE_GET_FOOD = 30 //BARCODE API Flow
        const val UPDATE_FOOD_ITEM = 31 //UPDATE FOOD ITEM API Flow
        const val GET_FOOD_FROM_ID = 32 //FOOD ID API Flow
        const val GET_FOOD_HISTORY = 33 //FOOD HISTORY API Flow
        const val CREATE_TEAM = 34 //CREATE TEAM API Flow
        const val USER_TEAM = 35 //USER TEAM API Flow
        const val JOIN_TEAM = 36 //JOIN TEAM API Flow
        const val REJECT_INVITE = 37 //REJECT INVITE API Flow
        const val TEAM_DETAILS = 38 //TEAM DETAILS API Flow
        const val ALL_TEAMS = 39 // GET ALL TEAM API
        const val INVITE_CANCEL = 40 //Cancel Invite API Flow
        const val UPDATE_TEAM = 41 //Update Team API Flow
        const val LEAVE_TEAM = 42 //LEAVE TEAM API
        const val BUY_TEAM = 43 //BUY TEAM API
        const val PURCHASE_HISTORY = 44 //TEAM PUCHSAHE HISTROY API
        const val CREATE_CHALLENGE = 45 //CREATE CHALLENGE
        const val USER_CHALLENGE = 46 //USER CHALLENGE
        const val USER_CHALLENGE_INVITES = 47 //USER CAHLLENGE INVITES
        const val INVITE_TEAM_CHALLENGE = 48 //INVITE CHALLENGE FROM TEAM FLOW
        const val JOIN_CHALLENGE = 49 //JOIN CHALLENGE API
        const val REJECT_CHALLENGE = 50 //REJECT CHALLENGE API
        const val CHALLENGE_DETAIL = 51 //CHALLENGE DETAIL API
        const val CHALLENGE_DETAIL_ALL_MEMBERS =
            52 // CHALLENGE DETAIL FOR ALL MEMBERS
        const val UPDATE_CHALLENGE = 53 //UPDATE CHALLENGE
        const val CHALLENGE_HISTORY = 54 //CHALLENGE HISTORY
        const val GET_STATES_AND_DIETARY_PREF = 55 //STATE LIST
        const val INVITE_USERS = 56 //INVITY EMAILS
        const val SEARCH_USER = 57 //USER SEARCH
        const val NOTIFICATION_LIST = 58 //GET NOTIFICATION LIST
        const val DELETE_NOTIFICATION = 59 //DELETE NOTIFICATION
        const val SENDCHATNOTIFICATION = 60 //CHAT NOTIFICATION
        const val READ_NOTIFICATION = 61 //READ NOTIFICATION
        const val READ_CHAT_FOR_BADGE = 62 //READ CHAT
        const val READ_MULTIPLE_NOTIFICATION = 63 //READ MULTIPLE NOTIFICATION
        const val UNREAD_NOTIFICATION_COUNT = 64 //COUNT FOR UN READ NOTIFICATION
        const val API_GET_STATES = 65
        const val UPDATE_USER_NAME = 65 //UPDATE USER NAME
        const val RESEND_EMAIL = 66
        const val BLOCK_USER = 66 //BLOCK USER
        const val UNBLOCK_USER = 67 //UNBLOCK USER
        const val READ_TEAM_MSG = 68 //READ TEAM MSG
        const val DEACTIVATE_ACCOUNT = 69 //DEACTIVATE ACCOUNT
        const val BLOCKED_USERS_LIST = 70
        const val UNLOCK = 71
        const val ACCEPT_CHALLENGE_INVITATION = 72
        const val REJET_CHALLENGE_INVITATION = 73 //REJECT CHALLENGE INVITAION
        const val GET_CHALLENGE_MEMBERS = 74 //GET CHALLENGE MEMBERS
        const val GET_CHALLENGE_MEMBER_DETAILS = 75
        const val GET_CHALLANGE_CATEGORY = 76 //GET CHALLANGE CATEGORY
        const val GET_GOAL_TYPE = 77 //GET GOAL TYPE
        const val GETHOMEFITNESSDATA = 78 //GET Home Data
        const val INVITECHALLENGEMEMBERBY_EMAIL = 79
        const val INVITE_CHALLENGE_MEMBER = 81
        const val GET_USER = 80
        const val GETACTIVITY_TYPESID = 85
        const val GETWEIGHTLOG_ = 86
        const val UNLOACKJOIN = 89
        const val GET_DAILY_ACTIVITY_STAPS_LOG = 91
        const val DETACH_CONNECTED_DEVICE = 90
        const val REMOVE_CHALLENGE_MEMBER = 92
        const val FITBIT_All_USER_ACTIVITIES = 93
        const val DELETE_ACTIVITY = 93
        const val LAST_ACTIVITY_UPDATE = 96
        const val GETLIVECHALLENGE = 94
        const val UPDATETIMEZONE = 95
        const val DELETE_ACCOUNT = 96
        const val FITBIT_STEPS_SUMMARY = 97
        const val FITBIT_DISTANCE_SUMMARY = 98
        const val FITBIT_CALORIES_SUMMARY = 99
        /**
         * Plain counters. They share the values 1 to 6 with REGISTER to UPLOAD_IMAGE, so a
         * comparison against a bare number cannot tell which set it came from.
         */
        const val ONE = 1
        const val TWO = 2
        const val THREE = 3
        const val FOUR = 4
        const val FIVE = 5
        const val SIX = 6
        /**
         * Lock states are strings, not ints: "2" means locked and "1" means unlocked. Compare
         * against these constants, not against the int codes above.
         */
        const val CHALLENGE_LOCK = "2"
        const val CHALLENGE_UNLOCK = "1"
        /**
         * The value is spelled "notifaction", unlike the name. Always use the constant rather than
         * retyping the string, so the side that writes it and the side that reads it keep
         * matching.
         */
        const val NOTIFICATION = "notifaction"
    }
}

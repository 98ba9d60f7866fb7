/*
 * Holds the app's shared constants and process-wide settings in one companion object. These are
 * integer codes that tag notifications, dialogs, screens, request results and list types; string
 * keys for stored preferences, extras and notification fields; and numeric bounds for profile
 * pickers. Most numbers get their value where they are declared. Most string keys are declared
 * without a value and are all assigned in the single init block at the end, which runs once when
 * the companion object is first initialized. Many members are var, so any caller can change them,
 * and every later reader in the same process sees that change; nothing here ever resets them.
 */
package com.welraro.compete2beat.constant

/**
 * Open, so it can be subclassed, but every member sits in the companion object and is reached
 * through the class name, e.g. AppConstants.LOGOUT, without creating an instance.
 */
open class AppConstants {
    companion object {

        /**
         * Integer codes are compared by value only, so a code has meaning only together with the
         * place that reads it. The value 1 alone is reused by MANY_REQUEST, FITBITFRAMENT, METRIC,
         * FITBIT, TEAM and several more.
         */
        const val MANY_REQUEST = 1

        /**
         * A const val is copied into calling code at compile time. Changing one of these numbers
         * takes effect in a caller only after that caller is recompiled.
         */
        const val FITBITFRAMENT: Int = 1
        const val ACTIVITY_FRAGMENT: Int = 2
        const val CHAT: Int = 3
        const val FIRST_TEAM_CREATED: Int = 19
        const val NOTIFICATIONS_LIST_DELTE_ALL: Int = 20
        const val CONNECT_WITH_GOOGLE_FIT: Int = 21
        const val DISCONNECTED_FOR_GOOGLE_FIT: Int = 22
        const val MEMBER_LEAVE_TEAM: Int = 23
        const val TEAM_DELTE: Int = 24
        const val PAY_FOR_TEAM: Int = 25
        const val CHALLENGE: Int = 26
        const val INVALID_MONTH: Int = 27
        const val CHALLENGE_UPDATE: Int = 28
        const val CREATE_PROFILE: Int = 29
        const val LOGOUT: Int = 30
        const val NETWORK_ERROR = 31
        const val PERMISSION_POPUP:Int = 32
        const val TYPE_TEAM_CHAT = 32
        const val TYPE_SINGLE_CHAT = 33
        const val TYPE_BLOCK = 34
        const val TYPE_UNBLOCK = 35
        const val DEACTIVATE_ACCOUNT = 36
        const val TYPE_ACTIVITIES_FROM_SERVER = 37
        const val TYPE_ACCOUNT_DEACTIVATE_POPUP = 38
        const val TYPE_ACCOUNT_DEACTIVATE = 1
        const val DELETE_CHAT = 33
        const val DELETE_FOOD = 34
        const val DELETE_ACTIVITY = 40
        const val DELETE_ACCOUNT = 41

        // Variables Use-case
        var VIEW_VISIBLE = 0

        /**
         * A mutable flag shared by every caller in the process. It starts at 0 and keeps whatever
         * value was last written until the process ends.
         */
        var UESR_TEAM_INVITED = 0

        var CHALLENGE_REJECT = 0

        /**
         * A Float var that starts at 0f. Because 0f is both the starting value and a possible
         * written value, a reader cannot tell from the value alone whether it was ever set. The
         * same holds for COMPETITOR_END_WEIGTH below.
         */
        var COMPETITOR_START_WEIGTH = 0f

        var COMPETITOR_END_WEIGTH = 0f

        // Permission
        const val SCAN_CODE = 101
        /**
         * Request codes like these come back through Android result callbacks. Android activity
         * results keep only the lower 16 bits of a request code, and 101, 900, 901 and
         * RC_IN_APP_UPADTE's 1001 all fit in that range.
         */
        const val CAMERA_REQ = 901
        const val GALLERY_REQ = 900

        const val IMAGE_SELECT_1 = 1
        const val IMAGE_SELECT_2 = 2
        const val IMAGE_SELECT_3 = 3
        const val IMAGE_SELECT_4 = 4
        const val IMAGE_SELECT_5 = 5

        //Team Chat
        @JvmField
        val TEAM_CHAT_CAMERA = 30

        @JvmField
        val TEAM_CHAT_GALLERY = 31

        const val TEAM_MEMBES: Int = 28
        const val TEAM_MEMBES_CHAT: Int = 29

        //weight graph
        @JvmField
        val WEEKLY_DATA = 1

        @JvmField
        val MONTHLY_DATA = 2

        @JvmField
        val METRIC = 1


        /**
         * The personal type is 0 and the team type is 1. An Int field left at its default of 0
         * therefore reads as personal.
         */
        @JvmField
        val COMPETITION_TYPE_PERSONAL = 0

        @JvmField
        val COMPETITION_TYPE_TEAM = 1

        @JvmField
        val PARENT_VIEW = 1

        @JvmField
        val CHILD_VIEW = 2

        @JvmField
        val SUBCHILD_VIEW = 3

        //Delay Time
        const val DELAY_TIME = 5000L

        //Sesion Expire code
        @JvmField
        val SESSION_EXPIRED = 3
        const val ACCESS_LOCATION = 1

        // Activity Codes
        const val STEPS: Int = 2
        const val FITNESS_DATA: Int = 5
        const val FOOD_JOURNALS: Int = 4

        //InAppUPdates
        const val RC_IN_APP_UPADTE = 1001

        // Notifications
        @JvmField
        val EMPIRICAL = 2

        @JvmField
        val WEIGHT_LOSS = 1

        // Drawer Menu
        @JvmField
        val SIGNUP_MSG = 4

        const val FITBIT: Int = 1

        @JvmField
        val GOOGLE_FIT: Int = 2

        @JvmField
        val HOME_FIT: Int = 3

        // Motivatation
        const val MOTIVATIONAL: Int = 7

        // Challenge
        const val OTHER_USER_CHALLENGE: Int = 3
        const val INVITE_USERS: Int = 1

        @JvmField
        val DEVICE_GOOGLE_FIT: Int = 2

        const val CHALLENGE_CHECKOUT: Int = 8

        // Notify

        const val UPDATE_FOOD: Int = 9

        const val WATER_INTAKE: Int = 10
        const val WELCOME_TEAM_MEMBER: Int = 14
        const val CHALLENGE_START: Int = 15
        const val CHALLENGE_START_GOAL: Int = 16
        const val ACHIEVE_GOAL: Int = 17
        const val STAY_ACTIVE: Int = 18
        /**
         * At 201, this code lies well outside the 1 to 41 band used by the screen and dialog codes
         * above, so it cannot coincide with any of them.
         */
        const val UPDATE_USER_NAME_FROM_LOGIN = 201


        // Challenge Over
        const val CHALLENGE_OVER: Int = 12

        // Challenge Accepted
        const val CHALLENGE_ACCEPTED_TEAM_NOTIFY: Int = 13

        // Weight Day
        const val WEIGHT_DAY: Int = 11

        @JvmField
        val TEAM: Int = 1

        /**
         * SELECTEDWEIGHTUNIT holds the same text as PREF_SELECTED_WEIGHT_UNIT, which is assigned
         * in init. Either name reaches the same stored entry.
         */
        @JvmField
        val SELECTEDWEIGHTUNIT: String = "selectedWeightUnit"

        @JvmField
        val TEAM_CHECKOUT: Int = 6


        /**
         * Declared without an initializer. Kotlin accepts this only because the init block below
         * assigns each such property before the companion finishes initializing. Any new key added
         * here must also be assigned there, or the code will not compile.
         */
        val PREF_LOGIN_CREDENTIAL: String

        val PREF_LOGIN_STATUS: String

        /**
         * Declared as var, so the key text itself can be replaced at run time. Data stored under
         * the old key is then no longer found through this name.
         */
        var PREF_USER_ID: String

        var CHALLENGE_ID: String

        var CREATE_CHALLENGE_ID: String

        var CHALLENGE_USER_ID: String

        val PREF_USER_NAME: String

        val PREF_COMPLETE_NAME: String

        val PREF_USER_FIRST_NAME: String

        val PREF_USER_LAST_NAME: String

        val PREF_CALORIES_BURNT: String

        val PREF_USER_NAME_REMEMBER: String

        val PRIVACY_CHECKED: String

        val PREF_PASSWORD_REMEMBER: String

        val DISPLAY_MESSAGE_ACTION: String

        val DISPLAY_SCREEN_REFRESH: String

        val FORGROUND: String

        val PREF_FLURRY_DOWNLOAD_EVENT: String
        val MSG: String

        var PREF_APP_SESSION: String

        val MALE: String

        val FEMALE: String

        val PUBLIC: String

        val PRIVATE: String

        val USER_DEVICE_CONNTED: String

        val REDIRECT_URI: String
        val CLIENT_ID: String

        val NOTIFICATION_COUNT: String

        val NOTIFICATIONS: String

        val OPENURL: String
        val MODULE_ID: String
        val IS_FROM_NOTIFICATION: String

        val IS_BACK_FROM_CHATSCREEN: String
        val PREF_USER_IMAGE: String

        val SOUND: String
        val NOTIFICATION_SOUND_DEFAULT: String
        val NOTIFICATION_SOUND_MUTE: String

        /**
         * Each picker range is a MIN and MAX pair followed by a *_MEDIAN value, which is MAX minus
         * MIN rather than a midpoint.
         */
        var CURRENT_WEIGHT_MIN = 40
        var CURRENT_WEIGHT_MAX = 250
        /**
         * Computed once when the companion initializes: 250 - 40 = 210. Reassigning
         * CURRENT_WEIGHT_MIN or CURRENT_WEIGHT_MAX later does not update it. Property initializers
         * run top to bottom, so MIN and MAX must stay declared above this line.
         */
        var CURRENT_WEIGHT_MEDIAN = CURRENT_WEIGHT_MAX - CURRENT_WEIGHT_MIN

        var GOAL_WEIGHT_MIN = 40
        var GOAL_WEIGHT_MAX = 150
        /**
         * 150 - 40 = 110, fixed at initialization in the same way as the weight range above.
         */
        var GOAL_WEIGHT_MEDIAN = GOAL_WEIGHT_MAX - GOAL_WEIGHT_MIN

        var RECOMMENDED_CALORIES_MIN = 600
        var RECOMMENDED_CALORIES_MAX = 2000
        /**
         * 2000 - 600 = 1400, computed once and not refreshed if either bound is reassigned.
         */
        var RECOMMENDED_CALORIES_MEDIAN = RECOMMENDED_CALORIES_MAX - RECOMMENDED_CALORIES_MIN

        var ACTIVITY_LEVEL_MIN = 1
        var ACTIVITY_LEVEL_MAX = 3
        /**
         * 3 - 1 = 2, which is one less than the number of levels from 1 to 3.
         */
        var ACTIVITY_LEVEL_MEDIAN = ACTIVITY_LEVEL_MAX - ACTIVITY_LEVEL_MIN

        var ACTIVITY_LEVEL_MIN_SEARCH = 1
        var ACTIVITY_LEVEL_MAX_SEARCH = 4
        /**
         * 4 - 1 = 3. The search range reaches one level above ACTIVITY_LEVEL_MAX, so a search
         * value of 4 lies outside the profile range.
         */
        var ACTIVITY_LEVEL_MEDIAN_SEARCH = ACTIVITY_LEVEL_MAX_SEARCH - ACTIVITY_LEVEL_MIN_SEARCH

        var AGE_MIN = 18
        var AGE_MAX = 80
        /**
         * 80 - 18 = 62, computed once at initialization.
         */
        var AGE_MEDIAN = AGE_MAX - AGE_MIN


        /**
         * Picker ids 1 to 5 run in the same order as the bound groups above: current weight, goal
         * weight, calories, activity level and age.
         */
        var CURRENT_WEIGHT = 1
        var GOAL_WEIGHT = 2
        var RECOMMENDED_CALORIES_INTAKE = 3
        var ACTIVITY_LEVEL = 4
        var AGE = 5

        val IS_TUTORIAL_SEEN: String

        val PREF_PROFILE_UPDATED: String
        val SELECTED_GENDER: String
        val SELECTED_GENDERADDACTIVY: String
        val IS_AUTH_FROM_FIREBASE: String
        val PREF_FITBIT_USER_ID: String
        val PREF_FITBIT_ACCESS_TOKEN: String
        val PREF_USER_GOOGLE_ID: String
        val USER_PROFILE_ID: String
        val PREF_STATE_DRAWER: String
        val PREF_COUNTRY_DRAWER: String
        val CALORIES_INTAKE: String
        val PREF_SELECTED_WEIGHT_UNIT: String

        // Activities ID's
        var BREAKFAST: Int = 1
        var LUNCH: Int = 2
        var DINNER: Int = 3
        var SNACKS: Int = 4
        var WATER: Int = 5

        var CHALLENGE_JOINED: Int = 2
        var CHALLENGE_INVITE: Int = 1

        // Team
        var USER_TEAM_JOINED: Int = 1
        var USER_TEAM_REJECT: Int = 2

        //food
        var CALORIES_COUNT: Int = 3500

        /**
         * Module and type strings are compared as exact, case-sensitive text. Changing a spelling
         * here stops it matching any stored or received value that still uses the old spelling.
         */
        val MODULE_TEAM: String
        val MODULE_CHALLENGE: String
        val COMPETE2_BEAT_NOTIFY: String

        val MODULE_FOOD_JOURNALS: String
        val MODULE_CHAT: String
        val MODULE_FITNESS_DATA: String
        val MODULE_TEAM_CHECKOUT_NOTIFY: String
        val MODULE_MOTIVATION: String
        val MODULE_ChALLENGE_NOTIFY: String
        val MODULE_UPDATE_FOOD: String
        val MODULE_WATER_INTAKE: String
        val MODULE_WEIGHT_DAY: String
        val MODULE_CHALLENGE_OVER: String
        val MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY: String
        val MODULE_WELCOME_TEAM_MEMBER: String
        val MODULE_CHALLENGE_START: String
        val MODULE_CHALLENGE_END: String
        val MODULE_CHALLENGE_GOAL: String
        val MODULE_ACHIEVE_GOAL: String
        val MODULE_STAY_ACTIVE: String
        val MODULE_FIRST_TEAM_CREATED: String
        val MODULE_MEMBER_LEFT_NOTIFY: String
        val MODULE_TEAM_DELTE: String
        val MODULE_CHALLENGE_UPDATE: String
        val MODULE_FOOD_NOTIFY: String
        val MODULE_MOTIVATION_NEW_NOTIFY: String
        val MODULE_COMPLETE_2_BEAT_NOTIFY: String
        val MODULE_EXCERCISE_NOTIFY: String
        val MODULE_CREATE_CHALLENGE_NOTIFY: String
        val TYPE_REJECTED: String
        val TYPE_INVITED: String
        val COMPETE2_BEAT_0: String
        val COMPETE2_BEAT_3: String
        val TYPE_ACCEPTED: String
        val TYPE_ACCEPTED_: String
        val TYPE_NO_ENTRY: String
        val TYPE_NO_EXERCISE: String
        val TYPE_TEAM_CHECKOUT: String
        val TYPE_EXPIRY: String
        val TYPE_MOTIVATION: String
        val TYPE_WEIGHT_DAY: String
        val TYPE_UPDATE_FOOD: String
        val TYPE_WATER_INTAKE: String
        val TYPE_CHALLENGE_OVER: String
        val TYPE_NOTIFY_MEMBER: String
        val TYPE_WELCOME_MEMBER: String
        val TYPE_CHALLENGE_START: String
        val TYPE_CHALLENGE_END: String
        val TYPE_CHALLENGE_GOAL: String
        val TYPE_ACHIEVE_CHALLENGE_GOAL: String
        val TYPE_STAY_ACTIVE: String
        val TYPE_FIRST_TEAM_CREATED: String
        val TYPE_MEMBER_LEFT_NOTIFY: String
        val TYPE_TEAM_DELETE: String
        val TYPE_CHALLENGE_UPDATE: String

        /**
         * Together with DEVICE_GOOGLE_FIT = 2 above, the device ids run from 1 to 3.
         */
        var DEVICE_FITBIT = 1
        var DEVICE_APPLE_HEALTH = 3
        var userLoggedInFirstTime: String
        var Food_Type: String
        @get:JvmName("food_TypeProp")
        val food_Type get() = Food_Type
        var BARCODE = 1
        var SEARCH = 2

        /**
         * The challenge list kinds are 1 for history, 2 for current and 3 for team.
         */
        var CHALLENGEHISTORY = 1
        var CURRENTCHALLENGE = 2
        var TEAMCHALLENGES = 3
        var USERCHAT: String
        var USERCHAT_TEAM: String
        var NOTIFICATION_MODULE: String
        var NOTIFICATION_TYPE: String
        var NOTIFICATION_COUNT_MENU_DRAWER: String
        var CHAT_COUNT: String
        var BADGE_COUNT: String
        var SAVED_NOTIFICATIONS: String
        /**
         * The only Int in this run of string keys. It is a code, not a key, and starts at 1.
         */
        var DELETE_ALL_NOTIFICATIONS: Int = 1
        var OTHERUSERID: String
        var GOAL_CALORIES: String
        var BURN_CALORIES: String
        var GOAL_STEPS: String
        var TAKEN_STEPS: String
        var R_CalorieIn_TAKE: String
        var Today_Consumed_Cals: String
        var GOAL_MILES: String
        var TAKEN_MILES: String
        var MODIFIED: String
        var ISNOTIFICATIONSAVED: String

        var FACEBOOK_APP_ID: String

        /**
         * Held in a var, so code may reassign it at run time. Every reader gets the current value,
         * not the one set in init.
         */
        var PRIVACY_POLICIES_URL: String


        /**
         * With VIEW_VISIBLE = 0, these match the values of Android's View.VISIBLE, View.INVISIBLE
         * and View.GONE, so they can be passed straight to setVisibility. Because all three are
         * var, reassigning one would break that match for every later caller.
         */
        var VIEW_INVISIBLE = 4

        var VIEW_GONE = 8


        //Challenge
        var COMPETITOR_ID: String?
        var COMPETITOR_NAME: String?
        var FROM_HISTORY: String?
        var FROM: String?
        var OWNER_ID: String?

        var CREATECHALLANGE = 1
        /**
         * CREATECHALLANGE is 1 and ACTIVE_CHALLANGE is 2, and both are var like the list kinds
         * above.
         */
        var ACTIVE_CHALLANGE = 2


        /**
         * Runs once, the first time the companion object is initialized, after every property
         * initializer above it. It assigns every key that was declared without a value, so Kotlin
         * code never sees them unassigned.
         */
        init {
            PREF_LOGIN_CREDENTIAL = "pref_login_credential"
            PREF_LOGIN_STATUS = "isloggedin"

            PREF_USER_ID = "userId"

            CHALLENGE_ID = "challengeId"

            CREATE_CHALLENGE_ID = "CREATE_challengeId"

            CHALLENGE_USER_ID = "challengeUserId"

            PREF_USER_NAME = "user_name"

            PREF_COMPLETE_NAME = "completeName"

            PREF_USER_FIRST_NAME = "firstName"

            PREF_USER_LAST_NAME = "lastName"

            PREF_CALORIES_BURNT = "burnt_calories"

            PREF_USER_NAME_REMEMBER = "username"

            PRIVACY_CHECKED = "checked"

            PREF_PASSWORD_REMEMBER = "password"

            DISPLAY_MESSAGE_ACTION = "com.packagename.DISPLAY_MESSAGE"

            DISPLAY_SCREEN_REFRESH = "com.packagename.SCREEN_REFRESH"

            FORGROUND = "forground_notification"

            PREF_FLURRY_DOWNLOAD_EVENT =
                "flurryDownloadEvent"

            MSG = "msg"

            PREF_APP_SESSION = "app_session"

            // Gender is stored as the strings "1" and "2", and PUBLIC and PRIVATE below reuse the
            // same two strings. They must therefore be compared with string equality, and only the
            // field they come from tells which pair is meant.
            MALE = "1"

            FEMALE = "2"

            PUBLIC = "1"

            PRIVATE = "2"

            USER_DEVICE_CONNTED =
                "user_connected_device"

            REDIRECT_URI = "my-fitbit-app://my.fitbit.app/handle_auth"

            CLIENT_ID = "YOUR_FITBIT_CLIENT_ID"

            NOTIFICATION_COUNT = "notification_count"
            NOTIFICATIONS = "notifications"
            OPENURL = "open_url"
            MODULE_ID = "module_id"
            IS_FROM_NOTIFICATION = "is_from_notification"
            IS_BACK_FROM_CHATSCREEN = "is_back_from_chatscreen"
            PREF_USER_IMAGE = "user_image" // string for user profile image

            SOUND = "sound"
            NOTIFICATION_SOUND_DEFAULT = "default"
            NOTIFICATION_SOUND_MUTE = "mute"


            IS_TUTORIAL_SEEN = "istutorialseen" // string to check tutorial is seen or not
            PREF_PROFILE_UPDATED =
                "isupdated"
            SELECTED_GENDER =
                "select_gender"
            SELECTED_GENDERADDACTIVY =
                "select_gender"

            IS_AUTH_FROM_FIREBASE = "is_auth_from_firebase"
            PREF_FITBIT_USER_ID = "fitbit_user_id"
            PREF_FITBIT_ACCESS_TOKEN = "fitbit_access_token"
            PREF_USER_GOOGLE_ID = "google_login_user_id"
            USER_PROFILE_ID = "userProfileId"

            PREF_STATE_DRAWER =
                "state_drawer"
            PREF_COUNTRY_DRAWER = "country"
            CALORIES_INTAKE = "rCalorieIntake"
            PREF_SELECTED_WEIGHT_UNIT = "selectedWeightUnit"


            // Module names and the type names further down are separate vocabularies. A
            // notification is identified by the pair, so one module string can appear with several
            // type strings.
            MODULE_TEAM = "team"
            MODULE_CHALLENGE = "challenge"
            COMPETE2_BEAT_NOTIFY = "compete2beatNotify"

            MODULE_FOOD_JOURNALS = "foodJournal"
            MODULE_CHAT = "chat"
            MODULE_FITNESS_DATA = "fitnessData"
            MODULE_TEAM_CHECKOUT_NOTIFY = "teamCheckoutNotify"
            MODULE_MOTIVATION = "motivationNotify"
            MODULE_ChALLENGE_NOTIFY = "challengeNotify"
            MODULE_UPDATE_FOOD = "updateFoodNotify"
            MODULE_WATER_INTAKE = "waterIntakeNotify"
            MODULE_WEIGHT_DAY = "weighDayNotify"
            MODULE_CHALLENGE_OVER = "challengeOverNotify"
            MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY = "challengeAccepted"
            MODULE_WELCOME_TEAM_MEMBER = "welcomeChallengeMember"
            MODULE_CHALLENGE_START = "challengeStartNotify"
            MODULE_CHALLENGE_END = "challengeEndTodayNotify"
            MODULE_CHALLENGE_GOAL = "challengeGoalNotify"
            MODULE_ACHIEVE_GOAL = "achChallengeGoalNotify"
            MODULE_STAY_ACTIVE = "stayActiveNotify"
            MODULE_FIRST_TEAM_CREATED = "firstTeamCreateNotify"
            MODULE_MEMBER_LEFT_NOTIFY = "memberLeftNotify"
            MODULE_TEAM_DELTE = "otherTeamDeletedNotify"
            MODULE_CHALLENGE_UPDATE = "challengeUpdatedNotify"
            MODULE_FOOD_NOTIFY = "foodNotify"
            MODULE_MOTIVATION_NEW_NOTIFY = "motivationNotify"
            MODULE_COMPLETE_2_BEAT_NOTIFY = "compete2beatNotify"
            MODULE_EXCERCISE_NOTIFY = "exerciseNotify"
            MODULE_CREATE_CHALLENGE_NOTIFY = "createChallengeNotify"
            TYPE_REJECTED = "rejected"
            TYPE_INVITED = "invite"
            COMPETE2_BEAT_0 = "compete2beat0"
            COMPETE2_BEAT_3 = "compete2beat3"
            // TYPE_ACCEPTED holds "joined" and TYPE_ACCEPTED_ holds "accepted", so the two names
            // match different incoming text.
            TYPE_ACCEPTED = "joined"
            TYPE_ACCEPTED_ = "accepted"
            TYPE_NO_ENTRY = "noEntryToday"
            TYPE_NO_EXERCISE = "noExcerciseToday"
            TYPE_TEAM_CHECKOUT = "teamCheckout"
            TYPE_EXPIRY = "expiry"
            TYPE_MOTIVATION = "motivation"
            TYPE_WEIGHT_DAY = "weighDay"
            TYPE_UPDATE_FOOD = "updateFood"
            TYPE_WATER_INTAKE = "waterIntake"
            TYPE_CHALLENGE_OVER = "challengeOver"
            TYPE_NOTIFY_MEMBER = "notifyMember"
            TYPE_WELCOME_MEMBER = "welcomeMember"
            TYPE_CHALLENGE_START = "challengeStart"
            TYPE_CHALLENGE_END = "challengeEndToday"
            TYPE_CHALLENGE_GOAL = "challengeGoal"
            TYPE_ACHIEVE_CHALLENGE_GOAL = "achChallengeGoal"
            TYPE_STAY_ACTIVE = "stayActive"
            TYPE_FIRST_TEAM_CREATED = "firstTeamCreate"
            TYPE_MEMBER_LEFT_NOTIFY = "firstTeamCreate"
            TYPE_TEAM_DELETE = "otherTeamDeleted"
            TYPE_CHALLENGE_UPDATE = "challengeUpdated"

            // First Time user
            userLoggedInFirstTime = "userloggedinfirsttime"
            // Assigning Food_Type here also sets what food_Type returns, because that property
            // reads through to this one.
            Food_Type = "food_type"

            USERCHAT = "user_chat"
            USERCHAT_TEAM = "user_chat_team"
            NOTIFICATION_MODULE = "notification_module"
            NOTIFICATION_TYPE = "notification_type"
            NOTIFICATION_COUNT_MENU_DRAWER = "notificationCount"
            CHAT_COUNT = "chatCount"
            BADGE_COUNT = "badge"
            SAVED_NOTIFICATIONS = "saved_notifications"
            OTHERUSERID = "otheruserId"
            GOAL_CALORIES = "goalCalories"
            BURN_CALORIES = "burnCalories"
            GOAL_STEPS = "goalSteps"
            TAKEN_STEPS = "takenSteps"
            R_CalorieIn_TAKE = "rCalorieIntake"
            Today_Consumed_Cals = "todayConsumedCals"
            GOAL_MILES = "goalMiles"
            TAKEN_MILES = "takenMiles"
            MODIFIED = "modified"
            ISNOTIFICATIONSAVED = "is_notification_saved"

            FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID"


            PRIVACY_POLICIES_URL = "https://fitness-app.example/privacyPolicy.php"


            // These are declared nullable. They start with non-null text here, but any caller may
            // later set them to null, so readers must handle null.
            COMPETITOR_ID = "competitor_id"
            COMPETITOR_NAME = "competitor_name"
            FROM_HISTORY = ""
            FROM = ""

            OWNER_ID = "ownerId"


        }


    }
}

/*
 * Holds the fixed string keys that other code uses to read and write named values, gathered in one
 * object so every caller spells each key the same way. Each entry is a compile-time constant, so
 * Kotlin inlines its text at every use site, and a changed value reaches dependent code only once
 * that code is recompiled. Several entries share one text, so code that writes through one name
 * and reads through its twin still meets the same key. No state or call order is involved.
 */
package com.welraro.compete2beat.constant

object ApiParmConstants {
    const val CODE = "code"
    const val SUCCESS = "success"
    const val ERROR = "error"
    const val MESSAGE = "message"
    const val FITNESS_DATA = "fitnessData"
    const val USER_ID = "userId"
    const val ACTIVITY_ID = "activityId"
    const val DATE = "date"
    const val CALORIES = "calories"
    const val DISTANCE = "distance"
    const val DURATION = "duration"
    const val ACCESS_TOKEN = "accessToken"
    const val LOGIN_TYPE = "loginType"
    const val LOGIN_TYPE_FB = "fb"
    const val EMAILS = "emails"
    const val STEPS = "steps"
    const val TYPE = "type"
    const val NAME = "name"
    const val USER_PROFILE_ID = "userProfileId"
    /**
     * "Image" starts with a capital letter, so it is a different key from the lowercase "image"
     * held by IMAGE_ACTIVE_CHALLENGE and CHALLENGE_IMAGE; string keys compare case by case.
     */
    const val IMAGE = "Image"
    const val FIRSTNAME = "firstName"
    const val LASTNAME = "lastName"
    const val MALE = "male"
    const val FEMALE = "female"
    const val START_WEIGHT = "startWeight"
    const val END_WEIGHT = "endWeight"
    const val DEVICE_ID = "deviceId"
    const val GENDER = "gender"
    const val GOALSTEPS = "goalSteps"
    const val TOTALSTEPS = "totalSteps"
    const val DATA = "data"
    const val NOTIFICATION_ID = "notificationId"
    const val OTHER_USER_ID = "otherUserId"
    const val ID = "id"
    /**
     * A few keys use snake_case ("water_mark", "is_push", "is_completed", "is_admin") while most
     * are camelCase; each text must match the other side exactly, so the style must not be evened
     * out.
     */
    const val WATER_MARK = "water_mark"
    const val ACCOUNT_DEACTIVATE = "accountDeactivated"
    const val TITLE = "title"
    const val PROFILE_EXISTS = "profileExists"
    const val OTHER_TEAMiMAGE = "otherTeamImage"
    const val OTHER_TEAM_ID = "otherTeamId"

    const val HAVE_CHALLENGE = "haveChallenge"
    /**
     * TEAM_NAME, TEAM_IMAGE and TEAM_ID hold challenge texts, the same values as CHALLENGE_NAME,
     * CHALLENGE_IMAGE_ and CHALLENGE_ID, so swapping one name for its twin changes nothing at
     * runtime.
     */
    const val TEAM_NAME = "challengeName"
    const val TEAM_IMAGE = "challengeImage"
    const val TEAM_ID = "challengeId"
    const val START_DATE = "startDate"
    const val END_DATE = "endDate"
    const val GOAL = "goal"
    const val MODULE_ID = "moduleId"
    const val MYUSERID = "myUserId"
    const val IS_PUSH = "is_push"
    /**
     * SELECT_TEAM holds a phrase with a space and capitals rather than a camelCase key; it equals
     * only that exact text.
     */
    const val SELECT_TEAM = "Select Team"
    const val BADGE = "badge"
    const val FORGROUND = "forground_notification"

    const val CHALLENGE_ID = "challengeId"
    const val STATUS = "status"
    const val OTHER_USER_NAME = "otherUserName"
    const val USER_TEAM_ID = "userTeamId"
    const val USER_TEAM_IMAGE = "userTeamImage"
    const val IS_ADMIN = "isAdmin"
    const val USER_TEAM_NAME = "userTeamName"
    const val CHALLENGES = "challenges"
    const val TOTAL_PAGE = "totalPage"
    const val MEMBER_JOIN_STATUS = "memberJoinStatus"
    const val USER_JOINED_STATUS = "userJoinStatus"
    const val USERNAME = "username"
    const val OWNER_ID = "ownerId"
    const val OWNER_NAME = "ownerName"
    const val OWNER_USERNAME = "ownerUsername"
    const val OWNER_FIRSTNAME = "ownerFirstName"
    const val OWNER_LASTNAME = "ownerLastName"
    const val IMAGE_ACTIVE_CHALLENGE = "image"
    const val MODULE = "module"
    const val DEVICE_DETAILS = "deviceDetails"
    const val WEIGH_DAYS = "weighDays"
    const val WEIGHT_UNITS = "weightUnits"
    const val WEIGHT_TYPE = "weightType"
    const val COMPETITION_NAME = "competitionName"
    const val TEAM_1 = "team1"
    const val TEAM_2 = "team2"
    const val MSG = "msg"
    const val MOTTO = "motto"
    const val TIME = "time"
    /**
     * TITILE and TITLE both hold "title", so either name reaches the same key.
     */
    const val TITILE = "title"
    const val TO_ID = "toId"
    const val PAGE = "page"
    const val SIZE = "size"
    const val CHALLENGECATEGORY = "challengeCategory"
    const val CHALLENGE_TYPE = "challengeType"
    const val CHALLENGECATEGORY_TITLE = "challengeCategoryTitle"
    const val INVITETYPE = "inviteType"
    const val INVITE_PASSWORD = "invitePassword"
    /**
     * "UserIds" begins with a capital U, unlike the lowercase "userId" in USER_ID, so the two
     * never match.
     */
    const val USER_IDS = "UserIds"
    const val TAKEN_STEPS = "takenSteps"
    const val STATE = "state"
    const val IS_FROM_INTENT = "from_intent"

    /**
     * CHALLENGE_CATEGORY and INVITE_TYPE repeat the texts of CHALLENGECATEGORY and INVITETYPE
     * above; editing one twin without the other would split code that now agrees on one key.
     */
    const val CHALLENGE_CATEGORY = "challengeCategory"
    const val CHALLENGE_NAME = "challengeName"
    const val CHALLENGE_GOAL = "challengeGoal"
    const val TEAM = "team"
    const val INVITE_TYPE = "inviteType"
    const val JOINED = "joined"
    const val CHALLENGE_IMAGE = "image"
    const val USER_IMAGE1 = "image1"
    const val USER_IMAGE2 = "image2"
    const val USER_IMAGE3 = "image3"
    const val USER_IMAGE4 = "image4"
    const val USER_IMAGE5 = "image5"
    const val ISCOMPLETED = "is_completed"
    const val IS_GROUP = "isGroup"
    /**
     * GOAL_STEPS repeats GOALSTEPS, and further down GOAL_TYPE and WEIGHTTYPE repeat GOALTYPE and
     * WEIGHT_TYPE, so each pair is interchangeable.
     */
    const val GOAL_STEPS = "goalSteps"
    const val ACTIVITY_NAME = "activityName"
    const val TODAY_TAKEN_STEPS = "todayTakenSteps"
    const val GOAL_CALORIES = "goalCalories"
    const val RCALORIES_INTAKE = "rCalorieIntake"
    const val WEIGHTLOSS = "weightLoss"
    const val ID_ADMIN = "is_admin"
    const val MSG_COUNT = "msgcount"
    const val CHALLENGE_GOAL_WEIGHT = "challengeGoalWeight"
    const val CHALLENGE_GOAL_PRECENTAGE = "challengeGoalPercentage"
    const val GOAL_PRECENTAGE = "goalPercentage"
    const val CHALLENGE_IMAGE_ = "challengeImage"
    const val CHALLENGE_TITLE = "challengeCategoryTitle"
    const val OTHER_TEAM_IMAGE = "otherTeamImage"
    const val CHAT_COUNT = "chatCount"
    const val GOALTYPE_TITLE = "goalTypeTitle"
    const val GOALTYPE = "goalType"
    const val BLOCKED_BY_ID = "blockedById"
    const val MY_POSITION = "myPosition"
    const val BURN_CALORIES = "burnCalories"
    const val TODAY_CONSUME_CALS = "todayConsumedCals"
    const val GOAL_TYPE = "goalType"
    const val WEIGHTTYPE = "weightType"
    const val DISTANE_UNIT = "distanceUnit"
    const val USER_IMAGE = "imgUrl"
    /**
     * CC_NAME holds the same "name" text as NAME, so both read and write one key.
     */
    const val CC_NAME = "name"
    const val SENDER_IMAGE = "senderImageUrl"
    const val MEMBERS = "members"
}

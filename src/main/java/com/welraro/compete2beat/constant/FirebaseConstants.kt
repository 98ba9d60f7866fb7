/*
 * Defines the string keys used for Firebase nodes and fields covering live status, chats, users,
 * contact preferences, teams, blocking and unread flags, plus a storage bucket address. The keys
 * sit in an interface's companion object, so callers read them as FirebaseConstants.NAME with no
 * instance. Since keys are matched exactly, any change to a value must match the stored data.
 */
package com.welraro.compete2beat.constant

interface FirebaseConstants {
    companion object {
        /**
         * Ends with a slash, so a relative object path can be appended directly.
         */
        val FIREBASE_STORAGE_BUCKET = "gs://app-storage.example/"
        val FIXED_PREFIX = "x"

        val KEY_LIVE = "Live"
        val KEY_USERS_CHATS = "UsersChat"
        val KEY_CHAT = "Chat"
        val KEY_CONVERSATIONS = "Conversations"

        val KEY_USER_INFO = "UserInfo"
        val KEY_USERS = "Users"
        val KEY_BLOCKLIST = "BlockedList"
        val KEY_IS_FAVORITE = "isFavorite"
        val KEY_IS_TYPING = "IsTyping"
        val KEY_USER_IMAGE = "userImage"
        val KEY_OTHER_USER_ONLINE = "isOtherUserOnline"
        val KEY_CHATSCREEN_OPEN = "isChatOpen"

        val KEY_CONTACT_ESTABLISH = "contactEstablishedPreference"
        val KEY_CONTACT_PROSPECTIVE = "contactProspectPreference"
        val KEY_CONTACT_GENDER = "contactGenderPreference"
        val KEY_USER_UNIVERSITIES = "userUniversities"

        /**
         * Declared var, unlike the other keys, so any code can reassign it and later readers get
         * the new value.
         */
        var PROFILE = "UserProfile"
        val FIRST_NAME = "firstName"
        val LAST_NAME = "lastName"
        val IMAGE_URL = "imgUrl"
        val USER_ID = "userId"
        /**
         * Lowercase name, so it is referenced as FirebaseConstants.onlineStatus.
         */
        val onlineStatus = "onlineStatus"

        val KEY_TEAMS = "Teams"
        val KEY_TEAM_INFO = "TeamInfo"
        val KEY_TEAM_NAME = "teamName"
        val KEY_TEAM_IMAGE = "teamImage"
        val KEY_TEAM_MEMBERS = "teamMembers"

        val KEY_TEAM_CHAT = "TeamChat"
        val KEY_CHAT_SENDER_ID = "chatSenderId"
        val KEY_ACTIVE_CONVO_ID = "activeConvoId"

        //BLOCKED USERS, IS_ACCOUNT_DEACTIVATED
        val KEY_BLOCKED_USERS = "BlockedUsers"
        val KEY_BLOCKED_BY = "blockedBY"
        val KEY_BLOCKED_TO = "blockedTO"
        val KEY_IS_ACCOUNT_DEACTIVATED = "isAccountDeactivated"

        val KEY_TEAM_CONVERSATION = "TeamConversation"
        val KEY_TEAM_MEMBER_UNREAD_FLAG = "TeamMembersUnreadFlag"

    }

}

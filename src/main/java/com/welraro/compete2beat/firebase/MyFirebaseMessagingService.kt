package com.welraro.compete2beat.firebase

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.database.PrefStore
import com.welraro.compete2beat.util.LogManager

import me.leolin.shortcutbadger.ShortcutBadger

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles incoming push messages for the app. Each message is turned into a Bundle of extras, then
 * shown as a system notification or sent as a local broadcast, depending on foreground state and
 * module.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {
    /**
     * title and msg carry text from generateNotification's module branches to
     * buildNotificationBuilder. They keep their values between messages handled by the same
     * service instance.
     */
    var msg = "Msg"
    var title = "Compete2Beat"
    private var prefStore: PrefStore? = null


    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        LogManager.e(TAG, "onMessageReceived.. " + remoteMessage.data)
        // Created fresh for each message. Every helper below dereferences prefStore with !!, so it
        // has to be set before handleNotification runs.
        prefStore = PrefStore(this)

        // Pushes that arrive while logged out are dropped entirely: no badge, no saved entry, no
        // notification.
        if (prefStore!!.getBoolean(AppConstants.PREF_LOGIN_STATUS)) {
            handleNotification(remoteMessage)
        }

    }

    private fun handleNotification(remoteMessage: RemoteMessage) {
        val bundle = remoteMessage.data
        LogManager.e(TAG, "handleNotification - bundle Data$bundle")
        val from = remoteMessage.from
        LogManager.d(TAG, "handleNotification - From: $from")
        // data and notificationResponse are used only for logging.
        val data = JSONObject(bundle)
        val gson = Gson()
        val notificationResponse = gson.toJson(data)
        LogManager.d(TAG, "notificationResponse: $notificationResponse")


        var module = ""

        val b = Bundle()


        if (bundle["module"] != null) {
            module = bundle["module"].toString()
        }

        if (bundle["sound"] != null) {
            // Saved before the module handlers and the display step run, so generateNotification
            // reads this message's sound choice, not the previous one.
            prefStore!!.saveString(AppConstants.SOUND, bundle["sound"].toString())
        }


        // Each branch copies the fields its module needs from the payload into b, which later
        // becomes the notification's intent extras or the local broadcast. An unlisted module
        // leaves b empty, and that empty bundle still goes through the display step below.
        if (module == AppConstants.MODULE_TEAM) {
            sendChallengeData("", "", "", "", "", "", "", "", "", "", "", module, "", "", b, bundle)
        } else if (module == AppConstants.MODULE_CHALLENGE) {
            sendChallengeData("", "", "", "", "", "", "", "", "", "", "", module, "", "", b, bundle)
        } else if (module == AppConstants.MODULE_CHAT) {
            sendChatData(module, "", "", "", "", b, bundle)

        } else if (module == AppConstants.MODULE_FOOD_JOURNALS) {
            sendFoodJournalsData(module, b, bundle)

        } else if (module == AppConstants.MODULE_FITNESS_DATA) {
            sendFitnessData(module, b, bundle)
        } else if (module == AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY) {
            sendTeamCheckoutData(module, b, bundle)
        } else if (module == AppConstants.MODULE_MOTIVATION) {
            sendMotivationalData(module, b, bundle)
        } else if (module == AppConstants.MODULE_ChALLENGE_NOTIFY) {
            sendChallengeCheckoutData(module, b, bundle)
        } else if (module == AppConstants.MODULE_UPDATE_FOOD) {
            sendUpdateFoodData(module, b, bundle)
        } else if (module == AppConstants.MODULE_WATER_INTAKE) {
            setWaterIntakeDate(module, b, bundle)
        } else if (module == AppConstants.MODULE_WEIGHT_DAY) {
            setWeightDaysData("", "", "", "", "", module, b, bundle)
        } else if (module == AppConstants.MODULE_CHALLENGE_OVER) {
            sendChallengeOverData(module, b, bundle)
        } else if (module == AppConstants.MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY) {
            sendChallengeAcceptedTeamNotifyData(module, b, bundle)
        } else if (module == AppConstants.MODULE_WELCOME_TEAM_MEMBER) {
            sendWelcomTeamData(b, bundle, module)
        } else if (module == AppConstants.MODULE_CHALLENGE_START) {
            sendChallengeStartData(b, bundle, module)
        } else if (module == AppConstants.MODULE_CHALLENGE_GOAL) {

            sendChallengeStartData(b, bundle, module)
        } else if (module == AppConstants.MODULE_ACHIEVE_GOAL) {

            sendAchieveGoalData(b, bundle, module)
        } else if (module == AppConstants.MODULE_STAY_ACTIVE) {

            sendStayActiveData(b, bundle, module)
        } else if (module == AppConstants.MODULE_FIRST_TEAM_CREATED) {

            sendFirstTeamCreatedData(b, bundle, module)
        } else if (module == AppConstants.MODULE_MEMBER_LEFT_NOTIFY) {

            sendMemberLeftTeamData(b, bundle, module)
        } else if (module == AppConstants.MODULE_TEAM_DELTE) {

            sendChallengeStartData(b, bundle, module)
        } else if (module == AppConstants.MODULE_CHALLENGE_UPDATE) {

            sendChallengeStartData(b, bundle, module)
        } else if (module == AppConstants.MODULE_FOOD_NOTIFY) {

            sendFoodNotifyData(b, bundle, module)
        } else if (module == AppConstants.MODULE_COMPLETE_2_BEAT_NOTIFY) {

            sendComplete2BeatNotifyData(b, bundle, module)
        } else if (module == AppConstants.MODULE_EXCERCISE_NOTIFY) {

            sendExcerciseNotifyData(b, bundle, module)
        } else if (module == AppConstants.MODULE_CREATE_CHALLENGE_NOTIFY) {

            createChallengeNotify(b, bundle, module)

        }

        // Runs for every module and before anything is displayed, so the launcher badge and the
        // saved list are updated even when the message ends up as a broadcast.
        saveNOtification(bundle)

        getifNotificationNeedToGenerate(bundle)
        // Routing in the foreground: chat always broadcasts and also notifies when fromId is
        // present; the challenge modules listed below always notify; everything else broadcasts
        // only when MainActivity is on top, and notifies otherwise. In the background every module
        // notifies.
        if (inForeground()) {

            Log.d(">>>> bundle", b.toString())
            if (module == AppConstants.MODULE_CHAT) {
                if (bundle["fromId"] != null) {
                    val notificationId = bundle["fromId"].toString()
                    generateNotification(this, b)
                }

                // Chat is broadcast in the foreground even after a notification has been posted
                // for it.
                displayMessage(this, b)

            } else if (module == AppConstants.MODULE_ChALLENGE_NOTIFY || module == AppConstants.MODULE_CHALLENGE_OVER || module == AppConstants.MODULE_CHALLENGE_START || module == AppConstants.MODULE_CHALLENGE_GOAL || module == AppConstants.MODULE_ACHIEVE_GOAL || module == AppConstants.MODULE_CREATE_CHALLENGE_NOTIFY) {
                generateNotification(this, b)
            } else {
                if (checkIfCurrentActivityIsMain()) {
                    displayMessage(this, b)
                } else {
                    generateNotification(this, b)
                }

            }
        } else {
            if (module == AppConstants.MODULE_CHAT) {
                generateNotification(this, b)
            } else {

                generateNotification(this, b)
            }


        }
    }

    /**
     * True only when the top activity of this app's front task is MainActivity. Any failure
     * answers false.
     */
    private fun checkIfCurrentActivityIsMain(): Boolean {
        val am = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var taskInfo: List<ActivityManager.RunningTaskInfo>? = null
        var componentInfo: ComponentName? = null
        try {
            // Since Android 5.0, getRunningTasks returns only the caller's own tasks, which is
            // enough to see whether MainActivity is on top. An empty list or a thrown exception
            // lands in the catch, leaving componentInfo null.
            taskInfo = am.getRunningTasks(1)
            componentInfo = taskInfo!!.get(0).topActivity
        } catch (e: Exception) {
            //Do nothing as component info stays null
        }


        if (componentInfo != null) {
            // Compares by class name inside ComponentName's string form, so any activity whose
            // name contains MainActivity's full name also counts.
            if (componentInfo.toString().contains(MainActivity::class.java.name)) {
                return true
            } else {
                return false
            }
        } else {
            return false
        }

    }

    private fun getifNotificationNeedToGenerate(bundle: Map<String, String>): Boolean {
        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            val isNotificationSaved = prefStore!!.getString(AppConstants.ISNOTIFICATIONSAVED)
            if (isNotificationSaved == null || isNotificationSaved.length == 0) {
                return true
            }
        }

        return true
    }

    /**
     * moduleId is passed on as a String under the key teamId, not under moduleId.
     */
    private fun sendMemberLeftTeamData(b: Bundle, bundle: Map<String, String>, module: String) {
        if (bundle["moduleId"] != null) {
            val moduleId = bundle["moduleId"].toString()
            b.putString("teamId", moduleId)

        }

        if (bundle["name"] != null) {
            val team_name = bundle["name"].toString()

            b.putString("name", team_name)
        }

        b.putString("module", module)

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }

        b.putBoolean("is_push", true)

        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()

            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            // parseInt throws NumberFormatException on a non-numeric value. Nothing here catches
            // it, so one bad count field stops handling of the whole message before anything is
            // shown. The same holds for every count and numeric id parsed in the builders below.
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }

    }

    private fun saveNOtification(bundle: Map<String, String>) {
        var notificationId = 0

        // The launcher badge follows the payload for every module, chat included. For example,
        // "badge":"5" stores 5 and shows 5 on the icon.
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            setBadgeCount(badge)
        }

        var module: String? = ""

        var type: String? = ""
        if (bundle["module"] != null) {
            module = bundle["module"]!!
            // toString on a missing value gives the text "null", so a push without a type is saved
            // with type "null".
            type = bundle["type"].toString()
            // An empty or missing notificationId is saved as 0.
            if (bundle["notificationId"] != null && !bundle["notificationId"]!!.isEmpty()) {
                notificationId = Integer.parseInt(bundle["notificationId"].toString())
            }
            // Chat messages never enter the saved list. Other modules are saved only when the
            // payload carries the drawer count.
            if (module != AppConstants.MODULE_CHAT && bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
                val notificationCount = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
                setNotificationBadgeCount(notificationCount)
                saveNotificationsInPref(module!!, notificationId, type!!)
            }


        }


    }

    private fun sendFirstTeamCreatedData(b: Bundle, bundle: Map<String, String>, module: String) {
        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }

        var challengeId = ""


        if (bundle["moduleId"] != null) {
            challengeId = bundle["moduleId"].toString()

        }

        if (bundle["challengeType"] != null) {
            val challengeType = Integer.parseInt(bundle["challengeType"].toString())
            b.putInt("challengeType", challengeType)
        }



        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }

        b.putString("teamId", challengeId)
        b.putString("module", module)



        b.putBoolean("is_push", true)


    }

    private fun sendStayActiveData(b: Bundle, bundle: Map<String, String>, module: String) {
        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }



        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendAchieveGoalData(b: Bundle, bundle: Map<String, String>, module: String) {
        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }

        var moduleId = 0


        if (bundle["moduleId"] != null) {
            moduleId = Integer.parseInt(bundle["moduleId"].toString())
            b.putInt("moduleId", moduleId)
        }

        if (bundle["challengeType"] != null) {
            val challengeType = Integer.parseInt(bundle["challengeType"].toString())
            b.putInt("challengeType", challengeType)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendChallengeStartData(b: Bundle, bundle: Map<String, String>, module: String) {
        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {

            val title = bundle["title"].toString()

            b.putString("title", title)
        }

        var moduleId = 0


        if (bundle["moduleId"] != null) {
            // moduleId is stored as an Int here, while the team builders store it as a String
            // under teamId. A non-numeric moduleId throws.
            moduleId = Integer.parseInt(bundle["moduleId"].toString())
            b.putInt("moduleId", moduleId)
        }

        // challengeType is always 1 here, whatever the payload says. This builder is shared by
        // challenge start, challenge goal, team delete and challenge update pushes.
        b.putInt("challengeType", 1)
        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendWelcomTeamData(b: Bundle, bundle: Map<String, String>, module: String) {
        if (bundle["moduleId"] != null) {
            val moduleId = bundle["moduleId"].toString()
            b.putString("teamId", moduleId)

        }

        if (bundle["name"] != null) {
            val team_name = bundle["name"].toString()

            b.putString("name", team_name)
        }

        b.putString("module", module)

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }

        b.putBoolean("is_push", true)

        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()

            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }

    }

    private fun sendChallengeAcceptedTeamNotifyData(module: String, b: Bundle, bundle: Map<String, String>) {
        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }

        var challengeId = ""

        var challengerType = 0
        if (bundle["moduleId"] != null) {
            challengeId = bundle["moduleId"].toString()

            b.putString("teamId", challengeId)
        }

        if (bundle["challengeType"] != null) {
            // Any challengeType value in the payload is passed on as 1; without the key, none is
            // written.
            challengerType = 1
            b.putInt("challengeType", challengerType)
        }



        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)

    }

    private fun sendChallengeOverData(module: String, b: Bundle, bundle: Map<String, String>) {
        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }
        var challengeId = 0
        var challengerType = 0

        if (bundle["moduleId"] != null) {
            challengeId = Integer.parseInt(bundle["moduleId"].toString())
            b.putInt("moduleId", challengeId)
        }

        if (bundle["challengeType"] != null) {
            challengerType = Integer.parseInt(bundle["challengeType"].toString())
            b.putInt("challengeType", challengerType)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }

        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)

    }

    /**
     * Keys missing from the payload are written as the empty strings passed in, never left out.
     */
    private fun setWeightDaysData(moduleId: String, teamName: String, otherUserName: String, otherUserId: String, type: String, module: String, b: Bundle, bundle: Map<String, String>) {
        var moduleId = moduleId
        var teamName = teamName
        var otherUserName = otherUserName
        var otherUserId = otherUserId
        var type = type
        if (bundle["moduleId"] != null) {
            moduleId = bundle["moduleId"].toString()

        }

        if (bundle["name"] != null) {
            teamName = bundle["name"].toString()

        }

        if (bundle["otherUserName"] != null) {
            otherUserName = bundle["otherUserName"].toString()

        }

        if (bundle["otherUserId"] != null) {
            otherUserId = bundle["otherUserId"].toString()

        }

        if (bundle["type"] != null) {
            type = bundle["type"].toString()

        }


        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }



        b.putString("teamId", moduleId)
        b.putString("name", teamName)
        b.putString("otherUserName", otherUserName)
        b.putString("otherUserId", otherUserId)
        b.putString("type", type)
        b.putString("module", module)


        b.putBoolean("is_push", true)

    }

    private fun setWaterIntakeDate(module: String, b: Bundle, bundle: Map<String, String>) {
        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)

    }

    private fun sendUpdateFoodData(module: String, b: Bundle, bundle: Map<String, String>) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendChallengeCheckoutData(module: String, b: Bundle, bundle: Map<String, String>) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }
        var challengeId = 0
        var challengerType = 0

        if (bundle["moduleId"] != null) {
            challengeId = Integer.parseInt(bundle["moduleId"].toString())
            b.putInt("moduleId", challengeId)
        }

        if (bundle["challengeType"] != null) {
            challengerType = Integer.parseInt(bundle["challengeType"].toString())
            b.putInt("challengeType", challengerType)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }

        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendMotivationalData(module: String, b: Bundle, bundle: Map<String, String>) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }

        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendTeamCheckoutData(module: String, b: Bundle, bundle: Map<String, String>) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()
            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }


        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendFitnessData(module: String, b: Bundle, bundle: Map<String, String>) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    private fun sendFoodJournalsData(module: String, b: Bundle, bundle: Map<String, String>) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }


        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    /**
     * title and message are always written, as "" when absent. fromId and fromName are passed on
     * as otherUserId and otherUserName.
     */
    private fun sendChatData(module: String, otherUserId: String, otherUserName: String, title: String, message: String, b: Bundle, bundle: Map<String, String>) {
        var otherUserId = otherUserId
        var otherUserName = otherUserName
        var title = title
        var message = message

        if (bundle["title"] != null) {
            title = bundle["title"].toString()
        }


        if (bundle["message"] != null) {

            message = bundle["message"].toString()
        }
        if (bundle["fromName"] != null) {

            otherUserName = bundle["fromName"].toString()
        }

        if (bundle["fromId"] != null) {

            otherUserId = bundle["fromId"].toString()
        }

        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }

        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }



        // Group chats are told apart from one-to-one chats only by the presence of challengeName.
        // The group branch does not copy the drawer count, chat count or senderImageUrl, so
        // generateNotification sees 0 for those counts.
        if (!bundle.containsKey("challengeName") || bundle["challengeName"] == null) {

            b.putString("isGroup", "false")

            if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
                val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
                b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
            }
            if (bundle[AppConstants.CHAT_COUNT] != null) {
                val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
                b.putInt(AppConstants.CHAT_COUNT, chatCount)
            }

            if (bundle["senderImageUrl"] != null) {
                val senderImage = bundle["senderImageUrl"].toString()
                b.putString("senderImageUrl", senderImage)
            }


        } else {
            b.putString("challengeId", bundle["challengeId"].toString())
            b.putString("challengeName", bundle["challengeName"].toString())
            b.putString("isGroup", "true")

            if (bundle["ownerId"] != null) {
                b.putString("ownerId", bundle["ownerId"].toString()
                )
            } else {
                // Without ownerId the receiver gets "0" rather than a missing key.
                b.putString("ownerId", "0"
                )
            }
        }



        b.putString("module", module)
        b.putString("otherUserId", otherUserId)
        b.putString("otherUserName", otherUserName)
        b.putBoolean("is_push", true)
        b.putString("title", title)


        b.putString("message", message)

    }

    /**
     * Builds extras for team and challenge pushes. Callers pass "" for every field, so a key
     * missing from the payload ends up in b as an empty string rather than absent.
     */
    private fun sendChallengeData(challengeImage: String, challengeId: String, name: String, inviteType: String, invitePassword: String, moduleId: String, teamName: String, otherUserId: String, type: String, competitionName: String, otherTeamId: String, module: String, goalType: String, challengeCategory: String, b: Bundle, bundle: Map<String, String>) {
        var challengeImage: String? = challengeImage
        var challengeId: String? = challengeId
        var name: String? = name
        var inviteType: String? = inviteType
        var invitePassword: String? = invitePassword
        var moduleId = moduleId
        var teamName = teamName
        var otherUserId = otherUserId
        var type = type
        var competitionName = competitionName
        var otherTeamId = otherTeamId
        var goalType = goalType
        var challengeCategory = challengeCategory
        if (bundle["moduleId"] != null) {
            moduleId = bundle["moduleId"].toString()

        }

        // otherTeamName fills the value that is written under "name" below.
        if (bundle["otherTeamName"] != null) {
            teamName = bundle["otherTeamName"].toString()

        }
        if (bundle["challengeId"] != null) {
            challengeId = bundle["challengeId"].toString()

        }
        if (bundle["name"] != null) {
            name = bundle["name"].toString()

        }
        if (bundle["inviteType"] != null) {
            inviteType = bundle["inviteType"].toString()

        }
        if (bundle["invitePassword"] != null) {
            invitePassword = bundle["invitePassword"].toString()

        }
        if (bundle["challengeImage"] != null) {
            challengeImage = bundle["challengeImage"].toString()

        }
        // The payload's userTeamId is passed on under the key otherUserId.
        if (bundle["userTeamId"] != null) {
            otherUserId = bundle["userTeamId"].toString()

        }
        if (bundle["competitionName"] != null) {
            competitionName = bundle["competitionName"].toString()

        }
        if (bundle["otherTeamId"] != null) {
            otherTeamId = bundle["otherTeamId"].toString()

        }
        if (bundle["type"] != null) {
            type = bundle["type"].toString()

        }

        if (bundle["goalType"] != null) {
            goalType = bundle["goalType"].toString()

        }

        if (bundle["challengeCategory"] != null) {
            challengeCategory = bundle["challengeCategory"].toString()

        }

        if (bundle["userTeamName"] != null) {


            b.putString("userTeamName", bundle["userTeamName"].toString())
        }

        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }

        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }
        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["otherTeamImage"] != null) {
            challengeImage = bundle["otherTeamImage"].toString()
        }

        // Bundle keeps only the last value per key. "name" is written twice and ends up holding
        // the payload's name field, or "" when absent. "challengeImage" holds the other team's
        // image when present, else the payload's challengeImage field or "".
        b.putString("teamId", moduleId)
        b.putString("name", teamName)
        b.putString("otherUserId", otherUserId)
        b.putString("otherUserName", bundle["otherUserName"] ?: "")
        b.putString("type", type)
        b.putString("competitionName", competitionName)
        b.putString("otherTeamId", otherTeamId)
        b.putString("module", module)
        b.putString("challengeId", challengeId)
        b.putString("name", name)
        b.putString("inviteType", inviteType)
        b.putString("invitePassword", invitePassword)
        b.putString("challengeImage", challengeImage)
        b.putString("goalType", goalType)
        b.putString("challengeCategory", challengeCategory)
        b.putBoolean("is_push", true)

    }

    /**
     * Unlike sendChallengeData, this writes the team name under "teamName", not "name".
     */
    private fun sendTeamData(moduleId: String, teamName: String, otherUserName: String, otherUserId: String, type: String, module: String, b: Bundle, bundle: Map<String, String>) {
        var moduleId = moduleId
        var teamName = teamName
        var otherUserName = otherUserName
        var otherUserId = otherUserId
        var type = type
        if (bundle["moduleId"] != null) {
            moduleId = bundle["moduleId"].toString()

        }

        if (bundle["name"] != null) {
            teamName = bundle["name"].toString()

        }

        if (bundle["otherUserName"] != null) {
            otherUserName = bundle["otherUserName"].toString()

        }

        if (bundle["otherUserId"] != null) {
            otherUserId = bundle["otherUserId"].toString()

        }

        if (bundle["type"] != null) {
            type = bundle["type"].toString()

        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }
        if (bundle["badge"] != null) {
            val badge = Integer.parseInt(bundle["badge"].toString())
            b.putInt("badge", badge)
        }

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()
            b.putString("message", message)
        }

        if (bundle["challengeImage"] != null) {
            val challengeImage = bundle["challengeImage"].toString()

            b.putString("challengeImage", challengeImage)
        }



        if (bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER] != null) {
            val notificationCountDrawer = Integer.parseInt(bundle[AppConstants.NOTIFICATION_COUNT_MENU_DRAWER].toString())
            b.putInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCountDrawer)
        }
        if (bundle[AppConstants.CHAT_COUNT] != null) {
            val chatCount = Integer.parseInt(bundle[AppConstants.CHAT_COUNT].toString())
            b.putInt(AppConstants.CHAT_COUNT, chatCount)
        }

        b.putString("teamId", moduleId)
        b.putString("teamName", teamName)
        b.putString("otherUserName", otherUserName)
        b.putString("otherUserId", otherUserId)
        b.putString("type", type)
        b.putString("module", module)

        b.putBoolean("is_push", true)


    }

    /**
     * Only title, message, module and is_push are copied. With no counts in the extras,
     * generateNotification reads 0 for them.
     */
    private fun sendFoodNotifyData(b: Bundle, bundle: Map<String, String>, module: String) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }
        b.putString("module", module)


        b.putBoolean("is_push", true)


    }



    /**
     * Copies notificationId but no counts.
     */
    private fun sendComplete2BeatNotifyData(b: Bundle, bundle: Map<String, String>, module: String) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }


        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }

        b.putBoolean("is_push", true)

        b.putString("module", module)
    }


    private fun sendExcerciseNotifyData(b: Bundle, bundle: Map<String, String>, module: String) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }

        b.putString("module", module)


        b.putBoolean("is_push", true)


    }


    /**
     * Counts are copied as strings without parsing, so non-numeric values pass through instead of
     * throwing. is_push is not set by this builder.
     */
    private fun createChallengeNotify(b: Bundle, bundle: Map<String, String>, module: String) {

        if (bundle["message"] != null) {
            val message = bundle["message"].toString()

            b.putString("message", message)
        }
        if (bundle["title"] != null) {
            val title = bundle["title"].toString()

            b.putString("title", title)
        }
        if (bundle["notificationCount"] != null) {
            val notificationCount = bundle["notificationCount"].toString()
            b.putString("notificationCount", notificationCount)
        }

        if (bundle["notificationId"] != null) {
            val notificationId = bundle["notificationId"].toString()
            b.putString("notificationId", notificationId)
        }

        if (bundle["chatCount"] != null) {
            val chatCount = bundle["chatCount"].toString()
            b.putString("chatCount", chatCount)
        }


        b.putString("module", module)


    }


    private fun inForeground(): Boolean {

        // Foreground state comes from a stored preference flag, not from the process's actual
        // state.
        return prefStore!!.getBoolean(AppConstants.FORGROUND)
    }


    /**
     * Builds and posts a system notification whose tap opens MainActivity with extra as its intent
     * extras. Title and message come from the module branches below.
     */
    fun generateNotification(context: Context, extra: Bundle) {

        val teamId = extra.getString("teamId")
        val teamName = extra.getString("name")
        val otherUserId = extra.getString("otherUserId")
        val otherUserName = extra.getString("otherUserName")
        val type = extra.getString("type")
        val module = extra.getString("module")
        val competitionName = extra.getString("competitionName")
        val otherTeamId = extra.getString("otherTeamId")
        // getInt returns 0 for a missing key, so an absent count becomes 0. For one-to-one chat,
        // that 0 is then stored as the chat badge.
        val chatCount = extra.getInt(AppConstants.CHAT_COUNT)
        val notificationCount = extra.getInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER)
        var notificationId = 0
        val notificationIdText = extra.getString("notificationId")

        // An empty or missing notificationId gives id 0, so all such notifications share one slot
        // and replace each other.
        if (notificationIdText != null && !notificationIdText.isEmpty()) {
            notificationId = Integer.parseInt(notificationIdText)
        }

        if (module != null) {
            if (module == AppConstants.MODULE_CHAT) {

                if (extra.getString("challengeName") != null && !extra.getString("challengeName")!!.isEmpty()) {

                    // Group chat notifications are keyed by the challenge id, one per group.
                    // challengeId must be numeric: sendChatData writes it with toString, so a
                    // missing key arrives as the text "null" and parseInt throws.
                    notificationId = Integer.parseInt(extra.getString("challengeId")!!)

                    title = extra.getString("title")!!
                    msg = extra.getString("message")!!

                } else {
                    maintainChatJson(otherUserId!!, otherUserName!!)
                    setChatBadge(chatCount)
                    // All one-to-one chat notifications share id 3, so a new direct message
                    // replaces the previous one instead of stacking. Per-sender counts are kept in
                    // the USERCHAT preference instead.
                    notificationId = 3

                }


            } else if (module == AppConstants.MODULE_TEAM) {
                // message is required here; the title comes from setTeamNotificationTitle.
                msg = extra.getString("message")!!

                setTeamNotificationTitle(type!!, teamName!!, otherUserName!!)
            } else if (module == AppConstants.MODULE_FOOD_JOURNALS) {

                // From here on, every module needs both title and message in extra. If either is
                // missing, !! throws and nothing is posted.
                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_FITNESS_DATA) {

                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_CHALLENGE) {
                msg = extra.getString("message")!!

                setChallengeNotificationTitle(type!!, teamName!!, competitionName!!, extra)

            } else if (module == AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY) {

                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_MOTIVATION) {

                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_ChALLENGE_NOTIFY) {
                var challengerId = 0
                if (extra.get("moduleId") != null) {
                    challengerId = Integer.parseInt(extra.get("moduleId").toString())
                }
                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_UPDATE_FOOD) {

                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_WATER_INTAKE) {

                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_WEIGHT_DAY) {

                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_CHALLENGE_OVER) {
                var challengeId = 0
                if (extra.get("moduleId") != null) {
                    challengeId = Integer.parseInt(extra.get("moduleId").toString())
                }

                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY) {

                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_WELCOME_TEAM_MEMBER) {

                var challengeId = 0
                if (extra.get("moduleId") != null) {
                    challengeId = Integer.parseInt(extra.get("moduleId").toString())
                }
                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_CHALLENGE_START) {

                var challengeId = 0
                if (extra.get("moduleId") != null) {
                    challengeId = Integer.parseInt(extra.get("moduleId").toString())
                }
                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_CHALLENGE_GOAL) {

                var challengerId = 0
                if (extra.get("moduleId") != null) {
                    challengerId = Integer.parseInt(extra.get("moduleId").toString())
                }
                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_ACHIEVE_GOAL) {
                var challengeId = 0
                if (extra.get("moduleId") != null) {
                    challengeId = Integer.parseInt(extra.get("moduleId").toString())
                }
                title = extra.getString("title")!!
                msg = extra.getString("message")!!


            } else if (module == AppConstants.MODULE_STAY_ACTIVE) {


                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_FIRST_TEAM_CREATED) {


                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_MEMBER_LEFT_NOTIFY) {
                var leftTeamId = 0
                if (extra.get("moduleId") != null) {
                    leftTeamId = Integer.parseInt(extra.get("moduleId").toString())
                }
                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_TEAM_DELTE) {

                var deletedTeamId = 0
                if (extra.get("moduleId") != null) {
                    deletedTeamId = Integer.parseInt(extra.get("moduleId").toString())
                }
                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_CHALLENGE_UPDATE) {
                var updatedId = 0
                if (extra.get("moduleId") != null) {
                    updatedId = Integer.parseInt(extra.get("moduleId").toString())
                }

                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_FOOD_NOTIFY) {


                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_COMPLETE_2_BEAT_NOTIFY) {


                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_EXCERCISE_NOTIFY) {


                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            } else if (module == AppConstants.MODULE_CREATE_CHALLENGE_NOTIFY) {


                title = extra.getString("title")!!
                msg = extra.getString("message")!!

            }


        }

        // buildNotificationBuilder reads the title and msg fields at call time, so every branch
        // above has to assign them first. A module with no branch keeps whatever this instance
        // last held, starting from "Compete2Beat" and "Msg".
        val builder = buildNotificationBuilder(context, notificationId)

        val sound = prefStore!!.getString(AppConstants.SOUND)
        // Only the default sound setting plays the ringtone and applies the builder's defaults;
        // any other stored value adds no sound here. On Android 8.0 and later, the channel's own
        // importance still decides whether the system plays a sound.
        if (sound == AppConstants.NOTIFICATION_SOUND_DEFAULT) {
            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val r = RingtoneManager.getRingtone(applicationContext, notification)
            // The ringtone plays at once, separately from the notification's own defaults set
            // further down.
            r.play()
        }
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtras(extra)
        // The request code is the notification id. With FLAG_UPDATE_CURRENT, a later notification
        // with the same id replaces the extras of the earlier pending intent, so tapping the older
        // one opens MainActivity with the newest data. FLAG_IMMUTABLE is required when targeting
        // Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        builder.setContentIntent(pendingIntent)
        builder.priority = priority
        if (sound == AppConstants.NOTIFICATION_SOUND_DEFAULT) {
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        }
        builder.setAutoCancel(true)


        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (notificationManager != null) {
            // NotificationChannel exists only from Android 8.0; earlier versions post without one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The channel id must match the one used in buildNotificationBuilder. Creating a
                // channel that already exists does not reset the user's settings for it; only its
                // name and description are refreshed, so repeating this on every notification
                // keeps them.
                val notificationChannel = NotificationChannel("channel_id_01", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
                notificationChannel.description = getString(R.string.app_name)
                notificationManager.createNotificationChannel(notificationChannel)
            }
            // Posting with an id that is already showing replaces that notification rather than
            // adding another.
            notificationManager.notify(notificationId, builder.build())
        }


    }

    /**
     * Keeps a per-team unread count in USERCHAT_TEAM as a JSON array of {challengeName,
     * challengeId, msgcount}, and sets title and msg for the notification. For example, stored
     * [{"challengeId":"12","msgcount":2}] plus teamId "12" gives msgcount 3.
     */
    private fun maintainChatJsonForTeam(teamId: String, teamName: String) {

        val storedJson = prefStore!!.getString(AppConstants.USERCHAT_TEAM)
        var finalJsonArray: JSONArray? = null
        if (storedJson == null) {

            title = getString(R.string.team_message)
            msg = getString(R.string.you_have_a_unread_message)


            finalJsonArray = JSONArray()

            val jsonObject = JSONObject()
            try {
                jsonObject.put("challengeName", teamName)
                jsonObject.put("challengeId", teamId)
                jsonObject.put("msgcount", 1)

                finalJsonArray!!.put(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            LogManager.i(TAG, "storedJson - $finalJsonArray")

            prefStore!!.saveString(AppConstants.USERCHAT_TEAM, finalJsonArray!!.toString())
        } else {

            title = getString(R.string.team_message)
            msg = getString(R.string.you_have_some_unread_messages)
            // contains is a plain text test on the whole stored string. The loop below is what
            // finds the entry whose challengeId equals teamId exactly; if none does, the team is
            // appended with msgcount 1.
            if (storedJson.contains(teamId)) {
                try {
                    var i = 0
                    val finalArray = JSONArray(storedJson)
                    val count = finalArray.length()
                    while (i < count) {
                        val jsonObject = finalArray.getJSONObject(i)
                        val userId = jsonObject.getString("challengeId")
                        if (userId == teamId) {
                            var msgCount = jsonObject.getInt("msgcount")
                            msgCount += 1

                            jsonObject.remove("msgcount")
                            jsonObject.put("msgcount", msgCount)
                            break
                        }
                        i++
                    }
                    if (i == count) {
                        val newObject = JSONObject()
                        newObject.put("challengeName", teamName)
                        newObject.put("challengeId", teamId)
                        newObject.put("msgcount", 1)
                        finalArray.put(newObject)
                    }
                    prefStore!!.saveString(AppConstants.USERCHAT_TEAM, finalArray.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                finalJsonArray = JSONArray()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("challengeName", teamName)
                    jsonObject.put("challengeId", teamId)
                    jsonObject.put("msgcount", 1)
                    finalJsonArray.put(jsonObject)
                    val allUnReadCoversation = JSONArray(storedJson)
                    // A team not yet listed is appended at the end with msgcount 1.
                    allUnReadCoversation.put(jsonObject)

                    prefStore!!.saveString(AppConstants.USERCHAT_TEAM, allUnReadCoversation.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

        }
    }

    // Notification priority depends on the Android version.


    private val priority: Int
        get() = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            NotificationCompat.PRIORITY_HIGH
        } else {
            NotificationCompat.PRIORITY_DEFAULT
        }

    private fun saveNotificationsInPref(module: String, notificationId: Int, type: String) {

        var finalJsonArray: JSONArray? = null

        val saved_Notifications = prefStore!!.getString(AppConstants.SAVED_NOTIFICATIONS)

        // Each call appends one entry, with no check for an existing entry with the same
        // notificationId, so a repeated push is stored twice. If the stored text is not a valid
        // JSON array, the JSONException is caught and nothing is saved.
        if (saved_Notifications == null || saved_Notifications.isEmpty()) {


            finalJsonArray = JSONArray()

            val jsonObject = JSONObject()
            try {
                jsonObject.put("module", module)
                jsonObject.put("notificationId", notificationId)
                jsonObject.put("type", type)

                finalJsonArray!!.put(jsonObject)

                prefStore!!.saveString(AppConstants.SAVED_NOTIFICATIONS, finalJsonArray!!.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } else {
            try {
                val finalArray = JSONArray(saved_Notifications)
                val jsonObject = JSONObject()
                jsonObject.put("module", module)
                jsonObject.put("notificationId", notificationId)
                jsonObject.put("type", type)


                finalArray.put(jsonObject)

                prefStore!!.saveString(AppConstants.SAVED_NOTIFICATIONS, finalArray.toString())
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }

    }


    private fun setNotificationBadgeCount(notificationCount2: Int) {

        prefStore!!.setInt(AppConstants.NOTIFICATION_COUNT_MENU_DRAWER, notificationCount2)
    }

    private fun setChatBadge(chat_count: Int) {

        prefStore!!.setInt(AppConstants.CHAT_COUNT, chat_count)
    }

    /**
     * ShortcutBadger's applyCount returns false on launchers without badge support. The result is
     * ignored, so on those launchers the icon simply shows no count.
     */
    private fun setBadgeCount(badge: Int) {
        prefStore!!.setInt(AppConstants.BADGE_COUNT, badge)
        ShortcutBadger.applyCount(applicationContext, badge)
    }


    /**
     * Appends {NOTIFICATIONS: id} to the caller's array, adding "type":3 when type is not 0. It
     * then saves the whole array under NOTIFICATION_COUNT and returns the new length; an array
     * with 2 entries returns 3. The passed array is changed in place.
     */
    private fun saveNotificationId(jsonArray: JSONArray, notificationId: Int, type: Int): Int {

        val jObj = JSONObject()
        try {
            if (type == 0) {
                jObj.put(AppConstants.NOTIFICATIONS, notificationId)
            } else {
                jObj.put(AppConstants.NOTIFICATIONS, notificationId)
                jObj.put("type", 3)

            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }

        jsonArray.put(jObj)
        val jsonArrayLength = jsonArray.length()
        prefStore!!.saveString(AppConstants.NOTIFICATION_COUNT, jsonArray.toString())
        return jsonArrayLength

    }

    private fun buildNotificationBuilder(context: Context, notificationId: Int): NotificationCompat.Builder {
        // No content text is set; the message is shown through BigTextStyle. The channel id must
        // match the channel created in generateNotification.
        val color = ContextCompat.getColor(context, R.color.colorloginacounttext)

        val builder = NotificationCompat.Builder(context, "channel_id_01")
                .setSmallIcon(R.mipmap.logo)
                .setContentTitle(title)
                .setStyle(NotificationCompat.BigTextStyle()
                        .bigText(msg))
                .setChannelId("channel_id_01")
                .setColor(color)
                .setAutoCancel(true)

        return builder
    }

    /**
     * Rejected and accepted types get their own title; any other type uses the app name.
     */
    private fun setChallengeNotificationTitle(type: String, teamName: String, competitionName: String, extra: Bundle) {
        val userTeamName = extra.getString("userTeamName")

        if (type == AppConstants.TYPE_REJECTED) {
            title = getString(R.string.challenge_invitaion_rejected)

        } else if (type == AppConstants.TYPE_ACCEPTED_) {
            title = getString(R.string.challenge_invitaion_accepted)

        } else {
            title = getString(R.string.app_name)
        }
    }


    /**
     * Types other than invited, rejected and accepted keep the previous title.
     */
    private fun setTeamNotificationTitle(type: String, teamName: String, otherUserName: String) {

        if (type == AppConstants.TYPE_INVITED) {
            title = getString(R.string.team_invitaion_received)


        } else if (type == AppConstants.TYPE_REJECTED) {

            title = getString(R.string.team_invitation_rejected)


        } else if (type == AppConstants.TYPE_ACCEPTED_) {

            title = getString(R.string.team_invitation_accepted)


        }


    }

    /**
     * Keeps a per-sender unread count in USERCHAT as a JSON array of {user_name, user_id,
     * msgcount}, and sets title and msg for the one-to-one chat notification. For example, stored
     * [{"user_id":"7","msgcount":2}] plus a message from user 7 gives msgcount 3, while a message
     * from user 9 appends {"user_id":"9","msgcount":1}.
     */
    private fun maintainChatJson(otherUserId: String, otherUserName: String) {

        val storedJson = prefStore!!.getString(AppConstants.USERCHAT)
        var finalJsonArray: JSONArray? = null
        // Nothing stored yet (PrefStore reads a missing value as ""): this first-message path uses
        // the singular unread text.
        if (storedJson.isEmpty()) {

            title = getString(R.string.message)
            msg = getString(R.string.you_have_a_unread_message)


            finalJsonArray = JSONArray()

            val jsonObject = JSONObject()
            try {
                jsonObject.put("user_name", otherUserName)
                jsonObject.put("user_id", otherUserId)
                jsonObject.put("msgcount", 1)

                finalJsonArray!!.put(jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            LogManager.i(TAG, "storedJson - $finalJsonArray")

            prefStore!!.saveString(AppConstants.USERCHAT, finalJsonArray!!.toString())
        } else {

            title = getString(R.string.message)
            msg = getString(R.string.you_have_some_unread_messages)
            // contains is a plain text test on the whole stored string. The loop below is what
            // finds the entry whose user_id equals otherUserId exactly; if none does, the sender
            // is appended with msgcount 1.
            if (storedJson.contains(otherUserId)) {
                try {
                    var i = 0
                    val finalArray = JSONArray(storedJson)
                    val count = finalArray.length()
                    while (i < count) {
                        val jsonObject = finalArray.getJSONObject(i)
                        val userId = jsonObject.getString("user_id")
                        if (userId == otherUserId) {
                            var msgCount = jsonObject.getInt("msgcount")
                            msgCount += 1

                            jsonObject.remove("msgcount")
                            jsonObject.put("msgcount", msgCount)
                            break
                        }
                        i++
                    }
                    if (i == count) {
                        val newObject = JSONObject()
                        newObject.put("user_name", otherUserName)
                        newObject.put("user_id", otherUserId)
                        newObject.put("msgcount", 1)
                        finalArray.put(newObject)
                    }
                    prefStore!!.saveString(AppConstants.USERCHAT, finalArray.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            } else {
                finalJsonArray = JSONArray()
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("user_name", otherUserName)
                    jsonObject.put("user_id", otherUserId)
                    jsonObject.put("msgcount", 1)
                    finalJsonArray.put(jsonObject)
                    val allUnReadCoversation = JSONArray(storedJson)
                    // A sender not yet listed is appended at the end with msgcount 1.
                    allUnReadCoversation.put(jsonObject)

                    prefStore!!.saveString(AppConstants.USERCHAT, allUnReadCoversation.toString())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

        }
    }

    companion object {
        private const val TAG = "MyFcmListenerService"

        /**
         * Delivers extras only to receivers inside this app that are registered for
         * DISPLAY_MESSAGE_ACTION. Both arguments must be non-null, or !! throws.
         */
        fun displayMessage(context: Context?, extras: Bundle?) {
            val intent = Intent(AppConstants.DISPLAY_MESSAGE_ACTION)
            intent.putExtras(extras!!)
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
        }
    }


}

/*
 * Binds one notification row in a swipeable list. Each row shows an unread marker, a formatted
 * time, a title, a message and an icon chosen by module and type, and it wires up a tap action and
 * a delete action on the swipe menu. A tap marks the notification read through the host activity
 * and clears it. gotoNextScreen then picks a MainActivity fragment by module and type. Challenge
 * start and end notifications instead store the challenge id and call getWeightLog. The holder is
 * its own AQueryResultInterface callback, so that request's reply comes back to onGetApiSuccess
 * under code 86.
 */
package com.welraro.compete2beat.viewHolder

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeHorizontalMenuLayout
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.DialogWeight
import com.welraro.compete2beat.fragment.AddnewScreen.ManageTeam
import com.welraro.compete2beat.fragment.NotificationListFragment
import com.welraro.compete2beat.fragment.WeightInputScreen
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.fragment.challengeandteam.ManageTeamContainerFragment
import com.welraro.compete2beat.fragment.challengeandteam.PersonalChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengeFragment
import com.welraro.compete2beat.fragment.fitbit.FitbitHomeFragment
import com.welraro.compete2beat.fragment.foodjournals.FoodJournalsFragment
import com.welraro.compete2beat.fragment.foodjournals.WaterIntakeFragment
import com.welraro.compete2beat.fragment.googlefit.GoogleFitHomeFragment
import com.welraro.compete2beat.helper.AQueryHelper
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.model.NotificationModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor's itemView must be a SwipeHorizontalMenuLayout, because init casts it and any
 * other view type throws ClassCastException. Any navigation also casts context to MainActivity, so
 * the holder is only usable inside that activity.
 */
class NotificationViewHolder(
    itemView: View,
    context: BaseActivity,
    notificationListFragment: NotificationListFragment,
    notifyScreenInterface: NotifyScreenInterface,
) :
    RecyclerView.ViewHolder(itemView), AQueryResultInterface {
    /**
     * Root swipe layout of the row. Its menu is closed at creation and again in bind, so a
     * recycled row never appears with its menu already open.
     */
    var itemViews: SwipeHorizontalMenuLayout? = null
    var iv_imageicon: ImageView?=null
    var tv_time: TextView?=null
    var tv_title: TextView?=null
    var tv_msg: TextView?=null
    var rl_item: RelativeLayout?=null
    var tv_delete: TextView?=null
    var iv_unread: ImageView?=null
    /**
     * Host activity used for date formatting, preferences, dialogs, the network check and badge
     * counts. It is assigned in init from the constructor argument of the same name.
     */
    lateinit var context:BaseActivity
    lateinit var notificationListFragment: NotificationListFragment
    lateinit var notifyScreenInterface: NotifyScreenInterface

    init {
        this.context = context
        itemViews = itemView as SwipeHorizontalMenuLayout
        itemViews!!.smoothCloseMenu()
        this.notificationListFragment = notificationListFragment
        this.notifyScreenInterface = notifyScreenInterface
        // findViewById returns null when the layout lacks an id, and the later !! accesses would
        // then throw NullPointerException.
        iv_imageicon = itemView.findViewById(R.id.iv_imageicon)
        tv_time = itemView.findViewById(R.id.tv_time)
        tv_title = itemView.findViewById(R.id.tv_title)
        tv_msg = itemView.findViewById(R.id.tv_msg)
        rl_item = itemView.findViewById(R.id.rl_item)
        tv_delete = itemView.findViewById(R.id.tv_delete)
        iv_unread = itemView.findViewById(R.id.iv_unread)
        // Must run after the lookups above, because it styles the views they assign.
        setFont()
    }

    /**
     * Regular face for time and message, semi-bold for the title. bind later sets the title's
     * style again on each bind from the read flag.
     */
    private fun setFont() {
        AppController.getInstance()!!.setProximaNovaARegularText(tv_time)
        AppController.getInstance()!!.setProximaNovaARegularText(tv_msg)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_title)
    }

    /**
     * Reads the model at position, then fills the views. The two listeners capture this model and
     * this position as they were when bind ran.
     */
    fun bind(notificationModelArrayList:ArrayList<NotificationModel>, position: Int) {
        val model = notificationModelArrayList[position]
        // Closes the end menu on every bind, because a recycled holder may still have its delete
        // menu open from an earlier row.
        itemViews!!.smoothCloseEndMenu()


        // Only read == 1 counts as read: the dot is hidden and the title is normal. Any other
        // value, including 0, shows the dot and a bold title.
        if (model.read === 1) {
            iv_unread!!.visibility = View.GONE
            tv_title!!.setTypeface(null, Typeface.NORMAL)
        } else {
            iv_unread!!.visibility = View.VISIBLE
            tv_title!!.setTypeface(null, Typeface.BOLD)
        }
        // created is in seconds and is scaled to milliseconds, for example 90 becomes 90000. The
        // same instant is formatted twice, and the two results are joined as "MM/dd/yyyy at h:mm
        // a".
        val date = context.changeDateFormatFromMilisecondsToDate(
            model.created * 1000,
            "MM/dd/yyyy"
        ) + " at " + context.changeDateFormatFromMilisecondsToDate(
            model.created * 1000, "h:mm a"
        )
        tv_time!!.text = date
        tv_title!!.text = model.title
        if (model.inviteType.equals("1")) {
            tv_msg!!.text = model.message
        } else {
            tv_msg!!.text = model.message
        }
        // setImageIcon can return null, and setImageDrawable(null) leaves the icon empty.
        iv_imageicon!!.setImageDrawable(setImageIcon(model.type, model.module))
        rl_item!!.setOnClickListener(View.OnClickListener {

            // An unread motivation notification is marked read remotely with this holder as
            // callback. It is also set to read in the shared list, so a rebind shows it as read,
            // and the screen is notified with 7. Other unread notifications are only marked
            // remotely, and their list entry is not changed here.
            if (model.read!==1 && model.module.equals(AppConstants.MODULE_MOTIVATION)){
                (context as BaseActivity).markRead(model.id, this)
                notificationModelArrayList[position].read = 1
                notifyScreenInterface.notifiyScreen(7)
            }else{
                if (model.read!==1){
                    context.markRead(model.id, this)
                }
            }
            // Runs on every tap, whether or not the item was read, before navigation.
            context.clearNotificationWithNotificaitonId(model.id)
            gotoNextScreen(model)
        })
        // Deletion needs a connection; offline, only the network error is shown and nothing is
        // removed.
        tv_delete!!.setOnClickListener {
            if (context.isNetworkConnected) {
                deleteNotification(model)
            } else {
                context.showNetworkError()
            }
        }
    }

    /**
     * Compares module against each constant in turn, and the first match wins. A null module or
     * one with no branch does nothing. Welcome-team-member, challenge-accepted-team and
     * first-team-created have empty branches, so the tap only marks and clears.
     */
    private fun gotoNextScreen(model: NotificationModel) {
        if (model.module.equals(AppConstants.MODULE_TEAM)) {
            // Only an invite sets the click-from-notification flag. Both paths open the same
            // fragment.
            if (model.module.equals(AppConstants.MODULE_TEAM) && model.type.equals("invite")) {
                context.setClickFromNotification(true);
                (context as MainActivity).replaceFragment(ManageTeamContainerFragment(), true, null)
            }else{
                (context as MainActivity).replaceFragment(ManageTeamContainerFragment(), true, null)
            }
        } else if (model.module.equals(AppConstants.MODULE_CHALLENGE)) {
            // A TYPE_INVITED challenge sets the flag first, and every challenge type opens
            // ManageTeam.
            if (model.module.equals(AppConstants.MODULE_CHALLENGE) && model.type.equals(
                    AppConstants.TYPE_INVITED
                )) {
                context.setClickFromNotification(true);
                (context as MainActivity).replaceFragment(ManageTeam(), true, null)
            }else{
                (context as MainActivity).replaceFragment(ManageTeam(), true, null)
            }
        } else if (model.module.equals(AppConstants.MODULE_FOOD_JOURNALS)) {
            (context as MainActivity).replaceFragment(FoodJournalsFragment(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_UPDATE_FOOD)) {
            (context as MainActivity).replaceFragment(FoodJournalsFragment(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_FITNESS_DATA)) {
            // 1 opens the Fitbit home and 2 opens the Google Fit home, both with false as the
            // second argument. Any other value leaves the screen unchanged.
            if (context.thirdparty_check==1){
                (context as MainActivity).replaceFragment(FitbitHomeFragment(), false, null)
            }else if (context.thirdparty_check==2){
                (context as MainActivity).replaceFragment(GoogleFitHomeFragment(), false, null)
            }
        } else if (model.module.equals(AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY)) {
            (context as MainActivity).replaceFragment(ManageTeamContainerFragment(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_ChALLENGE_NOTIFY)) {
            // type must be a numeric string. A null throws at !!, and text such as "abc" throws
            // NumberFormatException. "0" opens the personal challenge, and any other number, such
            // as "2", opens the team challenge.
            context.challengeType = model.type!!.toInt()
            if (context.challengeType == 0) {
                (context as MainActivity).replaceFragment(PersonalChallengeFragment(), true, null)
            } else {
                (context as MainActivity).replaceFragment(TeamChallengeFragment(), true, null)
            }
        } else if (model.module.equals(AppConstants.MODULE_MOTIVATION)) {
            (context as MainActivity).loadFirstFragment()
        } else if (model.module.equals(AppConstants.MODULE_WATER_INTAKE)) {
            // The flag is set before the replace call, so it is already set when the water intake
            // fragment is opened.
            context.setClickFromNotification(true)
            (context as MainActivity).replaceFragment(WaterIntakeFragment(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_WEIGHT_DAY)) {
            (context as MainActivity).replaceFragment(WeightInputScreen(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_ACHIEVE_GOAL)) {
            (context as MainActivity).replaceFragment(ManageTeam(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_WELCOME_TEAM_MEMBER)) {
        } else if (model.module.equals(AppConstants.MODULE_CHALLENGE_START)) {
            // The challenge id is saved before the weight check, because DialogWeight later reads
            // CHALLENGE_ID from preferences. If the type does not match, the id is saved and
            // nothing else happens.
            context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, model.moduleId.toString())
            if (model.type.equals(AppConstants.TYPE_CHALLENGE_START)) {
                getWeightLog()
            }
        } else if (model.module.equals(AppConstants.MODULE_CHALLENGE_END)) {
            // FROM_HISTORY is a shared static and is set here whatever the type is. Nothing in
            // this file resets it.
            AppConstants.FROM_HISTORY = "history"
            context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, model.moduleId.toString())
            if (model.type.equals(AppConstants.TYPE_CHALLENGE_END)) {
                getWeightLog()
            }
        } else if (model.module.equals(AppConstants.MODULE_CHALLENGE_GOAL)) {
            // Same parsing rule as the challenge-notify branch: "0" opens the personal challenge
            // and any other integer opens the team challenge.
            context.challengeType = model.type!!.toInt()
            if (context.challengeType == 0) {
                (context as MainActivity).replaceFragment(PersonalChallengeFragment(), true, null)
            } else {
                (context as MainActivity).replaceFragment(TeamChallengeFragment(), true, null)

            }
        } else if (model.module.equals(AppConstants.MODULE_CHALLENGE_OVER)) {
            // The detail screen opens for every type, but FROM_HISTORY is set only for
            // TYPE_CHALLENGE_OVER. Otherwise it keeps whatever value an earlier branch left.
            context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, model.moduleId.toString())
            if (model.type.equals(AppConstants.TYPE_CHALLENGE_OVER)) {
                AppConstants.FROM_HISTORY = "history"
            }
            (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY)) {
        } else if (model.module.equals(AppConstants.MODULE_FIRST_TEAM_CREATED)) {
        } else if (model.module.equals(AppConstants.MODULE_STAY_ACTIVE)) {
            (context as MainActivity).loadFirstFragment()
        } else if (model.module.equals(AppConstants.MODULE_CHALLENGE_UPDATE)) {
            (context as MainActivity).replaceFragment(ManageTeam(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_FOOD_NOTIFY)) {
            (context as MainActivity).replaceFragment(FoodJournalsFragment(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_COMPLETE_2_BEAT_NOTIFY)) {
            (context as MainActivity).replaceFragment(ManageTeam(), true, null)
        } else if (model.module.equals(AppConstants.MODULE_EXCERCISE_NOTIFY)) {
            (context as MainActivity).loadFirstFragment()
        }
    }

    /**
     * Removes one row through the list fragment, using the id, "one" and the holder's current
     * adapterPosition.
     */
    private fun deleteNotification(model: NotificationModel) {
        // Only an unread (read == 0) item changes the drawer count. The badge call on the next
        // line runs for every deletion.
        if (model.read === 0) {
            context.setNotificationCountInDrawerMenu(1)
        }
        context.setBadgeCount(1)
        notificationListFragment.deleteNotification(model.id,"one",adapterPosition)
    }

    /**
     * Chooses an icon by module first, then by type. An unmatched or null module falls back to
     * ic_notification. The return is nullable, as ContextCompat.getDrawable is.
     */
    private fun setImageIcon(type: String?, module: String?): Drawable? {
        var drawables: Drawable? = null
        // In the team module, the first three type tests decide every case. Any other type falls
        // through to the input-reminder icon.
        if (module.equals(AppConstants.MODULE_TEAM)) {
            if (type.equals(AppConstants.TYPE_INVITED)) {
                drawables = ContextCompat.getDrawable(context, R.mipmap.ic_team_invitation)
            } else if (type.equals(AppConstants.TYPE_ACCEPTED)) {
                drawables = ContextCompat.getDrawable(context, R.mipmap.ic_invitation_accepted)
            } else if (type.equals(AppConstants.TYPE_REJECTED)) {
                drawables = ContextCompat.getDrawable(context, R.mipmap.ic_invitation_rejected)
            } else if (type.equals(AppConstants.TYPE_INVITED)) {
                drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_invitation)
            } else if (type.equals(AppConstants.TYPE_ACCEPTED)) {
                drawables = ContextCompat.getDrawable(context, R.drawable.ic_quality)
            } else if (type.equals(AppConstants.TYPE_REJECTED)) {
                drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_rejected)
            } else {
                drawables = ContextCompat.getDrawable(context, R.mipmap.ic_input_reminder)
            }
        } else if (module.equals(AppConstants.MODULE_CHALLENGE)) {
            // Challenge types are tested in the order invited, TYPE_ACCEPTED_, rejected,
            // TYPE_ACCEPTED, and anything else gets the input-reminder icon.
            if (type.equals(AppConstants.TYPE_INVITED)) {
                drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_invitation)
            } else if (type.equals(AppConstants.TYPE_ACCEPTED_)) {
                drawables = ContextCompat.getDrawable(context, R.drawable.ic_quality)
            } else if (type.equals(AppConstants.TYPE_REJECTED)) {
                drawables = ContextCompat.getDrawable(context, R.drawable.ic_challenge_rejected)
            } else if (type.equals(AppConstants.TYPE_ACCEPTED)) {
                drawables = ContextCompat.getDrawable(context, R.drawable.ic_challenge_accepted)
            } else {
                drawables = ContextCompat.getDrawable(context, R.drawable.ic_input_reminder)
            }
        } else if (module.equals(AppConstants.MODULE_FOOD_JOURNALS)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_input_reminder)
        } else if (module.equals(AppConstants.MODULE_UPDATE_FOOD)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_food_journal)
        } else if (module.equals(AppConstants.MODULE_FITNESS_DATA)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_exercise)
        } else if (module.equals(AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_team_member)
        } else if (module.equals(AppConstants.MODULE_ChALLENGE_NOTIFY)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_left)
        } else if (module.equals(AppConstants.MODULE_MOTIVATION)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_motivational)
        } else if (module.equals(AppConstants.MODULE_WATER_INTAKE)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_hydrated)
        } else if (module.equals(AppConstants.MODULE_WEIGHT_DAY)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_weigh)
        } else if (module.equals(AppConstants.MODULE_ACHIEVE_GOAL)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_achieve)
        } else if (module.equals(AppConstants.MODULE_WELCOME_TEAM_MEMBER)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_member)
        } else if (module.equals(AppConstants.MODULE_CHALLENGE_START)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_started)
        } else if (module.equals(AppConstants.MODULE_CHALLENGE_END)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_started)
        } else if (module.equals(AppConstants.MODULE_CHALLENGE_GOAL)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_goal)
        } else if (module.equals(AppConstants.MODULE_CHALLENGE_OVER)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_over)
        } else if (module.equals(AppConstants.MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_invitation)
        } else if (module.equals(AppConstants.MODULE_FIRST_TEAM_CREATED)) {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_thankyou_joining)
        } else if (module.equals(AppConstants.COMPETE2_BEAT_NOTIFY)) {
            // Type COMPETE2_BEAT_0 gets the reminder icon, and every other type gets the generic
            // notification icon.
            drawables = if (type.equals(AppConstants.COMPETE2_BEAT_0)) {
                ContextCompat.getDrawable(context, R.drawable.ic_input_reminder)
            }else{
                ContextCompat.getDrawable(context, R.mipmap.ic_notification)
            }
        } else {
            drawables = ContextCompat.getDrawable(context, R.mipmap.ic_notification)
        }
        return drawables
    }

    /**
     * No request in this holder is handled through the array callback, so the body is empty.
     */
    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    /**
     * Closes the loading dialog before checking the result code, whatever the code is.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        context.hideCustomDialog()
        // 86 is the code getWeightLog sends. If success is true, the data is parsed. If success is
        // false, a non-cancelable weight dialog opens for the saved challenge id. A missing
        // "success" key throws JSONException, which is logged. A null response throws at !!, which
        // this catch does not cover.
        if (resultCode === 86) {
            try {
                val obj = jsonResponse
                if (obj!!.getBoolean("success")) {
                    parseCurrentWeigthListFromJson(obj)
                }else{
                    val dialog =  DialogWeight(context,context.prefstore!!.getString(AppConstants.CHALLENGE_ID).toString(),
                        "",null,"","","")
                    dialog.setCancelable(false)
                    dialog.show()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
        // Closes the "Loading..." dialog that getWeightLog opens and shows the failure message.
        if (resultCode == 86) {
            context.hideCustomDialog()
            (failureMessage ?: error)?.let { context.showToast(it) }
        }
    }

    /**
     * For result code 61 with success true, both the badge count and the drawer count are updated
     * with 1. Other codes and failures change nothing, and no dialog is closed here.
     */
    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        if (resultCode === 61) {
            try {
                val job = jsonResponse
                if (job!!.getBoolean("success")) {
                    context.setBadgeCount(1)
                    context.setNotificationCountInDrawerMenu(1)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    /* Fetches today's weight log; the challenge detail opens only once a weight entry exists,
       otherwise the weight dialog is shown.
     */
    private fun getWeightLog() {
        // Offline it returns silently. There is no loading dialog and no error message, unlike the
        // delete path.
        if (context.isNetworkConnected) {
            // Today's date in the device time zone, formatted with Locale.US so the yyyy-MM-dd
            // digits are ASCII whatever the device locale is.
            val c = Calendar.getInstance()
            val dateTimeInMilliseconds = c.time
            val dateFormat =
                SimpleDateFormat("yyyy-MM-dd", Locale.US)
            val formattedDate = dateFormat.format(dateTimeInMilliseconds)

            // The loading dialog is closed in onGetApiSuccess or in onApiFailure for code 86.
            context.showCustomDialog("Loading...")
            val url =
                "https://service.example/webServices/live/getWeightLog.php?userId=" + context.prefstore!!.getString(AppConstants.PREF_USER_ID) + "&" + "date" + "=" + formattedDate
            // Code 86 ties the reply to the matching branch in onGetApiSuccess or onApiFailure,
            // with this holder as the receiver.
            AQueryHelper(this).hitApiGetMethod(url, 86)

        }
    }

    /**
     * An empty "data" array means no weight is logged for today, so the weight dialog opens. One
     * or more entries open the challenge detail. A missing "data" key throws JSONException, which
     * the calling catch logs.
     */
    private fun parseCurrentWeigthListFromJson(jsonObject: JSONObject) {
        val jsonObject2 = jsonObject.getJSONArray("data")
        // open dialog weight if zero
        if (jsonObject2.length() == 0) {
            val dialog = DialogWeight(context,context.prefstore!!.getString(AppConstants.CHALLENGE_ID).toString(),
                    "",null,"","","")
           // Non-cancelable, so the user cannot dismiss the weight dialog by tapping outside it or
           // pressing back.
           dialog.setCancelable(false)
            dialog.show()
        } else {
            (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), true, null)
        }
    }
}

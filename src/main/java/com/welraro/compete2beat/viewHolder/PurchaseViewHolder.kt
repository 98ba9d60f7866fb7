/*
 * Holds a notification row. init finds six views, stores the activity and the callback, and
 * applies fonts once. bind then fills the time, title and message from one NotificationModel taken
 * from the list. The row also serves as an AQueryResultInterface. It reacts only to a POST result
 * with code 61, and only when the success flag is true, by refreshing the activity's badge and
 * drawer counts. Private helpers choose an icon from a module and type and adjust those counts for
 * a given model.
 */
package com.welraro.compete2beat.viewHolder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.model.NotificationModel

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * A null itemView throws at the !! before any field is set.
 */
class PurchaseViewHolder(
    itemView: View?,
    context: BaseActivity,
    notifyScreenInterface: NotifyScreenInterface
) : RecyclerView.ViewHolder(itemView!!), AQueryResultInterface {
    var context: BaseActivity
    var iv_imageicon: ImageView?
    var tv_time: TextView?
    var tv_title: TextView?
    var tv_msg: TextView?
    var rl_item: RelativeLayout?
    var iv_unread: ImageView?
    var notifyScreenInterface: NotifyScreenInterface

    /**
     * Called once from init after the views are found, so fonts are not applied again on each
     * bind.
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuLightItalicText(tv_time)
        AppController.getInstance()!!.setUbuntuRegularText(tv_msg)
        AppController.getInstance()!!.setUbuntuRegularText(tv_title)
    }

    /**
     * position must be a valid index into the list, or the lookup throws
     * IndexOutOfBoundsException.
     */
    fun bind(notificationModelArrayList: ArrayList<NotificationModel>, position: Int) {
        val notificationModel = notificationModelArrayList[position]
        // created is treated as seconds and multiplied by 1000 for the millisecond formatter. For
        // example, 90 becomes 90000. The two patterns are joined as date, then " at ", then the
        // 12-hour time with AM/PM.
        val time =
            context.changeDateFormatFromMilisecondsToDate(
                notificationModel.created.toLong() * 1000,
                "MM/dd/yyyy"
            ) +
                    " at " + context.changeDateFormatFromMilisecondsToDate(
                notificationModel.created.toLong() * 1000, "h:mm a"
            )

        // These views were found in init; if the layout lacks one of the ids, the !! throws here.
        tv_time!!.text = time
        tv_title!!.text = notificationModel.title
        tv_msg!!.text = notificationModel.message

    }

    /**
     * The drawer count changes only when the model is unread (read == 0). The badge count is set
     * in both cases.
     */
    private fun deleteNotification(model: NotificationModel) {
        if (model.read == 0) {
            context.setNotificationCountInDrawerMenu(1)
        }
        context.setBadgeCount(1)
    }

    /**
     * The module is checked first and the type only inside the team and challenge modules. A
     * module that matches nothing gets ic_notification, and an unmatched type within those two
     * modules gets ic_input_reminder. For example, MODULE_CHALLENGE with TYPE_REJECTED gives
     * ic_challenge_rejected.
     */
    private fun setImageIcon(type: String, module: String): Drawable? {
        var resource: Drawable?
        if (module == AppConstants.MODULE_TEAM) {
            if (type == AppConstants.TYPE_INVITED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_team_invitation)
            } else if (type == AppConstants.TYPE_ACCEPTED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_invitation_accepted)
            } else if (type == AppConstants.TYPE_REJECTED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_invitation_rejected)
            } else if (type == AppConstants.TYPE_INVITED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_invitation)
            } else if (type == AppConstants.TYPE_ACCEPTED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_accepted)
            } else if (type == AppConstants.TYPE_REJECTED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_rejected)
            } else {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_input_reminder)
            }
        } else if (module == AppConstants.MODULE_CHALLENGE) {
            if (type == AppConstants.TYPE_INVITED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_invitation)
            } else if (type == AppConstants.TYPE_ACCEPTED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_accepted)
            } else if (type == AppConstants.TYPE_REJECTED) {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_rejected)
            } else {
                resource = ContextCompat.getDrawable(context, R.mipmap.ic_input_reminder)
            }
        } else if (module == AppConstants.MODULE_FOOD_JOURNALS) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_input_reminder)

        } else if (module == AppConstants.MODULE_UPDATE_FOOD) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_food_journal)

        } else if (module == AppConstants.MODULE_FITNESS_DATA) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_exercise)

        } else if (module == AppConstants.MODULE_TEAM_CHECKOUT_NOTIFY) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_team_member)

        } else if (module == AppConstants.MODULE_ChALLENGE_NOTIFY) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_left)

        } else if (module == AppConstants.MODULE_MOTIVATION) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_motivational)

        } else if (module == AppConstants.MODULE_WATER_INTAKE) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_hydrated)

        } else if (module == AppConstants.MODULE_WEIGHT_DAY) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_weigh)

        } else if (module == AppConstants.MODULE_ACHIEVE_GOAL) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_achieve)

        } else if (module == AppConstants.MODULE_WELCOME_TEAM_MEMBER) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_member)

        } else if (module == AppConstants.MODULE_CHALLENGE_START) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_started)

        } else if (module == AppConstants.MODULE_CHALLENGE_GOAL) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_goal)

        } else if (module == AppConstants.MODULE_CHALLENGE_OVER) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_over)

        } else if (module == AppConstants.MODULE_CHALLENGE_ACCEPTED_TEAM_NOTIFY) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_challenge_invitation)

        } else if (module == AppConstants.MODULE_FIRST_TEAM_CREATED) {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_thankyou_joining)

        } else {
            resource = ContextCompat.getDrawable(context, R.mipmap.ic_notification)
        }
        return resource
    }


    /**
     * GET results of either shape, and failures, are ignored by this row.
     */
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {
    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
        // Result of the delete notification request
        if (resultCode == 61) {
            // A missing "success" key raises JSONException, which is only logged. A null
            // jsonResponse raises NullPointerException at the !!, which this catch does not
            // handle.
            try {
                val success = jsonResponse!!.getBoolean("success")
                // Only a true flag updates both counts; false leaves them unchanged.
                if (success) {
                    context.setBadgeCount(1)
                    context.setNotificationCountInDrawerMenu(1)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
    }

    /**
     * The views must be found before setFont runs, because setFont reads tv_time, tv_msg and
     * tv_title.
     */
    init {
        iv_imageicon = itemView!!.findViewById(R.id.iv_imageicon)
        tv_time = itemView!!.findViewById(R.id.tv_time)
        tv_title = itemView!!.findViewById(R.id.tv_title)
        tv_msg = itemView!!.findViewById(R.id.tv_msg)
        rl_item = itemView!!.findViewById(R.id.rl_item)
        iv_unread = itemView!!.findViewById(R.id.iv_unread)
        this.context = context
        this.notifyScreenInterface = notifyScreenInterface
        setFont()
    }
}

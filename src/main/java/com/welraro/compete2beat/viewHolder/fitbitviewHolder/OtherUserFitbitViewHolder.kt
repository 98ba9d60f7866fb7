/*
 * Fills one row of another user's activity list, in one of two layouts chosen by the view type
 * passed to bind. Type 1 is a day header and any other value is an activity row. Both read the
 * model at the given position from the shared list, and use the BaseActivity context for all date
 * and duration formatting. For activity rows, activity_type decides how originalStartTime is
 * parsed and where the duration comes from, so it must be set before bind runs. Header rows read
 * the model's activity name as a timestamp in seconds and show a day number counted from the
 * context's challenge start date.
 */
package com.welraro.compete2beat.viewHolder.fitbitviewHolder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.util.LogManager

import java.util.ArrayList

class OtherUserFitbitViewHolder(
    itemView: View?,
    var context: BaseActivity,
    var list: ArrayList<ActivityFitbitModel>
) : RecyclerView.ViewHolder(itemView!!) {

    /**
     * Source of the row's dates: 2 means originalStartTime is an epoch millisecond count, 1 means
     * a string like "yyyy-MM-dd'T'HH:mm:ss.SSS", and null or any other value means a "yyyy-MM-dd
     * HH:mm:ss" string.
     */
    var activity_type: Int? = null
    var viewType: Int? = null

    fun bind(position: Int, view_type: Int) {
        // Only view type 1 takes the header branch, so every other value, including 0, binds the
        // activity layout and needs its views to be present.
        if (view_type != 1)
        {//normal view
            val activityModel = list[position]
            LogManager.i("activity model data", activityModel.getActivity_name())
            val tv_calory_amount = itemView.findViewById<TextView>(R.id.tv_calory_amount)
            val tv_title = itemView.findViewById<TextView>(R.id.tv_title)
            val tv_date = itemView.findViewById<TextView>(R.id.tv_date)
            val tv_duration = itemView.findViewById<TextView>(R.id.tv_duration)
            val tv_duration_value = itemView.findViewById<TextView>(R.id.tv_duration_value)
            val tv_stepps_count_amount = itemView.findViewById<TextView>(R.id.tv_stepps_count_amount)
            val tv_distance =  itemView.findViewById<TextView>(R.id.tv_distance)

            tv_title.setText(activityModel.getActivity_name())
            tv_calory_amount.setText(activityModel.getConsumed_calories().toString() + " Calories Burned")
            if (activity_type != null) {
                if (activity_type == 2) {
                    // Formats the same millisecond start time twice, once as a date and once as a
                    // 12-hour time, and joins them with " at ". The !! throws if originalStartTime
                    // is null, and toLong throws if it is not a whole number.
                    tv_date.setText(context.changeDateFormatFromMilisecondsToDate(activityModel.originalStartTime!!.toLong(),"MM/dd/yyyy")
                            + " at " + context.changeDateFormatFromMilisecondsToDate(activityModel.originalStartTime!!.toLong(),"h:mm a"))
                    // Joins the context's hour, minute and second parts of duration with ":" in
                    // whatever form those helpers return, with no padding added here.
                    val hour_min_sec=context.getHour(activityModel.duration)
                            .toString() +":"+context.getMinutes(activityModel.duration)+":"+context.getSeconds(
                            activityModel.duration)
                    tv_duration_value.setText(hour_min_sec)
                } else if (activity_type == 1) {
                    // Shows the same "date at time" text, but parses the start time from a string
                    // with a T separator and milliseconds.
                    tv_date.setText(
                        context.changeDateFormat(
                            activityModel.originalStartTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                            "MM/dd/yyyy"
                        )
                                + " at " + context.changeDateFormat(
                            activityModel.originalStartTime,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS",
                            "h:mm a"
                        )
                    )
                    val hour_min_sec=context.getHour(activityModel.duration)
                        .toString() +":"+context.getMinutes(activityModel.duration)+":"+context.getSeconds(
                        activityModel.duration)
                            tv_duration_value.setText(hour_min_sec)
                } else {
                    // For any other non-null activity_type, the start time is read as a
                    // "yyyy-MM-dd HH:mm:ss" string. The duration is otherUserActiveDuration shown
                    // as is, not split into hours, minutes and seconds.
                    tv_date.setText(
                        context.changeDateFormat(
                            activityModel.originalStartTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "MM/dd/yyyy"
                        )
                                + " at " + context.changeDateFormat(
                            activityModel.originalStartTime,
                            "yyyy-MM-dd HH:mm:ss",
                            "h:mm a"
                        )
                    )
                    tv_duration_value.setText(activityModel.otherUserActiveDuration.toString() + "")
                }
            } else {
                tv_date.setText(
                    context.changeDateFormat(
                        activityModel.originalStartTime,
                        "yyyy-MM-dd HH:mm:ss",
                        "MM/dd/yyyy"
                    )
                            + " at " + context.changeDateFormat(
                        activityModel.originalStartTime,
                        "yyyy-MM-dd HH:mm:ss",
                        "h:mm a"
                    )
                )
                tv_duration_value.setText(activityModel.otherUserActiveDuration.toString() + "")
            }
            // A step count of exactly 0 shows "N/A" instead of "0 Steps".
            if (activityModel.steps != 0L) {
                tv_stepps_count_amount.setText(activityModel.steps.toString() + " Steps")
            } else {
                tv_stepps_count_amount.setText("N/A")
            }
            // Distance is shown only when it has a non-empty unit and its toInt() is not 0. If
            // distance is fractional, a value such as 0.4 truncates to 0 and shows "N/A".
            if (activityModel.distance_unit != null && activityModel.distance.toInt() != 0) {
                if (activityModel.distance_unit != null && activityModel.distance_unit!!.length != 0) {
                    tv_distance.setText(""+activityModel.distance+" "+activityModel.distance_unit)
                } else {
                    tv_distance.setText("N/A")
                }
            } else {
                tv_distance.setText("N/A")
            }

            // Fonts are applied again on every bind of an activity row.
            AppController.getInstance()!!.setUbuntuLightItalicText(tv_title)
            AppController.getInstance()!!.setUbuntuLightItalicText(tv_calory_amount)
            AppController.getInstance()!!.setUbuntuLightItalicText(tv_date)
            AppController.getInstance()!!.setUbuntuLightItalicText(tv_duration)
            AppController.getInstance()!!.setUbuntuLightItalicText(tv_duration_value)
            AppController.getInstance()!!.setUbuntuLightItalicText(tv_distance)
            AppController.getInstance()!!.setUbuntuLightItalicText(tv_stepps_count_amount)


        }else{//header view (for parent)
            val tv_day=itemView.findViewById<TextView>(R.id.tv_day)
            val vw_top=itemView.findViewById<View>(R.id.vw_top)
            val vw_bottom=itemView.findViewById<View>(R.id.vw_bottom)
            AppController.getInstance()!!.setUbuntuRegularText(tv_day)
            // Only the header at adapter position 0 hides its top view.
            hideTopView(vw_top,position)
            setparenttitle(tv_day,position)
        }

    }

    /**
     * The activity name holds epoch seconds, so it is multiplied by 1000 before being formatted as
     * yyyy-MM-dd. currentDate is converted from MM/dd/yyyy to the same pattern so the two strings
     * can be compared. If getRemainingDaycount returns 3, the text is "Day 3", or "Day 3 (Today) "
     * with a trailing space when the dates match.
     */
    private fun setparenttitle(tv_day: TextView, position: Int) {
        var oldDate= context.changeDateFormatFromMilisecondsToDate(
            list[position].getActivity_name()!!.toLong()*1000,"yyyy-MM-dd")
        val day_count= context.getRemainingDaycount(
            context.challengeStartDate,oldDate).toInt()
        if(oldDate.equals(context.changeDateFormat(
                context.currentDate,"MM/dd/yyyy","yyyy-MM-dd"))){
            tv_day.setText("Day "+day_count +" (Today) ")
        }else{
            tv_day.setText("Day "+day_count)
        }
    }

    private fun hideTopView(vwTop: View, position: Int) {
        // INVISIBLE hides the view but keeps its space in the layout, so the first header keeps
        // the same height as the others.
        vwTop.setVisibility(if(position==0) View.INVISIBLE else View.VISIBLE)
    }

}

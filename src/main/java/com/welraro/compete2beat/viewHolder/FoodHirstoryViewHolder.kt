/*
 * Binds one row of a food history list that mixes day headers, meal-type headers and food items,
 * chosen by the view_type passed to bind. On each bind the holder looks up only the views of that
 * row kind, applies fonts through AppController and hands the position to helpers. The helpers
 * read the model from the constructor's fatSecretModelArrayList, not from bind's list argument.
 * Corner rounding and spacing depend on the neighbouring rows' view_type, so that list must be
 * indexed the same way as the adapter. fragment_callback picks how a day header is worded.
 */
package com.welraro.compete2beat.viewHolder

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.model.FoodHistoryModel
import com.welraro.compete2beat.util.LogManager

import java.util.ArrayList

class FoodHirstoryViewHolder(
    private val context: BaseActivity,
    itemView: View,
    private val fatSecretModelArrayList: ArrayList<FoodHistoryModel>,
    var fragment_callback: Int
) : RecyclerView.ViewHolder(itemView) {
    /**
     * view_type must match the layout this holder was inflated with, because the casts after
     * findViewById fail if a view is missing; any value other than 1, 2 or 3 leaves the row
     * unchanged.
     */
    fun bind(position: Int, list: ArrayList<FoodHistoryModel>, view_type: Int) {
        var tv_day: TextView
        var tv_title: TextView
        var tv_quatity: TextView
        var tv_calories: TextView
        var vw_top: View
        var vw_bottom: View
        var bt_edit: Button
        var ll_foodtype: LinearLayout
        var tv_food_type: TextView
        var space: Space
        var rl_menu: RelativeLayout
        var vw_bottom_rounded: View
        var sp_bottom_space: Space

        // 1: day header, 2: meal type header, 3: food item
        when (view_type) {
            1 -> {
                tv_day = itemView.findViewById<View>(R.id.tv_day) as TextView
                vw_top = itemView.findViewById(R.id.vw_top)
                vw_bottom = itemView.findViewById(R.id.vw_bottom)
                bt_edit = itemView.findViewById<View>(R.id.bt_edit) as Button

                AppController.instance!!.setProximaNovaARegularText(tv_day)
                AppController.instance!!.setProximaNovaARegularText(bt_edit as TextView)

                // Only the very first row hides its top divider; INVISIBLE keeps its space, so the
                // header does not shift up.
                hideTopView(vw_top, position, bt_edit)
                setparenttitle(tv_day, position)

                bt_edit.setOnClickListener {}

            }
            2 -> {
                tv_food_type = itemView.findViewById<View>(R.id.tv_food_type) as TextView
                space = itemView.findViewById(R.id.space)

                ll_foodtype = itemView.findViewById(R.id.ll_foodtype)

                AppController.instance!!.setProximaNovaARegularText(tv_food_type)
                // Runs before the title is set; both branches of the helper reset the background
                // and space, so a recycled row never keeps the previous row's look.
                setTopCornersRounded(ll_foodtype, position, space)
                setChildTitle(tv_food_type, position)


            }
            3 -> {
                tv_title = itemView.findViewById<View>(R.id.tv_title) as TextView
                tv_quatity = itemView.findViewById<View>(R.id.tv_quatity) as TextView
                tv_calories = itemView.findViewById<View>(R.id.tv_calories) as TextView
                rl_menu = itemView.findViewById(R.id.rl_menu)
                vw_bottom_rounded = itemView.findViewById(R.id.vw_bottom_rounded)
                sp_bottom_space = itemView.findViewById(R.id.sp_bottom_space)

                AppController.instance!!.setProximaNovaASemiSemiBold(tv_title)
                AppController.instance!!.setProximaNovaARegularText(tv_quatity)
                AppController.instance!!.setProximaNovaARegularText(tv_calories)

                setSubchildTitle(tv_title, tv_calories, tv_quatity, position)
                setBottomCornersRounded(vw_bottom_rounded, sp_bottom_space, position)

            }
            else -> {
            }
        }
    }


    /**
     * Water rows show a glass count instead of a name and calories, e.g. quantity "3" becomes "3
     * Glasses", "1" becomes "1 Glass" and "0" becomes "0 Glass". The quantity must be an integer
     * string and, for other foods, so must calories, or parseInt throws.
     */
    private fun setSubchildTitle(
        tv_title: TextView,
        tv_calories: TextView,
        tv_quatity: TextView,
        position: Int
    ) {
        val fatSecretModel = fatSecretModelArrayList[position]
        if (fatSecretModel.foodType == AppConstants.WATER) {
            tv_title.text = fatSecretModel.name
            tv_quatity.text =
                Integer.parseInt(fatSecretModel.quantity).toString() + if (Integer.parseInt(
                        fatSecretModel.quantity
                    ) > 1
                ) " Glasses" else " Glass"
            tv_calories.text = ""
            // Water rows hide the title so only the glass count is visible; the other branch makes
            // it visible again for recycled rows.
            tv_title.visibility = View.GONE

        } else {
            tv_title.text = fatSecretModel.name
            tv_quatity.text = fatSecretModel.quantity
            tv_calories.text =
                context.changeNumberFormat(Integer.parseInt(fatSecretModel.calories)) + " KCal"
            tv_title.visibility = View.VISIBLE

        }
    }

    private fun setChildTitle(tv_food_type: TextView, position: Int) {
        val fatSecretModel = fatSecretModelArrayList[position]
        tv_food_type.text = fatSecretModel.name
    }

    /**
     * The header's name normally holds a time in seconds, which is multiplied by 1000 to give
     * milliseconds. Mode 1 shows the weekday only, and mode 2 shows the weekday followed by the
     * month/day/year date. In both modes a name that is not a number is shown as it is. Any other
     * mode expects a numeric name and has no fallback.
     */
    private fun setparenttitle(tv_day: TextView, position: Int) {
        if (fragment_callback == 1) {
            LogManager.i(
                "title",
                "SetParentTtitle  " + fatSecretModelArrayList[position].name + "view type" + fatSecretModelArrayList[position].view_type
            )

            try {
                tv_day.text = context.changeDateFormatFromMilisecondsToDate(
                    java.lang.Long.parseLong(
                        fatSecretModelArrayList[position].name
                    ) * 1000, "EEEE"
                )

            } catch (e: NumberFormatException) {
                tv_day.text = fatSecretModelArrayList[position].name


            }

        } else if (fragment_callback == 2) {
            LogManager.i(
                "title",
                "SetParentTtitle  " + fatSecretModelArrayList[position].name + "view type" + fatSecretModelArrayList[position].view_type
            )

            try {
                tv_day.text = context.changeDateFormatFromMilisecondsToDate(
                    java.lang.Long.parseLong(
                        fatSecretModelArrayList[position].name
                    ) * 1000, "EEEE, MM/dd/yyyy"
                )

            } catch (e: NumberFormatException) {
                tv_day.text = fatSecretModelArrayList[position].name


            }

        } else {
            // The row's date is formatted as yyyy-MM-dd so it can be compared as a string with the
            // current date converted to the same pattern.
            val currentDate = context.changeDateFormatFromMilisecondsToDate(
                java.lang.Long.parseLong(
                    fatSecretModelArrayList[position].name
                ) * 1000, "yyyy-MM-dd"
            )
            // The challenge day number is counted by getRemainingDaycount from the activity's
            // challengeStartDate to this row's date.
            var day = context.getRemainingDaycount(context.challengeStartDate, currentDate)
            if (currentDate == context.changeDateFormat(
                    context.currentDate,
                    "MM/dd/yyyy",
                    "yyyy-MM-dd"
                )
            ) {
                // toInt drops any fraction of the day count; the "(Today)" suffix is added only
                // when the row's date equals the activity's current date.
                tv_day.text = "Day " + day.toInt() + " (Today) "
            } else {
                tv_day.text = "Day " + day.toInt()
            }

        }


    }

    /**
     * Closes a meal's block of food items. The last row in the list gets the rounded bottom plus
     * the extra space. A row followed by a day header gets the rounded bottom without the space.
     * Any other row gets neither. For rows [day, meal, food, food, day], the food at index 3 is
     * rounded and the food at index 2 is not.
     */
    private fun setBottomCornersRounded(
        vw_bottom_rounded: View,
        sp_bottom_space: Space,
        position: Int
    ) {
        if (position == fatSecretModelArrayList.size - 1) {
            vw_bottom_rounded.visibility = View.VISIBLE
            sp_bottom_space.visibility = View.VISIBLE
        } else if (position != fatSecretModelArrayList.size - 1 && fatSecretModelArrayList[position + 1].view_type == 1) {
            vw_bottom_rounded.visibility = View.VISIBLE
            sp_bottom_space.visibility = View.GONE

        } else {
            vw_bottom_rounded.visibility = View.GONE
            sp_bottom_space.visibility = View.GONE
        }
    }


    private fun setTopCornersRounded(
        tv_food_type: LinearLayout,
        position: Int,
        space: Space
    ) {
        // A meal-type header gets rounded top corners and a space only when it directly follows a
        // day header; position 0 is excluded so index -1 is never read.
        if (position != 0 && fatSecretModelArrayList[position - 1].view_type == 1) {
            tv_food_type.background =
                ContextCompat.getDrawable(context, R.drawable.drawable_top_corners_rounded)
            space.visibility = View.VISIBLE
        } else {
            // Setting a plain white background replaces the rounded drawable that a recycled row
            // may still carry.
            tv_food_type.setBackgroundColor(Color.parseColor("#ffffff"))
            space.visibility = View.GONE
        }
    }


    private fun hideTopView(vw_top: View, position: Int, bt_edit: Button) {
        if (position == 0) {
            vw_top.visibility = View.INVISIBLE
        } else {
            vw_top.visibility = View.VISIBLE

        }
    }


}

/*
 * Binds one row of a recent-food list, showing the item's name and calories, a selection checkbox
 * and four meal buttons (breakfast, lunch, dinner, snacks). bind reads the FoodHistoryModel at the
 * given position, sets the checkbox without firing a listener, and styles the meal buttons from
 * view_type before it installs the click and check listeners. A checkbox change writes isSelected
 * back into the shared list and then rechecks whether any item is selected, to show or hide
 * tickicontop, a view outside the row that every holder shares. A meal button writes view_type on
 * the model and calls recentFoodInterface.notifyAdapter(), so the restyling happens when the row
 * is bound again.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FoodHistoryModel

/**
 * itemView is forced non-null with !!, so passing null throws at construction. tickicontop and the
 * models in the list are shared with the other holders, so changes made here are visible across
 * rows.
 */
class RecentFoodViewHolder(
    private val context: BaseActivity,
    itemView: View?,
    private val fatSecretModelArrayList: java.util.ArrayList<FoodHistoryModel>,
    var tickicontop: TextView,
    var recentFoodInterface: RecentFoodInterface
) :
    RecyclerView.ViewHolder(itemView!!) {
    /**
     * Set once in init by id lookup. The later !! uses throw if the row layout has no view with
     * the matching id.
     */
    var tv_foodtitle: TextView? = null
    var tv_subtitle: TextView? = null
    var cb_fooditem: CheckBox? = null
    var bt_breakfast:Button? = null
    var bt_lunch:Button? = null
    var bt_dinner:Button? = null
    var bt_snacks:Button? = null


    /**
     * The lookups must run before setFont(), because setFont passes these fields to AppController.
     */
    init {
        tv_foodtitle = itemView!!.findViewById(R.id.tv_foodtitle)
        tv_subtitle = itemView!!.findViewById(R.id.tv_subtitle)
        cb_fooditem = itemView!!.findViewById(R.id.cb_fooditem)
        bt_breakfast = itemView!!.findViewById(R.id.bt_breakfast)
        bt_lunch = itemView!!.findViewById(R.id.bt_lunch)
        bt_dinner = itemView!!.findViewById(R.id.bt_dinner)
        bt_snacks = itemView!!.findViewById(R.id.bt_snacks)
        tv_foodtitle = itemView!!.findViewById(R.id.tv_foodtitle)

        setFont()
    }

    /**
     * The title gets the semi-bold face and the subtitle and all four buttons get the regular
     * face. AppController.instance must already be set, or !! throws.
     */
    private fun setFont() {
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_foodtitle)
        AppController.instance!!.setProximaNovaARegularText(tv_subtitle)

        AppController.instance!!.setProximaNovaARegularText(bt_breakfast)
        AppController.instance!!.setProximaNovaARegularText(bt_lunch)
        AppController.instance!!.setProximaNovaARegularText(bt_dinner)
        AppController.instance!!.setProximaNovaARegularText(bt_snacks)

    }

    /**
     * list[position] throws IndexOutOfBoundsException when position is outside the list.
     */
    fun bind(
        position: Int,
        list: java.util.ArrayList<FoodHistoryModel>
    ) {
        val fatsecretModel = list[position]
        // The listener is cleared before isChecked is set. A recycled holder still carries the
        // listener from its previous bind, which would otherwise write this row's state into the
        // old position's item and recompute the tick icon.
        cb_fooditem!!.setOnCheckedChangeListener(null)
        // Only a value equal to true checks the box. Every other value leaves it unchecked.
        if (fatsecretModel.isSelected == true) {
            cb_fooditem!!.isChecked = true
        } else
            cb_fooditem!!.isChecked = false


        tv_foodtitle!!.text = fatsecretModel.name
        // A calories value of "250" shows as "250 KCal".
        tv_subtitle!!.text =
            fatsecretModel.calories +" KCal"



        // The buttons are styled from the current view_type on every bind, so a recycled row does
        // not keep the highlight from its previous item.
        setFoodItemTypeSelected(fatsecretModel)
        // The listener captures the position from this bind and writes through list[position], so
        // the list itself, not a copy, holds the selection.
        cb_fooditem!!.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton?,
                isChecked: Boolean
            ) {
                if (isChecked) {
                    list[position].isSelected = true
                } else {
                    list[position].isSelected = false
                }
                // Runs after every toggle, so the tick icon reflects all items in the list, not
                // just this row.
                showHideTickIcon(list)

            }
        })


        // Each of the four meal listeners changes only the model's view_type. The new highlight
        // appears when notifyAdapter() leads to a rebind that calls setFoodItemTypeSelected.
        bt_breakfast!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                fatsecretModel.view_type = AppConstants.BREAKFAST
                recentFoodInterface.notifyAdapter()
            }
        })

        bt_dinner!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                fatsecretModel.view_type = AppConstants.DINNER
                recentFoodInterface.notifyAdapter()
            }

        })

        bt_lunch!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                fatsecretModel.view_type = AppConstants.LUNCH
                recentFoodInterface.notifyAdapter()
            }

        })

        bt_snacks!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                fatsecretModel.view_type = AppConstants.SNACKS
                recentFoodInterface.notifyAdapter()

            }

        })

    }

    /**
     * Highlights the button for view_type with selector_login_button and colorWhite text, and
     * gives the other three selector_button_white_stroke and colorLogin text. For example, LUNCH
     * highlights bt_lunch only.
     */
    private fun setFoodItemTypeSelected(fatsecretModel: FoodHistoryModel) {
        if (fatsecretModel.view_type == AppConstants.BREAKFAST){
            bt_breakfast!!.background = ContextCompat.getDrawable(context, R.drawable.selector_login_button)
            bt_lunch!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_dinner!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_snacks!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)

            bt_breakfast!!.setTextColor(ContextCompat.getColor(context,R.color.colorWhite))
            bt_lunch!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_dinner!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_snacks!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
        }else if (fatsecretModel.view_type == AppConstants.LUNCH){
            bt_breakfast!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_lunch!!.background = ContextCompat.getDrawable(context, R.drawable.selector_login_button)
            bt_dinner!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_snacks!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)


            bt_breakfast!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_snacks!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_dinner!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_lunch!!.setTextColor(ContextCompat.getColor(context,R.color.colorWhite))
        }else if (fatsecretModel.view_type == AppConstants.DINNER){
            bt_breakfast!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_lunch!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_snacks!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_dinner!!.background = ContextCompat.getDrawable(context, R.drawable.selector_login_button)

            bt_breakfast!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_lunch!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_snacks!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_dinner!!.setTextColor(ContextCompat.getColor(context,R.color.colorWhite))
        }else if (fatsecretModel.view_type == AppConstants.SNACKS){
            bt_breakfast!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_lunch!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_dinner!!.background = ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke)
            bt_snacks!!.background = ContextCompat.getDrawable(context, R.drawable.selector_login_button)

            bt_breakfast!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_lunch!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_dinner!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_snacks!!.setTextColor(ContextCompat.getColor(context,R.color.colorLogin))
            bt_snacks!!.setTextColor(ContextCompat.getColor(context,R.color.colorWhite))
        }
    }


    /**
     * Starts INVISIBLE, which keeps the view's layout space, and switches to VISIBLE at the first
     * selected item. For example, selections [false, true, false] stop the loop at index 1 and
     * show the icon, while an empty list leaves it invisible.
     */
    private fun showHideTickIcon(list: java.util.ArrayList<FoodHistoryModel>) {
        tickicontop.visibility = View.INVISIBLE
        for (i  in 0 until list.size){
            if (list[i].isSelected == true){
                tickicontop.visibility = View.VISIBLE
                break
            }
        }
    }

}

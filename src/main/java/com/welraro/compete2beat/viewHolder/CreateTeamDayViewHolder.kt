/*
 * Renders one weekday choice in a team-creation form and lets the user toggle it. bind paints the
 * chip from the model's isSelected flag and installs a click listener that flips the flag,
 * repaints the chip at once and reports the change through DaysSelectionInterface. Because the
 * model object itself is changed, the selection survives recycling: the next bind of the same item
 * reads the updated flag.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.DaysSelectionInterface
import com.welraro.compete2beat.model.CreateTeamDaysModel

class CreateTeamDayViewHolder : RecyclerView.ViewHolder {

    private val context: BaseActivity
    var tv_days: TextView? = null
    /**
     * A base listener that holds the day model it was created for. bind subclasses it anonymously,
     * so each click handler refers to that row's model.
     */
    abstract inner class OnClick(var model: CreateTeamDaysModel) : View.OnClickListener

    constructor(context: BaseActivity, itemView: View?, daysSelectionInterface: DaysSelectionInterface) : super(itemView!!) {
        tv_days = itemView!!.findViewById(R.id.tv_days)
        this.context = context
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuLightText(tv_days)
    }

    fun bind(daysSelectionInterface: DaysSelectionInterface, dayList: ArrayList<CreateTeamDaysModel>, position: Int) {
        val model = dayList[position]
        tv_days!!.setText(model.day)
        // Both branches set the text color and the background, so a recycled chip never keeps the
        // look of its previous day.
        if (model.isSelected) {
            tv_days!!.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_login_button))
            tv_days!!.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            tv_days!!.setTextColor(ContextCompat.getColor(context, R.color.colorLogin))
            tv_days!!.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke))
        }
        tv_days!!.setOnClickListener(object : OnClick(model) {
            override fun onClick(v: View) {
                // Toggle the day's selection and update its look
                if (model.isSelected) {
                    tv_days!!.setTextColor(ContextCompat.getColor(context, R.color.colorLogin))
                    tv_days!!.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_button_white_stroke))
                    // The interface is called before isSelected changes, so inside onDayRemove and
                    // onDayAdded the model still carries its old flag value.
                    daysSelectionInterface.onDayRemove(model)
                    model.isSelected = false;
                } else {
                    tv_days!!.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                    tv_days!!.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_login_button))
                    daysSelectionInterface.onDayAdded(model)
                    model.isSelected = true;
                }
            }
        })
    }


}

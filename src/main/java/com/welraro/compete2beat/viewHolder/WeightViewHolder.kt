/*
 * Shows one day's weight in a fixed-width cell of a list. The constructor finds the views, applies
 * the font and sizes the bar container from the display width. bind then reads the entry at the
 * given position and writes its weight text.
 */
package com.welraro.compete2beat.viewHolder

import android.graphics.Point
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.model.WeightDays

/**
 * A null itemView throws NullPointerException here, before any field is set.
 */
class WeightViewHolder(itemView: View?, context: BaseActivity) : RecyclerView.ViewHolder(itemView!!) {
    var context: BaseActivity
    var tv_weight: TextView? = null
    var rl_progress_bar: RelativeLayout? = null

    init {
        this.context = context
        tv_weight = this.itemView.findViewById(R.id.tv_weight)
        rl_progress_bar = this.itemView.findViewById(R.id.rl_progress_bar)
        setFont()

        getAndSetScreenSize()
    }

    private fun getAndSetScreenSize() {
        // getSize fills the Point with the usable display size in pixels, and only its x value is
        // used.
        val display = context.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        val height = context.resources.getDimension(R.dimen.list_height)
        val screenHeight = size.y

        // Five bars fit across the screen with six margins around them
        val progressBarWidth = (width - context.resources.getDimension(R.dimen.noti_msg_round_m).toInt() * 6) / 5
        // For example, a 1080px-wide display with a 12px margin gives (1080 - 72) / 5 = 201 with
        // integer division. The width is set before the first layout pass, so it takes effect
        // immediately.
        rl_progress_bar!!.layoutParams.width = progressBarWidth

    }

    private fun setFont() {
        AppController.instance!!.setUbuntuLightItalicText(tv_weight)
    }

    /**
     * position must be a valid index into the list, or the lookup throws
     * IndexOutOfBoundsException.
     */
    fun bind(weightDaysArrayList: ArrayList<WeightDays>, position: Int, maxWeight: Int) {
        val weightDays = weightDaysArrayList[position]
        // For example, a weight of 150 is shown as "150 Pounds".
        tv_weight!!.text = weightDays.weight.toString() + " Pounds"
        setHeightofProgressBar(maxWeight)
    }

    private fun setHeightofProgressBar(maxWeight: Int) {

    }
}

/*
 * Shows one dietary preference as a name with a checkbox. Views are looked up and the font is set
 * once in init, and bind runs for each position the holder is reused for. Bind sets the box from
 * the model's isSelected, and user toggles are passed to the add/remove interface.
 */
package com.welraro.compete2beat.viewHolder.foodJournal

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.DietaryPreferencesAddRemoveInterface
import com.welraro.compete2beat.model.DietaryPrefModel

import java.util.ArrayList

class DietaryPrefrencesViewHolder(
    private val context: BaseActivity,
    itemView: View?,
    private val dietaryPreferencesAddRemoveInterface: DietaryPreferencesAddRemoveInterface
) :
    RecyclerView.ViewHolder(itemView!!) {

    var tv_item_name: TextView? = null
    var cb_item: CheckBox?=null

    init {

        tv_item_name = this.itemView.findViewById<TextView>(R.id.tv_item_name)
        cb_item= this.itemView.findViewById<CheckBox>(R.id.cb_item)

        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuLightText(tv_item_name)
    }

    fun bind(position: Int, list: ArrayList<DietaryPrefModel>) {
        val dietaryPrefModel = list[position]

        tv_item_name!!.text = dietaryPrefModel.preference

        // The old listener is removed before isChecked is set. Otherwise, setting it here would
        // fire that listener for the model this recycled holder showed before.
        cb_item!!.setOnCheckedChangeListener(null)
        if (dietaryPrefModel.isSelected) {
            cb_item!!.isChecked = true
        } else {
            cb_item!!.isChecked = false

        }

        // The new listener captures this position's model. Checking the box calls onAddDietaryPref
        // and unchecking calls onRemoveDietaryPref, while isSelected itself is not changed here.
        cb_item!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                if (isChecked) {
                    dietaryPreferencesAddRemoveInterface.onAddDietaryPref(dietaryPrefModel)
                } else {
                    dietaryPreferencesAddRemoveInterface.onRemoveDietaryPref(dietaryPrefModel)
                }
            }

        })
    }


}

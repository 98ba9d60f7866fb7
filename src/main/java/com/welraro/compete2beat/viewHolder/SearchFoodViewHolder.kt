/*
 * Shows one food search result row with the item's name and description, and keeps a checkbox in
 * step with the item's selection flag. When the checkbox is toggled, the listener writes the flag
 * back into the list given to bind. It then shows the shared top tick view if any item in that
 * list is selected. Tapping the row opens a food information dialog that gets the same checkbox,
 * position and list. The init block looks up the row views once, so bind can use them for every
 * item the holder is reused for.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel

import unnamed.DialogFoodInformationSearch

class SearchFoodViewHolder(
    private val context: BaseActivity,
    itemView: View,
    private val fatSecretModelArrayList: ArrayList<FatSecretModel>,
    var tickicontop: TextView,
    var recentFoodInterface: RecentFoodInterface
) : RecyclerView.ViewHolder(
    itemView
) {
    var tv_foodtitle: TextView? = null
    var tv_subtitle: TextView? = null
    var cb_fooditem: CheckBox? = null
    var ll_complete_row: LinearLayout? = null


    /**
     * Each call replaces both listeners, and the new ones capture this position and list, so a
     * recycled holder never acts on the item it showed before.
     */
    fun bind(position: Int, list: ArrayList<FatSecretModel>) {
        val fatSecretModel=list.get(position)
        // detach the listener so restoring the checked state of a recycled row doesn't fire it
        cb_fooditem!!.setOnCheckedChangeListener(null)
        //check modelList for selected position
        if (fatSecretModel!!.isSelected) {
            cb_fooditem!!.isChecked = true
        } else {
            cb_fooditem!!.isChecked = false
        }
        tv_foodtitle!!.setText(fatSecretModel.food_item_name)
        tv_subtitle!!.setText(fatSecretModel.description)
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(tv_foodtitle!!)
        AppController.getInstance()!!.setProximaNovaARegularText(tv_subtitle!!)
        // Toggling sets isSelected on list[position] and then scans the whole list again, so the
        // tick view stays right even when an item is unticked.
        cb_fooditem!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    list.get(position).isSelected = true
                } else {
                    list.get(position).isSelected = false
                }
                showHideTickIcon(list)
            }
        })

        // The dialog gets the checkbox, position and list, so it can change the selection of the
        // row that opened it.
        ll_complete_row!!.setOnClickListener(object : View.OnClickListener {

            override fun onClick(view: View) {
                val dialogFoodInformationSearch = DialogFoodInformationSearch(
                    context,
                    cb_fooditem,
                    AppConstants.SEARCH,
                    position,
                    list,
                    recentFoodInterface
                )
                // With setCancelable(false), pressing back or touching outside does not close the
                // dialog, so it closes only through its own controls.
                dialogFoodInformationSearch.setCancelable(false)
                dialogFoodInformationSearch.show()
            }

        })


    }

    /**
     * The tick starts hidden and shows at the first selected item. An empty list, or one with
     * nothing selected, leaves it INVISIBLE, so it still takes up layout space.
     */
    private fun showHideTickIcon(list: ArrayList<FatSecretModel>) {
        tickicontop.setVisibility(View.INVISIBLE)
        for (`object` in list) {
            if (`object`.isSelected) {
                tickicontop.setVisibility(View.VISIBLE)
                break
            }
        }
    }

    /**
     * Each lookup is cast to a non-null type, so the item layout must contain all four IDs or
     * construction throws.
     */
    init {
        tv_foodtitle = itemView.findViewById<View>(R.id.tv_foodtitle) as TextView
        tv_subtitle = itemView.findViewById<View>(R.id.tv_subtitle) as TextView
        cb_fooditem = itemView.findViewById<View>(R.id.cb_fooditem) as CheckBox
        ll_complete_row = itemView.findViewById<View>(R.id.ll_complete_row) as LinearLayout

    }
}

/*
 * Shows another user's activity list with two row kinds. Items whose view_type is 1 use the
 * food-history parent layout, and all other items use the activity row layout. Every holder is
 * built with the full list and is bound with a position and a view type.
 */
package com.welraro.compete2beat.adapter.fitbit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.viewHolder.fitbitviewHolder.OtherUserFitbitViewHolder

import java.util.ArrayList

class OtherUserFitbitAdapter(
        private val context: BaseActivity,
        private val list: ArrayList<ActivityFitbitModel>
) : RecyclerView.Adapter<OtherUserFitbitViewHolder>() {

    /**
     * Every value other than 1 collapses to 0; for example, view_type 2 and view_type 5 both get
     * the activity row layout.
     */
    override fun getItemViewType(position: Int): Int {
        val model = list[position]
        return if (model.view_type == 1) {
            1
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OtherUserFitbitViewHolder {
        val view: View
        return if (viewType == 1) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_foodhisotry_parent_view, parent, false)
            OtherUserFitbitViewHolder(view, context, list)
        } else {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_activitylist_adapter, parent, false)
            OtherUserFitbitViewHolder(view, context, list)
        }
    }

    override fun onBindViewHolder(holder: OtherUserFitbitViewHolder, position: Int) {
        val model=list[position]
        // The holder receives the position and view_type rather than the model, alongside the list
        // it was given at creation.
        holder.bind(position,model.view_type)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}

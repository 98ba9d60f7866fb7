/*
 * Shows the recent-food history in a RecyclerView. onCreateViewHolder inflates item_recent_food
 * and gives each RecentFoodViewHolder the activity, the shared list, the tickicontop TextView and
 * the RecentFoodInterface callback. onBindViewHolder passes the position and the whole list to
 * bind. The list is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.welraro.compete2beat.adapter.foodjournals

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FoodHistoryModel
import com.welraro.compete2beat.viewHolder.RecentFoodViewHolder

class RecentFoodAdapter(private val context: BaseActivity,
                        private val list: ArrayList<FoodHistoryModel>,
                        private val tickicontop: TextView,
                        private val recentFoodInterface: RecentFoodInterface) :
    RecyclerView.Adapter<RecentFoodViewHolder>() {

    override fun onBindViewHolder(holder: RecentFoodViewHolder, position: Int) {
        // Each holder gets the full list rather than the single item, so it can read other
        // entries.
        holder.bind(position,list)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentFoodViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_recent_food, parent, false)
        return RecentFoodViewHolder(context,view,list,tickicontop,recentFoodInterface)
    }

    override fun getItemCount(): Int {
        // The count is read from the shared list on each call.
        return list.size
    }
}

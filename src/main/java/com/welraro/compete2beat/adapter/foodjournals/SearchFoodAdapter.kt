/*
 * Shows FatSecretModel search results in a RecyclerView, using item_search_food for each row. Each
 * SearchFoodViewHolder shares the same list, tickicontop TextView and RecentFoodInterface
 * callback, and gets them when it is created. Binding passes only the position and the list.
 */
package com.welraro.compete2beat.adapter.foodjournals

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.viewHolder.SearchFoodViewHolder

class SearchFoodAdapter(private val context: BaseActivity,private val list: ArrayList<FatSecretModel>,private val tickicontop: TextView,private val recentFoodInterface: RecentFoodInterface ): RecyclerView.Adapter<SearchFoodViewHolder>() {

    override fun onBindViewHolder(holder: SearchFoodViewHolder, position: Int) {
        holder.bind(position,list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchFoodViewHolder {
        val view=  LayoutInflater.from(parent.context).inflate(R.layout.item_search_food,parent,false)
        // Every holder gets the same list and TextView instances, not copies.
        return SearchFoodViewHolder(context,view,list,tickicontop,recentFoodInterface)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}

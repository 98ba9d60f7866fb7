/*
 * Lists food journal entries for the given food_type in a RecyclerView using a single row layout.
 * Each FoodJournalsViewHolder is built with the list, food_type, and the delete and recent-food
 * callback interfaces. It is then bound with only its position and the list.
 */
package com.welraro.compete2beat.adapter.foodjournals

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface
import com.welraro.compete2beat.interfaces.RecentFoodInterface
import com.welraro.compete2beat.model.FatSecretModel
import com.welraro.compete2beat.viewHolder.FoodJournalsViewHolder

import java.util.ArrayList

class FoodJournalsBLDAdapter( private val context: BaseActivity, private val list: ArrayList<FatSecretModel>, private val food_type: Int,
                              private val foodJournalsDeleteItemInterface:FoodJournalsDeleteItemInterface,
                              private val recentFoodInterface: RecentFoodInterface
) :RecyclerView.Adapter<FoodJournalsViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoodJournalsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_food_journals, parent, false)
        // The same list instance goes to every holder at creation and again on every bind. Holders
        // and adapter therefore share one list, and getItemCount reads its current size.
        return FoodJournalsViewHolder(context, view,list, food_type,foodJournalsDeleteItemInterface,recentFoodInterface)
    }

    override fun onBindViewHolder(holder: FoodJournalsViewHolder, position: Int) {
           holder.bind(position,list)
    }

    override fun getItemCount(): Int {
        return list.size
    }

}

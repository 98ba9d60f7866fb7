/*
 * Renders food history as one flat list with three nesting levels. Each FoodHistoryModel's
 * view_type picks a parent, child or sub-child layout. The same FoodHirstoryViewHolder class binds
 * all three levels using the position, the full list and that type, and fragment_callback is
 * passed to every holder.
 */
package com.welraro.compete2beat.adapter.foodjournals

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.model.FoodHistoryModel
import com.welraro.compete2beat.viewHolder.FoodHirstoryViewHolder

import java.util.ArrayList

class FoodHistoryAdapter(
    private val context: BaseActivity,
     var list: ArrayList<FoodHistoryModel>, private val fragment_callback: Int
) : RecyclerView.Adapter<FoodHirstoryViewHolder>() {

    /**
     * view_type 1, 2 or 3 is returned unchanged, and any other value maps to 0.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].view_type == 1){
            1
        }else if (list[position].view_type == 2){
            2
        }else if (list[position].view_type == 3){
            3
        } else {
            0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FoodHirstoryViewHolder {
        var view:View? = null
        if (viewType==1){
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_foodhisotry_parent_view, parent, false)
        }else if (viewType==2){
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_foodhistory_child_view, parent, false)
        }else if (viewType==3){
            view = LayoutInflater.from(parent.context).inflate(R.layout.item_foodhistory_subchild_view, parent, false)
        }

        // Only types 1 to 3 inflate a layout; a type-0 item leaves view null and the !! throws, so
        // every item must carry view_type 1, 2 or 3.
        return FoodHirstoryViewHolder(context, view!!, list, fragment_callback)
    }

    override fun onBindViewHolder(holder: FoodHirstoryViewHolder, position: Int) {
        val foodHistoryModel = list[position]
        holder.bind(position,list,foodHistoryModel.view_type)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}

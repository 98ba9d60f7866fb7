/*
 * Shows dietary preference choices in a RecyclerView with a single row layout. Each
 * DietaryPrefrencesViewHolder is built with the add/remove callback interface. It is then bound
 * with its position and the whole list rather than a single model.
 */
package com.welraro.compete2beat.adapter.foodjournals

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.DietaryPreferencesAddRemoveInterface
import com.welraro.compete2beat.model.DietaryPrefModel
import com.welraro.compete2beat.viewHolder.foodJournal.DietaryPrefrencesViewHolder

import java.util.ArrayList

class DietaryPreferencesAdapter(
    private val context: BaseActivity,
    private val list: ArrayList<DietaryPrefModel>,
    private val dietaryPreferencesAddRemoveInterface:DietaryPreferencesAddRemoveInterface
) : RecyclerView.Adapter<DietaryPrefrencesViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DietaryPrefrencesViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_dietary_preferences, parent, false)
        return DietaryPrefrencesViewHolder(context, view, dietaryPreferencesAddRemoveInterface)
    }

    override fun onBindViewHolder(holder: DietaryPrefrencesViewHolder, position: Int) {
        // Passes the shared list and the index instead of list[position], so the holder works from
        // whatever the list holds at bind time.
        holder.bind(position,list)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}

/*
 * Shows day entries in a RecyclerView. Each holder receives the hosting activity and the selection
 * callback when it is created. At bind time it receives the whole day list plus its position, so
 * the holder reads its own entry and reports selections through that callback, not through this
 * adapter.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.DaysSelectionInterface
import com.welraro.compete2beat.model.CreateTeamDaysModel
import com.welraro.compete2beat.viewHolder.CreateTeamDayViewHolder

class CreateTeamDayAdapter(
    private val context: BaseActivity,
    private val dayList: ArrayList<CreateTeamDaysModel>,
    private val daysSelectionInterface: DaysSelectionInterface) : RecyclerView.Adapter<CreateTeamDayViewHolder>(), View.OnClickListener {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateTeamDayViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_create_team_day, parent, false)
        return CreateTeamDayViewHolder(context, view,daysSelectionInterface)
    }

    override fun getItemCount(): Int {
        return dayList.size
    }

    override fun onBindViewHolder(holder: CreateTeamDayViewHolder, position: Int) {
        // The full list and the index are passed instead of the single entry, so the holder does
        // its own lookup.
        holder.bind(daysSelectionInterface,dayList,position)
    }

    override fun onClick(view: View) {
    }
}

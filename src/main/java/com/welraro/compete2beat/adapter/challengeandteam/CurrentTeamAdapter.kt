/*
 * Lists teams in a RecyclerView. Each holder is given the hosting activity and the leave-team
 * callback, and at bind time it receives the whole team list with its row position. Every row
 * inflates item_current_team.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.LeaveTeamInterface
import com.welraro.compete2beat.model.team.TeamInfo
import com.welraro.compete2beat.viewHolder.challengeandteam.CurrentTeamViewHolder

class CurrentTeamAdapter(
    private val context: BaseActivity,
    private val teamInfoModelArrayList: ArrayList<TeamInfo>,
    private val leaveTeamInterface: LeaveTeamInterface
) : RecyclerView.Adapter<CurrentTeamViewHolder>() {

    companion object {
        private const val VIEW_TYPE_SIMPLE = 0
        private const val VIEW_TYPE_SWIPE = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrentTeamViewHolder {
        val  view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_current_team, parent, false)
            return CurrentTeamViewHolder(view,context,leaveTeamInterface)
    }

    override fun getItemCount(): Int {
        return teamInfoModelArrayList.size
    }

    /**
     * Teams with zero challenges get VIEW_TYPE_SWIPE, and all others get VIEW_TYPE_SIMPLE. For
     * example, challenges 0 yields 1, and challenges 3 yields 0.
     */
    override fun getItemViewType(position: Int): Int {
        val teamInfo = teamInfoModelArrayList[position] as TeamInfo
        return if (teamInfo.challenges == 0) VIEW_TYPE_SWIPE else VIEW_TYPE_SIMPLE
    }

    override fun onBindViewHolder(holder: CurrentTeamViewHolder, position: Int) {
        // The holder indexes into the list itself, so the list must not change size without the
        // adapter being notified.
        holder.bind(teamInfoModelArrayList,position)
    }
}

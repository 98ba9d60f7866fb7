/*
 * RecyclerView adapter that inflates row_live rows and passes the whole LiveModel list with a
 * position to LiveTeamViewHolder.bind. Each holder gets the activity and the JoinTeamInterface, so
 * row actions go to that listener. Since liveModelArray is a public var, replacing it changes the
 * count, but the rows redraw only after a notify call.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.LiveModel
import com.welraro.compete2beat.viewHolder.LiveTeamViewHolder

class LiveTeamAdapter(val context: BaseActivity, var liveModelArray: ArrayList<LiveModel>, private val joinTeamInterface: JoinTeamInterface): RecyclerView.Adapter<LiveTeamViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveTeamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_live, parent, false)
        return LiveTeamViewHolder(view, context, joinTeamInterface)
    }

    override fun onBindViewHolder(holder: LiveTeamViewHolder, position: Int) {

        holder.bind(liveModelArray, position)

    }

    override fun getItemCount(): Int {
        return liveModelArray.size
    }


}

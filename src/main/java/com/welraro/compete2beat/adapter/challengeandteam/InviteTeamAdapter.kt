/*
 * RecyclerView adapter that inflates row_invites rows and creates InviteTeamViewHolder instances
 * that report through InviteFriendsNotifyInterface. Each bind passes the row position together
 * with the whole list, so the holder reads its own item. The list is a public var, so the item
 * count follows any list assigned to it; a notify call is still needed to redraw the rows.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.InviteFriendsNotifyInterface
import com.welraro.compete2beat.model.InviteModel
import com.welraro.compete2beat.viewHolder.challengeandteam.InviteTeamViewHolder

class InviteTeamAdapter(private val context: BaseActivity,
                        var inviteModelArrayList: ArrayList<InviteModel>,
                        private val inviteFriendsNotifyInterface: InviteFriendsNotifyInterface): RecyclerView.Adapter<InviteTeamViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteTeamViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_invites, parent, false)
        return InviteTeamViewHolder(view, context, inviteFriendsNotifyInterface)
    }

    override fun onBindViewHolder(holder: InviteTeamViewHolder, position: Int) {

        holder.bindView(position, inviteModelArrayList)
    }

    override fun getItemCount(): Int {
        return inviteModelArrayList.size
    }
}

/*
 * RecyclerView adapter that inflates an item_current_challenge row for each ChallengeModel and
 * passes the model to an InviteChallengeViewHolder to bind. Each holder gets the activity and the
 * JoinTeamInterface so it can report what the user does. The list is held by reference, so changes
 * to it appear only after a notify call.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.JoinTeamInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.viewHolder.challengeandteam.InviteChallengeViewHolder

class InviteChallengeAdapter(private val context: BaseActivity,
                                 list: ArrayList<ChallengeModel>,
                                private val joinTeamInterface: JoinTeamInterface): RecyclerView.Adapter<InviteChallengeViewHolder>() {
    private val ChallengeModelArrayList: ArrayList<ChallengeModel>

    init{
        ChallengeModelArrayList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteChallengeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_current_challenge, parent, false)
        return InviteChallengeViewHolder(view, context, joinTeamInterface)
    }

    override fun onBindViewHolder(holder: InviteChallengeViewHolder, position: Int) {
        // All drawing and click handling for the row is done by the holder's bind.
        holder.bind(ChallengeModelArrayList[position])
    }

    override fun getItemCount(): Int {
        return ChallengeModelArrayList.size
    }


}

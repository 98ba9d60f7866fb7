package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.model.team.TeamInfoModel
import com.welraro.compete2beat.viewHolder.challengeandteam.SendChallengeTeamViewHolder

import java.util.ArrayList

/***************************************************************
 * SendChallengeTeam Adapter called when Object of this class
 * is creates and store in our variable.
 ***************************************************************/
class SendChallengeTeamAdapter(private val context: BaseActivity, private val teamInfoModelArrayList: ArrayList<TeamInfoModel>) : RecyclerView.Adapter<SendChallengeTeamViewHolder>() {

    //--------------------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SendChallengeTeamViewHolder = SendChallengeTeamViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_send_challenge_request, parent, false), context)

    //--------------------------------------------------------
    override fun onBindViewHolder(holder: SendChallengeTeamViewHolder, position: Int) = holder.bind(teamInfoModelArrayList, position)

    //--------------------------------------------------------
    override fun getItemCount(): Int = teamInfoModelArrayList.size
}

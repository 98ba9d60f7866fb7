/*
 * Shows one row per FitnessTeamModel for a single challenge. Besides the list and position, every
 * bind passes the same challenge-wide settings held by the adapter: category, goal type, and the
 * step, weight and percentage goals. All rows therefore render against one goal, and the holder is
 * built with only the activity.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.viewHolder.ActiveChallengeDetailViewHolder

import java.util.ArrayList

/**
 * The goal fields are mutable, and a change reaches only rows bound afterwards, since nothing here
 * triggers a rebind.
 */
class ActiveChallengeDetailAdapter(val context: BaseActivity, var fitnessTeamModelArrayList: ArrayList<FitnessTeamModel>,
                                   var challengeCategory: Int, var goalType: Int, var goalsteps: String, var challengeGoalWeight: String,
                                   var challengeGoalPercentage: String) : RecyclerView.Adapter<ActiveChallengeDetailViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveChallengeDetailViewHolder
    {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_active_challenge_detail, parent, false)
        return ActiveChallengeDetailViewHolder(v,context)
    }

    override fun onBindViewHolder(holder: ActiveChallengeDetailViewHolder, position: Int) {
        holder.bind(position,fitnessTeamModelArrayList,challengeCategory,goalType,goalsteps,challengeGoalWeight,challengeGoalPercentage)
    }

    override fun getItemCount() = fitnessTeamModelArrayList.size
}

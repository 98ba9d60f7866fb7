/*
 * Displays challenges in a RecyclerView, and both the row layout and the bind call depend on the
 * fragmentType given at construction. The team-challenges type inflates item_team_challenges, and
 * every other type inflates item_current_challenge. Both layouts use the same holder class, which
 * also receives the activity and fragmentType. At bind time, the current and team types call the
 * one-argument bind, while any other type also passes fragmentType through to the holder.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.viewHolder.challengeandteam.CurrentChallengeViewHolder

class CurrentChallengeAdapter(
    private val context: BaseActivity,
    private val ChallengeModelArrayList: ArrayList<ChallengeModel>,
    private val fragmentType: Int) : RecyclerView.Adapter<CurrentChallengeViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrentChallengeViewHolder {
        val currentChallengeViewHolder: CurrentChallengeViewHolder
        // The layout is picked from fragmentType alone, not from viewType, so every row in one
        // adapter shares a layout.
        if ((fragmentType==AppConstants.TEAMCHALLENGES)){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_team_challenges, parent, false)
            currentChallengeViewHolder =  CurrentChallengeViewHolder(view,context,fragmentType)
        }else{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_current_challenge, parent, false)
            currentChallengeViewHolder =CurrentChallengeViewHolder(view,context,fragmentType)}
        return  currentChallengeViewHolder
    }

    override fun getItemCount(): Int {
       return ChallengeModelArrayList.size
    }

    override fun onBindViewHolder(holder: CurrentChallengeViewHolder, position: Int) {
        val challengeModel = ChallengeModelArrayList[position]
        // For example, with CURRENTCHALLENGE or TEAMCHALLENGES the holder receives only the model,
        // and any other value falls through to the two-argument bind.
        if((fragmentType==AppConstants.CURRENTCHALLENGE) || (fragmentType==AppConstants.TEAMCHALLENGES)) {
            holder.bind(challengeModel)
        }else{holder.bind(challengeModel,fragmentType)}
    }
}

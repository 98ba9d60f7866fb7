/*
 * Lists ChallengeModel items using row_activity_challengs rows. Every ActiveChallengeViewHolder
 * gets the same list when it is created and again, with the position, when it is bound, so the
 * holder reads its item from that shared list.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.viewHolder.ActiveChallengeViewHolder

import java.util.ArrayList

class ActiveChallengeAdapter(val context: BaseActivity, private val challengeModelArrayList: ArrayList<ChallengeModel>) : RecyclerView.Adapter<ActiveChallengeViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveChallengeViewHolder {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.row_activity_challengs, parent, false)
        return ActiveChallengeViewHolder(v, context, challengeModelArrayList)


    }

    override fun onBindViewHolder(holder: ActiveChallengeViewHolder, position: Int) {
        holder.bind(position, challengeModelArrayList)     }

    /**
     * Counts the caller's list directly, so edits to it need a notify call to show.
     */
    override fun getItemCount() = challengeModelArrayList.size
}

/*
 * Feeds challenge models to row_c2bgym_history rows; each bind passes the row index and the model
 * at that index to the holder.
 */
package com.welraro.compete2beat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.viewHolder.GymHistoryViewHolder

/**
 * @class : GymHistoryAdapter
 * @description : used for showing the challenge history
 */
class GymHistoryAdapter(val context: BaseActivity, var challengeModelArrayList: ArrayList<ChallengeModel>) : RecyclerView.Adapter<GymHistoryViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GymHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_c2bgym_history, parent, false)
        return GymHistoryViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: GymHistoryViewHolder, position: Int) {
        // The list is a public var, so whoever replaces or edits it must notify the adapter for
        // the count and the bound rows to stay in step.
        val challengeModel = challengeModelArrayList[position]
        holder.bind(position, challengeModel)

    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows.
        return challengeModelArrayList.size
    }

}

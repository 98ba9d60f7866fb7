/*
 * Renders ChallengeModel items as rectangular challenge cards. Each ChallengeViewHolder gets the
 * activity and a ChallengeSelectedInterface when it is created, then the full list and its
 * position when it is bound.
 */
package com.welraro.compete2beat.adapter.challengeandteam

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.ChallengeSelectedInterface
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.viewHolder.ChallengeViewHolder

import java.util.ArrayList

class ChallengeAdapter(private val context: BaseActivity, list: ArrayList<ChallengeModel>,  private val challengeSelectedInterface: ChallengeSelectedInterface) : RecyclerView.Adapter<ChallengeViewHolder>()
{
    /**
     * Holds the caller's list reference, so later edits to that list change what rows read and how
     * many there are.
     */
    private val ChallengeModelArrayList: ArrayList<ChallengeModel> = list
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder
    {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_challenge_rectange_view, parent, false)
        return ChallengeViewHolder(v, context, challengeSelectedInterface)
    }

    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        holder.bind(ChallengeModelArrayList, position)
    }

    override fun getItemCount() = ChallengeModelArrayList.size
}

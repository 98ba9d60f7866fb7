/*
 * Shows one challenge as a tappable label whose look follows the model's isSelected flag: a
 * sky-blue background with white text when selected, and a white-gray background with the normal
 * text color otherwise. The holder never changes the flag itself. A tap only reports the
 * challenge_id through ChallengeSelectedInterface, so the look changes only when bind runs again
 * with an updated model.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.ChallengeSelectedInterface
import com.welraro.compete2beat.model.ChallengeModel

class ChallengeViewHolder : RecyclerView.ViewHolder {

    var tv_challenge_name: TextView? = null
    private val context: BaseActivity
    private val challengeSelectedInterface: ChallengeSelectedInterface

    constructor(itemView: View, context: BaseActivity, challengeSelectedInterface: ChallengeSelectedInterface) : super(itemView) {
        tv_challenge_name = itemView.findViewById(R.id.tv_challenge_name)
        this.context = context
        this.challengeSelectedInterface = challengeSelectedInterface
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(tv_challenge_name)
    }

    fun bind(challengeModelArrayList: ArrayList<ChallengeModel>, position: Int) {
        val challengeModel = challengeModelArrayList[position]
        tv_challenge_name!!.setText(challengeModel.challenge_name)
        // Both branches set the background and the text color, because a recycled holder keeps
        // whatever styling its previous item left behind.
        if (challengeModel.isSelected) {
            tv_challenge_name!!.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_corners_skyblue_color));
            tv_challenge_name!!.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
        } else {
            tv_challenge_name!!.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_round_corners_white_gray))
            tv_challenge_name!!.setTextColor(ContextCompat.getColor(context, R.color.colorText));
        }
        // The listener captures this bind's model, so a reused row reports the id of the challenge
        // it currently shows.
        tv_challenge_name!!.setOnClickListener {
            challengeSelectedInterface.onChallengeSelected(challengeModel.challenge_id);
        }
    }
}

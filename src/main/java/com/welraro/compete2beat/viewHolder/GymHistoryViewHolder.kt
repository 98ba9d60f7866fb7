/*
 * Fills one row of a finished-challenge list with the challenge name, the user's place with an
 * ordinal suffix against the number who joined, the goal percentage, the end date and a challenge
 * image loaded with Picasso. Fonts are set once when the holder is built, while bind runs for each
 * row shown. A tap sets the shared FROM_HISTORY flag, saves the owner and challenge ids in
 * preferences, then swaps in ActiveChallengeDetailFragment.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.challengeandteam.ActiveChallengeDetailFragment
import com.welraro.compete2beat.model.ChallengeModel
import com.squareup.picasso.Picasso

/**
 * context must be a BaseActivity for preferences and date formatting, and the click handler also
 * casts it to MainActivity, which throws ClassCastException under any other activity.
 */
class GymHistoryViewHolder(itemView: View, var context: BaseActivity) : RecyclerView.ViewHolder(itemView) {

    init {
        setFonts()
    }

    fun bind(position: Int, model: ChallengeModel) {
        itemView.findViewById<TextView>(R.id.tv_team_name).text = model.challenge_name
        // myposition must be a non-null numeric string, or toInt throws. Values ending in 2 take "nd"
        // and in 3 take "rd", except 12 and 13 of each hundred, which take "th" as do other values
        // above 2 not ending in 1; everything else, including 0, takes "st"; myposition "5" with
        // join "12" shows "5th of 12".
        val myPos = model.myposition!!.toInt()
        if (myPos > 2 && (myPos % 100 in 11..13 || myPos % 10 !in 1..3)) {
            itemView.findViewById<TextView>(R.id.tvPounds).text = "${model.myposition}th of ${model.join}"
        } else if (myPos % 10 == 2) {
            itemView.findViewById<TextView>(R.id.tvPounds).text = "${model.myposition}nd of ${model.join}"
        } else if (myPos % 10 == 3) {
            itemView.findViewById<TextView>(R.id.tvPounds).text = "${model.myposition}rd of ${model.join}"
        } else {
            itemView.findViewById<TextView>(R.id.tvPounds).text = "${model.myposition}st of ${model.join}"
        }
        itemView.findViewById<TextView>(R.id.tvPrecent).text = "Goal Achieved: ${model.percentage}%"
        // The end date is read as year-month-day and shown as month/day/year.
        val date = context.changeDateFormat(model.challenge_endDate, "yyyy-MM-dd", "MM/dd/yyyy")
        itemView.findViewById<TextView>(R.id.tvCompleteOn).text = "Completed on: $date"
        // The ids are saved before replaceFragment is called, so they are already stored when the
        // detail fragment is created; false and null are passed through to replaceFragment
        // unchanged.
        itemView.setOnClickListener {
            AppConstants.FROM_HISTORY = "history"
            context.prefstore!!.saveString(AppConstants.OWNER_ID, model.ownerId.toString())
            context.prefstore!!.saveString(AppConstants.CHALLENGE_ID, model.challenge_id.toString())
            (context as MainActivity).replaceFragment(ActiveChallengeDetailFragment(), false, null)

        }
        setFirstImage(itemView.findViewById<RoundedImageView>(R.id.iv_image1), model)
    }

    private fun setFirstImage(iv_image1: ImageView, model: ChallengeModel) {
        // The dimension resource is truncated to whole pixels and used for both sides, so resize
        // plus centerCrop fills a square and crops the overflow.
        val image_size = context.resources.getDimension(R.dimen.inner_img_xxl_3).toInt()
        // The path is the challenge id followed by the stored image file name.
        val imageName = "https://app-server.example/webServices/live/challengeImages/" +
            model.challenge_id + "/" + model.image

        Picasso.with(context).load(imageName).resize(image_size, image_size).placeholder(R.mipmap.user_ic).centerCrop().into(iv_image1)
    }


    /**
     * Runs once from init; AppController.getInstance must be non-null here or the !! throws while
     * the holder is being created.
     */
    fun setFonts() {
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(
            itemView.findViewById(R.id.tv_team_name)
        )
        AppController.getInstance()!!.setProximaNovaARegularText(
            itemView.findViewById(R.id.tvPounds)
        )
        AppController.getInstance()!!.setProximaNovaARegularText(
            itemView.findViewById(R.id.tvPrecent)
        )
        AppController.getInstance()!!.setProximaNovaARegularText(
            itemView.findViewById(R.id.tvCompleteOn)
        )
    }

}

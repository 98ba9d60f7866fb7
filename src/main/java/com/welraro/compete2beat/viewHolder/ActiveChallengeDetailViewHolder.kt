/*
 * Binds one competitor row in an active challenge's detail list. bind fills a name label, a
 * progress bar and a vertical value label, choosing the numbers by the challenge category and goal
 * type pair. It then picks a colour scheme from the row position, loads the profile picture
 * through Picasso, applies fonts and attaches a tap handler, in that order. Tapping the picture
 * writes the competitor's details into preferences and static AppConstants fields. It then asks
 * MainActivity to show CompetitorFagment for the same goal type and category.
 */
package com.welraro.compete2beat.viewHolder

import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.challengeandteam.CompetitorFagment
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.util.VerticalTextView
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import android.view.View

/**
 * The context must actually be a MainActivity by the time a picture is tapped, because
 * clickListener casts it.
 */
class ActiveChallengeDetailViewHolder(itemView: View, var context: BaseActivity) : RecyclerView.ViewHolder(itemView) {
    /**
     * Position indexes the list directly. The goal strings are parsed only by the branches that
     * use them. A category and goal pair matching none of the six branches leaves the bar and
     * value label holding whatever a previous binding of this recycled view set.
     */
    fun bind(position: Int, fitnessTeamModelArrayList: ArrayList<FitnessTeamModel>, challengeCategory: Int, goalType: Int, goalsteps: String, challengeGoalWeight: String,challengeGoalPercentage:String) {
        val model: FitnessTeamModel = fitnessTeamModelArrayList[position]
        itemView.findViewById<TextView>(R.id.tvYou).text = model.userName
        // The first entry is labelled "You" rather than by name, so the list is expected to start
        // with the current user.
        if (position == 0) {
            itemView.findViewById<TextView>(R.id.tvYou).text = "You"
        }
        if (challengeCategory == 1 && goalType == 1) {
            // An empty target sets max to 0, so the bar shows no fill. Otherwise the model's
            // percentage becomes a share of the target on a 0–100 scale, so 5 against "10" gives
            // (5/10)*100 = 50. Non-numeric text makes toFloat throw NumberFormatException.
            if(challengeGoalPercentage.equals("")) {
                itemView.findViewById<ProgressBar>(R.id.progresBar).max=0
            }else{
                itemView.findViewById<ProgressBar>(R.id.progresBar).max=100
                var goalProgress = (model.goalPercentage/challengeGoalPercentage.toFloat())*100
                itemView.findViewById<ProgressBar>(R.id.progresBar).progress = goalProgress.toInt()
            }

            // The label shows one decimal and a percent sign, so 12.34 becomes "12.3%". The
            // decimal separator follows the default locale.
            itemView.findViewById<VerticalTextView>(R.id.tvWeight).text = String.format("%.1f", model.goalPercentage) + "%"
        } else if (challengeCategory == 1 && goalType == 6) {
            if(challengeGoalWeight.equals("")) {
                itemView.findViewById<ProgressBar>(R.id.progresBar).max=0
            }else{
                itemView.findViewById<ProgressBar>(R.id.progresBar).max=100
                // This uses the same scaling as the percentage branch, applied to weightLoss over
                // the weight target: 3 against "12" gives 25.
                var goalProgress = (model.weightLoss/challengeGoalWeight.toFloat())*100
                itemView.findViewById<ProgressBar>(R.id.progresBar).progress = goalProgress.toInt()
            }

            // Weight loss is shown rounded to a whole number, so 2.6 becomes "3".
            itemView.findViewById<VerticalTextView>(R.id.tvWeight).text = ""+String.format("%.0f", model.weightLoss)

        } else if (challengeCategory == 1 && goalType == 2) {
            // The bar's range comes from the model's own goal rather than a challenge-wide value.
            // toInt truncates toward zero, so a weightLoss of 7.9 fills to 7.
            itemView.findViewById<ProgressBar>(R.id.progresBar).max = model.goal.toInt()
            itemView.findViewById<ProgressBar>(R.id.progresBar).progress = model.weightLoss.toInt()
            itemView.findViewById<VerticalTextView>(R.id.tvWeight).text = "" + model.weightLoss.toInt()
        } else if (challengeCategory == 1 && goalType == 3) {
            // goalPercentage is used directly on a fixed 0–100 scale. ProgressBar clamps values
            // above its max, so 130 shows a full bar while the label still reads "130%".
            itemView.findViewById<ProgressBar>(R.id.progresBar).max = 100
            itemView.findViewById<ProgressBar>(R.id.progresBar).progress = model.goalPercentage.toInt()
            var goal = model.goal
            var weoghtLoss = model.weightLoss
            itemView.findViewById<VerticalTextView>(R.id.tvWeight).text = model.goalPercentage.toInt().toString() + "%"
        } else if (challengeCategory == 2 && goalType == 4) {
            // The goal text can arrive in decimal form, such as "10000.0", as in type 5 below.
            itemView.findViewById<ProgressBar>(R.id.progresBar).max = goalsteps.toFloat().toInt()
            // Progress and label both use totalSteps truncated to a whole count, measured against
            // the parsed step goal.
            itemView.findViewById<ProgressBar>(R.id.progresBar).progress = model.totalSteps.toInt()
            itemView.findViewById<VerticalTextView>(R.id.tvWeight).text = "" + model.totalSteps.toInt()
        } else if (challengeCategory == 2 && goalType == 5) {
            itemView.findViewById<ProgressBar>(R.id.progresBar).max = goalsteps.toFloat().toInt()
            // This branch measures todayTakenSteps instead of totalSteps against the same parsed
            // goal.
            itemView.findViewById<ProgressBar>(R.id.progresBar).progress = model.todayTakenSteps.toInt()
            itemView.findViewById<VerticalTextView>(R.id.tvWeight).text = "" + model.todayTakenSteps.toInt()
        }

        // Row colours repeat every five positions, up to position 54
        if (position == 0 || position == 5 || position == 10|| position == 15 || position == 20 || position == 25|| position == 30 || position == 35|| position == 40 || position == 45 || position == 50) {
            // The branches amount to position modulo 5. Remainder 0 is orange, 1 green, 2 sky, 3
            // blue and 4 brown. From position 55 on, no branch matches, so the row keeps the tints
            // and border its recycled view last received.
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorOrangeDark))
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressBackgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorOrangeLight))
            itemView.findViewById<TextView>(R.id.tvYou).setTextColor(ContextCompat.getColor(context, R.color.colorOrangeDark))
            itemView.findViewById<CircleImageView>(R.id.profile_image).setBorderColor(ContextCompat.getColor(context, R.color.colorOrangeDark))
        } else if (position == 1 || position == 6 || position == 11 || position == 16 || position == 21 || position == 26 || position == 31 || position == 36 || position == 41|| position == 46|| position == 51) {
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorGreen))
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressBackgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorGreenLight))
            itemView.findViewById<TextView>(R.id.tvYou).setTextColor(ContextCompat.getColor(context, R.color.colorGreen))
            itemView.findViewById<CircleImageView>(R.id.profile_image).setBorderColor(ContextCompat.getColor(context, R.color.colorGreen))
        } else if (position == 2 || position == 7 || position == 12 || position == 17 || position == 22 || position == 27 || position == 32 || position == 37|| position == 42|| position == 47|| position == 52) {
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorSky))
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressBackgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorLightkGreen))
            itemView.findViewById<TextView>(R.id.tvYou).setTextColor(ContextCompat.getColor(context, R.color.colorSky))
            itemView.findViewById<CircleImageView>(R.id.profile_image).setBorderColor(ContextCompat.getColor(context, R.color.colorSky))
        } else if (position == 3 || position == 8 || position == 13 || position == 18 || position == 23 || position == 28 || position == 33 || position == 38|| position == 43|| position == 48|| position == 53) {
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlueDark))
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressBackgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBlueLight))
            itemView.findViewById<TextView>(R.id.tvYou).setTextColor(ContextCompat.getColor(context, R.color.colorBlueDark))
            itemView.findViewById<CircleImageView>(R.id.profile_image).setBorderColor(ContextCompat.getColor(context, R.color.colorBlueDark))
        } else if (position == 4 || position == 9 || position == 14 || position == 19 || position == 24 || position == 29 || position == 34 || position == 39|| position == 44|| position == 49|| position == 54) {
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBrownDark))
            itemView.findViewById<ProgressBar>(R.id.progresBar).progressBackgroundTintList = ColorStateList.valueOf(context.resources.getColor(R.color.colorBrownLight))
            itemView.findViewById<TextView>(R.id.tvYou).setTextColor(ContextCompat.getColor(context, R.color.colorBrownDark))
            itemView.findViewById<CircleImageView>(R.id.profile_image).setBorderColor(ContextCompat.getColor(context, R.color.colorBrownDark))
        }

        // The picture load and listener come after the colour step, and they run for every row
        // whatever branch above matched.
        setImage(itemView.findViewById<CircleImageView>(R.id.profile_image), model)
        setFonts()

        // Both weights pass through toString and then toFloat, so their text form must be numeric.
        // These values are captured at bind time, and those captured values are what a later tap
        // stores.
        clickListener(model, model.startWeight.toString().toFloat(), model.end_weight.toString().toFloat(), goalType, challengeCategory)
    }

    /**
     * The URL joins the user id and image file name under a fixed profile-images path. The xxl_3
     * dimension is truncated to whole pixels and used as both sides. The user_ic placeholder shows
     * until the load finishes, and centerCrop fills the square without distortion.
     */
    private fun setImage(iv_image1: ImageView, model: FitnessTeamModel) {
        val widthHeight: Int
        var dimension = context.getResources().getDimension(R.dimen.inner_img_xxl_3)
        widthHeight = dimension.toInt()
        var imageUrl = "https://app.example/webServices/live/profileImages/" + model.userId + "/" + model.imageurl
        Picasso.with(context)
                .load(imageUrl)
                .resize(widthHeight, widthHeight)
                .placeholder(R.mipmap.user_ic)
                .centerCrop()
                .into(iv_image1)
    }

    /**
     * Both text views get the app-wide regular typeface. AppController.getInstance() must be
     * non-null, or the !! throws NullPointerException.
     */
    fun setFonts() {
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<TextView>(R.id.tvYou))
        AppController.getInstance()!!.setProximaNovaARegularText(itemView.findViewById<VerticalTextView>(R.id.tvWeight))
    }

    /**
     * The lambda captures the model and weights from the bind call that created it, so rebinding
     * the holder replaces the listener and its captured values.
     */
    fun clickListener(model: FitnessTeamModel, startWeight: Float, endWight: Float, goalType: Int, challengeCategory: Int) {
        itemView.findViewById<CircleImageView>(R.id.profile_image).setOnClickListener(
                {
                    // prefstore must be non-null here. The id is stored as text under
                    // CHALLENGE_USER_ID before the static fields are set.
                    context.prefstore!!.saveString(AppConstants.CHALLENGE_USER_ID, model.userId.toString())
                    AppConstants.COMPETITOR_START_WEIGTH = startWeight
                    AppConstants.COMPETITOR_END_WEIGTH = endWight
                    AppConstants.COMPETITOR_ID = model.userId.toString()
                    // The name is read from the label at tap time, so the first row stores "You"
                    // rather than its user name.
                    AppConstants.COMPETITOR_NAME = itemView.findViewById<TextView>(R.id.tvYou).text.toString()
                    (context as MainActivity).replaceFragment(CompetitorFagment(goalType, challengeCategory), true, null)
                }
        )
    }
}

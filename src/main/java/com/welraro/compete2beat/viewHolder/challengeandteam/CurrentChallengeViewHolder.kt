/*
 * Fills one challenge row of a RecyclerView list from a ChallengeModel. The constructor looks up
 * every child view once and sets its fonts; after that the holder is reused across rows. One bind
 * overload serves ongoing challenges and shows their date range, an edit icon and row navigation.
 * The other serves completed challenges and shows the completion date and percentage. Both show up
 * to two team pictures for type 1 and a personal-challenge label for any other type, and both read
 * and write state through the BaseActivity context, which the click handlers cast to MainActivity.
 */
package com.welraro.compete2beat.viewHolder.challengeandteam

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.challengeandteam.PersonalChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengeFragment
import com.welraro.compete2beat.fragment.challengeandteam.UpdateChallengeFragment
import com.welraro.compete2beat.model.ChallengeModel
import com.welraro.compete2beat.model.team.TeamInfoModel
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * fragmentType is fixed when the holder is created and decides whether the edit icon and row
 * navigation do anything; the click handlers cast context to MainActivity, so that is the activity
 * this holder must run in.
 */
class CurrentChallengeViewHolder(itemView: View,var context:BaseActivity,var fragmentType: Int):  RecyclerView.ViewHolder(itemView!!) {
    /**
     * These fields are nullable because they come from findViewById, but each later use asserts
     * non-null, so the row layout must contain every one of these ids.
     */
    var tv_date:TextView?
    var tv_completedon:TextView?
    var tv_challengeName:TextView?
    var tv_goal:TextView?
    var iv_image1:ImageView?
    var iv_image2:ImageView?
    var iv_image3:ImageView?
    var iv_image4:ImageView?
    var iv_image5:ImageView?
    var rl_completeView:RelativeLayout?
    var tv_vs:TextView?
    var tv_personal_challenge:TextView?
    var iv_edit:ImageView?


    init {
        tv_date=itemView.findViewById(R.id.tv_date)
        tv_completedon=itemView.findViewById(R.id.tv_completedon)
        tv_challengeName=itemView.findViewById(R.id.tv_challengeName)
        tv_goal=itemView.findViewById(R.id.tv_goal)
        rl_completeView=itemView.findViewById(R.id.rl_completeView)
        iv_image1=itemView.findViewById(R.id.iv_image1)
        iv_image2=itemView.findViewById(R.id.iv_image2)
        iv_image3=itemView.findViewById(R.id.iv_image3)
        iv_image4=itemView.findViewById(R.id.iv_image4)
        iv_image5=itemView.findViewById(R.id.iv_image5)
        tv_vs=itemView.findViewById(R.id.tv_vs)
        tv_personal_challenge=itemView.findViewById(R.id.tv_personal_challenge)
        iv_edit=itemView.findViewById(R.id.iv_edit)
        // Fonts are applied once per holder rather than per bind, since the same views are reused
        // for many rows.
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(tv_challengeName)
        AppController.getInstance()!!.setUbuntuRegularText(tv_personal_challenge)
        AppController.getInstance()!!.setUbuntuLightText(tv_goal)
        AppController.getInstance()!!.setUbuntuLightText(tv_date)
        AppController.getInstance()!!.setUbuntuLightText(tv_vs)
        AppController.getInstance()!!.setUbuntuRegularItalicText(tv_completedon)
    }

    /**
     * tv_vs is reset first because only setSecondImage turns it on, and a recycled row would
     * otherwise keep the previous row's label.
     */
    fun bind(model: ChallengeModel) {
        tv_vs!!.visibility=View.GONE
        tv_challengeName!!.text=model.challenge_name
        tv_goal!!.text=model.challenge_description
        // Both dates are converted from year-month-day to month/day/year by the activity's
        // changeDateFormat before being joined into one sentence.
        val date="Starts from "+context.changeDateFormat(model.challenge_startDate,"yyyy-MM-dd","MM/dd/yyyy")+" to "+context.changeDateFormat(model.challenge_endDate,"yyyy-MM-dd","MM/dd/yyyy")
        tv_date!!.text=date
        // Type 1 is treated as a team challenge here and in the row click below, which opens
        // TeamChallengeFragment for it.
        if(model.type==1) {
            setImageofUsers(model)
            tv_personal_challenge!!.visibility=View.GONE
        }else{
            hideAllImagesVisibility()
            tv_personal_challenge!!.visibility=View.VISIBLE
        }
        // Only the owner of a current challenge may edit it
        if(fragmentType==AppConstants.CURRENTCHALLENGE) {
            // The stored user id is a string preference, so it is parsed to Int before comparing
            // it with the model's owner id.
            if (model.ownerId == Integer.parseInt(
                    context.prefstore!!.getString(AppConstants.PREF_USER_ID)!!
                )
            )
                iv_edit!!.visibility = View.VISIBLE
            else
                iv_edit!!.visibility = View.GONE
        }else
            iv_edit!!.visibility=View.GONE
        // The listener is set again on every bind so that it captures the model of the row now
        // shown. It stores the challenge id, type, team and start time in the activity before
        // switching to the update screen.
        iv_edit!!.setOnClickListener {
            if(context.isNetworkConnected()) {
                context.setSelectedChallengeId(model.challenge_id)
                context.setChallengeType(model.type)
                // It always takes the first entry's team, when there is one.
                if (model.infoModelArrayList.isNotEmpty())
                    context.setUserTeamId(model.infoModelArrayList[0].teamId)
                // challenge_startDate is asserted non-null here, so a challenge without a start
                // date cannot be edited.
                context.setChallengeTime(model.challenge_startDate!!)
                (context as MainActivity).replaceFragment(UpdateChallengeFragment(), true, null)
            }else{
                context.showNetworkError()
            }
        }
        // Tapping a row in CURRENTCHALLENGE mode opens the team or personal detail screen, chosen
        // by type. In TEAMCHALLENGES mode it only records the selection, and in any other mode
        // nothing happens after the network check.
        rl_completeView!!.setOnClickListener {
            if(context.isNetworkConnected()) {
                context.setSelectedChallengeId(model.challenge_id)
                if (fragmentType == AppConstants.CURRENTCHALLENGE) {
                    if(model.type==1)
                        (context as MainActivity).replaceFragment(TeamChallengeFragment(), true, null)
                    else
                        (context as MainActivity).replaceFragment(
                            PersonalChallengeFragment(),
                            true,
                            null
                        )
                } else if (fragmentType == AppConstants.TEAMCHALLENGES) {
                    context.setSelectedChallengeId(model.challenge_id)
                }
            }else{
                context.showNetworkError()
            }
        }
    }
    /**
     * In the completed-row view, the end date becomes the completion date, and the percentage is
     * shown as it is; for example, 75 gives "Goal Achieved: 75%".
     */
    fun bind(model: ChallengeModel,fragmentType:Int){
        tv_vs!!.visibility=View.GONE
        tv_challengeName!!.text=model.challenge_name
        tv_goal!!.text=model.challenge_description
        val date=context.changeDateFormat(model.challenge_endDate,"yyyy-MM-dd","MM/dd/yyyy")
        tv_completedon!!.visibility=View.VISIBLE
        tv_completedon!!.text="Completed on "+date
        tv_date!!.text="Goal Achieved: "+model.percentage+"%"
        if(model.type==1) {
            setImageofUsers(model)
            tv_personal_challenge!!.visibility=View.GONE
        }else{
            hideAllImagesVisibility()
            tv_personal_challenge!!.visibility=View.VISIBLE
        }
    }

    /**
     * Personal challenges have no team pictures, so all five slots are collapsed.
     */
    private fun hideAllImagesVisibility() {
        iv_image1!!.visibility = View.GONE
        iv_image2!!.visibility = View.GONE
        iv_image3!!.visibility = View.GONE
        iv_image4!!.visibility = View.GONE
        iv_image5!!.visibility = View.GONE
    }

    /**
     * The number of pictures follows the list size. With one entry only the first picture shows.
     * With two entries the second picture appears only if joined equals CHALLENGE_JOINED; two
     * entries that are not joined show one picture and no "vs". With more than two entries the
     * first two are shown. An empty list matches no branch, so the visibilities stay as the last
     * bind left them.
     */
    private fun setImageofUsers(model: ChallengeModel) {
        when {
            model.infoModelArrayList.size == 1 -> {
                setFirstImage(iv_image1,model.infoModelArrayList)
                iv_image1!!.visibility = View.VISIBLE
                iv_image2!!.visibility = View.GONE
                iv_image3!!.visibility = View.GONE
                iv_image4!!.visibility = View.GONE
                iv_image5!!.visibility = View.GONE

            }
            model.infoModelArrayList.size== 2 -> {
                setFirstImage(iv_image1,model.infoModelArrayList)
                if (model.joined==AppConstants.CHALLENGE_JOINED) {
                    setSecondImage(
                        iv_image2,
                        model.infoModelArrayList
                    )
                    iv_image2!!.visibility = View.VISIBLE
                }else{
                    iv_image2!!.visibility = View.GONE
                }
                iv_image1!!.visibility = View.VISIBLE
                iv_image3!!.visibility = View.GONE
                iv_image4!!.visibility = View.GONE
                iv_image5!!.visibility = View.GONE
            }
            model.infoModelArrayList.size > 2 -> {
                setFirstImage(iv_image1,model.infoModelArrayList)
                setSecondImage(iv_image2,model.infoModelArrayList)
                iv_image1!!.visibility = View.VISIBLE
                iv_image2!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This also reveals the "vs" label, and it reads index 1, so callers use it only when the list
     * has at least two entries.
     */
    private fun setSecondImage(iv_image2: ImageView?, teamInfoModel: ArrayList<TeamInfoModel>) {
        tv_vs!!.visibility=View.VISIBLE
        // The dimension resource is cast to whole pixels; Picasso needs the resize before
        // centerCrop, and it shows the placeholder icon while the picture loads.
        val imageSize=context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        // The image path is made from the second entry's team id followed by its image file name.
        val url="https://app-server.example/webServices/live/teamImages/"+teamInfoModel[1].teamId+"/"+teamInfoModel[1].teamImage
        Picasso.with(context).load(url).resize(imageSize,imageSize).centerCrop().placeholder(R.mipmap.user_ic).into(iv_image2)
    }

    /**
     * Same loading rules as setSecondImage, but for index 0, so the list must not be empty when
     * this is called.
     */
    private fun setFirstImage(iv_image1: ImageView?, list: ArrayList<TeamInfoModel>) {
        val imageSize=context.resources.getDimension(R.dimen.inner_img_xxl_2).toInt()
        val url="https://app-server.example/webServices/live/teamImages/"+list[0].teamId+"/"+list[0].teamImage
        Picasso.with(context).load(url).resize(imageSize,imageSize).centerCrop().placeholder(R.mipmap.user_ic).into(iv_image1)
    }
}

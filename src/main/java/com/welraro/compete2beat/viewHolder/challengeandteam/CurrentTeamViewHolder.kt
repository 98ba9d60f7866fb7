/*
 * Fills one team row of a RecyclerView with the team's name, leader, motto, date range,
 * joined-member avatars and unread chat count, and wires the row's click handlers. It is built
 * with the hosting BaseActivity and a LeaveTeamInterface, and then bind is called with the team
 * list and a position. bind compares the user id stored in prefstore with the team's owner to
 * decide which owner-only controls appear. On click it writes the selected team, owner and name
 * into the activity before switching fragments through MainActivity. Each view whose visibility
 * bind touches is set in both branches, so a recycled row never keeps another team's state.
 */
package com.welraro.compete2beat.viewHolder.challengeandteam

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.SwipeHorizontalMenuLayout
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.dialog.LeaveTeamDialog
import com.welraro.compete2beat.fragment.challengeandteam.TeamChallengesFragment
import com.welraro.compete2beat.fragment.challengeandteam.UpdateTeamFragment
import com.welraro.compete2beat.interfaces.LeaveTeamInterface
import com.welraro.compete2beat.model.team.TeamInfo
import com.welraro.compete2beat.model.team.TeamMembers
import com.squareup.picasso.Picasso

class CurrentTeamViewHolder(itemView: View, context: BaseActivity, leaveTeamInterface: LeaveTeamInterface) : RecyclerView.ViewHolder(itemView) {
    /**
     * Assigned in init and used by bind and the image loaders for preferences, network checks,
     * resources and fragment navigation.
     */
    lateinit var context: BaseActivity
    /**
     * Handed to every LeaveTeamDialog opened from this row.
     */
    private val leaveTeamInterface: LeaveTeamInterface

    init {

        // setFont touches only itemView and AppController, so it can run before the fields are
        // assigned; fonts are set once per holder rather than on every bind.
        setFont()
        this.context = context
        this.leaveTeamInterface = leaveTeamInterface
    }

    private fun setFont() {
        AppController.instance!!.setUbuntuRegularText(itemView.findViewById(R.id.tv_team_name))
        AppController.instance!!.setUbuntuRegularText(itemView.findViewById(R.id.tvMsgCount))
        AppController.instance!!.setUbuntuRegularText(itemView.findViewById(R.id.tv_team_leader))
        AppController.instance!!.setUbuntuLightText(itemView.findViewById(R.id.tv_date))
        AppController.instance!!.setUbuntuLightText(itemView.findViewById(R.id.tv_motto_heading))
        AppController.instance!!.setUbuntuLightText(itemView.findViewById(R.id.tv_motto))

    }

    /**
     * Assumes position is a valid index into teamInfoModelArrayList; the model read here is
     * captured by every click listener set below.
     */
    fun bind(teamInfoModelArrayList: ArrayList<TeamInfo>, position: Int) {
        val model = teamInfoModelArrayList[position]
        itemView.findViewById<TextView>(R.id.tv_team_name).setText(model.teamName)
        itemView.findViewById<TextView>(R.id.tv_team_leader).setText(model.ownerName)
        itemView.findViewById<TextView>(R.id.tv_motto).setText(model.motto)
        // Rewrites the stored yyyy-MM-dd start date into MM/dd/yyyy form through the activity
        // helper; the end date is converted the same way.
        val startDate = context.changeDateFormat(model.startDate, "yyyy-MM-dd", "MM/dd/yyyy")
        val endDate = context.changeDateFormat(model.endDate, "yyyy-MM-dd", "MM/dd/yyyy")

        // Joins the two dates with the through string resource; no separator spaces are added
        // here.
        itemView.findViewById<TextView>(R.id.tv_date).setText(startDate + context.getString(R.string.through)
                + endDate)

        setImageofUsers(model)
        // members.size counts every member regardless of join status, unlike the avatar strip. The
        // invite button shows only for the owner of a team with fewer than five members, for
        // example 4 members and a matching owner id.
        if (model.members.size < 5) {
            // ownerId is turned into a string so it can be compared with the stored id; an owner
            // id of 42 becomes "42".
            if (context.prefstore!!.getString(AppConstants.PREF_USER_ID) == model.ownerId.toString() + "") {
                itemView.findViewById<Button>(R.id.bt_invite).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<Button>(R.id.bt_invite).setVisibility(View.GONE)
            }
        } else {
            itemView.findViewById<Button>(R.id.bt_invite).setVisibility(View.GONE)
        }
        // Only the owner sees the edit icon.
        if (context.prefstore!!.getString(AppConstants.PREF_USER_ID) == model.ownerId.toString() + "") {
            itemView.findViewById<ImageView>(R.id.iv_edit).setVisibility(View.VISIBLE)
        } else {
            itemView.findViewById<ImageView>(R.id.iv_edit).setVisibility(View.GONE)
        }

        // The count is written even when it is zero; the branch below then hides the badge for any
        // value of 0 or less.
        itemView.findViewById<TextView>(R.id.tvMsgCount).setText("" + model.chatCount.toString())
        if(model.chatCount> 0){
            itemView.findViewById<TextView>(R.id.tvMsgCount).setVisibility(View.VISIBLE)
        }else{
            itemView.findViewById<TextView>(R.id.tvMsgCount).setVisibility(View.GONE)
        }
        // Runs on every bind, because the swipe state must follow the team now shown rather than
        // the one this recycled row last held.
        setSwipeLister(model)
        // Stores the team in the activity before UpdateTeamFragment replaces the current screen.
        // The cast assumes the host is a MainActivity and throws otherwise.
        itemView.findViewById<ImageView>(R.id.iv_edit).setOnClickListener(View.OnClickListener {
            if (context.isNetworkConnected) {
                context.setTeamInfoModel(model)
                (context as MainActivity).replaceFragment(UpdateTeamFragment(), true, null)
            } else {
                context.showNetworkError()
            }
        })

        // Invite only records the team as selected, first clearing the first-time team
        // notification when the activity has a handler.
        itemView.findViewById<Button>(R.id.bt_invite).setOnClickListener(View.OnClickListener {
            if (context.isNetworkConnected) {
                if (context.handler != null) {
                    context.vanishFirstTimeTeamCreatedNotification()
                }
                context.setSelected_team(model.teamId.toInt())

            } else {
            context.showNetworkError()
        }
        })


        // Tapping the row stores team id, owner id and name in the activity. It opens
        // TeamChallengesFragment only when the team has challenges; otherwise it resets the
        // selected challenge id to 0 and stays on this screen.
        itemView.findViewById<RelativeLayout>(R.id.rl_completeView).setOnClickListener(View.OnClickListener {
            if (context.isNetworkConnected) {
                context.setSelected_team(model.teamId.toInt())
                context.setOwnerId(model.ownerId.toInt())
                context.setTeamName(model.teamName)
                if (model.challenges > 0) {
                    (context as MainActivity).replaceFragment(TeamChallengesFragment(), true, null)
                }else{
                    context.setSelectedChallengeId(0)
                }
            } else {
                context.showNetworkError()
            }
        })

        // Opens LeaveTeamDialog with this row's position, the team and the callback given to the
        // holder, but only while the network is connected.
        itemView.findViewById<TextView>(R.id.tv_delete).setOnClickListener(View.OnClickListener {
            if (context.isNetworkConnected) {


                if (context.prefstore!!.getString(AppConstants.PREF_USER_ID) == model.ownerId.toString() + "") {

                        LeaveTeamDialog(context, position, model, "Are you sure, you want to leave this Team?", leaveTeamInterface).show()
                } else {
                    LeaveTeamDialog(context, position, model, "Are you sure, you want to leave this Team?", leaveTeamInterface).show()

                }
            } else {
                context.showNetworkError()
            }
        })

    }

    /**
     * itemView must be a SwipeHorizontalMenuLayout, or the cast throws. Any open menu is closed
     * first, and swiping is enabled only for a team with zero challenges.
     */
    private fun setSwipeLister(model: TeamInfo) {
        val swipeHorizontalMenuLayout = itemView as SwipeHorizontalMenuLayout
        swipeHorizontalMenuLayout.smoothCloseMenu()
        swipeHorizontalMenuLayout.setSwipeEnable(model.challenges == 0)
    }

    private fun setImageofUsers(model: TeamInfo) {
        // Only members who have joined are counted
        var membersCopy = ArrayList<TeamMembers>()

        // Keeps members whose memberJoinStatus equals the string "1"; membersCopy is what the slot
        // loaders index into.
        membersCopy.addAll(model.members.filter { t -> t.memberJoinStatus == "1" })

        val mCount = membersCopy.size
        // Slots 1 to 5 are hidden first so a recycled row does not keep avatars from a team with
        // more members.
        itemView.findViewById<RoundedImageView>(R.id.iv_image1).setVisibility(View.GONE)
        itemView.findViewById<RoundedImageView>(R.id.iv_image2).setVisibility(View.GONE)
        itemView.findViewById<RoundedImageView>(R.id.iv_image3).setVisibility(View.GONE)
        itemView.findViewById<RoundedImageView>(R.id.iv_image4).setVisibility(View.GONE)
        itemView.findViewById<RoundedImageView>(R.id.iv_image5).setVisibility(View.GONE)
        // The count picks how many slots to fill, in order. With 0 joined, every slot stays
        // hidden; with 3, slots 1 to 3 show members 0 to 2; with 7, only the first five are shown.
        when (mCount) {
            1 -> {
                setFirstImage(itemView.findViewById<RoundedImageView>(R.id.iv_image1), membersCopy)
                itemView.findViewById<RoundedImageView>(R.id.iv_image1).setVisibility(View.VISIBLE)
            }
            2 -> {
                setFirstImage(itemView.findViewById<RoundedImageView>(R.id.iv_image1), membersCopy)
                setSecondImage(itemView.findViewById<RoundedImageView>(R.id.iv_image2), membersCopy)
                itemView.findViewById<RoundedImageView>(R.id.iv_image1).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image2).setVisibility(View.VISIBLE)
            }
            3 -> {
                setFirstImage(itemView.findViewById<RoundedImageView>(R.id.iv_image1), membersCopy)
                setSecondImage(itemView.findViewById<RoundedImageView>(R.id.iv_image2), membersCopy)
                setThirdImage(itemView.findViewById<RoundedImageView>(R.id.iv_image3), membersCopy)
                itemView.findViewById<RoundedImageView>(R.id.iv_image1).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image2).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image3).setVisibility(View.VISIBLE)
            }
            4 -> {
                setFirstImage(itemView.findViewById<RoundedImageView>(R.id.iv_image1), membersCopy)
                setSecondImage(itemView.findViewById<RoundedImageView>(R.id.iv_image2), membersCopy)
                setThirdImage(itemView.findViewById<RoundedImageView>(R.id.iv_image3), membersCopy)
                setForthImage(itemView.findViewById<RoundedImageView>(R.id.iv_image4), membersCopy)
                itemView.findViewById<RoundedImageView>(R.id.iv_image1).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image2).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image3).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image4).setVisibility(View.VISIBLE)
            }
            5 -> {
                setFirstImage(itemView.findViewById<RoundedImageView>(R.id.iv_image1), membersCopy)
                setSecondImage(itemView.findViewById<RoundedImageView>(R.id.iv_image2), membersCopy)
                setThirdImage(itemView.findViewById<RoundedImageView>(R.id.iv_image3), membersCopy)
                setForthImage(itemView.findViewById<RoundedImageView>(R.id.iv_image4), membersCopy)
                setFifthImage(itemView.findViewById<RoundedImageView>(R.id.iv_image5), membersCopy)
                itemView.findViewById<RoundedImageView>(R.id.iv_image1).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image2).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image3).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image4).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image5).setVisibility(View.VISIBLE)
            }
            else -> if (mCount > 5) {
                setFirstImage(itemView.findViewById<RoundedImageView>(R.id.iv_image1), membersCopy)
                setSecondImage(itemView.findViewById<RoundedImageView>(R.id.iv_image2), membersCopy)
                setThirdImage(itemView.findViewById<RoundedImageView>(R.id.iv_image3), membersCopy)
                setForthImage(itemView.findViewById<RoundedImageView>(R.id.iv_image4), membersCopy)
                setFifthImage(itemView.findViewById<RoundedImageView>(R.id.iv_image5), membersCopy)
                itemView.findViewById<RoundedImageView>(R.id.iv_image1).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image2).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image3).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image4).setVisibility(View.VISIBLE)
                itemView.findViewById<RoundedImageView>(R.id.iv_image5).setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Requires at least five joined members. The square target size comes from inner_img_xxl_3,
     * converted to pixels and truncated to an int.
     */
    private fun setFifthImage(iv_image5: ImageView, joinedMembers: List<TeamMembers>) {


        val size = context.getResources().getDimension(R.dimen.inner_img_xxl_3).toInt()

        // Reads index 4 of the joined members, so at least five members must have joined. The address is
        // built from the member's userId folder and imgUrl file name.
        val imageurl = "https://images.example/webServices/live/profileImages/" + joinedMembers[4].userId + "/" + joinedMembers[4].imgUrl
        // The image is scaled to size by size and center-cropped, and user_ic shows until the
        // download finishes or if it fails.
        Picasso.with(context).load(imageurl).resize(size, size).centerCrop().placeholder(R.mipmap.user_ic).into(iv_image5)
    }

    /**
     * Loads the joined member at index 3, so at least four must have joined; otherwise it works
     * like the fifth-slot loader.
     */
    private fun setForthImage(iv_image4: ImageView, joinedMembers: List<TeamMembers>) {
        val imageurl = "https://images.example/webServices/live/profileImages/" + joinedMembers[3].userId + "/" + joinedMembers[3].imgUrl
        val size = context.getResources().getDimension(R.dimen.inner_img_xxl_3).toInt()

        Picasso.with(context).load(imageurl).resize(size, size).placeholder(R.mipmap.user_ic).centerCrop().into(iv_image4)
    }

    /**
     * Loads the joined member at index 2 in the same way, needing at least three joined members.
     */
    private fun setThirdImage(iv_image3: ImageView, joinedMembers: List<TeamMembers>) {
        val imageurl = "https://images.example/webServices/live/profileImages/" + joinedMembers[2].userId + "/" + joinedMembers[2].imgUrl

        val size = context.getResources().getDimension(R.dimen.inner_img_xxl_3).toInt()

        Picasso.with(context).load(imageurl).resize(size, size).placeholder(R.mipmap.user_ic).centerCrop().into(iv_image3)
    }

    /**
     * Loads the joined member at index 1 in the same way, needing at least two joined members.
     */
    private fun setSecondImage(iv_image2: ImageView, joinedMembers: List<TeamMembers>) {
        val imageurl = "https://images.example/webServices/live/profileImages/" + joinedMembers[1].userId + "/" + joinedMembers[1].imgUrl

        val size = context.getResources().getDimension(R.dimen.inner_img_xxl_3).toInt()
        Picasso.with(context).load(imageurl).resize(size, size).placeholder(R.mipmap.user_ic).centerCrop().into(iv_image2)
    }

    /**
     * Loads the joined member at index 0 in the same way; it is called only when at least one
     * member has joined.
     */
    private fun setFirstImage(iv_image1: ImageView, joinedMembers: List<TeamMembers>) {
        val imageurl = "https://images.example/webServices/live/profileImages/" + joinedMembers[0].userId + "/" + joinedMembers[0].imgUrl

        val size = context.getResources().getDimension(R.dimen.inner_img_xxl_3).toInt()
        Picasso.with(context).load(imageurl).resize(size, size).placeholder(R.mipmap.user_ic).centerCrop().into(iv_image1)

    }


}

/*
 * Fills one team member row: the name, or the localized "you" string when the member is the
 * signed-in user, and a square profile picture loaded with Picasso. The font is set once when the
 * holder is created, while bind runs on every reuse. The user comparison reads the shared
 * AppController singleton, so it must be set up before rows are bound.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.model.ProfileModel
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

class TeamMembersViewHolder(var itemview: View, var baseActivity: BaseActivity) : RecyclerView.ViewHolder(itemview) {

    init {
        setFont()
    }

    private fun setFont() {
        // Done in init, not in bind, because the same text view is reused for every row this
        // holder shows.
        AppController.instance!!.setUbuntuRegularText(itemview.findViewById(R.id.tv_name))
    }

    fun bind(profileModel: ProfileModel) {
        LogManager.i("Team Members ", "Saved User Name " + AppController.instance!!.userName)
        // This is a case-sensitive match of the stored user ID against the row's userId. On a
        // match the row shows the "you" string instead of firstName.
        if (AppController.instance!!.userID.equals(profileModel.userId, ignoreCase = false))
            itemview.findViewById<TextView>(R.id.tv_name).text = baseActivity.getString(R.string.you)
        else
            itemview.findViewById<TextView>(R.id.tv_name).text = profileModel.firstName
        setImage(profileModel)
        // Both the chat and block icons are hidden on every bind, so this row layout never offers
        // those actions here.
        val iv_status_img = itemview.findViewById<ImageView>(R.id.iv_chat)
        iv_status_img.visibility = View.GONE
        val iv_status_img_block = itemview.findViewById<ImageView>(R.id.iv_block)
        iv_status_img_block.visibility = View.GONE

    }

    private fun setImage(profileModel: ProfileModel) {

        // The spinner is hidden at once and no load callback is attached, so the placeholder
        // covers the loading time.
        itemview.findViewById<ProgressBar>(R.id.pb_progressbar).visibility = View.GONE

        // The dimension in pixels is truncated to an Int and used for both sides, so the crop is
        // square. For example, 48.6px gives a 48x48 image.
        val maxSize = baseActivity.resources.getDimension(R.dimen.list_width_1).toInt()

        val picUrl = "https://api.example/webServices/live/profileImages/" + profileModel.userId + "/" + profileModel.imgUrl
        LogManager.i("Compete2Beat", "Image Url is : $picUrl")

        Picasso.with(itemView.context).load(picUrl)
                .placeholder(R.mipmap.user_ic)
                .resize(maxSize, maxSize)
                .centerCrop()
                .into(itemview.findViewById<CircleImageView>(R.id.civ_profile))
    }
}

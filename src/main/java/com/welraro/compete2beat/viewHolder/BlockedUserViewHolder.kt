/*
 * Renders one row of a blocked-users list: a username, a profile picture loaded through Picasso,
 * and an unblock button. The constructor looks up the row's views and applies a font once, and
 * bind fills them from the model at the given list position each time the row is reused. Tapping
 * unblock passes that bound position to the UnblockInterface, so whoever implements it decides
 * what unblocking does.
 */
package com.welraro.compete2beat.viewHolder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.BlockedUsersListFragment
import com.welraro.compete2beat.interfaces.UnblockInterface
import com.welraro.compete2beat.model.BlockedUsersModel
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

class BlockedUserViewHolder : RecyclerView.ViewHolder {
    var civ_profile: ImageView? = null
    var tv_name: TextView? = null
    var bt_unblock: Button? = null
    var pb_progressbar: ProgressBar? = null
    var context: BaseActivity
    var blockedUsersListFragment: BlockedUsersListFragment
    var unblockInterface: UnblockInterface

    /**
     * findViewById returns null for an id missing from the item layout, and later methods use !!
     * on these fields, so the layout must contain civ_profile, tv_name, bt_unblock and
     * pb_progressbar.
     */
    constructor(itemView: View, context: BaseActivity, blockedUsersListFragment: BlockedUsersListFragment,
                unblockInterface: UnblockInterface) : super(itemView) {
        civ_profile = itemView.findViewById(R.id.civ_profile)
        tv_name = itemView.findViewById(R.id.tv_name)
        bt_unblock = itemView.findViewById(R.id.bt_unblock)
        pb_progressbar = itemView.findViewById(R.id.pb_progressbar)
        this.context = context
        this.blockedUsersListFragment = blockedUsersListFragment;
        this.unblockInterface = unblockInterface
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(tv_name)
    }

    /**
     * The click listener is replaced on every bind, so a recycled row reports the position it was
     * last bound to rather than one from an earlier item.
     */
    fun bind(notificationModelArrayList: ArrayList<BlockedUsersModel>, position: Int) {
        val model = notificationModelArrayList[position]
        tv_name!!.setText(model.username)
        setImage(model)
        bt_unblock!!.setOnClickListener { clickedUnblock(position) }
    }

    /**
     * The progress bar is hidden up front, and the picture is requested as a square sized by the
     * list_width_1 dimension and center-cropped, with user_ic shown while it loads.
     */
    private fun setImage(blockedUsersModel: BlockedUsersModel) {
        pb_progressbar!!.visibility = View.GONE


        val img_size = context.getResources().getDimension(R.dimen.list_width_1).toInt()
        LogManager.i("Compete2Beat", "Image Url is : " + blockedUsersModel.imgUrl)
        // The path uses the model's id as a folder and imgUrl as the file name, so imgUrl is
        // treated as a bare file name rather than a full address.
        val url = "https://images.example/webServices/live/profileImages/" + blockedUsersModel.id + "/" + blockedUsersModel.imgUrl

        Picasso.with(itemView.context)
                .load(url)
                .placeholder(R.mipmap.user_ic)
                .resize(img_size, img_size)
                .centerCrop()
                .into(civ_profile)
    }

    private fun clickedUnblock(position: Int) {
        unblockInterface.unblock(position);
    }
}

/*
 * Shows one chat contact row with a profile picture, a chat button and a block/unblock toggle.
 * bind fills the name and picture, chooses the chat and block icons from shared app state and the
 * model, and sets the click handlers. A block or unblock tap opens a confirmation dialog that gets
 * the row's layout position and the caller's BlockUnblockInterface. A chat tap looks up the
 * contact in the list passed to the constructor by adapter position and starts ChatActivity with
 * that contact's id, name, image and conversation id.
 */
package com.welraro.compete2beat.viewHolder.fitbitviewHolder

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.ChatActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.interfaces.BlockUnblockInterface
import com.welraro.compete2beat.dialog.DialogBlockUnblock
import com.welraro.compete2beat.model.ChatFriendsModel
import com.welraro.compete2beat.util.LogManager
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * facebookfriendslist must stay in step with the adapter's data, because gotoChatScreen indexes it
 * by adapter position instead of using the bound model.
 */
class ChatFriendsViewHolder (private val context: BaseActivity, itemView: View?, private val facebookfriendslist: ArrayList<ChatFriendsModel>, private val blockUnblockInterface: BlockUnblockInterface) : RecyclerView.ViewHolder(itemView!!){
    var tv_name: TextView? = this.itemView.findViewById<TextView>(R.id.tv_name)
    var civ_profile: ImageView? = this.itemView.findViewById<ImageView>(R.id.civ_profile)
    var rl_chat: RelativeLayout? = this.itemView.findViewById<RelativeLayout>(R.id.rl_chat)
    var cv_complete: CardView? = this.itemView.findViewById<CardView>(R.id.cv_complete)
    var iv_chat: ImageView? = this.itemView.findViewById<ImageView>(R.id.iv_chat)
    var pb_progressbar: ProgressBar? = this.itemView.findViewById<ProgressBar>(R.id.pb_progressbar)
    var rl_block: RelativeLayout? = this.itemView.findViewById<RelativeLayout>(R.id.rl_block)
    var iv_block: ImageView? = this.itemView.findViewById<ImageView>(R.id.iv_block)

    fun bind(chatFriendsModel: ChatFriendsModel){
        tv_name!!.text = chatFriendsModel.name
        setImage(chatFriendsModel)
        AppController.instance!!.setUbuntuRegularText(tv_name)

        // The icon depends on whether this contact's id appears in AppController's shared
        // chatUserIdList: gray if it does, active if not.
        if (AppController.chatUserIdList.contains(chatFriendsModel.id)){
            iv_chat!!.setImageResource(R.mipmap.chat_ic_gray)
        } else {
            iv_chat!!.setImageResource(R.mipmap.chat_ic_activate)
        }

        //set block image
        if(chatFriendsModel.isOtherUserBlocked == 1){
            iv_block!!.setImageResource(R.drawable.unblock_icon)
        } else {
            iv_block!!.setImageResource(R.drawable.ic_block)
        }

        // The block state is checked again when the tap happens. Unblock passes code 35 and block
        // passes code 34, along with layoutPosition, to the dialog.
        rl_block!!.setOnClickListener {
            if(chatFriendsModel.isOtherUserBlocked == 1){
                //unblock
                DialogBlockUnblock(context, "Are you sure you want to unblock "+ chatFriendsModel.name+"?", 35, layoutPosition, blockUnblockInterface).show()
            } else {
                //block
                DialogBlockUnblock(context, "Are you sure you want to block "+ chatFriendsModel.name+"?", 34, layoutPosition, blockUnblockInterface).show()
            }
        }

        rl_chat!!.setOnClickListener {
            gotoChatScreen()
        }
    }

    private fun setImage(activityFitbitModel: ChatFriendsModel) {
        // The spinner is hidden before loading starts and is not shown again, so only the
        // placeholder shows while the image loads.
        pb_progressbar!!.visibility = View.GONE
        //picasso to reload image
        val size = context.resources.getDimension(R.dimen.list_width_1).toInt()
        LogManager.i("Compete2Beat","Image Url is : "+activityFitbitModel.url)
        // The image path ends with the user id and then the model's url value as the last two
        // segments.
        var imageUrl = "https://app-backend.example/webServices/live/profileImages/"+activityFitbitModel.id+"/"+activityFitbitModel.url
        Log.d("userImage", imageUrl)
        // Loads into a square whose side is the list_width_1 dimension in pixels, center-cropped,
        // showing user_ic until the image arrives.
        Picasso.with(itemView.context).load(imageUrl).placeholder(R.mipmap.user_ic).resize(size, size).centerCrop().into(civ_profile)
    }

    private fun gotoChatScreen(){
        // Returns early when the adapter position is NO_POSITION, which RecyclerView reports while
        // the row is being removed or the data is changing.
        val position = adapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val facebookFriendsModel = facebookfriendslist[position]
        // The chat-open flag on the hosting activity is set before the chat screen starts.
        context.setChatOpen(true)
        val intent = Intent(FacebookSdk.getApplicationContext(), ChatActivity::class.java)
        intent.putExtra("otherUserId", facebookFriendsModel.id)
        intent.putExtra("otherUserName",facebookFriendsModel.name)
        // The conversation id is built from the logged-in user's stored id and the contact's id. A
        // missing user id preference throws at the !!.
        intent.putExtra("convoId", context.getConvoId(context.prefstore!!.getString(AppConstants.PREF_USER_ID)!!, facebookFriendsModel.id))
        intent.putExtra("userImage",facebookFriendsModel.url)
        Log.d("userImage", facebookFriendsModel.url)
        context.startActivity(intent)
    }

}

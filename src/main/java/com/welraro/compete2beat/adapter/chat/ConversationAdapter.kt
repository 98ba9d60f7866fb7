/*
 * Binds each ConversationModel to a ConversationHolder row and wires that row's two actions. A tap
 * marks the chat as open on the activity, then starts ChatActivity with the other user's id, name
 * and image, and the conversation id. Delete first closes the swipe menu, then has the holder
 * delete the row, then passes the conversation id to deleteChatInterface. updateData swaps in a
 * new list and raises listGeneration. That value is the view type of every row, so holders made
 * for an older list are not rebound to the new one.
 */
package com.welraro.compete2beat.adapter.chat

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.ChatActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.ApiUrls
import com.welraro.compete2beat.interfaces.DeleteChatInterface
import com.welraro.compete2beat.model.ConversationModel
import com.welraro.compete2beat.model.FitnessTeamModel
import com.welraro.compete2beat.viewHolder.fitbitviewHolder.ConversationHolder

/**
 * The one-to-one conversations: a tap opens the chat, the swipe menu's delete removes the
 * conversation (ConversationHolder) and tells deleteChatInterface, whose full list may differ from
 * the search results shown here.
 */
class ConversationAdapter(
    private val context: BaseActivity,
    teamMembers: ArrayList<FitnessTeamModel>,
    private var convoList: ArrayList<ConversationModel>,
    private val mtvNoConversation: TextView,
    private val deleteChatInterface: DeleteChatInterface
) : RecyclerView.Adapter<ConversationHolder>() {

    /**
     * A holder deletes from the list it was created with, so each list shown gets its own view
     * type and thereby its own holders.
     */
    private var listGeneration = 0

    /**
     * Keeps the given list itself rather than a copy, then redraws every row.
     */
    fun updateData(list: ArrayList<ConversationModel>) {
        convoList = list
        // A new view type for every position means RecyclerView creates fresh holders through
        // onCreateViewHolder, and each of those holds the list now in convoList.
        listGeneration++
        notifyDataSetChanged()
    }

    /**
     * All rows of one list share one type; the value only changes between lists.
     */
    override fun getItemViewType(position: Int) = listGeneration

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false)
        // The holder receives the list current at its creation, this adapter and the empty-state
        // text, which it needs for deleting.
        return ConversationHolder(context, view, convoList, this, mtvNoConversation)
    }

    override fun onBindViewHolder(holder: ConversationHolder, position: Int) {
        val model = convoList[position]
        holder.tvName.text = model.otherUserName
        holder.tvLastMessage.text = model.chatMessage
        holder.tvLastMessageTime.text = AppController.getTimeFromMilis(model.lastMessagetime)
        holder.mtvUnreadCount.text = model.unReadCount.toString()
        // INVISIBLE keeps the badge's space in the row; a count of zero or less hides it.
        holder.mtvUnreadCount.visibility = if (model.unReadCount > 0) View.VISIBLE else View.INVISIBLE
        holder.tv_isonline.visibility = if (model.isOtherUserOnline) View.VISIBLE else View.INVISIBLE
        holder.progressBar.visibility = View.GONE
        // With no image name the bundled icon is shown. Otherwise Picasso loads USER_IMAGE +
        // otherUserId + "/" + imageUrl, for example id "42" and "a.jpg" give USER_IMAGE +
        // "42/a.jpg", with the icon showing while it loads.
        if (model.imageUrl.isNullOrEmpty()) {
            holder.ivUserProfile.setImageResource(R.mipmap.user_ic)
        } else {
            Picasso.with(context).load(ApiUrls.USER_IMAGE + model.otherUserId + "/" + model.imageUrl)
                .placeholder(R.mipmap.user_ic).into(holder.ivUserProfile)
        }
        // The listener captures the model of this bind; a later bind of the same holder replaces
        // it.
        holder.rl_completeview.setOnClickListener {
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("otherUserId", model.otherUserId)
            intent.putExtra("otherUserName", model.otherUserName)
            intent.putExtra("convoId", model.convoId)
            // A null image name is sent as "", so the extra is always a String.
            intent.putExtra("userImage", model.imageUrl ?: "")
            // The chat-open flag is set before the activity starts.
            context.setChatOpen(true)
            context.startActivity(intent)
        }
        holder.tv_delete.setOnClickListener {
            holder.swipe.smoothCloseMenu()
            // The position is read at click time, not taken from the bind, because earlier
            // deletions may have shifted the row.
            holder.deleteConversationFromFirebase(holder.adapterPosition)
            deleteChatInterface.onDelteChat(model.convoId)
        }
    }

    override fun getItemCount() = convoList.size
}

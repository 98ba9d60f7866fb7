/*
 * Shows team conversations in a RecyclerView. The owner hands a list to updateData, which swaps
 * the backing list and rebinds every row. onBindViewHolder then copies each
 * ConversationTeamModel's name, last message, formatted time, unread count and team image into a
 * ConversationTeamHolder. The API and screen-notification callbacks it implements have empty
 * bodies, so only updateData changes what is shown.
 */
package com.welraro.compete2beat.adapter.chat

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.interfaces.AQueryResultInterface
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.model.ConversationTeamModel
import com.welraro.compete2beat.viewHolder.fitbitviewHolder.ConversationTeamHolder

import org.json.JSONArray
import org.json.JSONObject

class ConversationTeamAdapter(var context: BaseActivity): RecyclerView.Adapter<ConversationTeamHolder>(), AQueryResultInterface, NotifyScreenInterface  {
    override fun onGetApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {
    }

    override fun onApiFailure(resultCode: Int, failureMessage: String?, error: String?) {
    }

    override fun onGetApiSuccesss(resultCode: Int, jsonArray: JSONArray?) {

    }

    private var itemView: LinearLayout? = null
    private val VT_PROSP = 1
    private val VT_ESTAB = 2

    /**
     * Every position reports VT_PROSP, so onCreateViewHolder always inflates the item_team_file
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
       return VT_PROSP
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationTeamHolder {
        val view: View
        when (viewType) {
            VT_PROSP -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_team_file, parent, false)
                return ConversationTeamHolder(context, view)
            }
            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_conversation_establish, parent, false)
                return ConversationTeamHolder(context, view)
            }
        }

    }

    /**
     * Starts empty, so getItemCount returns 0 until updateData is called.
     */
    private var teamConvoList = ArrayList<ConversationTeamModel>()

    /**
     * Stores the caller's list reference rather than a copy, so later edits the caller makes to
     * that list reach the screen only when the adapter is notified again.
     */
    fun updateData(list: ArrayList<ConversationTeamModel>) {
        teamConvoList = list
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ConversationTeamHolder, position: Int) {
        val model = teamConvoList[position]
        // convoId must be non-null for every item; a null value throws here when the row is bound.
        holder.convoId = model.convoId!!
        holder.tvName.text = model.teamName
        holder.tvLastMessage.text = model.chatMessage
        holder.tvLastMessageTime.text = AppController.getTimeFromMilis(model.lastMessagetime)
        // INVISIBLE keeps the space the views take, so rows stay the same height.
        holder.tv_isonline.visibility = View.INVISIBLE
        holder.tv_unread_count.text = model.unReadCount.toString()
        // The count text is always set but shown only above zero: an unReadCount of 0 leaves "0"
        // hidden, while 3 makes "3" visible.
        holder.tv_unread_count.visibility = if (model.unReadCount > 0) View.VISIBLE else View.INVISIBLE
        holder.progressBar.visibility = View.GONE
        // A null or empty image URL sets the bundled user icon directly; otherwise Picasso loads
        // the URL and shows the same icon until the image arrives.
        if (model.teamImage.isNullOrEmpty()) {
            holder.ivUserProfile.setImageResource(R.mipmap.user_ic)
        } else {
            Picasso.with(context).load(model.teamImage).placeholder(R.mipmap.user_ic).into(holder.ivUserProfile)
        }
    }
    override fun getItemCount(): Int {
        return teamConvoList.size
    }

    override fun notifiyScreen(position: Int) {

    }

    override fun onPostApiSuccess(resultCode: Int, jsonResponse: JSONObject?) {

    }


}

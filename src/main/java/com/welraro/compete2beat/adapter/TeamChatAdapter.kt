/*
 * Drives one RecyclerView in two modes, team members and team chat. The viewType field picks the
 * mode: 28 shows members, and any other value lays out each chat row by its message's mediaType.
 * Both lists are copies owned by the adapter and changed only through its methods, most of which
 * notify the view. Chat rows look up their sender among the held members to get a name and profile
 * image.
 */
package com.welraro.compete2beat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.model.ProfileModel
import com.welraro.compete2beat.model.TeamChatModel
import com.welraro.compete2beat.util.LogManager
import com.welraro.compete2beat.viewHolder.TeamChatViewHolder
import com.welraro.compete2beat.viewHolder.TeamMembersViewHolder

import java.util.ArrayList

class TeamChatAdapter(var baseActivity: BaseActivity) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Mode flag; setting it alone triggers no refresh, so call updateViewType before a method that
     * notifies.
     */
    private var viewType: Int = 0
    private var teamUserList = ArrayList<ProfileModel>()
    private var teamChatList = ArrayList<TeamChatModel>()

    internal fun updateViewType(viewType: Int) {
        this.viewType = viewType
    }

    /**
     * Replaces the contents rather than the list reference, so the caller's list can change later
     * without affecting rows.
     */
    internal fun updateTeamMembers(teamUserList: ArrayList<ProfileModel>) {
        this.teamUserList.clear()
        this.teamUserList.addAll(teamUserList)
        notifyDataSetChanged()
    }

    internal fun addTeamMember(profileModel: ProfileModel) {
        teamUserList.add(profileModel)
        notifyDataSetChanged()
    }

    internal fun removeTeamChat() {
        this.teamChatList.clear()
        notifyDataSetChanged()
    }

    internal fun updateTeamChatList(teamChatList: ArrayList<TeamChatModel>) {
        this.teamChatList.clear()
        this.teamChatList.addAll(teamChatList)
        notifyDataSetChanged()
    }

    internal fun addTeamChatMessage(teamChatModel: TeamChatModel) {
        teamChatList.add(teamChatModel)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TeamMembersViewHolder) {
            holder.bind(teamUserList[position])
        } else if (holder is TeamChatViewHolder) {
            // These are the values used when no member matches the sender: the message's own
            // sender name and an empty image URL.
            var userName = teamChatList[position].chatSenderName
            var url = ""

           // Scans all members, and if several share the sender id the last one wins. For example,
           // sender id 42 with member imgUrl a.jpg gives a URL ending in /42/a.jpg.
           teamUserList.forEach {
                if (it.userId.equals(teamChatList[position].chatSenderId)) {
                    url = "https://app-host.example/webServices/live/profileImages/" + teamChatList[position].chatSenderId + "/" + it.imgUrl
                    userName = it.firstName!!
                    LogManager.i("TAG", "image is $url")
                    LogManager.i("TAG", "userName $userName")
                }
            }
            // The holder receives the whole message list, not just this row's item.
            holder.bind(teamChatList, userName, url)
        }
    }

    // 28 shows the team member list; otherwise the chat message's media type selects the layout
    override fun getItemViewType(position: Int): Int {
        return if (viewType == 28)
            viewType
        else teamChatList[position].mediaType.toInt()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {

        // Values 1 and 11 inflate the send and receive text layouts, and 2 and 12 the send and
        // receive image layouts. Any other mediaType gets a holder built with no view.
        return when (viewType) {
            28 -> {
                val view = LayoutInflater.from(baseActivity).inflate(R.layout.item_chat_friends, parent, false)
                TeamMembersViewHolder(view, baseActivity)
            }
            1 -> {
                val view = LayoutInflater.from(baseActivity).inflate(R.layout.item_send_chat, parent, false)
                TeamChatViewHolder(view, baseActivity)
            }
            11 -> {
                val view = LayoutInflater.from(baseActivity).inflate(R.layout.item_receive_team_chat, parent, false)
                TeamChatViewHolder(view, baseActivity)
            }
            12 -> {
                val view = LayoutInflater.from(baseActivity).inflate(R.layout.item_recieve_image_team, parent, false)
                TeamChatViewHolder(view,baseActivity)
            }
            2 -> {
                val view = LayoutInflater.from(baseActivity).inflate(R.layout.item_send_image_team,parent,false)
                TeamChatViewHolder(view,baseActivity)
            }
            else -> TeamChatViewHolder(null, baseActivity)
        }
    }

    /**
     * Must agree with getItemViewType, which indexes teamChatList outside member mode.
     */
    override fun getItemCount(): Int {
        return if (viewType == 28)
            teamUserList.size
        else
            teamChatList.size
    }

    fun removeTeamUserList() {
        this.teamUserList.clear()
        notifyDataSetChanged()
    }

    /**
     * Copies only activeConvoId and imgUrl into the existing entry and ignores out-of-range
     * indexes. It sends no change notification, so shown rows update on their next rebind.
     */
    fun updateTeamMember(profileModel: ProfileModel, index: Int) {
        if (teamUserList.size > index) {
            teamUserList[index].activeConvoId = profileModel.activeConvoId
            teamUserList[index].imgUrl = profileModel.imgUrl
        }
    }
}

/*
 * Binds a list of InviteFriendsModel entries into RecyclerView rows. Each row inflates
 * item_invite_friends and is filled by InviteFriendsViewHolder, which is given the activity and
 * the notify callback. Binding the final position also reports that position to the bottom-reached
 * listener.
 */
package com.welraro.compete2beat.adapter.inviteFriends

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.InviteFriendsNotifyInterface
import com.welraro.compete2beat.interfaces.OnBottomReachedListener
import com.welraro.compete2beat.model.InviteFriendsModel
import com.welraro.compete2beat.viewHolder.InviteFriendsViewHolder
import java.util.ArrayList

class InviteFriendsListAdapter(private val context: BaseActivity, private val list: ArrayList<InviteFriendsModel>, private val inviteFriendsNotifyInterface: InviteFriendsNotifyInterface) :
    RecyclerView.Adapter<InviteFriendsViewHolder>() {

    var onBottomReachedListener: OnBottomReachedListener? = null

    fun setOnBottomReachedListener1(onBottomReachedListener: OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InviteFriendsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_invite_friends, parent, false
        )
        return InviteFriendsViewHolder(view, context, inviteFriendsNotifyInterface)
    }

    override fun onBindViewHolder(holder: InviteFriendsViewHolder, position: Int) {
        holder.bind(list, position)
        // This fires every time the last row is bound, not just once, so with 20 items, binding
        // position 19 calls onBottomReached(19). The listener must be set before then, because the
        // !! throws if it is still null.
        if (position == list.size - 1)
            onBottomReachedListener!!.onBottomReached(position)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}

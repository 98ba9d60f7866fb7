/*
 * RecyclerView adapter that lists blocked users. Each row is inflated from item_blocked_users and
 * handed the hosting activity, the list fragment and the unblock callback. The count tracks the
 * list size, so code that edits the list must notify the adapter for rows to match.
 */
package com.welraro.compete2beat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.fragment.BlockedUsersListFragment
import com.welraro.compete2beat.interfaces.UnblockInterface
import com.welraro.compete2beat.model.BlockedUsersModel
import com.welraro.compete2beat.viewHolder.BlockedUserViewHolder

class BlockedUsersAdapter(private val context: BaseActivity, private val list: ArrayList<BlockedUsersModel>, private val blockedUsersListFragment: BlockedUsersListFragment, private val unblockInterface: UnblockInterface) : RecyclerView.Adapter<BlockedUserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlockedUserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_blocked_users, parent, false)
        return BlockedUserViewHolder(view, context, blockedUsersListFragment, unblockInterface)
    }

    override fun onBindViewHolder(holder: BlockedUserViewHolder, position: Int) {
        // Passes the whole list with the index so the holder looks up its own item.
        holder.bind(list, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }


}

/*
 * Lists chat friends in a RecyclerView, with one row for each ChatFriendsModel. Each holder is
 * built with the activity, an inflated item_chat_friends row, the whole list and the block/unblock
 * callback. Binding passes only the model at the row's position.
 */
package com.welraro.compete2beat.adapter.chat

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.BlockUnblockInterface
import com.welraro.compete2beat.model.ChatFriendsModel
import com.welraro.compete2beat.viewHolder.fitbitviewHolder.ChatFriendsViewHolder

import java.util.ArrayList

class ChatFriendsAdapter(private val context: BaseActivity, private val list: ArrayList<ChatFriendsModel>, private val blockUnblockInterface: BlockUnblockInterface) :
    RecyclerView.Adapter<ChatFriendsViewHolder>() {

    //-------------------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatFriendsViewHolder {
        // Every holder gets the same list and callback instances that this adapter holds.
        return ChatFriendsViewHolder(context, LayoutInflater.from(parent.context).inflate(R.layout.item_chat_friends, parent, false), list, blockUnblockInterface)
    }

    //-------------------------------------------------------
    override fun onBindViewHolder(holder: ChatFriendsViewHolder, position: Int) {
        // The position comes from RecyclerView and must fall below getItemCount.
        holder.bind(list[position])
    }

    //-------------------------------------------------------
    override fun getItemCount(): Int {
        // The count reads the list's size at call time, so changes to the list appear only after
        // the adapter is notified.
        return list.size
    }
}

/*
 * Holds a chat row view; bind does nothing, so no data is shown.
 */
package com.welraro.compete2beat.viewHolder.fitbitviewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ChatViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

    fun bind(){

    }
}

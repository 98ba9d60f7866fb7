/*
 * Wraps a row view without binding anything; a null view throws at construction.
 */
package com.welraro.compete2beat.viewHolder.fitbitviewHolder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ConversationViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {

    fun bind() {}

}

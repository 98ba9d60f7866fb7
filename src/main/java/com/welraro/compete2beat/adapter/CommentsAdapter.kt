/*
 * RecyclerView adapter for a comments list that inflates row_commentlist rows and binds each
 * through its holder without passing any item data.
 */
package com.welraro.compete2beat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.viewHolder.CommentsViewHolder

class CommentsAdapter(val context: BaseActivity) : RecyclerView.Adapter<CommentsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_commentlist, parent, false)
        return CommentsViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: CommentsViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * The count is fixed at two, so the list always shows two rows regardless of any data.
     */
    override fun getItemCount(): Int {
        return 2
    }

}

/*
 * Feeds a RecyclerView a fixed set of community rows. Each row inflates row_cb_community and
 * passes only its position to PublicViewHolder, which gets the activity but no data list.
 */
package com.welraro.compete2beat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.viewHolder.PublicViewHolder

class Public_recycleAdapter(val context: BaseActivity) : RecyclerView.Adapter<PublicViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PublicViewHolder
    {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.row_cb_community, parent, false)
        return PublicViewHolder(v, context)
    }

    override fun onBindViewHolder(holder: PublicViewHolder, position: Int) {
        holder.bind(position)
    }

    /**
     * Fixed at ten rows, whatever data exists.
     */
    override fun getItemCount() = 10
}

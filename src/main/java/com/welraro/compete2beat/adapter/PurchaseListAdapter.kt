/*
 * Shows NotificationModel items as purchase rows. The adapter only inflates item_purchase_list and
 * gives each PurchaseViewHolder the activity and a NotifyScreenInterface callback. Binding passes
 * the whole list plus the position, so the holder picks its own item.
 */
package com.welraro.compete2beat.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.model.NotificationModel
import com.welraro.compete2beat.viewHolder.PurchaseViewHolder

import java.util.ArrayList

class PurchaseListAdapter(private val context: BaseActivity,
                          private val list: ArrayList<NotificationModel>,
                          private val notifyScreenInterface: NotifyScreenInterface) : RecyclerView.Adapter<PurchaseViewHolder>()
{
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchaseViewHolder
    {
        val v: View = LayoutInflater.from(parent.context).inflate(R.layout.item_purchase_list, parent, false)
        return PurchaseViewHolder(v, context, notifyScreenInterface)
    }

    override fun onBindViewHolder(holder: PurchaseViewHolder, position: Int) {
        holder.bind(list,position)
    }

    /**
     * Row count follows the caller's list, so changes to that list need a notify call before they
     * show.
     */
    override fun getItemCount() = list.size
}

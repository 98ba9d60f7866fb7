/*
 * RecyclerView adapter for notifications that inflates item_notification_list rows and gives each
 * holder the hosting activity, the list fragment and the screen-notifying callback. Row count
 * follows the list size, so changes to the list need an adapter notify call to show.
 */
package com.welraro.compete2beat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.fragment.NotificationListFragment
import com.welraro.compete2beat.interfaces.NotifyScreenInterface
import com.welraro.compete2beat.model.NotificationModel
import com.welraro.compete2beat.viewHolder.NotificationViewHolder

class NotificationAdapter(private val context: BaseActivity, private val list: ArrayList<NotificationModel>, private val notificationListFragment: NotificationListFragment, private val notifyScreenInterface: NotifyScreenInterface) : RecyclerView.Adapter<NotificationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_notification_list, parent, false)
        return NotificationViewHolder(view, context, notificationListFragment, notifyScreenInterface)
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // Hands the holder the full list plus the index rather than one item, so the holder picks
        // out its own entry.
        holder.bind(list, position)
    }

    override fun getItemCount(): Int {
        return list.size
    }


}

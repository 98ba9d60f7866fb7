/*
 * Lists activity entries in a RecyclerView, inflating one row layout for every item and letting
 * ActivityFitbitViewHolder fill it from the model. The activity type and the delete callback are
 * handed to each holder when it is created. When the last position is bound, the adapter reports
 * that position to an OnBottomReachedListener.
 */
package com.welraro.compete2beat.adapter.fitbit

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.interfaces.FoodJournalsDeleteItemInterface
import com.welraro.compete2beat.interfaces.OnBottomReachedListener
import com.welraro.compete2beat.model.ActivityFitbitModel
import com.welraro.compete2beat.viewHolder.fitbitviewHolder.ActivityFitbitViewHolder

import java.util.ArrayList

class ActivitiesFitbitAdapter(
    private val context: BaseActivity,
    private val list: ArrayList<ActivityFitbitModel>,
    private val activity_type: Int,
    private val foodJournalsDeleteItemInterface: FoodJournalsDeleteItemInterface
) :
    RecyclerView.Adapter<ActivityFitbitViewHolder>() {
    /**
     * Must be set, through setOnBottomReachedListener1 or directly, before the last row is bound,
     * because the !! call in onBindViewHolder throws otherwise.
     */
    var onBottomReachedListener: OnBottomReachedListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityFitbitViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_activitylist_adapter, parent, false)
        return ActivityFitbitViewHolder(view,context, activity_type, foodJournalsDeleteItemInterface)
    }

    override fun onBindViewHolder(holder: ActivityFitbitViewHolder, position: Int) {
        val model = list[position]
        holder.bind(model)
        // Fires on every bind of the final position, so scrolling back to it reports again; with
        // 10 items it reports position 9.
        if (position == list.size - 1) {
            onBottomReachedListener!!.onBottomReached(position)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setOnBottomReachedListener1(onBottomReachedListener: OnBottomReachedListener) {
        this.onBottomReachedListener = onBottomReachedListener
    }

}

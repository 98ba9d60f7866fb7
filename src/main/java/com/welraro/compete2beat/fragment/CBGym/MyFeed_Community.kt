/*
 * Fills the "My feed" tab with a vertical RecyclerView. Its rows come from a Public_recycleAdapter
 * built with only the host activity, so this fragment holds no state and passes no data.
 */
package com.welraro.compete2beat.fragment.CBGym

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welraro.compete2beat.R
import com.welraro.compete2beat.adapter.Public_recycleAdapter
import com.welraro.compete2beat.fragment.base.BaseFragment

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * The community feed's "My feed" tab: the feed rows, like the public and admin tabs.
 */
class MyFeed_Community : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_feed_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val myfeed_recycle = view.findViewById<RecyclerView>(R.id.myfeed_recycle)
        // The layout manager is set before the adapter, so the first layout of the rows is a
        // vertical list.
        myfeed_recycle.layoutManager = LinearLayoutManager(baseActivity)
        // A new adapter is made each time the view is created; it is not kept in a field.
        myfeed_recycle.adapter = Public_recycleAdapter(baseActivity!!)
    }
}

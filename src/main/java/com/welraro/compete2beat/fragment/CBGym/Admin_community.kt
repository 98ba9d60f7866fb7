/*
 * Shows a vertically scrolling list whose rows come from a Public_recycleAdapter built from the
 * host activity. After the layout is inflated, onViewCreated calls init. init finds the
 * RecyclerView, then setRecyclerView attaches a LinearLayoutManager and finally setAdapter
 * attaches the adapter.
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

class Admin_community : BaseFragment() {

    /**
     * Null until init runs; setRecyclerView and setAdapter force-unwrap it, so they must only be
     * called after init has set it.
     */
    private var admin_recycle: RecyclerView? = null
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_admin_community, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout returned by onCreateView exists by now, so init's findViewById can find
        // admin_recycle.
        init(view)
    }

    private fun init(view: View) {
        admin_recycle = view.findViewById(R.id.admin_recycle)
        setRecyclerView()
    }

    private  fun setRecyclerView(){
        val manager = LinearLayoutManager(baseActivity)
        admin_recycle!!.setLayoutManager(manager)
        setAdapter()
    }

    private  fun setAdapter(){
        // baseActivity!! throws if the fragment is no longer attached to an activity.
        val publicRecycleAdapter = Public_recycleAdapter(baseActivity!!)
        admin_recycle!!.setAdapter(publicRecycleAdapter)
    }

}

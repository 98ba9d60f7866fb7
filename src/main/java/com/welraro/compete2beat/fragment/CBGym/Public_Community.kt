/*
 * Shows the public community tab as a vertical list. onViewCreated finds the RecyclerView and
 * gives it a linear layout manager, then an adapter created from the host activity. The fragment
 * passes no data, so the rows come from the adapter itself.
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

class Public_Community : BaseFragment() {
    /**
     * Set in init. findViewById yields null if the id is absent from the layout, and then the !!
     * in the setters throws.
     */
    private var rl_public_recycle: RecyclerView? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_public__community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    private fun init(view: View) {
        rl_public_recycle = view.findViewById(R.id.public_recycle)
        setRecyclerView()
    }
        private fun setRecyclerView() {
            val manager: RecyclerView.LayoutManager?
            manager = LinearLayoutManager(baseActivity)
            rl_public_recycle!!.layoutManager = manager
            setAdapter()
        }

        private fun setAdapter() {
            // The adapter is not stored in a field; a fresh one is built each time the view is
            // created.
            val adapter = Public_recycleAdapter(baseActivity!!)
            rl_public_recycle!!.adapter = adapter

        }
    }

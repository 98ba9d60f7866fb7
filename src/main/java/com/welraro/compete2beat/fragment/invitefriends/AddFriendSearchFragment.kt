/*
 * Shows the friend search screen. It reads two optional string arguments on creation and inflates
 * the search layout. Once the view exists, it hides the host activity's add and last toolbar icons
 * and applies the regular typeface to the search field.
 */
package com.welraro.compete2beat.fragment.invitefriends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.base.BaseFragment

/**
 * These are bundle keys read in onCreate; a missing key or a missing arguments bundle leaves the
 * matching field null.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AddFriendSearchFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_friend_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setFont()

    }

    /**
     * Casts the host to MainActivity, so hosting this fragment in another activity throws
     * ClassCastException. It reads view!!, so it must run after onCreateView has returned, which
     * is why onViewCreated calls it.
     */
    private fun setFont() {
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add).visibility = View.INVISIBLE
        (baseActivity as MainActivity).iv_last!!.visibility = View.INVISIBLE
        AppController.instance!!.setProximaNovaARegularText(view!!.findViewById(R.id.et_search))
    }
}

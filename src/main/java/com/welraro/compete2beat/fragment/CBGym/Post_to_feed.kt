/*
 * Shows the post-to-feed screen without loading any data. Once the view exists it puts an
 * upper-cased title on the host MainActivity, hides that activity's last and add toolbar icons,
 * and applies the app's typefaces to several text views.
 */
package com.welraro.compete2beat.fragment.CBGym

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.base.BaseFragment

class Post_to_feed : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_post_to_feed, container, false)

    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle()
    }
    /**
     * Unlike the history screen, tv_submit is left as it is. setFont is called from here, so it
     * runs inside onViewCreated, after the view exists.
     */
    private fun setTitle() {
        (baseActivity as MainActivity?)!!.setTitle(getString(R.string.post_to_feed).toUpperCase())
        (baseActivity as MainActivity?)!!.iv_last!!.visibility=View.INVISIBLE
        (baseActivity as MainActivity?)!!.findViewById<ImageView>(R.id.iv_add)!!.visibility=View.INVISIBLE
         setFont()
    }

    /**
     * Uses requireView, so it may only run after onCreateView has returned a view;
     * AppController.instance must already be set, or the !! throws.
     */
    private fun setFont() {
        AppController.instance!!.setProximaNovaASemiSemiBold(requireView().findViewById<TextView>(R.id.textView7))
        AppController.instance!!.setProximaNovaARegularText(requireView().findViewById<TextView>(R.id.textView11))
        AppController.instance!!.setProximaNovaASemiSemiBold(requireView().findViewById<TextView>(R.id.textView14))
        AppController.instance!!.setProximaNovaABoldText(requireView().findViewById<TextView>(R.id.tv_join_team))
        AppController.instance!!.setProximaNovaABoldText(requireView().findViewById<TextView>(R.id.tv_join_team))
    }
}

/*
 * Shows a comments screen: a RecyclerView filled by a CommentsAdapter, plus fixed text views and a
 * message field styled through AppController font helpers. onViewCreated runs init first, which
 * applies the fonts and sets up the list. Then toolbarIcon hides both of MainActivity's toolbar
 * icons, and setTitle sets the uppercased comments title.
 */
package com.welraro.compete2beat.fragment.CBGym

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.CommentsAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.base.BaseFragment

class Comments : BaseFragment() {
    /**
     * Set in init; setRecyclerView and setAdapter force-unwrap it, so they rely on init having set
     * it.
     */
    var recycle_comment: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_comments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
       // Cb_community may leave iv_last and iv_add visible, so they are hidden here.
       toolbarIcon()
        setTitle()
    }

    private  fun init(view: View){
        recycle_comment = view.findViewById(R.id.recycle_comment)
        // requireView works because the view from onCreateView is already attached by
        // onViewCreated. AppController.getInstance()!! throws if no instance is available.
        AppController.getInstance()!!.setProximaNovaASemiSemiBold(requireView().findViewById<TextView>(R.id.textView15))
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<TextView>(R.id.textView16))
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<TextView>(R.id.textView19))
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<TextView>(R.id.textView17))
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<TextView>(R.id.textView18))
        // textView20 to textView23 are found inside the comment_more view, not directly in the
        // fragment's root.
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<View>(R.id.comment_more).findViewById<TextView>(R.id.textView20))
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<View>(R.id.comment_more).findViewById<TextView>(R.id.textView21))
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<View>(R.id.comment_more).findViewById<TextView>(R.id.textView22))
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<View>(R.id.comment_more).findViewById<TextView>(R.id.textView23))
        // etWriteMessage lives inside inBottomChatWidgets; as an EditText it is also a TextView,
        // so the same font helper applies.
        AppController.getInstance()!!.setProximaNovaARegularText(requireView().findViewById<View>(R.id.inBottomChatWidgets).findViewById<EditText>(R.id.etWriteMessage))
        setRecyclerView()
    }

    private fun toolbarIcon() {
        (baseActivity as MainActivity).iv_last!!.setVisibility(View.INVISIBLE)
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.setVisibility(View.INVISIBLE)
    }

    fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.comments).toUpperCase())
    }

    private  fun setRecyclerView(){
        val manager = LinearLayoutManager(baseActivity)
        recycle_comment!!.setLayoutManager(manager)
        setAdapter()
    }

    private  fun setAdapter(){
        // baseActivity!! throws if the fragment is not attached to an activity.
        val commentsAdapter = CommentsAdapter(baseActivity!!)
        recycle_comment!!.setAdapter(commentsAdapter)
    }
}

/*
 * Builds a three-page tab screen, Public, Admin and My Feed, in a ViewPager driven by TabAdapter,
 * with a TabLayout linked to it. It also takes over MainActivity's toolbar. initView fills the
 * pager, hides the bottom bar, sets the title, links the tabs to the pager and then calls
 * setupTabIcons. setupTabIcons sets the icons, registers the tab listener and wires the click
 * handler for the shared iv_add icon. That icon is shown only while the My Feed tab is selected,
 * and clicking it opens Post_to_feed.
 */
package com.welraro.compete2beat.fragment.CBGym

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.fragment.base.BaseFragment

class Cb_community : BaseFragment() {

    private var adapter: TabAdapter? = null
    var tablayout: TabLayout? = null
     var viewpager: ViewPager? = null
    /**
     * Indices 0, 1 and 2 match the order of the addFragment calls in initView.
     */
    private val tabIcons = intArrayOf(
        R.drawable.ic_public, R.drawable.ic_admin,
        R.drawable.ic_myfeed
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_cb_community, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        viewpager = view.findViewById(R.id.viewpager)
        // childFragmentManager is used because the pages are fragments nested inside this one.
        adapter = TabAdapter(childFragmentManager)
        // Adding order fixes the tab positions: Public is 0, Admin is 1 and My Feed is 2, which
        // tabIcons and the position==2 check rely on.
        adapter!!.addFragment(Public_Community(), "Public")
        adapter!!.addFragment(Admin_community(), "Admin")
        adapter!!.addFragment(MyFeed_Community(), "My Feed")

        viewpager!!.setAdapter(adapter)

        (baseActivity!! as MainActivity).hideBottomBar()
         tablayout = view.findViewById(R.id.tabLayout)
        setTitle()
        // setupWithViewPager creates the tabs from the pager's adapter. It must run before
        // setupTabIcons, or getTabAt returns null and the !! throws.
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(viewpager)
        setupTabIcons()
    }

    /**
     * Sets the uppercased title and shows iv_last with a search image whose click listener does
     * nothing. iv_add starts hidden here, until the My Feed tab is selected.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle(getString(R.string.C2b_community).toUpperCase())
        (baseActivity as MainActivity).iv_last!!.setVisibility(View.VISIBLE)
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.setVisibility(View.INVISIBLE)
        (baseActivity as MainActivity).iv_last?.setImageResource(R.drawable.ic_search_bar_)
        (baseActivity as MainActivity).iv_last?.setOnClickListener {

        }
    }

    private fun setupTabIcons() {

        // Each getTabAt!! assumes the pager produced at least three tabs.
        tablayout!!.getTabAt(0)!!.setIcon(tabIcons[0])
        tablayout!!.getTabAt(1)!!.setIcon(tabIcons[1])
        tablayout!!.getTabAt(2)!!.setIcon(tabIcons[2])
        getSelectedTab()
        setOnClickListener()
    }


    private fun setOnClickListener() {
        (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.setOnClickListener(onClickListener)

    }

    // The add icon is only shown on the "My Feed" tab
    private  fun getSelectedTab(){
        // Only onTabSelected acts, and only when the selection changes. Until the user picks My
        // Feed, iv_add keeps the INVISIBLE state set in setTitle.
        tablayout!!.setOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 2 is My Feed, the only tab where posting is offered.
                if (tab.position==2){
                    (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.setVisibility(View.VISIBLE)
                    (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)?.setImageResource(R.drawable.ic_add)
                }else{
                    (baseActivity as MainActivity).findViewById<ImageView>(R.id.iv_add)!!.setVisibility(View.INVISIBLE)
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * The listener is attached to iv_add in setOnClickListener; it checks the id, so other views
     * do nothing.
     */
    var onClickListener = View.OnClickListener { v ->
        when(v.id){
            R.id.iv_add->{
                (baseActivity as MainActivity).replaceFragment(Post_to_feed(), true, null)
            }
        }
    }
}

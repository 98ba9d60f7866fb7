/*
 * Shows two pages of member lists, all members and team members, under a two-tab header with a
 * sliding selector, and sends the search box text to both pages. onViewCreated sets up the search
 * listeners first, then builds the UI: labels, the pager with its adapter, selector sizing and
 * click handlers. currentQuery holds the search text, and search changes, page swipes and onResume
 * all pass it to each page's getData. The feed flag marks the active tab, and both tab clicks and
 * swipes call animateLeft or animateRight, which move the selector and the pager together.
 */
package com.welraro.compete2beat.fragment.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.SearchView
import androidx.viewpager.widget.ViewPager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.chat.MyPagerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_all_team_container.*

class FriendsAllTeamcontainer : BaseFragment() {

    // True while the second page is active; the tab click handler checks it so tapping the tab
    // that is already active does nothing.
    private var feed: Boolean = false
    private var manageTeamPagerAdapter: MyPagerAdapter? = null
    // Stays false until the first onResume ends, so the refresh there is skipped on the first
    // display.
    internal var isFirstTime: Boolean = false
    // Starts empty, so pages reloaded before any typing get an empty query.
    private var currentQuery: String = ""

  override  fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_team_container, container, false)
    }

  override  fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        seSearchListeners()
        initUI()
    }








    private fun initUI() {
        setText()
        setViewPager()
        setSelectorwithHeight()
        setOnClickListener()
    }


  override  fun onResume() {
        super.onResume()
        setTitle()
        // Refresh both lists on every return after the first display
        if(isFirstTime)
        {
            if(manageTeamPagerAdapter!=null)
            {
                if(view_pager!=null)
                {
                    if(manageTeamPagerAdapter!!.getAllFriendsFragment()!=null&&manageTeamPagerAdapter!!.getTeamFriendsFramgment()!=null) {
                        manageTeamPagerAdapter!!.getAllFriendsFragment()!!.getData(currentQuery)
                         manageTeamPagerAdapter!!.getTeamFriendsFramgment()!!.getData(currentQuery)
                    }
                }
            }
        }
        // Set only after the check, so only resumes after the first one refresh the lists.
        isFirstTime = true
    }

    private fun seSearchListeners() {
        searchView?.setOnQueryTextListener(queryTextListener)
        // The left tab label is hidden while the search field is open and shown again when it
        // closes.
        searchView?.setOnSearchClickListener {
            tv_left!!.visibility = View.INVISIBLE
        }
        searchView!!.setOnCloseListener {
            tv_left!!.visibility = View.VISIBLE
            // Returning false keeps SearchView's own close behaviour.
            false
        }
    }

    private val queryTextListener: SearchView.OnQueryTextListener =
        object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
               searchView?.clearFocus()
                return false
            }

            override fun onQueryTextChange(s: String): Boolean {
                // Only changed text starts a search, so repeated callbacks with the same text do
                // not reload the lists.
                if (currentQuery != s) {
                    currentQuery = s
                    performSearch(currentQuery)
                }
                return false
            }
        }

    // Stores the query and reloads both pages with it, whichever page is visible.
    internal fun performSearch(query: String) {

        this.currentQuery = query
          manageTeamPagerAdapter!!.getAllFriendsFragment()!!.getData(currentQuery)
            manageTeamPagerAdapter!!.getTeamFriendsFramgment()!!.getData(currentQuery)


    }




    private fun setText() {
        AppController.instance!!.setProximaNovaASemiSemiBold(tv_left)
        tv_left!!.setText(R.string.all_members)
        tv_right!!.setText(R.string.team_members)
    }

    private fun setViewPager() {

        // The child fragment manager makes the page fragments belong to this fragment.
        manageTeamPagerAdapter = MyPagerAdapter(childFragmentManager)
        view_pager!!.adapter = manageTeamPagerAdapter


        view_pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i2: Int) {

            }

            override fun onPageSelected(position: Int) {
                // instantiateItem for the current item returns that page's fragment, which is cast
                // to its type and reloaded with currentQuery; position 0 is all members, and any
                // other position is team members.
                if (position == 0) {
                    feed = false
                    animateLeft()
                    (view_pager!!.adapter!!.instantiateItem(view_pager!!, view_pager!!.currentItem) as AllFriendsFragment).getData(currentQuery)
                } else {
                    feed = true
                    animateRight()
                    (view_pager!!.adapter!!.instantiateItem(view_pager!!, view_pager!!.currentItem) as TeamFriendsFramgment).getData(currentQuery)
                }

            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })

        // Opened from a notification: show the team members page
        if (getBaseActivity()!!.isClickFromNotification) {
            // The listener is already attached, so this selection also runs onPageSelected and
            // loads page 1; resetting the flag makes later openings start on page 0.
            view_pager!!.currentItem = 1
            getBaseActivity()!!.isClickFromNotification = false
        }

    }

    var onClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.getId()) {

            // animateRight switches the pager to page 1, and that page change runs onPageSelected,
            // which loads the page's data.
            R.id.tv_right -> if (!feed) {
                feed = true
                animateRight()
            }

            R.id.tv_left -> if (feed) {
                feed = false
                animateLeft()
            }

            // The back arrow hands off to the activity's back handling.
            R.id.iv_back -> getBaseActivity()!!.onBackPressed()
        }
    }

    fun setOnClickListener() {
        iv_back.setOnClickListener(onClickListener)
        tv_right.setOnClickListener(onClickListener)
        tv_left.setOnClickListener(onClickListener)
    }

    private fun animateLeft() {
        val animation = AnimationUtils.loadAnimation(getBaseActivity() as Context?, R.anim.slide_left)
        // fillAfter keeps the selector at the animation's end position instead of jumping back.
        animation.fillAfter = true
        tv_left!!.setText(R.string.all_members)
        bg_view!!.startAnimation(animation)
        view_pager!!.currentItem = 0
    }

    private fun animateRight() {
        val animation = AnimationUtils.loadAnimation(getBaseActivity() as Context?, R.anim.slide_right)
        animation.fillAfter = true
        tv_left!!.setText(R.string.all_members)
        bg_view!!.startAnimation(animation)
        view_pager!!.currentItem = 1
    }

    // Runs on every resume, so the activity's toolbar stays hidden while this screen is shown.
    private fun setTitle() {
        (getBaseActivity() as MainActivity).setTitle("")
        (getBaseActivity() as MainActivity).my_toolbar!!.visibility = View.GONE
    }


    // Sizes the selector background to half the tab bar once it has been measured
    private fun setSelectorwithHeight() {

        rl_feeds!!.viewTreeObserver.addOnPreDrawListener(

            object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    // The listener removes itself on its first call, so the sizing runs once.
                    rl_feeds!!.viewTreeObserver.removeOnPreDrawListener(this)


                    val layout_params = bg_view!!.getLayoutParams()
                    // The selector covers one tab: a bar 720 px wide and 96 px tall gives a 360 ×
                    // 96 selector.
                    layout_params.width = rl_feeds!!.measuredWidth / 2
                    layout_params.height = rl_feeds!!.measuredHeight
                    bg_view!!.setLayoutParams(layout_params)

                    // The same inset on all four sides keeps the selector's content inside its
                    // edges.
                    val inactive_area_padding =
                        resources.getDimensionPixelSize(R.dimen.inner_img_m_s)
                    bg_view!!.setPadding(
                        inactive_area_padding,
                        inactive_area_padding,
                        inactive_area_padding,
                        inactive_area_padding
                    )

                    // Returning true lets the current frame draw.
                    return true
                }
            })
    }
}

/*
 * Shows a two-tab switcher, food journal on the left and activities on the right, above a
 * ViewPager whose pages come from FoodJournalsActivitiesPagerAdapter. When the view is created,
 * the tab labels are set, the highlight is sized once the tab bar is measured, click listeners are
 * wired, and the pager is attached 100 ms later. A tab tap or a swipe updates feed, slides the
 * bg_view highlight and switches the page. Each page selection then asks that page's fragment to
 * load its data from the API. The activity toolbar is hidden on every resume and shown again when
 * the back arrow pops this fragment.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.FoodJournalsActivitiesPagerAdapter
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.fitbit.OtherUserFitbitActivitiesFragment
import com.welraro.compete2beat.fragment.foodjournals.OtherUserFoodJournalFragment

class FoodJournalsActivitesContainer : BaseFragment() {
    /**
     * Assigned only in setViewPager, so reading it before the delayed setup has run throws.
     */
    lateinit var foodJournalsActivitiesPagerAdapter: FoodJournalsActivitiesPagerAdapter
    /**
     * Is true while the activities page (index 1) is chosen and false for the food journal (index
     * 0). Both tab clicks and page selection set it.
     */
    var feed: Boolean = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_all_team_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
    }

    private fun initUI() {
        setText()
        setSelectorwithHeight()
        // The null check skips pager setup if the view was destroyed during the 100 ms wait,
        // because requireView would throw then.
        Handler().postDelayed({
            if (view != null) setViewPager()
        }, 100)
        // Listeners are attached at once, so a tap can arrive before the delayed pager setup has
        // run.
        setOnClickListener()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the toolbar is hidden again when the user returns to this
        // screen.
        setTitle()
    }


    private fun setText() {
        requireView().findViewById<TextView>(R.id.tv_left).setText(R.string.food_journal)
        requireView().findViewById<TextView>(R.id.tv_right).setText(R.string.activities)
    }

    private fun setOnClickListener() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener(onClickListener)
    }

    /**
     * One listener is shared by the back arrow and both tabs, and it branches on the clicked
     * view's id.
     */
    var onClickListener = View.OnClickListener {
        when (it.id) {
            R.id.tv_left -> {
                feed = false
                animateLeft()
            }
            R.id.tv_right -> {
                feed = true
                animateRight()
            }
            R.id.iv_back -> {
                // Popping the back stack leaves this screen, and showing the toolbar undoes what
                // setTitle hid.
                baseActivity!!.supportFragmentManager.popBackStack()
                (baseActivity as MainActivity).my_toolbar!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    private fun animateLeft() {
        // Move the panel horizontally
        val animation = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left)
        // Make sure the panel stays at the current position
        animation.fillAfter = true

        requireView().findViewById<View>(R.id.bg_view).startAnimation(animation)
        // Changing currentItem fires onPageSelected when the page really changes, which animates
        // again and triggers the data load.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
    }

    private fun animateRight() {
        // Move the panel horizontally
        val animation = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_right)
        // Make sure the panel stays at the current position
        animation.fillAfter = true
        requireView().findViewById<View>(R.id.bg_view).startAnimation(animation)
        // When this moves the pager from page 0 to 1, onPageSelected runs animateRight a second
        // time and loads the activities data.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
    }

    private fun setTitle() {
        (baseActivity as MainActivity).title = ""
        (baseActivity as MainActivity).my_toolbar!!.visibility = View.GONE
    }

    // Once the tab bar is measured, size the selector background to half its width
    private fun setSelectorwithHeight() {
        requireView().findViewById<RelativeLayout>(R.id.rl_feeds).viewTreeObserver.addOnPreDrawListener(
            object :
                ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself on its first call, so the sizing runs once,
                    // after rl_feeds has been measured.
                    requireView().findViewById<RelativeLayout>(R.id.rl_feeds).viewTreeObserver.removeOnPreDrawListener(
                        this
                    )
                    val params = requireView().findViewById<View>(R.id.bg_view).layoutParams
                    // For example, an rl_feeds of 600×120 px gives a 300×120 px highlight that
                    // covers exactly one tab.
                    params.width = requireView().findViewById<RelativeLayout>(R.id.rl_feeds).measuredWidth / 2
                    params.height = requireView().findViewById<RelativeLayout>(R.id.rl_feeds).measuredHeight
                    requireView().findViewById<View>(R.id.bg_view).layoutParams = params
                    val pad = resources.getDimensionPixelSize(R.dimen.inner_img_m_s)
                    requireView().findViewById<View>(R.id.bg_view).setPadding(pad, pad, pad, pad)
                    // Returning true lets the pending draw go ahead.
                    return true
                }
            })
    }

    private fun setViewPager() {
        foodJournalsActivitiesPagerAdapter =
                FoodJournalsActivitiesPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = foodJournalsActivitiesPagerAdapter
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(
            object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // instantiateItem is called for the current position and returns the fragment the
                // adapter has for that page. Position 0 is cast to the food journal fragment and
                // any other position to the activities fragment, so the adapter must put those
                // types in that order.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        feed = false
                        animateLeft()
                        (requireView().findViewById<ViewPager>(R.id.view_pager).adapter!!.instantiateItem(
                            requireView().findViewById<ViewPager>(R.id.view_pager) as ViewGroup,
                            requireView().findViewById<ViewPager>(R.id.view_pager).currentItem
                        ) as OtherUserFoodJournalFragment).getDataFromApi()
                    } else {
                        feed = true
                        animateRight()
                        (requireView().findViewById<ViewPager>(R.id.view_pager).adapter!!.instantiateItem(
                            requireView().findViewById<ViewPager>(R.id.view_pager) as ViewGroup,
                            requireView().findViewById<ViewPager>(R.id.view_pager).currentItem
                        ) as OtherUserFitbitActivitiesFragment).getDataFromApi()
                    }
                    // Keeps the highlight visible after any page change.
                    requireView().findViewById<View>(R.id.bg_view).visibility = View.VISIBLE
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        // Runs after the page listener is attached, so the simulated click's page change reaches
        // onPageSelected and loads the activities data.
        moveToActivitesScreen()
    }

    private fun moveToActivitesScreen() {

        // The flag set on the activity is consumed once. Clearing it after the click stops a later
        // rebuild of this screen from jumping to activities again.
        if(baseActivity!!.isActivitiesclicked){
            requireView().findViewById<TextView>(R.id.tv_right).performClick()
            baseActivity!!.isActivitiesclicked=false
        }
    }
}

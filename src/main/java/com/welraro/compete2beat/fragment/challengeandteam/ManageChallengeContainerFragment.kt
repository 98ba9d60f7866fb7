/*
 * Hosts a two-page ViewPager (current challenges on page 0, invites on page 1) under a two-label
 * tab bar whose highlight view slides left or right to mark the chosen side. The feed flag records
 * which side is highlighted. Tab taps and page swipes both flip it and call animateLeft or
 * animateRight, which also move the pager. The pager is built 100 ms after the view exists, and
 * the highlight is sized in a pre-draw callback once the tab bar has been measured. Each resume
 * hides the activity toolbar, and only the back icon shows it again.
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
import com.welraro.compete2beat.adapter.challengeandteam.ManageChallengePagerAdapter
import com.welraro.compete2beat.fragment.base.BaseFragment

class ManageChallengeContainerFragment : BaseFragment() {
    /**
     * False while the left (page 0) highlight is shown, true for the right (page 1); the click
     * listener checks it so tapping the already-selected tab does nothing.
     */
    private var feed = false
    lateinit var manageChallengePagerAdapter: ManageChallengePagerAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_manage_challenge_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    private fun initUI() {
        setText()
        // After the 100 ms delay the pager is built only if the fragment is still added and
        // visible, so a fragment detached or hidden meanwhile never gets an adapter.
        Handler().postDelayed({
            if (isAdded && isVisible) {
                setViewPager()
            }
        }, 100L)
        setSelectorwithHeight()
        setOnClickListener()
    }

    override fun onResume() {
        setTitle()
        super.onResume()
    }

    /**
     * Looks the pager up on every access; requireView throws if read before onCreateView has
     * returned a view or after it is destroyed.
     */
    val view_pager: ViewPager
        get() = requireView().findViewById<View>(R.id.view_pager) as ViewPager

    private fun setText() {
        requireView().findViewById<TextView>(R.id.tv_left).setText(R.string.active)
        requireView().findViewById<TextView>(R.id.tv_right).setText(R.string.invites)
    }

    private fun setViewPager() {
        manageChallengePagerAdapter = ManageChallengePagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter =
            manageChallengePagerAdapter
        requireView().findViewById<ViewPager>(R.id.view_pager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Besides moving the highlight, this fetches the page's fragment through the
                // adapter's instantiateItem and casts by position (0 to CurrentChallengeFragment,
                // anything else to InviteChallengeFragment) so that page reloads its data.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        feed = false
                        animateLeft()
                        (requireView().findViewById<ViewPager>(R.id.view_pager).getAdapter()
                            !!.instantiateItem(
                                requireView().findViewById<ViewPager>(R.id.view_pager),
                                requireView().findViewById<ViewPager>(R.id.view_pager)
                                    .getCurrentItem()
                            ) as CurrentChallengeFragment).hitApiTogetCurrentChallenge()
                    } else {
                        feed = true
                        animateRight()
                        (requireView().findViewById<ViewPager>(R.id.view_pager).getAdapter()
                            !!.instantiateItem(
                                requireView().findViewById<ViewPager>(R.id.view_pager),
                                requireView().findViewById<ViewPager>(R.id.view_pager)
                                    .getCurrentItem()
                            ) as InviteChallengeFragment).hitApiToGetCurrentTeams()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        // Arriving from a notification opens the invites page and clears the activity flag, so
        // later openings start on page 0 again.
        if (baseActivity!!.isClickFromNotification) {
            requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
            baseActivity!!.isClickFromNotification = false
        } else {
            requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
        }
    }

    private fun setOnClickListener() {
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener(onClickListener)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Tab taps change currentItem through animateLeft/animateRight; because the page then changes,
     * onPageSelected runs and triggers the data reload.
     */
    var onClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_right -> if (!feed) {
                    feed = true
                    animateRight()
                }
                R.id.tv_left -> if (feed) {
                    feed = false
                    animateLeft()
                }
                // Pops the activity's back stack and shows the toolbar again, undoing what
                // setTitle hid.
                R.id.iv_back -> {
                    baseActivity!!.supportFragmentManager.popBackStack()
                    (baseActivity as MainActivity?)!!.my_toolbar!!.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun animateLeft() {
        // fillAfter keeps the highlight at the animation's end position, since a view Animation
        // moves only the drawing, not the layout.
        val animate = AnimationUtils.loadAnimation(baseActivity!!, R.anim.slide_left)
        animate.fillAfter = true
        requireView().findViewById<View>(R.id.bg_view).startAnimation(animate)
        // When called from onPageSelected the pager is already on this page, so assigning it here
        // has no further effect there.
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 0
    }

    private fun animateRight() {
        val animate = AnimationUtils.loadAnimation(baseActivity!!, R.anim.slide_right)
        animate.fillAfter = true
        requireView().findViewById<View>(R.id.bg_view).startAnimation(animate)
        requireView().findViewById<ViewPager>(R.id.view_pager).currentItem = 1
    }

    /**
     * Called on every resume, so the toolbar is hidden and the fragment's own tv_title header is
     * used each time the screen returns.
     */
    private fun setTitle() {
        (baseActivity as MainActivity?)!!.my_toolbar!!.visibility = View.GONE
        (baseActivity as MainActivity?)!!.setTitle("")
        requireView().findViewById<TextView>(R.id.tv_title).setText(R.string.manage_challenges)
    }

    // Sizes the sliding selector background to half the tab bar once it has been measured
    private fun setSelectorwithHeight() {
        requireView().findViewById<RelativeLayout>(R.id.rl_feeds).viewTreeObserver
            .addOnPreDrawListener(object :
                ViewTreeObserver.OnPreDrawListener {
                // Returning false skips this frame while the fragment is not added or visible; the
                // listener stays registered and tries again on the next pre-draw.
                override fun onPreDraw(): Boolean {
                    if (isAdded && isVisible) {
                        // Removing itself first makes the sizing run once; re-adding layout params
                        // triggers another layout pass that would otherwise call this again.
                        requireView().findViewById<RelativeLayout>(R.id.rl_feeds).viewTreeObserver.removeOnPreDrawListener(
                            this
                        )
                        val layoutParams =
                            requireView().findViewById<View>(R.id.bg_view).layoutParams
                        // The highlight covers exactly one tab: for a tab bar measured at 720 by
                        // 96 px, bg_view becomes 360 by 96 px.
                        layoutParams.width = requireView().findViewById<RelativeLayout>(R.id.rl_feeds).measuredWidth / 2
                        layoutParams.height =
                            requireView().findViewById<RelativeLayout>(R.id.rl_feeds).measuredHeight
                        requireView().findViewById<View>(R.id.bg_view).layoutParams = layoutParams
                        // The same inner_img_m_s padding is applied on all four sides of the
                        // highlight.
                        val innerPadding =
                            resources.getDimensionPixelSize(R.dimen.inner_img_m_s)
                        requireView().findViewById<View>(R.id.bg_view).setPadding(
                            innerPadding,
                            innerPadding,
                            innerPadding,
                            innerPadding
                        )
                        return true
                    }
                    return false
                }
            })
    }
}

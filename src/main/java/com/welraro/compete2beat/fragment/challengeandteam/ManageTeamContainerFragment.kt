/*
 * Hosts a two-page team screen: a ViewPager with two tab labels and a background view that slides
 * under them to mark the selected tab. onViewCreated sets the title, fills the labels, schedules
 * the pager setup after a 100 ms delay, sizes the selector and wires the clicks. Tab clicks and
 * page changes both end in animateLeft or animateRight, which move the background and set the
 * current page. The feed flag records the selected side, and the activity's
 * isClickFromNotification flag, when set, sends the screen to page 1 and is then cleared.
 */
package com.welraro.compete2beat.fragment.challengeandteam

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.activity.base.BaseActivity
import com.welraro.compete2beat.adapter.challengeandteam.ManageTeamPagerAdapter
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.util.LockableViewPager

class ManageTeamContainerFragment : BaseFragment() {
    /**
     * Each tab click acts only when it changes the side, so tapping the tab that is already
     * selected does not replay the animation. Back pops the fragment back stack and shows the
     * activity toolbar again, which setTitle had hidden.
     */
    var onClickListener: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_back -> {
                baseActivity!!.getSupportFragmentManager().popBackStack()
                (baseActivity as MainActivity).my_toolbar!!.visibility = View.VISIBLE
            }
            R.id.tv_left -> if (feed) {
                feed = false
                animateLeft()
            }
            R.id.tv_right -> if (!feed) {
                feed = true
                animateRight()
            }
        }
    }
    /**
     * false means page 0 (tv_left) is selected; true means page 1 (tv_right).
     */
    var feed = false
    /**
     * Stays null until the delayed setViewPager runs; setActiveFragment uses this null check to
     * tell whether the pager has been set up.
     */
    var manageTeamPagerAdapter: ManageTeamPagerAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_manageteam_container,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitle()
        initUI()
        setSelectorwithHeight()
        setOnClickListener()
    }

    /**
     * Looks the pager up from the fragment's view on each access, so reading it before
     * onCreateView or after the view is destroyed throws.
     */
    val view_pager: ViewPager
        get() = requireView().findViewById<View>(R.id.view_pager) as LockableViewPager

    private fun initUI() {
        setText()
        // The pager is built 100 ms later rather than at once. The isAdded and isVisible check
        // skips the setup if the fragment was removed or hidden in the meantime, which also keeps
        // requireView from throwing.
        Handler().postDelayed({
            if (isAdded && isVisible) {
                setViewPager()
            }
        }, 100)
    }

    /**
     * setTitle runs again on every resume because the title and toolbar may have been changed
     * while this screen was in the back stack.
     */
    override fun onResume() {
        setTitle()
        super.onResume()
        setActiveFragment()
    }

    private fun setActiveFragment() {
        // Covers resumes after the adapter exists: if a notification click happened meanwhile, the
        // screen moves to page 1 and the flag is cleared so later resumes do not repeat it.
        Handler().postDelayed({
            if (manageTeamPagerAdapter != null) {
                if (baseActivity!!.isClickFromNotification) {
                    animateRight()
                    baseActivity!!.isClickFromNotification = false
                }
            }
        }, 100)
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setText() {
        val tvLeft = requireView().findViewById<TextView>(R.id.tv_left)
        tvLeft.text = getString(R.string.active)
        val tvRight = requireView().findViewById<TextView>(R.id.tv_right)
        tvRight.setText(R.string.invites)
    }

    private fun setViewPager() {
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        manageTeamPagerAdapter = ManageTeamPagerAdapter(
            childFragmentManager
        )
        (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).adapter =
            manageTeamPagerAdapter
        (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).setSwipeable(false)
        (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps feed and the selector in step when the page changes without a tab
                    // click. animateLeft then sets currentItem to 0, the page already selected,
                    // and ViewPager does not report a selection again for the same item, so this
                    // does not loop.
                    if (position == 0) {
                        feed = false
                        animateLeft()
                        ((requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).adapter!!
                            .instantiateItem(
                                requireView().findViewById<View>(R.id.view_pager) as LockableViewPager,
                                (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).currentItem
                            ) as LiveFragment)
                    } else {
                        feed = true
                        ((requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).adapter!!
                            .instantiateItem(
                                requireView().findViewById<View>(R.id.view_pager) as LockableViewPager,
                                (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).currentItem
                            ) as InviteTeamFragment)
                        animateRight()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        // When opened from a notification, the screen starts on page 1 (invites); otherwise page 0
        // is selected explicitly.
        if (baseActivity!!.isClickFromNotification) {
            animateRight()
            baseActivity!!.isClickFromNotification = false
        } else {
            (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).currentItem = 0
        }
    }

    private fun setOnClickListener() {
        requireView().findViewById<View>(R.id.iv_back).setOnClickListener(onClickListener)
        requireView().findViewById<View>(R.id.tv_right).setOnClickListener(onClickListener)
        requireView().findViewById<View>(R.id.tv_left).setOnClickListener(onClickListener)
    }

    private fun animateLeft() {
        val animation: Animation = AnimationUtils.loadAnimation(
            baseActivity as Context?, R.anim.slide_left
        )
        // fillAfter keeps the background at the animation's end position, because a view animation
        // does not move the view's layout.
        animation.fillAfter = true
        requireView().findViewById<View>(R.id.bg_view).startAnimation(animation)
        (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).currentItem = 0
    }

    private fun animateRight() {
        val animation: Animation = AnimationUtils.loadAnimation(
            baseActivity as Context?, R.anim.slide_right
        )
        animation.fillAfter = true
        requireView().findViewById<View>(R.id.bg_view).startAnimation(animation)
        (requireView().findViewById<View>(R.id.view_pager) as LockableViewPager).currentItem = 1
    }

    /**
     * Hides the activity toolbar and shows the title in this fragment's own layout instead.
     */
    private fun setTitle() {
        (baseActivity as MainActivity).title = ""
        (baseActivity as MainActivity).my_toolbar!!.visibility = View.GONE
        val tv_title = requireView().findViewById<TextView>(R.id.tv_title)
        tv_title.setText(R.string.manage_teams)
    }

    // Sizes the sliding selector background to half the tab bar once it has been measured
    private fun setSelectorwithHeight() {
        // Sizing waits for a pre-draw pass because measuredWidth and measuredHeight are zero
        // before the tab bar has been laid out.
        val vto = requireView().findViewById<View>(R.id.rl_feeds).viewTreeObserver
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself on its first call, so the sizing runs once rather
                // than before every frame.
                requireView().findViewById<View>(R.id.rl_feeds).viewTreeObserver
                    .removeOnPreDrawListener(this)
                val layoutParams = requireView().findViewById<View>(R.id.bg_view).layoutParams
                // Half the bar's width makes the selector exactly one tab wide: for example, a 720
                // px bar gives a 360 px selector with the bar's full height.
                layoutParams.width = requireView().findViewById<View>(R.id.rl_feeds).measuredWidth / 2
                layoutParams.height = requireView().findViewById<View>(R.id.rl_feeds).measuredHeight
                requireView().findViewById<View>(R.id.bg_view).layoutParams = layoutParams
                val padding = resources.getDimensionPixelSize(R.dimen.inner_img_m_s)
                requireView().findViewById<View>(R.id.bg_view).setPadding(
                    padding,
                    padding,
                    padding,
                    padding
                )
                // Returning true lets the current frame be drawn as usual.
                return true
            }
        })
    }
}

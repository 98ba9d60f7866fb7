/*
 * A two-tab screen: a live list and an invites list, shown in a pager that can't be swiped, with a
 * highlight view that slides behind the two tab labels. onViewCreated styles the header, posts the
 * pager setup 100 ms later, sizes the highlight on the first draw pass, and wires the clicks. The
 * feed flag records the shown tab (false for page 0, true for page 1). Tab clicks and page changes
 * both update it and call animateLeft or animateRight, which move the highlight, recolor the
 * labels and set the page. A notification flag on the activity sends the screen to the invites
 * tab, both at setup and on resume.
 */
package com.welraro.compete2beat.fragment.AddnewScreen

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.challengeandteam.ManageTeamPagerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.dialog.UnlockChallenge
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.fragment.challengeandteam.InviteTeamFragment
import com.welraro.compete2beat.fragment.challengeandteam.LiveFragment
import com.welraro.compete2beat.util.LockableViewPager

/**
 * Key under which newInstance stores its first string and onCreate reads it back.
 */
private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ManageTeam.newInstance] factory method to
 * create an instance of this fragment.
 */
class ManageTeam : BaseFragment() {
    /**
     * Copied from the arguments bundle in onCreate; null when the fragment was created without
     * arguments.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Stays null until the delayed setViewPager call runs, which is why setActiveFragment checks
     * it before acting.
     */
    var manageTeamPagerAdapter: ManageTeamPagerAdapter? = null
    /**
     * Guards the tab clicks so that tapping the tab already shown does nothing; page-selection
     * callbacks keep it in step with the pager.
     */
    var feed: Boolean = false
    /**
     * Looked up on every access, so it is only usable while the fragment has a view.
     */
    val view_pager: ViewPager
        get() = requireView().findViewById<LockableViewPager>(R.id.view_pager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_manage_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initUI only posts the pager setup, so setSelectorwithHeight and the
        // click wiring run before the adapter exists.
        setTitle()
        initUI()
        setSelectorwithHeight()
        setOnClickListener()
        setFilterClick()
    }

    /**
     * Hides the activity toolbar; the back button is the only place here that shows it again.
     */
    private fun setTitle() {
        AppController.instance!!.setProximaNovaASemiSemiBold(requireView().findViewById<TextView>(R.id.tv_title))
        AppController.instance!!.setProximaNovaARegularText(
            requireView().findViewById<TextView>(R.id.tv_left)
        )
        AppController.instance!!.setProximaNovaARegularText(
            requireView().findViewById<TextView>(R.id.tv_right)
        )
        (baseActivity as MainActivity).setTitle("")
        (baseActivity as MainActivity).my_toolbar!!.visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_edit).setImageResource(R.drawable.ic_search)
        requireView().findViewById<TextView>(R.id.tv_title)
            .setText(R.string.join_a_challenge)
    }

    /**
     * isClicked lives in this call and is captured by the listener, so the first click passes
     * true, the next false, and so on. A later call replaces the listener and starts the toggle
     * again at true.
     */
    private fun setFilterClick() {
        // Toggled on every click and passed to the live list filter
        var isClicked: Boolean? = true
        requireView().findViewById<ImageView>(R.id.iv_edit).setOnClickListener(
            View.OnClickListener {
                // The adapter's fragment for the current page is cast to LiveFragment and receives
                // the filter toggle.
                val currentItem = view_pager!!.currentItem
                Log.d(TAG, "pos " + currentItem)
                val liveFragment =
                    manageTeamPagerAdapter!!.getItem(currentItem) as LiveFragment

                liveFragment.filter(isClicked!!)
                isClicked = !isClicked!!
            }
        )

    }

    private fun initUI() {
        setText()

        // The 100 ms delay lets the view settle first, and the check skips setup if the fragment
        // was removed in the meantime.
        Handler().postDelayed({
            if (isVisible && isAdded)
                setViewPager()
        }, 100)

    }

    private fun setText() {

        requireView().findViewById<TextView>(R.id.tv_left)
            .setText(getString(R.string.live))
        requireView().findViewById<TextView>(R.id.tv_right)
            .setText(R.string.invites)
    }

    /**
     * The measured size of rl_feeds is only known after layout, so the highlight is sized in the
     * first pre-draw pass. The listener removes itself, so this runs once.
     */
    private fun setSelectorwithHeight() {
        val vto = requireView().findViewById<RelativeLayout>(R.id.rl_feeds).viewTreeObserver
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val rl_feeds = requireView().findViewById<RelativeLayout>(R.id.rl_feeds)
                rl_feeds.viewTreeObserver.removeOnPreDrawListener(this)
                val bg_view = requireView().findViewById<View>(R.id.bg_view)
                val bg_view_parames = bg_view.layoutParams

                // The highlight covers one tab: half the width and the full height, so a 600×80 px
                // bar gives a 300×80 px highlight.
                bg_view_parames.width = requireView().findViewById<RelativeLayout>(
                    R.id.rl_feeds
                ).measuredWidth / 2
                bg_view_parames.height = requireView().findViewById<RelativeLayout>(
                    R.id.rl_feeds
                ).measuredHeight
                bg_view.layoutParams = bg_view_parames
                val padding = resources
                    .getDimensionPixelSize(R.dimen.inner_img_m_s)
                requireView().findViewById<View>(
                    R.id.bg_view
                ).setPadding(padding, padding, padding, padding)
                // Returning true lets the current frame draw with the new size.
                return true
            }
        })
    }

    private fun setOnClickListener() {
        // Page 0 is the default page, so its label starts out white on the highlight.
        requireView().findViewById<TextView>(R.id.tv_left)
            .setTextColor(Color.parseColor("#ffffff"))
        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener(onClickListener)

        requireView().findViewById<TextView>(R.id.tv_right).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_left).setOnClickListener(onClickListener)
    }

    /**
     * One listener serves the back icon and both tab labels, and chooses the action by view id.
     */
    var onClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_back -> {
                // Pops this screen and restores the toolbar that setTitle hid.
                baseActivity!!.supportFragmentManager.popBackStack()
                (baseActivity as MainActivity).my_toolbar!!.visibility = View.VISIBLE
            }
            // Acts only when switching away from invites, and brings back the search icon that
            // belongs to the live tab.
            R.id.tv_left -> if (feed) {
                feed = false
                requireView().findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_title)
                    .setText(R.string.join_a_challenge)
                animateLeft()
            }
            // Acts only when switching away from live, and hides the search icon while invites are
            // shown.
            R.id.tv_right -> if (!feed) {
                feed = true
                animateRight()
                requireView().findViewById<ImageView>(R.id.iv_edit).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_title)
                    .setText(R.string.join_a_challenge)
            }
        }
    }

    private fun animateLeft() {
        requireView().findViewById<TextView>(R.id.tv_right)
            .setTextColor(Color.parseColor("#000000"))
        requireView().findViewById<TextView>(R.id.tv_left)
            .setTextColor(Color.parseColor("#ffffff"))
        // With fillAfter the highlight stays at the end of the slide instead of snapping back to
        // where it started.
        val animate = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_left)
        animate.fillAfter = true
        requireView().findViewById<View>(R.id.bg_view).startAnimation(animate)
        // When this changes the page, onPageSelected calls animateLeft again; that second call
        // finds the page already set, so the chain stops there.
        view_pager!!.currentItem = 0
    }

    private var diloagExit: UnlockChallenge? = null
    private fun animateRight() {
        requireView().findViewById<TextView>(R.id.tv_right)
            .setTextColor(Color.parseColor("#ffffff"))
        requireView().findViewById<TextView>(R.id.tv_left)
            .setTextColor(Color.parseColor("#000000"))
        // Mirror of animateLeft: the highlight moves to the right half and the pager goes to page
        // 1.
        val animate = AnimationUtils.loadAnimation(baseActivity, R.anim.slide_right)
        animate.fillAfter = true
        requireView().findViewById<View>(R.id.bg_view).startAnimation(animate)
        view_pager!!.currentItem = 1
    }

    private fun setViewPager() {
        // Child fragments are owned by childFragmentManager, so they are tied to this fragment's
        // lifecycle.
        manageTeamPagerAdapter = ManageTeamPagerAdapter(
            childFragmentManager
        )
        // Swiping is turned off, so pages change only through the tab labels or code that sets
        // currentItem.
        view_pager!!.setAdapter(manageTeamPagerAdapter)
        (view_pager as LockableViewPager).setSwipeable(false)
        view_pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Page 0 is the live tab; feed is reset so that the left label's click guard stays
                // correct.
                if (position == 0) {
                    feed = false
                    animateLeft()
                    val liveFragment =

                        view_pager!!.adapter!!.instantiateItem(
                            view_pager!!, view_pager!!.currentItem
                        ) as LiveFragment

                } else {

                    // Any other position is treated as the invites tab.
                    feed = true
                    val inviteTeamFragment =
                        view_pager!!.adapter!!.instantiateItem(
                            view_pager!!, view_pager!!.currentItem
                        ) as InviteTeamFragment
                    animateRight()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // When the screen was opened from a notification it starts on invites, and the flag is
        // cleared so later resumes don't jump again.
        if (baseActivity!!.isClickFromNotification()) {
            animateRight()
            requireView().findViewById<ImageView>(R.id.iv_edit).visibility = View.GONE
            baseActivity!!.setClickFromNotification(false)
        } else {
            // Otherwise it starts on the live page and rebinds the search click, which resets the
            // filter toggle.
            requireView().findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
            view_pager!!.currentItem = 0
            setFilterClick()
        }
    }

    override fun onResume() {
        super.onResume()
        setActiveFragment()
    }

    /**
     * Also delayed by 100 ms. It does nothing until the adapter exists, so only resumes after the
     * pager setup can switch to invites for a pending notification.
     */
    private fun setActiveFragment() {
        Handler().postDelayed(object : Runnable {
            override fun run() {

                if (manageTeamPagerAdapter != null) {
                    if (baseActivity!!.isClickFromNotification()) {
                        animateRight()
                        requireView().findViewById<ImageView>(R.id.iv_edit).visibility = View.GONE
                        baseActivity!!.setClickFromNotification(false)
                    }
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

    /**
     * newInstance keeps its inputs in the arguments bundle, which the fragment framework restores
     * when it recreates the fragment.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ManageTeam.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String): ManageTeam {
            val fragment = ManageTeam()
            val args = Bundle()
            args.putString(ARG_PARAM1, param1)
            args.putString(ARG_PARAM2, param2)
            // The arguments are set before the fragment is attached, so onCreate can read them.
            fragment.arguments = args
            return fragment
        }
    }
}

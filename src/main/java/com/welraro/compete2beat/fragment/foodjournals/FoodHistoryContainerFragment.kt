/*
 * Shows food history as two pages, weekly and monthly, behind a two-tab header with a sliding
 * highlight. onCreateView binds views and click listeners through init, then onViewCreated runs
 * initUI, which sets the labels, attaches the pager and its page listener, sizes the highlight
 * once measured, and applies fonts. Tab clicks and page swipes both update the shared feed flag,
 * which drives the highlight direction, the white and black labels, and the day count given to the
 * date picker. onResume hides the activity toolbar, and the back icon pops the back stack and
 * shows the toolbar again.
 */
package com.welraro.compete2beat.fragment.foodjournals

import android.content.Context
import android.os.Bundle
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
import com.welraro.compete2beat.adapter.foodjournals.FoodHistoryPagerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.fragment.base.BaseFragment

class FoodHistoryContainerFragment : BaseFragment(), View.OnClickListener {
    var view_pager: ViewPager? = null
    var tv_right: TextView? = null
    var tv_left: TextView? = null
    var bg_view: View? = null
    var rl_feeds: RelativeLayout? = null
    var iv_back: ImageView? = null
    var tv_title: TextView? = null
    /**
     * False while the weekly page (position 0) is active and true while the monthly page (position
     * 1) is active; it starts false to match the initial page set in setViewPager.
     */
    private var feed = false
    var iv_edit: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root_view = inflater.inflate(R.layout.fragment_food_history_container, container, false)
        // Views must be bound here, because initUI in onViewCreated dereferences every field with
        // !! and would throw if init had not run.
        init(root_view)
        return root_view
    }

    /**
     * <p>method use for initiate views of this fragment.</p>
     *
     * @return <ul><li> void</li></ul>
     */
    private fun init(root_view: View?) {
        view_pager = root_view!!.findViewById(R.id.view_pager)
        tv_right = root_view.findViewById(R.id.tv_right)
        tv_left = root_view.findViewById(R.id.tv_left)
        bg_view = root_view.findViewById(R.id.bg_view)
        rl_feeds = root_view.findViewById(R.id.rl_feeds)
        iv_back = root_view.findViewById(R.id.iv_back)
        tv_title = root_view.findViewById(R.id.tv_title)
        tv_title = root_view.findViewById(R.id.tv_title)
        iv_edit = root_view.findViewById(R.id.iv_edit)


        tv_left!!.setOnClickListener(this)
        tv_right!!.setOnClickListener(this)
        iv_edit!!.setOnClickListener(this)

        // Undoes what setTitle does in onResume: it leaves this screen and makes the toolbar
        // visible again before the previous screen appears.
        iv_back!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                baseActivity!!.supportFragmentManager.popBackStack()
                (baseActivity as MainActivity).my_toolbar!!.visibility = View.VISIBLE
            }
        })
    }


    /**
     * <p>this is the start point of this fragment.<br></p>
     *
     * @param view:                of type <code>View</code>.
     * @param savedInstanceState : of type <code>Bundle</code>.
     * @return <ul><li>void</li></ul>
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    /**
     * <p>base method of this class, from where all the task of this class takes place.</p>
     *
     * @return <ul><li>void</li></ul>
     */
    private fun initUI() {
        // Order matters: the labels and pager are set up before the pre-draw listener is added,
        // and that listener only runs after the first layout pass.
        setText()
        setViewPager()
        setSelectorwithHeight()
        setFont()
        setEditButtonVisible()
    }

    /**
     * Applies the same regular font to both tab labels and the title.
     */
    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(tv_left)
        AppController.getInstance()!!.setUbuntuRegularText(tv_right)
        AppController.getInstance()!!.setUbuntuRegularText(tv_title)
    }

    /**
     * Runs on every resume, including a return from another screen, so the toolbar stays hidden
     * while this fragment is showing.
     */
    override fun onResume() {
        super.onResume()
        setTitle()
    }

    private fun setText() {
        tv_left!!.setText(R.string.weekly)
        tv_right!!.setText(R.string.monthly)
        tv_title!!.setText(R.string.food_history)
        if (tv_right != null && tv_left != null) {
            setTextColor(tv_left!!, tv_right!!)
        }
    }

    /**
     * Sizes the selector background to half the width and the full height of the tab bar
     * once it has been measured.
     */
    private fun setSelectorwithHeight() {
        // At init time rl_feeds has not been measured and its measured size is still zero, so the
        // resize waits until just before the first draw.
        rl_feeds!!.getViewTreeObserver()
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Removing the listener first makes the resize happen once; otherwise every
                    // frame would set the layout params again and ask for another layout.
                    rl_feeds!!.getViewTreeObserver().removeOnPreDrawListener(this)
                    val layoutParams = bg_view!!.layoutParams
                    // The highlight covers one tab. For example, a 600 px wide bar gives a 300 px
                    // highlight with the bar's full height.
                    layoutParams.width = rl_feeds!!.measuredWidth / 2
                    layoutParams.height = rl_feeds!!.measuredHeight
                    bg_view!!.layoutParams = layoutParams
                    val padding =
                        resources.getDimensionPixelSize(R.dimen.inner_img_m_s)
                    bg_view!!.setPadding(padding, padding, padding, padding)
                    // Returning true lets the current frame draw instead of cancelling it.
                    return true
                }
            })
    }


    /**
     * <p>events of views comes through this method.</p>
     *
     * @param view: view, to check which one is clicked
     * @return <ul><li>void</li></ul>
     */
    override fun onClick(view: View) {
        // The feed checks make a click on the tab that is already selected do nothing, so the
        // highlight never slides twice in the same direction.
        when (view.id) {
            R.id.tv_left -> if (feed) {
                feed = false
                animateLeft()
                if (tv_right != null && tv_left != null) {
                    setTextColor(tv_left!!, tv_right!!)
                }
            }
            R.id.tv_right -> if (!feed) {
                feed = true
                animateRight()
                if (tv_left != null && tv_right != null) {
                    setTextColor(tv_right!!, tv_left!!)
                }
            }
            // The range passed to the picker follows the active page: 30 on the monthly page and 7
            // on the weekly page.
            R.id.iv_edit -> {
                if (feed) {
                    baseActivity!!.initializeDatePicker()
                    baseActivity!!.showDatePicker(30)
                } else {
                    baseActivity!!.initializeDatePicker()
                    baseActivity!!.showDatePicker(7)
                }
            }
        }
    }

    /**
     * <p>method just use to animate our indicator when we swipe left.</p>
     *
     * @return <ul><li> void</li></ul>
     */
    private fun animateLeft() {
        setEditButtonVisible()
        val animLeft = AnimationUtils.loadAnimation(baseActivity as Context?, R.anim.slide_left)
        // fillAfter keeps bg_view at the end position of the slide; without it the highlight would
        // snap back to its layout position when the animation finishes.
        animLeft.fillAfter = true
        bg_view!!.startAnimation(animLeft)
        // Changing the page here also notifies the listener added in setViewPager whenever the
        // selected page actually changes.
        view_pager!!.currentItem = 0
    }

    /**
     * <p>method just use to animate our indicator when we swipe to right.</p>
     *
     * @return <ul><li> void</li></ul>
     */
    private fun animateRight() {
        // The edit icon is hidden only when moving to the monthly page.
        iv_edit!!.visibility = View.INVISIBLE
        val animRight = AnimationUtils.loadAnimation(baseActivity as Context?, R.anim.slide_right)
        animRight.fillAfter = true
        bg_view!!.startAnimation(animRight)
        view_pager!!.currentItem = 1
    }

    /**
     * mehod to set the title of this fragment
     */
    private fun setTitle() {
        (baseActivity as MainActivity).setTitle("")
        (baseActivity as MainActivity).my_toolbar!!.visibility = View.GONE

    }

    /**
     * method to set the view pager with adapter
     */
    private fun setViewPager() {
        // Using the child fragment manager ties the page fragments to this fragment's lifecycle
        // instead of the activity's.
        val adapter = FoodHistoryPagerAdapter(getChildFragmentManager())
        view_pager!!.adapter = adapter
        view_pager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    feed = false
                    animateLeft()
                    setTextColor(tv_left!!, tv_right!!)
                    // Gets the page object at the current position from the adapter, so that page
                    // reloads its data each time it is selected; the cast requires position 0 to
                    // hold a WeeklyFoodHisoryFragment.
                    val obj =
                        view_pager!!.adapter!!.instantiateItem(
                            view_pager!! as ViewGroup,
                            view_pager!!.currentItem
                        )
                    (obj as WeeklyFoodHisoryFragment).getDataFromApi()
                } else {
                    // Every position other than 0 is treated as the monthly page, and the cast
                    // below requires a MonthlyFoodHistoryFragment there.
                    feed = true
                    animateRight()
                    setTextColor(tv_right!!, tv_left!!)
                    val obj =
                        view_pager!!.adapter!!.instantiateItem(
                            view_pager!! as ViewGroup,
                            view_pager!!.currentItem
                        )
                    (obj as MonthlyFoodHistoryFragment).getDataFromApi()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // Opens on the weekly page, which matches feed being false and the left label being white
        // from setText.
        view_pager!!.currentItem = 0

    }


    override fun onStop() {
        super.onStop()
    }


    /**
     * The first view gets the selected color (white) and the second view gets black; callers pass
     * the active tab first.
     */
    fun setTextColor(textViewSelect: TextView, textViewUnSelect: TextView) {
        textViewSelect.setTextColor(resources.getColor(R.color.colorWhite))
        textViewUnSelect.setTextColor(resources.getColor(R.color.colorBlack))
    }

    private fun setEditButtonVisible() {
    }
}

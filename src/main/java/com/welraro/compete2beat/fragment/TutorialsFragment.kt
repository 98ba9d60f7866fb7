/*
 * Runs the tutorial screen: a ViewPager of images advances by itself every 10 seconds, with a row
 * of dot indicators and a description text that slides in for each page. A Handler posts the
 * runnable, and the runnable moves the pager forward. The page-change listener then syncs the
 * dots, the text and `page`, and re-arms the timer, so the cycle keeps going. Skipping, or
 * reaching the last page, stores the tutorial-seen flag and asks MainActivity to load its first
 * fragment. onResume hides the activity chrome and restarts the timer, while onStop restores the
 * chrome and cancels the timer.
 */
package com.welraro.compete2beat.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.ImagePagerAdapter
import com.welraro.compete2beat.application.AppController
import com.welraro.compete2beat.constant.AppConstants
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.util.LogManager

class TutorialsFragment : BaseFragment() {

    /**
     * Current pager index; the runnable increments it, and onPageSelected overwrites it with the
     * real position.
     */
    private var page: Int = 0
    private var handler: Handler? = null
    private var pagerAdapter: ImagePagerAdapter? = null
    /**
     * Auto-advance interval in milliseconds, that is, 10 seconds.
     */
    private val delay = 10000
    /**
     * Number of dot indicators, matching the eight description texts handled for positions 0 to 7.
     */
    private val length = 8
    internal var ifuserSlide = false
    /**
     * Only the tv_skip view triggers leaving, so the same listener could be shared by other views
     * without effect.
     */
    var onClickListener: View.OnClickListener=object: View.OnClickListener {
        override fun onClick(v: View) {
            if (v.id == R.id.tv_skip) {
                gotoNextScreen()
            }
        }
    }

    /**
     * Moves the viewpager to the next page after the delay, or leaves the tutorial after the last page
     */
    internal var runnable: Runnable = object : Runnable {
        override  fun run() {
            LogManager.i(TAG, ">>>>>>" + pagerAdapter!!.count + "lkjdsf" + page)
            // True on the last page, e.g. a count of 8 with page 7, so the tutorial ends instead
            // of advancing past the end.
            if (pagerAdapter!!.count == page + 1) {
                handler!!.removeCallbacks(this)
                gotoNextScreen()
            } else {
                // setCurrentItem triggers onPageSelected, which reschedules this runnable, so each
                // step arms the next one.
                page++
                requireView().findViewById<ViewPager>(R.id.view_pager)!!.setCurrentItem(page, true)
            }
        }
    }

    internal var viewPagerPageChangeListener: ViewPager.OnPageChangeListener=object:ViewPager.OnPageChangeListener {

        override fun onPageSelected(position: Int) {
            // `page` still holds the previous position here, so a larger old value means the user
            // went back and the text slides the other way.
            if (page > position) {
                setSkipButtonPosition(position, false)
            } else {
                setSkipButtonPosition(position, true)
            }
            page = position
            setSelected(page)
            // Any page change, manual swipes included, restarts the full 10-second wait.
            delayHandler()
        }

        override fun onPageScrollStateChanged(arg0: Int) {

        }

        override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {

        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tutorials, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI needs the inflated view, because every helper looks views up through requireView.
        initUI()
        setFont()
    }

    private fun setFont() {
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_skip))
        AppController.getInstance()!!.setUbuntuRegularText(requireView().findViewById<TextView>(R.id.tv_descriptiontext))
    }

    override fun onResume() {
        super.onResume()
        (baseActivity as MainActivity).showFooter(false, 1)
        (baseActivity as MainActivity).my_toolbar!!.visibility = View.GONE
        (baseActivity as MainActivity).hideStatusBar()
        // delayHandler removes any pending post first, so this and the post from initUI never
        // leave two runnables queued.
        delayHandler()
    }

    private fun initUI() {
        handler = Handler()
        // The dots must exist before the listener can call setSelected on them.
        generateImageButton(length)
        initialiseViewPager()
        // The handler used here is the one assigned in initialiseViewPager, since that call
        // replaces the field.
        handler!!.postDelayed(runnable, delay.toLong())
        setOnClickListener()
    }

    override fun onPause() {
        (baseActivity as MainActivity).showStatusBar()
        super.onPause()
    }

    /**
     * initialise viewpager
     */
    private fun initialiseViewPager() {
        // Reassigns the handler field, and later posts and removals all go through this instance.
        handler = Handler()
        pagerAdapter = ImagePagerAdapter()
        requireView().findViewById<ViewPager>(R.id.view_pager)!!.adapter = pagerAdapter
        requireView().findViewById<ViewPager>(R.id.view_pager)!!.addOnPageChangeListener(viewPagerPageChangeListener)
    }

    /**
     * Generates the page items for the viewPager
     *
     * @param length number of viewPager items
     */
    private fun generateImageButton(length: Int) {
        var i = length
        while (i > 0) {
            val mImageButton = ImageView(baseActivity as Context)
            mImageButton.setImageResource(R.drawable.dot_selector_viewpage)
            mImageButton.scaleType = ImageView.ScaleType.FIT_CENTER
            // Dot size is one twenty-fourth of the screen width; a 1080 px screen gives 45 px dots
            // with 9 px padding (45 / 5).
            val size = resources.displayMetrics.widthPixels / 24
            mImageButton.layoutParams = ViewGroup.LayoutParams(size, size)
            val padding = size / 5
            mImageButton.setPadding(padding, padding, padding, padding)
            requireView().findViewById<LinearLayout>(R.id.ll_selected_layout).addView(mImageButton)
            i--
        }


        // Highlights the first dot at start, since onPageSelected does not fire for the initial
        // page.
        if (requireView().findViewById<LinearLayout>(R.id.ll_selected_layout).childCount > 0) {
            setSelected(0)
        }

    }

    /**
     * set the viewpager items according to viewpager position i.e highlight selected item
     *
     * @param selectedItem viewpager position
     */
    private fun setSelected(selectedItem: Int) {
        // Exactly one dot ends up selected; an index outside 0 to childCount-1 leaves all of them
        // unselected.
        for (mImageButton in 0 until requireView().findViewById<LinearLayout>(R.id.ll_selected_layout).childCount) {
            if (mImageButton == selectedItem) {
                requireView().findViewById<LinearLayout>(R.id.ll_selected_layout).getChildAt(mImageButton).isSelected = true
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_selected_layout).getChildAt(mImageButton).isSelected = false
            }
        }
    }

    /**
     * delay handler for changing viewpager page positions
     */
    private fun delayHandler() {
        // Removing before posting keeps at most one pending runnable, so the timer restarts rather
        // than stacks.
        handler!!.removeCallbacks(runnable)
        handler!!.postDelayed(runnable, delay.toLong())
    }

    /**
     * Animates the description text and sets it for the viewpager position
     * @param position viewpager position
     */
    private fun setSkipButtonPosition(position: Int, slide: Boolean) {
        LogManager.i(TAG, "setSkipButtonPosition - position is > $position")

        val aniSlide = AnimationUtils.loadAnimation(baseActivity as Context,
                R.anim.slide_left)
        val aniSlideback = AnimationUtils.loadAnimation(baseActivity as Context,
                R.anim.slide_right)
        // `slide` is true when moving forward (slide_left) and false when moving back
        // (slide_right).
        if (slide)
            requireView().findViewById<TextView>(R.id.tv_descriptiontext).startAnimation(aniSlide)
        else
            requireView().findViewById<TextView>(R.id.tv_descriptiontext).startAnimation(aniSlideback)


        // Positions above 7 match no branch and leave the previous text in place.
        when {
            position == 0 -> {
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).setText(R.string.tut_first_text)
            }
            position == 1 -> {
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).setText(R.string.tut_second_text)
            }
            position == 2 -> {
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).setText(R.string.tut_third_text)
            }
            position == 3 -> {
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).setText(R.string.tut_forth_text)
            }
            position == 4 -> {
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).setText(R.string.tut_fifth_text)
            }
            position == 5 -> {
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).setText(R.string.tut_sixth_text)
            }
            position == 6 -> {
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).setText(R.string.tut_seventh_text)
            }
            position == 7 -> {
                // Only the eighth text is parsed with Html.fromHtml, so its string resource can
                // carry markup.
                requireView().findViewById<TextView>(R.id.tv_descriptiontext).text = Html.fromHtml(getString(R.string.tut_eighth_text))
            }
        }
    }

    /**
     * set on click listener for buttons
     */
    private fun setOnClickListener() {
        requireView().findViewById<TextView>(R.id.tv_skip).setOnClickListener(onClickListener)
    }

    private fun gotoNextScreen() {
        // The flag is saved before navigating, whether the user skipped or the tutorial ran to the
        // end.
        prefstore!!.setBoolean(AppConstants.IS_TUTORIAL_SEEN, true)

        (baseActivity as MainActivity).loadFirstFragment()
    }

    override fun onStop() {
        (baseActivity as MainActivity).my_toolbar!!.visibility = View.VISIBLE
        (baseActivity as MainActivity).showStatusBar()
        // Stops auto-advancing while the fragment is not visible; onResume re-arms it via
        // delayHandler.
        handler!!.removeCallbacks(runnable)
        super.onStop()
    }

}// Required empty public constructor

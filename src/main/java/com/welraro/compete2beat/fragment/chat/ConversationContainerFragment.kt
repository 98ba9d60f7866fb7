/*
 * Hosts the chat screen: a two-page, non-swipeable pager of individual and team conversations,
 * switched by two tab labels with a highlight background that slides under the chosen one. Once
 * the view exists, it wires up search, the labels, the click handlers and the highlight sizing,
 * then builds the pager after a short delay. The feed flag records which page is shown, and both
 * tab clicks and page changes keep it in step. Search text is stored and forwarded to both child
 * conversation lists once the adapter has created them.
 */
package com.welraro.compete2beat.fragment.chat

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.appcompat.widget.SearchView
import androidx.core.view.GravityCompat
import androidx.viewpager.widget.ViewPager

import com.welraro.compete2beat.R
import com.welraro.compete2beat.activity.MainActivity
import com.welraro.compete2beat.adapter.chat.ConversationPagerAdapter
import com.welraro.compete2beat.fragment.base.BaseFragment
import com.welraro.compete2beat.util.LockableViewPager

class ConversationContainerFragment : BaseFragment() {
    @NonNull
    override fun onCreateView(@NonNull inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_conversation_container, container, false)
    }

    lateinit var conversationPagerAdapter: ConversationPagerAdapter
    /**
     * False while page 0 (individual) is shown and true for page 1 (team); the click handler
     * checks it, so tapping the tab that is already selected does nothing.
     */
    private var feed = false
    override fun onViewCreated(@NonNull view: View, @Nullable savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls look up views through view!!, so they must run here, after onCreateView has
        // returned the layout, and not earlier.
        setSearchListeners()
        initUI()
    }

    private fun initUI() {
        setText()
        // The pager is built on the main thread 100 ms later, and only if the fragment is still
        // added and visible; if that check fails, the adapter stays uninitialized, which
        // performSearch tolerates.
        Handler().postDelayed(
            {
                if (isAdded && isVisible()) setViewPager()
            }, 100
        )
        setSelectorWithHeight()
        setOnClickListener()
    }

    override fun onResume() {
        setTitle()
        super.onResume()
    }

    private var currentQuery = ""
    private fun setSearchListeners() {
        val searchView = view!!.findViewById<SearchView>(R.id.searchView)
        searchView?.setOnQueryTextListener(queryTextListener)
    }

    /**
     * Both callbacks return false, so SearchView still carries out its default handling after they
     * run.
     */
    private val queryTextListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextSubmit(query: String): Boolean {
            val searchView = view!!.findViewById<SearchView>(R.id.searchView)
            searchView?.clearFocus()
            return false
        }

        override fun onQueryTextChange(s: String): Boolean {
            // Repeated identical text is skipped, so the child lists are searched only when the
            // query actually changes.
            if (currentQuery != s) {
                currentQuery = s
                performSearch(currentQuery)
            }
            return false
        }
    }

    internal fun performSearch(query: String) {
        currentQuery = query
        // The query is forwarded only when the adapter exists and both page fragments are
        // available; otherwise it is kept in currentQuery and nothing is searched.
        if(::conversationPagerAdapter.isInitialized && conversationPagerAdapter.currentConversationFragment != null && conversationPagerAdapter.currentConversationTeamFragment != null) {
            conversationPagerAdapter.currentConversationFragment!!.searchKeywords(currentQuery)
            conversationPagerAdapter.currentConversationTeamFragment!!.searchKeywords(currentQuery)
        }
    }

    private fun setText() {
        val tv_left = view!!.findViewById<TextView>(R.id.tv_left)
        tv_left.setText(R.string.individual)
        val tv_right = view!!.findViewById<TextView>(R.id.tv_right)
        tv_right.setText(R.string.team)
    }

    private fun setViewPager() {
        conversationPagerAdapter = ConversationPagerAdapter(childFragmentManager)
        val view_pager = view!!.findViewById<LockableViewPager>(R.id.view_pager)
        view_pager.adapter = conversationPagerAdapter
        // Swiping is turned off, so pages change only through the tab labels or the setCurrentItem
        // calls below.
        view_pager.setSwipeable(false)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Page 0 is the individual list and page 1 the team list; updating feed here keeps the
            // tab state correct when the page is changed from code.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    feed = false
                    animateLeft()
                } else {
                    feed = true
                    animateRight()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // A notification tap opens the team page once; the flag is then cleared, so later visits
        // start on the individual page.
        if (getBaseActivity()!!.isClickFromNotification) {
            view_pager.setCurrentItem(1)
            getBaseActivity()!!.setClickFromNotification(false)
        } else {
            view_pager.setCurrentItem(0)
        }
    }

    var onClickListener =
         View.OnClickListener { v ->
            when (v.id) {
                R.id.tv_right -> {
                    if (!feed) {
                        feed = true
                        animateRight()
                    }
                }
                R.id.tv_left -> {
                    if (feed) {
                        feed = false
                        animateLeft()
                    }
                }
                R.id.iv_side_menu -> {
                    val root_navigationDrawer =
                        (getBaseActivity() as MainActivity).getRoot_navigationDrawer()
                    root_navigationDrawer!!.openDrawer(GravityCompat.START)
                }
            }
        }

    private fun setOnClickListener() {
        view!!.findViewById<View>(R.id.iv_side_menu).setOnClickListener(onClickListener)
        view!!.findViewById<View>(R.id.tv_right).setOnClickListener(onClickListener)
        view!!.findViewById<View>(R.id.tv_left).setOnClickListener(onClickListener)
    }

    /**
     * Slides the highlight under the left tab and shows page 0; fillAfter keeps the highlight at
     * its end position instead of letting it snap back.
     */
    private fun animateLeft() {
        val slideLeft = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_left)
        slideLeft.fillAfter = true
        val bg_view = view!!.findViewById<View>(R.id.bg_view)
        bg_view.startAnimation(slideLeft)
        view!!.findViewById<LockableViewPager>(R.id.view_pager).setCurrentItem(0)
    }

    /**
     * Mirrors animateLeft for the right tab and page 1.
     */
    private fun animateRight() {
        val slideRight = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_right)
        slideRight.fillAfter = true
        val bg_view = view!!.findViewById<View>(R.id.bg_view)
        bg_view.startAnimation(slideRight)
        view!!.findViewById<LockableViewPager>(R.id.view_pager).setCurrentItem(1)
    }

    /**
     * Called from onResume, so each return to this screen hides the activity toolbar, clears its
     * title and shows this layout's own chat title.
     */
    private fun setTitle() {
        val my_toolbar = (getBaseActivity() as MainActivity).getMy_toolbar()
        my_toolbar!!.visibility = View.GONE
        (getBaseActivity() as MainActivity).setTitle("")
        val tv_title = view!!.findViewById<TextView>(R.id.tv_title)
        tv_title.setText(R.string.chat)
    }

    private fun setSelectorWithHeight() {
        val rl_feeds = view!!.findViewById<RelativeLayout>(R.id.rl_feeds)
        val vto = rl_feeds.viewTreeObserver
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Skipping the sizing still lets this frame draw and leaves the listener attached, so
                // sizing is retried on a later frame.
                if (isAdded && isVisible()) {
                    val rl_feeds = view!!.findViewById<RelativeLayout>(R.id.rl_feeds)
                    // The listener is removed once sizing succeeds, so the sizing runs only once.
                    rl_feeds.getViewTreeObserver().removeOnPreDrawListener(this)
                    val bg_view = view!!.findViewById<View>(R.id.bg_view)
                    val bgParam = bg_view.getLayoutParams()
                    // Makes the highlight cover one tab: for a row 720 px wide and 96 px tall, it
                    // becomes 360 by 96 px.
                    bgParam.width = rl_feeds.measuredWidth / 2
                    bgParam.height = rl_feeds.measuredHeight
                    bg_view.setLayoutParams(bgParam)
                    val padding =  resources.getDimensionPixelSize(R.dimen.inner_img_m_s)
                    bg_view.setPadding(padding, padding, padding, padding)
                    return true
                } else {
                    return true
                }
            }
        })
    }
}

/*
 * Lets a row be dragged sideways by scrolling the whole layout, with the right-hand menu placed
 * just past the layout's width so that a positive scrollX uncovers it. A touch goes first through
 * onInterceptTouchEvent, which claims the gesture once it becomes a mostly horizontal move past
 * the touch slop. It then goes to onTouchEvent, which scrolls by each move's x delta as clamped by
 * the swiper, and on release snaps the menu open or shut through the inherited scroller.
 * computeScroll then replays the scroller's positions as scrollX. The touch fields are shared by
 * both handlers, and touches get plain FrameLayout handling until onFinishInflate has found the
 * menu view.
 */
package com.welraro.compete2beat.SwipeMenu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.welraro.compete2beat.R
import com.welraro.compete2beat.SwipeMenu.swiper.RightHorizontalSwiper

/**
 * Swipe row: its child R.id.smContentView is the row, its child R.id.smMenuViewRight a menu
 * (e.g. a delete button) laid out past the right edge and revealed by dragging the row left.
 */
class SwipeHorizontalMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeMenuLayout(context, attrs) {

    /**
     * The platform's minimum travel before a move counts as a drag; both handlers require
     * horizontal travel above it.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    /**
     * Set once the gesture is judged a horizontal drag and cleared on the next down or on release;
     * only while it is set do moves scroll the row.
     */
    private var dragging = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        contentView = findViewById(R.id.smContentView)
        // Without a child R.id.smMenuViewRight, endSwiper stays null and both touch handlers pass
        // every event to FrameLayout.
        endSwiper = findViewById<View>(R.id.smMenuViewRight)?.let { RightHorizontalSwiper(it) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val menu = endSwiper?.menuView ?: return
        // Puts the menu just past the right edge, keeping the vertical bounds from super.onLayout;
        // e.g. a 1080 px layout with a 240 px menu places it at 1080 to 1320, so scrollX 240 shows
        // it fully.
        menu.layout(right - left, menu.top, right - left + menu.measuredWidth, menu.bottom)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val swiper = endSwiper
        if (!swipeEnabled || swiper == null) return super.onInterceptTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                // A new gesture starts undecided, so a leftover flag from an earlier gesture
                // cannot make this one scroll.
                dragging = false
                // A touch on the content of an open row closes the menu instead of clicking.
                return swiper.isMenuOpen(scrollX) && swiper.isClickOnContentView(contentView, ev.x)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(ev.x - downX)
                // Claims only moves whose horizontal travel beats both the slop and the vertical
                // travel, so vertical moves stay with the parent; the disallow request keeps the
                // parent from taking the gesture back.
                if (dx > touchSlop && dx > Math.abs(ev.y - downY)) {
                    dragging = true
                    // Moving lastX here makes the first scroll in onTouchEvent start from this
                    // point rather than from the down point.
                    lastX = ev.x
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val swiper = endSwiper
        if (!swipeEnabled || swiper == null) return super.onTouchEvent(ev)
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = Math.abs(ev.x - downX)
                // The same drag test as in interception, for gestures that reach this handler
                // without having been intercepted.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    // A finger moving left makes lastX - ev.x positive and raises scrollX; e.g.
                    // scrollX 100, lastX 500, ev.x 460 gives 140, then clamped to the range 0 to
                    // the menu width.
                    scrollTo(swiper.checkXY((scrollX + lastX - ev.x).toInt(), 0).x, 0)
                }
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The menu opens on release only after a drag that uncovered more than half of it;
                // e.g. with a 240 px menu, 130 opens and 110 closes. A touch without a drag closes
                // the menu.
                if (dragging && scrollX > swiper.menuView.width / 2) smoothOpenMenu() else smoothCloseMenu()
                dragging = false
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The swipers run the scroller on magnitudes; the end menu shows at positive scrollX.
            scrollTo(Math.abs(scroller.currX), 0)
            invalidate()
        }
    }

    private fun smoothOpenMenu() {
        // Animates from the current scrollX to the full menu width; the invalidate call leads to
        // computeScroll, which applies each step.
        endSwiper?.autoOpenMenu(scroller, scrollX, scrollerDuration)
        invalidate()
    }

    fun smoothCloseMenu() {
        // Returns early when the row is already shut, so rows that are closed start no animation.
        if (scrollX == 0) return
        endSwiper?.autoCloseMenu(scroller, scrollX, scrollerDuration)
        invalidate()
    }

    /** The end (right) menu is the only menu of these rows. */
    fun smoothCloseEndMenu() = smoothCloseMenu()

    fun setSwipeEnable(enable: Boolean) {
        // While false, both touch handlers give every event to FrameLayout, so the row cannot be
        // dragged.
        swipeEnabled = enable
    }

    fun setSwipeEnables(enable: Boolean) = setSwipeEnable(enable)
}

package com.welraro.compete2beat.SwipeMenu.swiper

import android.view.View
import android.widget.OverScroller

/**
 * Swipe logic of one side menu of a swipe row: whether it is open, how the scroller opens and
 * closes it, and how a drag position is clamped. direction is 1 for a left menu, -1 for a right one.
 */
abstract class Swiper(val direction: Int, val menuView: View) {

    protected val mChecker = Checker()

    abstract fun isMenuOpen(scrollX: Int): Boolean

    abstract fun isMenuOpenNotEqual(scrollX: Int): Boolean

    abstract fun autoOpenMenu(scroller: OverScroller?, scrollX: Int, duration: Int)

    abstract fun autoCloseMenu(scroller: OverScroller?, scrollX: Int, duration: Int)

    abstract fun checkXY(x: Int, y: Int): Checker

    abstract fun isClickOnContentView(contentView: View?, x: Float): Boolean

    /** A clamped scroll position, and whether it rests at 0 (menu closed). */
    class Checker {
        var x = 0
        var y = 0
        var shouldResetSwiper = false
    }
}

package com.welraro.compete2beat.SwipeMenu.swiper

import android.view.View
import android.widget.OverScroller

/**
 * Swipe logic of a right-hand (end) menu, the mirror of LeftHorizontalSwiper: the row scrolls to
 * a positive scrollX of up to the menu width.
 */
internal class RightHorizontalSwiper(menuView: View) : Swiper(-1, menuView) {

    override fun isMenuOpen(scrollX: Int): Boolean {
        return scrollX >= -menuView.width * direction
    }

    override fun isMenuOpenNotEqual(scrollX: Int): Boolean {
        return scrollX > -menuView.width * direction
    }

    override fun autoOpenMenu(scroller: OverScroller?, scrollX: Int, duration: Int) {
        scroller!!.startScroll(Math.abs(scrollX), 0, menuView.width - Math.abs(scrollX), 0, duration)
    }

    override fun autoCloseMenu(scroller: OverScroller?, scrollX: Int, duration: Int) {
        scroller!!.startScroll(-Math.abs(scrollX), 0, Math.abs(scrollX), 0, duration)
    }

    /** Clamps x into the range 0 to the menu width. */
    override fun checkXY(x: Int, y: Int): Checker {
        mChecker.x = x
        mChecker.y = y
        mChecker.shouldResetSwiper = mChecker.x == 0
        if (mChecker.x < 0) {
            mChecker.x = 0
        }
        if (mChecker.x > menuView.width) {
            mChecker.x = menuView.width
        }
        return mChecker
    }

    override fun isClickOnContentView(contentView: View?, x: Float): Boolean {
        return x < contentView!!.width - menuView.width
    }
}

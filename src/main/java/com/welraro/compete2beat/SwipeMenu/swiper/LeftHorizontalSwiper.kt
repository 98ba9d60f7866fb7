/*
 * Handles the geometry of a menu on the left side: it tells from a scroll offset whether the menu
 * is open, starts OverScroller animations that open or close it, and clamps requested offsets into
 * the range from minus the menu width to zero. The constructor force-unwraps menuView, so a null
 * view throws at construction.
 */
package com.welraro.compete2beat.SwipeMenu.swiper

import android.view.View
import android.widget.OverScroller

/**
 * 处理水平方向，左侧菜单，滑动逻辑
 */
// direction 1: menu on the left side
internal class LeftHorizontalSwiper(menuView: View?) : Swiper(1, menuView!!) {
    override fun isMenuOpen(scrollX: Int): Boolean {
        return scrollX <= -menuView!!.width * direction
    }

    override fun isMenuOpenNotEqual(scrollX: Int): Boolean {
        return scrollX < -menuView!!.width * direction
    }

    public override fun autoOpenMenu(scroller: OverScroller?, scrollX: Int, duration: Int) {
        scroller!!.startScroll(Math.abs(scrollX),
                0,
                menuView!!.width - Math.abs(scrollX),
                0,
                duration)
    }

    public override fun autoCloseMenu(scroller: OverScroller?, scrollX: Int, duration: Int) {
        scroller!!.startScroll(-Math.abs(scrollX),
                0,
                Math.abs(scrollX),
                0,
                duration)
    }


    /**
     * Returns the same mChecker object on every call, so its values change on the next call. With
     * width 200, x=30 becomes 0 and x=-250 becomes -200. shouldResetSwiper is set only when x
     * arrives as exactly 0.
     */
    public override fun checkXY(x: Int, y: Int): Checker {
        mChecker.x = x
        mChecker.y = y
        mChecker.shouldResetSwiper = false
        if (mChecker.x == 0) {
            mChecker.shouldResetSwiper = true
        }
        if (mChecker.x >= 0) {
            mChecker.x = 0
        }
        if (mChecker.x <= -menuView!!.width) {
            mChecker.x = -menuView!!.width
        }
        return mChecker
    }

    override fun isClickOnContentView(contentView: View?, x: Float): Boolean {
        return x > menuView!!.width
    }
}

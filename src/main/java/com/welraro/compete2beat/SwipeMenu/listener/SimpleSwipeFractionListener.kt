/*
 * Supplies empty implementations of both SwipeFractionListener callbacks, so a subclass can
 * override only the one it needs.
 */
package com.welraro.compete2beat.SwipeMenu.listener

import com.welraro.compete2beat.SwipeMenu.SwipeMenuLayout

/**
 * 菜单滑出分数,和菜单关闭分数监听适配器
 */
class SimpleSwipeFractionListener : SwipeFractionListener {

    override fun beginMenuSwipeFraction(swipeMenuLayout: SwipeMenuLayout, fraction: Float) {

    }

    override fun endMenuSwipeFraction(swipeMenuLayout: SwipeMenuLayout, fraction: Float) {

    }
}

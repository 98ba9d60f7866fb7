package com.welraro.compete2beat.SwipeMenu.listener

import com.welraro.compete2beat.SwipeMenu.SwipeMenuLayout

/**
 * 菜单滑出分数,和菜单关闭分数监听
 */
interface SwipeFractionListener {
    /**
     * 滑动菜单时触发
     */
    fun beginMenuSwipeFraction(swipeMenuLayout: SwipeMenuLayout, fraction: Float)

    /**
     * 关闭菜单时触发
     */
    fun endMenuSwipeFraction(swipeMenuLayout: SwipeMenuLayout, fraction: Float)
}

package com.welraro.compete2beat.SwipeMenu

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.OverScroller
import com.welraro.compete2beat.SwipeMenu.swiper.Swiper

/**
 * Base of the swipe rows: a FrameLayout holding the row's content view, the swiper of its menu
 * and the scroller that animates the menu open and shut. SwipeHorizontalMenuLayout does the swiping.
 */
abstract class SwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    protected var contentView: View? = null
    protected var endSwiper: Swiper? = null
    protected val scroller = OverScroller(context)
    protected var swipeEnabled = true
    protected val scrollerDuration = 250
}

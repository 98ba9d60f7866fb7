package com.welraro.compete2beat.SwipeMenu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView of swipe rows: touching one row closes the menu left open on any other row.
 */
class SwipeMenuRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) {
            val touched = findChildViewUnder(e.x, e.y)
            for (i in 0 until childCount) {
                val row = getChildAt(i)
                if (row !== touched && row is SwipeHorizontalMenuLayout) row.smoothCloseMenu()
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}

package com.welraro.compete2beat.fragment.googlefit

import android.view.MotionEvent
import android.view.View

// Consumes every touch so the seek bar cannot be moved by the user
object SeekBarTouchListener : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning true marks every touch as handled, so the seek bar never gets drags or taps.
        return true
    }
}

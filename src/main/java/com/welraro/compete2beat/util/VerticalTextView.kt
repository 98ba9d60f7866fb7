/*
 * Lays the text out as a normal TextView with width and height swapped, then draws it turned a
 * quarter turn counter-clockwise.
 */
package com.welraro.compete2beat.util

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn turned 90 degrees, reading from bottom to top (labels beside vertical bars).
 */
class VerticalTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The swapped specs measure the text in its unturned shape.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        paint.drawableState = drawableState
        canvas.save()
        canvas.translate(0f, height.toFloat())
        // Shifting down by the height before rotating -90 keeps the turned text inside the view,
        // reading upwards.
        canvas.rotate(-90f)
        canvas.translate(compoundPaddingLeft.toFloat(), extendedPaddingTop.toFloat())
        layout.draw(canvas)
        canvas.restore()
    }
}

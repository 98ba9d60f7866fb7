/*
 * Keeps two fractions, and touch input and drawing both convert through the same track geometry.
 * onTouchEvent maps a touch x to a fraction of the track and moves one thumb. onDraw turns the
 * fractions back into pixels with xOf. The measured height fits one thumb diameter plus vertical
 * padding.
 */
package com.welraro.compete2beat.seekbar.rangeseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Two-thumb range bar (T is the number type of its range): a track with the part between the
 * thumbs highlighted; a drag moves the nearer thumb. Thumbs are kept as fractions 0..1 of the track.
 */
class RangeSeekBar<T : Number> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val density = resources.displayMetrics.density
    /**
     * 10 dp converted to pixels with the screen density.
     */
    private val thumbRadius = 10 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4 * density }
    private var minFraction = 0f
    private var maxFraction = 1f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = resolveSize((thumbRadius * 2).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    /**
     * Fraction 0 falls one radius inside the left padding, so whole circles fit. For example,
     * width 200 px, no padding and radius 20 give a span of 160, and 0.5 maps to 20 + 80 = 100.
     */
    private fun xOf(fraction: Float) = paddingLeft + thumbRadius + fraction * (width - paddingLeft - paddingRight - 2 * thumbRadius)

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawLine(xOf(0f), y, xOf(1f), y, paint)
        paint.color = Color.DKGRAY
        canvas.drawLine(xOf(minFraction), y, xOf(maxFraction), y, paint)
        canvas.drawCircle(xOf(minFraction), y, thumbRadius, paint)
        canvas.drawCircle(xOf(maxFraction), y, thumbRadius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        val span = width - paddingLeft - paddingRight - 2 * thumbRadius
        // A view too narrow for both thumbs has no span, and the division below would be
        // meaningless.
        if (span <= 0) return false
        val f = ((event.x - paddingLeft - thumbRadius) / span).coerceIn(0f, 1f)
        // The nearer thumb moves, and a tie goes to the minimum. The maximum never drops below the
        // minimum, so the thumbs cannot cross. With min 0.2 and max 0.6, a touch at 0.5 is 0.3
        // from min and 0.1 from max, so max becomes 0.5.
        if (Math.abs(f - minFraction) <= Math.abs(f - maxFraction) && f <= maxFraction) minFraction = f
        else maxFraction = Math.max(f, minFraction)
        // Stops a scrolling parent from taking over the drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        invalidate()
        return true
    }
}

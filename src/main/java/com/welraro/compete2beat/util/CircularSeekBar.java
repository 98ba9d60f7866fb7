/*
 * Draws a ring as a full oval in the track paint plus an arc in the progress paint that starts at
 * twelve o'clock and runs clockwise over progress/max of the circle. While touch is on, the angle
 * of a touch around the centre sets progress. Setters that change the picture call invalidate, and
 * values are stored unclamped.
 */
package com.welraro.compete2beat.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Progress ring: a full circle in circleColor with an arc in circleProgressColor from the top,
 * clockwise, for progress out of max. When touch is enabled a touch sets progress by its angle.
 * Java so that callers can use both property and setter forms (max = x, setMax(x)).
 */
public class CircularSeekBar extends View {

    protected final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;
    private boolean touchEnabled = true;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is eight density-independent pixels, e.g. 16 px at density 2. Both paints share it,
        // so the arc lies exactly on the track.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(stroke);
        circlePaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.DKGRAY);
    }

    public int getMax() { return max; }

    public void setMax(int max) { this.max = max; invalidate(); }

    public int getProgress() { return progress; }

    public void setProgress(int progress) { this.progress = progress; invalidate(); }

    public int getCircleColor() { return circlePaint.getColor(); }

    public void setCircleColor(int color) { circlePaint.setColor(color); invalidate(); }

    public int getCircleProgressColor() { return progressPaint.getColor(); }

    public void setCircleProgressColor(int color) { progressPaint.setColor(color); invalidate(); }

    public boolean isTouchEnabled() { return touchEnabled; }

    public void setTouchEnabled(boolean touchEnabled) { this.touchEnabled = touchEnabled; }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is pulled in from each side because a stroke is centred on the oval's
        // edge and would otherwise be clipped.
        float inset = circlePaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // This takes the largest centred square. At 300×200 with a 16 px stroke, size is 200 and
        // the oval runs from (58, 8) to (242, 192).
        oval.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        canvas.drawOval(oval, circlePaint);
        // Progress outside 0..max draws as an empty or a full ring.
        float fraction = max <= 0 ? 0 : Math.max(0, Math.min(1, progress / (float) max));
        // Angle -90 is twelve o'clock, so progress 25 of 100 sweeps 90 degrees and ends at three
        // o'clock.
        canvas.drawArc(oval, -90, 360 * fraction, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) return false;
        // atan2(dx, -dy) measures clockwise from straight up. A touch right of centre gives 90,
        // and one left of centre gives -90, which the next line turns into 270.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // With max 100, 270 degrees gives 75, and a touch just left of the top rounds to max.
        setProgress((int) Math.round((angle < 0 ? angle + 360 : angle) / 360 * max));
        return true;
    }
}

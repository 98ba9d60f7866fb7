package com.welraro.compete2beat.util;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * CircularSeekBar whose ring is drawn as dots (round caps on a dashed stroke), progress included.
 */
public class CircularDottedSeekBar extends CircularSeekBar {

    public CircularDottedSeekBar(Context context) {
        this(context, null);
    }

    public CircularDottedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dot = circlePaint.getStrokeWidth();
        DashPathEffect dots = new DashPathEffect(new float[]{0.1f, dot * 2}, 0);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setPathEffect(dots);
        progressPaint.setPathEffect(dots);
    }
}

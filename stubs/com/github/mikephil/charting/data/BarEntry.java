// Stand-in for MPAndroidChart's BarEntry: one bar (x, y), never stacked.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

public class BarEntry {
    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** The stacked ranges; null, as for any entry that is not stacked. */
    public Range[] getRanges() {
        return null;
    }
}

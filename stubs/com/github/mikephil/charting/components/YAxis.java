// Stand-in for MPAndroidChart's YAxis (nothing is drawn, so the range settings are not kept).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public void setLabelCount(int count, boolean force) {
    }

    public void setAxisMaxValue(float max) {
    }

    public void setAxisMinValue(float min) {
    }
}

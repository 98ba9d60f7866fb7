// Stand-in for MPAndroidChart's AxisBase: keeps the label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter formatter = new ValueFormatter() {
    };

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    /**
     * Keeps null; the library substitutes its default formatter.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setDrawGridLines(boolean enabled) {
    }
}

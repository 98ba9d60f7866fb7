// Stand-in for MPAndroidChart's ComponentBase: the shared switches of a chart part (nothing is drawn).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) {
    }

    public void setTextColor(int color) {
    }
}

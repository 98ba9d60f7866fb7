// Stand-in for MPAndroidChart's Range: the span of one part of a stacked bar (the stand-in has no stacked bars).
package com.github.mikephil.charting.highlight;

public final class Range {
}

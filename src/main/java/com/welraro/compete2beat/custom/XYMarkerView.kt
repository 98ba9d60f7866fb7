package com.welraro.compete2beat.custom

import android.content.Context
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Chart marker (popup over a touched bar) for the weight chart; xAxisValueFormatter gives its day
 * labels. Its layout is the platform's one-line list item, so it needs no app layout.
 */
class XYMarkerView(context: Context?, val xAxisValueFormatter: ValueFormatter) :
    MarkerView(context, android.R.layout.simple_list_item_1)

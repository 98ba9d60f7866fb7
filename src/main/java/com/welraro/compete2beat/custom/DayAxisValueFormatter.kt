package com.welraro.compete2beat.custom

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Formats a bar chart's x value (the index of a day) as that day's label: the label the chart's
 * x axis shows for it, else the index itself.
 */
class DayAxisValueFormatter(private val chart: BarChart?) : ValueFormatter() {

    override fun getFormattedValue(value: Float): String {
        val axisFormatter = chart?.xAxis?.valueFormatter
        return if (axisFormatter != null && axisFormatter !== this) axisFormatter.getFormattedValue(value)
        else value.toInt().toString()
    }
}

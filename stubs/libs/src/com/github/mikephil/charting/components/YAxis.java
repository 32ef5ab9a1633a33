// Stand-in for the MPAndroidChart library (not served here): a vertical axis of a chart.
package com.github.mikephil.charting.components;

/**
 * A y axis, on the left or right of the chart.
 */
public class YAxis extends AxisBase {
}

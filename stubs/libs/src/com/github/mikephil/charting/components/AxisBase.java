// Stand-in for the MPAndroidChart library (not served here): an axis of a chart, its range
// and whether its line, labels and grid lines show.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * An axis: its range, fixed by the app or taken from the data, and what of it is drawn.
 */
public class AxisBase {

    private boolean enabled = true;

    private boolean drawGridLines = true;

    private boolean drawLabels = true;

    private boolean customMinimum;

    private boolean customMaximum;

    private float axisMinimum;

    private float axisMaximum = 1f;

    private ValueFormatter valueFormatter = new ValueFormatter() {
    };

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /**
     * Fixes the low end of the axis, whatever the data.
     */
    public void setAxisMinimum(float axisMinimum) {
        customMinimum = true;
        this.axisMinimum = axisMinimum;
    }

    /**
     * Fixes the high end of the axis, whatever the data.
     */
    public void setAxisMaximum(float axisMaximum) {
        customMaximum = true;
        this.axisMaximum = axisMaximum;
    }

    /**
     * Returns the low end: the fixed one, else the data's lowest value as of the last draw.
     */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /**
     * Takes each end that is not fixed from the data's range; an empty range is widened by one.
     */
    public void calculate(float dataMinimum, float dataMaximum) {
        if (!customMinimum) {
            axisMinimum = dataMinimum;
        }
        if (!customMaximum) {
            axisMaximum = dataMaximum;
        }
        if (axisMaximum <= axisMinimum) {
            axisMaximum = axisMinimum + 1f;
        }
    }
}

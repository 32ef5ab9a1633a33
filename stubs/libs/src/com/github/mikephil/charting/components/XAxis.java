// Stand-in for the MPAndroidChart library (not served here): the horizontal axis of a chart.
package com.github.mikephil.charting.components;

/**
 * The x axis, with its labels drawn above or below the chart.
 */
public class XAxis extends AxisBase {

    /**
     * Where the labels go.
     */
    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}

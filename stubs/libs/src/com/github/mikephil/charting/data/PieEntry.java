// Stand-in for the MPAndroidChart library (not served here): one slice of a pie chart.
package com.github.mikephil.charting.data;

/**
 * A slice: its value (the y) and any object the app attaches to it.
 */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value, null);
    }

    public PieEntry(float value, Object data) {
        this(value);
        setData(data);
    }
}

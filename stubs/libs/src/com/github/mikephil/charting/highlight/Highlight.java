// Stand-in for the MPAndroidChart library (not served here): a selected entry of a chart.
package com.github.mikephil.charting.highlight;

/**
 * The selected entry: its x (for a pie chart, the slice's index) and its data set's index.
 */
public class Highlight {

    private final float x;

    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}

// Stand-in for the MPAndroidChart library (not served here): the data of a pie chart.
package com.github.mikephil.charting.data;

/**
 * The one data set a pie chart draws.
 */
public class PieData {

    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}

// Stand-in for the MPAndroidChart library (not served here): a data set drawn as a line.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The points of a line and how it is drawn; sizes are in dp.
 */
public interface ILineDataSet {

    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    float getLineWidth();

    int getCircleColor();

    float getCircleRadius();

    boolean isDrawCircleHoleEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    /**
     * Returns the fill's formatter, or null to fill down to the left axis minimum.
     */
    IFillFormatter getFillFormatter();

    ValueFormatter getValueFormatter();

    float getValueTextSize();

    boolean isDrawIconsEnabled();

    float getFormSize();
}

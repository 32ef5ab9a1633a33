// Stand-in for the MPAndroidChart library (not served here): a chart that draws line data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/**
 * A chart holding line data.
 */
public interface LineDataProvider {

    LineData getLineData();
}

// Stand-in for the MPAndroidChart library (not served here): turns values into the texts a
// chart draws.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

/**
 * Texts of axis labels and point labels; by default a value is written as a whole number when
 * it is one, else with one decimal. Subclasses override the text they need.
 */
public abstract class ValueFormatter {

    public String getAxisLabel(float value, AxisBase axis) {
        return format(value);
    }

    public String getPointLabel(Entry entry) {
        return format(entry.getY());
    }

    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}

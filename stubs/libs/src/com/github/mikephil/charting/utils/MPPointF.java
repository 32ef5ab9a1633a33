// Stand-in for the MPAndroidChart library (not served here): a point in pixels.
package com.github.mikephil.charting.utils;

/**
 * A point (x, y).
 */
public class MPPointF {

    public float x;

    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

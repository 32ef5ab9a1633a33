// Stand-in for the MPAndroidChart library (not served here): one point of a chart's data.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/**
 * A point (x, y) with an optional icon and any object the app attaches to it.
 */
public class Entry {

    private final float x;

    private final float y;

    private final Drawable icon;

    private Object data;

    public Entry(float x, float y, Drawable icon) {
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}

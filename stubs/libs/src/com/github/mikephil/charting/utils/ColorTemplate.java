// Stand-in for the MPAndroidChart library (not served here): ready-made colour lists for data
// sets (the colours here are this stand-in's own).
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Lists of five colours each, in different moods, for slices and lines.
 */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(120, 200, 140), Color.rgb(250, 220, 120), Color.rgb(245, 160, 110),
            Color.rgb(130, 190, 230), Color.rgb(240, 130, 150)};

    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 70, 110), Color.rgb(250, 150, 40), Color.rgb(250, 210, 60),
            Color.rgb(90, 190, 90), Color.rgb(60, 160, 220)};

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 40), Color.rgb(40, 120, 200), Color.rgb(240, 180, 0),
            Color.rgb(60, 160, 60), Color.rgb(150, 60, 170)};

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(180, 210, 230), Color.rgb(140, 180, 210), Color.rgb(100, 150, 190),
            Color.rgb(60, 110, 160), Color.rgb(30, 70, 120)};

    public static final int[] PASTEL_COLORS = {
            Color.rgb(200, 180, 230), Color.rgb(180, 220, 200), Color.rgb(250, 200, 180),
            Color.rgb(250, 240, 180), Color.rgb(180, 210, 250)};

    /**
     * Returns the platform's light holo blue, #33B5E5.
     */
    public static int getHoloBlue() {
        return Color.rgb(0x33, 0xB5, 0xE5);
    }
}

// Stand-in for the MPAndroidChart library (not served here): a chart's description label. This
// stand-in's charts carry no description text, so only whether it is on is kept.
package com.github.mikephil.charting.components;

/**
 * Whether the chart's description shows.
 */
public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

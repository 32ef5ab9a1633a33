// Stand-in for the MPAndroidChart library (not served here): a chart's legend, one coloured form
// and label per data set.
package com.github.mikephil.charting.components;

/**
 * Whether the legend shows and the shape of its colour forms.
 */
public class Legend {

    /**
     * The shape of a legend form.
     */
    public enum LegendForm {
        SQUARE,
        CIRCLE
    }

    private boolean enabled = true;

    private LegendForm form = LegendForm.SQUARE;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public LegendForm getForm() {
        return form;
    }
}

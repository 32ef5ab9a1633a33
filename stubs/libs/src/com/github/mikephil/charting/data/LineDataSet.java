// Stand-in for the MPAndroidChart library (not served here): the points of one line and how it
// is drawn.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * A line through its entries, with a circle on each point, the point's label above it, and
 * optionally the area below it filled; sizes are in dp.
 */
public class LineDataSet implements ILineDataSet {

    private List<Entry> values;

    private final String label;

    private float xMin;

    private float xMax;

    private float yMin;

    private float yMax;

    private int color = Color.rgb(140, 200, 235);

    private float lineWidth = 1f;

    private int circleColor = Color.rgb(140, 200, 235);

    private float circleRadius = 4f;

    private boolean drawCircleHole = true;

    private boolean drawFilled;

    private int fillColor = Color.rgb(140, 200, 235);

    /**
     * This stub leaves it null until set, whereas the library starts with its
     * DefaultFillFormatter.
     */
    private IFillFormatter fillFormatter;

    private ValueFormatter valueFormatter = new ValueFormatter() {
    };

    private float valueTextSize = 9f;

    private boolean drawIcons = true;

    private float formSize = 8f;

    private float formLineWidth = 1f;

    public LineDataSet(List<Entry> values, String label) {
        // A null list is kept as given here, so the range pass below throws; the library's DataSet
        // puts an empty list in its place.
        this.values = values;
        this.label = label;
        notifyDataSetChanged();
    }

    /**
     * Replaces the points; the style is kept.
     */
    public void setValues(List<Entry> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    /**
     * Works out the range of the points again; call after they change.
     */
    public void notifyDataSetChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (Entry entry : values) {
            xMin = Math.min(xMin, entry.getX());
            xMax = Math.max(xMax, entry.getX());
            yMin = Math.min(yMin, entry.getY());
            yMax = Math.max(yMax, entry.getY());
        }
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public float getXMin() {
        return xMin;
    }

    @Override
    public float getXMax() {
        return xMax;
    }

    @Override
    public float getYMin() {
        return yMin;
    }

    @Override
    public float getYMax() {
        return yMax;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setLineWidth(float lineWidth) {
        // Any width is taken as given here; the library clamps it to between 0 and 10.
        this.lineWidth = lineWidth;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    @Override
    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleRadius(float circleRadius) {
        // Any radius is taken as given here; the library ignores, and logs, a radius below 1.
        this.circleRadius = circleRadius;
    }

    @Override
    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    @Override
    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    public void setFillFormatter(IFillFormatter fillFormatter) {
        this.fillFormatter = fillFormatter;
    }

    @Override
    public IFillFormatter getFillFormatter() {
        return fillFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    @Override
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }

    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    @Override
    public float getFormSize() {
        return formSize;
    }

    /**
     * The width of a line-shaped legend form; the legend here draws filled forms only, so it is
     * only kept.
     */
    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }
}

// Stand-in for the MPAndroidChart library (not served here): a line chart that draws its data
// plainly (axes, grid, lines, points, labels, legend), with no animation, dragging or zooming.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws each data set as a line through its points over an x and a left and right y axis. The
 * values follow the left axis. When touch is on, a tap selects the point nearest in x and tells
 * the listener.
 */
public class LineChart extends View implements LineDataProvider {

    private static final float LABEL_TEXT_SIZE_DP = 10f;

    private static final int Y_LABEL_COUNT = 5;

    private static final int MAX_X_LABEL_COUNT = 6;

    private final float density = getResources().getDisplayMetrics().density;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final XAxis xAxis = new XAxis();

    private final YAxis axisLeft = new YAxis();

    private final YAxis axisRight = new YAxis();

    private final Legend legend = new Legend();

    /**
     * Only kept for callers, never drawn in this stub; MPAndroidChart draws an enabled
     * description's text in the chart's bottom-right corner.
     */
    private final Description description = new Description();

    private LineData data;

    private OnChartValueSelectedListener selectionListener;

    private Highlight highlight;

    private boolean touchEnabled = true;

    private boolean drawGridBackground = true;

    private boolean dragEnabled = true;

    private boolean scaleEnabled = true;

    private boolean pinchZoom;

    private boolean doubleTapToZoomEnabled = true;

    private float visibleXRangeMinimum;

    private float visibleXRangeMaximum = Float.MAX_VALUE;

    /** The drawn area and the x and y ranges it shows, as of the last draw. */
    private final RectF content = new RectF();

    private float shownXMin;

    private float shownXMax = 1f;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public LineData getData() {
        return data;
    }

    @Override
    public LineData getLineData() {
        return data;
    }

    /**
     * Shows the data, with any selection cleared.
     */
    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    /**
     * Redraws after the data changed (call the data's notifyDataChanged first).
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    /**
     * Whether the area behind the lines is shaded grey.
     */
    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
        invalidate();
    }

    /**
     * Dragging and zooming: this stand-in offers none, so these four settings are only kept.
     */
    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setPinchZoom(boolean pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean doubleTapToZoomEnabled) {
        this.doubleTapToZoomEnabled = doubleTapToZoomEnabled;
    }

    /**
     * Sets the narrowest and widest span of x values shown at once; a wider x range shows only
     * its first maxXRange units.
     */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRangeMinimum = minXRange;
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    private float dp(float value) {
        return value * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(LABEL_TEXT_SIZE_DP));
        if (data == null || data.getDataSetCount() == 0) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }

        // Ranges: the axes' fixed ends, else the data's; x then narrowed to the visible span.
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
        float span = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        span = Math.max(visibleXRangeMinimum, Math.min(span, visibleXRangeMaximum));
        shownXMin = xAxis.getAxisMinimum();
        shownXMax = shownXMin + Math.max(span, 1f);

        // Room for the labels and the legend around the drawn area.
        float textHeight = dp(LABEL_TEXT_SIZE_DP);
        float left = dp(8) + (showsLabels(axisLeft) ? widestYLabel(axisLeft) + dp(4) : 0);
        float right = getWidth() - dp(8) - (showsLabels(axisRight) ? widestYLabel(axisRight) + dp(4) : 0);
        float top = dp(8) + (showsXLabelsAt(XAxis.XAxisPosition.TOP) ? textHeight + dp(4) : 0);
        float bottom = getHeight() - dp(8) - (showsXLabelsAt(XAxis.XAxisPosition.BOTTOM) ? textHeight + dp(4) : 0)
                - (legend.isEnabled() ? maxFormSize() + dp(8) : 0);
        content.set(left, top, right, bottom);

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);

        canvas.save();
        canvas.clipRect(content.left - dp(6), content.top - dp(6), content.right + dp(6), content.bottom);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            drawDataSet(canvas, data.getDataSetByIndex(i));
        }
        if (highlight != null) {
            // Only a vertical highlight line is drawn here; MPAndroidChart by default also draws a
            // horizontal one through the selected value.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(Color.rgb(255, 187, 115));
            float x = toPixelX(highlight.getX());
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        canvas.restore();

        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private boolean showsLabels(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled();
    }

    private boolean showsXLabelsAt(XAxis.XAxisPosition position) {
        return xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() && xAxis.getPosition() == position;
    }

    private float widestYLabel(YAxis axis) {
        float widest = 0;
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            widest = Math.max(widest, paint.measureText(yLabel(axis, i)));
        }
        return widest;
    }

    /**
     * Ticks split the axis range into exact fifths, e.g. 0..7 gives 0, 1.4, 2.8, 4.2, 5.6 and 7;
     * MPAndroidChart instead rounds the step to a readable interval.
     */
    private float yTick(YAxis axis, int i) {
        return axis.getAxisMinimum() + i * (axis.getAxisMaximum() - axis.getAxisMinimum()) / Y_LABEL_COUNT;
    }

    private String yLabel(YAxis axis, int i) {
        return axis.getValueFormatter().getAxisLabel(yTick(axis, i), axis);
    }

    private float toPixelX(float x) {
        return content.left + (x - shownXMin) / (shownXMax - shownXMin) * content.width();
    }

    private float toPixelY(float y) {
        float min = axisLeft.getAxisMinimum();
        return content.bottom - (y - min) / (axisLeft.getAxisMaximum() - min) * content.height();
    }

    /**
     * Draws the axis line, its evenly spaced labels and horizontal grid lines, as enabled.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, boolean isLeft) {
        if (!axis.isEnabled()) {
            return;
        }
        float lineX = isLeft ? content.left : content.right;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        canvas.drawLine(lineX, content.top, lineX, content.bottom, paint);
        for (int i = 0; i <= Y_LABEL_COUNT; i++) {
            float y = content.bottom - i * content.height() / Y_LABEL_COUNT;
            if (axis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(yLabel(axis, i), isLeft ? lineX - dp(4) : lineX + dp(4), y + dp(3), paint);
            }
        }
    }

    /**
     * Draws the x axis line with labels at whole steps, at most six of them, and vertical grid
     * lines, as enabled.
     */
    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = atBottom ? content.bottom : content.top;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        float step = (float) Math.max(1, Math.ceil((shownXMax - shownXMin) / MAX_X_LABEL_COUNT));
        for (float x = (float) Math.ceil(shownXMin); x <= shownXMax; x += step) {
            float px = toPixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.DKGRAY);
                paint.setTextAlign(Paint.Align.CENTER);
                float textY = atBottom ? lineY + dp(4) + dp(LABEL_TEXT_SIZE_DP) : lineY - dp(4);
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(x, xAxis), px, textY, paint);
            }
        }
    }

    /**
     * Draws the fill (if on), the line, a circle on each point, its icon (if on) and its label.
     */
    private void drawDataSet(Canvas canvas, ILineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        // Points are always joined by straight segments; the data set's line mode, such as the
        // cubic or stepped lines MPAndroidChart can draw, is not read.
        Path line = new Path();
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            if (i == 0) {
                line.moveTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
            } else {
                line.lineTo(toPixelX(entry.getX()), toPixelY(entry.getY()));
            }
        }

        if (set.isDrawFilledEnabled()) {
            float fillTo = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axisLeft.getAxisMinimum();
            Path fill = new Path(line);
            fill.lineTo(toPixelX(set.getEntryForIndex(count - 1).getX()), toPixelY(fillTo));
            fill.lineTo(toPixelX(set.getEntryForIndex(0).getX()), toPixelY(fillTo));
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getFillColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(set.getValueTextSize()));
        for (int i = 0; i < count; i++) {
            Entry entry = set.getEntryForIndex(i);
            float px = toPixelX(entry.getX());
            float py = toPixelY(entry.getY());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(px, py, dp(set.getCircleRadius()), paint);
            // The hole is always white and half the circle radius; MPAndroidChart takes the set's
            // own circle hole colour and hole radius.
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(px, py, dp(set.getCircleRadius()) / 2f, paint);
            }
            Drawable icon = entry.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int half = (int) dp(8);
                icon.setBounds((int) px - half, (int) py - half, (int) px + half, (int) py + half);
                icon.draw(canvas);
            }
            // Every point gets its label even when the set's values are switched off, a setting
            // MPAndroidChart checks before drawing them.
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getValueFormatter().getPointLabel(entry), px,
                    py - dp(set.getCircleRadius()) - dp(3), paint);
        }
        paint.setTextSize(dp(LABEL_TEXT_SIZE_DP));
    }

    private float maxFormSize() {
        float size = 0;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            size = Math.max(size, dp(data.getDataSetByIndex(i).getFormSize()));
        }
        return Math.max(size, dp(LABEL_TEXT_SIZE_DP));
    }

    /**
     * Draws, along the bottom, each data set's colour as a circle or square and its label.
     */
    private void drawLegend(Canvas canvas) {
        float x = dp(8);
        float centreY = getHeight() - dp(4) - maxFormSize() / 2f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            float size = dp(set.getFormSize());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + size / 2f, centreY, size / 2f, paint);
            } else {
                canvas.drawRect(x, centreY - size / 2f, x + size, centreY + size / 2f, paint);
            }
            x += size + dp(4);
            String label = set.getLabel() == null ? "" : set.getLabel();
            paint.setColor(Color.DKGRAY);
            canvas.drawText(label, x, centreY + dp(LABEL_TEXT_SIZE_DP) / 3f, paint);
            x += paint.measureText(label) + dp(12);
        }
    }

    /**
     * With touch on, a tap selects the point nearest in x to it and tells the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Entry nearest = null;
            int nearestSet = -1;
            float best = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                ILineDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float distance = Math.abs(toPixelX(set.getEntryForIndex(i).getX()) - event.getX());
                    if (distance < best) {
                        best = distance;
                        nearest = set.getEntryForIndex(i);
                        nearestSet = s;
                    }
                }
            }
            // A second tap on the selected point selects it again; MPAndroidChart clears the
            // selection in that case and calls onNothingSelected.
            highlight = nearest == null ? null : new Highlight(nearest.getX(), nearestSet);
            if (selectionListener != null) {
                if (nearest == null) {
                    selectionListener.onNothingSelected();
                } else {
                    selectionListener.onValueSelected(nearest, highlight);
                }
            }
            invalidate();
        }
        return true;
    }
}

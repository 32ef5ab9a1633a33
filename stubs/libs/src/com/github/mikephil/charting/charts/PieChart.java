// Stand-in for the MPAndroidChart library (not served here): a pie chart that draws its slices
// plainly (ring, hole, centre text), with no animation or rotation; its legend and description
// are kept but not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws the slices clockwise from the top, each in its data set colour, with a hole in the
 * middle that shows the centre text. The selected slice moves out by the data set's selection
 * shift. A tap on a slice selects it, a tap on the selected slice or off the ring clears the
 * selection, and the listener is told either way.
 */
public class PieChart extends View {

    private final float density = getResources().getDisplayMetrics().density;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private final Legend legend = new Legend();

    private final Description description = new Description();

    private PieData data;

    private OnChartValueSelectedListener selectionListener;

    private Highlight highlight;

    private CharSequence centerText = "";

    private float holeRadiusPercent = 50f;

    private float transparentCircleRadiusPercent = 55f;

    /** Centre and outer radius of the ring as of the last draw. */
    private float centreX;

    private float centreY;

    private float radius;

    public PieChart(Context context) {
        super(context);
        setCenterTextSize(12f);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCenterTextSize(12f);
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /**
     * Shows the data, with any selection cleared.
     */
    public void setData(PieData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextPaint.setTextSize(sizeDp * density);
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
        invalidate();
    }

    /**
     * Sets the hole's radius in percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    /**
     * Sets the radius of the half-transparent ring around the hole, in percent of the pie's.
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
        invalidate();
    }

    /**
     * Selects slice x (nothing, for an index with no slice) and, if asked, tells the listener.
     */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        int index = (int) x;
        boolean exists = data != null && index >= 0 && index < data.getDataSet().getEntryCount();
        highlight = exists ? new Highlight(x, dataSetIndex) : null;
        invalidate();
        if (callListener && selectionListener != null) {
            if (exists) {
                selectionListener.onValueSelected(data.getDataSet().getEntryForIndex(index), highlight);
            } else {
                selectionListener.onNothingSelected();
            }
        }
    }

    /**
     * Selects the first of the given slices, or none for null or an empty array; the listener is
     * not told.
     */
    public void highlightValues(Highlight[] highlights) {
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet().getEntryCount() == 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        if (total <= 0) {
            return;
        }

        float shift = set.getSelectionShift() * density;
        centreX = getWidth() / 2f;
        centreY = getHeight() / 2f;
        radius = Math.max(0f, Math.min(getWidth(), getHeight()) / 2f - shift);
        float gapDegrees = set.getEntryCount() > 1
                ? (float) Math.toDegrees(set.getSliceSpace() * density / Math.max(radius, 1f)) : 0f;

        paint.setStyle(Paint.Style.FILL);
        float start = -90f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            float offsetX = 0;
            float offsetY = 0;
            if (highlight != null && (int) highlight.getX() == i) {
                double middle = Math.toRadians(start + sweep / 2f);
                offsetX = (float) Math.cos(middle) * shift;
                offsetY = (float) Math.sin(middle) * shift;
            }
            RectF oval = new RectF(centreX - radius + offsetX, centreY - radius + offsetY,
                    centreX + radius + offsetX, centreY + radius + offsetY);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start + gapDegrees / 2f, Math.max(0f, sweep - gapDegrees), true, paint);
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set.getEntryForIndex(i).getY(), start + sweep / 2f, offsetX, offsetY);
            }
            start += sweep;
        }

        if (holeRadiusPercent > 0) {
            paint.setColor(Color.WHITE);
            paint.setAlpha(100);
            canvas.drawCircle(centreX, centreY, radius * transparentCircleRadiusPercent / 100f, paint);
            paint.setAlpha(255);
            canvas.drawCircle(centreX, centreY, radius * holeRadiusPercent / 100f, paint);
        }
        drawCenterText(canvas);
    }

    private void drawValue(Canvas canvas, float value, float angle, float offsetX, float offsetY) {
        double middle = Math.toRadians(angle);
        float distance = radius * (1f + holeRadiusPercent / 100f) / 2f;
        paint.setColor(Color.BLACK);
        paint.setTextSize(12f * density);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = value == Math.rint(value) ? String.valueOf((long) value) : String.format("%.1f", value);
        canvas.drawText(text, centreX + offsetX + (float) Math.cos(middle) * distance,
                centreY + offsetY + (float) Math.sin(middle) * distance, paint);
    }

    /**
     * Draws the centre text, spans included, centred within the hole.
     */
    private void drawCenterText(Canvas canvas) {
        int width = (int) (radius * Math.max(holeRadiusPercent, 50f) / 100f * 1.4f);
        if (centerText.length() == 0 || width <= 0) {
            return;
        }
        centerTextPaint.setColor(Color.BLACK);
        StaticLayout layout = new StaticLayout(centerText, centerTextPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(centreX - width / 2f, centreY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Selects the tapped slice, or clears the selection for a tap on the selected slice or off
     * the ring, and tells the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = sliceAt(event.getX(), event.getY());
            boolean reselected = highlight != null && (int) highlight.getX() == index;
            highlightValue(reselected ? -1 : index, 0, true);
        }
        return true;
    }

    private int sliceAt(float x, float y) {
        double distance = Math.hypot(x - centreX, y - centreY);
        if (distance > radius || distance < radius * holeRadiusPercent / 100f) {
            return -1;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getY();
        }
        // Clockwise angle from the top, 0 to 360.
        double angle = (Math.toDegrees(Math.atan2(y - centreY, x - centreX)) + 90 + 360) % 360;
        float start = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / total * 360f;
            if (angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}

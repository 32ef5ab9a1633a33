/*
 * Draws one filled rounded rectangle behind each line of text the span covers. The rectangle is as
 * wide as that line's measured text plus the padding, centred horizontally, and as tall as the
 * line's full top-to-bottom bounds.
 */
package com.BELNORIX.antwork.CustomViews.CustomSpans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.LineBackgroundSpan;

public class BackgroundColorSpanTest implements LineBackgroundSpan {
    private Paint paint;
    private Paint paintStroke;
    private float padding;
    private float radius;

    public BackgroundColorSpanTest(int color, float padding, float radius) {
        // The fill paint is anti-aliased, so the rounded corners are smoothed.
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStroke=new Paint();
        this.padding=padding;
        this.radius=radius;
        paint.setColor(color);
        paintStroke.setColor(color);
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline,
                               int bottom, CharSequence text, int start, int end, int lnum) {
        // Measures only this line's characters, from start to end, with the line's own paint.
        // Padding is added once for each side.
        float width = p.measureText(text,start,end)+padding*2;
        // Centres between 0 and right. With right 300, text width 100 and padding 10: width is
        // 120, startX is 90 and the rect spans 90 to 210, which is 120 wide.
        float startX=(right-width)/2;
        RectF rect = new RectF(startX, top, right - startX, bottom);
        // The same radius is used for both x and y, giving circular corners.
        c.drawRoundRect(rect, radius, radius, paint);
    }
}

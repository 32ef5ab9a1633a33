/*
 * Stand-in for the Matrix Android SDK (org.matrix.androidsdk, not served here): the pie that
 * shows a download's progress.
 */
package org.matrix.androidsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey disc with the done fraction (0 to 100) drawn over it as a darker slice from the top.
 */
public class PieFractionView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mFraction;

    public PieFractionView(Context context) {
        super(context);
    }

    public PieFractionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the done part in percent, kept between 0 and 100, and redraws.
     */
    public void setFraction(int fraction) {
        mFraction = Math.max(0, Math.min(100, fraction));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mRect, mPaint);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawArc(mRect, -90, 360f * mFraction / 100, true, mPaint);
    }
}

/*
 * RelativeLayout kept square by measuring its height with the same spec as its width.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions. An EXACTLY 300 px width therefore also
        // asks for a 300 px height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}

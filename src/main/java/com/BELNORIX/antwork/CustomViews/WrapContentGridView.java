/*
 * GridView that measures itself as tall as all its items and stores that height in its own layout
 * params.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class WrapContentGridView extends GridView {
    public WrapContentGridView(Context context) {
        super(context);
    }

    public WrapContentGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 7 is 16777215, the cap on the reported height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Very large AT_MOST height so the grid measures all of its items
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 7,
                MeasureSpec.AT_MOST));
        // Writing the measured height into the layout params fixes the height for the parent's
        // next layout. This needs non-null params, so the view must be attached.
        ViewGroup.LayoutParams layoutParams=getLayoutParams();
        layoutParams.height=getMeasuredHeight();
    }
}

/*
 * ListView that measures itself as tall as all its rows together, ignoring the height limit its
 * parent offers.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class TNLExpandedListView extends ListView {
    private ViewGroup.LayoutParams params;
    private int prevCount = 0;

    public TNLExpandedListView(Context context) {
        super(context);
    }

    public TNLExpandedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TNLExpandedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 is 536870911, which fits the size bits of a MeasureSpec. The parent's
     * height spec is discarded entirely.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Very large AT_MOST height so the list measures all of its rows
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}

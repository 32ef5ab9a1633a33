package com.BELNORIX.base.CustomViews.BottomSheetView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of a bottom sheet: it scrolls inside the sheet through nested scrolling instead of
 * dragging the sheet.
 */
public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context) {
        this(context, null);
    }

    public BottomSheetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }
}

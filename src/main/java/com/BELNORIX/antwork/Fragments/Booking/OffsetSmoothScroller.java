package com.BELNORIX.antwork.Fragments.Booking;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Smooth scroller of the calendar list: scrolls until the target row's top lines up with the top
 * of the list, so a day's header row comes first, whatever direction the list moves in.
 */
public class OffsetSmoothScroller extends LinearSmoothScroller {

    public OffsetSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}

/*
 * Gives RecyclerView items a top and bottom offset of 25 pixels each, so two adjacent items end up
 * 50 pixels apart; an optional MarginDecorationCallback can exclude positions.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    private MarginDecorationCallback marginDecorationCallback;


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // The adapter position goes to the callback unchanged, and it can be
        // RecyclerView.NO_POSITION (-1) for a view not bound to a position.
        int position = parent.getChildAdapterPosition(view);

        // When a callback is set, it decides whether this position gets the vertical margin.
        if (marginDecorationCallback != null && !shouldAddMargin(position)) {
            return;
        }

        outRect.top = 25;
        outRect.bottom = 25;
    }

    public interface MarginDecorationCallback {
        boolean shouldAddMargin(int pos);
    }

    private boolean shouldAddMargin(int position) {
        return marginDecorationCallback.shouldAddMargin(position);
    }
}

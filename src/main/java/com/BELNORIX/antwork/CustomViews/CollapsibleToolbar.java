package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Toolbar content inside an AppBarLayout that collapses down to its minimum height. While the
 * app bar collapses, the children above the bottom strip of minimum height fade out in step
 * with it, and the strip itself stays fully visible.
 */
public class CollapsibleToolbar extends ConstraintLayout implements AppBarLayout.OnOffsetChangedListener {

    public CollapsibleToolbar(Context context) {
        super(context);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsibleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).removeOnOffsetChangedListener(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The offset runs from 0 (expanded) to minus the total scroll range (collapsed), which gives
     * a progress from 0 to 1.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        float progress = scrollRange == 0 ? 0f : -verticalOffset / (float) scrollRange;
        int stripTop = getHeight() - getMinimumHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setAlpha(child.getBottom() <= stripTop ? 1f - progress : 1f);
        }
    }
}

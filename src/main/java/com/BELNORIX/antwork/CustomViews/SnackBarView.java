/*
 * A bar that grows its layout height from 0 to 64 pixels over 200 ms when made visible and posts a
 * hide 1.5 s later. Hiding, whether from that timer or from a tap, goes through
 * setVisibility(GONE). That call cancels the pending hide and plays the height animation back to 0
 * instead of changing the visibility flag. INVISIBLE passes straight through. The animator is
 * built in onFinishInflate, so VISIBLE or GONE before inflation throws NullPointerException.
 */
package com.BELNORIX.antwork.CustomViews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SnackBarView extends RelativeLayout {
    /**
     * Pixel value written into layoutParams.height at the end of the show animation.
     */
    private int height = 64;
    private static final int ANIMATION_DURATION = 200;

    private ValueAnimator showAnimation;
    private Handler dismissHandler;

    /**
     * Calls the overridden setVisibility(GONE), so the timed hide runs the same shrink animation
     * as a tap.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (getVisibility() != GONE) setVisibility(GONE);
            dismissHandler.removeCallbacks(this);
        }
    };

    public SnackBarView(Context context) {
        super(context);
    }

    public SnackBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SnackBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SnackBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            super.setVisibility(visibility);
            showAnimation.start();
            // Created lazily on the first show. The no-argument Handler binds to the calling
            // thread's Looper.
            if (dismissHandler == null) dismissHandler = new Handler();
            dismissHandler.postDelayed(dismissRunnable, 1500);
        } else if (visibility == View.GONE){
            if (dismissHandler != null) dismissHandler.removeCallbacks(dismissRunnable);
            // Reverse plays from the current value back to 0, so a hide part-way through showing
            // shrinks from the height reached so far.
            showAnimation.reverse();
        } else {
            // INVISIBLE and any other value change the flag directly, with no animation or timer.
            super.setVisibility(visibility);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Puts the pivot on the top edge.
        this.setPivotY(0);

        showAnimation = ValueAnimator.ofInt(0, height);
        showAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = SnackBarView.this.getLayoutParams();
                // Each frame writes the animated height into the layout params and reapplies them
                // to trigger a relayout. This needs existing layout params, which means the view
                // must already have a parent.
                layoutParams.height = val;
                SnackBarView.this.setLayoutParams(layoutParams);
            }
        });
        showAnimation.setDuration(ANIMATION_DURATION);

        // A tap hides the bar at once, through the same path as the timer.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }
}

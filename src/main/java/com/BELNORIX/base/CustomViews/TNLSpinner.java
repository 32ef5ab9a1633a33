/*
 * A Spinner subclass that adds no behavior: each of its five constructors passes its arguments
 * straight to the matching Spinner constructor, so layouts can use a distinct class name for an
 * otherwise plain spinner.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class TNLSpinner extends Spinner {

    public TNLSpinner(Context context) {
        super(context);
    }

    public TNLSpinner(Context context, int mode) {
        super(context, mode);
    }

    public TNLSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TNLSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TNLSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }
}

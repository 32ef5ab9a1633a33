/*
 * TextView whose opacity reflects selection: fully opaque when selected, half transparent when
 * not.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TokenTextView extends TextView {
    public TokenTextView(Context context) {
        super(context);
    }

    public TokenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Alpha changes only here, so a new instance keeps its default alpha until setSelected is
        // called.
        setAlpha(selected?1:0.5f);
    }
}

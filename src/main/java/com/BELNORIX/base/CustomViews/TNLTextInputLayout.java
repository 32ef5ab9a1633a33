/*
 * A TextInputLayout that, when inflated from XML, reads the TNLEditText styleable and, for an
 * entry matching the TNLTextView_customFont index, loads that file from the app's fonts asset
 * folder and applies it as the layout's typeface. Only the two-argument constructor reads
 * attributes; the others just call the empty init.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.util.AttributeSet;

import com.BELNORIX.base.R;

public class TNLTextInputLayout extends TextInputLayout {

    /**
     * The font file name from XML; it stays null when no matching attribute is found or the view
     * is built in code.
     */
    public String customFont = null;

    public TNLTextInputLayout(Context context) {
        super(context);
        init();
    }

    public TNLTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TNLEditText);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TNLTextView_customFont:
                    customFont = a.getString(attr);
                    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFont);
                    // On a TextInputLayout this sets the typeface of the layout's own text, such
                    // as the floating hint, rather than the typed text.
                    setTypeface(tf);
                    break;
            }
        }
        a.recycle();
    }

    public TNLTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init() {
    }

}

/*
 * A TextInputEditText that, when inflated from XML, reads the customFontEditText attribute of the
 * TNLEditText styleable, loads that file from the app's fonts asset folder and applies it as the
 * typeface. Only the two-argument constructor reads attributes; the other constructors just call
 * the empty init.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;

import com.BELNORIX.base.R;

public class TNLTextInputEditText extends TextInputEditText {

    /**
     * The font file name from XML; it stays null when the attribute is absent or the view is
     * created in code.
     */
    public String customFont = null;

    public TNLTextInputEditText(Context context) {
        super(context);
        init();
    }

    public TNLTextInputEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TNLEditText);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TNLEditText_customFontEditText:
                    customFont = a.getString(attr);
                    // The name is a path relative to the fonts folder, e.g. a value of Lato.ttf
                    // loads assets/fonts/Lato.ttf.
                    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFont);
                    setTypeface(tf);
                    break;
            }
        }
        a.recycle();
    }

    public TNLTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    public void init() {
    }
}

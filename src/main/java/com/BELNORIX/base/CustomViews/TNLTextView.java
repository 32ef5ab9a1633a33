/*
 * A TextView that, when inflated from XML, reads the customFont attribute of the TNLTextView
 * styleable, loads that file from the app's fonts asset folder and sets it as the typeface. Views
 * created in code, or without the attribute, keep the default typeface.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.BELNORIX.base.R;

public class TNLTextView extends TextView {

    /**
     * The font file name from XML; it stays null when the attribute is missing or the view is
     * created in code.
     */
    public String customFont = null;


    public TNLTextView(Context context) {
        super(context);
        init();
    }

    public TNLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TNLTextView);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TNLTextView_customFont:
                    customFont = a.getString(attr);
                    // Each distinct name is loaded from assets on every inflation, e.g. customFont
                    // set to Lato.ttf reads assets/fonts/Lato.ttf.
                    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFont);
                    setTypeface(tf);
                    break;
            }
        }
        a.recycle();
    }

    public TNLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }
    public void init(){
    }

}

/*
 * Button that can load its typeface from an asset file named by the customFontButton XML
 * attribute. Only the two-argument constructor, used when inflating from layout XML, reads that
 * attribute; the other constructors only call the empty init hook.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.BELNORIX.base.R;

public class TNLButton extends Button {

    /**
     * Raw attribute value; it stays null when the attribute is absent or the button is built in
     * code.
     */
    public String customFont = null;

    public TNLButton(Context context) {
        super(context);
        init();
    }

    public TNLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // getIndexCount covers only the attributes actually set, so the loop skips absent ones.
        // For example, the value "a.ttf" loads assets/fonts/a.ttf, and a missing file makes
        // createFromAsset throw.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TNLButton);
        int count = typedArray.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.TNLButton_customFontButton) {
                customFont = typedArray.getString(attr);

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFont);
                setTypeface(typeface);
            }
        }
        // Recycling returns the array to the framework pool, so it must come after the last read.
        typedArray.recycle();
    }

    /**
     * This constructor does not read customFontButton, so a button built this way keeps the
     * default typeface.
     */
    public TNLButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
    }
}

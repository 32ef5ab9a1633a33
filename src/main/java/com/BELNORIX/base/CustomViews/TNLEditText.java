/*
 * EditText that can load its typeface from an asset file named by the customFontEditText XML
 * attribute. Only the two-argument constructor, used when inflating from layout XML, reads that
 * attribute; the other constructors only call the empty init hook.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.BELNORIX.base.R;

public class TNLEditText extends EditText {

    /**
     * Raw attribute value; it stays null when the attribute is absent or the field is built in
     * code.
     */
    public String customFont = null;

    public TNLEditText(Context context) {
        super(context);
        init();
    }

    public TNLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

        // getIndexCount covers only the attributes actually set. For example, the value "a.ttf"
        // loads assets/fonts/a.ttf, and a missing file makes createFromAsset throw.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TNLEditText);
        int count = typedArray.getIndexCount();

        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);

            if (attr == R.styleable.TNLEditText_customFontEditText) {
                customFont = typedArray.getString(attr);

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFont);
                setTypeface(typeface);
            }
        }
        // Recycling hands the array back to the framework, so it must come after the last read.
        typedArray.recycle();
    }

    /**
     * This constructor ignores customFontEditText, so the default typeface stays.
     */
    public TNLEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
    }
}

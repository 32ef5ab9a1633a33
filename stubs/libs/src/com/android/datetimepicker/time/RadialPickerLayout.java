// Stand-in for the AOSP datetimepicker library's clock-face view (com.android.datetimepicker,
// not served here): the time picker stand-in uses the platform's picker instead, so this type
// only names the view in the listener's signature and is passed as null.
package com.android.datetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The clock-face view of the original picker; not shown by this stand-in.
 */
public class RadialPickerLayout extends FrameLayout {

    public RadialPickerLayout(Context context) {
        super(context);
    }

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

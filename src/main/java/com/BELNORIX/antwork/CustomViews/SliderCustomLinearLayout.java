/*
 * A LinearLayout that draws its content scaled uniformly by the factor given to setScaleBoth,
 * which triggers a redraw.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SliderCustomLinearLayout extends LinearLayout {
    private float scale = 1f;

    public SliderCustomLinearLayout(Context context) {
        super(context);
    }

    public SliderCustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** interface to set the scale **/
    public void setScaleBoth(float scale){
        this.scale = scale;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {

        int intFolderWidth = getWidth(); // Width of this layout
        int intFolderHeight = getHeight(); // Height of this layout

        // The pivot sits at 40% of the width and height, since dividing by 2.5 gives 0.4; a
        // 500px-wide layout, for example, scales about x = 200.
        canvas.scale(scale, scale, (float)(intFolderWidth / 2.5), (float)(intFolderHeight / 2.5) );
        super.onDraw(canvas);

    }
}

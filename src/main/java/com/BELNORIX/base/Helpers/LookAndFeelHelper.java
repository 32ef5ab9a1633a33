/*
 * Static helpers for view styling. The enable/disable overloads pair the enabled flag with full or
 * half opacity. The image helper sets an ImageView's width from its drawable.
 */
package com.BELNORIX.base.Helpers;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/*
 * This class helper for anything related to app Look And Feel
 * */

public class LookAndFeelHelper {

    public static void changeButtonState(Button button , boolean isEnable){
        if(isEnable){
            button.setAlpha(1.0f);
            button.setEnabled(true);
        }else{
            button.setAlpha(0.5f);
            button.setEnabled(false);
        }
    }

    public static void changeButtonState(TextView button , boolean isEnable){
        if(isEnable){
            button.setAlpha(1.0f);
            button.setEnabled(true);
        }else{
            button.setAlpha(0.5f);
            button.setEnabled(false);
        }
    }

    /**
     * Only this View overload also toggles clickability. The overload is picked from the
     * argument's static type at compile time, so a Button held in a View variable comes here.
     */
    public static void changeButtonState(View button , boolean isEnable){
        if(isEnable){
            button.setAlpha(1.0f);
            button.setClickable(true);
            button.setEnabled(true);
        }else{
            button.setAlpha(0.5f);
            button.setClickable(false);
            button.setEnabled(false);
        }
    }

    public static void adjustImageViewWidthHeight(ImageView  imgView , Drawable drawableImg) {
        if (drawableImg == null) return;
        ViewGroup.LayoutParams buttonLayoutParams = imgView.getLayoutParams();
        // Only the width changes, to half the drawable's intrinsic width; a 200-pixel-wide image
        // gives 100. A null drawable returns earlier and leaves the view untouched.
        buttonLayoutParams.width = drawableImg.getIntrinsicWidth()/2;
        imgView.setImageDrawable(drawableImg);
    }
}

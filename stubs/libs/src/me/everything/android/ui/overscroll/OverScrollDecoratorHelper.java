// Stand-in for the OverScroll decor library (overscroll-decor-android, not served here): an
// effect renderer, so this only turns on the platform's own over-scroll effect for the view.
package me.everything.android.ui.overscroll;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

/**
 * Sets up over-scroll feedback on scrolling views.
 */
public class OverScrollDecoratorHelper {

    public static void setUpOverScroll(ViewPager viewPager) {
        viewPager.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public static void setUpOverScroll(HorizontalScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}

/*
 * Pager adapter that shows one page per drawable in the supplied list, each page inflated from a
 * slider layout holding a single image. The pager calls instantiateItem to build and attach a page
 * and keeps the returned view as that page's key, which isViewFromObject matches by identity;
 * destroyItem detaches that same view.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BELNORIX.antwork.R;

import java.util.ArrayList;

public class DrawableSlidePagerAdapter extends PagerAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Drawable> lstItems;

    public DrawableSlidePagerAdapter(Context context, ArrayList<Drawable> lstItems){
        mContext = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.lstItems = lstItems;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a position.
        return lstItems != null ? lstItems.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly below.
        View itemView = mLayoutInflater.inflate(R.layout.adapter_lst_spaces_request_slider, container, false);

        Drawable drawable = lstItems.get(position);
        ImageView imgPager = itemView.findViewById(R.id.imgPager);
        imgPager.setImageDrawable(drawable);

        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is enough.
        return view == object;
    }
}

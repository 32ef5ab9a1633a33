/*
 * Reads the image list from the intent and the default chat session, and closes at once when
 * either is missing. A PagerAdapter builds one full-screen ImageView per page on demand and
 * removes it when the pager drops the page. Each view is handed to the session's media cache
 * together with the screen size and the entry's rotation, orientation and MIME type. The pager
 * then jumps to the requested index.
 */
package com.BELNORIX.antwork.matrix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.BELNORIX.antwork.matrix.util.SlidableImageInfo;

import java.util.ArrayList;

import org.matrix.androidsdk.MXSession;

/**
 * The images of a room, full screen, one page each, opened on the tapped one (KEY_INFO_LIST,
 * KEY_INFO_LIST_INDEX). Each image is read from the chat's media cache, downloaded first when
 * needed.
 */
public class ImageSliderActivity extends AntworkBaseActivity {

    private ViewPager viewPagerImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slider);

        final MXSession session = Matrix.getInstance(this).getDefaultSession();
        // Unchecked cast: the extra has to be an ArrayList of SlidableImageInfo for the pages to
        // load.
        final ArrayList<SlidableImageInfo> infoList = (ArrayList<SlidableImageInfo>) getIntent().getSerializableExtra("KEY_INFO_LIST");
        if (session == null || infoList == null) {
            finish();
            return;
        }
        // Screen size in pixels, read once and passed as the bounds for every bitmap the cache
        // loads.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        viewPagerImages = findViewById(R.id.viewPagerImages);
        viewPagerImages.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return infoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The key instantiateItem returns is the view itself, so a page matches only its
                // own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SlidableImageInfo info = infoList.get(position);
                ImageView imgImage = new ImageView(ImageSliderActivity.this);
                imgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imgImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The cache fills imgImage itself. Width and height limit the bitmap to the
                // screen's size.
                session.getMediasCache().loadBitmap(session.getHomeserverConfig(), imgImage, info.mImageUrl, metrics.widthPixels,
                        metrics.heightPixels, info.mRotationAngle, info.mOrientation, info.mMimeType);
                return imgImage;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager drop pages far from the current one instead of
                // holding every image.
                container.removeView((View) object);
            }
        });
        // Set after setAdapter, so the pager knows its page count. Without the extra it opens on
        // the first image.
        viewPagerImages.setCurrentItem(getIntent().getIntExtra("KEY_INFO_LIST_INDEX", 0));
    }
}

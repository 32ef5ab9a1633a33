/*
 * A relative layout that shows one image view and, when the withLoader XML attribute is true, a
 * circular progress view centered over it, then downloads and displays an image from a URI. The
 * attribute constructor builds the children: it creates the image view, inflates the progress
 * layout to find the progress view, reads the attribute, adds the views, and gives the image view
 * full width with a height of two thirds of the display width. loadImage resets the progress view
 * to a determinate 0 to 100 scale and starts a Universal Image Loader request. Progress callbacks
 * update the ring as a percentage; on completion the image view switches to wrap_content height
 * and the progress view is hidden.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class TNLImageView extends RelativeLayout {

    /**
     * Starts empty and loadImage does not write it, so getImgUrl returns only what callers assign
     * here directly.
     */
    public String imgUrl = "";
    /**
     * Holds the params set by the attribute constructor; onLoadingComplete gives the image view
     * new params, so after a load this field no longer matches the view's layout.
     */
    public ViewGroup.LayoutParams layoutParams;
    private ImageView imageView;
    /**
     * Read from XML only in the attribute constructor; setWithLoader afterwards changes the flag
     * but adds or removes no view.
     */
    private boolean withLoader = false;
    private CircularProgressView progressBar;
    private View progressBarView;

    public TNLImageView(Context context) {
        super(context);
        init(context);
    }

    public TNLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        imageView = new ImageView(context);

        // Create views inflating the XML
        if(progressBarView == null)
        {
            LayoutInflater myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout is attached nowhere; only the progress view
            // found inside it is used.
            progressBarView = myInflater.inflate(R.layout.progress_bar_view, null);
        }
        progressBar = (CircularProgressView) progressBarView.findViewById(R.id.progress_view);

        //change member variables from  attrs file
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TNLImageView);
        // Only attributes actually set in the XML are indexed, so withLoader stays false when the
        // attribute is absent.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TNLImageView_withLoader:
                    withLoader = a.getBoolean(attr, false);
                    break;
            }
        }
        a.recycle();

        //add ImageView
        addView(imageView);
        // The progress view is added after the image view so it draws on top, as a 64 dp square
        // centered in this layout.
        if (withLoader){
            addView(progressBar);
            LayoutParams params = new LayoutParams(AppHelper.dipsToPixels(context, 64), AppHelper.dipsToPixels(context, 64));
            params.addRule(CENTER_IN_PARENT);
            progressBar.setLayoutParams(params);
            progressBar.requestLayout();
        }

        //Sets ImageView layout.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int imageViewWidth = imageView.getMeasuredWidth();
        // Multiplying before dividing keeps precision, e.g. a 1080 px wide display gives 2 * 1080
        // / 3 = 720 px of height.
        int imageViewHeight = 2 * display.getWidth() / 3;
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageViewHeight);
        imageView.setLayoutParams(layoutParams);
        // With a fixed box height, FIT_CENTER and adjustViewBounds scale the bitmap to fit inside
        // the box while keeping its aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.requestLayout();
    }

    public TNLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
    }

    public void loadImage(String uri) {
        // Progress is reset on every call so a second load does not start from the previous
        // percentage.
        progressBar.setProgress(0);
        progressBar.setMaxProgress(100.f);
        progressBar.setIndeterminate(false);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Universal Image Loader keeps its first configuration and ignores later init calls, so
        // calling this on every load does not reconfigure it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));

        // Disk caching lets a repeated URI be served from the stored file instead of being
        // downloaded again.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        imageLoader.displayImage(uri, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Replaces the fixed two-thirds height so the view takes the bitmap's own height.
                LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageView.setLayoutParams(params);
                // The progress view is hidden only on success; the failed and cancelled callbacks
                // leave it showing.
                progressBar.setVisibility(View.GONE);
                imageView.setImageBitmap(loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, final int current, final int total) {
                new Handler().post(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Integer percentage with truncation: 512 of 2048 bytes gives
                                // 51200 / 2048 = 25. Multiplying first matters because 512 / 2048
                                // alone would be 0.
                                progressBar.setProgress((current * 100 / total));
                            }
                        }
                );

                System.out.println("current = " + current);
                System.out.println("total = " + total);
            }
        });
    }

    //Accessors
    public String getImgUrl() {
        return imgUrl;
    }

    public ImageView getImageView() {
        return imageView;
    }
    //setters & getters

    public boolean isWithLoader() {
        return withLoader;
    }

    public void setWithLoader(boolean withLoader) {
        this.withLoader = withLoader;
    }

    public CircularProgressView getProgressBar() {
        return progressBar;
    }

    public View getProgressBarView() {
        return progressBarView;
    }

    /**
     * Only replaces the field; progressBar still refers to the view found during construction.
     */
    public void setProgressBarView(View progressBarView) {
        this.progressBarView = progressBarView;
    }
}

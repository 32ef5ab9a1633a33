/*
 * A CardView that inflates its own layout containing a content frame, title, subtitle, footer,
 * error area and popup icon. XML attributes fill these parts when the view is inflated from a
 * layout. Children added after setup are redirected into the content frame. A popup window is
 * created through a PopupWindowDelegate, shown when the icon is clicked and dismissed when the
 * card leaves the window.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.BELNORIX.antwork.R;

public class CustomCardView extends CardView {

    private FrameLayout flContent;
    private ImageView imgPopupWindow;
    private LinearLayout llFooter;
    private TextView txtFooter;
    private TextView txtTitle;
    private TextView txtSubtitle;
    private TextView txtError;
    private FrameLayout flError;

    private PopupWindowDelegate popupWindowDelegate;
    private PopupWindow popupWindow;

    /**
     * All three constructors end in the same init, with no attributes in this case.
     */
    public CustomCardView(Context context) {
        super(context);
        init(context);
    }

    public CustomCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context)
    {
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs)
    {
        // The inflated layout's children go through addView while flContent is still null, so they
        // attach to the card itself. bindViews then sets flContent, and later children go into the
        // frame.
        inflate(context, R.layout.main_custom_card_view, this);
        bindViews();
        // Underlines the footer text.
        txtFooter.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // A view created from code has no attributes, so the title, subtitle, footer and popup
        // settings below are skipped.
        if(attrs == null)return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomCardView);
        boolean showPopupWindow              = a.getBoolean(R.styleable.CustomCardView_showPopupWindow, false);
        String title                         = a.getString(R.styleable.CustomCardView_title);
        String subtitle                      = a.getString(R.styleable.CustomCardView_subtitle);
        String footerText                    = a.getString(R.styleable.CustomCardView_footerText);
        // Recycled right after the four values are read; the values are applied after that.
        a.recycle();

        setTitle(title);
        setSubtitle(subtitle);
        setFooterText(footerText);
        setShowPopupWindow(showPopupWindow);

    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Null only during init's inflate; after that, every child added from XML or code lands
        // inside the content frame.
        if(flContent == null)
            super.addView(child, index, params);
        else
            flContent.addView(child, index, params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the popup when the card detaches, so it is not left showing without its view.
        if(popupWindow != null)
            popupWindow.dismiss();
    }

    /**
     * Needs a delegate; the only caller shown is setPopupWindowDelegate, which sets one first. The
     * delegate supplies both the content view and the window.
     */
    protected void setupPopupWindow(){
        View popupWindowView = popupWindowDelegate.getPopupWindowView(getContext());
        popupWindow = popupWindowDelegate.createPopupWindow(getContext(), popupWindowView);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(popupWindowView);
    }

    /**
     * The click handler goes through popupWindowDelegate and popupWindow, so a delegate must be
     * set before the icon is clicked.
     */
    protected void setShowPopupWindow(boolean withPopupWindow){
        if(withPopupWindow)
        {
            imgPopupWindow.setVisibility(View.VISIBLE);
            imgPopupWindow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowDelegate.showPopupWindow(popupWindow, v);
                }
            });
        }
        else
            imgPopupWindow.setVisibility(View.GONE);
    }

    /**
     * Setting a delegate builds the popup right away; each call builds a new window.
     */
    public void setPopupWindowDelegate(PopupWindowDelegate popupWindowDelegate) {
        this.popupWindowDelegate = popupWindowDelegate;
        setupPopupWindow();
    }

    public void setOnFooterClickedListener(View.OnClickListener onFooterClickedListener) {
        llFooter.setOnClickListener(onFooterClickedListener);
    }

    public void setFooterText(CharSequence footerText)
    {
        // A null or empty footer hides the whole footer row. A non-empty value only sets the text
        // and leaves visibility as it is.
        if(footerText == null || footerText.length() == 0){
            llFooter.setVisibility(GONE);
            return;
        }
        txtFooter.setText(footerText);
    }

    public void setTitle(CharSequence title)
    {
        txtTitle.setText(title);
    }

    public void setSubtitle(CharSequence subtitle)
    {
        // Like the footer, empty hides the subtitle, while a non-empty value only sets the text.
        if(subtitle == null || subtitle.length() == 0){
            txtSubtitle.setVisibility(GONE);
            return;
        }

        txtSubtitle.setText(subtitle);
    }

    public void setErrorText(CharSequence errorText){
        // Unlike footer and subtitle, the error area is shown again whenever non-empty text
        // arrives, so it can toggle both ways.
        if(errorText == null || errorText.length() == 0){
            flError.setVisibility(GONE);
            return;
        }

        txtError.setText(errorText);
        flError.setVisibility(VISIBLE);
    }

    /**
     * Looks up the parts of main_custom_card_view. It must run after the inflate in init, because
     * every setter uses these fields.
     */
    protected void bindViews(){
        flContent = (FrameLayout) findViewById(R.id.flContent);
        imgPopupWindow = (ImageView) findViewById(R.id.imgPopupWindow);
        llFooter = (LinearLayout) findViewById(R.id.llFooter);
        txtFooter = (TextView) findViewById(R.id.txtFooter);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtSubtitle = (TextView) findViewById(R.id.txtSubtitle);
        txtError = (TextView) findViewById(R.id.txtError);
        flError = (FrameLayout) findViewById(R.id.flError);
    }

    public interface PopupWindowDelegate {
        View getPopupWindowView(Context context);
        PopupWindow createPopupWindow(Context context, View view);
        void showPopupWindow(PopupWindow popupWindow, View view);
    }
}

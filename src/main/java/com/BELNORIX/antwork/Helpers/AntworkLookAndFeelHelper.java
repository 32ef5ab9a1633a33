/*
 * Loads the app's Source Sans Pro and Poppins typefaces from assets once per instance and exposes
 * them through getters. A null context leaves every typeface null, and the getters then return
 * null. The static methods are independent view helpers: sizing and scaling images, a load-more
 * button, an initials badge placed over an image, rounded or bordered backgrounds, an ellipsis
 * check and a circular bitmap crop. They share no state with the instance fonts.
 */
package com.BELNORIX.antwork.Helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;

public class AntworkLookAndFeelHelper extends LookAndFeelHelper {
    private Typeface SourceSansProRegular;
    private Typeface SourceSansProBold;
    private Typeface SourceSansProSemiBoldItalic;
    private Typeface SourceSansProLight;
    private Typeface SourceSansProLightItalic;
    private Typeface SourceSansProBlack;
    private Typeface SourceSansProSemiBold;
    private Typeface poppinsRegular;
    private Typeface poppinsItalic;
    private Typeface poppinsMedium;
    private Typeface poppinsSemibold;
    private Typeface poppinsBold;
    private Typeface poppinsLight;

    public Typeface getSourceSansProRegular() {
        return SourceSansProRegular;
    }

    public Typeface getSourceSansProBold() {
        return SourceSansProBold;
    }

    public Typeface getSourceSansProSemiBoldItalic() {
        return SourceSansProSemiBoldItalic;
    }

    public Typeface getSourceSansProLight() {
        return SourceSansProLight;
    }

    public Typeface getSourceSansProLightItalic() {
        return SourceSansProLightItalic;
    }

    public Typeface getSourceSansProBlack() {
        return SourceSansProBlack;
    }

    public Typeface getSourceSansProSemiBold() {
        return SourceSansProSemiBold;
    }

    public Typeface getPoppinsRegular() {
        return poppinsRegular;
    }

    public Typeface getPoppinsMedium() {
        return poppinsMedium;
    }

    public Typeface getPoppinsBold() {
        return poppinsBold;
    }

    public Typeface getPoppinsSemibold() {
        return poppinsSemibold;
    }

    public Typeface getPoppinsLight() {
        return poppinsLight;
    }

    public Typeface getPoppinsItalic() {
        return poppinsItalic;
    }

    //<editor-fold desc="Constructors">
    public AntworkLookAndFeelHelper(Context context){
        // Each call reads one font file from the APK assets, so building this helper does thirteen
        // asset loads.
        if(context != null){
            this.SourceSansProRegular = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Regular.ttf");
            this.SourceSansProBold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Bold.ttf");
            this.SourceSansProSemiBoldItalic = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-SemiboldItalic.ttf");
            this.SourceSansProLight = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Light.ttf");
            this.SourceSansProLightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-LightItalic.ttf");
            this.SourceSansProBlack = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Black.ttf");
            this.SourceSansProSemiBold = Typeface.createFromAsset(context.getAssets(), "fonts/SourceSansPro-Semibold.ttf");
            this.poppinsRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Regular.ttf");
            this.poppinsItalic = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Italic.ttf");
            this.poppinsMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Medium.ttf");
            this.poppinsSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Semibold.ttf");
            this.poppinsBold = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Bold.ttf");
            this.poppinsLight = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins-Light.ttf");
        }
    }
    //</editor-fold>


    //<editor-fold desc="Public Methods">
    public static void adjustImageViewWidthHeightForHome(final ImageView imgView, Drawable drawableImage) {
        if(drawableImage != null) {
            // The width becomes a quarter of the drawable's intrinsic width, for example 400 px
            // gives 100 px, and the height is left as it is. A null drawable leaves the view
            // untouched.
            imgView.getLayoutParams().width = drawableImage.getIntrinsicWidth() / 4;
            imgView.setImageDrawable(drawableImage);
        }
    }

    /**
     * Returns null for a null context, so callers must check before adding the button.
     */
    public static Button getBtnLoadMore(Context context){
        if(context != null) {
            Button btnLoadMore = new Button(context);
            btnLoadMore.setBackgroundResource(R.drawable.btn_background_with_states);
            btnLoadMore.setText(context.getString(R.string.UIMessages_btn_load_more_lstView));
            btnLoadMore.setTextColor(Color.parseColor("#000000"));
            return btnLoadMore;
        }

        return null;
    }

    /**
     * Returns null when activity is null. Only the first value of textSize is used, in dp; without
     * one, the layout's size stays.
     */
    public static RelativeLayout addInitialsToRelativeLayout(Activity activity, RelativeLayout rlParent, ImageView imgView, String text, int... textSize){
        if(activity == null)
            return null;

        // Inflated with rlParent for layout params but not attached, so it can be inserted at
        // index 0 and drawn before the parent's other children.
        RelativeLayout rlInitial = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.template_initials, rlParent, false);
        rlInitial.setVisibility(View.GONE);

        TextView txtInitials = (TextView) rlInitial.findViewById(R.id.txtUserInitials);
        txtInitials.setText(AntworkAppHelper.getInitialsFromUserName(text));
        if(textSize.length > 0){
            txtInitials.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize[0]);
        }

        // The badge gets a fresh unique id. The four ALIGN rules use imgView's id to give the
        // badge the same box as the image, so imgView needs an id in this parent.
        rlInitial.setId(View.generateViewId());
        rlParent.addView(rlInitial, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlInitial.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, imgView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, imgView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, imgView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, imgView.getId());

        imgView.setVisibility(View.VISIBLE);
        rlInitial.setVisibility(View.VISIBLE);
        return rlInitial;
    }

    public static void addBorderToView(Context context, View contentView, int borderWidth, int colorStroke, int colorFill, int... radius) {
        GradientDrawable shape =  new GradientDrawable();
        shape.setColor(colorFill);
        // Border width and the optional first radius are in dp and converted to pixels. Any
        // further radius values are ignored.
        shape.setStroke(AppHelper.dipsToPixels(context, borderWidth), colorStroke);
        if(radius.length > 0)
            shape.setCornerRadius( AppHelper.dipsToPixels(context, radius[0]) );
        contentView.setBackground(shape);
    }

    public static void setCornerRadiusToView(Context context, View contentView, int radius, int colorFill){
        GradientDrawable shape =  new GradientDrawable();
        shape.setCornerRadius( AppHelper.dipsToPixels(context, radius) );
        shape.setColor(colorFill);
        contentView.setBackground(shape);
    }

    public static void adjustImageViewMatrix(Context context, ImageView imgView) {
        Matrix m = new Matrix();
        float imageWidth = imgView.getDrawable().getIntrinsicWidth();
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // A uniform scale that makes the drawable span the screen width, for example a 540 px
        // image on a 1080 px screen gives 2.0. A zero intrinsic width yields Infinity. The matrix
        // only affects drawing when the view's scaleType is MATRIX.
        float scaleRatio = screenWidth / imageWidth;
        m.postScale(scaleRatio, scaleRatio);
        imgView.setImageMatrix(m);
    }

    public static boolean isTextTruncated(String text, TextView txtView) {
        if (txtView == null || text == null)
            return false; // invalid call

        // Before layout, getLayout() is null and the result is false. Only the last line is
        // checked for ellipsized characters, and the text argument is only checked for null.
        Layout layout = txtView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0)
                return true;
        }

        return false;
    }

    /**
     * Draws an opaque oval over the full bounds, then SRC_IN keeps bitmap pixels only inside that
     * oval. A non-square input therefore gives an ellipse, and the red paint acts only as a mask.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = Color.RED;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Fills the canvas with transparent pixels, so everything outside the oval stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawOval(rectF, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        // The input bitmap is recycled, so callers must not draw or reuse it afterwards.
        bitmap.recycle();

        return output;
    }
    //</editor-fold>
}

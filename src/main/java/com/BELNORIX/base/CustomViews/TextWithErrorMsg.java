/*
 * A relative layout that wraps an EditText declared as its first child and adds a red error line
 * below it, with a small alert icon to the left of the text. The constructor creates the hidden
 * error text and icon, reads errorMsg and alertImageDrawable from XML, and falls back to a default
 * icon. Each measure pass restyles the error text, positions it below the EditText and right of
 * the icon, aligns the icon's bottom with the text, and re-adds both views at the end of the child
 * list. setErrorMsg sets the text, while showErrorMessage and removeErrorMessage toggle both views
 * together.
 */
package com.BELNORIX.base.CustomViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.R;

public class TextWithErrorMsg extends RelativeLayout {

    private ImageView alertImage;
    private String errorMsg = null;
    /**
     * The value -1 means no drawable was given in XML; the constructor checks it to decide whether
     * to load the default icon.
     */
    private int alertImageRessource = -1;
    private TextView errorTextView;
    /**
     * Loaded once in the constructor and applied to the error text on every measure pass.
     */
    private Typeface Roboto;


    /**
     * This constructor passes no attributes to the attribute constructor, which still creates the
     * error views and typeface.
     */
    public TextWithErrorMsg(Context context) {
        this(context, null);
    }

    public TextWithErrorMsg(Context context, AttributeSet attrs) {
        super(context, attrs);

        // instantiate element
        Roboto = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.otf");
        errorTextView = new TextView(getContext());
        errorTextView.setVisibility(View.GONE);
        errorTextView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Generated ids are what the RIGHT_OF and ALIGN_BOTTOM rules in onMeasure refer to, so
        // both views need one before layout.
        errorTextView.setId(View.generateViewId());
        alertImage = new ImageView(getContext());
        alertImage.setVisibility(View.GONE);
        // The icon is a fixed 15 dp square, small enough to sit beside the 12 sp error text.
        alertImage.setLayoutParams(new LayoutParams(AppHelper.dipsToPixels(getContext(), 15), AppHelper.dipsToPixels(getContext(), 15)));
        alertImage.setId(View.generateViewId());
        //change member variables from  attrs file
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextWithErrorMsg);
        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.TextWithErrorMsg_errorMsg:
                    errorMsg = a.getString(attr);
                    break;
                case R.styleable.TextWithErrorMsg_alertImageDrawable:
                    alertImageRessource = a.getResourceId(attr, -1);
                    alertImage.setImageDrawable(getContext().getResources().getDrawable(a.getResourceId(attr, 0)));
                    break;
            }
        }
        a.recycle();

        // init alertImage
        if (alertImageRessource == -1)
            alertImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_error_outline_white_24dp));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getEditText must find an EditText at child 0 here. The XML content must declare the
        // EditText first, or the cast throws a ClassCastException.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        errorTextView.setTypeface(Roboto);
        errorTextView.setTextColor(Color.RED);
        errorTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        LayoutParams errorParams = (LayoutParams) errorTextView.getLayoutParams();
        errorParams.addRule(RelativeLayout.BELOW, getEditText().getId());
        errorParams.addRule(RelativeLayout.RIGHT_OF, alertImage.getId());
        errorTextView.setLayoutParams(errorParams);
        errorTextView.requestLayout();

        LayoutParams alertImageParams = (LayoutParams) alertImage.getLayoutParams();
        alertImageParams.addRule(RelativeLayout.ALIGN_BOTTOM, errorTextView.getId());
        alertImage.setLayoutParams(alertImageParams);
        alertImage.requestLayout();
        // Removing before adding avoids the IllegalStateException that addView throws for a view
        // that already has a parent. It also keeps both views last, so child 0 stays the EditText
        // on later passes.
        removeView(errorTextView);
        removeView(alertImage);
        addView(errorTextView);
        addView(alertImage);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Relies on the EditText being the first child. This returns null if the layout has no
     * children.
     */
    public EditText getEditText() {
        return (EditText) getChildAt(0);
    }

    /**
     * Changes only the text, not visibility, so showErrorMessage is still needed for the message
     * to appear.
     */
    public void setErrorMsg(final String errorMsg) {
        System.out.println("errorMsg ==" + errorMsg);
        // Posting defers the text change and the relayout to the error view's message queue, after
        // work already pending there.
        errorTextView.post(new Runnable() {
            @Override
            public void run() {
                errorTextView.setText(errorMsg);
                requestLayout();
            }
        });
        invalidate();
    }

    public void removeErrorMessage() {
        // GONE rather than INVISIBLE removes both views from layout, so no space is kept below the
        // EditText while there is no error.
        alertImage.setVisibility(View.GONE);
        errorTextView.setVisibility(View.GONE);
    }

    public void showErrorMessage() {
        alertImage.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.VISIBLE);
    }
}

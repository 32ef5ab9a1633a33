package com.BELNORIX.antwork.Helpers;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.AppHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

// Centralized dialog fragment.
public class AntworkBaseDialogFragment extends DialogFragment {

    private boolean mSetDialogFlag = false;

    public void onCreate(Bundle savedInstanceState) {
        // Shares the same global flag as AntworkBaseDialog, so a dialog and a dialog fragment also
        // exclude each other.
        if (AppHelper.IsAnyDialogOpened) { //Avoid rare situations in which two dialogs exist (when they're a bit slow in hiding, in the duration of animation
            dismiss();
        } else {
            AppHelper.IsAnyDialogOpened = true;
            mSetDialogFlag = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //Passing custom dialog animation style
        // requestFeature must come before any content is added to the window. Otherwise Android
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Color 0 is fully transparent ARGB, so only the dialog's own layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    /**
     * Runs each time the dialog becomes visible, so the size and the analytics hit repeat on every
     * start.
     */
    public void onStart() {
        super.onStart();

        //Modify dialog box properties before showing it
        Window myWindow = getDialog().getWindow();

        if (myWindow != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            int width = display.getWidth();

            //Setting width to 88.5% of screen width
            myWindow.setLayout((int)(0.885*width), ViewGroup.LayoutParams.WRAP_CONTENT);

            //Center the dialog
            myWindow.setGravity(Gravity.CENTER);
        }

        // Google Analytics screen view tracking.

        // Obtain the shared Tracker instance.
        AntworkApplication application = (AntworkApplication) getActivity().getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Every "DialogFragment" is removed from the class name. For example,
        // "RatingDialogFragment" becomes "Rating".
        String screenName = getClass().getSimpleName().replaceAll("DialogFragment", "");
        System.out.println("Screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Clears the shared flag, if this fragment set it, before the default handling, so a new
     * dialog may open.
     */
    public void onDismiss(DialogInterface dialog) {
        if (mSetDialogFlag) {
            AppHelper.IsAnyDialogOpened = false;
            mSetDialogFlag = false;
        }
        super.onDismiss(dialog);
    }
}

/*
 * Dialog fragment that shows a styled alert. The alertStyle argument picks the header colour,
 * icon, close image and OK background; the bundle supplies the texts, the close-button flag and an
 * optional icon override. Callers assign btnPositiveAction and btnNegativeAction on the instance
 * before showing it. Every button dismisses the dialog, clears AppHelper.IsAnyDialogOpened, then
 * runs its action. onCreateDialog makes the window title-less and transparent, and onStart then
 * sets its size.
 */
package com.BELNORIX.base.CustomViews;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.R;

import java.util.concurrent.Callable;

public class TNLCustomAlertFragment extends DialogFragment {

    /**
     * These callables are plain fields outside the arguments bundle, so an instance the system
     * recreates has them null and its buttons only dismiss.
     */
    public Callable<Void> btnPositiveAction;
    public Callable<Void> btnNegativeAction;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // request a window without the title
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the dialog gets its content, which is why the window is
        // set up here rather than after onCreateView.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent background means only the inflated layout draws, not the default dialog
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window != null) {
            // Width is 88.5% of the display width, truncated; a 1080 px display gives 955 px.
            // Height wraps the content.
            int width = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * .885);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            Window myWindow = window;
            myWindow.setLayout(width, height);
            myWindow.setGravity(Gravity.CENTER);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.tnl_custom_alert, container, false);


        final ImageView btnClose = (ImageView) view.findViewById(R.id.btnClose);
        TNLTextView txtTitle = (TNLTextView) view.findViewById(R.id.txtTitle);
        RelativeLayout llTop = (RelativeLayout) view.findViewById(R.id.llTop);
        ImageView imgAlert = (ImageView) view.findViewById(R.id.imgAlert);
        TNLTextView txtMessage = (TNLTextView) view.findViewById(R.id.txtMessage);
        TNLButton btnOk = (TNLButton) view.findViewById(R.id.btnOk);
        TNLButton btnCancel = (TNLButton) view.findViewById(R.id.btnCancel);
        LinearLayout btnCloseContainer = (LinearLayout) view.findViewById(R.id.btnCloseContainer);

        Bundle args = getArguments();
        // Without arguments the layout is returned unstyled and with no click listeners.
        if (args == null)
            return view;

        // 1 = error, 2 = success, 3 = warning
        final int alertStyle = args.getInt("alertStyle");


        if (args.getBoolean("showCloseButton")) {
            btnCloseContainer.setVisibility(View.VISIBLE);
            btnCloseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AppHelper.IsAnyDialogOpened = false;

                    // Only the style 2 alert runs the positive action on close; closing any other
                    // style just dismisses.
                    if (btnPositiveAction != null && alertStyle == 2) {
                        try {
                            btnPositiveAction.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the space the close button takes in the layout.
            btnCloseContainer.setVisibility(View.INVISIBLE);
        }

        // Any other value, including 0 when the key is absent, skips all styling and keeps the
        // layout defaults, including its icon.
        switch (alertStyle) {
            case 2:
                llTop.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_green));

                ((GradientDrawable) llTop.getBackground()).setColor(Color.parseColor("#05E68C"));
                imgAlert.setImageDrawable(getResources().getDrawable(R.drawable.success_icon));
                btnClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_close_black));
                txtTitle.setTextColor(Color.parseColor("#2f2f2f"));
                btnOk.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_green_button));
                break;
            case 3:
                llTop.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_orange));
                ((GradientDrawable) llTop.getBackground()).setColor(Color.parseColor("#F8B352"));
                imgAlert.setImageDrawable(getResources().getDrawable(R.drawable.warning_icon));
                btnClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_close_black));
                txtTitle.setTextColor(Color.parseColor("#2f2f2f"));
                btnOk.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_orange_button));
                break;
            case 1:
                llTop.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_dark_gray));
                ((GradientDrawable) llTop.getBackground()).setColor(Color.parseColor("#FA4953"));
                imgAlert.setImageDrawable(getResources().getDrawable(R.drawable.error_icon));
                btnClose.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_close_white));
                txtTitle.setTextColor(Color.parseColor("#ffffff"));
                btnOk.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_red_button));
                break;
        }

        int image_icon = args.getInt("drawableId");
        // getInt gives 0 for a missing key, so only a positive resource id replaces the style's
        // icon.
        if (image_icon > 0) {
            imgAlert.setImageDrawable(getResources().getDrawable(image_icon));
        }
        // The icon is sized to half its drawable's intrinsic width, so 200 px becomes 100 px. This
        // needs imgAlert to hold a drawable by now, from the style, drawableId or the layout.
        imgAlert.getLayoutParams().width = imgAlert.getDrawable().getIntrinsicWidth() / 2;


        String title = args.getString("title");
        if (AppHelper.isStringNullOrEmpty(title)) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        }

        String msg = args.getString("message");
        if (AppHelper.isStringNullOrEmpty(msg)) {
            txtMessage.setVisibility(View.GONE);
        } else {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(msg);
        }

        // The OK button is always shown; TextView treats a null title as empty text.
        btnOk.setText(args.getString("btnOkTitle"));

        String cancel = args.getString("btnCancelTitle");
        if (AppHelper.isStringNullOrEmpty(cancel)) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancel);
            // With a cancel button present, OK gets zero width and weight 50, so the row splits by
            // weight. This assumes OK sits in a LinearLayout.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.weight = 50;
            btnOk.setLayoutParams(linearLayoutParams);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal and the flag reset come before the action, so an action that opens
                // another dialog sees IsAnyDialogOpened as false. Exceptions from the action are
                // printed, not thrown on.
                dismiss();
                AppHelper.IsAnyDialogOpened = false;

                if (btnPositiveAction != null) {
                    try {
                        btnPositiveAction.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as OK: dismiss, clear the flag, then run the negative action, if one
                // was set.
                dismiss();
                AppHelper.IsAnyDialogOpened = false;

                if (btnNegativeAction != null) {
                    try {
                        btnNegativeAction.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        return view;
    }

}

/*
 * Shows a styled alert. Its title, message, button labels, callbacks, alert type and optional icon
 * are stored through setters and applied once, when the view is created. The alert type selects
 * one of three colour schemes for the header, icon, close icon, title text and positive button.
 * Each action button is shown only when a callback has been set for it. Every click, including one
 * on the close area, runs its callback and then dismisses the dialog. Creation and dismissal also
 * set and clear the shared AntworkAppHelper.IS_QR_DIALOG_OPEN flag.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;

import java.util.concurrent.Callable;

public class SweetAlertDialog extends AntworkBaseDialogFragment {
    /**
     * These are the values setAlertType accepts. The default alertType of 2 equals
     * ALERT_TYPE_WARNING. Any other number matches no case in the styling switch, so the layout's
     * own look stays.
     */
    public static final int ALERT_TYPE_SUCCESS = 1;
    public static final int ALERT_TYPE_WARNING = 2;
    public static final int ALERT_TYPE_ERROR = 3;
    private View rootView;
    private Button btnPositiveAction;
    private Button btnNegativeAction;
    private LinearLayout btnCancelContainer;
    private RelativeLayout llTop;
    private TextView txtMessage;
    private TextView txtTitle;
    /**
     * Callables run on the positive, negative and close clicks. A null positive or negative
     * listener hides that button entirely.
     */
    private Callable positiveActionListener;
    private Callable negativeActionListener;
    private Callable onCancelListener;
    private String title;
    private String message;
    private String positiveActionText;
    private String negativeActionText;
    private ImageView imgAlert;
    private int alertType = 2;
    private ImageView btnCancel;
    /**
     * Resource id of a replacement icon. A value of 0 means the icon for the alert type is used.
     */
    private int drawableId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set for every alert created, whatever its content, and cleared when it is dismissed.
        AntworkAppHelper.IS_QR_DIALOG_OPEN = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Cleared after the base dismissal, pairing with the set in onCreate, so the flag is true
        // from this alert's creation until it is dismissed.
        AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every stored setting is read only here, once. Setters called after the view is created
        // do not change what is shown.
        rootView = inflater.inflate(R.layout.sweet_alert_dialog_replica, null);

        bindViews();

        // A null title falls back to the oops string. The message and button texts are set as
        // given, so a null one shows as empty text.
        if (title != null)
            txtTitle.setText(title);
        else txtTitle.setText(R.string.oops);

        txtMessage.setText(message);
        btnPositiveAction.setText(positiveActionText);
        btnNegativeAction.setText(negativeActionText);

        // Each case replaces the header background and then casts it to GradientDrawable to
        // override its fill colour, so those three backgrounds must be shape drawables. For
        // example, setAlertType(ALERT_TYPE_ERROR) with drawableId 0 gives the dark gray header
        // with its fill replaced, error_icon, the white close icon, white title text and the red
        // button background.
        switch (alertType) {
            case ALERT_TYPE_SUCCESS:
                llTop.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_green));
                ((GradientDrawable) llTop.getBackground()).setColor(Color.parseColor("#05E68C"));
                imgAlert.setImageDrawable(getResources().getDrawable((drawableId == 0) ? R.drawable.success_icon : drawableId));
                btnCancel.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_close_black));
                txtTitle.setTextColor(Color.parseColor("#2f2f2f"));
                btnPositiveAction.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_green_button));
                break;
            case ALERT_TYPE_WARNING:
                llTop.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_orange));
                ((GradientDrawable) llTop.getBackground()).setColor(Color.parseColor("#F8B352"));
                imgAlert.setImageDrawable(getResources().getDrawable((drawableId == 0) ? R.drawable.warning_icon : drawableId));
                btnCancel.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_close_black));
                txtTitle.setTextColor(Color.parseColor("#2f2f2f"));
                btnPositiveAction.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_orange_button));
                break;
            case ALERT_TYPE_ERROR:
                llTop.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_dark_gray));
                ((GradientDrawable) llTop.getBackground()).setColor(Color.parseColor("#FA4953"));
                imgAlert.setImageDrawable(getResources().getDrawable((drawableId == 0) ? R.drawable.error_icon : drawableId));
                btnCancel.setImageDrawable(getResources().getDrawable(R.drawable.ic_alert_close_white));
                txtTitle.setTextColor(Color.parseColor("#ffffff"));
                btnPositiveAction.setBackground(getResources().getDrawable(R.drawable.bg_custom_alert_red_button));
                break;
        }

        // The button is hidden rather than left without a handler, even if positiveActionText was
        // set.
        if (positiveActionListener == null) {
            btnPositiveAction.setVisibility(View.GONE);
        } else {
            btnPositiveAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback runs before dismiss and its exceptions are only printed, so the
                    // dialog closes even when the callback throws.
                    if (positiveActionListener != null)
                        try {
                            positiveActionListener.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    dismiss();
                }
            });
        }

        if (negativeActionListener == null) {
            btnNegativeAction.setVisibility(View.GONE);
        } else {
            btnNegativeAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (negativeActionListener != null)
                        try {
                            negativeActionListener.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    dismiss();

                }
            });
        }

        // The close area is always active. onCancelListener is optional, and dismiss happens
        // whether or not it is set.
        btnCancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCancelListener != null)
                    try {
                        onCancelListener.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                dismiss();

            }
        });
        return rootView;
    }


    private void bindViews() {
        btnPositiveAction = rootView.findViewById(R.id.btnPositiveAction);
        btnNegativeAction = rootView.findViewById(R.id.btnNegativeAction);
        btnCancelContainer = rootView.findViewById(R.id.btnCancelContainer);

        llTop = rootView.findViewById(R.id.llTop);

        imgAlert = rootView.findViewById(R.id.imgAlert);
        btnCancel = rootView.findViewById(R.id.btnCancel);


        txtMessage = rootView.findViewById(R.id.txtMessage);
        txtTitle = rootView.findViewById(R.id.txtTitle);
    }

    /**
     * These setters only store values for onCreateView, so call them before the dialog is shown.
     */
    public void setPositiveActionListener(Callable call) {
        positiveActionListener = call;
    }

    public void setNegativeActionListener(Callable call) {
        negativeActionListener = call;
    }

    public void setOnCancelListener(Callable call) {
        onCancelListener = call;
    }

    public void setTitle(String myTitle) {
        title = myTitle;
    }

    public void setMessage(String myMessage) {
        message = myMessage;
    }

    public void setPositiveActionText(String actionText) {
        positiveActionText = actionText;
    }

    public void setNegativeActionText(String actionText) {
        negativeActionText = actionText;
    }

    public void setAlertType(int type) {
        alertType = type;
    }

    public void setDrawableId(int id) {
        drawableId = id;
    }
}

package com.BELNORIX.antwork.Helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.BELNORIX.base.Helpers.AppHelper;

//Custom central Dialog class that tracks the open-dialog flag so only one dialog is shown at a time.
public class AntworkBaseDialog extends Dialog {
    public AntworkBaseDialog(Context context) {
        super(context);
    }

    public AntworkBaseDialog(Context context, int themeResId) {

        super(context, themeResId);
    }

    protected AntworkBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private boolean mSetDialogFlag = false;

    protected void onCreate(Bundle savedInstanceState) {
        // The flag is global across all dialogs. A duplicate's dismiss() leaves it to the dialog
        // that set it.
        if (AppHelper.IsAnyDialogOpened) { //Avoid rare situations in which two dialogs exist (when they're a bit slow in hiding, in the duration of animation
            dismiss();
        } else {
            AppHelper.IsAnyDialogOpened = true;
            mSetDialogFlag = true;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void dismiss() {
        if (mSetDialogFlag) {
            AppHelper.IsAnyDialogOpened = false;
            mSetDialogFlag = false;
        }
        super.dismiss();
    }
}

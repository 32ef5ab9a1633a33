/*
 * Shows and hides one app-wide modal progress dialog, counting nested show calls so the dialog is
 * dismissed only when each ShowLoader has been matched by a HideLoader. The dialog and the counter
 * are static, so every caller shares them and calls should come in pairs. The LoaderType string
 * resource selects a plain spinner dialog or one that shows the gif_loader layout.
 */
package com.BELNORIX.base.Helpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.BELNORIX.base.R;

public class LoaderHelper {
    public static ProgressDialog dialog = null;
    private static int shownLoaders = 0;

    public static void ShowLoader(Activity activity) {

        System.out.println("*** ShowLoader ***");

        // A new dialog is built when none exists, when the count is zero, or when the dialog has
        // an owner activity of a different class than the caller; otherwise the current dialog is
        // reused and only the count rises.
        boolean createNew = dialog == null || shownLoaders == 0 || (dialog.getOwnerActivity() != null && !dialog.getOwnerActivity().getClass().equals(activity.getClass()));

        if(createNew)
        {
            System.out.println("*** ShowLoader createNew");

            if(!AppHelper.isStringNullOrEmpty(activity.getResources().getString(R.string.LoaderType)) && activity.getResources().getString(R.string.LoaderType).equals("GifLoader")) {
                dialog = new GifProgressDialog(activity, R.style.MyTheme);
            }
            else{
                dialog = new ProgressDialog(activity, R.style.MyTheme);
            }

            // A fresh dialog always starts its count at zero, whatever the count was before.
            shownLoaders = 0;
            dialog.setCancelable(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // show the dialog only while its owner activity is still alive
        Context matchedContext = ((ContextWrapper)dialog.getContext()).getBaseContext();
        Activity act = matchedContext instanceof Activity? (Activity)matchedContext:null;
        // The count rises only when the dialog is really shown, so a show refused for a finishing
        // activity needs no matching hide.
        if(act != null && !act.isFinishing() && !act.isDestroyed()) {
            shownLoaders++;
            dialog.show();
        }

        System.out.println("*** ShowLoader shownLoaders: "+shownLoaders);
    }

    public static void HideLoader() {
        System.out.println("*** HideLoader ***");

        // The count never goes below zero, so extra HideLoader calls leave it at zero.
        if(shownLoaders > 0)
            shownLoaders--;

        // hide only on last call
        if(dialog!= null && shownLoaders == 0) {
            if(dialog.isShowing()) {
                // check if we can dismount the dialog
                Context matchedContext = ((ContextWrapper)dialog.getContext()).getBaseContext();
                if(matchedContext instanceof Activity) {
                    Activity act = (Activity)matchedContext;
                    if(!act.isFinishing() && !act.isDestroyed()) {
                        dialog.dismiss();
                    }
                }
                else {
                    dialog.dismiss();
                    dialog.hide();
                }
            }

            // The dialog is cleared even when it could not be dismissed, so the next ShowLoader
            // builds a new one.
            dialog = null;
        }
        System.out.println("*** HideLoader shownLoaders: "+shownLoaders);
    }

    public static class GifProgressDialog extends ProgressDialog {

        GifProgressDialog(Context context, int theme){
            super(context, theme);
        }

        @Override
        public void show() {
            super.show();
            // The content is swapped after super.show(), so the gif_loader layout replaces the
            // default progress layout.
            setContentView(R.layout.gif_loader);
        }
    }
}

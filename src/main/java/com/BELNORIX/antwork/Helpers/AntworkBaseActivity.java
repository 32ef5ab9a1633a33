/*
 * Extends the base activity with analytics and a launch filter: onResume sends a screen view on
 * each resume, so coming back to an activity counts as a new view.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.Intent;
import android.os.Bundle;

import com.BELNORIX.base.Helpers.TNLBaseActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

// Base activity for Antwork screens: reports screen views and blocks starting locked views.
public class AntworkBaseActivity extends TNLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Google Analytics screen view tracking.

        // Obtain the shared Tracker instance.
        AntworkApplication application = (AntworkApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // Removes every "Activity" and then every "Old" from the class name, e.g.
        // UserAccountActivityOld becomes UserAccount.
        String screenName = getClass().getSimpleName().replaceAll("Activity", "");
        screenName = screenName.replaceAll("Old", "");
        System.out.println("Screen name: " + screenName);
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // An intent without an explicit component always starts; a locked target is dropped
        // silently, so no result ever returns for it.
        if (intent.getComponent()==null || !AntworkAppHelper.isViewLocked(intent.getComponent().getShortClassName(), this)) {
            super.startActivityForResult(intent, requestCode);
        }
    }
}

/*
 * On create, starts beacon discovery when a login token is stored. On every resume, it registers
 * for push when Play services are present and schedules the version check. lockSplashScreen is set
 * on pause and cleared on resume, and the pause also removes the handler's pending callbacks;
 * together these keep a paused screen from navigating. Both the version-check callback and the
 * update dialog's cancel path test the flag before calling navigateToNextView.
 */
package com.BELNORIX.antwork.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.AppDeviceVersionDTO;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.Notification.RegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Splash screen. It starts push registration, then after a short delay runs a version check and,
 * unless an update is offered, routes to the drawer or to GetStartedActivity.
 */
public class LaunchScreenActivity extends AntworkBaseActivity {

    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * True while paused. The delayed check and both navigation triggers return without navigating
     * while it is set.
     */
    boolean lockSplashScreen;

    /**
     * Delay in milliseconds before the version check runs, counted after an extra zero-delay post.
     */
    static int SPLASH_TIME_OUT = 500;

    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (AppHelper.getTokenUserLoggedIn(this.getApplicationContext()) != null) {
            AntworkAppHelper.startBeaconsDiscovering(this);
        }

        setContentView(R.layout.activity_splash_screen);

        TextView txtDisplayVersion = (TextView) findViewById(R.id.txtDisplayVersion);
        // Shows the same version literal that is passed to checkAppVersion.
        txtDisplayVersion.setText("1.1.062");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        lockSplashScreen = false;

        // Uses two nested posts: the outer one has zero delay and runs on a later loop pass, then
        // the inner one waits SPLASH_TIME_OUT (500 ms). onPause's removeCallbacksAndMessages
        // cancels whichever post is still pending.
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashHandler.postDelayed(() -> {
                    if (lockSplashScreen) {
                        return;
                    }
                    if (isDestroyed()) {
                        return;
                    }
                    // Navigation waits for the version check. When an update is offered, it
                    // happens only once the dialog's "not now" is chosen
                    // (onCheckAppVersionCancelClick_TNL); a mandatory update offers no way on.
                    checkAppVersion("1.1.062", false, false, new TNLCallable<Void, AppDeviceVersionDTO>() {
                        @Override
                        public Void call(AppDeviceVersionDTO data) {
                            // Navigates only when no data came back or no update is offered, and
                            // only if the screen hasn't been paused in the meantime.
                            if (!lockSplashScreen && (data == null || !data.isUpdate()))
                                navigateToNextView();
                            return null;
                        }
                    });
                }, SPLASH_TIME_OUT);
            }
        }, 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        lockSplashScreen = true;
        splashHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCheckAppVersionCancelClick_TNL() {
        super.onCheckAppVersionCancelClick_TNL();
        if (lockSplashScreen)
            return;

        navigateToNextView();
    }

    /**
     * Returns true only when Play services are available. An error the user cannot resolve also
     * finishes the activity, while a resolvable one just skips push registration.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (!googleAPI.isUserResolvableError(result)) {
                finish();
            }

            return false;
        }
        return true;
    }

    /**
     * A stored token opens the drawer. Otherwise GetStartedActivity starts with a fade, and this
     * splash finishes so Back won't return to it.
     */
    final void navigateToNextView() {
        if (AppHelper.getTokenUserLoggedIn(this.getApplicationContext()) != null) {
            AntworkAppHelper.initLeftDrawer(this);
        } else {
            Intent getStartedIntent = new Intent(this, GetStartedActivity.class);
            startActivity(getStartedIntent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);

            finish();
        }
    }
}

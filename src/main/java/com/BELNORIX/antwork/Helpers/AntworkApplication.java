/*
 * Holds app-wide setup and the shared reactions to network failures reported by the base
 * application class. onCreate runs the one-time setup (time zones, crash reporting, notification
 * channel, push token, drawer adapter, forced US English locale) after attachBaseContext has
 * installed MultiDex. The bottom-bar items and the analytics tracker are built lazily on first
 * request and then cached in fields, so later callers get the same objects. The three error
 * callbacks each turn an "activity" or "controller" extra into a live drawer activity before
 * showing anything. The alert's button then recreates the launch screen, reloads the visible
 * fragment through reflection, or sends a logged-out user to sign-in.
 */
package com.BELNORIX.antwork.Helpers;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.LaunchScreenActivity;
import com.BELNORIX.antwork.Activities.SignInActivity;
import com.BELNORIX.antwork.Fragments.Booking.ResourceQRScannerFragment;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.Home.LogoutFragment;
import com.BELNORIX.antwork.Fragments.Tools.RoomControlFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.NotificationCenterFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.UserAccountFragmentOld;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.Services.AntworkFcmListenerService;
import com.BELNORIX.antwork.matrix.fragments.ChatListFragment;
import com.BELNORIX.base.CustomAdapters.AdapterLeftDrawer;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BackgroundTaskAPIRequest;
import com.BELNORIX.base.Helpers.LoaderHelper;
import com.BELNORIX.base.Helpers.TNLBaseApplication;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import net.danlew.android.joda.JodaTimeAndroid;

public class AntworkApplication extends TNLBaseApplication {

    /**
     * Null until the first getHomeBottomTabBarItem call builds it; each tab item below follows the
     * same pattern with its own field and getter.
     */
    public BottomTabBarItemObject homeBottomTabBarItem;

    public BottomTabBarItemObject getHomeBottomTabBarItem() {
        if (homeBottomTabBarItem == null) {
            // Built once from a selected and an unselected icon, two color strings and a label;
            // home is the only item created with true in the boolean position.
            homeBottomTabBarItem = new BottomTabBarItemObject(
                    HomeFragment.class,
                    getResources().getDrawable(R.drawable.ic_bottom_bar_home_selected),
                    getResources().getDrawable(R.drawable.ic_bottom_bar_home_unselected),
                    "#00e68c",
                    "#ffffff",
                    "Home",
                    true, 0);
        }
        return homeBottomTabBarItem;
    }
    public BottomTabBarItemObject roomControlBottomTabBarItem;
    public BottomTabBarItemObject getRoomControlBottomTabBarItem() {
        if (roomControlBottomTabBarItem == null) {
            roomControlBottomTabBarItem = new BottomTabBarItemObject(
                    RoomControlFragment.class,
                    getResources().getDrawable(R.drawable.ic_bottom_bar_room_control_selected),
                    getResources().getDrawable(R.drawable.ic_bottom_bar_room_control_unselected),
                    "#00e68c",
                    "#ffffff",
                    "Room control",
                    false, 1);
        }
        return roomControlBottomTabBarItem;
    }
    public BottomTabBarItemObject scanBottomTabBarItem;
    public BottomTabBarItemObject getScanBottomTabBarItem() {
        if (scanBottomTabBarItem == null) {
            scanBottomTabBarItem = new BottomTabBarItemObject(
                    ResourceQRScannerFragment.class,
                    getResources().getDrawable(R.drawable.ic_qr_scanner_bottom_bar),
                    getResources().getDrawable(R.drawable.ic_qr_scanner_bottom_bar),
                    "#00e68c",
                    "#ffffff",
                    "Scan",
                    false, 2);
        }
        return scanBottomTabBarItem;
    }
    public BottomTabBarItemObject profileBottomTabBarItem;
    public BottomTabBarItemObject getProfileBottomTabBarItem() {
        if (profileBottomTabBarItem == null) {
            profileBottomTabBarItem = new BottomTabBarItemObject(
                    UserAccountFragmentOld.class,
                    getResources().getDrawable(R.drawable.ic_bottom_bar_user_account_selected),
                    getResources().getDrawable(R.drawable.ic_bottom_bar_user_account_unselected),
                    "#00e68c",
                    "#ffffff",
                    "Profile",
                    false, 3);
        }
        return profileBottomTabBarItem;
    }
    public BottomTabBarItemObject notificationBottomTabBarItem;
    public BottomTabBarItemObject getNotificationBottomTabBarItem() {
        if (notificationBottomTabBarItem == null) {
            notificationBottomTabBarItem = new BottomTabBarItemObject(
                    NotificationCenterFragment.class,
                    getResources().getDrawable(R.drawable.ic_bottom_bar_notification_selected),
                    getResources().getDrawable(R.drawable.ic_bottom_bar_notification),
                    "#00e68c",
                    "#ffffff",
                    "Notifications",
                    false, 4);
        }
        return notificationBottomTabBarItem;
    }
    public BottomTabBarItemObject supportChatBottomBarTabItem;
    public BottomTabBarItemObject getSupportChatBottomBarTabItem() {
        if (supportChatBottomBarTabItem == null) {
            supportChatBottomBarTabItem = new BottomTabBarItemObject(ChatListFragment.class,
                    getResources().getDrawable(R.drawable.ic_bottom_bar_chat_selected),
                    getResources().getDrawable(R.drawable.ic_bottom_bar_chat),
                    "#00e68c",
                    "#ffffff",
                    "Support",
                    false, 1);
        }
        return supportChatBottomBarTabItem;
    }
    public BottomTabBarItemObject logoutBottomTabBarItem;
    public BottomTabBarItemObject getLogoutBottomTabBarItem() {
        if (logoutBottomTabBarItem == null) {
            logoutBottomTabBarItem = new BottomTabBarItemObject(
                    LogoutFragment.class,
                    getResources().getDrawable(R.drawable.ic_exit_to_app_white_24dp),
                    getResources().getDrawable(R.drawable.ic_exit_to_app_white_24dp),
                    "#00e68c",
                    "#ffffff",
                    "Logout",
                    false, 5);
        }
        return logoutBottomTabBarItem;
    }
    /**
     * Builds a new list on each call but fills it with the cached items, so callers share the item
     * objects but not the list. The list order is Home, Profile, Scan, Room control,
     * Notifications, Logout, which is not the order of the integers given to the constructors
     * (Profile has 3, Room control 1).
     */
    public ArrayList<BottomTabBarItemObject> getBottomTabBarItems() {
        ArrayList<BottomTabBarItemObject> tabItems = new ArrayList<>();
        tabItems.add(getHomeBottomTabBarItem());
        tabItems.add(getProfileBottomTabBarItem());
        tabItems.add(getScanBottomTabBarItem());
        tabItems.add(getRoomControlBottomTabBarItem());
        tabItems.add(getNotificationBottomTabBarItem());
        tabItems.add(getLogoutBottomTabBarItem());
        return tabItems;
    }

    /**
     * Set near the end of onCreate, so getInstance returns null before that point.
     */
    private static AntworkApplication instance;
    private Tracker mTracker;

    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker
     */
    synchronized public Tracker getDefaultTracker() {
        // The method is synchronized, so concurrent first calls create a single tracker and every
        // later call returns that same one.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-00000000-0");
        }
        return mTracker;
    }

    public static AntworkApplication getInstance() {
        return instance;
    }

    /**
     * Retrieves a {@link Field} by its name, searching the class and its super classes.
     * @param clazz Class which contains the field.
     * @param fieldName Name of the field to retrieve.
     * @return An instance of {@link Field}.
     * @throws NoSuchFieldException if no class in the hierarchy declares the field.
     */
    private static Field getField(Class clazz, String fieldName) throws NoSuchFieldException {
        // getDeclaredField sees fields, private ones included, of the given class only, so on a
        // miss the search repeats on the superclass. For getField(AntworkBaseFragment.class,
        // "rootView") the lookup starts at AntworkBaseFragment and climbs until some class
        // declares the field.
        try {
            return clazz.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // Try the super class if the class has one.
            Class superClass = clazz.getSuperclass();
            // Object has no superclass, so a field absent from the whole chain rethrows the
            // exception raised at the top class.
            if (superClass == null) throw e;
            return getField(superClass, fieldName);
        }
    }

    @Override
    public void OnTNL_AccessTokenExpired(Map<String, Object> extras) {

    }

    @Override
    public void OnTNL_APIResponseError(final Map<String, Object> extras) {
        // When retryRequestCount is above zero no alert is shown; only the loader is hidden before
        // returning.
        if (BackgroundTaskAPIRequest.retryRequestCount > 0) {
            LoaderHelper.HideLoader();
            return;
        }
        final Activity activity;
        // The sender comes under "activity" as either an Activity or a support Fragment; any other
        // value, or a missing key, leaves activity null so nothing is shown.
        Object activityObj = extras.get("activity");
        if (activityObj instanceof Activity) {
            activity = (Activity) activityObj;
        } else if(activityObj instanceof Fragment) {
            Fragment fragment = (Fragment) activityObj;

            // A fragment that is detached, not resumed or not visible produces no alert, so errors
            // from fragments off screen stay silent.
            if (fragment == null || fragment.isDetached() || !fragment.isResumed() || !fragment.isVisible())
                return;

            if (fragment.getActivity() != null)
                activity = fragment.getActivity();
            else
                activity = null;
        } else {
            activity = null;
        }

        // The alert needs a live activity that is a MainLeftDrawerActivity, since the snackbar
        // helper takes that type; an error from any other Activity subclass is dropped.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity instanceof MainLeftDrawerActivity) {
            AntworkAppHelper.hideSnackBar((MainLeftDrawerActivity) activity);
            AppHelper.showWarningAlert(
                    activity,
                    AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong),
                    getString(R.string.oops),
                    getString(R.string.got_it_try_again),
                    new Callable<Void>() {
                        // Runs when the user taps the try-again button. The launch screen is
                        // recreated; a logged-in user (non-null, non-empty token) gets the visible
                        // fragment rebuilt in place; anyone else is sent to SignInActivity.
                        public Void call() throws Exception {
                            if (activity.getClass().equals(LaunchScreenActivity.class))
                                activity.recreate();
                            else if (AppHelper.getTokenUserLoggedIn(activity) != null && !AppHelper.getTokenUserLoggedIn(activity).isEmpty()) {
                                refreshVisibleFragment();
                            } else {
                                Intent intent = new Intent(activity, SignInActivity.class);
                                // NEW_TASK with CLEAR_TASK removes every activity in the task, so
                                // Back cannot return to the failed screen; finish ends the current
                                // one as well.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            return null;
                        }
                    },
                    Boolean.valueOf(false),
                    0
            );
        }
    }

    @Override
    public void OnTNL_NoConnectionError(Map<String, Object> extras) {
        // The loader is hidden at once, before the sender is resolved, so it goes away even when
        // no alert follows.
        LoaderHelper.HideLoader();

        final Activity activity;
        Object activityObj = extras.get("activity");
        if (activityObj instanceof Activity) {
            activity = (Activity) activityObj;
        } else if(activityObj instanceof Fragment) {
            Fragment fragment = (Fragment) activityObj;

            if (fragment == null || fragment.isDetached() || !fragment.isResumed() || !fragment.isVisible())
                return;

            if (fragment.getActivity() != null)
                activity = fragment.getActivity();
            else
                activity = null;
        } else {
            activity = null;
        }

        if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && activity instanceof MainLeftDrawerActivity) {
            // Unlike the API error path, which hides the snackbar, this one shows the no-internet
            // banner alongside the alert.
            AntworkAppHelper.showSnackBar((MainLeftDrawerActivity) activity, getString(R.string.no_internet_connection_banner));
            AppHelper.showWarningAlert(
                    activity,
                    getString(R.string.no_network_connection),
                    getString(R.string.oops),
                    getString(R.string.got_it_try_again),
                    new Callable<Void>() {
                        public Void call() throws Exception {
                            if (activity.getClass().equals(LaunchScreenActivity.class))
                                activity.recreate();
                            else if (AppHelper.getTokenUserLoggedIn(activity) != null && !AppHelper.getTokenUserLoggedIn(activity).equals("")) {
                                refreshVisibleFragment();
                            } else {
                                Intent intent = new Intent(activity, SignInActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            return null;
                        }
                    },
                    Boolean.valueOf(false),
                    0
            );
        }
    }

    @Override
    public void OnTNL_RetryConnection(Map<String, Object> extras) {
        Log.v("Interceptor", "retryRequestCount = " + BackgroundTaskAPIRequest.retryRequestCount);
        // Acts only when retryRequestCount is exactly 1; a count of 0, or of 2 and above, logs and
        // does nothing else.
        if (BackgroundTaskAPIRequest.retryRequestCount == 1) {
            Log.v("Interceptor", "Hiding loader");
            LoaderHelper.HideLoader();

            // The cast unboxes an Integer: a missing "tryCount" throws NullPointerException and a
            // value of another type throws ClassCastException.
            int tryCount = (int) extras.get("tryCount");
            // This callback reads the sender from "controller", not from "activity" as the two
            // error callbacks do.
            Object activityObj = extras.get("controller");
            final Activity activity;
            if (activityObj instanceof Activity) {
                activity = (Activity) activityObj;
            } else if(activityObj instanceof Fragment) {
                Fragment fragment = (Fragment) activityObj;

                if (fragment == null || fragment.isDetached() || !fragment.isResumed() || !fragment.isVisible())
                    return;

                if (fragment.getActivity() != null)
                    activity = fragment.getActivity();
                else
                    activity = null;
            } else {
                activity = null;
            }

            // Only tryCount 0 or 1 shows the banner; from 2 on nothing is shown. The instanceof
            // test is false for null, so an unresolved sender is skipped without a null check.
            if (tryCount < 2 && activity instanceof MainLeftDrawerActivity) {
                final MainLeftDrawerActivity finalActivity = (MainLeftDrawerActivity) activity;
                Log.v("Interceptor", "Showing snackbar");
                // runOnUiThread makes the snackbar call run on the UI thread, whatever thread
                // delivers this callback.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AntworkAppHelper.showSnackBar(finalActivity, getString(R.string.no_internet_connection_banner));
                    }
                });
            }
        }
    }

    /**
     * Reloads the visible fragment in place: rootView is set to null on it through reflection,
     * then detaching and attaching it in one transaction makes the fragment manager destroy and
     * recreate its view. The transaction uses the fragment manager of the activity held in
     * AntworkMainLeftDrawerActivity.fragmentActivityThis.
     */
    private void refreshVisibleFragment() {
        Fragment currentFragment = AntworkAppHelper.getVisibleFragment();
        try {
            Field field = getField(AntworkBaseFragment.class, "rootView");
            // Lets the set below work even when rootView is not public; without it set would throw
            // IllegalAccessException.
            field.setAccessible(true);
            field.set(currentFragment, null);
            FragmentTransaction fragmentTransaction = AntworkMainLeftDrawerActivity.fragmentActivityThis.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.detach(currentFragment);
            fragmentTransaction.attach(currentFragment);
            fragmentTransaction.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded on devices without native multidex support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // JodaTimeAndroid.init loads the time zone data and must come before any Joda-Time date
        // use.
        JodaTimeAndroid.init(this);

        FirebaseCrash.setCrashCollectionEnabled(true);

        // On Android 8.0 and later a notification needs an existing channel, so the channel is
        // created before the push listener is set up.
        createNotificationChannel();

        AntworkFcmListenerService.initMyGcmListener();
        AppHelper.setDeviceTokenDefault(getApplicationContext());

        // Stores the adapter class in a static field of the drawer activity; Application.onCreate
        // runs before any activity, so the field is set when the drawer is first built.
        AntworkMainLeftDrawerActivity.CustomAdapterLeftDrawer = AdapterLeftDrawer.class;

        // Assigned only after the setup calls above, so code running inside those calls sees
        // getInstance return null.
        instance = this;

        /* Set English locale*/
        Locale locale = new Locale("en", "US");
        // Forces US English: the resource configuration selects English strings and
        // Locale.setDefault makes date and number formatting use en-US whatever the device
        // language is.
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
        Locale.setDefault(locale);
    }

    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26; older versions skip this block. The id
        // doubles as the user-visible name. Creating a channel whose id already exists does not
        // add a second one, so running this on each start keeps a single channel.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "AntworkNotificationChannel";
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT);
            String description = "Antwork Notification Channel";
            channel.setDescription(description);

            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
}

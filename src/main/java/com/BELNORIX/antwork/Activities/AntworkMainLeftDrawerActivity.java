/*
 * Runs the app's main drawer screen. It installs a custom action bar with help and quick-action
 * buttons and sets up the bottom tab bar. It keeps the up arrow, the title padding and the menu
 * button in step with the support fragment back stack. Static navigation helpers check
 * AntworkAppHelper.isViewLocked for the target's simple class name on the shared
 * fragmentActivityThis before forwarding to the base class redirects. The quick-action popup opens
 * the currency, day access, Wi-Fi and printing screens, and a chosen currency is posted to the
 * server before it is stored locally. Each resume starts the location service when permission
 * allows, may check beacon requirements, runs a version check from the second resume on, and
 * refreshes the unread chat count.
 */
package com.BELNORIX.antwork.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.HelpSupportDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.PreferredCurrencyDialogFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.BELNORIX.antwork.Fragments.Tools.InternetSettingsFragment;
import com.BELNORIX.antwork.Fragments.Tools.PrintingBalanceFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkApplication;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.Services.AntworkLocationService;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.AppDeviceVersionDTO;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.estimote.sdk.SystemRequirementsChecker;

import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONException;
import org.json.JSONObject;

public class AntworkMainLeftDrawerActivity extends MainLeftDrawerActivity {

    /**
     * Set false at the end of onCreate and flipped to true by the first onResume, so the app
     * version check in onResume runs only on later resumes, such as when the user comes back to
     * this activity.
     */
    public boolean shouldExecuteOnResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toolbar is inflated with no parent and registered through setAppTollbar before
        // super.onCreate runs. The help and menu buttons below are looked up in the action bar's
        // custom view.
        ViewGroup appToolbar = (ViewGroup) getLayoutInflater().inflate(
                R.layout.action_bar, null);
        setAppTollbar(appToolbar);
        super.onCreate(savedInstanceState);
        Currency.init(getApplicationContext());
        setContentView(R.layout.activity_main_with_bottom_bar);

        getActionBar().setDisplayHomeAsUpEnabled(false);

        getActionBar().getCustomView()
                .findViewById(R.id.rlBtnHelpSupport)
                .setOnClickListener(v -> {
                    //Open Support Dialog
                    HelpSupportDialogFragment helpSupportDialogFragment = new HelpSupportDialogFragment();
                    // The dialog receives this activity through setActivity. It is shown with the
                    // framework FragmentManager, not the support manager that the navigation
                    // helpers use.
                    helpSupportDialogFragment.setActivity(this);
                    helpSupportDialogFragment
                            .show(getFragmentManager(),
                                    "HelpSupportDialogFragment");

                });

        getActionBar().getCustomView()
                .findViewById(R.id.rlBtnMenu)
                .setOnClickListener(v -> showQuickActionPopupWindow(v));

        // Runs after every change to the support back stack. With no entries, the title container
        // gets no right padding and the up arrow is hidden. With one or more entries, it gets 40dp
        // of right padding and the up arrow is shown. For example, pushing the first fragment
        // takes the count from 0 to 1, which turns on the padding and home-as-up together.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            final int fragmentTagCount = getSupportFragmentManager().getBackStackEntryCount();
            LinearLayout containerTitle = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.containerTitle);
            if (fragmentTagCount == 0) {
                containerTitle.setPadding(0, 0, 0, 0);
            } else {
                containerTitle.setPadding(0, 0,
                        AppHelper.dipsToPixels(getApplicationContext(), 40), 0);
            }

            getActionBar().setDisplayHomeAsUpEnabled(fragmentTagCount > 0);

            // The last element of getFragments() is treated as the top fragment. The quick-action
            // menu button is hidden while that fragment is a ConfirmPaymentFragment and shown for
            // any other fragment.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            Fragment topFragment = fragments.get(fragments.size() - 1);

            if (topFragment instanceof ConfirmPaymentFragment) {
                findViewById(R.id.rlBtnMenu).setVisibility(View.GONE);
            } else {
                findViewById(R.id.rlBtnMenu).setVisibility(View.VISIBLE);
            }
        });

        // The tab bar is built from the item list held by the application object, and the logout
        // item is then passed to hideObjectBottomTabBar.
        AntworkApplication antworkApplication = (AntworkApplication) getApplication();
        AntworkAppHelper.initBottomTabBar(this, antworkApplication.getBottomTabBarItems());
        AntworkAppHelper.hideObjectBottomTabBar(this, antworkApplication.getLogoutBottomTabBarItem());
        shouldExecuteOnResume = false;
    }

    /**
     * Static so that callers can pass any host activity. That activity's layout must contain
     * dataChangeProgressBar. Passing true makes it visible, and passing false sets it to GONE so
     * it takes no space.
     */
    public static void showHideSmallLoader(FragmentActivity activity, boolean show) {
        View smallLoader = activity.findViewById(R.id.dataChangeProgressBar);
        if (show) {
            smallLoader.setVisibility(View.VISIBLE);
        } else {
            smallLoader.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the base class only when the target's simple class name is not locked for
     * fragmentActivityThis. When it is locked, the call does nothing. The varargs addToBackStack
     * is passed on unchanged.
     */
    public static void redirectToFragment(Class<?> fragmentToGoTo, Bundle myBundle,
                                          boolean delayedTransaction, boolean... addToBackStack) {
        if (!AntworkAppHelper.isViewLocked(fragmentToGoTo.getSimpleName(), fragmentActivityThis)) {
            MainLeftDrawerActivity.redirectToFragment(fragmentToGoTo, myBundle, delayedTransaction,
                    addToBackStack);
        }
    }

    /**
     * Uses the same lock check as redirectToFragment, but forwards to the base class variant that
     * skips the transition animation.
     */
    public static void redirectToFragmentNoAnimation(Class<?> fragmentToGoTo, Bundle myBundle,
                                                     boolean delayedTransaction, boolean... addToBackStack) {
        if (!AntworkAppHelper.isViewLocked(fragmentToGoTo.getSimpleName(), fragmentActivityThis)) {
            MainLeftDrawerActivity.redirectToFragmentNoAnimation(fragmentToGoTo, myBundle, delayedTransaction,
                    addToBackStack);
        }
    }

    /**
     * Clears the fragment back stack, then redirects to the fragment passed.
     *
     * @param fragmentToGoTo
     * @param delayedTransaction
     */
    public static void redirectToFragmentWithClearStack(Class<?> fragmentToGoTo, Bundle bundle,
                                                        boolean delayedTransaction,
                                                        boolean... addToBackStack) {
        // The lock is checked here before the stack is cleared, and again inside
        // redirectToFragment. A locked target therefore leaves the current back stack untouched.
        if (!AntworkAppHelper.isViewLocked(fragmentToGoTo.getSimpleName(), fragmentActivityThis)) {
            clearFragmentsStack();
            redirectToFragment(fragmentToGoTo, bundle, delayedTransaction, addToBackStack);
        }
    }

    /**
     * Returns to the fragment passed. Pops all the fragments in the back stack until the passed fragment is found.
     *
     * @param fragmentTag
     * @param supportFragmentManager
     * @throws Exception
     */
    public static void returnToFragment(Class<?> fragmentTag, FragmentManager supportFragmentManager)
            throws Exception {
        // The first pass only confirms that some back-stack entry's name equals the class's simple
        // name, ignoring case. If none matches, it throws before anything is popped.
        boolean found = false;
        for (int i = supportFragmentManager.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (supportFragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(fragmentTag.getSimpleName())) {
                found = true;
            }
        }
        if (found == false) {
            throw new Exception("Fragment not found in backstack");
        }
        // The second pass walks down from the top entry. It pops once per step and returns as soon
        // as the entry just below index i has the target name. Example with names A, B, C and
        // target A: at i=2 it pops, and entry 1 is B, so it continues; at i=1 it pops, and entry 0
        // is A, so it returns. popBackStack only enqueues the pop, so the indices still describe
        // the stack as it was before these calls.
        for (int i = supportFragmentManager.getBackStackEntryCount() - 1; i > 0; i--) {
            if (i > 0) {
                supportFragmentManager.popBackStack();
                if (supportFragmentManager.getBackStackEntryAt(i - 1).getName()
                        .equalsIgnoreCase(fragmentTag.getSimpleName())) {
                    return;
                }
            }
        }
    }

    /**
     * A null name together with POP_BACK_STACK_INCLUSIVE pops every entry, which empties the
     * support back stack of fragmentActivityThis.
     */
    private static void clearFragmentsStack() {
        fragmentActivityThis.getSupportFragmentManager().popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The popup is built at once, but it is filled and shown only inside the preferred-currency
     * callback. Its click listeners are also attached there, so the popup appears only after the
     * current currency name is known.
     */
    private void showQuickActionPopupWindow(View anchorView) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setContentView(inflater.inflate(R.layout.quick_actions_popup, (ViewGroup) null,
                false));
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_white_with_radius));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

        View contentView = popupWindow.getContentView();
        AntworkAppHelper.getPreferredCurrency(this, new TNLCallable<Void, CurrencyDTO>() {
            @Override
            public Void call(CurrencyDTO currencyDTO) {

                ((TextView) contentView.findViewById(R.id.txtCurrency)).setText(currencyDTO.getName());

                // Each option starts its action first and then dismisses the popup.
                contentView.findViewById(R.id.currencyContainer).setOnClickListener(v -> {
                    showPreferredCurrencyDialog();
                    popupWindow.dismiss();
                });

                contentView.findViewById(R.id.dayAccessContainer).setOnClickListener(v -> {
                    goToDayAccess();
                    popupWindow.dismiss();
                });

                contentView.findViewById(R.id.wifiContainer).setOnClickListener(v -> {
                    goToWifiSettings();
                    popupWindow.dismiss();
                });

                contentView.findViewById(R.id.printingContainer).setOnClickListener(v -> {
                    goToPrinting();
                    popupWindow.dismiss();
                });

                popupWindow.showAsDropDown(anchorView);

                return null;
            }
        });
    }

    private void showPreferredCurrencyDialog() {
        // The listener hands the selected currency id to updatePreferredCurrency. The dialog is
        // shown on the framework FragmentManager, tagged with its fully qualified class name.
        PreferredCurrencyDialogFragment dialog = new PreferredCurrencyDialogFragment();
        dialog.setOnCurrencyIdSelectedListener((selectedCurrencyId) -> updatePreferredCurrency(selectedCurrencyId));
        dialog.show(getFragmentManager(), PreferredCurrencyDialogFragment.class.getName());
    }

    /**
     * The day access, Wi-Fi and printing screens all open through the lock-checked static
     * redirectToFragment, with no bundle, a delayed transaction and no addToBackStack argument.
     */
    private void goToDayAccess() {
        redirectToFragment(BuyDayAccessFragment.class, null, true);
    }

    private void goToWifiSettings() {
        redirectToFragment(InternetSettingsFragment.class, null, true);
    }

    private void goToPrinting() {
        redirectToFragment(PrintingBalanceFragment.class, null, true);
    }

    private void updatePreferredCurrency(final int selectedCurrencyId) {
        // The request body starts from the logged-in API parameters and adds PreferredCurrencyId.
        // A JSONException is only printed, and the request is still sent.
        final JSONObject jsonObject = AntworkApiHelper.getLoggedAPIParam(this);
        try {
            jsonObject.put("PreferredCurrencyId", selectedCurrencyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The local preference is set only once the server accepts it. A failed request shows a
        // message.
        //Updates Preferred currency on the server
        AntworkApiHelper.CreatePortalAPIRequest("users/UpdateUserPreferredCurrency", jsonObject,
                this, true, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO responseDTO) {
                        if (AntworkAppHelper.isResponseSuccessful(responseDTO,
                                AntworkMainLeftDrawerActivity.this, false)) {
                            AntworkAppHelper.setPreferredCurrencyId(AntworkMainLeftDrawerActivity.this,
                                    selectedCurrencyId);

                            // After a successful update, the cached data for
                            // subscriptions/CheckUserSubscriptionValidity is deleted. The cache
                            // key uses a freshly built set of logged-in parameters.
                            AntworkApiHelper.deleteCachedDataForRequest(AntworkMainLeftDrawerActivity.this, "subscriptions/CheckUserSubscriptionValidity",
                                    AntworkApiHelper.getLoggedAPIParam(AntworkMainLeftDrawerActivity.this));

                            Toast.makeText(AntworkMainLeftDrawerActivity.this, R.string.preferred_currency_update_success,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Falls back to the generic oops_something_went_wrong text when the
                            // server message is null or empty.
                            String message = AntworkAppHelper.isStringNullOrEmpty(responseDTO.getMessage()) ?
                                    AntworkMainLeftDrawerActivity.this.getString(R.string.oops_something_went_wrong) : responseDTO.getMessage();
                            Toast.makeText(AntworkMainLeftDrawerActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        return null;
                    }
                });
    }

    private void checkBeaconRequirements(final Callable<Void> onLowReqsDialogClosed) {
        // check returns whether all beacon requirements are met. When some are missing, the
        // callback shows at most one toast, testing in order for location permission, then
        // Bluetooth, then location services.
        boolean hasRequirements = SystemRequirementsChecker.check(this,
                new SystemRequirementsChecker.Callback() {
                    @Override
                    public void onRequirementsMissing(
                            EnumSet<SystemRequirementsChecker.Requirement> requirements) {
                        // Tell the user which requirement is missing
                        if (requirements.containsAll(EnumSet.of(SystemRequirementsChecker.Requirement.LOCATION_PERMISSION))) {
                            Toast.makeText(AntworkMainLeftDrawerActivity.this.getApplicationContext(),
                                    AntworkMainLeftDrawerActivity.this.getString(R.string.UIMessages_BeaconPermissionMessage),
                                    Toast.LENGTH_SHORT).show();
                        } else if (requirements.containsAll(EnumSet.of(SystemRequirementsChecker.Requirement.BLUETOOTH_DISABLED))) {
                            Toast.makeText(AntworkMainLeftDrawerActivity.this.getApplicationContext(),
                                    AntworkMainLeftDrawerActivity.this.getString(R.string.UIMessages_BeaconBluetoothMessage),
                                    Toast.LENGTH_SHORT).show();
                        } else if (requirements.containsAll(EnumSet.of(SystemRequirementsChecker.Requirement.LOCATION_DISABLED))) {
                            Toast.makeText(AntworkMainLeftDrawerActivity.this.getApplicationContext(),
                                    AntworkMainLeftDrawerActivity.this.getString(R.string.UIMessages_BeaconLocationDisabledMessage),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        if (!hasRequirements) {
            // When anything is missing, the library's default dialogs are also shown.
            SystemRequirementsChecker.checkWithDefaultDialogs(this);
        }

        try {
            // The callback runs as soon as these checks return, whether or not anything was
            // missing. Any exception it throws is only printed.
            onLowReqsDialogClosed.call();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The location service is started on every resume, as onPause stops its updates, and
        // only if fine location permission is already granted. No permission is requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            startService(new Intent(this, AntworkLocationService.class));
        }

        // The time of the last beacon check is stored as a DateTime string. With none stored, the
        // check runs at once. Otherwise it runs only after more than two calendar days. Example: a
        // check on day 1 followed by a resume on day 3 gives 2 days, so nothing runs; a resume on
        // day 4 gives 3 days, so the check runs. Each check saves the current time through its
        // callback, which restarts the interval.
        String timeAskedForBeaconPermission = AntworkAppHelper.getLastTimeAskedForBeaconPermission(getApplicationContext());
        if (timeAskedForBeaconPermission != null) {
            DateTime nowDate = new DateTime();
            DateTime lastTimeAsked = new DateTime(timeAskedForBeaconPermission);
            Days days = Days.daysBetween(lastTimeAsked.toLocalDate(), nowDate.toLocalDate());
            if (days.getDays() > 2) { //ask again only when NFC is unavailable or disabled
                NfcManager manager = (NfcManager) getSystemService(Context.NFC_SERVICE);
                NfcAdapter adapter = manager.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    checkBeaconRequirements(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            AntworkAppHelper.setLastTimeAskedForBeaconPermission(
                                    AntworkMainLeftDrawerActivity.this.getApplicationContext(),
                                    new DateTime().toString());
                            return null;
                        }
                    });
                }
            }
        } else {
            checkBeaconRequirements(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    AntworkAppHelper.setLastTimeAskedForBeaconPermission(
                            AntworkMainLeftDrawerActivity.this.getApplicationContext(),
                            new DateTime().toString());
                    return null;
                }
            });
        }

        // The first resume after onCreate only sets the flag. Later resumes call checkAppVersion
        // with a version literal equal to VERSION_NAME in BuildConfig and a callback that does
        // nothing.
        if (shouldExecuteOnResume) {
            checkAppVersion("1.1.062", true, false,
                    new TNLCallable<Void, AppDeviceVersionDTO>() {
                        @Override
                        public Void call(
                                AppDeviceVersionDTO lastDeviceVersion) {
                            return null;
                        }
                    });
        } else {
            shouldExecuteOnResume = true;
        }

        // The support message count on the bottom bar is updated only when a chat token exists.
        // Otherwise it is left as it was.
        if(ChatHelper.hasChatToken(this)) {
            AntworkAppHelper.showHideBottomBarSupportMessagesCount(AntworkMainLeftDrawerActivity.this,
                    ChatHelper.getUnreadChatNotificationsCount(getApplicationContext()));
        }
    }

    @Override
    protected void onPause() {
        // Before pausing, this stops the updates registered through the service's static client
        // and callback, and onResume starts the service again. The step is skipped while that
        // static client is null.
        if (AntworkLocationService.mFusedLocationClient != null) {
            AntworkLocationService.mFusedLocationClient
                    .removeLocationUpdates(AntworkLocationService.mLocationCallback)
                    .addOnCompleteListener(null);
        }
        super.onPause();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // On a low-memory signal, the activity closes itself after the base class has handled the
        // event.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Build.VERSION.SDK holds the API level as a string. The home screen is launched only when
        // that level is below 5, the key is a first, non-repeated back press, and the framework
        // back stack is empty. In every case the event is still passed to the base class.
        if (Integer.parseInt(Build.VERSION.SDK) < 5
                && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && getFragmentManager().getBackStackEntryCount() <= 0) {
            // On old platforms, go to the home screen
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }

        return super.onKeyDown(keyCode, event);
    }
}

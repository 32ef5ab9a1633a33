/*
 * Static helpers that run the app's session and its shared UI. A scanned QR code or detected
 * beacon is sent to a portal endpoint, and the typed answer goes to processQRCodeBeaconResponse,
 * which branches on the action type into toasts, dialogs, payment or fragment redirects.
 * initLeftDrawer starts a signed-in session by firing background requests, starting the home
 * activity and finishing the caller, while logOut clears much of that state again.
 * initBottomTabBar builds the tab views that the hide, show, select and badge helpers later find
 * by child index or by tag identity, so it must run first. SharedPreferences hold the selected
 * space, currency, locked views, shortcuts and per-space records, and the time helpers read those
 * records to shift device time into a space's zone. Static flags (IS_QR_DIALOG_OPEN,
 * IS_CHECKING_BEACON_LOCKED), the shared mainView entry and the main activity's static
 * fragmentActivityThis are shared by many of these methods.
 */
package com.BELNORIX.antwork.Helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.BeaconRegionUUID_DTO;
import com.BELNORIX.antwork.DTOs.Book_Cancel_ConfirmDTO;
import com.BELNORIX.antwork.DTOs.Book_ConfirmDTO;
import com.BELNORIX.antwork.DTOs.CheckBeaconCustomParam;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.DTOs.DayAccessDTO;
import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.DTOs.DiscountedPrice;
import com.BELNORIX.antwork.DTOs.External_Payment_ConfirmDTO;
import com.BELNORIX.antwork.DTOs.GetResourceTypesDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.LockedViewsDTO;
import com.BELNORIX.antwork.DTOs.NeighborhoodPartnerDTO;
import com.BELNORIX.antwork.DTOs.OrderItemDTO;
import com.BELNORIX.antwork.DTOs.Price;
import com.BELNORIX.antwork.DTOs.QRCode_AppleTVDTO;
import com.BELNORIX.antwork.DTOs.QuickAccessDTO;
import com.BELNORIX.antwork.DTOs.ReportServiceDTO;
import com.BELNORIX.antwork.DTOs.ResourceQRCode_BeaconDTO;
import com.BELNORIX.antwork.DTOs.ScannedResourceDTO;
import com.BELNORIX.antwork.DTOs.ShortcutDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.DTOs.SpaceLockedViewsDTO;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.DTOs.UseDayAccessDTO;
import com.BELNORIX.antwork.DTOs.UserQRCodeBeaconDTO;
import com.BELNORIX.antwork.Fragments.Booking.ResourceDetailFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceQRScannerFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingCalendarFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventDetailsFragment;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
import com.BELNORIX.antwork.Fragments.Campus.WorkSpacesFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.OneWeekPassCouponDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.ReportServiceDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.SweetAlertDialog;
import com.BELNORIX.antwork.Fragments.Home.HomeFragment;
import com.BELNORIX.antwork.Fragments.Home.MainFragment;
import com.BELNORIX.antwork.Fragments.Payment.BuyCreditsFragment;
import com.BELNORIX.antwork.Fragments.Payment.ConfirmPaymentFragment;
import com.BELNORIX.antwork.Fragments.Tools.AntworkFilesListFragment;
import com.BELNORIX.antwork.Fragments.Tools.BuyPrintingPapersFragment;
import com.BELNORIX.antwork.Fragments.Tools.GenericWebViewFragment;
import com.BELNORIX.antwork.Fragments.Tools.PrintingBalanceFragment;
import com.BELNORIX.antwork.Fragments.Tools.TrayItemsListFragment;
import com.BELNORIX.antwork.Fragments.Tools.VendingMachineItemsListFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.MembershipAccountFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.Services.AntworkBeaconService;
import com.BELNORIX.antwork.Services.AntworkLocationService;
import com.BELNORIX.antwork.matrix.activity.RoomActivity;
import com.BELNORIX.antwork.matrix.fragments.ChatListFragment;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.base.CustomAdapters.AdapterLeftDrawer;
import com.BELNORIX.base.CustomAdapters.LeftDrawerObject;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseFragment;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.android.datetimepicker.date.DatePickerDialog;
import com.android.datetimepicker.time.RadialPickerLayout;
import com.android.datetimepicker.time.TimePickerDialog;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static except the alert-dialog factory override near the end. The string
 * constants serve as Bundle keys, SharedPreferences keys or request field names across the app, so
 * a renamed value breaks any reader still using the old text, including values already saved on
 * devices.
 */
public class AntworkAppHelper extends AppHelper {

    /**
     * Preference key for the preferred currency id, stored as a decimal string.
     * getPreferredCurrencyId reads it back as 0 when nothing is stored, clearPreferredCurrencyId
     * writes -1, and getUserProps overwrites it with the server's value after each successful
     * subscription check.
     */
    public static final String PREFERRED_CURRENCY_ID = "preferred_currency_id";
    public final static String USER_ID_PARAM = "USER_ID_PARAM";
    public final static String RESOURCE_ID_PARAM = "resourceId";
    public final static String CHARGE_CREDIT_AMOUNT_PARAM = "chargeCreditsAmount";
    public final static String CHARGE_PAPERS_AMOUNT_PARAM = "chargePapersAmount";
    public final static String POS_LOCATION_PARAM = "pos_location_param";
    public final static String POS_EXTRA_DATA_PARAM = "pos_extra_data_param";
    public final static String WALLET_PAYMENT_TYPE_PARAM = "wallet_payment_type_param";
    public final static String CHARGE_DAY_ACCESS_AMOUNT_PARAM = "CHARGE_DAY_ACCESS_AMOUNT_PARAM";
    public final static String APPLE_TV_ID_PARAM = "APPLE_TV_ID_PARAM";
    public final static String SELECTED_BALANCE_TAB_INDEX = "SELECTED_BALANCE_TAB_INDEX";
    public final static String TRAY_ITEM_PARAM = "TRAY_ITEM_PARAM";
    public final static String TRAY_ITEMS_LIST_PARAM = "TRAY_ITEMS_LIST_PARAM";
    public final static String VENDING_MACHINE_PARAM = "VENDING_MACHINE_PARAM";
    public static final String NAME_PARAM = "NAME_PARAM";
    /**
     * Bundle key whose value type depends on the writer: the Book_Confirm branch of
     * processQRCodeBeaconResponse stores a String date under it, while the Resource_Booking_List
     * branch stores a long of epoch milliseconds, so whatever reads this key gets either type.
     */
    public static final String FROM_DATE_PARAM = "startDate";
    public static final String FROM_DATE_PARAM_DISPLAY = "fromDateDisplay";
    public static final String TO_DATE_PARAM_DISPLAY = "toDateDisplay";
    public static final String END_DATE_PARAM = "endDate";
    public static final String ON_DATE_PARAM = "onDate";
    public static final String BOOKING_PERIOD_ID_PARAM = "bookingPeriodId";
    public static final String LATEST_EVENT_ID = "latest_event_id";
    public static final String IS_COMMUNITY_GUIDE_PARAM = "IS_COMMUNITY_GUIDE_PARAM";
    public static final String PARTNER_DTO_PARAM = "PARTNER_DTO_PARAM";
    public static final String WIDGET_ID_PARAM = "WIDGET_ID_PARAM";
    /**
     * Used both as a Bundle key and as the preference key of the selected space.
     * getSelectedSpaceId and getPreferredSpaceId read the same stored text and differ only in
     * their default when it is missing (-1 versus 0), and setPreferredSpaceId writes it.
     */
    public static final String SPACE_ID = "spaceId";
    public static final String DESCRIPTION_PARAM = "DESCRIPTION_PARAM";
    public static final String PARTNER_SERVICE_PARAM = "PARTNER_SERVICE_PARAM";
    public static final String IS_RESOURCE_BOOKING_PARAM = "isResourceBooking";
    public static final String IS_EVENT_BOOKING_PARAM = "isEventBookingParam";
    public static final String IS_BOOKING_FOR_FRIEND_PARAM = "isBookingForFriendParam";
    public final static String IS_BOOKING_PARAM = "isBooking";
    public final static String IS_UPGRADE_SUBSCRIPTION_PARAM = "isUpgradeSubscription";
    public final static String IS_CREDIT_PAYMENT_PARAM = "isCreditPayment";
    public static final String SUBSCRIPTION_PLAN_ID_PARAM = "subscriptionPlanId";
    public static final String CURRENT_USER_SUBSCRIPTION_PLAN_ID_PARAM = "currentUserSubscriptionPlanId";
    public static final String CREDIT_AMOUNT_TO_PAY_FROM_WALLET = "amount_to_pay_from_wallet";
    public static final String ENTERED_FROM_MAIN_PARAM = "ENTERED_FROM_MAIN_PARAM";
    public static final String RESOURCE_TYPE_CATEGORY_ID = "RESOURCE_TYPE_CATEGORY_ID";
    public static final String RESOURCE_LOCATION_PARAM = "RESOURCE_LOCATION_PARAM";
    public static final String SHOW_ALL_EXTENSIONS_PARAM = "ShowAllExtensions";
    public static final String IS_RENEW_SUBSCRIPTION_PARAM = "isRenewSubscription";
    public static final String PROFESSIONAL_PARAM = "professionalParam";
    public static final String MICRO_SUBSCRIPTION_PRODUCT_SUCCESS_MESSAGE = "MICRO_SUBSCRIPTION_PRODUCT_SUCCESS_MESSAGE";
    public static final String REDIRECT_AFTER_CREDIT_PURCHASE_PARAM = "REDIRECT_AFTER_CREDIT_PURCHASE_PARAM";
    public static final int DEFAULT_CACHE_UPDATE_TIMER = 5;
    public static final int LOOKUPS_CACHE_UPDATE_TIMER = (3600 * 4);
    /**
     * Evaluates to 600 (60 × 10) and is passed as the cache interval by getUserProps;
     * saveSpaceLockedViews passes the same 600 as a literal. The lookups interval above evaluates
     * to 14400 (3600 × 4).
     */
    public static final int USER_PROPS_CACHE_UPDATE_TIMER = (60 * 10);
    public static final String RESOURCE_TYPE_DEFAULT_ON_DATE = "resourceTypeDefaultOnDate";
    public static final String RESOURCE_TYPE_ID = "resourceTypeID";
    public static final String RESOURCE_TYPE_DTO = "resourceTypeDto";
    public static final String SUPPORT_ROOM_PARAM = "SUPPORT_ROOM_PARAM";
    public static final String SUPPORT_ROOM_TITLE_PARAM = "Support";
    public static final String SELECTED_INTERNET_PLAN_PARAM = "SELECTED_INTERNET_PLAN_PARAM";
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_DTO = "CATEGORY_DTO";
    public final static String SELECTED_RESOURCE_ID = "SELECTED_RESOURCE_ID";
    public final static String SELECTED_WALLET_PARAM = "SELECTED_WALLET_PARAM";
    public final static String MICRO_SUBSCRIPTION_PLAN_NAME_PARAM = "MICRO_SUBSCRIPTION_PLAN_NAME_PARAM";
    public final static String MICRO_SUBSCRIPTION_PRICE_PARAM = "MICRO_SUBSCRIPTION_PRICE_PARAM";
    public final static String TO_TIME = "toTime";
    public final static String FROM_TIME = "fromTime";
    public final static String MICRO_SUBSCRIPTION_PARAM = "MICRO_SUBSCRIPTION_PARAM";
    public final static String PERIOD_COUNT_PARAM = "PeriodCount";
    public final static String MAXIMUM_TIME_PARAM = "MAXIMUM_TIME_PARAM";
    public final static String MINIMUM_TIME_PARAM = "MINIMUM_TIME_PARAM";
    public final static String DELETED_ROOMS_LIST = "DELETED_ROOMS_LIST";
    public final static String IP_ADDRESS = "IP_ADDRESS";
    public final static String PRODUCT_PRICE_DTO_PARAM = "PRODUCT_PRICE_DTO_PARAM";
    public final static String SUBSCRIPTION_PLAN_DTO_PARAM = "SUBSCRIPTION_PLAN_DTO_PARAM";
    public final static String SPACE_PARAM = "spaceParam";
    public final static String HAS_FULL_ACCESS_TO_BOOKABLES = "HAS_FULL_ACCESS_TO_BOOKABLES";
    public static final String RESOURCE_PARAM = "RESOURCE_PARAM";
    public static final String PRODUCT_TITLE_PARAM = "PRODUCT_TITLE_PARAM";
    public static final String USER_NAME_PARAM = "USER_NAME_PARAM";
    /**
     * Unlike most keys here this one and the other plain static String keys are not final, so any
     * code can reassign them at run time, after which stored values under the old key are no
     * longer found.
     */
    public static String WIDGET_UPCOMING_EVENTS_LIST_PREFERENCE_KEY = "WIDGET_UPCOMING_EVENTS_LIST_PREFERENCE_KEY";
    public static String SHORTCUTS_LIST_KEY = "SHORTCUTS_LIST_KEY";
    public static final String SELECTED_LOCALE = "selected_locale";
    /**
     * Returned by getSelectedSpaceId when no space id is stored, so lookups keyed by the selected
     * space (locked views, space preferences) then search with -1.
     */
    public static final int GET_SPACE_DEFAULT = -1;
    public static final String SPACES_OFFSETS_PREFERENCE = "spacesOffsetsPreference";
    /**
     * Only hasLaunchedBefore touches this key; any stored value, not only the text "true", counts
     * as having launched before.
     */
    public static final String HAS_LAUNCHED_BEFORE = "HAS_LAUNCHED_BEFORE";
    public static String POS_LOCATION_KEY = "POS_LOCATION_KEY";
    public static String LOCKED_VIEWS_KEY = "LOCKED_VIEWS_KEY";
    public static final int PRIMARY_SPACE_ID = 4;
    /**
     * Set to true by checkBeacon and back to false by a task posted 15000 ms later. A second
     * checkBeacon call within that window sets it again and posts its own reset, but the first
     * call's reset still fires on schedule and clears the flag early.
     */
    public static boolean IS_CHECKING_BEACON_LOCKED = false;
    /**
     * One shared drawer entry for the home view. initLeftDrawer mutates its enabled flag, index
     * and extra data in place, and showHideBottomBarItems hides or shows this same instance, so a
     * change made by one is visible to the other and to the drawer.
     */
    private static final LeftDrawerObject mainView = new LeftDrawerObject("Home", "btnEvents", "", "", "", false, MainFragment.class, true);
    /**
     * True while a scan-triggered dialog is on screen (day access, day access error, attendance).
     * The Employee_Attendance branch returns at once while it is set, so a repeated attendance
     * scan cannot stack a second prompt; each dialog's buttons, cancel handler or success alert
     * clear it.
     */
    public static boolean IS_QR_DIALOG_OPEN = false;
    /**
     * Joda formatter for event timestamps with month, day, four-digit year, 12-hour clock with
     * seconds and an AM/PM marker; hh means hours run 01 to 12, so the marker is required to tell
     * morning from afternoon.
     */
    public static final DateTimeFormatter eventDateFormatter = DateTimeFormat.forPattern("MM/dd/yyyy hh:mm:ss aa");

    /**
     * Returns the first visible fragment in the main activity's support fragment manager, or null
     * when none is visible. It reads the static fragmentActivityThis, so it needs that activity to
     * exist, and it skips the null slots the manager's list can contain.
     */
    public static Fragment getVisibleFragment() {
        List<Fragment> fragments = AntworkMainLeftDrawerActivity.fragmentActivityThis.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Takes a raw Collection so any element type is accepted; null and size 0 are both treated as
     * empty.
     */
    public static boolean isListNullOrEmpty(Collection list) {
        return list == null || list.size() == 0;
    }

    /**
     * Starts beacon scanning through two chained requests. The first, with base parameters,
     * returns the beacon region; the second, with logged-in parameters and the selected space,
     * returns the user's beacons. The service is started only when both succeed, and any failure
     * stops the chain silently because the response checks pass false for their third argument.
     */
    public static void startBeaconsDiscovering(final Activity activity) {
        JSONObject params = APIHelper.getBaseAPIParam(activity);
        AntworkApiHelper.CreateAntworkAPIRequest("accesscontrol/GetBeaconSearchInfo", params, activity, false, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO Response) {
                if (AppHelper.isResponseSuccessful(Response, activity, false)) {
                    ArrayList<BeaconRegionUUID_DTO> lstObj = AppHelper.getArrayListFromJsonObject(Response.getData(), BeaconRegionUUID_DTO.class);
                    // Only the first region in the list is used; an empty list or a null or blank
                    // UUID ends the chain here without a second request and without starting the
                    // service.
                    if (!lstObj.isEmpty()) {
                        final BeaconRegionUUID_DTO data = lstObj.get(0);
                        if (data.getRegionUUID() != null && !data.getRegionUUID().trim().isEmpty()) {
                            // A new parameter object is built with logged-in fields, distinct from
                            // the base parameters of the outer request, and the selected space id
                            // is added; with no selected space this sends -1.
                            JSONObject params = APIHelper.getLoggedAPIParam(activity);
                            try {
                                params.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(activity));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AntworkApiHelper.CreateAntworkAPIRequest("accesscontrol/GetUserQRCodeBeacons", params, activity, false, false, true, new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO Response) {
                                    if (AppHelper.isResponseSuccessful(Response, activity, false)) {
                                        ArrayList<UserQRCodeBeaconDTO> lstAvailableBeacons = AppHelper.getArrayListFromJsonObject(Response.getData(), UserQRCodeBeaconDTO.class);
                                        // The service receives the region UUID, the Android RSSI
                                        // value from the same region record, and the beacon list;
                                        // the ArrayList goes in as a Serializable extra, so its
                                        // elements must be serializable for the intent to be
                                        // written.
                                        Intent beaconService = new Intent(activity, AntworkBeaconService.class);
                                        beaconService.putExtra("regionUUID", data.getRegionUUID());
                                        beaconService.putExtra("rssi", data.getAndroidRSSI());
                                        beaconService.putExtra("lstAvailableBeacons", lstAvailableBeacons);
                                        activity.startService(beaconService);
                                    }
                                    return null;
                                }
                            });
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Starts a signed-in session: builds a drawer list holding only the home entry, fires several
     * background requests that write preferences, starts the home activity in a fresh task, sets
     * up chat, prefetches service lists and finishes the calling activity. Nothing waits for the
     * requests, so the home activity can open before their results are stored.
     */
    public static void initLeftDrawer(final Activity activity, Bundle... extraData) {
        ArrayList<LeftDrawerObject> listLeftObjects = new ArrayList<>();
        // This aliases the shared static mainView rather than copying it, so the enabled flag,
        // index 0 and extra data set below stay on that object for every later user of it.
        LeftDrawerObject firstFragment = mainView;

        firstFragment.setIsEnabled(true);
        firstFragment.setIndex(0);
        // Only the first Bundle of the varargs is used, converted to a HashMap so the drawer entry
        // can carry it; with no Bundle, or a null one, extra data left by an earlier call is
        // cleared to null.
        if (extraData != null && extraData.length > 0 && extraData[0] != null) {
            firstFragment.setExtraData(getHashMapFromBundle(extraData[0]));
        } else {
            firstFragment.setExtraData(null);
        }
        listLeftObjects.add(firstFragment);
        JSONObject parameters = APIHelper.getLoggedAPIParam(activity);
        // The staging-user and full-access requests share the same logged-in parameter object;
        // each callback only stores its boolean in preferences, and a JSON error is printed and
        // skipped, leaving the previous stored value.
        APIHelper.CreatePortalAPIRequest("users/IsStagingUser", parameters, activity, false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                if (AppHelper.isResponseSuccessful(response, activity)) {
                    try {
                        boolean isStaging = new JSONObject(response.getData()).getBoolean("IsStaging");
                        AppHelper.setIsStagingUser(activity, isStaging);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }
        });

        // Refreshes the locked-views map asynchronously, so the isViewLocked check further down
        // reads whatever map was already stored from an earlier refresh.
        saveSpaceLockedViews(activity);

        APIHelper.CreatePortalAPIRequest("users/IsUserHasFullAccessToBookables", parameters, activity, false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                if (AppHelper.isResponseSuccessful(response, activity)) {
                    try {
                        boolean fullAccessToBookables = new JSONObject(response.getData()).getBoolean("IsFullAccessToBookables");
                        AntworkAppHelper.setHasFullAccessToBookables(activity, fullAccessToBookables);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                return null;
            }
        });

        // Device settings are reported only when a non-empty address comes back. The address is
        // also saved under IP_ADDRESS, and the device type joins manufacturer and model with a
        // hyphen; the settings request's result is checked without showing anything.
        getIPAddress(new TNLCallable<Void, String>() {
            @Override
            public Void call(String IPAddress) {
                if (!IPAddress.isEmpty()) {
                    AppHelper.setSharedPreferences(activity, AntworkAppHelper.IP_ADDRESS, IPAddress);
                    String deviceType = Build.MANUFACTURER + "-" + Build.MODEL;
                    String platformVersion = Build.VERSION.RELEASE;
                    JSONObject paramObj = APIHelper.getLoggedAPIParam(activity);
                    try {
                        paramObj.put("AppVersion", "1.1.062");
                        paramObj.put("IPAddress", IPAddress);
                        paramObj.put("PlatformVersion", platformVersion);
                        paramObj.put("DeviceType", deviceType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    APIHelper.CreatePortalAPIRequest("apps/UpdateUserDeviceSettings", paramObj, activity, false,
                            new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO apiResponse) {
                                    AppHelper.isResponseSuccessful(apiResponse, activity, false);
                                    return null;
                                }
                            });
                }
                return null;
            }
        });

        // The custom toolbar is inflated without a parent and stored statically together with the
        // drawer adapter class before the home activity is started, so both are in place when that
        // activity is created.
        ViewGroup allLayouts = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.action_bar, null);
        AntworkMainLeftDrawerActivity.setAppTollbar(allLayouts);
        Bundle extras = new Bundle();
        extras.putSerializable("listLeftObjects", listLeftObjects);
        extras.putString("actionBarColor", "#2f2f2f");
        AntworkMainLeftDrawerActivity.CustomAdapterLeftDrawer = AdapterLeftDrawer.class;
        // Start home activity
        Intent homeActivity = new Intent(activity, AntworkMainLeftDrawerActivity.class);
        homeActivity.putExtras(extras);
        // NEW_TASK combined with CLEAR_TASK removes every existing activity of the task, so the
        // home activity becomes the only one; the finish() call at the end also closes the caller
        // itself.
        homeActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A caller of the base activity type starts the home activity directly. Any other caller
        // first goes through the locked-view check with its own simple class name; if locked, the
        // warning appears and nothing is started, yet the caller is still finished at the end of
        // this method.
        if (activity instanceof AntworkBaseActivity) {
            ((AntworkBaseActivity) activity).startActivity(homeActivity);
        } else {
            if (!isViewLocked(activity.getClass().getSimpleName(), activity)) {
                activity.startActivity(homeActivity);
            }
        }

        // init chat
        if (ChatHelper.hasChatToken(activity)) {
            // With a stored chat token the chat is synced. Otherwise the user profile is fetched
            // and a chat login is attempted only when both the chat user name and password are
            // non-empty; a null profile ends that path without a login.
            ChatHelper.syncChatAfterLogin(activity, null);
        } else {
            AntworkApiHelper.getUserDetails(activity, false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                @Override
                public Void call(AntworkUserProfileDTO userProfile) {
                    if (userProfile == null) {
                        return null;
                    }
                    if (!AntworkAppHelper.isStringNullOrEmpty(userProfile.getChatUsername()) && !AntworkAppHelper.isStringNullOrEmpty(userProfile.getChatPassword())) {
                        ChatHelper.loginChat(activity, userProfile.getChatUsername(), userProfile.getChatPassword(), null);
                    }
                    return null;
                }
            });
        }

        // Both service requests use the selected space and have callbacks that ignore the
        // response, so only what CreateAntworkAPIRequest itself does with the result has any
        // effect. A JSON error while adding the space id skips both requests.
        JSONObject serviceParams = APIHelper.getLoggedAPIParam(activity);
        try {
            serviceParams.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(activity));
            AntworkApiHelper.CreateAntworkAPIRequest("services/GetInternalServicesFull", serviceParams, activity, true, false, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO apiResponse) {
                    return null;
                }
            });
            AntworkApiHelper.CreateAntworkAPIRequest("services/GetPartnerServices", serviceParams, activity, true, false, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO apiResponse) {
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.finish();
    }

    /**
     * Null or empty values are ignored entirely. Below API 11 the legacy text clipboard is used;
     * from API 11 a plain-text ClipData with a fixed label replaces the primary clip. The toast
     * appears only when the first optional flag is passed and true.
     */
    public static void copyToClipboard(String value, android.content.Context context, boolean... showNotification) {
        if (!isStringNullOrEmpty(value)) {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                        context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                clipboard.setText(value);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                        context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData
                        .newPlainText("Antwork", value);
                clipboard.setPrimaryClip(clip);
            }
            if (showNotification != null && showNotification.length > 0 && showNotification[0]) {
                Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The flag is stored as the text "true" or "false"; Boolean.valueOf returns false for null or
     * any other text, so a user whose flag was never stored is treated as lacking full access.
     */
    public static boolean hasFullAccessToBookables(Context context) {
        return Boolean.valueOf(getSharedPreferences(context, HAS_FULL_ACCESS_TO_BOOKABLES));
    }

    public static void setHasFullAccessToBookables(Context context, boolean hasFullAccess) {
        AppHelper.setSharedPreferences(context, HAS_FULL_ACCESS_TO_BOOKABLES, String.valueOf(hasFullAccess));
    }

    /**
     * Fetches subscription validity with logged-in parameters, possibly from cache with the 600
     * interval. On failure the callback receives null, so callers must handle a null DTO. On
     * success the preferred currency id is saved first, so getPreferredCurrencyId already returns
     * it inside the callback; exceptions thrown by the success callback are printed and swallowed.
     */
    public static void getUserProps(final Activity activity, boolean useCache, final TNLCallable<Void, CheckUserSubscriptionValidityDTO> callback) {
        JSONObject parameters = APIHelper.getLoggedAPIParam(activity);
        AntworkApiHelper.CreateAntworkAPIRequest("subscriptions/CheckUserSubscriptionValidity", parameters, activity, true, useCache, true, AntworkAppHelper.USER_PROPS_CACHE_UPDATE_TIMER, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {
                if (!AppHelper.isResponseSuccessful(apiResponse, activity)) {
                    callback.call(null);
                    return null;
                }
                CheckUserSubscriptionValidityDTO obj = AppHelper.getObjectFromJson(apiResponse.getData(), CheckUserSubscriptionValidityDTO.class);
                AntworkAppHelper.setPreferredCurrencyId(activity, obj.getPreferredCurrencyId());
                try {
                    callback.call(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Fetches the user's spaces with logged-in parameters. The callback runs only on success; a
     * failed request never calls it, so a caller waiting on it receives no signal.
     */
    public static void getSpaces(final Context context, boolean useCache, final TNLCallable<Void, ArrayList<SpaceDTO>> callbackOnsuccess) {
        JSONObject parameters = AntworkApiHelper.getLoggedAPIParam(context);
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetUserSpaces", parameters, context, false, useCache, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {
                if (AppHelper.isResponseSuccessful(apiResponse, context)) {
                    ArrayList<SpaceDTO> objSpaces = AppHelper.getArrayListFromJsonObject(apiResponse.getData(), SpaceDTO.class);
                    callbackOnsuccess.call(objSpaces);
                }
                return null;
            }
        });
    }

    /**
     * Same endpoint, parameters and parsing as getSpaces; the callback again runs only on success.
     */
    public static void getCampuses(final Context context, boolean useCache, final TNLCallable<Void, ArrayList<SpaceDTO>> callbackOnsuccess) {
        JSONObject parameters = AntworkApiHelper.getLoggedAPIParam(context);
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetUserSpaces", parameters, context, false, useCache, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {
                if (AppHelper.isResponseSuccessful(apiResponse, context)) {
                    ArrayList<SpaceDTO> campuses = AppHelper.getArrayListFromJsonObject(apiResponse.getData(), SpaceDTO.class);
                    callbackOnsuccess.call(campuses);
                }
                return null;
            }
        });
    }

    /**
     * Uses the base parameters rather than the logged-in ones and a separate lookup endpoint; as
     * with the other fetchers, failure means the callback is never called.
     */
    public static void getSignupSpaces(final Context context, boolean useCache, final TNLCallable<Void, ArrayList<SpaceDTO>> callbackOnsuccess) {
        JSONObject parameters = AntworkApiHelper.getBaseAPIParam(context);
        AntworkApiHelper.CreateAntworkAPIRequest("lookups/GetSignupSpaces", parameters, context, false, useCache, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {
                if (AppHelper.isResponseSuccessful(apiResponse, context)) {
                    ArrayList<SpaceDTO> campuses = AppHelper.getArrayListFromJsonObject(apiResponse.getData(), SpaceDTO.class);
                    callbackOnsuccess.call(campuses);
                }
                return null;
            }
        });
    }

    /**
     * Fetches locked views for every space and stores them as one JSON map keyed by space id under
     * LOCKED_VIEWS_KEY, the map that isViewLocked reads. The request passes 600 as its cache
     * interval.
     */
    public static void saveSpaceLockedViews(Activity activity) {
        JSONObject parameters = APIHelper.getBaseAPIParam(activity);
        AntworkApiHelper.CreateAntworkAPIRequest("lookups/GetSpaceLockedViews", parameters, activity, true, false, false, 600, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {
                if (AppHelper.isResponseSuccessful(apiResponse, activity)) {
                    ArrayList<SpaceLockedViewsDTO> objSpaceLockedViews = AppHelper.getArrayListFromJsonObject(apiResponse.getData(), SpaceLockedViewsDTO.class);
                    HashMap<Integer, ArrayList<LockedViewsDTO>> map = new HashMap<>();
                    // A space id that appears twice keeps the list of its later entry, since
                    // HashMap.put replaces the earlier one.
                    for (SpaceLockedViewsDTO spaceLockedViewsDTO : objSpaceLockedViews) {
                        map.put(spaceLockedViewsDTO.getSpaceId(), spaceLockedViewsDTO.getLockedViews());
                    }
                    // An empty result does not overwrite the stored map, so views locked by an
                    // earlier response stay locked until a non-empty list arrives.
                    if (objSpaceLockedViews != null && !map.isEmpty()) {
                        Gson gson = new Gson();
                        // Gson writes the Integer keys as JSON strings; isViewLocked parses them
                        // back into Integer keys through its TypeToken, so the two methods must
                        // keep using the same map type.
                        String dictionary = gson.toJson(map);
                        AppHelper.setSharedPreferences(activity, LOCKED_VIEWS_KEY, dictionary);
                    }
                }
                return null;
            }
        });
    }

    /**
     * Returns true, after showing a warning, when the selected space's stored locked views include
     * viewName. No stored map, an empty map, or no entry for the selected space all mean unlocked.
     */
    public static boolean isViewLocked(String viewName, Context context) {
        String dictionaryString = getSharedPreferences(context, LOCKED_VIEWS_KEY);
        if (dictionaryString == null) {
            return false;
        }

        Type type = new TypeToken<HashMap<Integer, ArrayList<LockedViewsDTO>>>() {
        }.getType();
        Gson g = new Gson();
        HashMap<Integer, ArrayList<LockedViewsDTO>> dictionary = g.fromJson(dictionaryString, type);

        if (dictionary != null && !dictionary.isEmpty()) {
            // Only the selected space's entry is consulted; with no selected space the key is -1,
            // which finds nothing unless the server sent that id.
            ArrayList<LockedViewsDTO> lockedViews = dictionary.get(AntworkAppHelper.getSelectedSpaceId(context));
            if (lockedViews != null) {
                for (LockedViewsDTO lockedViewDTO : lockedViews) {
                    // Server names lack the suffix, so a stored name such as Home becomes
                    // HomeFragment before comparison with viewName, which callers pass as a simple
                    // class name. The rename affects only this freshly parsed copy, not the stored
                    // preferences.
                    lockedViewDTO.setName(lockedViewDTO.getName() + "Fragment");
                    if (lockedViewDTO.getName().equals(viewName)) {
                        // The warning is shown on the static main activity, not on the context
                        // passed in, and the method returns true at the first matching name.
                        AppHelper.showWarningAlert(MainLeftDrawerActivity.fragmentActivityThis, lockedViewDTO.getMessage(), context.getString(R.string.heads_up), context.getString(R.string.got_it), null, false, 0);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static Spanned formatAsHtmlAnchor(String text) {
        return formatAsHtmlAnchor(text, null);
    }

    public static Spanned formatAsHtmlAnchor(String text, String name) {
        String format;
        if (text.matches("http[s]?.*")) {
            format = "<a href=\"%s\">%s</a>";
        } else {
            format = "<a href=\"http://%s\">%s</a>";
        }
        if (isStringNullOrEmpty(name)) {
            return Html.fromHtml(String.format(format, text, text));
        } else {
            return Html.fromHtml(String.format(format, text, name));
        }
    }

    public static String formatDisplayCurrency(DiscountedPrice discountPrice) {
        return formatDisplayCurrency(discountPrice, false);
    }

    /**
     * A String price is returned as is with its symbol, ignoring both the discount and
     * ignoreDiscount. A numeric price is formatted with the package's Currency formatter, using
     * the discounted value unless ignoreDiscount is true, in which case the regular price is used.
     */
    public static String formatDisplayCurrency(DiscountedPrice discountPrice, boolean ignoreDiscount) {
        if (discountPrice.getPrice() instanceof String) {
            return formatDisplayCurrency((String) discountPrice.getPrice(), discountPrice.getCurrencySymbol());
        }
        Object priceSelected = discountPrice.getDiscountedPrice();
        if (ignoreDiscount) {
            priceSelected = discountPrice.getPrice();
        }
        return formatDisplayCurrency(Currency.getFormat().format(priceSelected), discountPrice.getCurrencySymbol());
    }

    public static String formatDisplayCurrency(Price price) {
        // A price counts as approximate when the approximate value is a non-zero Float or Double,
        // or any String including an empty one; a null, a zero, or any other numeric type falls
        // back to the regular price.
        boolean isDisplayApproximate = price.getApproximatePrice() != null &&
                ((price.getApproximatePrice() instanceof Float && (float) price.getApproximatePrice() != 0) ||
                        (price.getApproximatePrice() instanceof String) ||
                        (price.getApproximatePrice() instanceof Double && (double) price.getApproximatePrice() != 0));
        Object priceSelected = isDisplayApproximate ? price.getApproximatePrice() : price.getPrice();
        String displayCurrency;
        // The branch is chosen by the type of the regular price, while the value actually
        // formatted is priceSelected; with a String regular price, the selected value is cast to
        // String and a numeric approximate value would throw ClassCastException.
        if (price.getPrice() instanceof String) {
            displayCurrency = formatDisplayCurrency((String) priceSelected, price.getCurrencySymbol());
        } else {
            displayCurrency = formatDisplayCurrency(Currency.getFormat().format(priceSelected), price.getCurrencySymbol());
        }
        return isDisplayApproximate ? String.format("%s%s", "", displayCurrency.toString()) : displayCurrency;
    }

    /**
     * Places the symbol by its length: a null or empty symbol returns the price alone, a
     * one-character symbol goes in front with no space, and a longer code goes after with a space.
     * For example, 12.50 with $ gives $12.50, and with AED gives 12.50 AED.
     */
    public static String formatDisplayCurrency(String price, String currencySymbol) {
        if (isStringNullOrEmpty(currencySymbol)) {
            return price;
        } else if (currencySymbol.length() > 1) {
            return price + " " + currencySymbol;
        } else {
            return currencySymbol + price;
        }
    }

    /**
     * Switches navigation between a restricted and a full state from the subscription result. It
     * needs the tab bar built by initBottomTabBar, since the hide and show helpers find tabs by
     * index, and it changes the shared mainView entry in the drawer.
     */
    public static void showHideBottomBarItems(FragmentActivity fragmentActivity, CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO) {
        AntworkApplication appContext = (AntworkApplication) fragmentActivity.getApplication();
        ArrayList<LeftDrawerObject> drawerObjects = new ArrayList<>();
        // An invalid subscription, or one in its renewal grace period, hides the home drawer entry
        // and the home, support chat, room control and notification tabs, leaving the logout tab
        // visible; a valid subscription shows those four tabs and hides the logout tab.
        if (!checkUserSubscriptionValidityDTO.isValidSubscription() || checkUserSubscriptionValidityDTO.isRenewGracePeriodUserSubscription()) {
            drawerObjects.add(mainView);
            MainLeftDrawerActivity.hideObjectFromNavigationMenu(drawerObjects);
            hideObjectBottomTabBar(fragmentActivity, appContext.getHomeBottomTabBarItem());
            hideObjectBottomTabBar(fragmentActivity, appContext.getSupportChatBottomBarTabItem());
            hideObjectBottomTabBar(fragmentActivity, appContext.getRoomControlBottomTabBarItem());
            hideObjectBottomTabBar(fragmentActivity, appContext.getNotificationBottomTabBarItem());
            showObjectBottomTabBar(fragmentActivity, appContext.getLogoutBottomTabBarItem());
        } else {
            if (checkUserSubscriptionValidityDTO.isValidSubscription()) {
                MainLeftDrawerActivity.showObjectToNavigationMenu(mainView);
                showObjectBottomTabBar(fragmentActivity, appContext.getHomeBottomTabBarItem());
                showObjectBottomTabBar(fragmentActivity, appContext.getSupportChatBottomBarTabItem());
                showObjectBottomTabBar(fragmentActivity, appContext.getRoomControlBottomTabBarItem());
                showObjectBottomTabBar(fragmentActivity, appContext.getNotificationBottomTabBarItem());
                MainLeftDrawerActivity.hideObjectFromNavigationMenu(new ArrayList<LeftDrawerObject>());
                hideObjectBottomTabBar(fragmentActivity, appContext.getLogoutBottomTabBarItem());
            }

            // Company-plan subscribers without a personal plan trigger another hide call, but
            // drawerObjects is only filled in the restricted branch, so on this path the list
            // passed is empty.
            if (checkUserSubscriptionValidityDTO.isCompanyPlanSubscriber()) {
                if (!checkUserSubscriptionValidityDTO.isUserPlanSubscriber()) {
                    MainLeftDrawerActivity.hideObjectFromNavigationMenu(drawerObjects);
                }
            }
        }
    }

    /**
     * Takes the first character of the first and second whitespace-separated words: John Smith
     * gives J.S, Ann gives A, and further words are ignored. The name must be non-empty and must
     * not start with whitespace, since split then yields an empty first word and charAt(0) throws.
     */
    public static String getInitialsFromUserName(String userName) {
        String[] arr = userName.split("\\s+");
        String initals = "" + arr[0].charAt(0);
        if (arr.length > 1) {
            initals += "." + arr[1].charAt(0);
        }
        return initals;
    }

    /**
     * The keyboard is requested only when the view accepts focus; SHOW_IMPLICIT marks the request
     * as not directly made by the user, so the system may decline to show it.
     */
    public static void showKeyboard(Activity activity, View view) {
        if (view.requestFocus()) {
            InputMethodManager imm =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * JPEG at quality 50 is lossy and drops any alpha channel. Base64.DEFAULT inserts line breaks
     * into the output, so a receiver that expects one unbroken string must strip or tolerate them.
     */
    public static String BitmapToBase64(Bitmap bitmap) {
        //compress and encode to Base64
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byteArr = stream.toByteArray();
        return Base64.encodeToString(byteArr, Base64.DEFAULT);
    }

    /**
     * Plays the default notification sound once. Any failure, including the null Ringtone returned
     * when no default sound can be resolved, is printed and ignored.
     */
    public static void playNotificationSound(Context context) {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void loadImage(Context context, String imageUrl, ImageView iv_avatar) {
        loadImage(context, imageUrl, iv_avatar, null, null);
    }

    /**
     * Does nothing for a null context or a null or empty URL. With both width and height null the
     * image loads at its natural size; with both set it is resized and center-cropped; with only
     * one of them set nothing is loaded at all.
     */
    public static void loadImage(Context context, String imageUrl, ImageView iv_avatar, Integer width, Integer height) {
        if (context == null || imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        String encodedUrl = AppHelper.encodeUrl(imageUrl);
        // Every URL passes through AppHelper.encodeUrl first, so callers hand in the raw URL and
        // must not encode it themselves.
        if (width == null && height == null) {
            Picasso.with(context)
                    .load(encodedUrl)
                    .into(iv_avatar);
        } else if (width != null && height != null) {
            Picasso.with(context)
                    .load(encodedUrl)
                    .resize(width, height)
                    .centerCrop()
                    .into(iv_avatar);
        }
    }

    /**
     * Measures the view to find its full height, then animates it open from one pixel tall. The
     * Animation runs on the view, so the view needs layout params and must be attached for the
     * animation to run.
     */
    public static void expand(final View v, int duration) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        // The view starts one pixel tall and is made visible before the animation, so it grows
        // from almost nothing instead of appearing at full size first.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with interpolatedTime: a target of 200 px at 0.5 gives 100
                // px. At exactly 1 the height becomes WRAP_CONTENT, so after the animation the
                // view follows later changes in its content instead of staying fixed.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Grows the view like expand but toward the caller's targetHeight, for cases where the
     * measured height is not the wanted one. At the end the height is set to WRAP_CONTENT, so the
     * resting size is the content's height, which may differ from targetHeight.
     */
    public static void expand(final View v, int duration, final int targetHeight) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Shrinks the view from its last measured height, so it must have been measured or laid out
     * before; 200 px at 0.25 gives 150 px. At the end the view becomes GONE while its layout
     * height keeps the last set value, which is why expand measures again before growing.
     */
    public static void collapse(final View v, int duration) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration(duration);
        v.startAnimation(a);
    }

    /**
     * Builds one inflated item per tab into the container, sets icons, weights, padding and click
     * handling, and then shows the container. Calling it twice adds a second set of children, and
     * the index-based helpers would then point at the first set.
     */
    public static void initBottomTabBar(final FragmentActivity fragmentActivity, ArrayList<BottomTabBarItemObject> lstBottomTabBarItemsList) {
        LinearLayout llTabBarContainer = (LinearLayout) fragmentActivity.findViewById(R.id.llTabBarContainer);
        float lstBottomTabBarItemsListCount = (float) lstBottomTabBarItemsList.size();


        // Sorting by index makes each item's child position equal its index when indices run from
        // 0 to n-1 without gaps, which hideObjectBottomTabBar, showObjectBottomTabBar and
        // setSelectedUIObjectBottomTabBar rely on through getChildAt(index). The caller's list is
        // sorted in place.
        Collections.sort(lstBottomTabBarItemsList, new Comparator<BottomTabBarItemObject>() {
            @Override
            public int compare(BottomTabBarItemObject o1, BottomTabBarItemObject o2) {
                return Integer.valueOf(o1.getIndex()).compareTo(Integer.valueOf(o2.getIndex()));
            }
        });

        for (int i = 0; i < lstBottomTabBarItemsList.size(); i++) {
            final BottomTabBarItemObject itemObj = lstBottomTabBarItemsList.get(i);
            final LinearLayout llBottomTabBarItemTemplate = (LinearLayout) fragmentActivity.getLayoutInflater().inflate(R.layout.bottom_bar_item, llTabBarContainer, false);
            // The tag keeps the item object so that click handling and deselection can recover it
            // from the view, and the badge helpers find a tab by comparing this tag by identity
            // with the application's item objects.
            llBottomTabBarItemTemplate.setTag(itemObj);

            ImageView btnBottomTabBar = (ImageView) llBottomTabBarItemTemplate.findViewById(R.id.imgViewBtnTabBar);
            ImageView imgSupportAlert = (ImageView) llBottomTabBarItemTemplate.findViewById(R.id.imgSupportAlert);
            // Only the tab whose target class is RoomActivity shows the alert image; every other
            // tab keeps the layout's default visibility for it.
            if (itemObj.getItemClass() == RoomActivity.class) {
                imgSupportAlert.setVisibility(View.VISIBLE);
            }

            if (itemObj.isDefault()) {
                btnBottomTabBar.setImageDrawable(itemObj.getItemSelectedIcon());
                llBottomTabBarItemTemplate.setSelected(true);
                if (itemObj.getItemSelectedIcon() != null) {
                    ViewGroup.LayoutParams btnBottomTabBarParams = btnBottomTabBar.getLayoutParams();
                    // The icon view's width is set to half the drawable's intrinsic width, so a 96
                    // px wide icon gets a 48 px wide view; a null icon leaves the layout's width
                    // unchanged.
                    int iconSize = itemObj.getItemSelectedIcon().getIntrinsicWidth();
                    btnBottomTabBarParams.width = iconSize / 2;
                    btnBottomTabBar.setLayoutParams(btnBottomTabBarParams);
                }
            } else {
                btnBottomTabBar.setImageDrawable(itemObj.getItemUnselectedIcon());
                llBottomTabBarItemTemplate.setSelected(false);
                if (itemObj.getItemUnselectedIcon() != null) {
                    ViewGroup.LayoutParams btnBottomTabBarParams = btnBottomTabBar.getLayoutParams();
                    int iconSize = itemObj.getItemUnselectedIcon().getIntrinsicWidth();
                    btnBottomTabBarParams.width = iconSize / 2;
                    btnBottomTabBar.setLayoutParams(btnBottomTabBarParams);
                }
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) llBottomTabBarItemTemplate.getLayoutParams();
            // Each item gets width 0 and weight 1/n, so the bar is split by weight alone: with 5
            // tabs each weighs 0.2 and takes a fifth of the width.
            params.weight = (float) 1 / lstBottomTabBarItemsListCount;
            params.width = 0;
            // The tab at index 2 gets 1 dp top and 20 dp bottom padding, every other tab 20 dp top
            // and none at the bottom. Pixels are computed through the static main activity, not
            // the fragmentActivity passed in.
            if (itemObj.getIndex() == 2) {
                llBottomTabBarItemTemplate.setPadding(
                        llBottomTabBarItemTemplate.getPaddingStart(),
                        AntworkAppHelper.dipsToPixels(MainLeftDrawerActivity.fragmentActivityThis, 1),
                        llBottomTabBarItemTemplate.getPaddingEnd(),
                        AntworkAppHelper.dipsToPixels(MainLeftDrawerActivity.fragmentActivityThis, 20));
            } else {
                llBottomTabBarItemTemplate.setPadding(
                        llBottomTabBarItemTemplate.getPaddingStart(),
                        AntworkAppHelper.dipsToPixels(MainLeftDrawerActivity.fragmentActivityThis, 20),
                        llBottomTabBarItemTemplate.getPaddingEnd(),
                        0);
            }

            llTabBarContainer.addView(llBottomTabBarItemTemplate);

            // Each click passes this item's view and the shared container to
            // toggleBtnBottomTabBar, which reads the item object back from the tag.
            llBottomTabBarItemTemplate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AntworkAppHelper.toggleBtnBottomTabBar(llBottomTabBarItemTemplate, llTabBarContainer, fragmentActivity);
                }
            });
        }

        // The container becomes visible only after every item has been added.
        llTabBarContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the message into the error bar of the activity's layout and shows it; it stays
     * visible until hideSnackBar hides it. It touches views directly, so it must run on the UI
     * thread.
     */
    public static void showSnackBar(MainLeftDrawerActivity mainLeftDrawerActivity, String message) {
        Log.v("SNACKBAR", "show snackbar");
        View viewErrorBar = mainLeftDrawerActivity.findViewById(R.id.rlErrorBar);
        TextView textView = (TextView) viewErrorBar.findViewById(R.id.txtMessage);
        textView.setText(message);
        viewErrorBar.setVisibility(View.VISIBLE);
    }

    public static void hideSnackBar(MainLeftDrawerActivity mainLeftDrawerActivity) {
        Log.v("SNACKBAR", "hide snackbar");
        View viewErrorBar = mainLeftDrawerActivity.findViewById(R.id.rlErrorBar);
        viewErrorBar.setVisibility(View.GONE);
    }

    /**
     * Resets every selected tab to its unselected icon and state, reading each tab's item from its
     * tag; it changes no fragment and leaves the other tabs as they were.
     */
    public static void deselectSelectedTabBarItem(LinearLayout llTabBarContainer) {
        for (int i = 0; i < llTabBarContainer.getChildCount(); i++) {
            LinearLayout llBottomTabBarItemTemplate = (LinearLayout) llTabBarContainer.getChildAt(i);

            if (llBottomTabBarItemTemplate.isSelected()) {
                BottomTabBarItemObject itemObj = (BottomTabBarItemObject) llBottomTabBarItemTemplate.getTag();
                llBottomTabBarItemTemplate.setSelected(false);
                ImageView btnBottomTabBar = (ImageView) llBottomTabBarItemTemplate.findViewById(R.id.imgViewBtnTabBar);
                btnBottomTabBar.setImageDrawable(itemObj.getItemUnselectedIcon());
            }
        }
    }

    /**
     * Switches content for a tapped tab. The tab is marked selected before any fragment work, so
     * if reflection fails the bar shows the new tab while the content is unchanged.
     */
    @SuppressWarnings("unchecked")
    private static void toggleBtnBottomTabBar(LinearLayout llBottomTabBarItemTemplate, LinearLayout llTabBarContainer, final FragmentActivity fragmentActivity) {
        final BottomTabBarItemObject itemObj = (BottomTabBarItemObject) llBottomTabBarItemTemplate.getTag();
        // The chat list tab needs a chat token; without one the user is sent to the main view and
        // the bar's selection is left exactly as it was.
        if (itemObj.getItemClass() == ChatListFragment.class && !ChatHelper.hasChatToken(fragmentActivity)) {
            AntworkMainLeftDrawerActivity.goToMain(null);
            return;
        }
        // Tapping an unselected tab uses open and close transitions; tapping the tab that is
        // already selected swaps fragments without a transition.
        boolean animateForward = !llBottomTabBarItemTemplate.isSelected();
        AntworkAppHelper.deselectSelectedTabBarItem(llTabBarContainer);
        llBottomTabBarItemTemplate.setSelected(true);
        ImageView btnBottomTabBar = (ImageView) llBottomTabBarItemTemplate.findViewById(R.id.imgViewBtnTabBar);
        TextView txtBubble = (TextView) llBottomTabBarItemTemplate.findViewById(R.id.txtBubble);
        btnBottomTabBar.setImageDrawable(itemObj.getItemSelectedIcon());

        // Opening a tab always hides its notification bubble, even if a count was shown.
        txtBubble.setVisibility(View.GONE);
        try {
            int backStackCount = fragmentActivity.getSupportFragmentManager().getBackStackEntryCount();
            // With anything on the back stack, the target is opened through the clear-stack
            // redirect instead of the attach and detach swap below; its last flag is true only for
            // HomeFragment.
            if (backStackCount > 0) {
                AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(itemObj.getItemClass(), new Bundle(), false, itemObj.getItemClass() == HomeFragment.class);
                return;
            }
            // The QR scanner tab always opens through a normal redirect and is never reused from
            // the fragment manager.
            if (itemObj.getItemClass() == ResourceQRScannerFragment.class) {
                AntworkMainLeftDrawerActivity.redirectToFragment(itemObj.getItemClass(), null, true, false);
                return;
            }
            String fragmentSimpleName = itemObj.getItemClass().getSimpleName();
            // Every fragment in the manager, not only the tab fragments, is detached and hidden,
            // each in its own committed transaction, before the target is attached.
            List<Fragment> fragments = fragmentActivity.getSupportFragmentManager().getFragments();
            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                // Detach all fragments currently in the container
                if (f != null) {
                    fragmentActivity.getSupportFragmentManager().beginTransaction()
                            .detach(f).hide(f).setTransition(animateForward ? FragmentTransaction.TRANSIT_FRAGMENT_CLOSE : 0).commit();
                }
            }

            for (int i = 0; i < fragments.size(); i++) {
                Fragment f = fragments.get(i);
                // Fragments are matched by simple class name, and the first match is attached and
                // shown, so an existing instance is reused with whatever state it kept.
                if (f == null || !f.getClass().getSimpleName().equals(fragmentSimpleName)) {
                    continue;
                }
                // Attach the wanted fragment
                fragmentActivity.getSupportFragmentManager().beginTransaction()
                        .attach(f).show(f).setTransition(animateForward ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : FragmentTransaction.TRANSIT_NONE).commit();
                return;
            }

            // if fragment was not added, add it
            Fragment fragment = (Fragment) itemObj.getItemClass().getConstructor().newInstance();
            // start default view on home fragment is virtual
            if (fragment.getClass() == HomeFragment.class) {
                ((TNLBaseFragment) fragment).setIsVirtualDefaultView(true);
            }
            // A new fragment requires a public no-argument constructor; the four reflective
            // exceptions below are printed and swallowed, leaving the tab selected with no
            // fragment added.
            fragmentActivity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, fragment).setTransition(animateForward ? FragmentTransaction.TRANSIT_FRAGMENT_OPEN : FragmentTransaction.TRANSIT_NONE).commit();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the unread badge of the support chat tab, found by comparing each tab's tag by
     * identity with the application's support chat item. Only the first matching tab is updated,
     * and the visibility change itself is posted with runOnUiThread.
     */
    public static void showHideBottomBarSupportMessagesCount(FragmentActivity fragmentActivity, int messagesCount) {
        LinearLayout llTabBarContainer = (LinearLayout) fragmentActivity.findViewById(R.id.llTabBarContainer);
        AntworkApplication appContext = (AntworkApplication) fragmentActivity.getApplication();
        for (int i = 0; i < llTabBarContainer.getChildCount(); i++) {
            final View llBottomTabBarItemTemplate = llTabBarContainer.getChildAt(i);
            if (llBottomTabBarItemTemplate.getTag() == appContext.getSupportChatBottomBarTabItem()) {
                final TextView txtSupportMessagesCount = (TextView) llBottomTabBarItemTemplate.findViewById(R.id.txtSupportMessagesCount);
                final ImageView imgSupportCountBg = (ImageView) llBottomTabBarItemTemplate.findViewById(R.id.imgSupportCountBg);
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A count of zero or less, or a tab that is currently selected, hides the
                        // badge and its background; otherwise the number is shown, for example 3
                        // as the text 3.
                        if (messagesCount > 0 && !llBottomTabBarItemTemplate.isSelected()) {
                            txtSupportMessagesCount.setText(String.valueOf(messagesCount));
                            txtSupportMessagesCount.setVisibility(View.VISIBLE);
                            imgSupportCountBg.setVisibility(View.VISIBLE);
                        } else {
                            txtSupportMessagesCount.setVisibility(View.GONE);
                            imgSupportCountBg.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Same pattern as the support badge, but for the notification tab and its txtBubble; a count
     * above zero shows the number only while that tab is not selected.
     */
    public static void showHideBottomBarNotificationCount(Activity fragmentActivity, int messagesCount) {
        LinearLayout llTabBarContainer = (LinearLayout) fragmentActivity.findViewById(R.id.llTabBarContainer);
        AntworkApplication appContext = (AntworkApplication) fragmentActivity.getApplication();
        for (int i = 0; i < llTabBarContainer.getChildCount(); i++) {
            final View llBottomTabBarItemTemplate = llTabBarContainer.getChildAt(i);
            if (llBottomTabBarItemTemplate.getTag() == appContext.getNotificationBottomTabBarItem()) {
                final TextView txtBubble = (TextView) llBottomTabBarItemTemplate.findViewById(R.id.txtBubble);
                fragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (messagesCount > 0 && !llBottomTabBarItemTemplate.isSelected()) {
                            txtBubble.setText(String.valueOf(messagesCount));
                            txtBubble.setVisibility(View.VISIBLE);
                        } else {
                            txtBubble.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * Hides a tab by setting its weight to 0 rather than changing visibility: with width 0 it
     * takes no space but stays in the container, so child positions keep matching item indices.
     */
    public static void hideObjectBottomTabBar(Activity activity, BottomTabBarItemObject itemObj) {
        LinearLayout lytBottomContainer = (LinearLayout) activity.findViewById(R.id.llTabBarContainer);
        ViewGroup llBottomTabBarItemTemplate = (ViewGroup) lytBottomContainer.getChildAt(itemObj.getIndex());
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) llBottomTabBarItemTemplate.getLayoutParams();
        param.weight = 0;
        llBottomTabBarItemTemplate.requestLayout();
        lytBottomContainer.requestLayout();
    }

    /**
     * Restores a tab's share of the bar; it needs the tab at the child position equal to the
     * item's index.
     */
    public static void showObjectBottomTabBar(Activity activity, BottomTabBarItemObject itemObj) {
        LinearLayout lytBottomContainer = (LinearLayout) activity.findViewById(R.id.llTabBarContainer);
        // The weight divides by the total child count, hidden items included. With 5 children and
        // one at weight 0, the other four weigh 0.2 each out of a 0.8 sum, so each takes a quarter
        // of the width.
        float visibleItems = (float) lytBottomContainer.getChildCount();
        ViewGroup llBottomTabBarItemTemplate = (ViewGroup) lytBottomContainer.getChildAt(itemObj.getIndex());
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) llBottomTabBarItemTemplate.getLayoutParams();
        param.weight = 1 / visibleItems;
        llBottomTabBarItemTemplate.requestLayout();
        lytBottomContainer.requestLayout();
    }

    /**
     * Marks the tab at the item's index as selected and sets its selected icon after clearing the
     * others; it runs no click handler and changes no fragment.
     */
    public static void setSelectedUIObjectBottomTabBar(Activity activity, BottomTabBarItemObject selectedItemObj) {
        LinearLayout lytBottomContainer = (LinearLayout) activity.findViewById(R.id.llTabBarContainer);

        deselectSelectedTabBarItem(lytBottomContainer);

        for (int i = 0; i < lytBottomContainer.getChildCount(); i++) {
            LinearLayout llBottomTabBarItemTemplate = (LinearLayout) lytBottomContainer.getChildAt(i);

            if (selectedItemObj.getIndex() == i) {
                llBottomTabBarItemTemplate.setSelected(true);
                ImageView btnBottomTabBar = (ImageView) llBottomTabBarItemTemplate.findViewById(R.id.imgViewBtnTabBar);
                btnBottomTabBar.setImageDrawable(selectedItemObj.getItemSelectedIcon());
                break;
            }
        }
    }

    /**
     * Dispatches a server answer for a scanned code or beacon by its action type to a toast,
     * alert, dialog, payment screen or fragment redirect. redirectOnSuccess controls only the
     * door-access and cancellation paths. The Book_Confirm branch parses a date and throws
     * ParseException when it does not match yyyy-MM-dd.
     */
    public static void processQRCodeBeaconResponse(ResourceQRCode_BeaconDTO scannedQrCodeBeaconData, final Boolean redirectOnSuccess, final Activity activity) throws ParseException {

        // Every branch reads getActionType, so a null action type throws NullPointerException.
        // Most branches compare case-insensitively, but a few of the later ones use equals and
        // need the exact case.
        if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Door_Access")) {
            // A null or empty server message is replaced with SUCCESS. The optional redirect runs
            // 1500 ms later on a Handler bound to the calling thread's Looper.
            String successMsg = isStringNullOrEmpty(scannedQrCodeBeaconData.getSuccessMessage()) ? "SUCCESS" : scannedQrCodeBeaconData.getSuccessMessage();
            Toast.makeText(activity, successMsg, Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (redirectOnSuccess) {
                        MainLeftDrawerActivity.goToMain(null);
                    }
                }
            }, 1500);
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Door_Access_Error")) {
            // This pattern repeats for each error type: with no server message a generic failure
            // alert appears, otherwise the server message is shown as a long toast.
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), "Error", null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Book_Confirm")) {
            // The custom parameters are turned back into JSON and parsed as the branch's own DTO;
            // every branch below that reads custom parameters uses the same round trip.
            Book_ConfirmDTO bookConfirm = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), Book_ConfirmDTO.class);
            Bundle params = new Bundle();
            // The resource id goes in under two keys, BookingResourceId and resourceId, and the
            // booking period is always hourly here, whatever the resource supports.
            params.putInt("BookingResourceId", bookConfirm.getResourceId());
            params.putString(AntworkAppHelper.ON_DATE_PARAM, bookConfirm.getOnDate());
            // the checkout prices and books an hourly booking from its start date
            params.putString(AntworkAppHelper.FROM_DATE_PARAM, bookConfirm.getOnDate());
            params.putInt("bookingPeriodId", GetResourcesDTO.BOOKING_PERIOD_HOURLY);
            params.putBoolean("isResourceBooking", true);
            params.putInt("resourceId", bookConfirm.getResourceId());
            params.putString("fromTime", bookConfirm.getFromTime());
            params.putString("toTime", bookConfirm.getToTime());
            params.putInt("resourceTypeID", bookConfirm.getResourceTypeId());
            // onDate must be in yyyy-MM-dd form. It is shown as weekday, month name, two-digit day
            // and year in the default locale. A credit amount of 0 lets the checkout look up the
            // room's price.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(bookConfirm.getOnDate());
            params.putString("fromDateDisplay", new SimpleDateFormat("EEEE MMMM dd yyyy").format(date));
            AntworkAppHelper.redirectToPayment(true, params, 0f);
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Book_Cancel_Confirm")) {
            Book_Cancel_ConfirmDTO bookCancelConfirm = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), Book_Cancel_ConfirmDTO.class);
            // The same parameter object serves both the can-cancel check and the cancellation
            // payment call, so the booking id is sent to both.
            final JSONObject params = APIHelper.getLoggedAPIParam(activity);
            try {
                params.put("ResourceBookingId", bookCancelConfirm.getResourceBookingId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Cancellation is a three-step chain: the server must allow it, the user must confirm
            // in the dialog, and then the cancellation payment call runs; a failure at any step
            // ends the chain without a further message from here.
            APIHelper.CreatePortalAPIRequest("bookings/CanCancelResourceBooking", params, activity, false, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO apiResponse) {
                    if (isResponseSuccessful(apiResponse, activity)) {
                        AppHelper.showTwoButtonsDialog(activity, activity.getString(R.string.UIMessages_title_booking_cancel),
                                activity.getString(R.string.UIMessages_booking_cancel), null,
                                AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_btn_cancel), new Callable<Void>() {
                                    public Void call() throws Exception {
                                        APIHelper.CreatePortalAPIRequest("payments/ProcessCancelBookResourceCreditPayment", params, activity, false, new CustomCallable<Void, APIResponseDTO>() {
                                            @Override
                                            public Void call(APIResponseDTO apiResponse) {
                                                if (isResponseSuccessful(apiResponse, activity)) {
                                                    // The main view opens only when the caller asked for
                                                    // redirectOnSuccess; the beacon paths pass false, so
                                                    // a beacon-triggered cancellation leaves the user
                                                    // where they are.
                                                    AppHelper.showSuccessAlert(activity, activity.getString(R.string.come_back_soon), activity.getString(R.string.alrighty), activity.getString(R.string.got_it), new Callable<Void>() {
                                                        public Void call() throws Exception {
                                                            if (redirectOnSuccess) {
                                                                MainLeftDrawerActivity.goToMain(null);
                                                            }
                                                            return null;
                                                        }
                                                    }, false, 0);
                                                }
                                                return null;
                                            }
                                        });
                                        return null;
                                    }
                                }, null);
                    }
                    return null;
                }
            });
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Book_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("External_Payment_Confirm")) {
            External_Payment_ConfirmDTO paymentConfirm = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), External_Payment_ConfirmDTO.class);
            Bundle param = new Bundle();
            param.putSerializable(AntworkAppHelper.POS_EXTRA_DATA_PARAM, paymentConfirm);
            // Unlike Book_Confirm, which passes 0, the credit amount here comes from the server's
            // total price in credits, and the whole payment DTO travels in the Bundle.
            AntworkAppHelper.redirectToPayment(true, param, paymentConfirm.getTotalPriceInCredit());
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("External_Payment_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Day_Access")) {
            final DayAccessDTO dyDTO = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), DayAccessDTO.class);
            // The flag stays set until one of the dialog's two buttons clears it.
            AntworkAppHelper.IS_QR_DIALOG_OPEN = true;
            AppHelper.showTwoButtonsDialog(activity, activity.getString(R.string.heads_up), activity.getString(R.string.UIMessages_day_access_using_confirmation),
                    activity.getString(R.string.yep), activity.getString(R.string.nope), new Callable<Void>() {
                        public Void call() throws Exception {
                            AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
                            JSONObject params = APIHelper.getLoggedAPIParam(activity);
                            params.put("QRCode", dyDTO.getQRCode());
                            params.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(activity));
                            APIHelper.CreatePortalAPIRequest("accesscontrol/UseDayAccess", params, activity, true, new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO apiResponse) {
                                    if (isResponseSuccessful(apiResponse, activity)) {
                                        UseDayAccessDTO obj = AppHelper.getObjectFromJson(apiResponse.getData(), UseDayAccessDTO.class);
                                        // With a server success message only that message is shown
                                        // and the user stays put; without one a default message is
                                        // shown and the main view is opened.
                                        if (obj != null && !AntworkAppHelper.isStringNullOrEmpty(obj.getSuccessMessage())) {
                                            Toast.makeText(activity, obj.getSuccessMessage(), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(activity, activity.getString(R.string.UIMessages_unlock_door_day_access_success), Toast.LENGTH_LONG).show();
                                            MainLeftDrawerActivity.goToMain(null);
                                        }
                                    }
                                    return null;
                                }
                            });
                            return null;
                        }
                    }, new Callable<Void>() {
                        public Void call() throws Exception {
                            AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
                            return null;
                        }
                    }, 0, 0, false);
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Day_Access_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                // Only a non-empty error message leads to the buy-day-access offer; its positive
                // button opens BuyDayAccessFragment and both buttons clear the dialog flag.
                AntworkAppHelper.IS_QR_DIALOG_OPEN = true;
                AppHelper.showTwoButtonsDialog(activity, activity.getString(R.string.watch_out), scannedQrCodeBeaconData.getErrorMessage(),
                        activity.getString(R.string.buy_day_access), activity.getString(R.string.never_mind),
                        new Callable<Void>() {
                            public Void call() throws Exception {
                                AntworkAppHelper.IS_QR_DIALOG_OPEN = false;

                                AntworkMainLeftDrawerActivity.redirectToFragment(BuyDayAccessFragment.class, null, true);
                                return null;
                            }
                        }, new Callable<Void>() {
                            public Void call() throws Exception {
                                AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
                                return null;
                            }
                        }, 0, 0, false);
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Door_Access_Tray")) {
            // The tray and vending branches parse the custom parameters as a list of order items
            // and pass it under their own keys as a Serializable extra.
            ArrayList<OrderItemDTO> lstTrayItem = AppHelper.getArrayListFromJsonObject(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), OrderItemDTO.class);
            Bundle extras = new Bundle();
            extras.putSerializable(AntworkAppHelper.TRAY_ITEMS_LIST_PARAM, lstTrayItem);

            AntworkMainLeftDrawerActivity.redirectToFragment(TrayItemsListFragment.class, extras, true);
        } else if (scannedQrCodeBeaconData.getActionType().equals("Door_Access_Tray_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equals("Apple_TV_Display")) {
            QRCode_AppleTVDTO appleTVDTO = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), QRCode_AppleTVDTO.class);

            Bundle extras = new Bundle();
            extras.putString(APPLE_TV_ID_PARAM, appleTVDTO.getAppleTVId());
            // Opens the files list with a cleared back stack, passing the display's id from the
            // custom parameters under APPLE_TV_ID_PARAM.
            AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(AntworkFilesListFragment.class, extras, false);
        } else if (scannedQrCodeBeaconData.getActionType().equals("Apple_TV_Display_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Vending_Machine_Access")) {
            ArrayList<OrderItemDTO> lstVendingMachine = AppHelper.getArrayListFromJsonObject(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), OrderItemDTO.class);
            Bundle extras = new Bundle();
            extras.putSerializable(AntworkAppHelper.VENDING_MACHINE_PARAM, lstVendingMachine);

            AntworkMainLeftDrawerActivity.redirectToFragment(VendingMachineItemsListFragment.class, extras, true);
        } else if (scannedQrCodeBeaconData.getActionType().equals("Vending_Machine_Access_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("One_Week_Free_Pass")) {
            // The coupon dialog gets the scanned code through its public QRCode field and is shown
            // with the platform fragment manager, not the support one.
            OneWeekPassCouponDialogFragment dialog = new OneWeekPassCouponDialogFragment();
            dialog.QRCode = scannedQrCodeBeaconData.getQRCode();
            dialog.show(activity.getFragmentManager(), dialog.getClass().getName());
        } else if (scannedQrCodeBeaconData.getActionType().equals("One_Week_Free_Pass_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Resource_Booking_List")) {
            ScannedResourceDTO scannedResourceDTO = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), ScannedResourceDTO.class);
            // The scanned resource is converted to a GetResourcesDTO whose first available booking
            // period sets the period id, and the start time is the current moment in epoch
            // milliseconds.
            GetResourcesDTO resourceDTO = scannedResourceDTO.toResourceDTO();

            Bundle extras = new Bundle();
            extras.putInt(AntworkAppHelper.SPACE_ID, scannedResourceDTO.getSpaceId());
            extras.putSerializable(AntworkAppHelper.RESOURCE_TYPE_DTO, resourceDTO);
            extras.putInt(AntworkAppHelper.BOOKING_PERIOD_ID_PARAM, resourceDTO.getFirstAvailableBookingPeriodId());
            extras.putLong(AntworkAppHelper.FROM_DATE_PARAM, System.currentTimeMillis());
            // Monthly bookings also pass the minimum period count, truncated by the int cast, so a
            // minimum of 2.0 becomes 2.
            if (resourceDTO.getFirstAvailableBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                extras.putInt(AntworkAppHelper.PERIOD_COUNT_PARAM, (int) resourceDTO.getMinBookingPeriod(GetResourcesDTO.BOOKING_PERIOD_MONTHLY));
            }

            AntworkMainLeftDrawerActivity.redirectToFragment(ResourceDetailFragment.class, extras, true);
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Resource_Booking_List_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Report_Request")) {
            ReportServiceDialogFragment dialog = new ReportServiceDialogFragment();
            // The report dialog receives its DTO before it is shown, parsed from the same custom
            // parameters.
            dialog.setReportServiceDTO(AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), ReportServiceDTO.class));
            dialog.show(activity.getFragmentManager(), dialog.getClass().getName());
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Report_Request_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Employee_Attendance")) {

            // While another scan dialog is open, a new attendance scan is dropped without any
            // message.
            if (AntworkAppHelper.IS_QR_DIALOG_OPEN) {
                return;
            }


            // The beacon id for the attendance request comes with the custom parameters, whichever
            // way the code was read.
            scannedQrCodeBeaconData.setCheckBeaconCustomParam(AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), CheckBeaconCustomParam.class));
            AntworkAppHelper.IS_QR_DIALOG_OPEN = true;
            // One Handler both posts the auto-dismiss and lets the buttons cancel it; it is bound
            // to the calling thread's Looper, so this branch must run on such a thread.
            final SweetAlertDialog attendanceDialog = new SweetAlertDialog();

            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    attendanceDialog.dismiss();
                }
            };

            attendanceDialog.setTitle(activity.getString(R.string.heads_up));
            attendanceDialog.setMessage(activity.getString(R.string.employee_attendance_dialog_prompt));
            attendanceDialog.setNegativeActionText(activity.getString(R.string.check_out));
            attendanceDialog.setPositiveActionText(activity.getString(R.string.check_in));
            // Check-in and check-out both send the attendance request and remove the pending
            // auto-dismiss, so a chosen action is not cut off by the timer.
            attendanceDialog.setPositiveActionListener(new Callable() {
                @Override
                public Object call() throws Exception {
                    makeAttendanceRequest(activity, scannedQrCodeBeaconData, true);
                    handler.removeCallbacks(r);
                    return null;
                }
            });
            attendanceDialog.setNegativeActionListener(new Callable() {
                @Override
                public Object call() throws Exception {
                    makeAttendanceRequest(activity, scannedQrCodeBeaconData, false);
                    handler.removeCallbacks(r);
                    return null;
                }
            });

            attendanceDialog.setOnCancelListener(new Callable() {
                @Override
                public Object call() throws Exception {
                    // Cancelling clears the dialog flag, as does the dialog's dismissal after a
                    // button press.
                    AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
                    return null;
                }
            });

            attendanceDialog.show(activity.getFragmentManager(), attendanceDialog.getClass().getName());
            // dismiss the dialog automatically after two minutes
            handler.postDelayed(r, 120000);
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Employee_Attendance_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Quick_Access")) {
            QuickAccessDTO quickAccessDTO = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), QuickAccessDTO.class);
            // The target view is looked up by class name; a name this app lacks gets the failure
            // alert. Its parameters come from getBundleFromJson, which returns null for empty
            // parameters.
            Class<?> quickAccessView = ClassesPackagesHelpers.findClassByName(quickAccessDTO.getAndroidRedirectView());
            if (quickAccessView == null) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                AntworkMainLeftDrawerActivity.redirectToFragment(quickAccessView, getBundleFromJson(quickAccessDTO.getViewParams()), true);
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Quick_Access_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Quick_Access_Url")) {
            QuickAccessDTO quickAccessDTO = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), QuickAccessDTO.class);
            // External links leave the app through an ACTION_VIEW intent; internal ones open in
            // the in-app web view with URL and Title extras.
            if (quickAccessDTO.isExternal()) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(quickAccessDTO.getAndroidRedirectView())));
            } else {
                Bundle extras = new Bundle();
                extras.putString("URL", quickAccessDTO.getAndroidRedirectView());
                extras.putString("Title", quickAccessDTO.getTitle());
                AntworkMainLeftDrawerActivity.redirectToFragment(GenericWebViewFragment.class, extras, true);
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Quick_Access_Url_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Neighborhood_Partner_Discount")) {
            NeighborhoodPartnerDTO neighborhoodPartnerDTO = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), NeighborhoodPartnerDTO.class);

            // Shows the partner's message with a custom icon; the alert's callback does nothing.
            showSuccessAlert(activity, neighborhoodPartnerDTO.getMessage(), activity.getString(R.string.happy_coworking), activity.getString(R.string.got_it), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    return null;
                }
            }, false, R.drawable.ic_neighborhood_popup);

        } else if (scannedQrCodeBeaconData.getActionType().equalsIgnoreCase("Neighborhood_Partner_Discount_Error")) {
            if (isStringNullOrEmpty(scannedQrCodeBeaconData.getErrorMessage())) {
                AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
            } else {
                Toast.makeText(activity, scannedQrCodeBeaconData.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            // Any unknown action type, including a known one written in the wrong case where
            // equals is used, gets the generic failure alert.
            AppHelper.showFailureAlert(activity, AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_something_wrong), activity.getString(R.string.oops), null);
        }
    }

    /**
     * Asks the portal what a detected beacon should do and, in the foreground, dispatches the
     * answer. The new Handler() below needs a Looper on the calling thread, so this must run on
     * the main thread or another Looper thread.
     */
    public static void checkBeacon(final Context context, final String beaconUUID, final int major, final int minor, final boolean isAppInBackground) {
        AntworkAppHelper.IS_CHECKING_BEACON_LOCKED = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AntworkAppHelper.IS_CHECKING_BEACON_LOCKED = false;
            }
        }, 15000);
        JSONObject params = APIHelper.getLoggedAPIParam(context);
        try {
            params.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(context));
            params.put("BeaconUUID", beaconUUID);
            params.put("BeaconMajor", major);
            params.put("BeaconMinor", minor);
            // The request goes through the application context, and its fourth argument is true
            // only in the foreground. In the background the response is discarded, so a background
            // detection never triggers an action.
            APIHelper.CreatePortalAPIRequest("accesscontrol/CheckBeacon", params, context.getApplicationContext(), isAppInBackground ? false : true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO apiResponse) {
                    if (isAppInBackground) {
                        return null;
                    }
                    if (isResponseSuccessful(apiResponse, context)) {
                        ResourceQRCode_BeaconDTO scannedQrCodeBeaconData = AppHelper.getObjectFromJson(apiResponse.getData(), ResourceQRCode_BeaconDTO.class);
                        // The beacon id for a later attendance request, plus the detected UUID,
                        // major and minor, are attached to the answer before dispatch.
                        CheckBeaconCustomParam checkBeaconCustomParam = AppHelper.getObjectFromJson(new Gson().toJson(scannedQrCodeBeaconData.getCustomParameters()), CheckBeaconCustomParam.class);
                        scannedQrCodeBeaconData.setCheckBeaconCustomParam(checkBeaconCustomParam);
                        scannedQrCodeBeaconData.setUuId(beaconUUID);
                        scannedQrCodeBeaconData.setMajor(major);
                        scannedQrCodeBeaconData.setMinor(minor);
                        try {
                            // Dispatch needs the static main activity; without one the answer is
                            // dropped. redirectOnSuccess is false, so door access and cancellation
                            // never navigate to the main view from this path.
                            if (MainLeftDrawerActivity.fragmentActivityThis != null) {
                                processQRCodeBeaconResponse(scannedQrCodeBeaconData, false, MainLeftDrawerActivity.fragmentActivityThis);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks a beacon up by device id rather than by UUID, major and minor, and on success
     * dispatches like checkBeacon. It does not set the lock flag, does not attach the custom
     * parameter or ids, and has no background check; the attendance branch sets the custom
     * parameter itself.
     */
    public static void checkBeaconByDeviceId(final Context context, String beaconDeviceId) {
        JSONObject params = APIHelper.getLoggedAPIParam(context);
        try {
            params.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(context));
            params.put("BeaconDeviceId", beaconDeviceId);
            APIHelper.CreatePortalAPIRequest("accesscontrol/CheckBeaconByDeviceId", params, context.getApplicationContext(), true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO apiResponse) {
                    if (isResponseSuccessful(apiResponse, context)) {
                        ResourceQRCode_BeaconDTO scannedQrCodeBeaconData = AppHelper.getObjectFromJson(apiResponse.getData(), ResourceQRCode_BeaconDTO.class);
                        try {
                            if (MainLeftDrawerActivity.fragmentActivityThis != null) {
                                processQRCodeBeaconResponse(scannedQrCodeBeaconData, false, MainLeftDrawerActivity.fragmentActivityThis);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the payment confirmation with the credit-payment flag set in the caller's Bundle,
     * which is modified in place. A null creditAmountToPay throws when unboxed for a credit
     * payment.
     */
    public static void redirectToPayment(boolean isCreditPayment, Bundle param, Float creditAmountToPay, Boolean... reset) {
        param.putBoolean(AntworkAppHelper.IS_CREDIT_PAYMENT_PARAM, isCreditPayment);
        if (isCreditPayment) {
            param.putFloat(CREDIT_AMOUNT_TO_PAY_FROM_WALLET, creditAmountToPay);
        }
        // With no reset flag the redirect receives true; otherwise the first flag is passed as
        // given.
        if (reset == null || reset.length == 0) {
            AntworkMainLeftDrawerActivity.redirectToFragment(ConfirmPaymentFragment.class, param, true);
        } else {
            AntworkMainLeftDrawerActivity.redirectToFragment(ConfirmPaymentFragment.class, param, reset[0]);
        }
    }

    /**
     * Runs callback only when the chosen wallet may pay, using cached user properties. Exceptions
     * from the callback are printed and swallowed.
     */
    public static void canUserPayOnline(final Activity activity, final Float creditAmountToPay, final Float walletAmount, final int walletTypeId, final Callable callback) {
        AntworkAppHelper.getUserProps(activity, true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
            @Override
            public Void call(CheckUserSubscriptionValidityDTO userProps) {
                // Any wallet other than the company one, or a primary company employee, proceeds
                // at once. Others paying from the company wallet need enough balance: a wallet of
                // 10 with 12 to pay shows the OK-only dialog and stops, while 12 against 12
                // proceeds.
                if (walletTypeId != activity.getResources().getInteger(R.integer.WALLET_Company) || userProps.isPrimaryCompanyEmployee()) {
                    try {
                        callback.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (walletAmount < creditAmountToPay) {
                        AppHelper.showTwoButtonsDialog(activity, AppHelper.getStringFromKeyValue(activity, R.string.UIMessagesKeys_Constants_UIMessages_confirmation),
                                AppHelper.getStringFromKeyValue(activity, R.string.UIMessagesKeys_Constants_UIMessages_insuffisant_credits),
                                AppHelper.getStringFromKeyValue(activity, R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_btn_ok),
                                null, null, null);
                    } else {
                        try {
                            callback.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Counts events the user has not seen, by comparing ids against the stored latest id, and
     * reports the count through the callback.
     */
    public static void getNewEventsCount(final Context context, final TNLCallable<Void, Integer> callback) {
        JSONObject params = APIHelper.getLoggedAPIParam(context);
        try {
            // Only the first page of 30 events is requested, so the count never exceeds 30.
            params.put("PageIndex", 0);
            params.put("PageSize", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreateAntworkAPIRequest("community/GetEvents", params, context, true, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {
                if (AppHelper.isResponseSuccessful(apiResponse, context)) {
                    ArrayList<UpcomingEventDTO> objEvents = AppHelper.getArrayListFromJsonObject(apiResponse.getData(), UpcomingEventDTO.class);
                    if (objEvents.size() > 0) {
                        int latestEventId = objEvents.get(0).getObjectId();
                        for (int i = 1; i < objEvents.size(); i++) {
                            UpcomingEventDTO eventDto = objEvents.get(i);
                            if (eventDto.getObjectId() > latestEventId) {
                                latestEventId = eventDto.getObjectId();
                            }
                        }

                        String storedEventId = AppHelper.getSharedPreferences(context, AntworkAppHelper.LATEST_EVENT_ID);
                        // With no stored id every returned event counts as new. Otherwise events
                        // with an id above the stored one count: a stored 40 with ids 38, 41 and
                        // 45 gives 2. An empty list gives 0 and a failed request gives -1; the
                        // stored id is not updated here.
                        if (storedEventId == null) {
                            callback.call(objEvents.size());
                        } else {
                            int storedEventIdInt = Integer.valueOf(storedEventId).intValue();
                            int newEventsCount = 0;
                            for (int i = 0; i < objEvents.size(); i++) {
                                if (objEvents.get(i).getObjectId() > storedEventIdInt) {
                                    newEventsCount++;
                                }
                            }
                            callback.call(newEventsCount);
                        }
                    } else {
                        callback.call(0);
                    }
                } else {
                    callback.call(-1);
                }
                return null;
            }
        });
    }

    /**
     * Needs the platform ActionBar with a custom view that contains a TextView tagged txtTitle;
     * without either, this throws NullPointerException.
     */
    public static void setActionBarTitle(Activity activity, String title) {
        ViewGroup toolbar = (ViewGroup) activity.getActionBar().getCustomView();
        TextView txtTitle = (TextView) toolbar.findViewWithTag("txtTitle");
        txtTitle.setText(title);
    }

    /**
     * Shallow copy: the map holds the same value objects as the bundle, and a raw HashMap is used
     * so any value type fits.
     */
    public static HashMap getHashMapFromBundle(Bundle bundle) {
        HashMap map = new HashMap();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            map.put(key, bundle.get(key));
        }

        return map;
    }

    /**
     * Each value is stored as Serializable, so a value that is not Serializable throws
     * ClassCastException, while a null value passes the cast and is stored as null.
     */
    public static Bundle getBundleFromHashMap(HashMap<String, Object> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> parameter : map.entrySet()) {
            bundle.putSerializable(parameter.getKey(), ((Serializable) parameter.getValue()));
        }

        return bundle;
    }

    /**
     * Everything after the first ? is split on &, and each side of the first = is URL-decoded as
     * UTF-8. For example, page?x=1&y=a%20b gives x=1 and y=a b. A later duplicate key overwrites
     * an earlier one. No ? gives an empty map; a pair without = is a key with an empty value.
     */
    public static HashMap<String, Object> splitQuery(String url) throws UnsupportedEncodingException {
        HashMap<String, Object> query_pairs = new HashMap<String, Object>();
        if (!url.contains("?")) {
            return query_pairs;
        }
        String query = url.substring(url.indexOf("?") + 1);
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0)
                idx = pair.length();
            // Math.min keeps the value substring in range when the pair has no =, since idx then
            // equals the pair length.
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(Math.min(idx + 1, pair.length())), "UTF-8"));
        }
        return query_pairs;
    }

    /**
     * Runs the callback with null when the permission is already granted or the API level is below
     * 23. Otherwise it asks for the permission and does not call the callback here; the answer
     * arrives in that fragment's or activity's onRequestPermissionsResult with reqCode.
     */
    public static void requestAndroidPermission(Object classRef, String permission, int reqCode, TNLCallable<Void, Void> callbackEmptyParam) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (classRef instanceof Fragment) {
                Fragment fragment = (Fragment) classRef;
                if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    fragment.requestPermissions(new String[]{permission}, reqCode);
                } else {
                    callbackEmptyParam.call(null);
                }
            } else {
                // Any classRef that is not a support Fragment is cast to Activity, so other types
                // throw ClassCastException.
                Activity activity = (Activity) classRef;
                if (ContextCompat.checkSelfPermission(activity, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{permission}, reqCode);
                } else {
                    callbackEmptyParam.call(null);
                }
            }

        } else {
            callbackEmptyParam.call(null);
        }
    }

    /**
     * Location is sent only when AntworkLocationService returns one. The success alert clears
     * IS_QR_DIALOG_OPEN again.
     */
    private static void makeAttendanceRequest(final Activity activity, ResourceQRCode_BeaconDTO scannedQrCodeBeaconData, final boolean isCheckIn){


        // The beacon id is read from the custom parameter attached before dispatch, by checkBeacon
        // or by the attendance branch itself.
        JSONObject params = AntworkApiHelper.getLoggedAPIParam(activity);
        try {
            params.put("QRCodeBeaconId", scannedQrCodeBeaconData.getCheckBeaconCustomParam().getQrCodeBeaconId());
            Location location = AntworkLocationService.getValidLocation(activity);
            if(location != null) {
                params.put("Longitude", location.getLongitude());
                params.put("Latitude", location.getLatitude());
            }
            params.put("IsCheckIn", isCheckIn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreatePortalAPIRequest("accesscontrol/AddEmployeeAttendance", params, activity, false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {

                // Only a successful response shows the alert, with the localized check-in or
                // check-out word inserted into the format string; a failure shows nothing from
                // here.
                if(isResponseSuccessful(apiResponse, activity, false)) {
                    AppHelper.showSuccessAlert(activity, String.format(activity.getString(R.string.attendance_check_success), isCheckIn ? activity.getString(R.string.attendance_check_in) : activity.getString(R.string.attendance_check_out)), activity.getString(R.string.alrighty), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
                            return null;
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Returns exactly the text stored by the setter below, or null when permission was never asked
     * for.
     */
    public static String getLastTimeAskedForBeaconPermission(Context context){
        return AppHelper.getSharedPreferences(context, "beaconPermissionDateTime");
    }

    public static void setLastTimeAskedForBeaconPermission(Context context, String dateTime){
        AppHelper.setSharedPreferences(context, "beaconPermissionDateTime", dateTime);
    }

    /**
     * Lowercases the language code, sets it on the resources' configuration, stores it under
     * SELECTED_LOCALE and updates the configuration in place. Below API 17 the public locale field
     * is set instead of setLocale.
     */
    public static void setLocale(Context context, String lang) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        Locale locale = new Locale(lang.toLowerCase());
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        // The stored code is the Locale's language, which can differ from the given text for a few
        // older codes that Locale normalises.
        AppHelper.setSharedPreferences(context, AntworkAppHelper.SELECTED_LOCALE, locale.getLanguage());
        res.updateConfiguration(conf, dm);
    }

    /**
     * Always returns English and does not read the language stored under SELECTED_LOCALE.
     */
    public static Locale getSelectedLocaleByLanguage() {
        return new Locale("en");
    }

    /**
     * Non-numeric stored text throws NumberFormatException; only a null or empty value gives the
     * -1 default.
     */
    public static int getSelectedSpaceId(Context context) {
        String spaceId = AppHelper.getSharedPreferences(context, AntworkAppHelper.SPACE_ID);
        if (!isStringNullOrEmpty(spaceId)) {
            return Integer.parseInt(spaceId);
        }
        return GET_SPACE_DEFAULT;
    }

    public static SharedPreferences getSpacesSharedPreferences(Context context) {
        // Entries are keyed by the space id as a decimal string, separate from the main
        // preferences.
        return context.getApplicationContext().getSharedPreferences(SPACES_OFFSETS_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences hold the value at once,
     * so an immediate getSpaceDTOForSpaceId sees it.
     */
    public static void setSpaceDTOForSpaceId(Context context, int spaceId, SpaceDTO spaceDTO) {
        SharedPreferences spacesSharedPreferences = getSpacesSharedPreferences(context);
        SharedPreferences.Editor editor = spacesSharedPreferences.edit();
        Gson gson = new Gson();
        String spaceDTOJson = gson.toJson(spaceDTO);
        editor.putString(String.valueOf(spaceId), spaceDTOJson);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored for the id, and then getSpaceOffsetForSpaceId returns 0.
     */
    public static SpaceDTO getSpaceDTOForSpaceId(Context context, int spaceId) {
        SharedPreferences spacesSharedPreferences = getSpacesSharedPreferences(context);
        String dtoJson = spacesSharedPreferences.getString(String.valueOf(spaceId), null);

        if (!isStringNullOrEmpty(dtoJson)) {
            return getObjectFromJson(dtoJson, SpaceDTO.class);
        }
        return null;
    }

    /**
     * Returns in seconds how far the space's time zone is ahead of the device's, or 0 when no
     * space record is stored.
     */
    public static int getSpaceOffsetForSpaceId(Context context, int spaceId) {
        SpaceDTO spaceDTO = getSpaceDTOForSpaceId(context, spaceId);
        if (spaceDTO != null) {
            Date localTime = new Date();
            long nowUTC = new Date().getTime();
            Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
            Integer currentOffsetInHours = date.getTimezoneOffset() * -1 / 60;
            long systemNow = localTime.getTime();
            // nowUTC and systemNow are both the current time in milliseconds, so they nearly
            // cancel, and the result is about (space offset hours − device offset hours) × 3600. A
            // UTC+4 space on a UTC+2 device gives 7200. The device offset is truncated to whole
            // hours, so UTC+5:30 counts as 5.
            return (int) ((nowUTC + (spaceDTO.getTimezoneUMTOffset() * 60 * 60) + (currentOffsetInHours * -1 * 60 * 60)) - systemNow);
        }
        return 0;
    }

    /**
     * An absent value gives 0; after clearPreferredCurrencyId the stored value is -1, so the
     * result is -1.
     */
    public static int getPreferredCurrencyId(Context context) {
        String sPreferredCurrencyId = getSharedPreferences(context, PREFERRED_CURRENCY_ID);
        if (isStringNullOrEmpty(sPreferredCurrencyId)) {
            return 0;
        }
        return Integer.valueOf(sPreferredCurrencyId);
    }

    public static void setPreferredCurrencyId(Context context, int preferredCurrencyId) {
        setSharedPreferences(context, PREFERRED_CURRENCY_ID, String.valueOf(preferredCurrencyId));
    }

    /**
     * Writes -1 rather than removing the key, so getPreferredCurrencyId returns -1 instead of 0
     * after this.
     */
    public static void clearPreferredCurrencyId(Context context) {
        setSharedPreferences(context, PREFERRED_CURRENCY_ID, String.valueOf(-1));
    }

    /**
     * Fetches currencies with base parameters; the callback runs only on success.
     */
    public static void getCurrencies(final Context context, boolean useCache, final TNLCallable<Void, ArrayList<CurrencyDTO>> callbackOnsuccess) {
        JSONObject parameters = AntworkApiHelper.getBaseAPIParam(context);
        AntworkApiHelper.CreateAntworkAPIRequest("lookups/GetCurrencies", parameters, context, false, useCache, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponse) {
                if (AppHelper.isResponseSuccessful(apiResponse, context)) {
                    ArrayList<CurrencyDTO> objCurrencies = AppHelper.getArrayListFromJsonObject(apiResponse.getData(), CurrencyDTO.class);
                    callbackOnsuccess.call(objCurrencies);
                }
                return null;
            }
        });
    }

    /**
     * Always passes useCache false, so each call goes to the server.
     */
    public static void getCurrencies(Context context, TNLCallable<Void, ArrayList<CurrencyDTO>> callback) {
        getCurrencies(context, false, callback);
    }

    /**
     * With the default 0 or the cleared -1 id, usually no currency matches and the callback is
     * never called.
     */
    public static void getPreferredCurrency(Context context, TNLCallable<Void, CurrencyDTO> callback) {
        final int currencyId = getPreferredCurrencyId(context);
        getCurrencyById(context, currencyId, callback);
    }

    /**
     * Calls back with the first currency whose id matches; no match, or a failed request, means no
     * call at all.
     */
    public static void getCurrencyById(Context context, final int currencyId, final TNLCallable<Void, CurrencyDTO> callbackOnsuccess) {
        getCurrencies(context, new TNLCallable<Void, ArrayList<CurrencyDTO>>() {
            @Override
            public Void call(ArrayList<CurrencyDTO> objCurrencies) {
                int id = currencyId;
                for (CurrencyDTO currency : objCurrencies) {
                    if (currency.getId() == id) {
                        callbackOnsuccess.call(currency);
                        break;
                    }
                }
                return null;
            }
        });
    }

    //region date time manipulation

    public static org.joda.time.DateTime getSpaceDateTimeNow(Context context, int spaceId) {
        // Rebuilds the current device time from calendar fields at minute precision in the default
        // zone, then shifts it by the space offset: 10:15 on a UTC+2 device with a UTC+4 space
        // gives 12:15. Seconds and milliseconds are zero.
        org.joda.time.DateTime dtSpace = new org.joda.time.DateTime(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                Calendar.getInstance().getTime().getHours(),
                Calendar.getInstance().getTime().getMinutes()
        );
        return dtSpace.plusSeconds(getSpaceOffsetForSpaceId(context, spaceId));
    }

    /**
     * Same as getSpaceDateTimeNow but shifted by the city's offset; a null city or offset leaves
     * the device time unchanged.
     */
    public static org.joda.time.DateTime getCityDateTimeNow(DdlObject city) {
        org.joda.time.DateTime dtSpace = new org.joda.time.DateTime(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                Calendar.getInstance().getTime().getHours(),
                Calendar.getInstance().getTime().getMinutes()
        );
        return dtSpace.plusSeconds(getCityOffset(city));
    }

    /**
     * Uses the same formula as getSpaceOffsetForSpaceId with the city's offset hours; a null city
     * or a null offset gives 0.
     */
    public static int getCityOffset(DdlObject city) {
        if (city != null && city.getTimeZoneOffset() != null) {
            java.util.Date dt2 = new java.util.Date();
            long nowUTC = new java.util.Date().getTime();
            Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
            Integer currentOffsetInHours = date.getTimezoneOffset() * -1 / 60;
            long systemNow = dt2.getTime();
            return (int) ((nowUTC + (city.getTimeZoneOffset() * 60 * 60) + (currentOffsetInHours * -1 * 60 * 60)) - systemNow);
        }

        return 0;
    }

    /**
     * The current device time to whole seconds in the default zone; milliseconds are zero.
     */
    public static org.joda.time.DateTime getCurrentDateTime() {
        return new org.joda.time.DateTime(
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                Calendar.getInstance().getTime().getHours(),
                Calendar.getInstance().getTime().getMinutes(),
                Calendar.getInstance().getTime().getSeconds()
        );
    }

    /**
     * A null context falls back to the static main activity. The instant is first moved into the
     * device zone, then shifted by the space offset, so the fields read as the space's wall-clock
     * time while the zone is still the device's.
     */
    public static org.joda.time.DateTime convertFromLocalDateToSpaceTime(org.joda.time.DateTime dateTime, Context context, int spaceId) {
        if (context == null) {
            context = MainLeftDrawerActivity.fragmentActivityThis;
        }
        org.joda.time.DateTime dtSpace = getDateTimeWithDefaultUserZone(dateTime);
        return dtSpace.plusSeconds(getSpaceOffsetForSpaceId(context, spaceId));
    }

    /**
     * withZone keeps the same instant and changes only the zone, so the field values change while
     * the moment in time stays the same.
     */
    public static org.joda.time.DateTime getDateTimeWithDefaultUserZone(org.joda.time.DateTime dateTime) {
        return dateTime.withZone(org.joda.time.DateTimeZone.forTimeZone(java.util.TimeZone.getDefault()));
    }

    public static org.joda.time.DateTime getDateTimeWithDefaultUserZone(String dateTimeStr) {
        try {
            // Parses ISO text with Joda; if that throws IllegalArgumentException, the text is
            // parsed as a local date-time, its hour set to 3, and it is then placed in the device
            // zone.
            return new org.joda.time.DateTime(dateTimeStr).withZone(org.joda.time.DateTimeZone.forTimeZone(java.util.TimeZone.getDefault()));
        } catch (IllegalArgumentException ex) {
            return new org.joda.time.LocalDateTime(dateTimeStr).withHourOfDay(3)
                    .toDateTime().withZone(org.joda.time.DateTimeZone.forTimeZone(java.util.TimeZone.getDefault()));
        }
    }

    public static org.joda.time.DateTime getDateTimeWithDefaultUserZone(String dateTimeStr, String dateTimeFormat) {
        // Same fallback as the ISO version but with the caller's pattern; text that fits neither
        // parse throws from the fallback.
        DateTimeFormatter dtf = DateTimeFormat.forPattern(dateTimeFormat);
        try {
            return dtf.parseDateTime(dateTimeStr).withZone(org.joda.time.DateTimeZone.forTimeZone(java.util.TimeZone.getDefault()));
        } catch (IllegalArgumentException ex) {
            return dtf.parseLocalDateTime(dateTimeStr).withHourOfDay(3)
                    .toDateTime().withZone(org.joda.time.DateTimeZone.forTimeZone(java.util.TimeZone.getDefault()));
        }
    }

    /**
     * The zone's raw offset in seconds without daylight saving: a UTC+2 device gives 7200 even
     * while summer time is in effect.
     */
    public static int getLocalTimeOffset() {
        GregorianCalendar gc = new GregorianCalendar();
        return gc.getTimeZone().getRawOffset() / 1000;
    }

    /**
     * Leaves the text visible and selectable by code but stops focus, long-press menus and the
     * cursor, so the user cannot type into it.
     */
    public static void disableTextEditing(TextView textView) {
        textView.setFocusable(false);
        textView.setLongClickable(false);
        textView.setCursorVisible(false);
    }

    //endregion

    //region DatePicker methods

    public static void showDatePickerDialog(Activity fragmentActivity, final Calendar calendar, final TextView txtView, final Callable callbackOnDateSelected) {
        // The picker opens on the calendar's current date. The chosen date is written into the
        // caller's calendar, and the optional TextView and callback are updated after that.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
                // Months are 0-based on both sides, matching Calendar. The passed calendar is
                // changed in place, so the caller reads the choice from it; its time fields stay
                // as they were.
                calendar.set(year, monthOfYear, dayOfMonth);
                // The text shows the full month name, a two-digit day, a comma and the four-digit
                // year.
                String formattedDate = AntworkAppHelper.getDateTimeWithDefaultUserZone(new org.joda.time.DateTime(calendar.getTime())).toLocalDateTime()
                        .toString("MMMM dd, yyyy");
                if (txtView != null) {
                    txtView.setText(formattedDate);
                }

                if (callbackOnDateSelected != null) {
                    try {
                        callbackOnDateSelected.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(fragmentActivity.getFragmentManager(), "datePicker");
    }

    public static void showDatePickerDialog(Activity fragmentActivity, Calendar calendar, Callable callbackOnDateSelected) {
        showDatePickerDialog(fragmentActivity, calendar, null, callbackOnDateSelected);
    }

    public static void showDatePickerDialog(Activity fragmentActivity, Calendar calendar, TextView txtView) {
        showDatePickerDialog(fragmentActivity, calendar, txtView, null);
    }

    public static void showDatePickerDialog(Activity fragmentActivity, Calendar calendar) {
        showDatePickerDialog(fragmentActivity, calendar, null, null);
    }

    //endregion

    //region TimePickerMethods

    public static void showTimePickerDialog(Activity fragmentActivity, final Calendar calendar, final TextView txtView, final Callable callbackOnTimeSelected) {
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute) {
                        // The picker runs in 12-hour mode because of the final false argument.
                        // Hour and minute are written into the caller's calendar, and seconds stay
                        // as they were.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);

                        // The text uses hh:mm a, so 14:05 shows as 02:05 PM in an English locale.
                        SimpleDateFormat dtFormat = new SimpleDateFormat("hh:mm a");
                        if (txtView != null) {
                            txtView.setText(dtFormat.format(calendar.getTime()));
                        }
                        if (callbackOnTimeSelected != null) {
                            try {
                                callbackOnTimeSelected.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false
        );
        timePickerDialog.show(fragmentActivity.getFragmentManager(), "timePicker");
    }

    public static void showTimePickerDialog(Activity fragmentActivity, Calendar calendar, Callable callbackOnTimeSelected) {
        showTimePickerDialog(fragmentActivity, calendar, null, callbackOnTimeSelected);
    }

    public static void showTimePickerDialog(Activity fragmentActivity, Calendar calendar, TextView txtView) {
        showTimePickerDialog(fragmentActivity, calendar, txtView, null);
    }

    public static void showTimePickerDialog(Activity fragmentActivity, Calendar calendar) {
        showTimePickerDialog(fragmentActivity, calendar, null, null);
    }

    //endregion

    public static void addShortcut(Context context, ShortcutDTO shortcut) {
        // Appends without a duplicate check. Because an empty stored list yields the defaults, the
        // first add saves the four defaults plus the new shortcut.
        ArrayList<ShortcutDTO> shortcuts = getShortcutList(context);
        shortcuts.add(shortcut);

        Gson gson = new Gson();
        String shortcutsListJson = gson.toJson(shortcuts);
        setSharedPreferences(context, AntworkAppHelper.SHORTCUTS_LIST_KEY, shortcutsListJson);
    }

    /**
     * Matches by drawable id only; with duplicates, the last match in the list is removed, one per
     * call. The list is saved even when nothing matched, which writes out the defaults on first
     * use.
     */
    public static void removeShortcut(Context context, ShortcutDTO shortcut) {
        ArrayList<ShortcutDTO> shortcuts = getShortcutList(context);
        ShortcutDTO removeItem = null;
        for (ShortcutDTO item : shortcuts) {
            if (shortcut.getDrawableId() == item.getDrawableId()) {
                removeItem = item;
            }
        }

        if (removeItem != null) {
            shortcuts.remove(removeItem);
        }

        Gson gson = new Gson();
        String shortcutsListJson = gson.toJson(shortcuts);
        setSharedPreferences(context, AntworkAppHelper.SHORTCUTS_LIST_KEY, shortcutsListJson);
    }

    /**
     * Compares drawable ids only; with nothing stored, each of the four defaults counts as added.
     */
    public static boolean isShortcutAdded(Context context, ShortcutDTO shortcut) {
        ArrayList<ShortcutDTO> shortcuts = getShortcutList(context);
        for (ShortcutDTO item : shortcuts) {
            if (shortcut.getDrawableId() == item.getDrawableId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty stored value returns a fresh default list, so callers always get a
     * modifiable list.
     */
    public static ArrayList<ShortcutDTO> getShortcutList(Context context) {
        String shortcutsListJson = AppHelper.getSharedPreferences(context, AntworkAppHelper.SHORTCUTS_LIST_KEY);
        if (AppHelper.isStringNullOrEmpty(shortcutsListJson)) {
            return getDefaultShortcutList(context);
        }

        return AppHelper.getArrayListFromJsonObject(shortcutsListJson, ShortcutDTO.class);
    }

    /**
     * Four shortcuts in fixed order; a new ArrayList is built so callers can add or remove items
     * without touching a fixed-size Arrays.asList list.
     */
    public static ArrayList<ShortcutDTO> getDefaultShortcutList(Context context) {
        return new ArrayList<>(Arrays.asList(new ShortcutDTO(R.drawable.workspaces, "Workspaces", WorkSpacesFragment.class, null),
                new ShortcutDTO(R.drawable.ic_shortcut_subscriptions, "Plans", MembershipAccountFragment.class, null),
                new ShortcutDTO(R.drawable.ic_shortcut_credits_white_bg, "Credits", BuyCreditsFragment.class, null),
                new ShortcutDTO(R.drawable.ic_shortcut_calendar, "Calendar", UpcomingCalendarFragment.class, null)));
    }

    /**
     * Width in pixels of the default display as reported by Display.getSize.
     */
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Temporary-resource events open a resource listing after the resource type is fetched; all
     * other events open the event details. The listing opens only when that request succeeds.
     */
    public static void redirectToEventDetailsOrTempResource(final Activity activity, final UpcomingEventDTO eventDTO) {
        if (eventDTO.getEventTypeId() == activity.getResources().getInteger(R.integer.EventType_Temp_Resource)) {
            JSONObject params = APIHelper.getLoggedAPIParam(activity);
            try {
                params.put("ResourceTypeId", activity.getResources().getInteger(R.integer.ResourceType_Temp_Resource));
            } catch (Exception e) {
                e.printStackTrace();
            }
            APIHelper.CreatePortalAPIRequest("bookings/GetResourceType", params, activity, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO apiResponse) {
                    if (AppHelper.isResponseSuccessful(apiResponse, activity)) {
                        ArrayList<GetResourceTypesDTO> lstResourceTypes = AppHelper.getArrayListFromJsonObject(apiResponse.getData(), GetResourceTypesDTO.class);
                        GetResourceTypesDTO resourceType = lstResourceTypes.get(0);
                        Bundle extras = new Bundle();
                        extras.putInt(AntworkAppHelper.RESOURCE_TYPE_ID, activity.getResources().getInteger(R.integer.ResourceType_Temp_Resource));
                        extras.putInt(AntworkAppHelper.RESOURCE_ID_PARAM, eventDTO.getObjectId());
                        // The event's default date is parsed, moved into the device zone and
                        // reduced to yyyy-MM-dd; the event name is lowercased.
                        extras.putString(AntworkAppHelper.RESOURCE_TYPE_DEFAULT_ON_DATE, AntworkAppHelper.getDateTimeWithDefaultUserZone(eventDTO.getDefaultDate()).toString("yyyy-MM-dd"));
                        extras.putString("name", eventDTO.getName().toLowerCase());
                        extras.putInt(AntworkAppHelper.SPACE_ID, eventDTO.getSpaceId());
                        AntworkMainLeftDrawerActivity.redirectToFragment(ResourceListingFragment.class, extras, true);
                    }
                    return null;
                }
            });
        } else {
            Bundle extras = new Bundle();
            extras.putInt("EventId", eventDTO.getObjectId());
            extras.putInt("EventTypeId", eventDTO.getEventTypeId());
            AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingEventDetailsFragment.class, extras, true);
        }
    }

    /**
     * The two printing fragments open only after the user's printing account status is known;
     * every other fragment opens directly. The status request may come from cache.
     */
    public static void redirectToFragmentOrShowPrintingDialog(final Activity activity, final Class fragmentClazz, final Bundle extras) {
        if (fragmentClazz == PrintingBalanceFragment.class || fragmentClazz == BuyPrintingPapersFragment.class) {
            final JSONObject params = APIHelper.getLoggedAPIParam(activity);
            AntworkApiHelper.CreateAntworkAPIRequest("printing/GetUserPrintingAccountStatus", params, activity, true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO apiResponse) {
                    if (AppHelper.isResponseSuccessful(apiResponse, activity)) {
                        try {
                            JSONObject data = new JSONObject(apiResponse.getData());
                            // Created opens the fragment, NotCreated offers activation, and any
                            // other status does nothing.
                            if (data.getString("AccountStatus").equalsIgnoreCase("Created")) {
                                AntworkMainLeftDrawerActivity.redirectToFragment(fragmentClazz, extras, true);
                            } else if (data.getString("AccountStatus").equalsIgnoreCase("NotCreated")) {
                                AppHelper.showTwoButtonsDialog(activity, "Heads up!", activity.getString(R.string.UIMessages_activate_printing_confirmation), "Yep", "Nope", new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        // Drops the cached status response for these parameters
                                        // before the balances request, and the fragment opens only
                                        // after that request succeeds.
                                        AntworkApiHelper.deleteCachedDataForRequest(activity, "printing/GetUserPrintingAccountStatus", params);
                                        AntworkApiHelper.CreateAntworkAPIRequest("printing/GetUserPrintingBalances", params, activity, true, true, false, new CustomCallable<Void, APIResponseDTO>() {
                                            @Override
                                            public Void call(APIResponseDTO apiResponse) {
                                                if (AppHelper.isResponseSuccessful(apiResponse, activity)) {
                                                    Toast.makeText(activity, activity.getString(R.string.UIMessages_printing_activation_success), Toast.LENGTH_LONG).show();
                                                    AntworkMainLeftDrawerActivity.redirectToFragment(fragmentClazz, extras, true);
                                                }
                                                return null;
                                            }
                                        });
                                        return null;
                                    }
                                }, null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });
        } else {
            AntworkMainLeftDrawerActivity.redirectToFragment(fragmentClazz, extras, true);
        }
    }

    /**
     * Returns the DATA column of the first row for the URI. A null cursor, a missing column or an
     * empty result throws; the cursor is closed in every case by the finally block.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reports whether no process of this app is in the foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = false;
        // From API 21 (above KITKAT_WATCH, API 20) the process list is scanned: the app counts as
        // foreground if any foreground-importance process lists this package, and a null list
        // counts as background. Older releases compare the package of the top task's top activity.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            boolean noForegroundProcess = true;
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            if (runningProcesses == null) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            noForegroundProcess = false;
                        }
                    }
                }
            }
            isInBackground = noForegroundProcess;
        } else if (!activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            isInBackground = true;
        }
        return isInBackground;
    }

    /**
     * Has a side effect: the first call records the flag and returns false, every later call
     * returns true, so only one caller ever sees false.
     */
    public static boolean hasLaunchedBefore(Context context) {
        if (AppHelper.getSharedPreferences(context, AntworkAppHelper.HAS_LAUNCHED_BEFORE) != null) {
            return true;
        }
        AppHelper.setSharedPreferences(context, AntworkAppHelper.HAS_LAUNCHED_BEFORE, String.valueOf(true));
        return false;
    }

    /**
     * Runs the base logout first. When the id argument is null or empty it also stops the beacon
     * service, clears the cache, sets the preferred currency to -1, resets the launcher badge to
     * 0, logs out of chat if a token exists and cancels all notifications.
     */
    public static void logOut(Activity activity, String facebookUserId) {
        AppHelper.logOut(activity, facebookUserId);
        if (isStringNullOrEmpty(facebookUserId)) {

            // clear cache
            activity.stopService(new Intent(activity, AntworkBeaconService.class));
            CacheHelper.clearCache(activity);
            AntworkAppHelper.clearPreferredCurrencyId(activity);
            ShortcutBadger.applyCount(activity.getApplicationContext(), 0);
            if (ChatHelper.hasChatToken(activity)) {
                ChatHelper.logout(activity);
            }

            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * hELLO wORLD gives Hello world; the rest of the string is lowercased, and an empty string
     * throws StringIndexOutOfBoundsException.
     */
    public static String uppperCaseFirstLetter(String string) {
        return string.substring(0, 1).toUpperCase() + string.substring(1).toLowerCase();
    }

    /**
     * Returns null for null or empty text. Otherwise it returns a Bundle of the top-level values
     * whose types it knows; on a parse error the bundle filled so far is returned, not null.
     */
    public static Bundle getBundleFromJson(String json) {
        if (isStringNullOrEmpty(json)) {
            return null;
        }

        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String keyValue = keys.next();
                Object valueObj = jsonObject.get(keyValue);
                // Android's JSON parser gives Integer for whole numbers that fit an int, Long for
                // larger ones and Double for decimals, so {"a":1,"b":"x"} puts an int and a
                // String. Nested objects, arrays and JSON null are skipped.
                if (valueObj instanceof Boolean) {
                    bundle.putBoolean(keyValue, (boolean) valueObj);
                } else if (jsonObject.get(keyValue) instanceof Double) {
                    bundle.putDouble(keyValue, (double) valueObj);
                } else if (jsonObject.get(keyValue) instanceof Integer) {
                    bundle.putInt(keyValue, (int) valueObj);
                } else if (jsonObject.get(keyValue) instanceof String) {
                    bundle.putString(keyValue, (String) valueObj);
                } else if (jsonObject.get(keyValue) instanceof Long) {
                    bundle.putLong(keyValue, (long) valueObj);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bundle;
    }


    /**
     * Every alert built here clears the inherited IsAnyDialogOpened flag when cancelled, so a
     * back-press or outside touch does not leave it set.
     */
    @Override
    public cn.pedant.SweetAlert.SweetAlertDialog getSweetAlertInstance(android.content.Context context, int type) {

        cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog = new cn.pedant.SweetAlert.SweetAlertDialog(context, type);
        sweetAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                IsAnyDialogOpened = false;
            }
        });
        return sweetAlertDialog;
    }

    /**
     * Reads the same stored key as getSelectedSpaceId but returns 0 instead of -1 when nothing is
     * stored.
     */
    public static int getPreferredSpaceId(Context context) {
        String sPreferredspaceId = getSharedPreferences(context, SPACE_ID);
        if (isStringNullOrEmpty(sPreferredspaceId)) {
            return 0;
        }
        return Integer.valueOf(sPreferredspaceId);
    }

    /**
     * Writes the selected-space key, so the int argument becomes the space id used by
     * getSelectedSpaceId and every space-keyed lookup.
     */
    public static void setPreferredSpaceId(Context context, int preferredCurrencyId) {
        setSharedPreferences(context, SPACE_ID, String.valueOf(preferredCurrencyId));
    }

    /**
     * Constant false; it checks no setting or build flag.
     */
    public static boolean isTestMode() {
        return false;
    }
}

/*
 * Decides which screen follows login by fetching the user's subscription properties and routing on
 * them. A missing result or an invalid subscription leads to logout. A renewal grace period leads
 * to payment, and a first launch after recent registration leads to the membership account screen.
 * Otherwise the launch arguments decide: a url deep link, a notification redirect map, or home
 * when there are none. The arguments captured in onCreate are read once inside the asynchronous
 * callback and then cleared. updateBadgeNumber is called on the home and notification paths to
 * refresh the unread count on the bottom bar and the launcher icon.
 */
package com.BELNORIX.antwork.Fragments.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.Fragments.Booking.BookablesFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventDetailsFragment;
import com.BELNORIX.antwork.Fragments.Community.CommunityFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.MembershipAccountFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.NotificationCenterFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkTNLBaseFragment;
import com.BELNORIX.antwork.Helpers.CacheHelper;
import com.BELNORIX.antwork.Helpers.ClassesPackagesHelpers;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.HashMap;
import java.util.concurrent.Callable;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main fragment to decide what fragment to load AFTER login of user
 */
public class MainFragment extends AntworkTNLBaseFragment
{

    /**
     * Launch arguments captured in onCreate; null when the fragment was created without arguments.
     * The routing callback sets it back to null once a url or notification target has been
     * handled, so a later pass through onViewCreated on the same instance falls through to the
     * home route.
     */
    private Bundle params;

    /**
     * Only inflates the layout, with attachToRoot false so the fragment manager attaches the view
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no Bundle was supplied, which leaves params null and
        // later selects the home route.
        if (getArguments() != null)
        {
            params = getArguments();
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Clears the action bar title while the subscription check is pending, since no
        // destination screen has been chosen yet.
        AntworkAppHelper.setActionBarTitle(getActivity(), "");


        // All routing happens in this callback, after the user properties arrive, so nothing is
        // shown except the inflated layout until it runs.
        AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>()
        {
            @Override
            public Void call(CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO)
            {
                if (checkUserSubscriptionValidityDTO != null)
                {
                    if (checkUserSubscriptionValidityDTO.isValidSubscription())
                    {

                        Bundle bundleParams = new Bundle();

                        // A subscription in its renewal grace period still counts as valid but is
                        // sent straight to payment, skipping every deep link and notification
                        // target, with the current subscription id passed along.
                        if (checkUserSubscriptionValidityDTO.isRenewGracePeriodUserSubscription())
                        {
                            int currentUserSubId = checkUserSubscriptionValidityDTO.getCurrentUserSubscriptionId();
                            bundleParams.putInt("subscriptionPlanId", 1);
                            bundleParams.putBoolean("isRenewSubscription", true);
                            bundleParams.putInt("currentUserSubscriptionPlanId", currentUserSubId);
                            AntworkAppHelper.redirectToPayment(false, bundleParams, -1.0F, false);
                        }
                        else
                        {


                            int spaceId = AntworkAppHelper.getSelectedSpaceId(getContext());
                            // GET_SPACE_DEFAULT means no space has been chosen yet. The preferred
                            // space is stored, or the resource default when the preferred id is
                            // not positive, and it is saved as a string.
                            if (spaceId == AntworkAppHelper.GET_SPACE_DEFAULT)
                            {
                                AntworkAppHelper.setSharedPreferences(getContext(), "spaceId", String.valueOf(checkUserSubscriptionValidityDTO.getPreferredSpaceId() > 0 ? checkUserSubscriptionValidityDTO.getPreferredSpaceId() : getResources().getInteger(R.integer.AntworkMainSpearsId)));
                            }

                            // Only the first launch after a recent registration goes to the
                            // membership account screen. The cached CheckUserSubscriptionValidity
                            // response is deleted first, and the local JSONObject named params
                            // here shadows the field.
                            if (checkUserSubscriptionValidityDTO.isRecentlyRegistered() && !AntworkAppHelper.hasLaunchedBefore(getContext()))
                            {
                                JSONObject params = APIHelper.getLoggedAPIParam(getContext());
                                AntworkApiHelper.deleteCachedDataForRequest(getContext(), "subscriptions/CheckUserSubscriptionValidity", params);

                                bundleParams.putBoolean("ENTERED_FROM_MAIN_PARAM", true);
                                AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(MembershipAccountFragment.class, bundleParams, true, true);

                            }
                            else
                            {
                                // A non-empty argument Bundle means the app was opened from a link
                                // or a notification. Otherwise the badge is refreshed and home is
                                // opened.
                                if (params != null && params.size() > 0)
                                {
                                    // A non-empty "url" argument takes priority; when it is absent
                                    // the Bundle is read as a notification payload instead.
                                    if (!AntworkAppHelper.isStringNullOrEmpty(params.getString("url")))
                                    {
                                        String url = params.getString("url");
                                        // The url is matched by substring in this order and the
                                        // first match wins. An eventdetails url carries
                                        // "eventid=" followed by the number, e.g.
                                        // "...eventdetails?eventid=42" gives 42; without a
                                        // valid number it goes home.
                                        if (url.contains("memberslist"))
                                        {
                                            AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(CommunityFragment.class, bundleParams, true, true);

                                        }
                                        else if (url.contains("resourcetypes"))
                                        {

                                            // The category id arrives as a string and is converted
                                            // to an int for BookablesFragment; without one the
                                            // resourcetypes link falls back to home.
                                            if (!AntworkAppHelper.isStringNullOrEmpty(params.getString("categoryTypeId")))
                                            {
                                                bundleParams.putInt("ResourceCategoryId", Integer.parseInt(params.getString("categoryTypeId")));
                                                AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(BookablesFragment.class, bundleParams, true, true);
                                            }
                                            else
                                            {
                                                AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(HomeFragment.class, bundleParams, false, true);
                                            }
                                        }
                                        else if (url.contains("eventdetails") && url.split("eventid=").length > 1 && url.split("eventid=")[1].split("[&#]")[0].matches("\\d{1,9}"))
                                        {
                                            // The regex guard above allows one to nine digits, so
                                            // the largest accepted value, 999999999, stays below
                                            // Integer.MAX_VALUE (2147483647) and parseInt cannot
                                            // overflow here.
                                            int eventId = Integer.parseInt(url.split("eventid=")[1].split("[&#]")[0]);
                                            // A new local Bundle named params shadows the field
                                            // and carries only EventId, so nothing put into
                                            // bundleParams reaches the event details screen. This
                                            // route also uses redirectToFragment rather than the
                                            // no-animation variant.
                                            Bundle params = new Bundle();
                                            params.putInt("EventId", eventId);
                                            AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingEventDetailsFragment.class, params, true);

                                        }
                                        else
                                        {
                                            AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(HomeFragment.class, bundleParams, false, true);
                                        }
                                    }
                                    else
                                    {
                                        // Notification payload: RedirectToView and Params are
                                        // HashMaps from the extras, and getInt returns 0 when
                                        // NotificationId is absent, which skips the
                                        // delivery-status request below. The entries of Params are
                                        // copied into bundleParams for the target screen.
                                        final HashMap redirect = (HashMap) params.getSerializable("RedirectToView");
                                        final HashMap mapParams = (HashMap) params.getSerializable("Params");
                                        final int notificationId = params.getInt("NotificationId");
                                        bundleParams.putAll(AntworkAppHelper.getBundleFromHashMap(mapParams));

                                        // AndroidView holds a class name that
                                        // ClassesPackagesHelpers.findClassByName resolves to the
                                        // destination; a missing redirect map is treated like an
                                        // empty name.
                                        String androidView = redirect == null ? "" : (String) redirect.get("AndroidView");

                                        // Without a target view name the user lands in the
                                        // notification center, still receiving any copied Params.
                                        if (AntworkAppHelper.isStringNullOrEmpty(androidView))
                                        {
                                            AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(NotificationCenterFragment.class, bundleParams, false, true);
                                            params = null;
                                        }
                                        else
                                        {
                                            // For a positive notification id, the redirect waits
                                            // on the SetNotificationDeliveryStatus request.
                                            // Navigation happens only inside its callback and only
                                            // when the response is successful; otherwise this
                                            // branch opens no screen.
                                            if (notificationId > 0)
                                            {
                                                JSONObject apiParams = APIHelper.getLoggedAPIParam(getActivity());
                                                try
                                                {
                                                    apiParams.put("NotificationId", notificationId);
                                                    apiParams.put("DeliveryStatusId", 3);
                                                }
                                                catch (JSONException e)
                                                {
                                                    e.printStackTrace();
                                                }

                                                APIHelper.CreatePortalAPIRequest("notifications/SetNotificationDeliveryStatus", apiParams, getActivity(), true, new CustomCallable<Void, APIResponseDTO>()
                                                {
                                                    @Override
                                                    public Void call(APIResponseDTO apiResponse)
                                                    {
                                                        // we need to handle the logic of opening the stuff here,
                                                        if (AppHelper.isResponseSuccessful(apiResponse, getActivity()))
                                                        {
                                                            // we update the badge number safely in the background here.
                                                            updateBadgeNumber();
                                                            // The badge refresh runs after the status update
                                                            // succeeds, so the count it fetches is requested
                                                            // only once this notification's new delivery status
                                                            // has been accepted.
                                                            AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(ClassesPackagesHelpers.findClassByName(androidView), bundleParams, true, true);
                                                            params = null;
                                                        }
                                                        return null;
                                                    }
                                                });
                                            }
                                            else
                                            {
                                                AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(ClassesPackagesHelpers.findClassByName(androidView), bundleParams, true, true);
                                                params = null;
                                            }
                                        }

                                    }
                                    // Because the status request is asynchronous, this line
                                    // normally runs before that callback. The callback therefore
                                    // relies on the already-filled bundleParams and androidView,
                                    // not on the field.
                                    params = null;
                                }
                                else
                                {
                                    // we update the badge number safely in the background here.
                                    updateBadgeNumber();
                                    // Plain launch without arguments: refresh the unread badge,
                                    // then open home.
                                    AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(HomeFragment.class, bundleParams, false, true);
                                }
                            }
                        }

                    }
                    else
                    {
                        // Invalid subscription. A company employee gets a warning dialog, and
                        // logout happens only from its callback, once the alert invokes it. Any
                        // other user sees a short toast and is logged out with the back stack
                        // cleared.
                        if (checkUserSubscriptionValidityDTO.isCompanyEmployee())
                        {
                            AntworkAppHelper.showWarningAlert(getActivity(), getString(R.string.company_subscription_invalid), getString(R.string.oops), getString(R.string.got_it), new Callable<Void>()
                            {
                                @Override
                                public Void call() throws Exception
                                {
                                    AntworkMainLeftDrawerActivity.redirectToFragmentNoAnimation(LogoutFragment.class, null, false);
                                    return null;
                                }
                            }, false, 0);
                        }
                        else
                        {
                            Toast.makeText(getContext(), getString(R.string.oops), Toast.LENGTH_SHORT).show();
                            AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(LogoutFragment.class, null, false);
                        }
                    }
                }
                else
                {
                    // A null result clears the whole cache before logging out, so the next login
                    // starts without stale responses.
                    CacheHelper.clearCache(getContext());
                    AntworkMainLeftDrawerActivity.redirectToFragment(LogoutFragment.class, null, false);
                }
                return null;
            }

        });

    }

    /**
     * Builds a GetUserNotifications request from the logged-in parameters and shows the returned
     * count on the bottom bar and as the launcher icon badge. The count comes from
     * getTotalDataCount, not from the length of any returned items.
     */
    private void updateBadgeNumber()
    {
        JSONObject params = APIHelper.getLoggedAPIParam(getActivity());
        try
        {
            // here we disregard some delivery statuses and notification types so as to get a count from the total notifications returned
            params.put("PageIndex", 0);
            // Requests the first page with a page size of 9999; the exclusion arrays below remove
            // delivery statuses 2 and 3 and notification types 34 and 54 from what is counted.
            params.put("PageSize", 9999);

            JSONArray DeliverStatusJsonArray = new JSONArray();
            DeliverStatusJsonArray.put(2);
            DeliverStatusJsonArray.put(3);

            JSONArray notificationTypeArray = new JSONArray();
            notificationTypeArray.put(34);
            notificationTypeArray.put(54);


            params.put("ExcludeDeliveryStatusIds", DeliverStatusJsonArray);
            params.put("ExcludeNotificationTypeIds", notificationTypeArray);
        }
        catch (JSONException e)
        {
            // If a put fails, the exception is only printed and the request still goes out with
            // whatever fields were set before the failure.
            e.printStackTrace();
        }

        APIHelper.CreatePortalAPIRequest("notifications/GetUserNotifications", params, getActivity(), false, new CustomCallable<Void, APIResponseDTO>()
        {
            @Override
            public Void call(APIResponseDTO apiResponse)
            {
                // The response check and both badge updates use the static fragmentActivityThis
                // rather than getActivity(), so they run against the main activity even though
                // this runs in a later callback.
                if (AppHelper.isResponseSuccessful(apiResponse, AntworkMainLeftDrawerActivity.fragmentActivityThis, false))
                {
                    int notificationCount = apiResponse.getTotalDataCount();
                    AntworkAppHelper.showHideBottomBarNotificationCount(AntworkMainLeftDrawerActivity.fragmentActivityThis, notificationCount);
                    ShortcutBadger.applyCount(AntworkMainLeftDrawerActivity.fragmentActivityThis, notificationCount);

                }
                return null;
            }
        });

    }



}

/*
 * Checks, each time a fragment of this type resumes, whether the logged-in user has a booking that
 * has expired or is about to, and shows one alert for it. The request goes to the portal API
 * asynchronously. Its callback parses the response, sets the static lock, schedules the lock's
 * release, and builds a dialog whose action either opens the resource listing to book another room
 * or fetches the resource again to extend the booking. The lock and the dialog are static, so all
 * fragments of this type share one throttle and at most one alert from here. Launches of
 * activities whose component is locked are dropped.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.BookingExpirationDTO;
import com.BELNORIX.antwork.DTOs.BookingExpirationExistingDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.Fragments.Booking.ResourceDetailFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.SweetAlertDialog;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class AntworkTNLBaseFragment extends TNLBaseFragment {

    /**
     * Shared by every instance. While it is true, onResume sends no expiry request and any
     * response still in flight is ignored. It is set when an alert is shown and cleared by a
     * delayed task, or at once when there is no expiry or the request fails.
     */
    public static boolean isExpiredBookingDialogLocked;
    /**
     * The last alert shown from here; it is dismissed before a new one replaces it so alerts do
     * not stack.
     */
    public static SweetAlertDialog expiredBookingDialog;

    /**
     * Same lock check as the two-argument override in AntworkParentBaseFragment: intents without a
     * component pass, and locked targets are silently not started.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentName cn = intent.getComponent();
        if(cn == null || (!AntworkAppHelper.isViewLocked(cn.getShortClassName(), getContext()))) {
            super.startActivityForResult(intent, requestCode, options);
        }
    }

    @Override
    public void onResume() {
        // Runs before super.onResume but only starts the request; the dialog appears later, from
        // the callback.
        checkExpiringBookings();

        super.onResume();
    }

    private void checkExpiringBookings(){
        if(isExpiredBookingDialogLocked)
            return;

        AntworkApiHelper.CreatePortalAPIRequest("bookings/CheckBookingExpiry",
            AntworkApiHelper.getLoggedAPIParam(getContext()),
            this, false, false, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO responseDTO) {
                    if (AntworkAppHelper.isResponseSuccessful(responseDTO, getContext(), false)) {

                        // Checked again because another resumed fragment's response may have set
                        // the lock while this request was in flight.
                        if(isExpiredBookingDialogLocked)
                            return null;

                        // Parses the extend dates and later formats FromDate and ToDate for the
                        // GetResource call, so both directions use the yyyy-MM-dd form.
                        SimpleDateFormat dateApiFormat = new SimpleDateFormat("yyyy-MM-dd");

                        BookingExpirationExistingDTO bookingExpirationExistingDTO =
                                AntworkAppHelper.getObjectFromJson(responseDTO.getData(), BookingExpirationExistingDTO.class);
                        BookingExpirationDTO bookingExpirationDTO = bookingExpirationExistingDTO.getBookingExpirationDTO();

                        if(bookingExpirationExistingDTO.isBookingExpiryExists()) {
                            if (expiredBookingDialog != null){
                                expiredBookingDialog.dismiss();
                            }

                            // Two minutes, 120000 ms, used as is when the booking has already
                            // expired.
                            long lockDuration = 1000 * 60 * 2;
                            if (!bookingExpirationDTO.isBookingExpired()) {
                                Calendar currentCal = Calendar.getInstance();
                                // Cloned from now, so seconds and milliseconds match and the
                                // difference below is whole minutes. Example: a to-time of "14:30"
                                // checked at 14:10:20 gives 14:30:20 today and a lock of 1,200,000
                                // ms, or 20 minutes.
                                Calendar expirationCal = (Calendar) currentCal.clone();
                                // Expects hour and minute separated by a colon; only the first two
                                // parts are read.
                                String[] toTime = bookingExpirationDTO.getBookingToTime().split(":");
                                int toHour = Integer.parseInt(toTime[0]);
                                int toMinute = Integer.parseInt(toTime[1]);
                                expirationCal.set(Calendar.HOUR_OF_DAY, toHour);
                                expirationCal.set(Calendar.MINUTE, toMinute);

                                lockDuration = expirationCal.getTimeInMillis() - currentCal.getTimeInMillis();
                            }

                            isExpiredBookingDialogLocked = true;
                            // The no-argument Handler posts to the looper of the thread running
                            // this callback; the task only clears the lock and does not close the
                            // dialog.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isExpiredBookingDialogLocked = false;
                                }
                            }, lockDuration);

                            expiredBookingDialog = new SweetAlertDialog();
                            int resID, alertType;
                            if (bookingExpirationDTO.isBookingExpired()) {
                                // error alert
                                alertType = 3;
                                resID = R.drawable.ic_error_booking_expired;
                            } else {
                                // warning alert
                                alertType = 2;
                                resID = R.drawable.ic_alert_booking_about_to_expire;
                            }
                            expiredBookingDialog.setMessage(bookingExpirationDTO.getMessage());
                            expiredBookingDialog.setAlertType(alertType);
                            expiredBookingDialog.setDrawableId(resID);

                            // For any action other than 1 or 2, no positive action is set on the
                            // dialog.
                            int action = bookingExpirationDTO.getAction();
                            // 2: book another room, 1: extend the booking
                            if (action == 2) {
                                expiredBookingDialog.setPositiveActionText(getString(R.string.book_another_room));
                                expiredBookingDialog.setPositiveActionListener(new Callable() {
                                    @Override
                                    public Object call() throws Exception {
                                        // Keys read by the resource listing screen: the resource
                                        // type, its category id and the category name.
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("resourceTypeID", bookingExpirationDTO.getResourceTypeId());
                                        bundle.putInt("RESOURCE_TYPE_CATEGORY_ID", bookingExpirationDTO.getResourceTypeCategoryId());
                                        bundle.putString("name", bookingExpirationDTO.getResourceTypeCategoryName());
                                        AntworkMainLeftDrawerActivity.redirectToFragment(
                                            ResourceListingFragment.class, bundle, true, false);
                                        return null;
                                    }
                                });
                            } else if (action == 1) {
                                // Both calendars default to now. If a date fails to parse, the
                                // exception is only printed and the calendar keeps that value; an
                                // empty extend to-date reuses the from-date, giving a single-day
                                // range.
                                final Calendar fromDateCal = Calendar.getInstance();
                                final Calendar toDateCal = Calendar.getInstance();
                                try {
                                    String fromDateStr = bookingExpirationDTO.getExtendBookingFromDate();
                                    fromDateCal.setTime(dateApiFormat.parse(fromDateStr));
                                    if (!AntworkAppHelper.isStringNullOrEmpty(bookingExpirationDTO.getExtendBookingToDate())) {
                                        toDateCal.setTime(dateApiFormat.parse(bookingExpirationDTO.getExtendBookingToDate()));
                                    } else {
                                        toDateCal.setTime(fromDateCal.getTime());
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Split once when the dialog is built; the listener below reuses
                                // the hour and minute parts.
                                final String[] fromTime = bookingExpirationDTO.getExtendBookingFromTime().split(":");

                                final String[] toTime = bookingExpirationDTO.getExtendBookingToTime().split(":");

                                expiredBookingDialog.setPositiveActionText(getString(R.string.extend_booking));
                                expiredBookingDialog.setPositiveActionListener(new Callable() {
                                    @Override
                                    public Object call() throws Exception {
                                        // The request is built only when the user taps extend,
                                        // from the logged-in parameters plus the booking's
                                        // resource, currency, period and dates.
                                        JSONObject getResources = AntworkApiHelper.getLoggedAPIParam(getActivity());
                                        getResources.put("ResourceId", bookingExpirationDTO.getResourceId());
                                        getResources.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                                        getResources.put("BookingPeriodId", bookingExpirationDTO.getBookingPeriodId());
                                        getResources.put("FromDate", dateApiFormat.format(fromDateCal.getTime()));
                                        getResources.put("ToDate", dateApiFormat.format(toDateCal.getTime()));

                                        // Start and end times are sent only for period id 1; other
                                        // periods send dates alone.
                                        if (bookingExpirationDTO.getBookingPeriodId() == 1) {
                                            getResources.put("FromTime", String.format("%s:%s", fromTime[0], fromTime[1]));
                                            getResources.put("ToTime", String.format("%s:%s", toTime[0], toTime[1]));
                                        }

                                        // Second portal call; on success the returned resource and
                                        // the extend start date are passed to the resource detail
                                        // screen.
                                        AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResource", getResources,
                                            AntworkTNLBaseFragment.this, false, true, new CustomCallable<Void, APIResponseDTO>() {
                                                @Override
                                                public Void call(APIResponseDTO geReresponseDTO) {
                                                    if (AntworkAppHelper.isResponseSuccessful(geReresponseDTO, getActivity())) {
                                                        GetResourcesDTO resource =
                                                                AntworkAppHelper.getObjectFromJson(geReresponseDTO.getData(), GetResourcesDTO.class);

                                                        Bundle bundleResDetail = new Bundle();
                                                        bundleResDetail.putSerializable("resourceTypeDto", resource);
                                                        bundleResDetail.putLong("startDate", fromDateCal.getTimeInMillis());
                                                        bundleResDetail.putSerializable("spaceId", resource.getSpaceId());
                                                        // Times go into the bundle only when both extend
                                                        // times are non-empty.
                                                        if (!AntworkAppHelper.isStringNullOrEmpty(bookingExpirationDTO.getExtendBookingFromTime())
                                                                && !AntworkAppHelper.isStringNullOrEmpty(bookingExpirationDTO.getExtendBookingToTime())) {
                                                            bundleResDetail.putString("fromTime", String.format("%s:%s", fromTime[0], fromTime[1]));
                                                            bundleResDetail.putString("toTime", String.format("%s:%s", toTime[0], toTime[1]));
                                                        }
                                                        AntworkMainLeftDrawerActivity.redirectToFragment(ResourceDetailFragment.class, bundleResDetail, true, false);
                                                    }
                                                    return null;
                                                }
                                            });
                                        return null;
                                    }
                                });
                            }

                            // Shown through the activity's fragment manager under a fixed tag.
                            expiredBookingDialog.show(getActivity().getFragmentManager(), "CheckExpiringBookingsDialog");
                        } else {
                            // No expiring booking: the lock is released at once so the next resume
                            // checks again.
                            isExpiredBookingDialogLocked = false;
                        }
                    } else {
                        // A failed response also releases the lock.
                        isExpiredBookingDialogLocked = false;
                    }

                    return null;
                }
            });
    }
}

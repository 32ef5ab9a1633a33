/*
 * Shows the details of one upcoming resource booking and the actions allowed on it. When the view
 * is first built it fetches the booking by the id passed in the arguments, fills in the name,
 * dates, times, location and booker, and wires the Wi-Fi, invite and cancel buttons. After the
 * booking loads, it fetches an access time range in minutes and starts a repeating check, driven
 * by a Handler, that turns the unlock-door button on or off. The booking, that time range and the
 * timer are kept in fields shared by the load callback, the timer's runnable and the button
 * handlers. The timer stops when the fragment is destroyed or detached.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.UpcomingBookingDTO;
import com.BELNORIX.antwork.DTOs.UpcomingCalendarBaseDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingBookingDetailsFragment extends AntworkBaseFragment {

    private TextView txtViewBookingName, txtViewBookingDate, txtViewBookingTime, txtViewBookingLocation, txtBookedBy;
    private LinearLayout llbtnWifi, llBookingTime,llBtnInvite, llBtnCancel;
    private LinearLayout llBtnUnlock;
    private UpcomingBookingDTO relatedDTO;
    private Handler checkUpcomingFromDateHandler;
    private Runnable checkUpcomingFromDateRunnable;
    private boolean firstTimeLoadTimer;
    /**
     * Access window in minutes returned by the time-range request and passed to canUnlockDoor; it
     * stays 0 until that request succeeds, and the timer does not start before then.
     */
    private int accessTimeRangeInMin;

    /**
     * Read once when the fragment is created and used for the day, month and time text in the
     * details.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the booking requested only while rootView is null, so when the
        // fragment comes back from the back stack it reuses the existing view without fetching the
        // booking again.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_upcoming_booking_details, container, false);

            txtViewBookingName = (TextView) findViewById(R.id.txtViewBookingName);
            txtViewBookingDate = (TextView) findViewById(R.id.txtViewBookingDate);
            txtViewBookingTime = (TextView) findViewById(R.id.txtViewBookingTime);
            txtViewBookingLocation = (TextView) findViewById(R.id.txtViewBookingLocation);
            txtBookedBy = (TextView) findViewById(R.id.txtBookedBy);
            llbtnWifi = (LinearLayout) findViewById(R.id.llBtnWifi);
            llBookingTime = (LinearLayout) findViewById(R.id.llBookingTime);
            llBtnInvite = (LinearLayout) findViewById(R.id.llBtnInvite);
            llBtnCancel = (LinearLayout) findViewById(R.id.llBtnCancel);
            llBtnUnlock = (LinearLayout) findViewById(R.id.llBtnUnlock);
            // Holds an empty booking until the details response replaces it, so the fields are not
            // null before the response arrives.
            relatedDTO = new UpcomingBookingDTO();

            JSONObject params = APIHelper.getLoggedAPIParam(getActivity());
            try {
                // Bundle.getInt returns 0 when the key is missing or holds a value of another
                // type, so in that case the id is read with getSerializable instead; the ternary
                // boxes both branches to Object before put.
                params.put("ResourceBookingId", getArguments().getInt("UpcomingBookingId") > 0 ? getArguments().getInt("UpcomingBookingId") : getArguments().getSerializable("UpcomingBookingId"));

            } catch (JSONException e) {
                e.printStackTrace();
            }


            APIHelper.CreatePortalAPIRequest("bookings/GetUpcomingBookingDetails", params, this, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO PDResponse) {
                    // Everything below, including the timer and every button listener, is set up
                    // only when the details request succeeds; on failure the fragment stays with
                    // its empty layout.
                    if (AppHelper.isResponseSuccessful(PDResponse, getActivity())) {
                        UpcomingCalendarBaseDTO bookingResourceGetDTO = AppHelper.getObjectFromJson(PDResponse.getData(), UpcomingCalendarBaseDTO.class);
                        relatedDTO = bookingResourceGetDTO.getUpcomingBookingDTO(getContext());


                        txtViewBookingName.setText(relatedDTO.getDisplayName());

                        DateTime fromDate = relatedDTO.getFromDate();

                        DateTime toDate = relatedDTO.getToDate();

                        // Only the calendar day is compared, ignoring the time: a 2 pm to 4 pm
                        // booking on one day shows a single date, while a booking that ends on a
                        // later day shows "start - end".
                        boolean isSameDate = DateTimeComparator.getDateOnlyInstance().compare(fromDate, toDate) == 0;

                        if (isSameDate) {
                            txtViewBookingDate.setText(fromDate.toString("EEEE, MMMM dd", locale));
                        } else {
                            txtViewBookingDate.setText(String.format("%s - %s", fromDate.toString("EEEE, MMMM dd", locale), toDate.toString("EEEE, MMMM dd", locale)));
                        }

                        // Only hourly bookings show the time row. Daily and monthly bookings hide
                        // it, and any other period id leaves the row as the layout defines it.
                        if (bookingResourceGetDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_HOURLY) {
                            llBookingTime.setVisibility(View.VISIBLE);
                            txtViewBookingTime.setText(String.format("%s %s %s", fromDate.toString("h:mm a", locale), getString(R.string.to), toDate.toString("h:mm a", locale)));
                        } else if (bookingResourceGetDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_DAILY) {
                            llBookingTime.setVisibility(View.GONE);
                        } else if (bookingResourceGetDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_MONTHLY) {
                            llBookingTime.setVisibility(View.GONE);
                        }

                        txtViewBookingLocation.setText(relatedDTO.getLocation());

                        // A second asynchronous call fetches the logged-in user's profile so the
                        // booked-by line can read "me" when the profile's user ID matches the
                        // booking's user ID; otherwise it shows the booking's user name.
                        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                            @Override
                            public Void call(AntworkUserProfileDTO userProfile) {

                                txtBookedBy.setText(String.format(getString(R.string.booked_by), userProfile.getUserID() == relatedDTO.getUserId() ? getString(R.string.me) : relatedDTO.getUserName()));

                                return null;
                            }
                        });

                        // Passes the booking's Wi-Fi username and password to the Wi-Fi access
                        // screen under the WIFI_USERNAME and WIFI_PASSWORD keys.
                        llbtnWifi.setOnClickListener((View view) -> {
                            Bundle bundleParams = new Bundle();
                            bundleParams.putString("WIFI_USERNAME", relatedDTO.getWifiUsername());
                            bundleParams.putString("WIFI_PASSWORD", relatedDTO.getWifiPassword());
                            AntworkMainLeftDrawerActivity.redirectToFragment(BookingWifiAccessFragment.class, bundleParams, true);
                        });


                        if (relatedDTO.isCanInvite()){
                            llBtnInvite.setVisibility(View.VISIBLE);
                        } else {
                            llBtnInvite.setVisibility(View.GONE);
                        }

                        if(relatedDTO.isCanCancel()){
                            llBtnCancel.setVisibility(View.VISIBLE);
                        } else {
                            llBtnCancel.setVisibility(View.GONE);
                        }

                        // Hide the separator of the last visible action button.
                        if (!relatedDTO.isCanCancel() ) {
                            if (!relatedDTO.isCanInvite()) {
                                llBtnUnlock.findViewById(R.id.sepUnlock).setVisibility(View.INVISIBLE);
                            }else{
                                llBtnInvite.findViewById(R.id.sepInvite).setVisibility(View.INVISIBLE);
                            }
                        }

                        // The handler is created only here, after the booking loads;
                        // startSynchronizing and stopSynchronyzing both do nothing while it is
                        // null.
                        checkUpcomingFromDateHandler = new Handler();
                        checkUpcomingFromDateRunnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // firstTimeLoadTimer starts false, so each run re-evaluates
                                    // the unlock button. If the flag is true, that run only clears
                                    // it and skips one evaluation.
                                    if (!firstTimeLoadTimer) {
                                        toggleStateUpcomingResource();                          } else {
                                        firstTimeLoadTimer = false;
                                    }
                                } finally {
                                    // The finally block reschedules the check even if
                                    // toggleStateUpcomingResource throws, and the isAdded test
                                    // ends the loop once the fragment is detached, because
                                    // getResources would fail then.
                                    if (isAdded()) {
                                        checkUpcomingFromDateHandler.postDelayed(checkUpcomingFromDateRunnable, getResources().getInteger(R.integer.CHECK_RESOURCE_LOCK_DOOR_INTERVAL));
                                    }
                                }
                            }
                        };
                        // Starts the loop indirectly: the first run happens only after the access
                        // time range has been fetched.
                        startSynchronizing();


                        llBtnInvite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject params = APIHelper.getLoggedAPIParam(getContext());

                                try {
                                    params.put("ResourceBookingId", relatedDTO.getObjectId());
                                    // Asks the server whether inviting is allowed before leaving
                                    // the screen; a refusal shows the booking-unavailable alert,
                                    // whose callback does nothing, and success opens the invites
                                    // screen with this booking's id.
                                    APIHelper.CreatePortalAPIRequest("bookings/CanInviteToBooking", params, UpcomingBookingDetailsFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                                        @Override
                                        public Void call(APIResponseDTO PDResponse) {
                                            if (!AppHelper.isResponseSuccessful(PDResponse, getContext())) {
                                                AppHelper.showFailureAlert(getActivity() ,
                                                        getResources().getString(R.string.booking_unavailable),
                                                        getResources().getString(R.string.oops),
                                                        getResources().getString(R.string.alrighty),
                                                        new Callable<Void>() {
                                                            @Override
                                                            public Void call() throws Exception {
                                                                return null;
                                                            }
                                                        } , false, 0);
                                            }
                                            else {
                                                Bundle bundleParams = new Bundle();
                                                bundleParams.putInt("ResourceBookingId", relatedDTO.getObjectId());
                                                AntworkMainLeftDrawerActivity.redirectToFragment(ResourceBookingInvitesFragment.class, bundleParams, true);

                                            }
                                            return null;

                                        }
                                    });

                                } catch (JSONException e) {

                                }

                            }

                        });

                        llBtnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The server calls happen only when the user confirms the dialog;
                                // the null passed as the second callback means the dismiss button
                                // just closes it.
                                AppHelper.showTwoButtonsDialog(getActivity(),
                                        getString(R.string.watch_out),
                                        getString(R.string.UIMessages_booking_cancel),
                                        "I'm sure",
                                        "Never mind",
                                        new Callable<Void>() {
                                            @Override
                                            public Void call() throws Exception {
                                                // This one params object, holding the booking id, is
                                                // sent to both the cancel-eligibility request and
                                                // the credit-payment request that follows it.
                                                final JSONObject params = APIHelper.getLoggedAPIParam(getContext());
                                                try {
                                                    params.put("ResourceBookingId", relatedDTO.getObjectId());
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // Cancelling takes two requests in order: the
                                                // eligibility check first, and only if it succeeds,
                                                // the credit-payment processing; the success alert
                                                // appears only after both succeed.
                                                APIHelper.CreatePortalAPIRequest("bookings/CanCancelResourceBooking", params, UpcomingBookingDetailsFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                                                    @Override
                                                    public Void call(APIResponseDTO PDResponse) {
                                                        if (AppHelper.isResponseSuccessful(PDResponse, getActivity())) {
                                                            // Show success alert ok then redirect to main activity.
                                                            APIHelper.CreatePortalAPIRequest("payments/ProcessCancelBookResourceCreditPayment", params, UpcomingBookingDetailsFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                                                                @Override
                                                                public Void call(APIResponseDTO PDResponse){
                                                                if (AppHelper.isResponseSuccessful(PDResponse, getActivity())) {
                                                                    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();

                                                                    // Builds the success message from the booking
                                                                    // period. Hourly and daily bookings show the start
                                                                    // day and a from-to time range, with the times
                                                                    // formatted without the selected locale. Monthly
                                                                    // bookings show the start day, the "to" text and the
                                                                    // end day. Any other period gives an empty message.
                                                                    String str = relatedDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_HOURLY ? String.format(getString(R.string.UIMessages_cancel_booking_success), fromDate.toString("MMMM dd", locale), String.format(getString(R.string.from_time_to_time), fromDate.toString("h:mm a"), toDate.toString("h:mm a")))
                                                                            : relatedDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_DAILY ? String.format(getString(R.string.UIMessages_cancel_booking_success), fromDate.toString("MMMM dd", locale), String.format(getString(R.string.from_time_to_time), fromDate.toString("h:mm a"), toDate.toString("h:mm a"))) :
                                                                            relatedDTO.getBookingPeriodId() == GetResourcesDTO.BOOKING_PERIOD_MONTHLY ? String.format(getString(R.string.UIMessages_cancel_booking_success), fromDate.toString("MMMM dd", locale), getString(R.string.to) + " " + toDate.toString("MMMM dd", locale)) : "";

                                                                    AppHelper.showSuccessAlert(getActivity(), str,
                                                                getResources().getString(R.string.alrighty),
                                                                getResources().getString(R.string.got_it),
                                                                new Callable<Void>() {
                                                                    @Override
                                                                    public Void call() throws Exception {
                                                                        // Confirming the success alert leaves the cancelled
                                                                        // booking's screen and returns to the main screen.
                                                                        MainLeftDrawerActivity.goToMain(null); //go back
                                                                        return null;
                                                                    }
                                                                } , true, 0);
                                                                }
                                                                return null;
                                                            }
                                                        });
                                                    }
                                                    return null;
                                                    }
                                                });

                                                return null;
                                            }
                                        },
                                        null);
                            }

                        });
                    }

                    return null;
                }
            });


        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.bookings));
    }


    /**
     * Called on every timer tick, so the unlock button turns on when canUnlockDoor reports that
     * the current time is inside the access window around the booking, and off again when it
     * leaves that window.
     */
    private void toggleStateUpcomingResource() {
        // The enabled branch sets a fresh listener on every tick; this replaces the previous
        // listener instead of adding another one.
        if (relatedDTO.canUnlockDoor(getContext(), this.accessTimeRangeInMin)) {
            llBtnUnlock.setAlpha(1f);
            llBtnUnlock.setClickable(true);
            llBtnUnlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JSONObject params = APIHelper.getLoggedAPIParam(getContext());
                    try {
                        // The unlock request sends both the space and the booking id, and a Toast
                        // confirms success; failure handling is left to isResponseSuccessful.
                        params.put("SpaceId", relatedDTO.getSpaceId());
                        params.put("ResourceBookingId", relatedDTO.getObjectId());
                        APIHelper.CreatePortalAPIRequest("bookings/GiveAccessBookingResource", params, UpcomingBookingDetailsFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO PDResponse) {
                                if (AppHelper.isResponseSuccessful(PDResponse, getContext())) {
                                    Toast.makeText(getContext(), getString(R.string.UIMessages_unlock_door_success), Toast.LENGTH_LONG).show();
                                }
                                return null;
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // A disabled button is dimmed to 30% opacity and its listener removed, so a tap does
            // nothing even if something makes it clickable again.
            llBtnUnlock.setAlpha(0.3f);
            llBtnUnlock.setClickable(false);
            llBtnUnlock.setOnClickListener(null);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timer callback; the isAdded check in the runnable covers a run that
        // is already in progress.
        stopSynchronyzing();
    }

    /**
     * Does nothing before the booking has loaded. After it has, it fetches the access time range,
     * stores it and runs the check once; that run then reschedules itself.
     */
    void startSynchronizing() {
        if (checkUpcomingFromDateHandler != null) {
            // This request uses the base parameters rather than the logged-in ones used by the
            // booking requests in this class.
            APIHelper.CreatePortalAPIRequest("accesscontrol/GiveBookingAccessTimeRangeMinutes", APIHelper.getBaseAPIParam(getContext()), UpcomingBookingDetailsFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO PDResponse) {
                    // If this request fails or its data lacks AccessTimeRangeInMin, the runnable
                    // is never run, so the unlock button keeps its layout state and is never
                    // updated.
                    if (AppHelper.isResponseSuccessful(PDResponse, getContext())) {
                        try {
                            JSONObject result = new JSONObject(PDResponse.getData());
                            accessTimeRangeInMin = result.getInt("AccessTimeRangeInMin");
                            checkUpcomingFromDateRunnable.run();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });

        }
    }

    void stopSynchronyzing() {

        // Safe to call before the booking loads, because the handler is still null then and
        // removeCallbacks is skipped.
        if (checkUpcomingFromDateHandler != null) {
            checkUpcomingFromDateHandler.removeCallbacks(checkUpcomingFromDateRunnable);
        }
    }

}

/*
 * Shows one event fetched from the portal API and drives booking, reservation and cancellation
 * from it. The view is inflated once and kept. Each onResume re-runs initLayout, which clears rows
 * added by the previous load, reports a view of the event, then requests community/GetEvent and
 * fills every section from the returned UpcomingEventDTO held in relatedDTO. That DTO is the
 * shared state read later by the share icon, manageBookReserveButtons, isEventTimeValid and the
 * book, reserve and cancel handlers, and it is replaced whenever GetEvent is called again. Related
 * events are listed through RelatedEventsAdapter, whose rows open a new instance of this fragment
 * on click.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.Price;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO.EventDateDTO;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO.EventTagDTO;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO.UserDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.EventDetailsBottomSheetDialog;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingEventDetailsFragment extends AntworkBaseFragment {

    /**
     * Outer container. It stays hidden until the first GetEvent response arrives, and its touch
     * listener dismisses the soft keyboard.
     */
    private LinearLayout llRootView;

    /**
     * Tags of the last loaded event. Each one becomes a clickable chip in fbEventTags.
     */
    private ArrayList<EventTagDTO> lstTags;

    private FlexboxLayout fbEventTags;

    /**
     * llMembers mixes untagged layout children with one row per booked user. Member rows carry
     * their booking id as a tag, which is how initLayout and the cancel flow tell them apart.
     */
    private LinearLayout llEventTags, llEventLabel, llExternalLink, llMembers, llRelatedEvents;

    private ImageView imgViewEvent, imgPoweredByAntwork, imgShare;

    private TextView txtEventWeekDay, txtEventMonthDay, txtEventMonth,
            txtEventName, txtEventTime, txtEventLocation, txtEventPrice, txtEventDesc,
            txtEventCategory, txtFullyBooked, txtExternalLink, txtEventTypeNew,
            txtEventLabel;

    private View viewEventCategoryHeader, viewEventType;

    private Button btnBookEvent, btnReserveEvent, btnCancelEvent;

    /**
     * Read once when the fragment is constructed. All weekday, month and time strings below are
     * formatted with it.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();

    /**
     * Last event returned by community/GetEvent, null until the first successful response. The
     * handlers that read it (share, book, reserve, time check) are attached only after it has been
     * set.
     */
    UpcomingEventDTO relatedDTO;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, including when the cached root view is handed back again.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.events));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the layout is inflated and bindViews runs only the
        // first time. Later calls return the same view tree with its current state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_upcoming_event_details, container, false);

            bindViews();

            llRootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AppHelper.hideSoftKeyboard(getActivity());
                    }
                    // Returning false leaves the touch unconsumed, so children still receive taps
                    // and scrolls.
                    return false;
                }
            });

            // Hidden so that unfilled views are not shown. The GetEvent callback makes it visible.
            llRootView.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume, so coming back from payment, booking for a friend or another
        // event's details shows fresh data.
        initLayout();
    }

    //SECTION: Init layout
    private void initLayout() {
        // Walks backwards because removeView shifts the later indices, and a forward walk would
        // skip the child after each removed one. Only tagged children (member rows from an earlier
        // load) are removed; untagged layout children stay.
        for (int i = llMembers.getChildCount() - 1; i >= 0; i--) {
            View llMemberTemplate = llMembers.getChildAt(i);
            if (llMemberTemplate.getTag() != null) {
                llMembers.removeView(llMemberTemplate);
            }
        }

        // Chips from the previous load are dropped before the new ones are added.
        fbEventTags.removeAllViews();

        JSONObject registerViewParams = AntworkApiHelper.getLoggedAPIParam(getContext());
        try {
            // Bundle.getInt returns 0 when EventId is missing or not stored as an int, for example
            // when it was put with putSerializable as another type. In that case the raw
            // Serializable is sent; an int 42 is sent as 42.
            registerViewParams.put("ObjectId", getArguments().getInt("EventId") > 0 ? getArguments().getInt("EventId") : getArguments().getSerializable("EventId"));
            registerViewParams.put("ObjectTypeId", getResources().getInteger(R.integer.RegisterView_Type_Event));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback ignores the response, so the rest of the load neither waits on nor depends
        // on this view-registration call.
        AntworkApiHelper.CreatePortalAPIRequest("registerview/RegisterView", registerViewParams, this, false, false,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO responseDTO) {

                        return null;
                    }
                });

        // This params object is also captured by the member-cancel flow below, which reuses it to
        // fetch the same event again after a cancellation.
        JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());
        try {
            jsonObject.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
            jsonObject.put("EventTypeId", getArguments().getInt("EventTypeId"));
            // EventBookingId is sent only when it is positive; getInt yields 0 when the key is
            // absent.
            if (getArguments().getInt("EventBookingId") > 0) {
                jsonObject.put("EventBookingId", getArguments().getInt("EventBookingId"));
            }
            jsonObject.put("EventId", getArguments().getInt("EventId") > 0 ? getArguments().getInt("EventId") : getArguments().getSerializable("EventId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        APIHelper.CreatePortalAPIRequest("community/GetEvent", jsonObject, this, true,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO responseDTO) {
                        // Everything below runs only on success. On failure the root is still made
                        // visible at the end, with whatever the views already held.
                        if (AppHelper.isResponseSuccessful(responseDTO, getContext())) {
                            relatedDTO = AppHelper.getObjectFromJson(responseDTO.getData(), UpcomingEventDTO.class);

                            // Attached again after each successful load. The click reads
                            // relatedDTO at click time, so it always shares the most recently
                            // loaded event.
                            imgShare.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_SEND);
                                    // The shared text is a fixed base address with this event's
                                    // object id appended as a query value.
                                    intent.putExtra(Intent.EXTRA_TEXT, "https://members.spacehub.example/eventdetails?eventid=" + relatedDTO.getObjectId());
                                    intent.setType("text/plain");

                                    startActivity(intent);
                                }
                            });

                            if (relatedDTO.isPoweredByAntwork()) {
                                imgPoweredByAntwork.setVisibility(View.VISIBLE);
                            } else {
                                imgPoweredByAntwork.setVisibility(View.GONE);
                            }

                            if (!AntworkAppHelper.isStringNullOrEmpty(relatedDTO.getBookingExternalLink())) {
                                llExternalLink.setVisibility(View.VISIBLE);

                                // Uses the TextView's existing text from the layout as the anchor
                                // label and the external link as its target.
                                txtExternalLink.setText(AntworkAppHelper.formatAsHtmlAnchor(relatedDTO.getBookingExternalLink(), txtExternalLink.getText().toString()));

                                // Without LinkMovementMethod the anchor would render but would not
                                // respond to taps.
                                txtExternalLink.setMovementMethod(LinkMovementMethod.getInstance());
                            } else {
                                llExternalLink.setVisibility(View.GONE);
                            }

                            lstTags = relatedDTO.getLstTags();

                            // A null list and an empty list both hide the tag section.
                            if (lstTags == null || lstTags.size() == 0) {
                                llEventTags.setVisibility(View.GONE);
                            } else {
                                for (EventTagDTO eventTagDTO : lstTags) {
                                    // Each chip is inflated with llEventTags as its parent for
                                    // layout params, but it is actually added to fbEventTags.
                                    LinearLayout llEventTag = (LinearLayout) getLayoutInflater().inflate(R.layout.ll_event_tag_template, llEventTags, false);

                                    TextView txtEventTag = llEventTag.findViewById(R.id.txtEventTag);
                                    txtEventTag.setText(eventTagDTO.getName());

                                    llEventTag.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Bundle bundle = new Bundle();
                                            // Opens the event listing with the tapped tag passed
                                            // in the bundle under EventTagDTO.
                                            bundle.putSerializable("EventTagDTO", eventTagDTO);

                                            AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingEventListingFragment.class, bundle, true);
                                        }
                                    });

                                    fbEventTags.addView(llEventTag);
                                }

                                llEventTags.setVisibility(View.VISIBLE);
                            }

                            txtEventName.setText(relatedDTO.getName());

                            //Set up date for main event
                            String eventWeekDay = new DateTime(relatedDTO.getFromDate()).toString("EEE", locale);
                            String eventMonthDay = new DateTime(relatedDTO.getFromDate()).toString("dd", locale);
                            String eventMonth = new DateTime(relatedDTO.getFromDate()).toString("MMM", locale);

                            // The badge shows the abbreviated weekday, two-digit day and
                            // abbreviated month of FromDate. The multi-occurrence branch below may
                            // overwrite all three.
                            txtEventWeekDay.setText(eventWeekDay);
                            txtEventMonthDay.setText(eventMonthDay);
                            txtEventMonth.setText(eventMonth);

                            if (relatedDTO.isFullyBooked()) {
                                txtFullyBooked.setText(R.string.fully_booked);
                                txtFullyBooked.setVisibility(View.VISIBLE);
                                // bringToFront raises the label above its siblings in the same
                                // parent, so it is drawn on top of them.
                                txtFullyBooked.bringToFront();
                            } else {
                                txtFullyBooked.setVisibility(View.GONE);
                            }

                            txtEventCategory.setText(relatedDTO.getCategoryName());
                            // Color.parseColor throws on text it cannot parse, so CategoryColor
                            // must be a color string such as #RRGGBB.
                            txtEventCategory.setTextColor(Color.parseColor(relatedDTO.getCategoryColor()));
                            viewEventCategoryHeader.setBackgroundColor(Color.parseColor(relatedDTO.getCategoryColor()));

                            // A non-empty status shows the label box with that text.
                            // manageBookReserveButtons may later replace the text when the event
                            // cannot be booked and is fully booked.
                            if (!AntworkAppHelper.isStringNullOrEmpty(relatedDTO.getEventStatus())) {
                                llEventLabel.setVisibility(View.VISIBLE);
                                txtEventLabel.setText(relatedDTO.getEventStatus());
                            } else {
                                llEventLabel.setVisibility(View.GONE);
                            }

                            // For the temp-resource type only one range, From to To, is shown, and
                            // occurrence dates are ignored.
                            if (relatedDTO.getEventTypeId() == getResources().getInteger(R.integer.EventType_Temp_Resource)) {
                                String startTime = new DateTime(relatedDTO.getFromDate()).toString("h:mm a", locale);
                                String endTime = new DateTime(relatedDTO.getToDate()).toString("h:mm a", locale);

                                txtEventTime.setText(String.format("%s - %s", startTime, endTime));
                            } else {
                                ArrayList<EventDateDTO> lstOccurenceDates = relatedDTO.getLstOccurenceDates();

                                // With zero or one occurrence the text falls back to the event's
                                // own From and To times, for example 9:00 AM - 10:00 AM.
                                if (lstOccurenceDates == null || lstOccurenceDates.size() <= 1) {
                                    //Set occurrence date to main date
                                    String dateStartTime = new DateTime(relatedDTO.getFromDate()).toString("h:mm a", locale);
                                    String dateEndTime = new DateTime(relatedDTO.getToDate()).toString("h:mm a", locale);

                                    txtEventTime.setText(String.format("%s - %s", dateStartTime, dateEndTime));
                                } else {
                                    // With two or more occurrences the badge shows the first one,
                                    // and the time text lists every occurrence as a full date line
                                    // followed by a time range line.
                                    String occurrenceDate = "";

                                    String firstOccurrenceDate = new DateTime(lstOccurenceDates.get(0).getFromDateTime()).toString("EEE", locale);
                                    String firstOccurrenceDay = new DateTime(lstOccurenceDates.get(0).getFromDateTime()).toString("dd", locale);
                                    String firstOccurrenceMonth = new DateTime(lstOccurenceDates.get(0).getFromDateTime()).toString("MMM", locale);

                                    txtEventWeekDay.setText(firstOccurrenceDate);
                                    txtEventMonthDay.setText(firstOccurrenceDay);
                                    txtEventMonth.setText(firstOccurrenceMonth);

                                    for (EventDateDTO eventDateDTO : lstOccurenceDates) {
                                        String scheduleDate = new DateTime(eventDateDTO.getFromDateTime()).toString("EEEE, MMMM dd", locale);
                                        String scheduleStart = new DateTime(eventDateDTO.getFromDateTime()).toString("h:mm a", locale);
                                        String scheduleEnd = new DateTime(eventDateDTO.getToDateTime()).toString("h:mm a", locale);

                                        // An entry equal to the last one gets no trailing newline.
                                        // Two occurrences therefore produce date, newline, range,
                                        // newline, date, newline, range, with no blank line at the
                                        // end.
                                        if (eventDateDTO.equals(lstOccurenceDates.get(lstOccurenceDates.size() - 1))) {
                                            occurrenceDate += String.format("%s\n%s - %s", scheduleDate, scheduleStart, scheduleEnd);
                                        } else {
                                            occurrenceDate += String.format("%s\n%s - %s\n", scheduleDate, scheduleStart, scheduleEnd);
                                        }
                                    }

                                    txtEventTime.setText(occurrenceDate);
                                }
                            }

                            txtEventDesc.setText(relatedDTO.getDescription());
                            txtEventLocation.setText(relatedDTO.getLocation());

                            Price<Float> priceDTO = relatedDTO.getPriceDTO();
                            // A price of 0 shows the localized free text; any other amount goes
                            // through formatDisplayCurrency.
                            if (priceDTO.getPrice() == 0) {
                                txtEventPrice.setText(R.string.free);
                            } else {
                                txtEventPrice.setText(AntworkAppHelper.formatDisplayCurrency(priceDTO));
                            }

                            // With no image URL the view keeps its previous content or its layout
                            // placeholder.
                            if (relatedDTO.getImageUrl() != null) {
                                AntworkAppHelper.loadImage(getContext(), relatedDTO.getImageUrl(), imgViewEvent);
                            }

                            // Temp-resource events get only the single cancel button. The member
                            // list, the book and reserve buttons and the related events are
                            // handled only in the else branch.
                            if (relatedDTO.getEventTypeId() == getResources().getInteger(R.integer.EventType_Temp_Resource)) {
                                if (relatedDTO.isCanCancel()) {
                                    btnCancelEvent.setVisibility(View.VISIBLE);

                                    btnCancelEvent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            btnCancelEventClick();
                                        }
                                    });
                                } else {
                                    btnCancelEvent.setVisibility(View.GONE);
                                }
                            } else {
                                // One row per booked user is appended. initLayout removed the rows
                                // from earlier loads, so reloading does not duplicate them.
                                if (relatedDTO.getLstUsers() != null && !relatedDTO.getLstUsers().isEmpty()) {
                                    for (UserDTO userDTO : relatedDTO.getLstUsers()) {
                                        // Inflated with llMembers as parent for layout params, but
                                        // not attached until addView at the end of this iteration.
                                        RelativeLayout llMemberTemplate = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.event_member_item_template, llMembers, false);
                                        // The booking id tag makes the row removable by initLayout
                                        // and lets a successful cancel find this exact row.
                                        llMemberTemplate.setTag(userDTO.getEventBookingId());

                                        TextView txtName = llMemberTemplate.findViewById(R.id.txtName);
                                        FrameLayout flBtnCancelContainer = llMemberTemplate.findViewById(R.id.flBtnCancelContainer);

                                        // isCanCancel belongs to the event, so either every member
                                        // row gets a cancel control or none does.
                                        if (relatedDTO.isCanCancel()) {
                                            flBtnCancelContainer.setVisibility(View.VISIBLE);

                                            flBtnCancelContainer.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The confirm wording follows this user's entry:
                                                    // booking when bookable, otherwise reservation.
                                                    String bookOrReserve = userDTO.isBookable() ? getString(R.string.booking) : getString(R.string.reservation);

                                                    AppHelper.showTwoButtonsDialog(getActivity(), getResources().getString(R.string.watch_out), String.format(getString(R.string.book_reserve_cancel_confirm), bookOrReserve), getString(R.string.im_sure), getString(R.string.never_mind), new Callable<Void>() {
                                                        @Override
                                                        public Void call() throws Exception {
                                                            JSONObject jsonObjectCancelEvent = APIHelper.getLoggedAPIParam(getContext());
                                                            try {
                                                                // The same params object is reused for the
                                                                // cancellability check and for the actual cancel
                                                                // call, so both carry this EventBookingId.
                                                                jsonObjectCancelEvent.put("EventBookingId", userDTO.getEventBookingId());
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // Checks cancellability first; the actual cancel
                                                            // runs only if this check succeeds.
                                                            APIHelper.CreatePortalAPIRequest("bookings/CanCancelOrEditEventBooking", jsonObjectCancelEvent, UpcomingEventDetailsFragment.this, true,
                                                                    new CustomCallable<Void, APIResponseDTO>() {
                                                                        @Override
                                                                        public Void call(APIResponseDTO responseDTO) {
                                                                            if (AppHelper.isResponseSuccessful(responseDTO, getContext())) {
                                                                                // Bookable entries go through the credit payment
                                                                                // cancellation; all others cancel a reservation.
                                                                                String url = userDTO.isBookable() ? "payments/ProcessCancelBookEventCreditPayment" : "events/CancelEventReservation";

                                                                                APIHelper.CreatePortalAPIRequest(url, jsonObjectCancelEvent, UpcomingEventDetailsFragment.this, true, true,
                                                                                        new CustomCallable<Void, APIResponseDTO>() {
                                                                                            @Override
                                                                                            public Void call(APIResponseDTO responseDTO) {
                                                                                                if (AppHelper.isResponseSuccessful(responseDTO, getContext())) {
                                                                                                    // Removes rows whose tag equals the cancelled
                                                                                                    // booking id. Untagged children are skipped by the
                                                                                                    // null check before the int cast.
                                                                                                    for (int i = 0; i < llMembers.getChildCount(); i++) {
                                                                                                        View llMemberTemplate1 = llMembers.getChildAt(i);

                                                                                                        if (llMemberTemplate1.getTag() != null && (int) llMemberTemplate1.getTag() == userDTO.getEventBookingId()) {
                                                                                                            llMembers.removeView(llMemberTemplate1);
                                                                                                        }
                                                                                                    }

                                                                                                    // The count still includes untagged layout children,
                                                                                                    // and two or fewer children hides the section. For
                                                                                                    // example, with two untagged children and one member
                                                                                                    // row left, the count is 3 and the list stays
                                                                                                    // visible.
                                                                                                    if (llMembers.getChildCount() <= 2) {
                                                                                                        llMembers.setVisibility(View.GONE);
                                                                                                    } else {
                                                                                                        llMembers.setVisibility(View.VISIBLE);
                                                                                                    }

                                                                                                    //Notify cancel successfully
                                                                                                    String alertMessage = userDTO.isBookable() ? getString(R.string.cancel_your_booking_success) : getString(R.string.cancel_your_reservation_success);
                                                                                                    AntworkAppHelper.showSuccessAlert(getActivity(), alertMessage, getResources().getString(R.string.alrighty), getResources().getString(R.string.got_it), null, false, 0);

                                                                                                    //Re-call get new event info
                                                                                                    APIHelper.CreatePortalAPIRequest("community/GetEvent", jsonObject, UpcomingEventDetailsFragment.this, true,
                                                                                                            new CustomCallable<Void, APIResponseDTO>() {
                                                                                                                @Override
                                                                                                                public Void call(APIResponseDTO responseDTO) {
                                                                                                                    // This refetch reuses initLayout's GetEvent params
                                                                                                                    // and refreshes only relatedDTO, the status label
                                                                                                                    // and the buttons. The member list was already
                                                                                                                    // updated locally, and other sections are left
                                                                                                                    // unchanged.
                                                                                                                    if (AppHelper.isResponseSuccessful(responseDTO, getContext())) {
                                                                                                                        relatedDTO = AppHelper.getObjectFromJson(responseDTO.getData(), UpcomingEventDTO.class);

                                                                                                                        // The label follows the new status, as on load.
                                                                                                                        llEventLabel.setVisibility(AntworkAppHelper.isStringNullOrEmpty(relatedDTO.getEventStatus()) ? View.GONE : View.VISIBLE);
                                                                                                                        txtEventLabel.setText(relatedDTO.getEventStatus());

                                                                                                                        //Hide/Display button
                                                                                                                        manageBookReserveButtons();
                                                                                                                    }

                                                                                                                    return null;
                                                                                                                }
                                                                                                            });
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
                                                    }, null);
                                                }


                                            });
                                        } else {
                                            // When cancelling is not allowed, both the
                                            // temp-resource cancel button and this row's cancel
                                            // control are hidden.
                                            btnCancelEvent.setVisibility(View.GONE);
                                            flBtnCancelContainer.setVisibility(View.GONE);
                                        }

                                        // The display name is FirstName and LastName joined by one
                                        // space.
                                        txtName.setText(String.format("%s %s", userDTO.getFirstName(), userDTO.getLastName()));

                                        llMembers.addView(llMemberTemplate);
                                    }

                                    // Shown only when at least one user came back; otherwise
                                    // llMembers keeps its previous visibility.
                                    llMembers.setVisibility(View.VISIBLE);
                                }

                                //Hide/Display button
                                manageBookReserveButtons();

                                //Load related events
                                ArrayList<UpcomingEventDTO> lstRelatedEvents = relatedDTO.getLstRelatedEvents();

                                // llRelatedEvents is only ever made visible here, and only when
                                // the list holds at least one event.
                                if (lstRelatedEvents != null && lstRelatedEvents.size() > 0) {
                                    llRelatedEvents.setVisibility(View.VISIBLE);

                                    final TNLExpandedListView lstViewRelatedEvents = rootView.findViewById(R.id.lstViewRelatedEvents);

                                    // A fresh adapter on each load replaces the previous list, and
                                    // this fragment is passed as mainContext.
                                    lstViewRelatedEvents.setAdapter(new RelatedEventsAdapter<UpcomingEventDTO>(getActivity(), lstRelatedEvents, R.layout.adapter_upcoming_event_listing, RelatedEventsViewHolder.class, UpcomingEventDetailsFragment.this));
                                    lstViewRelatedEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View viewItem, int position, long rowId) {
                                            // The item is read from the adapter at click time. Its
                                            // object id is stored with putSerializable, which
                                            // initLayout accepts in both its int and Serializable
                                            // forms.
                                            UpcomingEventDTO dto = (UpcomingEventDTO) lstViewRelatedEvents.getAdapter().getItem(position);

                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("EventId", dto.getObjectId());

                                            AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingEventDetailsFragment.class, bundle, true);
                                        }
                                    });
                                }
                            }
                        }

                        // This sits outside the success check, so the content appears even when
                        // GetEvent fails.
                        llRootView.setVisibility(View.VISIBLE);

                        return null;
                    }
                });
    }

    /**
     * Handles a tap on Book. If the event's end time has already passed in the space's time, both
     * buttons are switched to their disabled state and nothing else happens. Otherwise a bottom
     * sheet opened with REQUEST_BOOKING_KEY offers booking for self or for a friend.
     */
    private void btnBookClick() {
        if (!isEventTimeValid()) {
            AntworkLookAndFeelHelper.changeButtonState(btnBookEvent, false);
            AntworkLookAndFeelHelper.changeButtonState(btnReserveEvent, false);
        } else {
            AppHelper.hideSoftKeyboard(getActivity());

            EventDetailsBottomSheetDialog eventDetailsBottomSheetDialog = new EventDetailsBottomSheetDialog(getContext(), EventDetailsBottomSheetDialog.REQUEST_BOOKING_KEY);
            eventDetailsBottomSheetDialog.relatedDTO = relatedDTO;
            // Self booking fetches the user profile first. A null profile stops the flow;
            // otherwise name, email and the event go to the payment redirect along with the
            // event's price.
            eventDetailsBottomSheetDialog.forSelfSelected = () -> {
                AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                    @Override
                    public Void call(AntworkUserProfileDTO userProfileDTO) {
                        if (userProfileDTO == null) {
                            return null;
                        }

                        Bundle bundleParams = new Bundle();
                        bundleParams.putBoolean("isEventBookingParam", true);
                        bundleParams.putSerializable("relatedObject", relatedDTO);
                        bundleParams.putString("firstName", userProfileDTO.getFirstName());
                        bundleParams.putString("lastName", userProfileDTO.getLastName());
                        bundleParams.putString("email", userProfileDTO.getEmail());

                        AntworkAppHelper.redirectToPayment(true, bundleParams, relatedDTO.getPrice());

                        return null;
                    }
                });

                return null;
            };
            // Friend booking skips the profile and opens BookForFriendFragment with the
            // event-booking, for-friend and booking flags all set to true.
            eventDetailsBottomSheetDialog.forFriendSelected = () -> {
                AppHelper.hideSoftKeyboard(getActivity());

                Bundle bundleParams = new Bundle();
                bundleParams.putBoolean("isEventBookingParam", true);
                bundleParams.putBoolean("isBookingForFriendParam", true);
                bundleParams.putBoolean("isBooking", true);
                bundleParams.putSerializable("relatedObject", relatedDTO);

                AntworkMainLeftDrawerActivity.redirectToFragment(BookForFriendFragment.class, bundleParams, true, false);

                return null;
            };

            // The sheet content gets a minimum width equal to the visible window frame, so it
            // spans the full usable width.
            Rect displayRectangle = new Rect();
            Window window = getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            // Inflated with a null parent, because the dialog becomes its container through
            // setContentView.
            View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_event_details_bottom_sheet, null);
            dialogView.setMinimumWidth(displayRectangle.width());
            eventDetailsBottomSheetDialog.setContentView(dialogView);
            eventDetailsBottomSheetDialog.show();
        }
    }

    /**
     * Same flow as btnBookClick, but for reservations. Self reserves directly after a confirm
     * dialog, with no payment step. A friend reservation goes to BookForFriendFragment with
     * "isBooking" false.
     */
    private void btnReserveClick() {
        // Same end-time check as booking: once the event has ended, both buttons are disabled and
        // no sheet opens.
        if (!isEventTimeValid()) {
            AntworkLookAndFeelHelper.changeButtonState(btnBookEvent, false);
            AntworkLookAndFeelHelper.changeButtonState(btnReserveEvent, false);
        } else {
            AppHelper.hideSoftKeyboard(getActivity());

            EventDetailsBottomSheetDialog eventDetailsBottomSheetDialog = new EventDetailsBottomSheetDialog(getContext(), EventDetailsBottomSheetDialog.REQUEST_RESERVATION_KEY);
            eventDetailsBottomSheetDialog.relatedDTO = relatedDTO;
            eventDetailsBottomSheetDialog.forSelfSelected = new Callable() {
                @Override
                public Object call() throws Exception {
                    AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                        @Override
                        public Void call(AntworkUserProfileDTO userProfileDTO) {
                            // A null profile ends the flow silently; otherwise a confirm dialog
                            // guards the reservation request.
                            if (userProfileDTO != null) {
                                AntworkAppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.heads_up), getString(R.string.reserve_event_confirm), getResources().getString(R.string.im_sure), getResources().getString(R.string.never_mind), new Callable<Void>() {
                                    @Override
                                    public Void call() throws Exception {
                                        JSONObject jsonObjectReserveEventSelf = AntworkApiHelper.getLoggedAPIParam(getContext());
                                        try {
                                            jsonObjectReserveEventSelf.put("FirstName", userProfileDTO.getFirstName());
                                            jsonObjectReserveEventSelf.put("LastName", userProfileDTO.getLastName());
                                            jsonObjectReserveEventSelf.put("Email", userProfileDTO.getEmail());
                                            jsonObjectReserveEventSelf.put("EventId", relatedDTO.getObjectId());
                                            // SpaceId is the currently selected space, not a field
                                            // read from the event.
                                            jsonObjectReserveEventSelf.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        AntworkApiHelper.CreatePortalAPIRequest("events/ReserveEvent", jsonObjectReserveEventSelf, UpcomingEventDetailsFragment.this, true, true, new CustomCallable<Void, APIResponseDTO>() {
                                            @Override
                                            public Void call(APIResponseDTO responseDTO) {
                                                if (AntworkAppHelper.isResponseSuccessful(responseDTO, getContext())) {
                                                    String reserveMsg = getString(R.string.reserve_your_spot_success);
                                                    // For public events a second sentence is appended
                                                    // about reserving for a friend.
                                                    String fullMsg = relatedDTO.isPublic() ? reserveMsg + getString(R.string.can_always_reserve_for_friend) : reserveMsg;

                                                    AntworkAppHelper.showSuccessAlert(getActivity(), fullMsg, getString(R.string.yay), getString(R.string.got_it), new Callable<Void>() {
                                                        @Override
                                                        public Void call() throws Exception {
                                                            // Dismissing the success alert reloads the whole
                                                            // screen, so the new reservation appears in the
                                                            // member list and the buttons are refreshed.
                                                            initLayout();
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
                    return null;
                }
            };
            eventDetailsBottomSheetDialog.forFriendSelected = new Callable() {
                @Override
                public Object call() throws Exception {
                    AppHelper.hideSoftKeyboard(getActivity());

                    Bundle bundleParams = new Bundle();
                    // isBooking false is the only flag sent here, unlike the booking path, which
                    // also sets isEventBookingParam and isBookingForFriendParam.
                    bundleParams.putBoolean("isBooking", false);
                    bundleParams.putSerializable("relatedObject", relatedDTO);

                    AntworkMainLeftDrawerActivity.redirectToFragment(BookForFriendFragment.class, bundleParams, true, false);

                    return null;
                }
            };

            Rect displayRectangle = new Rect();
            Window window = getActivity().getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
            View dialogView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_event_details_bottom_sheet, null);
            dialogView.setMinimumWidth(displayRectangle.width());
            eventDetailsBottomSheetDialog.setContentView(dialogView);
            eventDetailsBottomSheetDialog.show();
        }
    }

    /**
     * Cancels a temp-resource booking in four steps: a confirm dialog, a cancellability check, the
     * credit refund call, and a success alert whose dismissal goes to the main screen. The booking
     * id comes from the fragment's EventBookingId argument, not from relatedDTO.
     */
    private void btnCancelEventClick() {
        AppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.UIMessages_title_booking_cancel),
                getString(R.string.UIMessages_booking_cancel),
                null,
                AppHelper.getStringFromKeyValue(getActivity(), R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_btn_cancel),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        //Check if the resource booking can be cancelled
                        JSONObject jsonObjectCancelBooking = APIHelper.getLoggedAPIParam(getContext());
                        try {
                            jsonObjectCancelBooking.put("ResourceBookingId", getArguments().getInt("EventBookingId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The same params object, keyed ResourceBookingId, is sent to both the
                        // check and the refund call.
                        APIHelper.CreatePortalAPIRequest("bookings/CanCancelResourceBooking", jsonObjectCancelBooking, UpcomingEventDetailsFragment.this, true, true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO responseDTO) {
                                if (AppHelper.isResponseSuccessful(responseDTO, getActivity())) {
                                    //Refund credit for cancelling the resource booking
                                    APIHelper.CreatePortalAPIRequest("payments/ProcessCancelBookResourceCreditPayment", jsonObjectCancelBooking, UpcomingEventDetailsFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
                                        @Override
                                        public Void call(APIResponseDTO responseDTO) {
                                            if (AppHelper.isResponseSuccessful(responseDTO, getContext())) {
                                                AppHelper.showSuccessAlert(getActivity(), getString(R.string.antwork_credits_refunded), getString(R.string.alrighty), getString(R.string.got_it), new Callable<Void>() {
                                                    @Override
                                                    public Void call() throws Exception {
                                                        // After the refund the user is sent to the main
                                                        // screen instead of this screen being reloaded.
                                                        MainLeftDrawerActivity.goToMain(null);
                                                        return null;
                                                    }
                                                }, true, 0);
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

    //SECTION: Bind views
    private void bindViews() {
        // Runs once, from onCreateView on the first inflation. Every later method assumes these
        // fields are non-null.
        btnBookEvent = rootView.findViewById(R.id.btnBookEvent);
        btnReserveEvent = rootView.findViewById(R.id.btnReserveEvent);
        btnCancelEvent = rootView.findViewById(R.id.btnCancelEvent);

        llRelatedEvents = rootView.findViewById(R.id.llRelatedEvents);
        llMembers = rootView.findViewById(R.id.llMembers);
        imgViewEvent = rootView.findViewById(R.id.imgViewEvent);
        // Field names and layout ids differ in places: txtEventLabel maps to txtViewEventLabel,
        // and most txtEvent fields map to txtView ids.
        txtEventLabel = rootView.findViewById(R.id.txtViewEventLabel);
        llEventLabel = rootView.findViewById(R.id.llEventLabel);
        txtEventName = rootView.findViewById(R.id.txtViewEventName);
        txtEventWeekDay = rootView.findViewById(R.id.txtViewEventWeekDay);
        txtEventMonthDay = rootView.findViewById(R.id.txtViewEventMonthDay);
        txtEventMonth = rootView.findViewById(R.id.txtViewEventMonth);
        txtEventTime = rootView.findViewById(R.id.txtViewEventTime);
        txtEventLocation = rootView.findViewById(R.id.txtViewEventLocation);
        txtEventPrice = rootView.findViewById(R.id.txtViewEventPrice);
        txtEventDesc = rootView.findViewById(R.id.txtViewEventDesc);
        txtEventCategory = rootView.findViewById(R.id.txtViewEventCategory);
        txtFullyBooked = rootView.findViewById(R.id.txtFullyBooked);
        txtExternalLink = rootView.findViewById(R.id.txtExternalLink);

        llRootView = rootView.findViewById(R.id.llRootView);
        llEventTags = rootView.findViewById(R.id.llEventTags);
        llExternalLink = rootView.findViewById(R.id.llExternalLink);

        fbEventTags = rootView.findViewById(R.id.fbEventTags);

        viewEventCategoryHeader = rootView.findViewById(R.id.viewEventCategoryHeader);
        viewEventType = rootView.findViewById(R.id.viewEventType);
        txtEventTypeNew = rootView.findViewById(R.id.txtEventTypeNew);

        imgShare = rootView.findViewById(R.id.imgShare);
        imgPoweredByAntwork = rootView.findViewById(R.id.imgPoweredByAntwork);
    }

    /**
     * Decides which of Book and Reserve to show from relatedDTO and attaches their click handlers.
     * It is called after each GetEvent, including the refetch after a member cancel.
     */
    private void manageBookReserveButtons() {
        if (relatedDTO.isCanBook()) {
            // A booked private event hides both buttons; a booked public event still falls through
            // to the bookable and reservable checks.
            if (relatedDTO.isBooked() && !relatedDTO.isPublic()) {
                btnBookEvent.setVisibility(View.GONE);
                btnReserveEvent.setVisibility(View.GONE);
            } else {
                // In this branch buttons are only turned on, never off, so a button that is not
                // bookable or reservable keeps its earlier visibility.
                if (relatedDTO.isBookable()) {
                    btnBookEvent.setVisibility(View.VISIBLE);
                    LookAndFeelHelper.changeButtonState(btnBookEvent, true);
                }
                if (relatedDTO.isReservable()) {
                    btnReserveEvent.setVisibility(View.VISIBLE);
                    LookAndFeelHelper.changeButtonState(btnReserveEvent, true);
                }
            }
        } else {
            // When booking is not allowed both buttons are hidden, and a fully booked event
            // replaces the status label with the all-places-reserved text.
            btnReserveEvent.setVisibility(View.GONE);
            btnBookEvent.setVisibility(View.GONE);

            if (relatedDTO.isFullyBooked()) {
                llEventLabel.setVisibility(View.VISIBLE);
                txtEventLabel.setText(R.string.all_places_reserved);
            }
        }

        // Listeners are attached only to visible buttons. Attaching again on a later call replaces
        // the previous listener.
        if (btnBookEvent.getVisibility() == View.VISIBLE) {
            btnBookEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnBookClick();
                }
            });
        }

        if (btnReserveEvent.getVisibility() == View.VISIBLE) {
            btnReserveEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    btnReserveClick();
                }
            });
        }

        // When both buttons show, Reserve gets the outlined background.
        if (btnBookEvent.getVisibility() == View.VISIBLE && btnReserveEvent.getVisibility() == View.VISIBLE) {
            btnReserveEvent.setBackground(getResources().getDrawable(R.drawable.bg_btn_white_with_green_border));
        }
    }

    /**
     * Returns true while the current time in the selected space is strictly before the event's
     * ToDate. ToDate is converted to space time, then passed through LocalDateTime and back, which
     * keeps its wall-clock fields and attaches the default zone before the instants are compared.
     * For example, if both sides resolve to the same zone, an end of 6:00 PM against 5:30 PM
     * compares negative and gives true; at exactly 6:00 PM the compare is 0 and gives false.
     */
    private Boolean isEventTimeValid() {
        DateTime currentSpaceTime = AntworkAppHelper.getSpaceDateTimeNow(getContext(), AntworkAppHelper.getSelectedSpaceId(getContext()));

        DateTime localTimeAfter1Hour = new DateTime(relatedDTO.getToDate());

        DateTime currentLocalTime = AntworkAppHelper.convertFromLocalDateToSpaceTime(localTimeAfter1Hour, getContext(), AntworkAppHelper.getSelectedSpaceId(getContext()));

        // compare is negative when the first argument is earlier and zero when the two are equal.
        int compareDate = DateTimeComparator.getInstance().compare(currentSpaceTime, currentLocalTime.toLocalDateTime().toDateTime());

        return compareDate < 0;
    }

    //SECTION: Related events
    public class RelatedEventsAdapter<T> extends TNLBaseAdapterWithoutPaging<T> {
        /**
         * Holder of the row most recently bound by getView; it is overwritten on each call.
         */
        private RelatedEventsViewHolder relatedEventsViewHolder;

        /**
         * Generic over T, but only items that are UpcomingEventDTO get bound in getView.
         */
        public RelatedEventsAdapter(Activity context, ArrayList<T> items, int adapterLayoutId, Class<RelatedEventsViewHolder> viewHolderClass, Object mainContext) {
            super(context, items, adapterLayoutId, viewHolderClass, mainContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // After the base getView, the inherited viewHolder is cast to this holder type. The
            // cast throws ClassCastException if it holds any other type.
            View itemView = super.getView(position, convertView, parent);
            relatedEventsViewHolder = (RelatedEventsViewHolder) viewHolder;

            // Items of any other type are returned without being bound.
            if (lstItems.get(position) instanceof UpcomingEventDTO) {
                UpcomingEventDTO eventDTO = (UpcomingEventDTO) lstItems.get(position);

                //Bind image
                AntworkAppHelper.loadImage(getContext(), eventDTO.getImageUrl(), relatedEventsViewHolder.imgViewEvent);

                //Bind price
                Price<Float> priceDTO = eventDTO.getPriceDTO();
                // Same pricing rule as the details view: 0 shows the free text.
                if (priceDTO.getPrice() == 0) {
                    relatedEventsViewHolder.txtViewEventPrice.setText(R.string.free);
                } else {
                    relatedEventsViewHolder.txtViewEventPrice.setText(AntworkAppHelper.formatDisplayCurrency(priceDTO));
                }

                //Bind fully booked
                if (eventDTO.isFullyBooked()) {
                    relatedEventsViewHolder.txtFullyBooked.setVisibility(View.VISIBLE);
                    // Unlike the details view, the row's fully-booked label also gets its orange
                    // background set each time it is shown.
                    relatedEventsViewHolder.txtFullyBooked.setBackgroundColor(getResources().getColor(R.color.antworkOrange));
                    relatedEventsViewHolder.txtFullyBooked.setText(R.string.fully_booked);
                } else {
                    relatedEventsViewHolder.txtFullyBooked.setVisibility(View.GONE);
                }

                //Bind powered-by badge
                if (eventDTO.isPoweredByAntwork()) {
                    relatedEventsViewHolder.imgPoweredByAntwork.setVisibility(View.VISIBLE);
                } else {
                    relatedEventsViewHolder.imgPoweredByAntwork.setVisibility(View.GONE);
                }

                //Bind event name
                relatedEventsViewHolder.txtViewEventName.setText(eventDTO.getName());

                //Bind Day
                String eventWeekDay = new DateTime(eventDTO.getFromDate()).toString("EEE", locale);
                String eventMonthDay = new DateTime(eventDTO.getFromDate()).toString("dd", locale);
                String eventMonth = new DateTime(eventDTO.getFromDate()).toString("MMM", locale);

                // The badge starts from FromDate. The multi-occurrence branch overwrites it with
                // the first occurrence, as the details view does.
                relatedEventsViewHolder.txtViewEventWeekDay.setText(eventWeekDay);
                relatedEventsViewHolder.txtViewEventMonthDay.setText(eventMonthDay);
                relatedEventsViewHolder.txtViewEventMonth.setText(eventMonth);

                //Bind event category
                relatedEventsViewHolder.txtViewEventCategory.setText(eventDTO.getCategoryName());
                // CategoryColor must parse with Color.parseColor, or binding this row throws.
                relatedEventsViewHolder.txtViewEventCategory.setTextColor(Color.parseColor(eventDTO.getCategoryColor()));
                relatedEventsViewHolder.viewEventCategoryHeader.setBackgroundColor(Color.parseColor(eventDTO.getCategoryColor()));

                //Bind event type new
                relatedEventsViewHolder.txtEventTypeNew.setText(eventDTO.getEventType());
                relatedEventsViewHolder.txtViewEventLocation.setText(eventDTO.getLocation());

                // Same time rules as initLayout: temp-resource and single-occurrence events show
                // one From to To range, while two or more occurrences list each one with its full
                // date.
                if (eventDTO.getEventTypeId() == getResources().getInteger(R.integer.EventType_Temp_Resource)) {
                    String startTime = new DateTime(eventDTO.getFromDate()).toString("h:mm a", locale);
                    String endTime = new DateTime(eventDTO.getToDate()).toString("h:mm a", locale);

                    relatedEventsViewHolder.txtViewEventTime.setText(String.format("%s - %s", startTime, endTime));
                } else {
                    ArrayList<EventDateDTO> lstOccurenceDates = eventDTO.getLstOccurenceDates();

                    if (lstOccurenceDates == null || lstOccurenceDates.size() <= 1) {
                        String startTime = new DateTime(eventDTO.getFromDate()).toString("h:mm a", locale);
                        String endTime = new DateTime(eventDTO.getToDate()).toString("h:mm a", locale);

                        relatedEventsViewHolder.txtViewEventTime.setText(String.format("%s - %s", startTime, endTime));
                    } else {
                        String firstOccurrenceDate = new DateTime(lstOccurenceDates.get(0).getFromDateTime()).toString("EEE", locale);
                        String firstOccurrenceDay = new DateTime(lstOccurenceDates.get(0).getFromDateTime()).toString("dd", locale);
                        String firstOccurrenceMonth = new DateTime(lstOccurenceDates.get(0).getFromDateTime()).toString("MMM", locale);

                        relatedEventsViewHolder.txtViewEventWeekDay.setText(firstOccurrenceDate);
                        relatedEventsViewHolder.txtViewEventMonthDay.setText(firstOccurrenceDay);
                        relatedEventsViewHolder.txtViewEventMonth.setText(firstOccurrenceMonth);

                        // Uses a StringBuilder, but yields the same text as the details view's
                        // string concatenation.
                        StringBuilder strOccurenceDateBuilder = new StringBuilder();

                        for (EventDateDTO eventDateDTO : lstOccurenceDates) {
                            String scheduleDate = new DateTime(eventDateDTO.getFromDateTime()).toString("EEEE, MMMM dd", locale);
                            String scheduleStart = new DateTime(eventDateDTO.getFromDateTime()).toString("h:mm a", locale);
                            String scheduleEnd = new DateTime(eventDateDTO.getToDateTime()).toString("h:mm a", locale);

                            // The entry equal to the last one gets no trailing newline.
                            if (eventDateDTO.equals(lstOccurenceDates.get(lstOccurenceDates.size() - 1))) {
                                strOccurenceDateBuilder.append(scheduleDate).append("\n").append(scheduleStart).append(" - ").append(scheduleEnd);
                            } else {
                                strOccurenceDateBuilder.append(scheduleDate).append("\n").append(scheduleStart).append(" - ").append(scheduleEnd).append("\n");
                            }
                        }

                        relatedEventsViewHolder.txtViewEventTime.setText(strOccurenceDateBuilder.toString());
                    }
                }
            }


            return itemView;
        }
    }

    /**
     * Row holder for related events. Its public fields are filled from the row's views by
     * RelatedEventsViewHolder_ViewBinding and nulled by its unbind.
     */
    public class RelatedEventsViewHolder extends BaseViewHolder {
        public ImageView imgViewEvent, imgPoweredByAntwork;

        public TextView txtViewEventName, txtViewEventMonth, txtViewEventMonthDay, txtViewEventWeekDay,
                txtViewEventLocation, txtViewEventTime, txtViewEventCategory,
                txtViewEventPrice, txtFullyBooked, txtEventTypeNew;

        public View viewEventCategoryHeader, viewEventType;

        /**
         * Only forwards the row view to BaseViewHolder; the binding class fills the fields, not
         * this constructor.
         */
        public RelatedEventsViewHolder(View itemView) {
            super(itemView);
        }
    }
}

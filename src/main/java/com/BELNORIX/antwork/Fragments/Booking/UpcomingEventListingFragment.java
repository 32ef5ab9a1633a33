/*
 * Shows a paged list of upcoming events that the user can narrow by event category, by a
 * members-only toggle and by an optional tag passed in the fragment arguments. The view and all
 * listeners are built once and cached in `rootView`. The category dropdown is filled from a
 * separate request that follows the first event load. Every filter change, the tag removal and the
 * adapter's load-more all go through `loadEvents`, which reads the shared fields
 * `selectedCategoryDTO`, `isMembersOnly` and `eventTagDTO` to build the request, then switches
 * between the list and two empty-state views. The inner adapter fills each row through
 * `UpcomingEventsViewHolder`, whose fields the generated binding class assigns.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.EventCategoryDTO;
import com.BELNORIX.antwork.DTOs.Price;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class UpcomingEventListingFragment extends AntworkBaseFragment {


    //region Variables
    private ListView lstViewUpcomingEvents;
    /**
     * Backing list handed to the adapter at construction, which the adapter keeps as `lstItems`.
     */
    private ArrayList<UpcomingEventDTO> lstUpcomingEvents;
    private UpcomingEventLstViewAdapter upcomingEventLstViewAdapter;
    private TextView txtNoData;
    private LinearLayout llNoEvents;
    private TNLBottomSheetView ddlCategoryFilter;
    /**
     * Current category filter, never null after view creation: it starts as the synthetic
     * all-categories entry and is replaced on each dropdown selection.
     */
    private EventCategoryDTO selectedCategoryDTO;
    private boolean isMembersOnly;
    /**
     * Sentinel id for the synthetic "all categories" entry; when it is selected, `loadEvents`
     * omits `EventCategoryId` entirely.
     */
    private final static int DDL_OPTION_ID_ALL_CATEGORIES = -2;
    private TextView txtCategoryFilterType, txtEventTag, txtViewClearAll;
    private LinearLayout llEventTagContainer, llRemoveTag, llMembersOnly;
    /**
     * Optional tag filter taken from the arguments; null means no tag, and removing the tag chip
     * sets it back to null.
     */
    private UpcomingEventDTO.EventTagDTO eventTagDTO;
    private Button btnMembersOnly;
    private View listSeparator;
    /**
     * Point at the type views of the most recently bound row that has a category, overwritten on
     * each such `getView` call.
     */
    public View viewEventtype;
    public TextView txtEventtype;
    /**
     * Locale used for every date and time string in the rows, fixed when the fragment is created.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();

    //endregion

    //region OnCreateView

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only for the first view creation; later calls return the cached `rootView`,
        // so listeners are not added twice and the initial requests are not repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_event_listing, container, false);
            // Must run before the lines below, which use the views it looks up.
            bindViews();
            ddlCategoryFilter = new TNLBottomSheetView(getActivity(), txtCategoryFilterType);
            lstUpcomingEvents = new ArrayList<>();
            // The adapter works on the same list object as `lstUpcomingEvents`, with paging on and
            // a themed load-more button.
            upcomingEventLstViewAdapter = new UpcomingEventLstViewAdapter(getActivity(), lstViewUpcomingEvents, lstUpcomingEvents, R.layout.adapter_upcoming_event_listing, UpcomingEventsViewHolder.class, this, true, AntworkLookAndFeelHelper.getBtnLoadMore(getContext()));
            lstViewUpcomingEvents.setAdapter(upcomingEventLstViewAdapter);

            // This entry serves as the default selection and as the first dropdown option. Its
            // label reuses the "event type" string rather than a separate "all" text.
            final EventCategoryDTO allCategoriesFilterDTO = new EventCategoryDTO();
            allCategoriesFilterDTO.setEventCategoryId(DDL_OPTION_ID_ALL_CATEGORIES);
            allCategoriesFilterDTO.setName(getString(R.string.event_type));
            selectedCategoryDTO = allCategoriesFilterDTO;
            isMembersOnly = false;
            if (getArguments() != null) {
                eventTagDTO = (UpcomingEventDTO.EventTagDTO) getArguments().getSerializable("EventTagDTO");
            }
            txtViewClearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Acts only when some category or the members-only flag is set. Members-only
                    // is turned off through the toggle so the button style follows, and the tag
                    // filter is not touched here.
                    if (ddlCategoryFilter.getSelectedItemId() != DDL_OPTION_ID_ALL_CATEGORIES || isMembersOnly) {
                        if (isMembersOnly) {
                            toggleMembersOnlyBtn();
                        }
                        ddlCategoryFilter.setSelectedObjectById(DDL_OPTION_ID_ALL_CATEGORIES);
                    }
                }
            });
            btnMembersOnly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle only flips state and style, so the list is reloaded here from
                    // page 0.
                    toggleMembersOnlyBtn();
                    loadEvents(0);
                }
            });
            // The first load happens before the categories arrive; `selectedCategoryDTO` is
            // already the sentinel, so no category filter is sent.
            loadEvents(0);
            AntworkApiHelper.CreateAntworkAPIRequest("events/GetEventCategories", APIHelper.getBaseAPIParam(getActivity()), this, true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO response) {
                    if (AppHelper.isResponseSuccessful(response, getActivity())) {
                        // Untyped so the sentinel and the parsed categories share one list, with
                        // the sentinel first as the top option.
                        ArrayList src = new ArrayList<>();
                        src.add(allCategoriesFilterDTO);
                        src.addAll(AppHelper.getArrayListFromJsonObject(response.getData(), EventCategoryDTO.class));
                        ddlCategoryFilter.setTitle(getString(R.string.event_type));
                        ddlCategoryFilter.setSelectedColor("#A3A3A3");
                        ddlCategoryFilter.setNotSelectedColor("#A3A3A3");
                        ddlCategoryFilter.setMandatory(true);
                        ddlCategoryFilter.setSource(src);
                        // The dropdown looks up entries by this property, so
                        // `setSelectedObjectById(-2)` finds the sentinel entry.
                        ddlCategoryFilter.setIdName("eventCategoryId");
                        ddlCategoryFilter.setDisplayName("name"); //displays this property to user
                        ddlCategoryFilter.setSelectedObjectById(allCategoriesFilterDTO.getEventCategoryId());
                        ddlCategoryFilter.setOnItemSelected(new TNLCallable<Void, Object>() {
                            @Override
                            public Void call(Object dto) {
                                // The selection is read from the dropdown rather than the callback
                                // argument; the cast holds because every source item is an
                                // `EventCategoryDTO`.
                                selectedCategoryDTO = (EventCategoryDTO) ddlCategoryFilter.getSelectedObject();
                                loadEvents(0);
                                return null;
                            }
                        });
                    }
                    return null;
                }
            });

            lstViewUpcomingEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes straight into the adapter's items, so the list must
                    // have no header rows that would shift positions.
                    UpcomingEventDTO eventDTO = upcomingEventLstViewAdapter.lstItems.get(position);
                    AntworkAppHelper.redirectToEventDetailsOrTempResource(getActivity(), eventDTO);
                }
            });
        }
        return rootView;
    }

    //endregion

    //region Overrides

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, unlike the cached setup above, so the title is restored
        // when the fragment's view returns.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.events));
    }

    //endregion

    //region Helpers
    private void loadEvents(final int pageIndex) {
        // Page 0 starts a fresh list, and higher indexes come from the adapter's `onLoadMore`.
        // Each call reads the current filter fields.
        JSONObject apiParam = APIHelper.getLoggedAPIParam(getContext());
        try {
            apiParam.put("PageIndex", pageIndex);
            apiParam.put("PageSize", 30);
            // Sends a category only when a real one is chosen; the sentinel -2 never reaches the
            // server.
            if (selectedCategoryDTO.getEventCategoryId() != DDL_OPTION_ID_ALL_CATEGORIES) {
                apiParam.put("EventCategoryId", selectedCategoryDTO.getEventCategoryId());
            }
            if (isMembersOnly) {
                // `IsPublic` is sent only as false when members-only is on, and is left out
                // otherwise rather than sent as true.
                apiParam.put("IsPublic", !isMembersOnly);
            }
            if (eventTagDTO != null) {
                apiParam.put("TagId", eventTagDTO.getTagId());
                llEventTagContainer.setVisibility(View.VISIBLE);
                listSeparator.setVisibility(View.GONE);
                txtEventTag.setText(eventTagDTO.getName());
                // The chip listener is reattached on every load while a tag is set. Tapping it
                // hides the chip, drops the tag and reloads page 0 without `TagId`.
                llRemoveTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        llEventTagContainer.setVisibility(View.GONE);
                        listSeparator.setVisibility(View.VISIBLE);
                        eventTagDTO = null;
                        loadEvents(0);
                    }
                });
            } else {
                llEventTagContainer.setVisibility(View.GONE);
                listSeparator.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreateAntworkAPIRequest("community/GetEvents", apiParam, this, true, true, false, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                // An unsuccessful response leaves the list and empty-state views as they were.
                if (AppHelper.isResponseSuccessful(response, getContext())) {
                    // A zero total count is treated as "nothing to show" for any page.
                    if (response.getTotalDataCount() != 0) {
                        txtNoData.setVisibility(View.GONE);
                        llNoEvents.setVisibility(View.GONE);
                        lstViewUpcomingEvents.setVisibility(View.VISIBLE);
                        ArrayList<UpcomingEventDTO> resEventLst = AppHelper.getArrayListFromJsonObject(response.getData(), UpcomingEventDTO.class);

                        // Only an unfiltered list records the highest objectId. For ids 12, 40 and
                        // 7 on this page, "40" is stored under "latest_event_id". Only a successful
                        // first page overwrites the stored value with its own maximum.
                        if (pageIndex == 0 && selectedCategoryDTO.getEventCategoryId() == DDL_OPTION_ID_ALL_CATEGORIES && !isMembersOnly && resEventLst.size() > 0) {
                            // Seeded from the first element, so the loop starts at index 1 and
                            // keeps the largest `objectId`.
                            int latestEventId = resEventLst.get(0).getObjectId();
                            for (int i = 1; i < resEventLst.size(); i++) {
                                UpcomingEventDTO eventDTO = resEventLst.get(i);
                                if (eventDTO.getObjectId() > latestEventId) {
                                    latestEventId = eventDTO.getObjectId();
                                }
                            }
                            AppHelper.setSharedPreferences(getContext(), "latest_event_id", String.valueOf(latestEventId));
                        }

                        // The third argument is true only for page 0, which tells the adapter
                        // whether this response starts the list anew.
                        upcomingEventLstViewAdapter.refreshAdapter(response, UpcomingEventDTO.class, pageIndex == 0);
                    } else {
                        // With no category or members-only filter, the dedicated "no events"
                        // layout is shown. With either filter set, the generic no-data text is
                        // shown instead. The tag filter does not affect this choice.
                        if (selectedCategoryDTO.getEventCategoryId() == DDL_OPTION_ID_ALL_CATEGORIES && !isMembersOnly) {
                            llNoEvents.setVisibility(View.VISIBLE);
                            txtNoData.setVisibility(View.GONE);
                            lstViewUpcomingEvents.setVisibility(View.GONE);
                        } else {
                            txtNoData.setVisibility(View.VISIBLE);
                            llNoEvents.setVisibility(View.GONE);
                            lstViewUpcomingEvents.setVisibility(View.GONE);
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * Requires `rootView` to be inflated already. The casts assume `fragment_event_listing`
     * declares these ids with these view types.
     */
    private void bindViews() {
        listSeparator = rootView.findViewById(R.id.listSeparator);
        lstViewUpcomingEvents = (ListView) rootView.findViewById(R.id.lstViewUpcomingEvents);
        txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
        llNoEvents = (LinearLayout) rootView.findViewById(R.id.llNoEvents);
        txtCategoryFilterType = (TextView) rootView.findViewById(R.id.txtCategoryFilterType);
        txtEventTag = (TextView) rootView.findViewById(R.id.txtEventTag);
        llEventTagContainer = (LinearLayout) rootView.findViewById(R.id.llEventTagContainer);
        llRemoveTag = (LinearLayout) rootView.findViewById(R.id.llRemoveTag);
        txtViewClearAll = (TextView) rootView.findViewById(R.id.txtViewClearAll);
        btnMembersOnly = (Button) rootView.findViewById(R.id.btnMembersOnly);
        llMembersOnly = (LinearLayout) rootView.findViewById(R.id.llMembersOnly);

    }
    //endregion

    //region ViewHolder

    public class UpcomingEventsViewHolder extends BaseViewHolder {

        /**
         * Public so the generated `_ViewBinding` class can assign and clear them; renaming a field
         * needs the same change there.
         */
        public RelativeLayout rlRootView;
        public ImageView imgViewEvent, imgPoweredByAntwork;
        public TextView txtViewEventWeekDay, txtViewEventMonthDay, txtViewEventMonth,
                txtViewEventCategory, txtViewEventName, txtViewEventLocation, txtViewEventTime,
                txtViewEventPrice, txtFullyBooked, txtEventTypeNew;
        public LinearLayout llEventCategory;

        public View viewEventCategoryHeader, viewEventType;

        public UpcomingEventsViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class UpcomingEventLstViewAdapter extends TNLBaseAdapterWithPaging<UpcomingEventDTO> {
        /**
         * Reassigned on each `getView` to the holder of the row being filled.
         */
        private UpcomingEventsViewHolder upcomingEventsViewHolder;

        UpcomingEventLstViewAdapter(Activity context, ListView listView, ArrayList<UpcomingEventDTO> lstItems, int itemResId, Class viewHolderClass, Object savedFragment, boolean isPaged, Button btnLoadMore) {
            super(context, listView, lstItems, itemResId, viewHolderClass, savedFragment, isPaged, btnLoadMore);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The base adapter inflates or recycles the row and sets its `viewHolder`. The cast
            // below relies on the holder class passed at construction being
            // `UpcomingEventsViewHolder`.
            convertView = super.getView(position, convertView, parent);
            final UpcomingEventDTO eventDTO = lstItems.get(position);
            upcomingEventsViewHolder = (UpcomingEventsViewHolder) viewHolder;

            // Both branches set visibility because recycled rows keep state from the event they
            // last showed.
            if (eventDTO.isFullyBooked()) {
                upcomingEventsViewHolder.txtFullyBooked.setVisibility(View.VISIBLE);
                upcomingEventsViewHolder.txtFullyBooked.setBackground(UpcomingEventListingFragment.this.getResources().getDrawable(R.drawable.upcoming_event_label_bg_orange));
                upcomingEventsViewHolder.txtFullyBooked.setText(UpcomingEventListingFragment.this.getString(R.string.fully_booked));
            } else {
                upcomingEventsViewHolder.txtFullyBooked.setVisibility(View.GONE);
            }

            if (eventDTO.isPoweredByAntwork()) {
                upcomingEventsViewHolder.imgPoweredByAntwork.setVisibility(View.VISIBLE);
            } else {
                upcomingEventsViewHolder.imgPoweredByAntwork.setVisibility(View.GONE);
            }

            AntworkAppHelper.loadImage(getContext(), eventDTO.getImageUrl(), upcomingEventsViewHolder.imgViewEvent);
            upcomingEventsViewHolder.txtViewEventName.setText(eventDTO.getName());

            Price<Float> price = eventDTO.getPriceDTO();
            // A price above zero is formatted as currency, while 0 or any negative value shows the
            // "free" string.
            String formattedPrice = price.getPrice() > 0 ? AntworkAppHelper.formatDisplayCurrency(price) : UpcomingEventListingFragment.this.getString(R.string.free);
            upcomingEventsViewHolder.txtViewEventPrice.setText(formattedPrice);

            // The category block is shown only for a positive category id. The colour strings must
            // be in a format `Color.parseColor` accepts, such as "#RRGGBB", or it throws.
            if (eventDTO.getCategoryId() > 0) {
                upcomingEventsViewHolder.llEventCategory.setVisibility(View.VISIBLE);
                upcomingEventsViewHolder.txtViewEventCategory.setText(eventDTO.getCategoryName());
                upcomingEventsViewHolder.txtViewEventCategory.setTextColor(Color.parseColor(eventDTO.getCategoryColor()));
                upcomingEventsViewHolder.viewEventCategoryHeader.setBackgroundColor(Color.parseColor(eventDTO.getCategoryColor()));
                upcomingEventsViewHolder.viewEventType.setBackgroundColor(Color.parseColor(eventDTO.getEventTypeColor()));
                upcomingEventsViewHolder.txtEventTypeNew.setText(eventDTO.getEventType());
                viewEventtype = upcomingEventsViewHolder.viewEventType;
                txtEventtype = upcomingEventsViewHolder.txtEventTypeNew;
                // An empty event type replaces the type colour set just above with a white
                // drawable.
                if (txtEventtype.getText().length() == 0) {
                    viewEventtype.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.view_white_color));
                }
            } else {
                upcomingEventsViewHolder.llEventCategory.setVisibility(View.GONE);
            }

            upcomingEventsViewHolder.txtViewEventLocation.setText(eventDTO.getLocation());

            //Convert date & time
            if (eventDTO.getEventTypeId() == UpcomingEventListingFragment.this.getResources().getInteger(R.integer.EventType_Temp_Resource)) {
                String time1 = new DateTime(eventDTO.getFromDate()).toString("h:mm a", locale);
                String time2 = new DateTime(eventDTO.getToDate()).toString("h:mm a", locale);
                upcomingEventsViewHolder.txtViewEventTime.setText(String.format("%s - %s", time1, time2));
            } else {
                //display all occurrence date under this event
                ArrayList<UpcomingEventDTO.EventDateDTO> lstOccurrenceDates = eventDTO.getLstOccurenceDates();
                // With two or more occurrences, the date labels come from the first occurrence and
                // the time text lists every occurrence. A list of null, empty or one entry falls
                // through to the event's own dates.
                if (lstOccurrenceDates != null && lstOccurrenceDates.size() > 1) {

                    String txtOccurrenceDates = "";
                    String firstOccurrenceDay = new DateTime(lstOccurrenceDates.get(0).getFromDateTime()).toString("EEE", locale);
                    String firstOccurrenceDate = new DateTime(lstOccurrenceDates.get(0).getFromDateTime()).toString("dd", locale);
                    String firstOccurrenceMonth = new DateTime(lstOccurrenceDates.get(0).getFromDateTime()).toString("MMM", locale);

                    upcomingEventsViewHolder.txtViewEventWeekDay.setText(firstOccurrenceDay);
                    upcomingEventsViewHolder.txtViewEventMonthDay.setText(firstOccurrenceDate);
                    upcomingEventsViewHolder.txtViewEventMonth.setText(firstOccurrenceMonth);

                    for (UpcomingEventDTO.EventDateDTO eventDateDTO : lstOccurrenceDates) {
                        // Each occurrence adds a full-date line and a "from - to" time line. For
                        // two occurrences the text has four lines.
                        String date = new DateTime(eventDateDTO.getFromDateTime()).toString("EEEE, MMMM dd", locale);
                        String time1 = new DateTime(eventDateDTO.getFromDateTime()).toString("h:mm a", locale);
                        String time2 = new DateTime(eventDateDTO.getToDateTime()).toString("h:mm a", locale);
                        // Only the entry equal to the last element skips the trailing newline, so
                        // the text does not end with a blank line.
                        if (eventDateDTO.equals(lstOccurrenceDates.get(lstOccurrenceDates.size() - 1)))
                            txtOccurrenceDates += String.format("%s\n%s - %s", date, time1, time2);
                        else
                            txtOccurrenceDates += String.format("%s\n%s - %s\n", date, time1, time2);
                    }
                    upcomingEventsViewHolder.txtViewEventTime.setText(txtOccurrenceDates);
                } else {
                    // Uses the event-level from and to dates for both the time range and the three
                    // date labels.
                    String time1 = new DateTime(eventDTO.getFromDate()).toString("h:mm a", locale);
                    String time2 = new DateTime(eventDTO.getToDate()).toString("h:mm a", locale);
                    upcomingEventsViewHolder.txtViewEventTime.setText(String.format("%s - %s", time1, time2));
                    String firstOccurrenceDay = new DateTime(eventDTO.getFromDate()).toString("EEE", locale);
                    String firstOccurrenceDate = new DateTime(eventDTO.getFromDate()).toString("dd", locale);
                    String firstOccurrenceMonth = new DateTime(eventDTO.getFromDate()).toString("MMM", locale);
                    upcomingEventsViewHolder.txtViewEventWeekDay.setText(firstOccurrenceDay);
                    upcomingEventsViewHolder.txtViewEventMonthDay.setText(firstOccurrenceDate);
                    upcomingEventsViewHolder.txtViewEventMonth.setText(firstOccurrenceMonth);
                }
            }
            return convertView;

        }

        @Override
        public void onLoadMore(int pageIndex) {
            // The base class handles its paging step first, then this page is fetched through the
            // same filtered request as the first page.
            super.onLoadMore(pageIndex);
            loadEvents(pageIndex);
        }

    }

    /**
     * Flips the flag and restyles the button: white text on the gray background when on, gray text
     * on the plain background when off. It does not reload, so callers decide whether to call
     * `loadEvents`.
     */
    public void toggleMembersOnlyBtn() {
        isMembersOnly = !isMembersOnly;
        if (isMembersOnly) {
            btnMembersOnly.setTextColor(Color.parseColor("#FFFFFF"));
            llMembersOnly.setBackground(getResources().getDrawable(R.drawable.upcoming_event_filter_gray_bg));
        } else {
            btnMembersOnly.setTextColor(Color.parseColor("#A3A3A3"));
            llMembersOnly.setBackground(getResources().getDrawable(R.drawable.upcoming_event_filter_bg));

        }
    }
    //endregion
}

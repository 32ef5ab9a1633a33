/*
 * Shows the signed-in user's upcoming calendar as a month calendar above a scrolling list of day
 * headers and their entries. onCreateView builds the views once, then requests the calendar from
 * the portal API. On success, onUserCalendarReceived flattens each day header and its items into
 * the adapter's list, marks each header's date on the calendar and jumps to the first header dated
 * today or later. Tapping a calendar day scrolls the list to that day's header and collapses the
 * app bar, while the app bar's offset drives the arrow visibility, indicator rotation and list
 * bottom padding. Tapping an entry opens a booking, event or request screen chosen by its type.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.CollapsibleToolbar;
import com.BELNORIX.antwork.DTOs.UserCalendarHeaderDTO;
import com.BELNORIX.antwork.DTOs.UserCalendarSubDTO;
import com.BELNORIX.antwork.DTOs.UserRequestDTO;
import com.BELNORIX.antwork.Fragments.UserAccount.UserRequestDetailsFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.UserRequestFormFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("Convert2MethodRef")
public class UpcomingCalendarFragment extends AntworkBaseFragment {

    /**
     * Its list mixes UserCalendarHeaderDTO and UserCalendarSubDTO objects, and every list position
     * used in this class is an index into it, headers included.
     */
    UpcomingCalendarAdapter adapter = new UpcomingCalendarAdapter();
    private ImageView imgViewBtnNextArrow;
    private ImageView imgViewBtnPreviousArrow;
    private TextView txtViewSelectedMonth;
    private CompactCalendarView upcomingCalendarView;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * Created at construction and reused: the same instance is removed and re-added around
     * programmatic scrolls, so its first-scroll flag is set only once for the fragment's life.
     */
    private RecyclerView.OnScrollListener onScrollListener = createOnScrollListener();
    /**
     * Month name and year separated by two spaces, used for the month label.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM  yyyy", Locale.getDefault());
    private RecyclerView mainRecyclerView;
    private AppBarLayout appBarLayout;
    private LinearLayout selectedMonthNameContainer;
    private ImageView imgCollapseIndicator;
    /**
     * True exactly while the app bar's vertical offset is 0, as set by the offset listener;
     * toggleCalendarCollapse also flips it directly.
     */
    private boolean isCalendarCollapsed;
    /**
     * The date last written to the month label after loading or a day tap.
     */
    private Date currentDate;
    private CollapsibleToolbar collapsibleToolbar;
    private TextView txtNoData;

    public UpcomingCalendarFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.my_calendar));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // The view tree, its listeners and the API request are set up only on the first call;
            // later calls return the cached rootView, so nothing is added or requested twice.
            rootView = inflater.inflate(R.layout.fragment_upcoming_calendar, container, false);
            smoothScroller = createSmoothScroller();

            txtViewSelectedMonth = (TextView) findViewById(R.id.txtViewSelectedMonth);
            upcomingCalendarView = (CompactCalendarView) findViewById(R.id.upcomingCalendarView);
            imgViewBtnNextArrow = (ImageView) findViewById(R.id.imgViewBtnNextArrow);
            imgViewBtnPreviousArrow = (ImageView) findViewById(R.id.imgViewBtnPreviousArrow);
            mainRecyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
            appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
            imgCollapseIndicator = (ImageView) findViewById(R.id.imgCollapseIndicator);
            selectedMonthNameContainer = (LinearLayout) findViewById(R.id.selectedMonthNameContainer);
            collapsibleToolbar = (CollapsibleToolbar) findViewById(R.id.collapsibleToolbar);
            txtNoData = (TextView) findViewById(R.id.txtNoData);

            // The 16dp cell spacing is split into half above and half below each row, and the last
            // row gets 20dp below; with padTop off, no top offset is set for the first row.
            MarginItemDecoration marginItemDecoration = new MarginItemDecoration();
            marginItemDecoration.cellSpacing = AntworkAppHelper.dipsToPixels(getContext(), 16);
            marginItemDecoration.bottomSpacing = AntworkAppHelper.dipsToPixels(getContext(), 20);
            marginItemDecoration.padTop = false;
            mainRecyclerView.addItemDecoration(marginItemDecoration);
            mainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            // The click listener must be set before the adapter binds rows, because each item
            // row's click calls it without a null check.
            adapter.setOnItemClickListener(item -> onItemClicked(item));
            mainRecyclerView.setAdapter(adapter);
            mainRecyclerView.addOnScrollListener(onScrollListener);

            AntworkLookAndFeelHelper lnf = new AntworkLookAndFeelHelper(getContext());
            upcomingCalendarView.setUseThreeLetterAbbreviation(true);
            upcomingCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
            upcomingCalendarView.setDayNameTypeface(lnf.getSourceSansProRegular());
            upcomingCalendarView.setDayNumTypeface(lnf.getSourceSansProBold());
            upcomingCalendarView.setDayNameTextSize(AppHelper.dipsToPixels(getContext(), 11));
            upcomingCalendarView.setDayNumTextSize(AppHelper.dipsToPixels(getContext(), 18));
            // Shows the calendar's initial month until the data arrives and scrollToDefaultDate
            // replaces it.
            txtViewSelectedMonth.setText(dateFormatForMonth.format(upcomingCalendarView.getFirstDayOfCurrentMonth()));
            upcomingCalendarView.setListener(calendarViewListener);

            imgViewBtnPreviousArrow.setOnClickListener(v -> upcomingCalendarView.showPreviousMonth());
            imgViewBtnNextArrow.setOnClickListener(v -> upcomingCalendarView.showNextMonth());

            // If the response is not successful, onUserCalendarReceived is never called, so no
            // list, no-data text or default scroll is applied.
            fetchUserCalendar(new TNLCallable<Void, List<UserCalendarHeaderDTO>>() {
                @Override
                public Void call(List<UserCalendarHeaderDTO> lst) {
                    onUserCalendarReceived(lst);
                    return null;
                }
            });

            appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> {
                // AppBarLayout reports 0 when fully expanded and negative values as it scrolls up;
                // only an offset of 0 sets the flag, which shows the month arrows, rotates the
                // indicator to 90 degrees and makes the calendar not clickable.
                isCalendarCollapsed = verticalOffset == 0;
                setCalendarIndicatorArrowDirection(isCalendarCollapsed);
                setCalendarArrowVisibility(isCalendarCollapsed);
                setCalendarClickable(isCalendarCollapsed);
                mainRecyclerView.setClipToPadding(false);
                // The bottom padding tracks how much of the app bar is still visible above the
                // toolbar's minimum height; e.g. height 600, offset -200 and minimum 150 give 600
                // - 200 - 150 = 250 px. With clip-to-padding off, rows still draw into that
                // padding.
                int paddingBottom = layout.getMeasuredHeight() + verticalOffset - collapsibleToolbar.getMinimumHeight();
                mainRecyclerView.setPadding(0, 0, 0, paddingBottom);
                mainRecyclerView.requestLayout();
            });

            // Tapping the month label toggles the app bar between expanded and collapsed.
            selectedMonthNameContainer.setOnClickListener(v -> toggleCalendarCollapse());


        }
        return rootView;
    }

    /**
     * Clickability is the inverse of the flag: when the flag is true, the calendar is not
     * clickable.
     */
    private void setCalendarClickable(boolean isCalendarCollapsed) {
        if (isCalendarCollapsed) {
            upcomingCalendarView.setClickable(false);
        } else {
            upcomingCalendarView.setClickable(true);
        }
    }

    private void setCalendarIndicatorArrowDirection(boolean isCalendarCollapsed) {
        // The indicator turns to 90 degrees while the flag is true and to -90 otherwise.
        int degree = isCalendarCollapsed ? 90 : -90;
        imgCollapseIndicator.setRotation(degree);
    }

    private void setCalendarArrowVisibility(boolean isCalendarCollapsed) {
        if (isCalendarCollapsed) {
            imgViewBtnNextArrow.setVisibility(View.VISIBLE);
            imgViewBtnPreviousArrow.setVisibility(View.VISIBLE);
        } else {
            imgViewBtnNextArrow.setVisibility(View.GONE);
            imgViewBtnPreviousArrow.setVisibility(View.GONE);
        }
    }

    private void toggleCalendarCollapse() {
            // Animates the app bar to expanded when the flag is false and to collapsed when it is
            // true, then flips the flag at once; the offset listener then sets it again from the
            // real offset as the animation runs.
            appBarLayout.setExpanded(!isCalendarCollapsed, true);
            isCalendarCollapsed = !isCalendarCollapsed;
    }

    private void fetchUserCalendar(TNLCallable<Void, List<UserCalendarHeaderDTO>> callback) {
        // Starts from the logged-in request parameters and asks for up to 100 entries; if adding
        // ListCount fails, the error is printed and the request still goes out without it.
        JSONObject params = APIHelper.getLoggedAPIParam(getContext());

        try {
            params.put("ListCount", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("bookings/GetUserCalendar", params, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO responseDTO) {

                // The data is parsed into UserCalendarHeaderDTO objects only when
                // AppHelper.isResponseSuccessful accepts the response; otherwise the callback
                // never runs.
                if (AppHelper.isResponseSuccessful(responseDTO, getActivity())) {
                    callback.call(AppHelper.getArrayListFromJsonObject(responseDTO.getData(), UserCalendarHeaderDTO.class));
                }
                return null;
            }
        });
    }

    private void onUserCalendarReceived(List<UserCalendarHeaderDTO> lst) {

        // An empty list hides the RecyclerView and shows txtNoData without touching the adapter or
        // the calendar events; in both cases the view then jumps to the default date.
        if (!lst.isEmpty()) {
            // Replaces the adapter's list with the flattened one, e.g. header A with two items and
            // header B with one give [A, a1, a2, B, b1], five rows.
            adapter.lstItems = mapUserEvents(lst);
            adapter.notifyDataSetChanged();
            // Only headers become calendar events, one per header.
            addEventsToCalendar(lst);
            mainRecyclerView.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            mainRecyclerView.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);
        }

        scrollToDefaultDate();
    }

    private void scrollToDefaultDate() {
        // Both listeners are detached while the list and the calendar are moved in code, so these
        // jumps are not handled as a user scroll or a day tap; they are reattached at the end.
        mainRecyclerView.removeOnScrollListener(onScrollListener);
        upcomingCalendarView.setListener(null);

        Date date = findDefaultDate();

        if (date != null) {
            scrollToDate(date, false, false);
            currentDate = date;
            upcomingCalendarView.setCurrentDate(date);
        } else {
            // With no header dated today or later, the list goes to its last row, and the calendar
            // and label go to today.
            scrollToBottom();
            currentDate = new Date();
            upcomingCalendarView.setCurrentDate(new Date());
        }
        txtViewSelectedMonth.setText(dateFormatForMonth.format(currentDate));

        mainRecyclerView.addOnScrollListener(onScrollListener);
        upcomingCalendarView.setListener(calendarViewListener);
    }

    private void scrollToBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mainRecyclerView.getLayoutManager();
        // Places the last row at the list's top edge with a zero offset.
        layoutManager.scrollToPositionWithOffset(adapter.lstItems.size() - 1, 0);
    }

    private void scrollToDate(Date date, boolean collapseAppBar, boolean smoothScroll) {
        // A date with no matching header gives -1, which leaves the list where it is.
        int position = findPositionForDate(date);
        if (position >= 0) {
            scrollToPosition(position, collapseAppBar, smoothScroll);
        }
    }

    private void scrollToPosition(int position, boolean collapseAppBar, boolean smoothScroll) {
        // The listener is detached only around the call that starts the scroll; a smooth scroll
        // keeps moving after it is re-added, so those frames still reach onScrolled.
        mainRecyclerView.removeOnScrollListener(onScrollListener);
        if (collapseAppBar) {
            appBarLayout.setExpanded(false, true);
        }

        if (smoothScroll) {
            // The single OffsetSmoothScroller is re-targeted on each call.
            smoothScroller.setTargetPosition(position);
            mainRecyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
        } else {
            mainRecyclerView.scrollToPosition(position);
        }
        mainRecyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Scans the list in order and returns the index of the first header on the same calendar day
     * as date; item rows are skipped, and -1 means no header matches or date is null.
     */
    private int findPositionForDate(Date date) {
        for (int i = 0; i < adapter.lstItems.size(); i++) {
            Object object = adapter.lstItems.get(i);
            if (object instanceof UserCalendarHeaderDTO) {
                UserCalendarHeaderDTO header = (UserCalendarHeaderDTO) object;
                Date headerDate = header.getOnDate().toDate();
                if (headerDate != null && date != null) {
                    // The date-only comparator ignores the time of day, so 9:00 and 17:30 on the
                    // same day compare as equal.
                    DateTimeComparator dateTimeComparator = DateTimeComparator.getDateOnlyInstance();
                    int result = dateTimeComparator.compare(date, headerDate);
                    if (result == 0) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Returns the date of the first header, in list order, whose day is today or later, or null
     * when every header is earlier or the list has no headers.
     */
    private Date findDefaultDate() {
        Date today = new Date();
        DateTimeComparator dateTimeComparator = DateTimeComparator.getDateOnlyInstance();
        for (int i = 0; i < adapter.lstItems.size(); i++) {
            Object object = adapter.lstItems.get(i);
            if (object instanceof UserCalendarHeaderDTO) {
                UserCalendarHeaderDTO header = (UserCalendarHeaderDTO) object;
                Date date = header.getOnDate().toDate();
                // The date-only comparison gives 0 for the same day and a positive value for later
                // days, so >= 0 accepts today.
                int IsFutureOrToday = dateTimeComparator.compare(date, today);
                if (IsFutureOrToday >= 0) {
                    return date;
                }
            }
        }
        return null;
    }

    private RecyclerView.SmoothScroller createSmoothScroller() {
        return new OffsetSmoothScroller(getContext());
    }

    private RecyclerView.OnScrollListener createOnScrollListener() {
        return new RecyclerView.OnScrollListener() {

            // Kept per listener instance and never reset.
            private boolean firstScrollCalled = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // the first callback comes from the initial layout, not from the user
                if (!firstScrollCalled) {
                    firstScrollCalled = true;
                    return;
                }
                onViewScrolled(recyclerView, dx, dy);
            }
        };
    }

    private void onViewScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    private void onScrolledToHeader(UserCalendarHeaderDTO header) {
    }

    /**
     * Bookings, events and requests open their screens; any other type does nothing.
     */
    private void onItemClicked(UserCalendarSubDTO item) {
        int itemType = item.getType();
        switch (itemType) {
            case UserCalendarSubDTO.BOOKING:
                onBookingClicked(item);
                break;
            case UserCalendarSubDTO.EVENT:
                onEventClicked(item);
                break;
            case UserCalendarSubDTO.REQUEST:
                onRequestClicked(item);
                break;
        }
    }

    /**
     * The booking details screen receives the item's related object id under the
     * "UpcomingBookingId" key.
     */
    private void onBookingClicked(UserCalendarSubDTO item) {

        Bundle bundle = new Bundle();
        bundle.putInt("UpcomingBookingId", item.getRelatedObjectId());
        AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingBookingDetailsFragment.class, bundle, true);

    }

    private void onRequestClicked(UserCalendarSubDTO item) {
        UserRequestDTO req = item.getRelatedRequest();
        // Requests that can be edited open the request form, and all others open the details
        // screen; both receive the request serialized under "requestDTO".
        if (req.isCanEdit()) {
            goToRequestForm(req);
        } else {
            goToRequestDetails(req);
        }
    }

    private void goToRequestForm(UserRequestDTO req) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("requestDTO", req);
        AntworkMainLeftDrawerActivity.redirectToFragment(UserRequestFormFragment.class, bundle, true);
    }

    private void goToRequestDetails(UserRequestDTO req) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("requestDTO", req);
        AntworkMainLeftDrawerActivity.redirectToFragment(UserRequestDetailsFragment.class, bundle, true);
    }

    /**
     * The event details screen receives the item's related object id under the "EventId" key.
     */
    private void onEventClicked(UserCalendarSubDTO item) {
        Bundle bundle = new Bundle();
        bundle.putInt("EventId", item.getRelatedObjectId());
        AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingEventDetailsFragment.class, bundle, true);
    }

    private void addEventsToCalendar(List<UserCalendarHeaderDTO> lst) {
        // Adds one event per header, including headers with no items, so each day that has a
        // header gets one marker.
        List<Event> lstEvents = new ArrayList();

        for (UserCalendarHeaderDTO header : lst) {
            Event ev = mapHeaderToEvent(header);
            lstEvents.add(ev);
        }

        upcomingCalendarView.addEvents(lstEvents);
    }

    private Event mapHeaderToEvent(UserCalendarHeaderDTO header) {

        // Every marker is white and placed at the header's onDate instant in milliseconds.
        return new Event(ContextCompat.getColor(getContext(), android.R.color.white), header.getOnDate().getMillis());
    }

    /**
     * Each header is followed directly by its own items; getItemViewType and the position lookups
     * rely on this header-before-items order.
     */
    private List mapUserEvents(List<UserCalendarHeaderDTO> lst) {
        List lstCalendarObjects = new ArrayList();

        for (UserCalendarHeaderDTO header : lst) {
            lstCalendarObjects.add(header);
            lstCalendarObjects.addAll(header.getItems());
        }

        return lstCalendarObjects;
    }

    /**
     * Initialized at construction, so it already exists when onCreateView hands it to the
     * calendar.
     */
    private CompactCalendarView.CompactCalendarViewListener calendarViewListener = new CompactCalendarView.CompactCalendarViewListener() {
        @Override
        public void onDayClick(Date dateClicked) {

            // A tap updates the label and currentDate, then smooth-scrolls to that day's header
            // and collapses the app bar; a day with no header leaves the list in place.
            txtViewSelectedMonth.setText(dateFormatForMonth.format(dateClicked));
            currentDate = dateClicked;
            scrollToDate(currentDate, true, true);
        }

        @Override
        public void onMonthScroll(Date firstDayOfNewMonth) {
            // Paging months updates only the label; the list and currentDate stay as they are.
            txtViewSelectedMonth.setText(dateFormatForMonth.format(firstDayOfNewMonth));
        }
    };

    /**
     * The view type of each row comes from the class of its object, so the order of the list alone
     * decides where headers appear.
     */
    public class UpcomingCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int HEADER = 1;
        public static final int ITEM = 2;
        List lstItems = new ArrayList();
        private OnItemClickListener onItemClickListener;
        /**
         * Captured once when the fragment and its adapter are constructed, and not refreshed after
         * that.
         */
        private Date today = new Date(System.currentTimeMillis());
        String fromTimeFormat = "h:mm a";

        /**
         * Joda pattern for header dates: abbreviated weekday, abbreviated month, two-digit day and
         * four-digit year.
         */
        String dateFormat = "EEE, MMM dd, yyyy";

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            int viewHolderType = getItemViewType(position);
            if (viewHolderType == HEADER) {
                UserCalendarHeaderDTO header = (UserCalendarHeaderDTO) lstItems.get(position);
                UpcomingCalendarHeaderViewHolder holderHeader = (UpcomingCalendarHeaderViewHolder) holder;
                DateTime date = header.getOnDate();
                // The Today label shows only when the header's day equals that captured day by the
                // date-only comparison.
                boolean isToday = DateTimeComparator.getDateOnlyInstance().compare(date, today) == 0;
                if (isToday) {
                    holderHeader.txtToday.setVisibility(View.VISIBLE);
                } else {
                    holderHeader.txtToday.setVisibility(View.GONE);
                }
                holderHeader.txtDate.setText(date.toString(dateFormat));
                // Tags the row view with its header object.
                holderHeader.itemView.setTag(header);
            } else if (getItemViewType(position) == ITEM) {
                UserCalendarSubDTO item = (UserCalendarSubDTO) lstItems.get(position);
                UpcomingCalendarItemViewHolder holderItem = (UpcomingCalendarItemViewHolder) holder;
                // The listener is reattached on each bind, so a recycled row opens the item it
                // currently shows.
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClicked(item));
                holderItem.txtTitle.setText(item.getName());
                holderItem.txtDescription.setText(item.getDescription());
                // A non-empty status is shown as a badge in the item's color; a null or empty
                // status hides the badge.
                if (!AntworkAppHelper.isStringNullOrEmpty(item.getStatus())) {
                    holderItem.txtPending.setVisibility(View.VISIBLE);
                    holderItem.txtPending.setText(item.getStatus());
                    holderItem.txtPending.setTextColor(item.getColor());
                } else {
                    holderItem.txtPending.setVisibility(View.GONE);
                }
                // The bullet's background must be a GradientDrawable; it is recolored with the
                // item's color on every bind.
                GradientDrawable gradientDrawable = (GradientDrawable) holderItem.bulletView.getBackground();
                gradientDrawable.setColor(item.getColor());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any view type other than HEADER gets an item row.
            if (viewType == HEADER) {
                View view = getLayoutInflater().inflate(R.layout.adapter_lst_calendar_header, parent, false);
                return new UpcomingCalendarHeaderViewHolder(view);
            } else {
                View view = getLayoutInflater().inflate(R.layout.adapter_lst_upcoming_calendar, parent, false);
                return new UpcomingCalendarItemViewHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (lstItems.get(position) instanceof UserCalendarHeaderDTO) {
                return HEADER;
            } else {
                return ITEM;
            }
        }

        @Override
        public int getItemCount() {
            return lstItems.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }
    }

    /**
     * ButterKnife.bind fills txtDate and txtToday from the row layout by id.
     */
    public class UpcomingCalendarHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView txtDate;
        public TextView txtToday;

        public UpcomingCalendarHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * ButterKnife.bind fills all four fields from the row layout by id.
     */
    public class UpcomingCalendarItemViewHolder extends RecyclerView.ViewHolder {

        public TextView txtTitle;
        public TextView txtPending;
        public TextView txtDescription;
        public View bulletView;

        public UpcomingCalendarItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Gives each row half of cellSpacing above and below, so neighbouring rows end up cellSpacing
     * apart; the first and last rows use topSpacing and bottomSpacing instead when padTop or
     * padBottom is set.
     */
    public class MarginItemDecoration extends RecyclerView.ItemDecoration {

        int cellSpacing = 25;
        int topSpacing = 0;
        int bottomSpacing = 0;
        boolean padTop = true;
        boolean padBottom = true;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);

            //set top spacing
            if (position == 0 && padTop) {
                // When padTop is false, neither branch sets the top for position 0, so it stays as
                // RecyclerView passed it in.
                outRect.top = topSpacing;
            } else if (position != 0) {
                // Integer halving: a cellSpacing of 33 px gives 16 above and 16 below, so 32 px in
                // total.
                outRect.top = cellSpacing / 2;
            }

            //set bottom spacing
            int itemCount = parent.getAdapter().getItemCount() - 1;
            // itemCount holds the last index here; e.g. 5 rows give 4, and row 4 gets
            // bottomSpacing when padBottom is set.
            if (position == itemCount && padBottom) {
                outRect.bottom = bottomSpacing;
            } else if (position != itemCount) {
                outRect.bottom = cellSpacing / 2;
            }

        }
    }

    /**
     * Receives the UserCalendarSubDTO of the tapped item row; the fragment passes it to
     * onItemClicked.
     */
    interface OnItemClickListener {
        public void onItemClicked(UserCalendarSubDTO item);
    }
}

/*
 * Shows a paged list of bookable and requestable resources for one resource type category, with a
 * bar of server-defined filters above it that collapses while the list scrolls. onCreateView
 * builds the view once and calls loadResources(0). That call fills the adapter from a cached
 * response, builds the filters from that response, and then merges live bookings into the cached
 * rows; later pages arrive through onLoadMore. Any filter change or a clear calls
 * getFilteredResources, which reloads page 0 with every valid filter's parameters. The scroll
 * listener and OverScrollLayoutManager share distance counters, a time lock and one AnimatorSet to
 * collapse or reopen the bar.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Builders.FilterBuilder;
import com.BELNORIX.antwork.CustomViews.BaseRecyclerViewAdapter;
import com.BELNORIX.antwork.CustomViews.FilterView.DateFilterData;
import com.BELNORIX.antwork.CustomViews.FilterView.FilterDataAction;
import com.BELNORIX.antwork.CustomViews.FilterView.FilterView;
import com.BELNORIX.antwork.CustomViews.FilterView.ListFilter;
import com.BELNORIX.antwork.CustomViews.FilterView.OnInitDialogCallable;
import com.BELNORIX.antwork.CustomViews.FilterView.ResourceDateFilter;
import com.BELNORIX.antwork.DTOs.BookingDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.DTOs.GetFiltersDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.ResourceFilterDTO;
import com.BELNORIX.antwork.DTOs.ResourcePricePerPeriodDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.ResourceFilterDialog;
import com.BELNORIX.antwork.Fragments.UserAccount.MembershipAccountFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkCustomCallable;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLImageView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.joda.time.DateTimeComparator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceListingFragment extends AntworkBaseFragment {
    /**
     * Duration of each height and margin animator in the shared set.
     */
    private final long ANIMATION_TIME_MS = 250;
    /**
     * Scroll distance, 75 dp converted to pixels, that must build up in one direction before the
     * scroll listener toggles the bar.
     */
    private final int SCROLL_DISTANCE_TRIGGER = AntworkAppHelper.dipsToPixels(getContext(), 75);
    /**
     * After a toggle, further toggles are refused for this long. It is four times
     * ANIMATION_TIME_MS, so one animation has finished before the next can start.
     */
    private final int SCROLL_ANIMATION_LOCK_DURATION_MS = 1000;
    /**
     * Locale of the app's selected language, used by apiTimeFormat.
     */
    private final Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private LinearLayout llFilterContainer;
    private LinearLayout llNoData;
    private TextView txtClearFilters;
    private TextView txtAdjustFilters;
    private RecyclerView lstViewResources;
    /**
     * Sent as ResourceTypeCategoryId with every list request; it also decides whether the discount
     * banner may show.
     */
    private int resourceTypeCategoryId;
    /**
     * FilterViews in the order the server sent them. initFiltersCallback fills this list once, and
     * it is then read for request parameters, form labels, the collapsed summary and lookups by
     * id.
     */
    private ArrayList<FilterView> lstFilters = new ArrayList<>();
    /**
     * Resource moved to the top of the first cached page; -1 when the arguments carry none.
     */
    private int selectedResourceId;
    /**
     * User data from getUserProps, stored before each list request; the banner row reads its
     * subscriber discount flag while binding.
     */
    private CheckUserSubscriptionValidityDTO userProps;
    /**
     * Collapse animators from every filter, in the order the filters were laid out; attachAnimator
     * rebuilds animatorSet from this list.
     */
    private ArrayList<Animator> lstAnimators = new ArrayList<>();
    /**
     * Height of the first measured non-date filter, and 0 until then. The scroll checks treat the
     * first filter being at this height as open and at 0 as closed.
     */
    private int filterInitialHeight = 0;
    /**
     * Start value of every filter's top margin animator. It stays 0 until a filter with a non-zero
     * margin is laid out.
     */
    private int filterInitialTopMargin = 0;
    /**
     * Parses and formats the HH:mm times used by the API, by the date filter and by the
     * availability bar.
     */
    private SimpleDateFormat apiTimeFormat = new SimpleDateFormat("HH:mm", locale);
    /**
     * Time range from the date filter, passed on to both detail screens. Empty after the date
     * filter is cleared, and null after Clear filters or when only one end is chosen.
     */
    private String fromTimeString, toTimeString;
    /**
     * Start date chosen in the date filter; null after a clear.
     */
    private Calendar calendarOnDate;
    /**
     * Scroll distance built up toward the end of the list (up) and toward the start (down). The
     * two keep adding up independently, and both reset when either one triggers a toggle.
     */
    private int scrollUpDistance = 0;
    private int scrollDownDistance = 0;
    /**
     * True for SCROLL_ANIMATION_LOCK_DURATION_MS after a toggle; both the open test and the close
     * test refuse while it is set.
     */
    private boolean isScrollLocked;
    private AntworkLookAndFeelHelper lookAndFeelHelper;
    /**
     * Summary row added to the filter bar on the first close when there is no date filter;
     * performOpenAnimation hides it again.
     */
    private ResourceDateFilter tempFilter;
    /**
     * Builds the filter views from the first usable cached response. It is set to null after that
     * one call, so the filters are built only once.
     */
    private InitFiltersCallback initFiltersCallback;
    private int currencyId;
    /**
     * Its item list holds null placeholders at positions 0 and 1 for the banner and search info
     * rows, followed by GetResourcesDTO items.
     */
    private ResourceListAdapter adapterLstResources;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every row, so availability labels, whose widths come from the measured bar
        // width, are laid out again.
        adapterLstResources.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // The name argument becomes the action bar title; when it is null or empty, the bookings
        // string is used.
        String title = getArguments().getString("name");
        if (!AntworkAppHelper.isStringNullOrEmpty(title)) {
            AntworkAppHelper.setActionBarTitle(getActivity(), title);
        } else {
            AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.bookings));
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle frag = getArguments();
        // -1 when no resource was preselected. Otherwise the resource with this id is moved to the
        // front of the first cached page.
        selectedResourceId = frag.getInt("SELECTED_RESOURCE_ID", -1);
        resourceTypeCategoryId = frag.getInt("RESOURCE_TYPE_CATEGORY_ID");
        // Filter definitions arrive with the resource list, so building them waits in this
        // callback until loadResources gets its first usable cached response. It uses views from
        // setupView, so it must not run before onCreateView.
        initFiltersCallback = new InitFiltersCallback() {
            @Override
            void initFilters(final ArrayList<GetFiltersDTO> lstTempFilters) {
                // With no filters, the bar and its shadow are hidden. The clear and adjust links
                // are hidden only if no filters were built before.
                if (lstTempFilters.size() == 0) {
                    llFilterContainer.setVisibility(View.GONE);
                    rootView.findViewById(R.id.filterContainerShadow).setVisibility(View.GONE);
                    if (lstFilters.size() == 0) {
                        txtClearFilters.setVisibility(View.GONE);
                        txtAdjustFilters.setVisibility(View.GONE);
                    }
                } else {
                    FilterBuilder filterBuilder = new FilterBuilder(getContext());
                    filterBuilder.setFragmentActivity(getActivity());
                    for (int i = 0; i < lstTempFilters.size(); ++i) {
                        GetFiltersDTO filter = lstTempFilters.get(i);
                        // Each filter row is 40 dp high, and every row except the first gets a 12
                        // dp top gap. Example: three filters get margins of 0, 12 and 12 dp.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AntworkAppHelper.dipsToPixels(getContext(), 40));
                        params.setMargins(0, AntworkAppHelper.dipsToPixels(getContext(), i == 0 ? 0 : 12), 0, 0);
                        FilterView fv = filterBuilder.setName(filter.getName())
                                .setLayoutParams(params)
                                .setDefaultValue(filter.getDefaultValue())
                                .setPlaceHolder(filter.getPlaceHolder())
                                .setData(filter.getData())
                                .setType(filter.getTypeId())
                                .setFilterId(filter.getFilterId())
                                .setDefaultValue(filter.getDefaultValue())
                                .setLabel(filter.getLabel())
                                .setIconUrl(filter.getIconUrl())
                                .setRequestParamName(filter.getRequestParamName())
                                .build();

                        // The date type is cast to ResourceDateFilter, so the builder must return
                        // that class for this type.
                        if (filter.getTypeId() == FilterBuilder.FILTER_TYPE_DATE) {
                            ResourceDateFilter dateFilter = (ResourceDateFilter) fv;
                            // The dialog's time bounds are computed each time it opens, so they
                            // follow the city filter's current source list.
                            dateFilter.setOnInitDialogCallable(new OnInitDialogCallable() {
                                @Override
                                public void onInitDialog(ResourceDateFilter filter, ResourceFilterDialog dialog) {
                                    // The dialog's time range comes from the cities in the
                                    // location filter when it exists. Otherwise it is 08:00
                                    // to 23:00 today.
                                    Calendar minCalendar = Calendar.getInstance();
                                    Calendar maxCalendar = Calendar.getInstance();
                                    FilterView locationFilter = findFilterById(FilterBuilder.FILTER_ID_CITY);
                                    if (locationFilter != null) {
                                        setMinMaxTimesFromCity(minCalendar, maxCalendar);
                                    } else {
                                        setMinMaxTimesWithoutCity(minCalendar, maxCalendar);
                                    }
                                    dialog.setMinCalendar(minCalendar);
                                    dialog.setMaxCalendar(maxCalendar);
                                }
                            });
                            fv.setFilterDataAction(new FilterDataAction() {
                                @Override
                                public void filterData(Object data) {
                                    // Null data means the date filter was cleared, so the date and
                                    // both times are reset.
                                    if (data == null) {
                                        calendarOnDate = null;
                                        fromTimeString = "";
                                        toTimeString = "";
                                    } else {
                                        DateFilterData dateFilterData = (DateFilterData) data;
                                        Calendar fromTime = dateFilterData.getFromTime();
                                        Calendar toTime = dateFilterData.getToTime();
                                        calendarOnDate = dateFilterData.getStartDate();
                                        // Times are passed on only when both ends are chosen; if
                                        // one is missing, both become null.
                                        if (fromTime != null && toTime != null) {
                                            fromTimeString = apiTimeFormat.format(fromTime.getTime());
                                            toTimeString = apiTimeFormat.format(toTime.getTime());
                                        } else {
                                            fromTimeString = null;
                                            toTimeString = null;
                                        }
                                    }
                                    // Every change to the date filter reloads page 0 with the new
                                    // state.
                                    getFilteredResources();
                                }
                            });
                        }
                        // Any filter still without an action reloads page 0 on change. That covers
                        // every non-date filter unless the builder gave it one; the date filter
                        // already has its own action from above.
                        if (fv.getFilterDataAction() == null) {
                            fv.setFilterDataAction(new FilterDataAction() {
                                @Override
                                public void filterData(Object data) {
                                    getFilteredResources();
                                }
                            });
                        }
                        // Pivot at the top edge, so any vertical scaling keeps the filter's top in
                        // place.
                        fv.setPivotY(0);
                        // The animators wait for the filter's first layout, because they need its
                        // measured height and margin.
                        attachAnimator(fv);
                        llFilterContainer.addView(fv);
                        lstFilters.add(fv);
                    }
                    llFilterContainer.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept when the view is recreated, so setup and the first load happen once and
        // later calls return the same view. setupView must run first, because the other steps use
        // its views, and resourceListAr must create the adapter before loadResources reads its
        // pageSize.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_resource_listing, container, false);
            setupView(inflater, container);
            resourceListAr();
            viewClick();
            loadResources(0);
        }
        return rootView;
    }

    private ScrollObserver scrollObserver() {
        return new ScrollObserver() {
            @Override
            void onScrollUp(int deltaY) {
                // dy is positive while the content moves toward the end of the list. Each delta
                // adds to the distance until it reaches the trigger.
                scrollUpDistance += deltaY;
                if (shouldPerformCloseAnimation()) {
                    // Both counters are cleared so the next toggle needs a full trigger distance
                    // again.
                    resetScrollDistanceCounters();
                    performCloseAnimation();
                    lockScrollFor(SCROLL_ANIMATION_LOCK_DURATION_MS);
                }
            }

            @Override
            void onScrollDown(int deltaY) {
                // deltaY is negative here, so subtracting it keeps scrollDownDistance positive.
                // Example: three scrolls of -30 give 90 px.
                scrollDownDistance -= deltaY;
                if (shouldPerformOpenAnimation()) {
                    resetScrollDistanceCounters();
                    performOpenAnimation();
                    lockScrollFor(SCROLL_ANIMATION_LOCK_DURATION_MS);
                }
            }
        };
    }

    private void resourceListAr() {
        ArrayList<Object> lstResource = new ArrayList<>();
        // The adapter starts empty with paging on. It asks for 100 items per page, and that value
        // is sent as PageSize.
        adapterLstResources = new ResourceListAdapter(getActivity(), lstResource, true);
        adapterLstResources.pageSize = 100;
        // This layout manager also closes or opens the bar when a drag goes past an end of the
        // list.
        OverScrollLayoutManager lm = new OverScrollLayoutManager(getContext());
        lstViewResources.setLayoutManager(lm);
        lstViewResources.addOnScrollListener(scrollObserver());
        lstViewResources.setAdapter(adapterLstResources);
    }

    private void viewClick() {
        rootView.setOnClickListener(view -> AntworkAppHelper.hideSoftKeyboard(getActivity()));
        txtClearFilters.setOnClickListener(view -> {
            toTimeString = null;
            fromTimeString = null;
            calendarOnDate = null;
            for (FilterView fv : lstFilters) {
                // Each filter's filter-on-clear and filter-on-submit flags are off only around
                // clearData and are restored after it. The single getFilteredResources call below
                // then reloads with every filter cleared.
                fv.setShouldFilterOnClear(false);
                fv.setShouldFilterOnSubmit(false);
                fv.clearData();
                fv.setShouldFilterOnSubmit(true);
                fv.setShouldFilterOnClear(true);
            }
            getFilteredResources();
        });
    }

    private void setupView(LayoutInflater inflater, ViewGroup container) {
        txtClearFilters = rootView.findViewById(R.id.txtClearFilters);
        txtAdjustFilters = rootView.findViewById(R.id.txtAdjustFilters);
        llNoData = rootView.findViewById(R.id.llNoData);
        llFilterContainer = rootView.findViewById(R.id.llFilterContainer);
        lstViewResources = rootView.findViewById(R.id.lstViewResources);
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
        // Stored here but read nowhere below; requests read the preferred currency again each
        // time.
        currencyId = AntworkAppHelper.getPreferredCurrencyId(getContext());
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void loadResources(final int pageIndex) {
        // Fresh user data is fetched first, because the banner row needs it when the new rows are
        // bound.
        AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
            @Override
            public Void call(CheckUserSubscriptionValidityDTO props) {
                userProps = props;
                try {
                    // Base parameters come from the valid filters, so later pages keep the current
                    // filter state.
                    JSONObject param = getFilterDataForRequest();
                    param.put("ResourceTypeCategoryId", resourceTypeCategoryId);
                    param.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                    param.put("PageIndex", pageIndex);
                    param.put("PageSize", adapterLstResources.pageSize);
                    boolean isFirstLoad = pageIndex == 0;
                    if (isFirstLoad) {
                        // The first callback fills the list from cache. The second callback only
                        // merges bookings into the rows already shown.
                        AntworkApiHelper.CreateCachedAndLiveDataAPIRequest("bookings/GetResources", param, ResourceListingFragment.this, true, new AntworkCustomCallable<Void, APIResponseDTO, HashMap>() {
                            @Override
                            public Void call(APIResponseDTO cachedResponse, HashMap cachedData) {
                                // A cached response counts only if it succeeded and reports at
                                // least one item; otherwise the no-data view replaces the list.
                                if (AppHelper.isResponseSuccessful(cachedResponse, getContext(), false) && cachedResponse.getTotalDataCount() > 0) {
                                    ResourceFilterDTO data = AppHelper.getObjectFromJson(cachedResponse.getData(), ResourceFilterDTO.class);
                                    ArrayList<GetResourcesDTO> lstResources = data.getLstResources();
                                    // Filters come from the first usable cached response only.
                                    // Nulling the callback stops later first-page loads from
                                    // adding them again.
                                    if (initFiltersCallback != null) {
                                        initFiltersCallback.initFilters(data.getLstFilters());
                                        initFiltersCallback = null;
                                    }
                                    lstViewResources.setVisibility(View.VISIBLE);
                                    llNoData.setVisibility(View.GONE);
                                    GetResourcesDTO selectedResource = null;
                                    // Every cached resource is marked as waiting for live
                                    // bookings, so its row hides the availability bar until the
                                    // live response arrives. The same pass finds the preselected
                                    // resource; if several share its id, the last one wins.
                                    for (GetResourcesDTO resource : lstResources) {
                                        if (resource.getResourceId() == selectedResourceId) {
                                            selectedResource = resource;
                                        }
                                        resource.setWaitingForLiveBookings(true);
                                    }
                                    // Example: with resources A, B and C, and B selected, the list
                                    // becomes B, A, C.
                                    if (selectedResource != null) {
                                        lstResources.remove(selectedResource);
                                        lstResources.add(0, selectedResource);
                                    }
                                    adapterLstResources.totalDataCount = cachedResponse.getTotalDataCount();
                                    adapterLstResources.lstItems.clear();
                                    // placeholders for the banner and search info rows
                                    adapterLstResources.lstItems.add(null);
                                    adapterLstResources.lstItems.add(null);
                                    adapterLstResources.lstItems.addAll(lstResources);
                                    adapterLstResources.pageIndex = 1;
                                    adapterLstResources.notifyItemRangeInserted(adapterLstResources.getItemCount(), adapterLstResources.lstItems.size() - 1);
                                    adapterLstResources.notifyDataSetChanged();
                                } else {
                                    lstViewResources.setVisibility(View.GONE);
                                    llFilterContainer.setVisibility(View.GONE);
                                    rootView.findViewById(R.id.filterContainerShadow).setVisibility(View.GONE);
                                    if (lstFilters.size() == 0) {
                                        txtClearFilters.setVisibility(View.GONE);
                                        txtAdjustFilters.setVisibility(View.GONE);
                                    }
                                    llNoData.setVisibility(View.VISIBLE);
                                }
                                return null;
                            }
                        }, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO liveResponse) {
                                if (AppHelper.isResponseSuccessful(liveResponse, getContext(), false)) {
                                    ResourceFilterDTO data = AppHelper.getObjectFromJson(liveResponse.getData(), ResourceFilterDTO.class);
                                    ArrayList<GetResourcesDTO> lstResources = data.getLstResources();
                                    // If the live list is empty, the cached rows stay as they are
                                    // and keep waiting for bookings.
                                    if (!lstResources.isEmpty()) {
                                        adapterLstResources.totalDataCount = liveResponse.getTotalDataCount();
                                        adapterLstResources.pageIndex = 1;
                                        // Each cached row is matched with the live list by
                                        // resource id, and the null placeholders are skipped by
                                        // the null check. Example: cached ids 5 and 7 with live id
                                        // 7 only: row 7 gets its bookings, and row 5 keeps waiting
                                        // with its bar hidden.
                                        for (Object cachedItem : adapterLstResources.lstItems) {
                                            GetResourcesDTO cachedResource = (GetResourcesDTO) cachedItem;
                                            for (GetResourcesDTO liveResource : lstResources) {
                                                if (cachedResource != null) {
                                                    if (liveResource.getResourceId() == cachedResource.getResourceId()) {
                                                        cachedResource.setBookings(liveResource.getBookings());
                                                        cachedResource.setWaitingForLiveBookings(false);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        adapterLstResources.notifyDataSetChanged();
                                    }
                                }
                                return null;
                            }
                        }, null);
                    } else {
                        // Later pages skip the cache; the whole response goes to refreshAdapter.
                        AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResources", param, ResourceListingFragment.this, true, true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO response) {
                                if (AppHelper.isResponseSuccessful(response, getContext())) {
                                    ResourceFilterDTO data = AppHelper.getObjectFromJson(response.getData(), ResourceFilterDTO.class);
                                    ArrayList<GetResourcesDTO> lstResources = data.getLstResources();
                                    if (!lstResources.isEmpty()) {
                                        lstViewResources.setVisibility(View.VISIBLE);
                                        llNoData.setVisibility(View.GONE);
                                        adapterLstResources.refreshAdapter(response, GetResourcesDTO.class, false);
                                        adapterLstResources.notifyDataSetChanged();
                                    } else {
                                        lstViewResources.setVisibility(View.GONE);
                                        llNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A JSON error while building the parameters is only logged, and no request is
                    // sent for this page.
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Reloads page 0 with the current filter parameters and replaces every row, keeping the two
     * placeholder rows at the front.
     */
    private void getFilteredResources() {
        JSONObject param = getFilterDataForRequest();
        try {
            param.put("ResourceTypeCategoryId", resourceTypeCategoryId);
            param.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
            param.put("PageSize", adapterLstResources.pageSize);
            param.put("PageIndex", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("bookings/GetResources", param, ResourceListingFragment.this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                if (AppHelper.isResponseSuccessful(response, getContext())) {
                    ResourceFilterDTO data = AppHelper.getObjectFromJson(response.getData(), ResourceFilterDTO.class);
                    ArrayList<GetResourcesDTO> lstResources = data.getLstResources();
                    if (!lstResources.isEmpty()) {
                        lstViewResources.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        // The total comes from the response, and paging continues from 1.
                        adapterLstResources.totalDataCount = response.getTotalDataCount();
                        adapterLstResources.pageIndex = 1;
                        adapterLstResources.lstItems.clear();
                        adapterLstResources.lstItems.add(null);
                        adapterLstResources.lstItems.add(null);
                        adapterLstResources.lstItems.addAll(lstResources);
                        adapterLstResources.notifyDataSetChanged();
                    } else {
                        lstViewResources.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);

                    }
                } else {
                    lstViewResources.setVisibility(View.GONE);
                    llNoData.setVisibility(View.VISIBLE);
                }
                return null;
            }
        });
    }

    /**
     * Widens the range to the earliest opening time and latest closing time over the cities in the
     * location filter. Entries with id 0 or less are skipped. A parse failure stops the
     * loop and keeps the range found so far.
     */
    private void setMinMaxTimesFromCity(Calendar minCalendar, Calendar maxCalendar) {
        // The cast requires the city filter to be a ListFilter; the only caller comes here after
        // findFilterById found it.
        ListFilter cities = (ListFilter) findFilterById(FilterBuilder.FILTER_ID_CITY);
        // The start values make the first city with an id above 0 replace both bounds. The minimum
        // starts at 23:59 today and the maximum at 00:00 in year 0, while parsed HH:mm times fall
        // on 1 January 1970, which is before today and after year 0. If no city qualifies, both
        // start values stay.
        minCalendar.set(Calendar.HOUR_OF_DAY, 23);
        minCalendar.set(Calendar.MINUTE, 59);
        maxCalendar.set(Calendar.HOUR_OF_DAY, 0);
        maxCalendar.set(Calendar.MINUTE, 0);
        maxCalendar.set(Calendar.YEAR, 0);
        try {
            for (int i = 0; i < cities.getSource().size(); i++) {
                DdlObject city = cities.getSource().get(i);
                if (city.getId() > 0) {
                    Date fromTime = apiTimeFormat.parse(city.getResourceAvailableFromTime());
                    Date toTime = apiTimeFormat.parse(city.getResourceAvailableToTime());
                    // Example: cities open 09:00 to 18:00 and 07:30 to 20:00 give 07:30 and 20:00.
                    if (fromTime.before(minCalendar.getTime())) {
                        minCalendar.setTime(fromTime);
                    }
                    if (toTime.after(maxCalendar.getTime())) {
                        maxCalendar.setTime(toTime);
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void setMinMaxTimesWithoutCity(Calendar minCalendar, Calendar maxCalendar) {
        // Only the hour and minute are set; the date, seconds and milliseconds keep their current
        // values.
        maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
        maxCalendar.set(Calendar.MINUTE, 0);
        minCalendar.set(Calendar.HOUR_OF_DAY, 8);
        minCalendar.set(Calendar.MINUTE, 0);
    }

    private JSONObject getFilterDataForRequest() {
        // Starts from the logged-in API parameters, and each valid filter adds its own keys. A
        // JSON error from one filter ends the loop, so any filters after it are left out of the
        // request.
        JSONObject params = APIHelper.getLoggedAPIParam(getContext());
        try {
            for (FilterView fv : lstFilters) {
                if (fv.isValid()) {
                    fv.addToParams(params);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private JSONArray getFilterDataForForm() {
        // Collects each valid filter's label entry in filter order. The requestable detail screen
        // receives the result as a JSON string.
        JSONArray result = new JSONArray();
        try {
            for (FilterView fv : lstFilters) {
                if (fv.isValid()) {
                    fv.addAsFilterLabel(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first filter with this id, or null.
     */
    private FilterView findFilterById(int id) {
        for (FilterView fv : lstFilters) {
            if (fv.getFilterId() == id) {
                return fv;
            }
        }
        return null;
    }

    /**
     * Draws a resource's bookings as three stacked rows: half-hour colour bars, ticks and time
     * labels. Each booking range is cut into 30-minute slots. Example: 09:00–10:30 gives
     * 09:00–09:30, 09:30–10:00 and 10:00–10:30. A range that is not a multiple of 30 minutes ends
     * with a slot past its end time: 09:00–09:45 gives 09:00–09:30 and 09:30–10:00.
     */
    private void buildAvailabilityBar(BookableResourceItemViewHolder lstViewHolder, GetResourcesDTO resource) {
        ArrayList<BookingDTO> lstBookings = (ArrayList<BookingDTO>) resource.getBookings().clone();
        ArrayList<BookingDTO> finalLstBookings = new ArrayList<>();
        for (BookingDTO booking : lstBookings) {
            Calendar fromDate = Calendar.getInstance();
            Calendar toDate = (Calendar) fromDate.clone();
            try {
                // A booking whose times fail to parse is logged and skipped; slots from the other
                // bookings stay.
                fromDate.setTime(apiTimeFormat.parse(booking.getFromTime()));
                toDate.setTime(apiTimeFormat.parse(booking.getToTime()));
                // Both times are parsed onto the same day, so a slot that passes midnight ends the
                // loop.
                while (DateTimeComparator.getInstance().compare(fromDate, toDate) < 0) {
                    String fromTime = apiTimeFormat.format(fromDate.getTime());
                    fromDate.add(Calendar.MINUTE, 30);
                    String toTime = apiTimeFormat.format(fromDate.getTime());
                    finalLstBookings.add(new BookingDTO(fromTime, toTime, booking.isAvailableForBooking()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The containers belong to a recycled row, so views from its previous binding are removed
        // first.
        lstViewHolder.llTimeSlotTexts.removeAllViews();
        lstViewHolder.llTimeSlotBars.removeAllViews();
        lstViewHolder.llTimeSlotDashes.removeAllViews();
        // Every slot has weight 1 and the weight sum equals the slot count, so each slot takes the
        // same share of the width.
        lstViewHolder.llTimeSlotBars.setWeightSum(finalLstBookings.size());
        lstViewHolder.llTimeSlotDashes.setWeightSum(finalLstBookings.size());
        ArrayList<BookingDTO> timeSlotTextBookings = new ArrayList<>();
        ArrayList<Integer> lstDashSpaceWeights = new ArrayList<>();
        int dashSpaceWeight = 0;
        // Available slots get a green bar and the others a transparent one. Ticks are tall and
        // black every 6 slots, which is every three hours, tall and grey on other even slots, and
        // short on odd ones. The black-tick slots plus the last slot are labelled, and
        // lstDashSpaceWeights holds the slot count from each labelled slot to the next. Example:
        // 14 slots give labels at slots 0, 6 and 13, with weights 6 and 8.
        for (int i = 0; i < finalLstBookings.size(); ++i) {
            BookingDTO booking = finalLstBookings.get(i);
            View v = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1F;
            v.setLayoutParams(params);
            if (booking.isAvailableForBooking()) {
                v.setBackgroundColor(getResources().getColor(R.color.antworkGreen));
            } else {
                v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            lstViewHolder.llTimeSlotBars.addView(v);
            RelativeLayout rlTimeSlotDashContainer = (RelativeLayout) getLayoutInflater().inflate(R.layout.rl_time_slot_dashes, lstViewHolder.llTimeSlotDashes, false);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) rlTimeSlotDashContainer.getLayoutParams();
            params2.weight = 1F;
            View dash = rlTimeSlotDashContainer.findViewById(R.id.timeSlotDash);
            // size - i + 1 > 6 holds when at least 6 slots remain from i, so no black tick falls
            // within the last five slots. Example: with 14 slots, i = 12 gives 3, which is not
            // above 6, so slot 12 gets a grey tick.
            if (i % 6 == 0 && finalLstBookings.size() - i + 1 > 6) {
                dash.getLayoutParams().height = AntworkAppHelper.dipsToPixels(getContext(), 8);
                dash.setBackgroundColor(getResources().getColor(android.R.color.black));
                timeSlotTextBookings.add(booking);
                if (i != 0) {
                    lstDashSpaceWeights.add(dashSpaceWeight);
                    dashSpaceWeight = 0;
                }
            } else if (i % 2 == 0) {
                dash.getLayoutParams().height = dash.getLayoutParams().height = AntworkAppHelper.dipsToPixels(getContext(), 8);
                dash.setBackgroundColor(getResources().getColor(R.color.antworkDarkGray));
            } else {
                dash.getLayoutParams().height = dash.getLayoutParams().height = AntworkAppHelper.dipsToPixels(getContext(), 4);
                dash.setBackgroundColor(getResources().getColor(R.color.antworkDarkGray));
            }
            // The last slot also shows a closing tick and counts itself into the last weight. In
            // the 14-slot example, the 7 slots counted since slot 6 plus this one give 8.
            if (i == finalLstBookings.size() - 1) {
                timeSlotTextBookings.add(booking);
                rlTimeSlotDashContainer.findViewById(R.id.lastTimeSlotDash).setVisibility(View.VISIBLE);
                lstDashSpaceWeights.add(++dashSpaceWeight);
            }
            lstViewHolder.llTimeSlotDashes.addView(rlTimeSlotDashContainer);
            // Counts this slot toward the space before the next labelled slot.
            ++dashSpaceWeight;
        }
        // Every labelled slot except the last two gets a plain start-time label. The last two
        // share one combined layout showing the earlier slot's start time and the final slot's end
        // time. In the 14-slot example, slot 0 gets a plain label and slots 6 and 13 share the
        // combined one. With fewer than two labelled slots, no label is added.
        for (int i = 0; i < timeSlotTextBookings.size() - 1; ++i) {
            // The loop variable changes, so a separate local is needed for the listener to
            // capture.
            int position = i;
            if (i < timeSlotTextBookings.size() - 2) {
                BookingDTO booking = timeSlotTextBookings.get(i);
                TextView txtTimeDisplay = (TextView) getLayoutInflater().inflate(R.layout.styled_text_view, lstViewHolder.llTimeSlotTexts, false);
                txtTimeDisplay.setText(booking.getFromTime());
                lstViewHolder.llTimeSlotTexts.addView(txtTimeDisplay);
                // A plain label's width is a share of the measured bar width, so it can only be
                // set after layout.
                lstViewHolder.llTimeSlotTexts.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first, so each listener sizes its label only once.
                        lstViewHolder.llTimeSlotTexts.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        lstViewHolder.llTimeSlotTexts.measure(View.MeasureSpec.makeMeasureSpec(lstViewHolder.llAvailabilityBar.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        int llWidth = lstViewHolder.llTimeSlotTexts.getMeasuredWidth();
                        int dashWeight = lstDashSpaceWeights.get(position);
                        int dashTotal = finalLstBookings.size();
                        // Width is the slots up to the next label, divided by all slots, times the
                        // measured row width, times 0.98. Example: 6 of 14 slots on a 700 px row
                        // gives 6/14 × 700 × 0.98 = 294 px.
                        float width = (float) dashWeight / dashTotal;
                        float actualWidth = width * llWidth * 0.98F;
                        txtTimeDisplay.getLayoutParams().width = (int) actualWidth;
                        txtTimeDisplay.requestLayout();
                    }
                });
            } else {
                BookingDTO firstBooking = timeSlotTextBookings.get(i);
                BookingDTO lastBooking = timeSlotTextBookings.get(i + 1);
                // The combined label is sized by layout weight instead of measured width, using
                // the slot count between its two labelled slots.
                RelativeLayout rlLastBooking = (RelativeLayout) getLayoutInflater().inflate(R.layout.resource_listing_availability_last_item, lstViewHolder.llTimeSlotTexts, false);
                ((LinearLayout.LayoutParams) rlLastBooking.getLayoutParams()).weight = lstDashSpaceWeights.get(i);
                TextView txtLast = rlLastBooking.findViewById(R.id.txtLastBooking);
                TextView txtBeforeLast = rlLastBooking.findViewById(R.id.txtBeforeLastBooking);
                txtLast.setText(lastBooking.getToTime());
                txtBeforeLast.setText(firstBooking.getFromTime());
                lstViewHolder.llTimeSlotTexts.addView(rlLastBooking);
            }
        }
    }

    /**
     * On the filter's first layout, this records the sizes and adds collapse animators to the
     * shared set. Every filter except the date filter shrinks to 0 height, and every filter's top
     * margin goes to 0. Only the first non-zero height and top margin are recorded, and they are
     * used for all filters.
     */
    private void attachAnimator(final FilterView filter) {
        filter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once, so each filter adds its animators only on its first layout.
                filter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The date filter keeps its height, because it stays visible as the summary
                // row when the bar is collapsed.
                if (filter.getFilterId() != FilterBuilder.FILTER_ID_RESOURCE_DATE) {
                    // Every filter's height animator starts from this one shared value: the height
                    // of the first measured non-date filter.
                    if (filterInitialHeight == 0) {
                        filterInitialHeight = filter.getHeight();
                    }
                    ValueAnimator va1 = ValueAnimator.ofInt(filterInitialHeight, 0).setDuration(ANIMATION_TIME_MS);
                    va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animationValue = (int) animation.getAnimatedValue();
                            filter.getLayoutParams().height = animationValue;
                            filter.requestLayout();
                        }
                    });
                    lstAnimators.add(va1);
                }
                // A filter laid out while this is still 0 records its own margin. The first
                // filter's margin is 0, so the value stays 0 until a filter with the 12 dp gap is
                // laid out.
                if (filterInitialTopMargin == 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filter.getLayoutParams();
                    filterInitialTopMargin = params.topMargin;
                }
                ValueAnimator va2 = ValueAnimator.ofInt(filterInitialTopMargin, 0).setDuration(ANIMATION_TIME_MS);
                va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animationValue = (int) animation.getAnimatedValue();
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filter.getLayoutParams();
                        params.topMargin = animationValue;
                        filter.requestLayout();
                    }
                });
                lstAnimators.add(va2);
                // A new set is built after each filter so that it plays every animator gathered so
                // far together. Close starts the set and open reverses it.
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(lstAnimators);
            }
        });
    }

    /**
     * Shared by performOpenAnimation and performCloseAnimation; attachAnimator replaces it each
     * time a filter is first laid out.
     */
    AnimatorSet animatorSet = new AnimatorSet();

    private void performOpenAnimation() {
        // Reversing runs the animators back from 0 to the recorded height and margin, so the
        // filters grow back.
        animatorSet.reverse();
        ResourceDateFilter resourceDateFilter = (ResourceDateFilter) findFilterById(FilterBuilder.FILTER_ID_RESOURCE_DATE);
        if (resourceDateFilter != null) {
            ((ImageView) resourceDateFilter.findViewById(R.id.imgIcon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_calendar_green));
            // If the date filter still shows the ' - ' joined summary, its own display text is put
            // back. The icon returns to the calendar.
            if (resourceDateFilter.getTextView().getText().toString().contains("-")) {
                resourceDateFilter.getTextView().setText(resourceDateFilter.getFilterTextDisplay());
            }
        } else if (tempFilter != null) {
            tempFilter.setVisibility(View.GONE);
        }
    }

    private void performCloseAnimation() {
        // Starting the set shrinks every non-date filter to 0 height and every margin to 0. One
        // row, the date filter or a temporary row, stays visible with a summary.
        animatorSet.start();
        ResourceDateFilter resourceDateFilter = (ResourceDateFilter) findFilterById(FilterBuilder.FILTER_ID_RESOURCE_DATE);
        if (resourceDateFilter != null) {
            ((ImageView) resourceDateFilter.findViewById(R.id.imgIcon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_search_green));
            StringBuilder text = new StringBuilder();
            // Empty display texts are skipped together with their separator. Example: texts 'A',
            // '' and 'B' give 'A - B'.
            for (int i = 0; i < lstFilters.size(); ++i) {
                FilterView filter = lstFilters.get(i);
                if (i != 0) {
                    if (!AntworkAppHelper.isStringNullOrEmpty(filter.getFilterTextDisplay())) {
                        text.append(" - ");
                    }
                }
                if (!AntworkAppHelper.isStringNullOrEmpty(filter.getFilterTextDisplay())) {
                    text.append(filter.getFilterTextDisplay());
                }
            }
            resourceDateFilter.getTextView().setText(text.toString());
        } else {
            // The temporary row is created once. It takes the shared filter height with no top gap
            // and shows the search icon, and it is not clickable because it only shows text.
            if (tempFilter == null) {
                tempFilter = (ResourceDateFilter) getLayoutInflater().inflate(R.layout.date_filter_view, null);
                tempFilter.setClickable(false);
                tempFilter.getTextView().setClickable(false);
                llFilterContainer.addView(tempFilter);
                ((LinearLayout.LayoutParams) tempFilter.getLayoutParams()).height = filterInitialHeight;
                ((LinearLayout.LayoutParams) tempFilter.getLayoutParams()).topMargin = 0;
                ((ImageView) tempFilter.findViewById(R.id.imgIcon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_search_green));
            }
            tempFilter.setVisibility(View.VISIBLE);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < lstFilters.size(); ++i) {
                FilterView filter = lstFilters.get(i);
                if (i != 0) {
                    text.append(" - ");
                }
                text.append(filter.getFilterTextDisplay());
            }
            tempFilter.getTextView().setText(text.toString());
        }
    }

    private void resetScrollDistanceCounters() {
        // Both directions reset together, so after a toggle the next one must build up the whole
        // trigger distance from zero.
        this.scrollDownDistance = 0;
        this.scrollUpDistance = 0;
    }

    private void lockScrollFor(int durationMs) {
        this.isScrollLocked = true;
        // The lock is cleared after durationMs through a Handler on the calling thread's looper;
        // toggles asked for before then are refused.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isScrollLocked = false;
            }
        }, durationMs);
    }

    /**
     * Closing needs more than one filter, no lock, the first filter at its full recorded height
     * and enough scrolling toward the end. With one filter or none, the bar never toggles.
     */
    private boolean shouldPerformCloseAnimation() {
        if (lstFilters.size() <= 1) {
            return false;
        }
        return !isScrollLocked && lstFilters.get(0).getHeight() == filterInitialHeight && scrollUpDistance >= SCROLL_DISTANCE_TRIGGER;
    }

    /**
     * Opening needs the first filter collapsed to 0 height, no lock and enough scrolling toward
     * the start.
     */
    private boolean shouldPerformOpenAnimation() {
        if (lstFilters.size() <= 1) {
            return false;
        }
        return !isScrollLocked && lstFilters.get(0).getHeight() == 0 && scrollDownDistance >= SCROLL_DISTANCE_TRIGGER;
    }

    private int getPreferredCurrencyId() {
        // Read on each call, so binding uses the preference as it is at that moment.
        return AntworkAppHelper.getPreferredCurrencyId(getContext());
    }

    /**
     * Maps the item list to four row types. Position 0 is the discount banner, position 1 the
     * search info, and each later position a bookable or requestable resource. onLoadMore fetches
     * the next page through loadResources.
     */
    public class ResourceListAdapter extends BaseRecyclerViewAdapter<Object> {
        private static final int VIEWHOLDER_TYPE_RESOURCE_BANNER = 1;
        private static final int VIEWHOLDER_TYPE_RESOURCE_SEARCH_INFO = 2;
        private static final int VIEWHOLDER_TYPE_RESOURCE_LIST_ITEM = 3;
        private static final int VIEWHOLDER_TYPE_EVENT_SPACES_LIST_ITEM = 4;

        ResourceListAdapter(Activity activity, ArrayList<Object> lstItems, boolean enablePaging) {
            super(activity, lstItems, enablePaging);
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 hold null placeholders, so their types are fixed by position
            // before any cast.
            if (position == 0) {
                return VIEWHOLDER_TYPE_RESOURCE_BANNER;
            } else if (position == 1) {
                return VIEWHOLDER_TYPE_RESOURCE_SEARCH_INFO;
            } else {
                // A bookable resource shows as a bookable row even if it is also requestable. A
                // resource that is neither also gets a bookable row.
                if (((GetResourcesDTO) lstItems.get(position)).isBookable()) {
                    return VIEWHOLDER_TYPE_RESOURCE_LIST_ITEM;
                } else if (((GetResourcesDTO) lstItems.get(position)).isRequestable()) {
                    return VIEWHOLDER_TYPE_EVENT_SPACES_LIST_ITEM;
                }
            }
            return VIEWHOLDER_TYPE_RESOURCE_LIST_ITEM;
        }

        @Override
        public ResourceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEWHOLDER_TYPE_RESOURCE_BANNER) {
                // Rows are inflated without a parent, so the root layout params from the XML are
                // not applied.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lst_resources_banner, null);
                return new ResourceListBannerViewHolder(view);
            } else if (viewType == VIEWHOLDER_TYPE_RESOURCE_SEARCH_INFO) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lst_resources_search_info, null);
                return new ResourceListSearchInfoViewHolder(view);
            } else if (viewType == VIEWHOLDER_TYPE_RESOURCE_LIST_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lst_resources, null);
                return new BookableResourceItemViewHolder(view);
            } else if (viewType == VIEWHOLDER_TYPE_EVENT_SPACES_LIST_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lst_requestable_resource, null);
                return new RequestableResourceViewHolder(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base adapter's binding runs first.
            super.onBindViewHolder(holder, position);
            if (holder instanceof ResourceListBannerViewHolder) {
                final ResourceListBannerViewHolder lstViewHolder = (ResourceListBannerViewHolder) holder;
                // The banner shows while the stored flag is null or empty and the category is
                // meeting rooms. Both the close icon and the subscribe link store 'false', which
                // hides the banner on later binds.
                boolean shouldShowDiscountsBanner = AntworkAppHelper.isStringNullOrEmpty(AppHelper.getSharedPreferences(getContext(), "SHOULD_SHOW_RESOURCE_DISCOUNT_BANNER"));
                shouldShowDiscountsBanner = shouldShowDiscountsBanner && resourceTypeCategoryId == getResources().getInteger(R.integer.ResourceType_Meeting_Room);
                if (shouldShowDiscountsBanner) {
                    lstViewHolder.imgCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lstViewHolder.llSubscriberDiscount.setVisibility(View.GONE);
                            // The cast requires llSubscriberDiscount to be the row's root, a
                            // direct child of the RecyclerView; setting its height to 0 collapses
                            // the row.
                            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) lstViewHolder.llSubscriberDiscount.getLayoutParams();
                            params.height = 0;
                            lstViewHolder.llSubscriberDiscount.setLayoutParams(params);
                            AppHelper.setSharedPreferences(getContext(), "SHOULD_SHOW_RESOURCE_DISCOUNT_BANNER", "false");
                        }
                    });
                    // Users without the subscriber discount get an underlined link to the
                    // membership screen. Users who have it get other texts and no link.
                    if (!userProps.hasSubscriberBookingDiscount()) {
                        lstViewHolder.txtSubscriberDiscountTitle.setText(R.string.prices_discounted_for_subscribers_and_residents);
                        lstViewHolder.txtSubscriberDiscountDescription.setText(R.string.to_benefit_from_the_discounts);
                        lstViewHolder.txtSubscribeNow.setPaintFlags(lstViewHolder.txtSubscribeNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        lstViewHolder.txtSubscribeNow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AntworkMainLeftDrawerActivity.redirectToFragment(MembershipAccountFragment.class, null, true);
                                AppHelper.setSharedPreferences(getContext(), "SHOULD_SHOW_RESOURCE_DISCOUNT_BANNER", "false");
                            }
                        });
                    } else {
                        lstViewHolder.txtSubscribeNow.setVisibility(View.GONE);
                        lstViewHolder.txtSubscriberDiscountDescription.setText(R.string.save_up_to_fifty_percent);
                        lstViewHolder.txtSubscriberDiscountTitle.setText(R.string.losing_money_by_not_saving);
                    }
                } else {
                    // A hidden banner still takes position 0, so it is made zero-sized instead of
                    // being removed.
                    lstViewHolder.itemView.setVisibility(View.GONE);
                    lstViewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                }
            } else if (holder instanceof ResourceListSearchInfoViewHolder) {
                final ResourceListSearchInfoViewHolder lstViewHolder = (ResourceListSearchInfoViewHolder) holder;
                lstViewHolder.llSearchInfo.setVisibility(View.VISIBLE);
                // Shows the number of loaded resources: the item count minus the two placeholders,
                // not the server's total. Example: 12 loaded rows show 12 next to the available
                // text.
                lstViewHolder.txtSearchInfo.setText(String.valueOf(lstItems.size() - 2));
                lstViewHolder.txtAvailableIn.setVisibility(View.VISIBLE);
                lstViewHolder.txtAvailableIn.setText(String.format(" %s", getString(R.string.available)));
            } else if (holder instanceof BookableResourceItemViewHolder) {
                final BookableResourceItemViewHolder lstViewHolder = (BookableResourceItemViewHolder) holder;
                final GetResourcesDTO dto = (GetResourcesDTO) lstItems.get(position);
                lstViewHolder.llMainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the booking period, dates, times, resource and space id to the
                        // detail screen. Without a date filter, the period is the resource's first
                        // available one.
                        Bundle args = new Bundle();
                        ResourceDateFilter dateFilter = (ResourceDateFilter) findFilterById(FilterBuilder.FILTER_ID_RESOURCE_DATE);

                        if (dateFilter != null) {
                            args.putInt("bookingPeriodId", dateFilter.getBookingPeriodId());
                        } else {
                            args.putInt("bookingPeriodId", dto.getFirstAvailableBookingPeriodId());
                        }

                        if (dateFilter != null) {
                            DateFilterData data = dateFilter.getFilterData();
                            if (data != null) {
                                args.putLong("startDate", data.getStartDate() != null ? data.getStartDate().getTimeInMillis() : 0);
                                // endDate falls back to startDate, and then to 0, when it is not
                                // set.
                                args.putLong("endDate", data.getEndDate() != null ? data.getEndDate().getTimeInMillis() : data.getStartDate() != null ? data.getStartDate().getTimeInMillis() : 0);
                                args.putInt("PeriodCount", data.getPeriodCount());
                            }
                        }
                        args.putString("fromTime", fromTimeString);
                        args.putString("toTime", toTimeString);
                        args.putSerializable("resourceTypeDto", dto);
                        args.putSerializable("spaceId", dto.getSpaceId());
                        AntworkMainLeftDrawerActivity.redirectToFragment(ResourceDetailFragment.class, args, true, false);
                    }
                });

                lstViewHolder.txtResourceName.setTypeface(new AntworkLookAndFeelHelper(getContext()).getSourceSansProBold());
                lstViewHolder.txtResourceName.setText(dto.getDisplayName());
                String imageUrl = AppHelper.encodeUrl(dto.getImageUrl());
                lstViewHolder.imgResource.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                AntworkAppHelper.loadImage(getContext(), imageUrl, lstViewHolder.imgResource.getImageView());
                // The category strip needs both a name and a colour. The colour is a hex string to
                // which '#' is prepended.
                if (!AntworkAppHelper.isStringNullOrEmpty(dto.getResourceTypeName()) && !AntworkAppHelper.isStringNullOrEmpty(dto.getResourceTypeColor())) {
                    lstViewHolder.rlCategory.setVisibility(View.VISIBLE);
                    lstViewHolder.txtCategory.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
                    lstViewHolder.txtCategory.setTextColor(Color.parseColor("#" + dto.getResourceTypeColor()));
                    lstViewHolder.txtCategory.setText(dto.getResourceTypeName().toUpperCase());
                    lstViewHolder.categorySeparator.setBackgroundColor(Color.parseColor("#" + dto.getResourceTypeColor()));
                } else {
                    lstViewHolder.rlCategory.setVisibility(View.GONE);
                }
                lstViewHolder.txtLocation.setTypeface(new AntworkLookAndFeelHelper(getContext()).getSourceSansProSemiBold());
                lstViewHolder.txtLocation.setText(dto.getLocation());
                if (dto.getCapacity() > 0) {
                    lstViewHolder.txtCapacity.setText(String.valueOf(dto.getCapacity()));
                    lstViewHolder.llCapacity.setVisibility(View.VISIBLE);
                } else {
                    lstViewHolder.llCapacity.setVisibility(View.GONE);
                }
                lstViewHolder.txtDayDiscount.setTypeface(lookAndFeelHelper.getSourceSansProSemiBold());
                // At most one label shows, by priority: the requestable label, then full day, then
                // half day.
                if (!AntworkAppHelper.isStringNullOrEmpty(dto.getRequestableLabel())) {
                    lstViewHolder.llDayDiscount.setVisibility(View.VISIBLE);
                    lstViewHolder.txtDayDiscount.setText(dto.getRequestableLabel());
                } else if (dto.isFullDayAvailable()) {
                    lstViewHolder.llDayDiscount.setVisibility(View.VISIBLE);
                    lstViewHolder.txtDayDiscount.setText(R.string.available_full_day);
                } else if (dto.isHalfDayAvailable()) {
                    lstViewHolder.llDayDiscount.setVisibility(View.VISIBLE);
                    lstViewHolder.txtDayDiscount.setText(R.string.available_half_day);
                } else {
                    lstViewHolder.llDayDiscount.setVisibility(View.GONE);
                }
                // More options shows only when the resource has two or more booking periods.
                if (!AntworkAppHelper.isListNullOrEmpty(dto.getBookingPeriods()) && dto.getBookingPeriods().size() > 1) {
                    lstViewHolder.txtMoreOptions.setVisibility(View.VISIBLE);
                } else {
                    lstViewHolder.txtMoreOptions.setVisibility(View.GONE);
                }
                FilterView dateFilter = findFilterById(FilterBuilder.FILTER_ID_RESOURCE_DATE);
                // 0 means the date filter has no period chosen, or there is no date filter; the
                // resource's first available period is used then.
                int bookingPeriodId;
                if (dateFilter != null) {
                    bookingPeriodId = ((ResourceDateFilter) dateFilter).getBookingPeriodId();
                } else {
                    bookingPeriodId = 0;
                }
                if (bookingPeriodId == 0) {
                    bookingPeriodId = dto.getFirstAvailableBookingPeriodId();
                }
                // When discounted, the base price is struck through. The final price starts as the
                // preferred-currency discounted price, and any discounted price not in credits
                // replaces it; with several such prices, the last in the list wins.
                if (dto.isDiscounted(bookingPeriodId)) {
                    lstViewHolder.txtBeforeDiscount.setVisibility(View.VISIBLE);
                    ResourcePricePerPeriodDTO price = dto.getPricePerPeriodDTO(bookingPeriodId);
                    lstViewHolder.txtBeforeDiscount.setText(price.toString(ResourcePricePerPeriodDTO.PRICE_PER_PERIOD));
                    lstViewHolder.txtBeforeDiscount.setPaintFlags(lstViewHolder.txtBeforeDiscount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ResourcePricePerPeriodDTO finalPriceWithSelectedCurrency = dto.getDiscountedPricePerPeriodDTO(bookingPeriodId, getPreferredCurrencyId());
                    ArrayList<ResourcePricePerPeriodDTO> prices = dto.getDiscountedPricesPerPeriod(bookingPeriodId);
                    for (ResourcePricePerPeriodDTO currentPrice : prices) {
                        if (currentPrice.getCurrencyId() != getResources().getInteger(R.integer.CurrencyId_Credits)) {
                            finalPriceWithSelectedCurrency = currentPrice;
                        }
                    }
                    if (finalPriceWithSelectedCurrency != null) {
                        lstViewHolder.txtFinalPrice.setText(finalPriceWithSelectedCurrency.toString(ResourcePricePerPeriodDTO.PRICE_PER_PERIOD));
                    }
                } else {
                    lstViewHolder.txtBeforeDiscount.setVisibility(View.GONE);
                    ResourcePricePerPeriodDTO price = dto.getPricePerPeriodDTO(bookingPeriodId);
                    if (price != null) {
                        lstViewHolder.txtFinalPrice.setText(price.toString(ResourcePricePerPeriodDTO.PRICE_PER_PERIOD));
                    }
                }
                // The bar stays hidden until live bookings are merged, and it is built only for
                // rows with at least one booking. The progress container is hidden in every
                // branch.
                if (dto.isWaitingForLiveBookings()) {
                    lstViewHolder.progressBarContainer.setVisibility(View.GONE);
                    lstViewHolder.llAvailabilityBar.setVisibility(View.GONE);
                } else {
                    if (dto.getBookings() != null) {
                        if (dto.getBookings().size() > 0) {
                            lstViewHolder.progressBarContainer.setVisibility(View.GONE);
                            buildAvailabilityBar(lstViewHolder, dto);
                            lstViewHolder.llAvailabilityBar.setVisibility(View.VISIBLE);
                        } else {
                            lstViewHolder.progressBarContainer.setVisibility(View.GONE);
                            lstViewHolder.llAvailabilityBar.setVisibility(View.GONE);
                        }
                    } else {
                        lstViewHolder.progressBarContainer.setVisibility(View.GONE);
                        lstViewHolder.llAvailabilityBar.setVisibility(View.GONE);
                    }
                }
            } else if (holder instanceof RequestableResourceViewHolder) {
                RequestableResourceViewHolder lstViewHolder = (RequestableResourceViewHolder) holder;
                // Requestable rows show the plain name instead of the display name, and a price
                // label instead of a computed price.
                final GetResourcesDTO resource = (GetResourcesDTO) lstItems.get(position);
                lstViewHolder.txtResourceName.setTypeface(lookAndFeelHelper.getSourceSansProBold());
                lstViewHolder.txtLocation.setTypeface(lookAndFeelHelper.getSourceSansProSemiBold());
                lstViewHolder.txtFinalPrice.setTypeface(lookAndFeelHelper.getSourceSansProSemiBold());
                lstViewHolder.txtRequestable.setTypeface(lookAndFeelHelper.getSourceSansProSemiBold());

                if (!AntworkAppHelper.isStringNullOrEmpty(resource.getResourceTypeName()) && !AntworkAppHelper.isStringNullOrEmpty(resource.getResourceTypeColor())) {
                    lstViewHolder.rlCategory.setVisibility(View.VISIBLE);
                    lstViewHolder.txtCategory.setText(resource.getResourceTypeName().toUpperCase());
                    lstViewHolder.txtCategory.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
                    lstViewHolder.txtCategory.setTextColor(Color.parseColor("#" + resource.getResourceTypeColor()));
                    lstViewHolder.categorySeparator.setBackgroundColor(Color.parseColor("#" + resource.getResourceTypeColor()));
                } else {
                    lstViewHolder.rlCategory.setVisibility(View.GONE);
                }
                if (!AntworkAppHelper.isStringNullOrEmpty(resource.getRequestableLabel())) {
                    lstViewHolder.llRequestable.setVisibility(View.VISIBLE);
                    lstViewHolder.txtRequestable.setText(resource.getRequestableLabel());
                } else {
                    lstViewHolder.llRequestable.setVisibility(View.GONE);
                }
                lstViewHolder.txtResourceName.setText(resource.getName());
                lstViewHolder.txtLocation.setText(resource.getLocation());
                if (resource.getCapacity() > 0) {
                    lstViewHolder.txtCapacity.setText(String.valueOf(resource.getCapacity()));
                    lstViewHolder.llCapacity.setVisibility(View.VISIBLE);
                } else {
                    lstViewHolder.llCapacity.setVisibility(View.GONE);
                }
                lstViewHolder.txtFinalPrice.setText(resource.getRequestablePriceLabel());
                AntworkAppHelper.loadImage(getContext(), resource.getImageUrl(), lstViewHolder.imgResource);

                lstViewHolder.llMainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle args = new Bundle();
                        args.putSerializable("RESOURCE_PARAM", resource);
                        FilterView dateFilter = findFilterById(FilterBuilder.FILTER_ID_RESOURCE_DATE);
                        if (dateFilter != null) {
                            DateFilterData data = (DateFilterData) dateFilter.getFilterData();
                            if (data != null) {
                                args.putLong("startDate", data.getStartDate() != null ? data.getStartDate().getTimeInMillis() : 0);
                                Calendar endDateCalendar = data.getEndDate() != null ? data.getEndDate() : data.getStartDate();
                                args.putLong("endDate", endDateCalendar != null ? endDateCalendar.getTimeInMillis() : 0);
                            }
                        }
                        args.putString("fromTime", fromTimeString);
                        args.putString("toTime", toTimeString);
                        // The request form also gets the valid filters' labels as a JSON array
                        // string, and the resource's request fields.
                        args.putString("filterData", getFilterDataForForm().toString());
                        args.putString("resourceRequestFields", resource.getResourceRequestFields());
                        args.putSerializable("spaceId", resource.getSpaceId());
                        AntworkMainLeftDrawerActivity.redirectToFragment(RequestableResourceDetailFragment.class, args, true);
                    }
                });
            }
        }

        @Override
        public void onLoadMore(int pageIndex) {
            // The base adapter's paging step runs first; then the page is fetched with the current
            // filters.
            super.onLoadMore(pageIndex);
            loadResources(pageIndex);
        }
    }

    /**
     * Closes or opens the bar when a vertical drag goes past an end of the list, without the
     * distance threshold that the scroll listener uses.
     */
    public class OverScrollLayoutManager extends LinearLayoutManager {
        public OverScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            int scollRange = super.scrollVerticallyBy(dy, recycler, state);
            // super returns how far the list really moved; whatever remains of dy is over-scroll.
            // Example: dy of 40 with 10 px left to scroll gives 30 past the bottom, so the bar may
            // close.
            int overScollRange = dy - scollRange;
            if (overScollRange > 0) {
                if (shouldPerformCloseAnimation()) {
                    performCloseAnimation();
                    resetScrollDistanceCounters();
                    lockScrollFor(SCROLL_ANIMATION_LOCK_DURATION_MS);
                }
            } else if (overScollRange < 0) {
                if (shouldPerformOpenAnimation()) {
                    performOpenAnimation();
                    resetScrollDistanceCounters();
                    lockScrollFor(SCROLL_ANIMATION_LOCK_DURATION_MS);
                }
            }
            return scollRange;
        }

        /**
         * These hide the fragment's checks of the same name and leave out the distance condition.
         */
        private boolean shouldPerformCloseAnimation() {
            if (lstFilters.size() <= 1) {
                return false;
            }
            return !isScrollLocked && lstFilters.get(0).getHeight() == filterInitialHeight;
        }

        private boolean shouldPerformOpenAnimation() {
            if (lstFilters.size() <= 1) {
                return false;
            }
            return !isScrollLocked && lstFilters.get(0).getHeight() == 0;
        }
    }

    /**
     * Turns RecyclerView scroll deltas into up and down calls; a dy of 0 calls neither.
     */
    private abstract class ScrollObserver extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                onScrollUp(dy);
            } else if (dy < 0) {
                onScrollDown(dy);
            }
            super.onScrolled(recyclerView, dx, dy);
        }

        abstract void onScrollUp(int deltaY);

        abstract void onScrollDown(int deltaY);
    }

    /**
     * Lets onCreate define filter building before the views exist; loadResources calls it when the
     * first usable data arrives.
     */
    private abstract class InitFiltersCallback {
        abstract void initFilters(ArrayList<GetFiltersDTO> lstFilters);
    }

    /**
     * Base of every row holder. ButterKnife.bind finds the _ViewBinding class for the holder's
     * runtime subclass, and that class fills the subclass's view fields.
     */
    public static class ResourceListViewHolder extends RecyclerView.ViewHolder {
        private ResourceListViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Discount banner row, always at position 0.
     */
    public static class ResourceListBannerViewHolder extends ResourceListViewHolder {
        public TextView txtSubscribeNow;
        public TextView txtSubscriberDiscountTitle;
        public TextView txtSubscriberDiscountDescription;
        public LinearLayout llSubscriberDiscount;
        public ImageView imgCancel;

        private ResourceListBannerViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Row at position 1 that shows the loaded resource count.
     */
    public static class ResourceListSearchInfoViewHolder extends ResourceListViewHolder {
        public TextView txtSearchInfo;
        public LinearLayout llSearchInfo;
        public TextView txtAvailableIn;

        private ResourceListSearchInfoViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Row for a bookable resource. It includes the three stacked rows of the availability bar that
     * buildAvailabilityBar fills.
     */
    public static class BookableResourceItemViewHolder extends ResourceListViewHolder {
        public RelativeLayout rlCategory;
        public View categorySeparator;
        public TextView txtCategory;
        public TNLImageView imgResource;
        public TextView txtResourceName;
        public TextView txtLocation;
        public LinearLayout llCapacity;
        public TextView txtCapacity;
        public TextView txtBeforeDiscount;
        public TextView txtFinalPrice;
        public TextView txtDayDiscount;
        public TextView txtMoreOptions;
        public LinearLayout llDayDiscount;
        public LinearLayout llAvailabilityBar;
        public LinearLayout llTimeSlotTexts;
        public LinearLayout llTimeSlotDashes;
        public LinearLayout llTimeSlotBars;
        public RelativeLayout progressBarContainer;
        public RelativeLayout llMainView;

        private BookableResourceItemViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Row for a requestable resource. Its imgResource is a plain ImageView, and it has no
     * availability bar.
     */
    public static class RequestableResourceViewHolder extends ResourceListViewHolder {
        public RelativeLayout llMainView;
        public TextView txtResourceName;
        public TextView txtLocation;
        public LinearLayout llCapacity;
        public TextView txtCapacity;
        public TextView txtFinalPrice;
        public ImageView imgResource;
        public LinearLayout llRequestable;
        public TextView txtRequestable;
        public RelativeLayout rlCategory;
        public View categorySeparator;
        public TextView txtCategory;

        private RequestableResourceViewHolder(View v) {
            super(v);
        }
    }
}

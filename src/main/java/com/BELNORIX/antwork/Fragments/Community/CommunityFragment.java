/*
 * Shows a paged, filterable list of community members and opens a member's profile when a row is
 * tapped. onCreateView builds the view once, requests the member categories, job types and
 * industries that fill three bottom-sheet dropdowns, and wires the search box, filter buttons and
 * list. Every search, category or filter change ends in loadData, which rebuilds the request from
 * the current search text, dropdown selections and categoryId and hands the response to the paging
 * adapter. Search typing is debounced through the shared timer field, and the row adapter fills
 * MembersListViewHolder views for either member or company entries.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.CommunityTypeDTO;
import com.BELNORIX.antwork.DTOs.CompanyDTO;
import com.BELNORIX.antwork.DTOs.GetIndustriesDTO;
import com.BELNORIX.antwork.DTOs.JobTypeDTO;
import com.BELNORIX.antwork.DTOs.MemberDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends AntworkBaseFragment {

    private TextView txtNoData;
    private TextView txtViewAll;
    private TextView txtJobTypes;
    private TextView txtIndustry;
    private ListView lstViewCommunity;
    private TextView txtCommunityType;
    private LinearLayout llSearchContainer;
    private LinearLayout llDropdownContainer;
    private LinearLayout llBtnFilterContainer;
    private LinearLayout llFiltersContainer;
    private TNLBottomSheetView IndustryDdl;
    private TNLBottomSheetView JobTypesDdl;
    private TNLBottomSheetView ddlCommunityType;
    private AdapterLstCommunity adapterLstCommunity;
    private EditText txtSearch;
    /**
     * Holds the chosen JobTypeId and IndustryId, or an empty string after a clear; loadData reads
     * the dropdowns' selections directly rather than this object.
     */
    private final JSONObject selecteddata = new JSONObject();
    private final String SELECTED_TEXT_COLOR = "#ffffff";
    private final String UNSELECTED_TEXT_COLOR = "#231f20";
    /**
     * Linear-layout weights swapped between the search box and the filter row, so the expanded one
     * gets 88 and the other 12; if they are the only weighted siblings, that is an 88% to 12%
     * split.
     */
    private final int LAYOUT_WEIGHT_LARGE = 88;
    private final int LAYOUT_WEIGHT_SMALL = 12;
    private LinearLayout imageViewSearchContainer;

    /**
     * Timer for debouncing search input. It is replaced whenever the debounce cancels it, because a
     * cancelled Timer throws IllegalStateException on schedule. It is cancelled for good in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Starts at 1, so the first requests already send MemberCategoryId 1 before the user picks a
     * category; any value above zero is sent.
     */
    private int categoryId = 1;
    /**
     * Last category picked from the community-type dropdown; it stays null until a selection is
     * made.
     */
    private CommunityTypeDTO communityTypeDTO = null;


    public CommunityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across calls, so views, listeners and lookup requests are set up only
        // the first time, and later calls return the same view with its list and filter state
        // intact.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_community, container, false);
            this.txtSearch = (EditText) rootView.findViewById(R.id.txtSearch);
            this.llSearchContainer = (LinearLayout) rootView.findViewById(R.id.llSearchContainer);
            this.lstViewCommunity = (ListView) rootView.findViewById(R.id.lstViewCommunity);
            this.txtCommunityType = (TextView) rootView.findViewById(R.id.txtCommunityType);
            this.txtJobTypes = (TextView) rootView.findViewById(R.id.txtJobTypes);
            this.txtIndustry = (TextView) rootView.findViewById(R.id.txtIndustry);
            this.imageViewSearchContainer = (LinearLayout) rootView.findViewById(R.id.imageViewSearchContainer);
            this.llBtnFilterContainer = (LinearLayout) rootView.findViewById(R.id.llBtnFilterContainer);
            this.txtViewAll = rootView.findViewById(R.id.txtViewAll);
            this.txtNoData = rootView.findViewById(R.id.txtNoData);
            this.llFiltersContainer = (LinearLayout) rootView.findViewById(R.id.llFiltersContainer);
            this.llDropdownContainer = rootView.findViewById(R.id.llDropdownContainer);

            // Returning false lets the list still scroll and handle clicks after the keyboard is
            // hidden.
            lstViewCommunity.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    AppHelper.hideSoftKeyboard(getActivity());
                    return false;
                }
            });

            // Tapping the background hides the keyboard only while an input is accepting text.
            rootView.findViewById(R.id.rlFragment_Community_Root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        AppHelper.hideSoftKeyboard(getActivity());
                    }
                }
            });

            // The category dropdown is bound to txtCommunityType now, but it gets its source and
            // handlers only when the categories request below succeeds.
            ddlCommunityType = new TNLBottomSheetView(getActivity(), this.txtCommunityType);
            AntworkApiHelper.CreateAntworkAPIRequest("community/GetMemberFilterCategories", APIHelper.getBaseAPIParam(getContext()), getActivity(), false, true, false, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO response) {
                    if (AppHelper.isResponseSuccessful(response, getActivity())) {
                        ArrayList<CommunityTypeDTO> lstDTO = AppHelper.getArrayListFromJsonObject(response.getData(), CommunityTypeDTO.class);
                        // An empty category list shows the no-data message with the selected
                        // space's name and returns early, which leaves the category dropdown
                        // without a source or selection handler.
                        if (lstDTO.isEmpty()) {
                            String spaceName = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), AntworkAppHelper.getSelectedSpaceId(getContext())).getSpaceName();
                            txtNoData.setText(String.format(getString(R.string.no_available_shops), spaceName));
                            txtNoData.setVisibility(View.VISIBLE);
                            return null;
                        } else {
                            txtNoData.setVisibility(View.GONE);
                        }

                        ddlCommunityType.setTitle(getString(R.string.community));
                        ddlCommunityType.setSelectedColor("#2f2f2f");
                        ddlCommunityType.setNotSelectedColor("#2f2f2f");
                        ddlCommunityType.setMandatory(true);
                        ddlCommunityType.setSource(lstDTO);
                        ddlCommunityType.setIdName("id");
                        ddlCommunityType.setDisplayName("name");
                        // Picking a category resets the screen to its unfiltered state for that
                        // category. The callback uses JobTypesDdl and IndustryDdl, which are
                        // created further down in onCreateView and are set by the time a user can
                        // pick an item.
                        ddlCommunityType.setOnItemSelected(new TNLCallable<Void, Object>() {
                            @Override
                            public Void call(Object param) {
                                communityTypeDTO = (CommunityTypeDTO) param;
                                categoryId = communityTypeDTO.id;
                                // Clearing the search text also fires the text watcher, so this
                                // schedules a debounce in addition to the direct reload below.
                                txtSearch.setText("");
                                // Greys all three filter buttons, then re-highlights only View
                                // all.
                                deselectAllFilterBtns();
                                JobTypesDdl.clearSelection();
                                IndustryDdl.clearSelection();
                                changeBtnFilterState(txtViewAll, true);
                                CommunityTypeDTO item = (CommunityTypeDTO) ddlCommunityType.getSelectedObject();
                                loadData(0, true);


                                return null;
                            }
                        });
                    }
                    return null;
                }
            });


            // Enter loads immediately instead of waiting for the typing debounce. Both the
            // key-down and key-up events are consumed, so Enter never reaches the EditText.
            this.txtSearch.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            AppHelper.hideSoftKeyboard(getActivity());
                            // Only leading whitespace is stripped, so input made of spaces alone
                            // does not trigger a load, while "  ab" searches for "ab".
                            if (!txtSearch.getText().toString().replaceAll("^\\s+", "").isEmpty()) {
                                loadData(0, true);
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });

            // The adapter starts with an empty list and takes the fragment so it can create
            // MembersListViewHolder rows; loadData later fills it through refreshAdapter.
            adapterLstCommunity = new AdapterLstCommunity(getActivity(), this.lstViewCommunity,
                    new ArrayList<>(), R.layout.adapter_lst_community, MembersListViewHolder.class, this, true, null);

            lstViewCommunity.setAdapter(adapterLstCommunity);
            // At start View all is the only highlighted filter button.
            changeBtnFilterState(this.txtViewAll, true);
            changeBtnFilterState(this.txtJobTypes, false);
            changeBtnFilterState(this.txtIndustry, false);

            // These dropdowns must exist before the loadData call below, because loadData reads
            // their selected ids.
            this.JobTypesDdl = new TNLBottomSheetView(getActivity(), this.txtJobTypes);
            this.IndustryDdl = new TNLBottomSheetView(getActivity(), this.txtIndustry);

            this.imageViewSearchContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearchContainer();
                }
            });

            // The filter button toggles between the two layouts, using the search box's visibility
            // as the current state.
            this.llBtnFilterContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(txtSearch.getVisibility() == View.VISIBLE){
                        showDropdownsContainer();
                    } else {
                        showSearchContainer();
                    }
                }
            });

            this.txtViewAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isAcceptingText()) {
                        AppHelper.hideSoftKeyboard(getActivity());
                    }
                    deselectAllFilterBtns();
                    JobTypesDdl.clearSelection();
                    IndustryDdl.clearSelection();
                    changeBtnFilterState(txtViewAll, true);
                    loadData(0, true);
                }
            });

            // First load with no filters other than the default categoryId.
            this.loadData(0, true);

            // Debounce in two stages. Each change schedules a first-stage task 1 s later on the
            // shared timer; when the first one fires, it cancels that timer, which discards
            // first-stage tasks from later keystrokes, and schedules a second stage 1 s later on a
            // new timer. For keystrokes at 0 s and 0.3 s, the 1.3 s task is dropped at 1.0 s and
            // one load can happen at about 2.0 s.
            txtSearch.addTextChangedListener(new TextWatcher() {
                // Text seen by the last second-stage task, kept per watcher so a repeat of the
                // same text does not reload.
                String oldText = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    System.out.println("beforeTextChanged =" + s);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The outer task runs on the Timer's background thread, so the UI work is
                    // posted to the activity and skipped once the fragment is detached.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A cancelled Timer cannot accept new tasks, so a fresh
                                        // one replaces it; purge drops the cancelled tasks from
                                        // its queue.
                                        timer.cancel();
                                        timer.purge();
                                        timer = new Timer();
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                if (getActivity() != null) {
                                                    getActivity().runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // s is the text passed to the onTextChanged call
                                                            // that started this chain; the list reloads only
                                                            // when its string differs from the last compared
                                                            // one.
                                                            if (!s.toString().equals(oldText)) {
                                                                loadData(0, true);
                                                            }
                                                            oldText = s.toString();
                                                        }
                                                    });
                                                }
                                            }
                                        }, 1000);
                                    }
                                });
                            }
                        }
                    }, 1000);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    System.out.println("afterTextChanged =" + s);
                }
            });

            // One base parameter object is shared by both lookup requests below.
            JSONObject params = APIHelper.getBaseAPIParam(getActivity());

            // Fills the profession dropdown and wires its clear and select handlers only after a
            // successful response, so the job-type filter and View all stay as the layout left
            // them until then.
            AntworkApiHelper.CreateAntworkAPIRequest("lookups/GetJobTypes", params, getActivity(), true, true, true, AntworkAppHelper.LOOKUPS_CACHE_UPDATE_TIMER, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO data) {
                    if (!AppHelper.isResponseSuccessful(data, getActivity())) {
                        return null;
                    }
                    final ArrayList<JobTypeDTO> jobTypeDTOS = new ArrayList<>();
                    for (JobTypeDTO jobTypeDTO : AppHelper.getArrayListFromJsonObject(data.getData(), JobTypeDTO.class)) {
                        jobTypeDTOS.add(jobTypeDTO);
                    }
                    JobTypesDdl.setTitle(getString(R.string.profession));
                    JobTypesDdl.setSource(jobTypeDTOS);
                    JobTypesDdl.setIdName("jobTypeId");
                    JobTypesDdl.setDisplayName("name");
                    JobTypesDdl.setSelectedColor(SELECTED_TEXT_COLOR);
                    JobTypesDdl.setNotSelectedColor(UNSELECTED_TEXT_COLOR);
                    txtJobTypes.setVisibility(View.VISIBLE);
                    txtViewAll.setVisibility(View.VISIBLE);
                    // Clearing the job type re-highlights View all only when the industry dropdown
                    // has no selection either, which it reports as -1.
                    JobTypesDdl.setOnClearSelection(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            changeBtnFilterState(txtJobTypes, false);
                            if (IndustryDdl.getSelectedItemId() == -1) {
                                changeBtnFilterState(txtViewAll, true);
                            }
                            try {
                                // Stores an empty string rather than removing the key.
                                selecteddata.put("JobTypeId", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            loadData(0, true);
                            return null;
                        }
                    });
                    // Only ids above zero count as a selection; for any other id nothing changes
                    // and no load is made.
                    JobTypesDdl.setOnItemSelected(new TNLCallable<Void, Object>() {
                        @Override
                        public Void call(Object dto) {
                            if (JobTypesDdl.getSelectedItemId() > 0) {
                                changeBtnFilterState(txtViewAll, false);
                                changeBtnFilterState(txtJobTypes, true);
                                try {
                                    selecteddata.put("JobTypeId", JobTypesDdl.getSelectedItemId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadData(0, true);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });

            AntworkApiHelper.CreateAntworkAPIRequest("lookups/GetIndustries", params, getActivity(), true, false, true, AntworkAppHelper.LOOKUPS_CACHE_UPDATE_TIMER, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO data) {

                    if (!AppHelper.isResponseSuccessful(data, getActivity())) {
                        return null;
                    }
                    final ArrayList<GetIndustriesDTO> GetIndustries = new ArrayList<>();
                    for (GetIndustriesDTO GetIndustriesDTO : AppHelper.getArrayListFromJsonObject(data.getData(), GetIndustriesDTO.class)) {
                        GetIndustries.add(GetIndustriesDTO);
                    }
                    // Same wiring as the job-type dropdown above, with the industry title shown in
                    // lower case and the IndustryId key.
                    IndustryDdl.setTitle(getString(R.string.industry).toLowerCase());
                    IndustryDdl.setSource(GetIndustries);
                    IndustryDdl.setIdName("industryId");
                    IndustryDdl.setDisplayName("name");
                    IndustryDdl.setSelectedColor(SELECTED_TEXT_COLOR);
                    IndustryDdl.setNotSelectedColor(UNSELECTED_TEXT_COLOR);
                    txtIndustry.setVisibility(View.VISIBLE);
                    // Mirror of the job-type clear handler: View all is re-highlighted only when
                    // no job type is selected.
                    IndustryDdl.setOnClearSelection(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            changeBtnFilterState(txtIndustry, false);
                            if (JobTypesDdl.getSelectedItemId() == -1) {
                                changeBtnFilterState(txtViewAll, true);
                            }
                            try {
                                selecteddata.put("IndustryId", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            loadData(0, true);
                            return null;
                        }
                    });
                    // Selecting an industry greys View all and highlights the industry button, so
                    // both filter buttons can be highlighted at once.
                    IndustryDdl.setOnItemSelected(new TNLCallable<Void, Object>() {
                        @Override
                        public Void call(Object dto) {
                            if (IndustryDdl.getSelectedItemId() > 0) {
                                changeBtnFilterState(txtViewAll, false);
                                changeBtnFilterState(txtIndustry, true);
                                try {
                                    selecteddata.put("IndustryId", IndustryDdl.getSelectedItemId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                loadData(0, true);
                            }
                            return null;
                        }
                    });
                    return null;
                }
            });

        }
        return rootView;
    }

    /**
     * The search box gets the large weight and the dropdown row is hidden, so only one of the two
     * is visible at a time.
     */
    public void showSearchContainer(){
        this.setLayoutWeight(this.llFiltersContainer, LAYOUT_WEIGHT_SMALL);
        this.llDropdownContainer.setVisibility(View.GONE);

        this.setLayoutWeight(this.llSearchContainer, LAYOUT_WEIGHT_LARGE);
        this.txtSearch.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showSearchContainer: the dropdown row gets the large weight and the search box is
     * hidden.
     */
    public void showDropdownsContainer(){
        this.setLayoutWeight(this.llFiltersContainer, LAYOUT_WEIGHT_LARGE);
        this.llDropdownContainer.setVisibility(View.VISIBLE);

        this.setLayoutWeight(this.llSearchContainer, LAYOUT_WEIGHT_SMALL);
        this.txtSearch.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.community_title));
    }

    @Override
    public void onDestroy() {
        // Stops any pending debounce tasks so they do not run after the fragment is destroyed.
        timer.cancel();
        timer.purge();
        super.onDestroy();
    }

    /**
     * Builds and sends one members-list page request. The pageIndex is used only when withReload
     * is false, as when the adapter asks for more; every filter or search change passes (0, true)
     * to restart from the first page. It returns early when the fragment is not attached, since
     * the request needs the activity.
     */
    private void loadData(final int pageIndex, final boolean withReload) {
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject params = APIHelper.getLoggedAPIParam(getContext());
            // A reload always asks for page 0, whatever pageIndex was passed.
            if (withReload) {
                params.put("PageIndex", 0);
            } else {
                params.put("PageIndex", pageIndex);
            }
            // The page size is fixed at 33 rows per request.
            params.put("PageSize", 33);

            // The keyword is sent only when non-blank after trimming, and only its leading
            // whitespace is removed, so "  ab " is sent as "ab ".
            if (!this.txtSearch.getText().toString().trim().isEmpty()) {
                params.put("SearchKeyword", this.txtSearch.getText().toString().replaceAll("^\\s+", ""));
            }

            // Filters are added only for ids above zero, so an unselected dropdown adds no key to
            // the request.
            if (this.JobTypesDdl.getSelectedItemId() > 0) {
                params.put("JobTypeId", this.JobTypesDdl.getSelectedItemId());
            }

            if (this.IndustryDdl.getSelectedItemId() > 0) {
                params.put("IndustryId", this.IndustryDdl.getSelectedItemId());
            }

            // categoryId starts at 1 and is then set from the picked category, so MemberCategoryId
            // is sent whenever that value is above zero.
            if (categoryId > 0) {
                params.put("MemberCategoryId", categoryId);
            }

            boolean triggerShimmerEffect = false;
            if (pageIndex == 0) {
                if (this.txtSearch.getText().toString().trim().isEmpty()) {
                    triggerShimmerEffect = true;
                } else {
                    triggerShimmerEffect = false;
                }
            }

            // The list may be replaced or extended only inside this callback, after the response
            // has passed the success check.
            AntworkApiHelper.CreateAntworkAPIRequest("community/GetMembersList", params, getActivity(), true, true, false, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(final APIResponseDTO data) {
                    if (!AppHelper.isResponseSuccessful(data, getActivity())) {
                        return null;
                    }

                    // withReload tells the adapter whether to replace the current rows or append
                    // this page to them.
                    adapterLstCommunity.refreshAdapter(data, MemberDTO.class, withReload);
                    // The click listener is reset on each response. A tap treats the row as a
                    // member and opens MemberProfileFragment with its UserId in the bundle.
                    lstViewCommunity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                            Object obj = adapterLstCommunity.lstItems.get(position);
                            MemberDTO Memberdataobj = (MemberDTO) obj;
                            Bundle bundle = new Bundle();
                            bundle.putInt("UserId", Memberdataobj.getUserId());
                            AntworkMainLeftDrawerActivity.redirectToFragment(MemberProfileFragment.class, bundle, true);
                        }
                    });
                    // The no-data message depends on the server's total count rather than on the
                    // rows in this page.
                    if (data.getTotalDataCount() == 0) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }


                    return null;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting the params back on the layout is what makes the new weight take effect in the next
     * layout pass.
     */
    private void setLayoutWeight(LinearLayout layout, int weight) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout.getLayoutParams();
        param.weight = weight;
        layout.setLayoutParams(param);
    }

    /**
     * Selected buttons get white text and unselected ones the dark colour; only the text colour
     * changes.
     */
    private void changeBtnFilterState(TextView btnFilter, boolean selected) {
        String newColor = selected ? SELECTED_TEXT_COLOR : UNSELECTED_TEXT_COLOR;
        btnFilter.setTextColor(Color.parseColor(newColor));
    }

    /**
     * Callers highlight the one button they need after this reset.
     */
    private void deselectAllFilterBtns() {
        changeBtnFilterState(this.txtViewAll, false);
        changeBtnFilterState(this.txtJobTypes, false);
        changeBtnFilterState(this.txtIndustry, false);
    }

    /**
     * Paging list adapter whose rows can hold MemberDTO or CompanyDTO objects, with both kinds
     * shown in the same row layout.
     */
    private class AdapterLstCommunity extends TNLBaseAdapterWithPaging<Object> {
        public AdapterLstCommunity(Activity act, ListView lst, ArrayList<Object> ActivityMember, int layout, Class holder, Object fragmentInstance, boolean clear, Button btnLoadMore) {
            super(act, lst, ActivityMember, layout, holder, fragmentInstance, clear, btnLoadMore);
        }

        @Override
        public View getView(final int itemPosition, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row and leaves its holder in viewHolder, which
            // is read next.
            convertView = super.getView(itemPosition, convertView, parent);
            // Rows are recycled, so each branch below sets every view's visibility explicitly to
            // avoid state left over from a previous item.
            MembersListViewHolder holder = (MembersListViewHolder) this.viewHolder;
            holder.position = itemPosition;
            final Object obj = lstItems.get(itemPosition);
            if (obj instanceof MemberDTO) {
                MemberDTO memberDTO = (MemberDTO) obj;
                holder.txtName.setText(memberDTO.getFullName());
                // A null or empty job title hides the title line, so the name takes its place.
                if (memberDTO.getJobTitle() != null && !memberDTO.getJobTitle().isEmpty()) {
                    holder.txtTitle.setText(memberDTO.getJobTitle());
                    holder.txtTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.txtTitle.setVisibility(View.GONE);
                }

                // An 80dp corner radius on the dark background rounds the initials placeholder
                // into a circle.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setCornerRadius(AppHelper.dipsToPixels(CommunityFragment.this.getActivity(), 80));
                drawable.setColor(Color.parseColor("#2f2f2f"));

                holder.noImageLayout.setBackground(drawable);
                holder.imgCompany.setVisibility(View.GONE);

                // A URL containing "no-img.png" means there is no photo: initials from the full
                // name are shown in the placeholder, and the photo view is set to INVISIBLE rather
                // than GONE so the row keeps its layout.
                if (memberDTO.getImageUrl().contains("no-img.png")) {
                    String txtShortCut = AntworkAppHelper.getInitialsFromUserName(memberDTO.getFullName());

                    holder.txtUserShortcut.setText(txtShortCut);
                    holder.noImageLayout.setVisibility(View.VISIBLE);
                    holder.imgMember.setVisibility(View.INVISIBLE);
                } else {
                    holder.noImageLayout.setVisibility(View.INVISIBLE);
                    holder.imgMember.setVisibility(View.VISIBLE);
                    AntworkAppHelper.loadImage(CommunityFragment.this.getActivity(), memberDTO.getImageUrl(), holder.imgMember);
                }
            } else {
                // Any entry that is not a MemberDTO is cast to CompanyDTO.
                CompanyDTO companyDTO = (CompanyDTO) obj;
                holder.txtName.setText(companyDTO.getCompanyName());
                if (companyDTO.getTitle() != null && !companyDTO.getTitle().isEmpty()) {
                    holder.txtTitle.setText(companyDTO.getTitle());
                    holder.txtTitle.setVisibility(View.VISIBLE);
                } else {
                    holder.txtTitle.setVisibility(View.GONE);
                }

                // Company rows hide both the member photo and the initials placeholder and show
                // only the logo view.
                holder.noImageLayout.setVisibility(View.INVISIBLE);
                holder.imgMember.setVisibility(View.GONE);

                // With no logo URL the logo view is set to INVISIBLE, keeping its space in the
                // row.
                if (companyDTO.getLogoUrl() != null && companyDTO.getLogoUrl().isEmpty() == false) {
                    AntworkAppHelper.loadImage(CommunityFragment.this.getActivity(), companyDTO.getLogoUrl(), holder.imgCompany);
                    holder.imgCompany.setVisibility(View.VISIBLE);
                } else {
                    holder.imgCompany.setVisibility(View.INVISIBLE);
                }

            }
            return convertView;
        }

        @Override
        public void onLoadMore(int p) {
            try {
                super.onLoadMore(p);
                // Passing false keeps the current rows so the adapter appends page p; exceptions
                // are printed rather than thrown from the list callback.
                loadData(p, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Row holder whose annotated fields are filled by the generated view binding for
     * MembersListViewHolder.
     */
    public class MembersListViewHolder extends BaseViewHolder {
        @BindView(R.id.txtName)
        public TextView txtName;
        @BindView(R.id.imgMember)
        public CircleImageView imgMember;
        @BindView(R.id.imgCompany)
        public ImageView imgCompany;
        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.containerTxtsInfo)
        public LinearLayout containerTxtsInfo;
        @BindView(R.id.txtUserShortcut)
        public TextView txtUserShortcut;
        @BindView(R.id.noImageLayout)
        public RelativeLayout noImageLayout;
        @BindView(R.id.rlTextContainer)
        public RelativeLayout rlTextContainer;

        /**
         * Set to the adapter position each time getView binds this row.
         */
        public int position;

        public MembersListViewHolder(View item) {
            super(item);
        }
    }
}

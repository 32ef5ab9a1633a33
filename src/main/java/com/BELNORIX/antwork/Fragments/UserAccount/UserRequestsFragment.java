/*
 * Shows the logged-in user's sent and received requests as a two-tab list. onCreateView builds the
 * view once, wires the tab and empty-state clicks, and starts one portal API fetch per tab. Each
 * fetch callback stores its list in its own field and redraws only the tab that is selected, so
 * the lists can arrive in either order. selectTab restyles the tab headers and redraws from the
 * stored list without fetching again. Tapping a row opens either the edit form or the read-only
 * details screen, depending on the request's edit flag.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.UserRequestDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequestsFragment extends AntworkParentBaseFragment {

    private UserRequestsAdapter adapter = new UserRequestsAdapter();
    private AntworkLookAndFeelHelper lookAndFeelHelper;
    private Typeface selectedFont;
    private Typeface unselectedFont;
    /**
     * Starts as SENT, so results that arrive before any tab is tapped are drawn as the sent list.
     */
    private RequestType selectedRequestType = RequestType.SENT;

    /**
     * Each list stays null until its fetch succeeds and its callback stores the result; a failed
     * call leaves the previous value in place.
     */
    private List<UserRequestDTO> lstSentRequests;
    private List<UserRequestDTO> lstReceivedRequests;

    private TextView txtSent;
    private TextView txtReceived;
    private View sentUnderline;
    private View receivedUnderline;
    private RecyclerView mainRecyclerView;
    private LinearLayout llNoData;
    private Button btnNoRequests;
    private TextView txtNoDataSubtitle;

    private enum RequestType {
        SENT,
        RECEIVED
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AntworkAppHelper.setActionBarTitle(getActivity(), getContext().getString(R.string.my_requests));
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());

        // The two fonts are created once here so that selectTab can swap them on every tap without
        // asking the helper again.
        selectedFont = lookAndFeelHelper.getSourceSansProBold();
        unselectedFont = lookAndFeelHelper.getSourceSansProRegular();

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls, so the inflation, listeners and both fetches happen only
        // on the first call; a later call returns the same view with the lists already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_requests, null, false);

            bindViews();
            initRecyclerView();

            txtSent.setOnClickListener(view -> {
                selectTab(RequestType.SENT);
            });

            txtReceived.setOnClickListener(view -> {
                selectTab(RequestType.RECEIVED);
            });

            // The empty-state button opens the service form, whatever tab is showing;
            // setNoDataTextVisible shows it only on the Received tab.
            btnNoRequests.setOnClickListener(view -> {
                AntworkMainLeftDrawerActivity.redirectToFragment(ListServiceFormFragment.class, null, true);
            });

            // Each callback stores its result and redraws the tab that is picked.
            getUserSentRequests();
            getUserReceivedRequests();
        }

        return rootView;
    }

    private void initRecyclerView() {
        // Rows get 16 dp between them, split half above and half below each row, with 25 dp above
        // the first row and 20 dp below the last; the dp values become pixels for the device's
        // screen.
        UserRequestsFragment.MarginItemDecoration itemDecoration = new UserRequestsFragment.MarginItemDecoration();
        itemDecoration.cellSpacing = AntworkAppHelper.dipsToPixels(getContext(), 16);
        itemDecoration.padTop = true;
        itemDecoration.topSpacing = AntworkAppHelper.dipsToPixels(getContext(), 25);
        itemDecoration.padBottom = true;
        itemDecoration.bottomSpacing = AntworkAppHelper.dipsToPixels(getContext(), 20);

        mainRecyclerView.addItemDecoration(itemDecoration);
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mainRecyclerView.setAdapter(adapter);
    }

    /**
     * Wraps the private fetch with a callback that stores the sent list, so the public call needs
     * no arguments.
     */
    void getUserSentRequests() {
        getUserSentRequests(new TNLCallable<Void, List<UserRequestDTO>>() {
            @Override
            public Void call(List<UserRequestDTO> userRequestDTOS) {
                lstSentRequests = userRequestDTOS;
                displaySelectedRequests();
                return null;
            }
        });
    }

    void getUserReceivedRequests() {
        getUserReceivedRequests(new TNLCallable<Void, List<UserRequestDTO>>() {
            @Override
            public Void call(List<UserRequestDTO> userRequestDTOS) {
                lstReceivedRequests = userRequestDTOS;
                displaySelectedRequests();
                return null;
            }
        });
    }

    /**
     * Redraws only the list for the selected tab; a list for the other tab is just stored and is
     * shown when selectTab switches to it.
     */
    private void displaySelectedRequests() {
        if (selectedRequestType == RequestType.SENT) {
            displayRequests(lstSentRequests);
        } else if (selectedRequestType == RequestType.RECEIVED) {
            displayRequests(lstReceivedRequests);
        }
    }

    /**
     * The selected tab gets the bold font and a solid black underline, while the other gets the
     * regular font and the shadow drawable; both underlines stay visible so the header keeps its
     * height.
     */
    private void selectTab(RequestType selectedType) {
        selectedRequestType = selectedType;

        if (selectedType == RequestType.SENT) {
            txtSent.setTypeface(selectedFont);
            txtReceived.setTypeface(unselectedFont);

            sentUnderline.setVisibility(View.VISIBLE);
            sentUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));
            receivedUnderline.setVisibility(View.VISIBLE);
            receivedUnderline.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bottom_shadow_dark));

            displayRequests(lstSentRequests);
        } else if (selectedType == RequestType.RECEIVED) {
            txtSent.setTypeface(unselectedFont);
            txtReceived.setTypeface(selectedFont);

            sentUnderline.setVisibility(View.VISIBLE);
            sentUnderline.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bottom_shadow_dark));
            receivedUnderline.setVisibility(View.VISIBLE);
            receivedUnderline.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.black));

            displayRequests(lstReceivedRequests);
        }
    }

    /**
     * The button and subtitle follow the selected tab, not the visible flag, so on the Received
     * tab they are set visible even while the panel around them is being hidden.
     */
    private void setNoDataTextVisible(boolean visible) {
        llNoData.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnNoRequests.setVisibility(selectedRequestType == RequestType.RECEIVED ? View.VISIBLE : View.GONE);
        txtNoDataSubtitle.setVisibility(selectedRequestType == RequestType.RECEIVED ? View.VISIBLE : View.GONE);
    }

    private void setListVisible(boolean visible) {
        mainRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The list and the empty-state panel always take opposite visibility. An empty or missing list
     * returns early, so the adapter keeps its previous items while hidden. Otherwise the adapter
     * is given the same list object, not a copy.
     */
    private void displayRequests(List<UserRequestDTO> lstRequestsToDraw) {
        boolean thereAreData = !AntworkAppHelper.isListNullOrEmpty(lstRequestsToDraw);
        setListVisible(thereAreData);
        setNoDataTextVisible(!thereAreData);

        if (!thereAreData) {
            return;
        }

        adapter.lstItems = lstRequestsToDraw;
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for page 0 with a page size of 99 and makes no request for a second page. The callback
     * runs only when the response counts as successful, and gets the data field parsed into
     * request objects.
     */
    private void getUserSentRequests(TNLCallable<Void, List<UserRequestDTO>> callback) {
        JSONObject apiParam = AntworkApiHelper.getLoggedAPIParam(getContext());

        try {
            apiParam.put("PageIndex", 0);
            apiParam.put("PageSize", 99);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreatePortalAPIRequest("requests/GetUserSentRequests", apiParam, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {

                if (AntworkAppHelper.isResponseSuccessful(apiResponseDTO, getContext(), false)) {
                    callback.call(AntworkAppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), UserRequestDTO.class));
                    displaySelectedRequests();
                }
                return null;
            }
        });
    }

    /**
     * Same as the sent fetch apart from the endpoint, and it leaves redrawing to the callback it
     * is given.
     */
    private void getUserReceivedRequests(TNLCallable<Void, List<UserRequestDTO>> callback) {
        JSONObject apiParam = AntworkApiHelper.getLoggedAPIParam(getContext());

        try {
            apiParam.put("PageIndex", 0);
            apiParam.put("PageSize", 99);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreatePortalAPIRequest("requests/GetUserReceivedRequests", apiParam, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {

                if (AntworkAppHelper.isResponseSuccessful(apiResponseDTO, getContext(), false)) {
                    callback.call(AntworkAppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), UserRequestDTO.class));
                }
                return null;
            }
        });
    }

    /**
     * Editable requests open the form and all others open the details screen; both pass the
     * request in the bundle under the "requestDTO" key.
     */
    private void onRequestClicked(UserRequestDTO clickedRequest) {
        if (clickedRequest.isCanEdit()) {
            goToRequestForm(clickedRequest);
        }
        else {
            goToRequestDetails(clickedRequest);
        }
    }

    private void goToRequestForm(UserRequestDTO requestToEdit) {
        Bundle args = new Bundle();
        args.putSerializable("requestDTO", requestToEdit);
        AntworkMainLeftDrawerActivity.redirectToFragment(UserRequestFormFragment.class, args, true);
    }

    private void goToRequestDetails(UserRequestDTO requestToView) {
        Bundle args = new Bundle();
        args.putSerializable("requestDTO", requestToView);
        AntworkMainLeftDrawerActivity.redirectToFragment(UserRequestDetailsFragment.class, args, true);
    }

    /**
     * Must run before initRecyclerView and before the click listeners are set, since both use
     * these fields.
     */
    private void bindViews() {
        txtSent = (TextView) findViewById(R.id.txtSent);
        txtReceived = (TextView) findViewById(R.id.txtReceived);
        sentUnderline = findViewById(R.id.sentUnderline);
        receivedUnderline = findViewById(R.id.receivedUnderline);
        mainRecyclerView = (RecyclerView) findViewById(R.id.mainRecyclerView);
        llNoData = (LinearLayout) findViewById(R.id.llNoData);
        btnNoRequests = (Button) findViewById(R.id.btnNoRequests);
        txtNoDataSubtitle = (TextView) findViewById(R.id.txtNoDataSubtitle);
    }

    /**
     * Each row gets half of cellSpacing above and below, so two neighbouring rows are a full
     * cellSpacing apart; the first and last rows may instead get topSpacing and bottomSpacing.
     * Integer division drops an odd pixel: a cellSpacing of 25 gives 12 on each side, a 24-pixel
     * gap.
     */
    public class MarginItemDecoration extends RecyclerView.ItemDecoration {
        int cellSpacing = 25;
        int topSpacing = 0;
        int bottomSpacing = 0;

        boolean padTop = true;
        boolean padBottom = true;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            // When padTop is false the first row's top offset is left as it came in, not set to
            // half spacing. In a one-row list position 0 is also the last position, so the row
            // gets both the top and the bottom edge spacing.
            if (pos == 0 && padTop) {
                outRect.top = topSpacing;
            } else if (pos != 0) {
                outRect.top = cellSpacing / 2;
            }

            int lastPos = parent.getAdapter().getItemCount() - 1;
            if (pos == lastPos && padBottom) {
                outRect.bottom = bottomSpacing;
            } else if (pos != lastPos) {
                outRect.bottom = cellSpacing / 2;
            }
        }
    }

    class UserRequestsAdapter extends RecyclerView.Adapter<UserRequestViewHolder> {

        /**
         * Starts empty, so the list draws no rows until displayRequests hands it a non-empty list.
         */
        private List<UserRequestDTO> lstItems = new ArrayList<>();

        @Override
        public void onBindViewHolder(UserRequestViewHolder holder, int position) {

            UserRequestDTO itemModel = lstItems.get(position);
            // The listener is set again on every bind, because a recycled holder must open the
            // request it now shows and not the one it showed before.
            holder.itemView.setOnClickListener(v -> onRequestClicked(itemModel));

            holder.txtTitle.setText(itemModel.getName());
            holder.txtDescription.setText(itemModel.getSubtitle());

            // Each branch sets visibility explicitly because holders are reused; a row without a
            // date would otherwise keep the previous row's date visible.
            if (!AntworkAppHelper.isStringNullOrEmpty(itemModel.getAddedDate())) {
                holder.txtSubTitle.setText(itemModel.getAddedDate());
                holder.txtSubTitle.setVisibility(View.VISIBLE);
            }
            else {
                holder.txtSubTitle.setVisibility(View.GONE);
            }

            if (!AntworkAppHelper.isStringNullOrEmpty(itemModel.getStatus())) {
                holder.txtPending.setVisibility(View.VISIBLE);
                holder.txtPending.setText(itemModel.getStatus());
                // The same request colour tints both the status text and the bullet below.
                holder.txtPending.setTextColor(itemModel.getColor());
            }
            else {
                holder.txtPending.setVisibility(View.GONE);
            }

            // Assumes the bullet's background is a GradientDrawable; the cast throws if the layout
            // gives it any other background.
            GradientDrawable bulletDrawable = (GradientDrawable) holder.bulletView.getBackground();
            bulletDrawable.setColor(itemModel.getColor());
        }

        @Override
        public UserRequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated layout must contain all five ids the holder binds, or building the
            // holder fails.
            View itemView = getLayoutInflater().inflate(R.layout.adapter_lst_upcoming_calendar, parent, false);
            return new UserRequestViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return lstItems.size();
        }
    }

    /**
     * The fields are public and not final because the binding class assigns them directly in the
     * constructor and sets them to null on unbind.
     */
    public class UserRequestViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.txtPending)
        public TextView txtPending;
        @BindView(R.id.txtDescription)
        public TextView txtDescription;
        @BindView(R.id.txtSubTitle)
        public TextView txtSubTitle;
        @BindView(R.id.bulletView)
        public View bulletView;

        public UserRequestViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

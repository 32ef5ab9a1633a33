/*
 * Builds the home dashboard. The layout is inflated and its views looked up once. onViewCreated
 * then sets the summary texts, wires card and row clicks to
 * AntworkMainLeftDrawerActivity.redirectToFragment, and attaches list adapters over lazily built
 * subscription and one-off lists. It also sets up four pie charts and sends two requests whose
 * callbacks fill in the job title, name and photo. The adapters extend TNLBaseAdapterWithoutPaging
 * and fill the row holder they read after super.getView. Each holder's views are bound through
 * ButterKnife.
 */
package com.BELNORIX.antwork.Fragments.Home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.CustomCardView;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.GetProfileSettingsDTO;
import com.BELNORIX.antwork.Fragments.Campus.AccessDaysFragmentNew;
import com.BELNORIX.antwork.Fragments.Tools.PrintingBalanceFragment;
import com.BELNORIX.antwork.Fragments.Tools.StatsFragmentNew;
import com.BELNORIX.antwork.Fragments.UserAccount.BalanceContainerFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.ProfileFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class HomeFragmentNew extends AntworkParentBaseFragment {

    private TNLExpandedListView lstViewSubscriptions, lstViewOneOffs;
    private CustomCardView cardViewOneOffs, cardViewSubscriptions;
    /**
     * Filled on demand by getLstSubscriptions and getLstOneOffs; they belong to the fragment
     * instance, so they outlast a rebuilt view.
     */
    private ArrayList lstSubscriptions, lstOneOffs;
    private TextView txtName, txtJobTitle, txtTotalSpendings, txtAvgArrivalTime, txtTopExpenses;
    private RelativeLayout rlPrintingPages, rlHeader, rlFreeEvents, rlMeetingRooms, imgProfileContainer, rlAccessDays;
    private ImageView imgProfile;
    private PieChart pieChartAccessDays, pieChartPrintingPages, pieChartFreeEvents, pieChartMeetingRooms;
    private CustomCardView cardViewBalance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView stays on the fragment, so a later request for the view returns the same layout
        // and skips bindViews, with the fields still pointing at its views.
        if (rootView == null) {
            // Inflated with a null parent and attachToRoot false, so the root's layout_ attributes
            // get no container params here; the framework attaches the returned view itself.
            rootView = inflater.inflate(R.layout.fragment_home_new, null, false);
            bindViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //region Set Views Content

        txtAvgArrivalTime.setText("8:05 am");
        // The three summary values are fixed strings, set again on every view creation.
        txtTotalSpendings.setText("$78");
        txtTopExpenses.setText("Meeting rooms");
        //endregion


        //region Set Cliked Listeners
        cardViewOneOffs.setPopupWindowDelegate(new OneOffsPopupWindowDelegate());
        // Only the balance card's footer goes to the stats screen; the card body has no listener
        // here.
        cardViewBalance.setOnFooterClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkMainLeftDrawerActivity.redirectToFragment(StatsFragmentNew.class, null, false);
            }
        });
        rlHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkMainLeftDrawerActivity.redirectToFragment(ProfileFragment.class, null, true);
            }
        });
        //endregion

        //region bind listviews
        SubscriptionsAdapter subscriptionsAdapter = new SubscriptionsAdapter(getActivity(), getLstSubscriptions(), R.layout.adapter_lst_day_access_records, SubscriptionsViewHolder.class, this);
        // Both lists use the same row layout; the holder class passed in decides which views of
        // that row are bound. The fragment itself is passed as the last argument.
        lstViewSubscriptions.setAdapter(subscriptionsAdapter);

        OneOffsAdapter oneOffsAdapter = new OneOffsAdapter(getActivity(), getLstOneOffs(), R.layout.adapter_lst_day_access_records, OneOffsViewHolder.class, this);
        lstViewOneOffs.setAdapter(oneOffsAdapter);
        //endregion


        //region init piechats

        initPieChart(pieChartAccessDays, R.id.pieChartAccessDays);
        // Each initPieChart call looks its chart up by id and fills it with fresh random slices,
        // so the charts look different on each view creation.
        initPieChart(pieChartMeetingRooms, R.id.pieChartMeetingRooms);
        initPieChart(pieChartFreeEvents, R.id.pieChartFreeEvents);
        initPieChart(pieChartPrintingPages, R.id.pieChartPrintingPages);
        rlAccessDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkMainLeftDrawerActivity.redirectToFragment(AccessDaysFragmentNew.class, null, false);
            }
        });
        rlPrintingPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkMainLeftDrawerActivity.redirectToFragment(PrintingBalanceFragment.class, null, false);
            }
        });
        rlFreeEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Index 2 goes to BalanceContainerFragment under SELECTED_BALANCE_TAB_INDEX; the
                // meeting-rooms row below passes 1 under the same key.
                bundle.putInt("SELECTED_BALANCE_TAB_INDEX", 2);
                AntworkMainLeftDrawerActivity.redirectToFragment(BalanceContainerFragment.class, bundle, true);
            }
        });
        rlMeetingRooms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("SELECTED_BALANCE_TAB_INDEX", 1);
                AntworkMainLeftDrawerActivity.redirectToFragment(BalanceContainerFragment.class, bundle, true);
            }
        });
        //endregion

        //region loadprofiledata
        AntworkApiHelper.CreateAntworkAPIRequest("users/GetProfileSettings", APIHelper.getLoggedAPIParam(getActivity()), getActivity(), false, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO result) {
                // The job title comes from users/GetProfileSettings; on an unsuccessful response
                // the callback does nothing, so txtJobTitle keeps its state from the layout.
                if (AppHelper.isResponseSuccessful(result, getActivity())) {
                    GetProfileSettingsDTO profileSettingsDTO = AppHelper.getObjectFromJson(result.getData(), GetProfileSettingsDTO.class);

                    // Shown only for a non-blank title: null, or a value such as "  " that trims
                    // to empty, sets GONE, which also takes the view out of the layout.
                    if (profileSettingsDTO.getJobTitle() != null && !profileSettingsDTO.getJobTitle().trim().isEmpty()) {
                        txtJobTitle.setVisibility(View.VISIBLE);
                        txtJobTitle.setText(profileSettingsDTO.getJobTitle());
                    } else {
                        txtJobTitle.setVisibility(View.GONE);
                    }
                }
                return null;
            }
        });
        // Name and photo come from a separate user-details request; a null profile leaves both
        // untouched.
        AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO userProfileDTO) {
                if (userProfileDTO != null) {

                    txtName.setText(String.format("%s %s", userProfileDTO.getFirstName(), userProfileDTO.getLastName()));

                    // A photo URL containing no-img.png is treated as no picture, and the full
                    // name is drawn as initials into imgProfileContainer; any other URL is loaded
                    // into imgProfile at a 135 dp square.
                    if (userProfileDTO.getPhoto().contains("no-img.png"))
                        AntworkLookAndFeelHelper.addInitialsToRelativeLayout(getActivity(), imgProfileContainer, imgProfile, String.format("%s %s", userProfileDTO.getFirstName(), userProfileDTO.getLastName()), 14);
                    else
                        AntworkAppHelper.loadImage(getContext(), userProfileDTO.getPhoto(), imgProfile, AppHelper.dipsToPixels(getContext(), 135), AppHelper.dipsToPixels(getContext(), 135));
                }

                return null;
            }
        });
        //endregion
    }

    /**
     * Looks up every view the fragment uses except the four pie charts, which initPieChart finds
     * itself; it runs once per inflated layout.
     */
    private void bindViews() {
        lstViewSubscriptions = findViewById(R.id.lstViewSubscriptions);
        lstViewOneOffs = findViewById(R.id.lstViewOneOffs);
        cardViewOneOffs = findViewById(R.id.cardViewOneOffs);
        cardViewSubscriptions = findViewById(R.id.cardViewSubscriptions);
        txtName = findViewById(R.id.txtName);
        txtJobTitle = findViewById(R.id.txtJobTitle);
        imgProfile = findViewById(R.id.imgProfile);
        imgProfileContainer = findViewById(R.id.imgProfileContainer);
        rlHeader = findViewById(R.id.rlHeader);
        rlPrintingPages = findViewById(R.id.rlPrintingPages);
        rlAccessDays = findViewById(R.id.rlAccessDays);
        rlFreeEvents = findViewById(R.id.rlFreeEvents);
        rlMeetingRooms = findViewById(R.id.rlMeetingRooms);
        cardViewBalance = findViewById(R.id.cardViewBalance);
        txtTotalSpendings = findViewById(R.id.txtTotalSpendings);
        txtAvgArrivalTime = findViewById(R.id.txtAvgArrivalTime);
        txtTopExpenses = findViewById(R.id.txtTopExpenses);
    }

    /**
     * Finds the chart by id and turns off its description and legend. It sets the hole and the
     * transparent circle both to 75 percent of the radius, so no separate ring shows around the
     * hole, and gives the center text size 10. setPieData then fills the slices.
     */
    private void initPieChart(PieChart pieChart, int id) {
        pieChart = findViewById(id);
        pieChart.getDescription().setEnabled(false);
        pieChart.setCenterTextSize(10f);
        pieChart.setHoleRadius(75);
        pieChart.setTransparentCircleRadius(75);
        pieChart.getLegend().setEnabled(false);
        pieChart.setBackgroundColor(getResources().getColor(R.color.transparent));
        pieChart.setCenterText("Test");
        setPieData(pieChart);
    }

    private void setPieData(PieChart pieChart) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            // Each of the five slices gets Math.random()*5+1, a value in [1, 6); a draw of 0.4
            // gives 3.0. Index i is stored as the entry's data object.
            entries.add(new PieEntry((float) ((Math.random() * 5) + 1), i));
        }
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        // Value labels and icons are off, so only colored arcs separated by 3-unit gaps are drawn;
        // a touched slice shifts out by 5.
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Concatenates five ColorTemplate palettes and then holo blue; MPAndroidChart picks slice
        // colors by index modulo list size, so the five slices take the first five entries.
        ArrayList<Integer> colors = new ArrayList<>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);

        pieChart.setData(data);
        // Clears any slice highlighted under the previous data before invalidate redraws the
        // chart.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    /**
     * Builds the two-item list when it is null or empty, so a list emptied elsewhere is refilled
     * on the next call; otherwise the same instance is returned each time.
     */
    private ArrayList getLstSubscriptions() {
        if (lstSubscriptions == null || lstSubscriptions.size() == 0) {
            lstSubscriptions = new ArrayList<Subscription>();
            lstSubscriptions.add(new Subscription("3 Mbs WiFi", "Renew in 3 days"));
            lstSubscriptions.add(new Subscription("Parking", "auto-renews on the 3rd"));
        }
        return lstSubscriptions;
    }


    private ArrayList getLstOneOffs() {
        if (lstOneOffs == null || lstOneOffs.size() == 0) {
            lstOneOffs = new ArrayList<OneOff>();
            // The shorter constructors leave later fields null: the second item has no label, and
            // the third has neither time nor label, so its time view is set to null text.
            lstOneOffs.add(new OneOff("Coupon", "10/09/2018", "in 2 hours"));
            lstOneOffs.add(new OneOff("Seedstars ticket", "10/09/2018"));
            lstOneOffs.add(new OneOff("Meeting room discount"));

        }
        return lstOneOffs;
    }

    /**
     * Fills one-off rows. It relies on super.getView to provide the row and leave that row's
     * holder in viewHolder, which is then cast and filled with title and time.
     */
    class OneOffsAdapter extends TNLBaseAdapterWithoutPaging<OneOff> {

        OneOffsAdapter(Activity activity, ArrayList<OneOff> items, int viewId, Class viewHolderClass, Object context) {
            super(activity, items, viewId, viewHolderClass, context);
        }

        @Override
        public OneOff getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);

            OneOffsViewHolder viewHolder = (OneOffsViewHolder) this.viewHolder;

            OneOff oneOff = getItem(position);

            viewHolder.txtName.setText(oneOff.getTitle());
            viewHolder.txtTime.setText(oneOff.getTime());

            // Hides the separator under the last row only. INVISIBLE keeps its height, so every
            // row stays the same size. With three one-offs, position 2 gives 2 + 1 == 3 and hides
            // it. The else branch matters because a recycled view may still carry INVISIBLE from
            // an earlier last row.
            if (position + 1 == getCount())
                viewHolder.bottomSeparator.setVisibility(View.INVISIBLE);
            else
                viewHolder.bottomSeparator.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    /**
     * Same pattern as OneOffsAdapter, but only the title is shown; the subscription's label is not
     * displayed.
     */
    class SubscriptionsAdapter extends TNLBaseAdapterWithoutPaging<Subscription> {

        SubscriptionsAdapter(Activity activity, ArrayList<Subscription> items, int viewId, Class viewHolderClass, Object context) {
            super(activity, items, viewId, viewHolderClass, context);
        }

        @Override
        public Subscription getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);

            SubscriptionsViewHolder viewHolder = (SubscriptionsViewHolder) this.viewHolder;
            Subscription subscription = getItem(position);

            viewHolder.txtName.setText(subscription.getTitle());

            if (position + 1 == getCount())
                viewHolder.bottomSeparator.setVisibility(View.INVISIBLE);
            else
                viewHolder.bottomSeparator.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    /**
     * Field names and ids must match what HomeFragmentNew$OneOffsViewHolder_ViewBinding assigns;
     * ButterKnife.bind in the constructor runs that binding and throws if a view is missing.
     */
    public class OneOffsViewHolder extends BaseViewHolder {

        @BindView(R.id.txtName)
        public TextView txtName;
        @BindView(R.id.txtTime)
        public TextView txtTime;
        @BindView(R.id.bottomSeparator)
        public View bottomSeparator;

        public OneOffsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Bound through HomeFragmentNew$SubscriptionsViewHolder_ViewBinding; unlike the one-off
     * holder, it has no time view.
     */
    public class SubscriptionsViewHolder extends BaseViewHolder {

        @BindView(R.id.txtName)
        public TextView txtName;
        @BindView(R.id.bottomSeparator)
        public View bottomSeparator;

        public SubscriptionsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Immutable title and label pair for one subscription row.
     */
    private class Subscription {
        private String title, label;

        public Subscription(String title, String label) {
            this.title = title;
            this.label = label;
        }

        public String getTitle() {
            return title;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Title is always set; time and label stay null unless a longer constructor supplies them.
     */
    private class OneOff {
        private String title, time, label;

        public OneOff(String title, String time, String label) {
            this.title = title;
            this.time = time;
            this.label = label;
        }

        public OneOff(String title, String time) {
            this.title = title;
            this.time = time;
        }

        public OneOff(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Gives CustomCardView a popup: a view inflated from the row layout, a new PopupWindow for the
     * given context, and display as a drop-down anchored below parent.
     */
    private class OneOffsPopupWindowDelegate implements CustomCardView.PopupWindowDelegate {

        @Override
        public View getPopupWindowView(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.adapter_lst_day_access_records, null, false);
        }

        @Override
        public PopupWindow createPopupWindow(Context context, View popupView) {
            return new PopupWindow(context);
        }

        @Override
        public void showPopupWindow(PopupWindow window, View parent) {
            window.showAsDropDown(parent);
        }
    }

    /**
     * Inflates the same row layout, but createPopupWindow returns null and showPopupWindow does
     * nothing.
     */
    private class SubscriptionsPopupWindowDelegate implements CustomCardView.PopupWindowDelegate {

        @Override
        public View getPopupWindowView(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            return inflater.inflate(R.layout.adapter_lst_day_access_records, null, false);
        }

        @Override
        public PopupWindow createPopupWindow(Context context, View popupView) {
            return null;
        }

        @Override
        public void showPopupWindow(PopupWindow window, View parent) {

        }
    }
}

/*
 * Builds the day-access screen: a top-up prompt that opens the buy screen, a ring chart of used
 * versus remaining days, an hourly line chart, and a card holding a list of access records with a
 * popup. onCreateView inflates and binds the views only once and keeps rootView, and onViewCreated
 * relies on those bound fields when it wires listeners, the adapter and both charts. The list
 * adapter is built from lstDayAccessRecords, which getLstDayAccessRecords fills with six
 * placeholder rows when it is null or empty. loadBillings requests day-access activity from the
 * portal API and either assigns the parsed records and notifies the adapter, or shows an error on
 * the records card through showCardError.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.CustomCardView;
import com.BELNORIX.antwork.CustomViews.CustomSpans.BackgroundColorSpanTest;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.GetDayAccessBillingsDTO;
import com.BELNORIX.antwork.Fragments.Home.HomeFragmentNew;
import com.BELNORIX.antwork.Fragments.Tools.StatsFragmentNew;
import com.BELNORIX.antwork.Fragments.UserAccount.DayAccessDetailsFragmentNew;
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
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessDaysFragmentNew extends AntworkParentBaseFragment {
    private TextView txtTopUpNote, txtTopUpAction;
    private LinearLayout llTopUpNote;
    private ImageView imgTopUp;
    private TNLExpandedListView lstViewDayAccessRecords;
    private CardView cardViewAddCard;
    /**
     * Raw type: it holds DayAccessRecord placeholders from getLstDayAccessRecords, or the
     * GetDayAccessBillingsDTO list parsed by loadBillings.
     */
    private ArrayList lstDayAccessRecords;
    DayAccessRecordsAdapter dayAccessRecordsAdapter;
    /**
     * Created lazily by getDayAccessClickListener, so one instance serves every list click.
     */
    private DayAccessClickListener dayAccessClickListener;
    private LineChart chartActivityPerHour;
    private CustomCardView cardViewRecords;
    private PieChart chartRemainingDays;
    /**
     * Supplies the typefaces for the ring chart, so it must exist before initPieChart runs.
     */
    AntworkLookAndFeelHelper lookAndFeelHelper;

    /**
     * Opens BuyDayAccessFragment with null arguments and false as the third redirect argument,
     * whereas the record clicks pass true.
     */
    private class TopUpClickListener implements View.OnClickListener {
        @Override public void onClick(View view) {
            AntworkMainLeftDrawerActivity.redirectToFragment(BuyDayAccessFragment.class, null, false);
        }
    }

    /**
     * Inflation and binding run only while rootView is null, so later calls return the same view
     * with its already bound fields.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Created before inflation so the chart setup in onViewCreated can read its typefaces.
            lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
            rootView = getLayoutInflater().inflate(R.layout.fragment_access_days_new, container, false);
            // Runs right after inflation, so the fields it sets are ready before onViewCreated
            // uses them.
            bindViews();
        }
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        llTopUpNote.setOnClickListener(new TopUpClickListener());

        // The adapter is given the row layout and holder class, and its list comes from
        // getLstDayAccessRecords, so a fresh screen shows six placeholder rows.
        dayAccessRecordsAdapter = new DayAccessRecordsAdapter(getActivity(), getLstDayAccessRecords(), R.layout.adapter_lst_day_access_records, DayAccessRecordsViewHolder.class, this);
        lstViewDayAccessRecords.setAdapter(dayAccessRecordsAdapter);
        lstViewDayAccessRecords.setOnItemClickListener(getDayAccessClickListener());

        // Each init method looks up its own chart by resource id.
        initPieChart(chartRemainingDays, R.id.chartRemainingDays);
        initLineChart(chartActivityPerHour, R.id.chartActivityPerHour);
        // Status 0 is the only value initTopUpNote acts on.
        initTopUpNote(0);

        // The delegate supplies the popup content, the window and its placement to the records
        // card.
        cardViewRecords.setPopupWindowDelegate(new RecordsPopupWindowDelegate());
        cardViewAddCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Toast.makeText(getContext(), "Add card", Toast.LENGTH_SHORT).show();
            }
        });
        cardViewRecords.setSubtitle("Subtitle");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only status 0 changes the views; any other value leaves the inflated text and icon as they
     * are.
     */
    private void initTopUpNote(int topUpStatusID){
        if(topUpStatusID == 0){
            txtTopUpNote.setText("You're almost out");
            txtTopUpAction.setText("Top up");
            imgTopUp.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_expertise));
        }
    }

    /**
     * Sets up a legendless ring chart whose hole and transparent circle are both 75 percent of the
     * radius, fills it with 12 used out of 16 days, and shows the selected slice's label in the
     * center.
     */
    private void initPieChart(PieChart chart, int resourceId){
        final PieChart finalPieChart = (PieChart) findViewById(resourceId);
        finalPieChart.getDescription().setEnabled(false);
        finalPieChart.setCenterTextSize(10f);
        finalPieChart.setHoleRadius(75f);
        finalPieChart.setTransparentCircleRadius(75f);
        finalPieChart.getLegend().setEnabled(false);
        finalPieChart.setBackgroundColor(getResources().getColor(R.color.transparent));
        finalPieChart.setCenterTextTypeface(lookAndFeelHelper.getSourceSansProSemiBold());
        // 12 used of 16 total gives two slices, 12 and 4.
        setPieData(finalPieChart, 12, 16);
        finalPieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Both entries carry a SpannableStringBuilder set in setPieData, so this cast
                // holds for either slice.
                SpannableStringBuilder ssb = (SpannableStringBuilder)e.getData();
                finalPieChart.setCenterText(ssb);
            }
            @Override
            public void onNothingSelected() {
                // When a tap selects nothing, slice 0 is highlighted again with listener calls
                // enabled, which runs onValueSelected and puts the used-days text back in the
                // center.
                finalPieChart.highlightValue(0, 0, true);
            }
        });
        // setPieData highlights without calling listeners, so this call with true is what first
        // sets the center text.
        finalPieChart.highlightValue(0, 0, true);
    }

    /**
     * Builds two entries, used and remaining, each carrying its center label as data. For 12 and
     * 16 the labels read "12 days / used" and "4 days / remaining" plus a validity line, with the
     * number at 2.5x size and " days" at 2x.
     */
    private void setPieData(PieChart chart, int usedDays, int totalDays) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        PieEntry peUsed = new PieEntry((float) (usedDays));
        SpannableStringBuilder ssbUsed = new SpannableStringBuilder();
        ssbUsed.append(String.valueOf(usedDays), new RelativeSizeSpan(2.5f), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbUsed.append(" days", new RelativeSizeSpan(2f), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbUsed.append("\n");
        // StyleSpan takes a style constant, so only the regular typeface's bold or italic flags
        // are applied, not its font family.
        ssbUsed.append("used", new StyleSpan(lookAndFeelHelper.getSourceSansProRegular().getStyle()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        peUsed.setData(ssbUsed);

        int remainingDays = totalDays - usedDays;
        PieEntry peRemaining = new PieEntry((float) (remainingDays));
        SpannableStringBuilder ssbRemaining = new SpannableStringBuilder();
        ssbRemaining.append(String.valueOf(remainingDays), new RelativeSizeSpan(2.5f), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbRemaining.append(" days", new RelativeSizeSpan(2f), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbRemaining.append("\n");
        ssbRemaining.append("remaining", new StyleSpan(lookAndFeelHelper.getSourceSansProRegular().getStyle()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbRemaining.append("\n");
        ssbRemaining.append("valid until 4/10", new BackgroundColorSpanTest(getResources().getColor(R.color.antworkOrange), 5f, 5f), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        peRemaining.setData(ssbRemaining);

        entries.add(peUsed);
        entries.add(peRemaining);

        // The label is never shown, because values are not drawn and initPieChart disables the
        // legend.
        PieDataSet dataSet = new PieDataSet(entries, "Election Results");
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(5f);

        // Slices take colors in list order, so the used and remaining slices get the first two
        // VORDIPLOM colors.
        ArrayList<Integer> colors = new ArrayList<Integer>();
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

        chart.setData(data);
        // The highlight is made without listener calls, so the center text is not set here.
        chart.highlightValue(0, 0, false);
        chart.invalidate();
    }

    /**
     * Sets up a non-interactive chart with the left axis fixed at 0 to 80 and the x axis at 7 to
     * 16, labelled as clock hours, then fills it with 20 random points.
     */
    private void initLineChart(LineChart chart, int resourceId){
        LineChart lineChart = (LineChart) findViewById(resourceId);
        lineChart.setBackgroundColor(Color.WHITE);
        lineChart.getDescription().setEnabled(false);
        // With touch off, values can't be selected, so the listener below is never triggered by
        // taps.
        lineChart.setTouchEnabled(false);
        lineChart.setOnChartValueSelectedListener(new LineChartValueSelectedListener());

        // disable scaling and dragging
        lineChart.setDrawGridBackground(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDoubleTapToZoomEnabled(false);

        lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        // Its upper bound of 80 matches the range passed to setLineChartData, so every value from
        // 0 to 79 fits.
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(80);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisMinimum(7);
        xAxis.setAxisMaximum(16);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            // One Calendar and formatter are reused for every label. The value is cast to an int
            // hour, so in an English locale 7 gives "7:00 AM", 16 gives "4:00 PM" and 7.5 also
            // gives "7:00 AM".
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");

            @Override public String getAxisLabel(float value, AxisBase axis) {
                calendar.set(Calendar.HOUR_OF_DAY, (int)value);
                calendar.set(Calendar.MINUTE, 0);
                return sdf.format(calendar.getTime());
            }
        });

        lineChart.setVisibleXRange(7, 16);

        // 20 points with a range of 80.
        setLineChartData(lineChart, 20, 80);
    }

    /**
     * Adds count entries spread evenly over x = 7 to 16. Each y is a random value truncated to an integer in
     * 0 to range-1, so 20 and 80 give 20 points in 0–79.
     */
    private void setLineChartData(LineChart lineChart, int count, float range){
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            int val = (int) (Math.random() * range);
            // Points are spaced 9/(count-1) apart. With 20 that is about 0.474, so x runs from 7
            // to exactly 16. count must be at least 2, because with 1 the first x is 0/0, which is
            // NaN.
            values.add(new Entry(7 + i * 9f / (count - 1), val, getResources().getDrawable(R.drawable.star)));
        }

        LineDataSet set1;
        // When the chart already holds a data set, its values are replaced and the set, the data
        // and the chart are notified in that order so the ranges are recomputed. Otherwise a new
        // styled set is built.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        }  else {
            int color = getResources().getColor(R.color.antworkDarkGray);
            // create a dataset and give it a type
            set1 = new LineDataSet(values, "DataSet 1");
            set1.setDrawIcons(false);

            set1.setColor(color);
            set1.setCircleColor(color);
            set1.setLineWidth(.5f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setValueTextSize(9f);

            // Fill is off, so the fill formatter below, which returns the left axis minimum of 0,
            // has no visible effect.
            set1.setDrawFilled(false);
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return lineChart.getAxisLeft().getAxisMinimum();
                }
            });

            // Point labels show y as an integer, and the values are already whole numbers.
            set1.setValueFormatter(new ValueFormatter() {
                @Override public String getPointLabel(Entry entry) {
                    return String.valueOf((int)entry.getY());
                }
            });

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            // set data
            lineChart.setData(data);
        }
    }

    /**
     * Both callbacks are empty, and the chart has touch disabled.
     */
    private class LineChartValueSelectedListener implements OnChartValueSelectedListener {
        @Override public void onValueSelected(Entry e, Highlight h) { }
        @Override public void onNothingSelected() { }
    }

    /**
     * The chart fields are not bound here, because each chart is looked up inside its init method.
     */
    private void bindViews(){
        lstViewDayAccessRecords = (TNLExpandedListView) findViewById(R.id.lstViewDayAccessRecords);
        llTopUpNote = (LinearLayout) findViewById(R.id.llTopUpNote);
        imgTopUp = (ImageView) findViewById(R.id.imgTopUp);
        txtTopUpNote = (TextView) findViewById(R.id.txtTopUpNote);
        txtTopUpAction = (TextView) findViewById(R.id.txtTopUpAction);
        cardViewAddCard = (CardView) findViewById(R.id.cardViewAddCard);
        cardViewRecords = (CustomCardView) findViewById(R.id.cardViewRecords);
    }

    /**
     * Sends the logged-in parameters plus paging (30 per page) and fixed space, month and year
     * values. On failure it clears the subtitle, shows the oops message and hides the list. On
     * success with rows it assigns the parsed list and notifies the adapter. A null or empty
     * result shows "No data available" and hides the list.
     */
    private void loadBillings(final int pageIndex){
        try {
            JSONObject params = APIHelper.getLoggedAPIParam(getContext());
            params.put("PageIndex", pageIndex);
            params.put("PageSize", 30);
            params.put("SpaceId", 1);
            params.put("Month", 6);
            params.put("Year", 2019);
            APIHelper.CreatePortalAPIRequest("wallets/GetDayAccessActivity", params, getActivity(), true,
                    new CustomCallable<Void, APIResponseDTO>() {
                        @Override public Void call(APIResponseDTO responseDTO) {
                            if (!AppHelper.isResponseSuccessful(responseDTO, getActivity())) {
                                cardViewRecords.setSubtitle(null);
                                showCardError(cardViewRecords, getResources().getString(R.string.oops));
                                lstViewDayAccessRecords.setVisibility(View.GONE);
                            } else {
                                lstDayAccessRecords = AntworkAppHelper.getArrayListFromJsonObject(responseDTO.getData(), GetDayAccessBillingsDTO.class);
                                if (lstDayAccessRecords != null && !lstDayAccessRecords.isEmpty()) {
                                    dayAccessRecordsAdapter.notifyDataSetChanged();
                                } else {
                                    showCardError(cardViewRecords, "No data available");
                                    lstViewDayAccessRecords.setVisibility(View.GONE);
                                }
                            }
                            return null;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }

    private class DayAccessRecord{
        private String name;
        private String time;

        public DayAccessRecord(String name, String time){
            this.name = name;
            this.time = time;
        }

        public String getName() { return name; }

        public String getTime() { return time; }
    }

    /**
     * Routes by row position: rows 0, 1 and 2 open three different screens, and any other row does
     * nothing.
     */
    private class DayAccessClickListener implements AdapterView.OnItemClickListener {
        @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            DayAccessRecord dre = (DayAccessRecord)adapterView.getItemAtPosition(position);
            switch (position){
                case 0:
                    AntworkMainLeftDrawerActivity.redirectToFragment(DayAccessDetailsFragmentNew.class,null,true);
                    break;
                case 1:
                    AntworkMainLeftDrawerActivity.redirectToFragment(HomeFragmentNew.class,null,true);
                    break;
                case 2:
                    AntworkMainLeftDrawerActivity.redirectToFragment(StatsFragmentNew.class,null,true);
                    break;
            }
        }
    }

    private DayAccessClickListener getDayAccessClickListener() {
        if (dayAccessClickListener == null) {
            dayAccessClickListener = new DayAccessClickListener();
        }
        return dayAccessClickListener;
    }

    // Fills the list with placeholder records when nothing has been loaded
    private ArrayList<DayAccessRecord> getLstDayAccessRecords(){
        // Null and empty both lead to six identical placeholder rows. A non-empty list is returned
        // as the same instance.
        if(lstDayAccessRecords == null || lstDayAccessRecords.size() == 0){
            lstDayAccessRecords = new ArrayList<>();
            lstDayAccessRecords.add(new DayAccessRecord("Beirut", "10/09/2018"));
            lstDayAccessRecords.add(new DayAccessRecord("Beirut", "10/09/2018"));
            lstDayAccessRecords.add(new DayAccessRecord("Beirut", "10/09/2018"));
            lstDayAccessRecords.add(new DayAccessRecord("Beirut", "10/09/2018"));
            lstDayAccessRecords.add(new DayAccessRecord("Beirut", "10/09/2018"));
            lstDayAccessRecords.add(new DayAccessRecord("Beirut", "10/09/2018"));
        }
        return lstDayAccessRecords;
    }

    /**
     * List adapter over DayAccessRecord rows that sets each row's name and hides the separator
     * under the last row.
     */
    class DayAccessRecordsAdapter extends TNLBaseAdapterWithoutPaging<DayAccessRecord>{
        DayAccessRecordsAdapter(Activity activity, ArrayList<DayAccessRecord> lstItems, int layoutResourceId, Class<? extends BaseViewHolder> viewHolderClass, Object fragmentContext) {
            super(activity, lstItems, layoutResourceId, viewHolderClass, fragmentContext);
        }

        @Override
        public int getCount() {
            return lstItems.size();
        }

        @Override
        public DayAccessRecord getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, and the click listener routes by position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parentViewGroup) {
            // The cast on the next line relies on super.getView having left this row's holder in
            // the inherited viewHolder field.
            convertView = super.getView(position, convertView, parentViewGroup);
            DayAccessRecordsViewHolder dayAccessRecordsViewHolder = ((DayAccessRecordsViewHolder)viewHolder);
            dayAccessRecordsViewHolder.txtName.setText(lstItems.get(position).getName());
            // Only the last row hides its separator; with 6 rows that is position 5. INVISIBLE
            // keeps the separator's space in the layout.
            if(position+1 == getCount())
                dayAccessRecordsViewHolder.bottomSeparator.setVisibility(View.INVISIBLE);
            else
                dayAccessRecordsViewHolder.bottomSeparator.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    /**
     * ButterKnife.bind fills the three public fields through the generated binding class, which is
     * why they must not be private.
     */
    public class DayAccessRecordsViewHolder extends BaseViewHolder {
        public TextView txtName, txtTime;
        public View bottomSeparator;

        public DayAccessRecordsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Uses the record row layout as popup content, with a toast on tap, in a window that wraps its
     * content and drops below the anchor.
     */
    private class RecordsPopupWindowDelegate implements CustomCardView.PopupWindowDelegate{

        @Override public View getPopupWindowView(final Context context) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.adapter_lst_day_access_records, null, false);
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Toast.makeText(context, "PopupWindowViewClicked", Toast.LENGTH_SHORT).show();
                }
            });
            return popupView;
        }

        @Override public PopupWindow createPopupWindow(final Context context, View popupView) {
            return new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @Override public void showPopupWindow(PopupWindow popupWindow, View parentView) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);

            int[] location = new int[2];
            cardViewRecords.getLocationInWindow(location);
            // The x offset is the card's right edge minus the screen width. For example, a card at
            // x=16 that is 328 wide on a 360-wide screen gives 16+328-360 = -16, which moves the
            // popup 16 px left of the anchor.
            int x = location[0] + cardViewRecords.getWidth() - screenSize.x;
            int y = 0;
            popupWindow.showAsDropDown(parentView, x, y);
        }
    }

    /**
     * Sets the error text and clears the footer. The subtitle is left alone, so the API failure
     * path clears it separately.
     */
    private void showCardError(final CustomCardView cardView, CharSequence errorMsg){
        cardView.setErrorText(errorMsg);
        cardView.setFooterText(null);
    }
}

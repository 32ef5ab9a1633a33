/*
 * Shows a statistics screen made of a line chart of random sample points, a list of expense rows
 * with progress bars and up or down arrows, a list of tips, and a three-column grid of
 * account-activity cells with painted dividers. onCreateView inflates the layout once and caches
 * it in rootView. onViewCreated then styles the chart, builds the adapters and wires the top-up
 * link, so bindViews must have run before onViewCreated touches any view field. Each list comes
 * from a lazy getter that fills in fixed sample entries when its field is null or empty, so the
 * grid adapter and accountActivityAdapter receive the same account-activity list. The two item
 * decorations each reserve a 5-pixel gap, one to the right of a cell and one below it, and paint a
 * grey bar inside that gap, skipping the last column or the last row.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.BaseRecyclerViewAdapter;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;

public class StatsFragmentNew extends AntworkParentBaseFragment {

    private TextView txtTopUp;
    private TextView txtRevenueSpent;
    private TNLExpandedListView lstViewExpenses;
    private LineChart chartActivity;
    private LinearLayout llTipsTitle;
    private TNLExpandedListView lstViewTips;
    private RecyclerView recyclerViewActivity;

    private TNLBaseAdapterWithoutPaging expensesAdapter;
    private TNLBaseAdapterWithoutPaging tipsAdapter;
    private TNLBaseAdapterWithoutPaging accountActivityAdapter;

    /**
     * Raw lists filled by the getLst methods. A list that is null or has been emptied is rebuilt
     * with the sample entries on the next getter call.
     */
    private ArrayList lstExpenses;
    private ArrayList lstTips;
    private ArrayList lstAccountActivities;

    /**
     * There is one instance of each decoration per fragment, so initRecyclerView can remove
     * exactly the objects it added earlier before it adds them again.
     */
    private final HorizontalItemDecoration horizontalItemDecoration = new HorizontalItemDecoration();
    private final VerticalItemDecoration verticalItemDecoration = new VerticalItemDecoration();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // When rootView is already set, the cached layout is returned as it is and bindViews is
        // skipped, so the view fields keep pointing into that same layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_stats_new, null, false);
            bindViews();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initLineChart finds the chart by its id in the layout, styles it and loads 20 random
        // points into it.
        initLineChart(chartActivity, R.id.chartActivity);

        // Every adapter gets its row layout and holder class, and the fragment is passed as the
        // holder object. Because the getters return the same instance after the first call, these
        // lists are the ones later read by the adapters.
        expensesAdapter = new ExpensesAdapter(getActivity(), getLstExpenses(), R.layout.adapter_lst_expense_stat, ExpensesViewHolder.class, this);
        tipsAdapter = new TipsAdapter(getActivity(), getLstTips(), R.layout.adapter_lst_tips, TipsViewHolder.class, this);
        accountActivityAdapter = new AccountActivityAdapter(getActivity(), getLstAccountActivities(), R.layout.adapter_lst_account_activity, AccountActivityViewHolder.class, this);

        lstViewExpenses.setAdapter(expensesAdapter);
        lstViewTips.setAdapter(tipsAdapter);

        txtTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkMainLeftDrawerActivity.redirectToFragment(BuyDayAccessFragment.class, null, true);
            }
        });

        initRecyclerView();

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Sets up the activity grid as three columns. Removing both decorations before adding them
     * stops a second call, for example when onViewCreated runs again on the cached rootView, from
     * stacking duplicate dividers; removing a decoration that was never added changes nothing.
     * Both decorations cast the layout manager to GridLayoutManager, so it has to stay a grid.
     */
    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerViewActivity.removeItemDecoration(horizontalItemDecoration);
        recyclerViewActivity.removeItemDecoration(verticalItemDecoration);
        recyclerViewActivity.addItemDecoration(horizontalItemDecoration);
        recyclerViewActivity.addItemDecoration(verticalItemDecoration);
        recyclerViewActivity.setLayoutManager(gridLayoutManager);

        // The grid is fed from getLstAccountActivities, so it shows the same nine entries as
        // accountActivityAdapter.
        ActivityAdapter itemAdapter = new ActivityAdapter(getActivity(), getLstAccountActivities(), false);
        recyclerViewActivity.setAdapter(itemAdapter);
    }

    /**
     * The chart is not among these fields; initLineChart looks it up by id on its own.
     */
    private void bindViews() {
        lstViewExpenses = (TNLExpandedListView) findViewById(R.id.lstViewExpenses);
        lstViewTips = (TNLExpandedListView) findViewById(R.id.lstViewTips);
        recyclerViewActivity = (RecyclerView) findViewById(R.id.recyclerViewActivity);
        txtTopUp = (TextView) findViewById(R.id.txtTopUp);
        txtRevenueSpent = (TextView) findViewById(R.id.txtRevenueSpent);
        llTipsTitle = (LinearLayout) findViewById(R.id.llTipsTitle);
    }

    private void initLineChart(LineChart lineChart, int id) {
        LineChart chart = (LineChart) findViewById(id);
        chart.setBackgroundColor(Color.WHITE);
        chart.getDescription().setEnabled(false);

        // With touch turned off, taps never highlight a value, so the user cannot trigger the
        // listener set on the next line.
        chart.setTouchEnabled(false);
        chart.setOnChartValueSelectedListener(new LineChartValueSelectedListener());

        chart.setDrawGridBackground(false);

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.setDoubleTapToZoomEnabled(false);

        // Loads 20 points whose y values lie in the range 0 up to, but not including, 70.
        setLineChartData(chart, 20, 70);
    }

    /**
     * Builds count entries at x = 0 to count - 1, each with y = Math.random() * range, so every
     * value lies in [0, range). If the chart already holds a data set, the values of the first set
     * are swapped in place, and the set, the data and the chart are notified in that order so the
     * chart recomputes from the new values. Otherwise a new styled set is created. Each entry
     * carries the star drawable, but setDrawIcons(false) keeps it hidden.
     */
    private void setLineChartData(LineChart lineChart, int count, float range) {
        ArrayList<Entry> values = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            float val = (float) (Math.random() * range);
            values.add(new Entry(i, val, getResources().getDrawable(R.drawable.star)));
        }

        LineDataSet set1;

        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.notifyDataSetChanged();
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            int color = getResources().getColor(R.color.antworkDarkGray);
            set1 = new LineDataSet(values, "DataSet 1");

            set1.setDrawIcons(false);

            set1.setColor(color);
            set1.setCircleColor(color);
            set1.setLineWidth(1f);
            set1.setCircleRadius(3f);
            set1.setDrawCircleHole(true);
            set1.setFormLineWidth(1f);
            set1.setFormSize(15.f);
            set1.setValueTextSize(9f);

            // Fill is off, so the fill formatter and black fill colour below only matter if
            // filling is turned on. The formatter would then fill down to the minimum of the left
            // axis.
            set1.setDrawFilled(false);

            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return lineChart.getAxisLeft().getAxisMinimum();
                }
            });
            set1.setFillColor(Color.BLACK);
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            lineChart.setData(data);
        }
    }


    /**
     * Rebuilds the three sample expenses only when the list is null or empty; every later call
     * returns the same instance.
     */
    private ArrayList getLstExpenses() {

        if (lstExpenses == null || lstExpenses.size() == 0) {
            lstExpenses = new ArrayList();
            // percentDifference is a fraction. For example, 0.15 gives progress 15 and the label
            // "15%". The negative entry gets the red styling.
            lstExpenses.add(new Expense(0.15f, "$10", "Meeting room bookings"));
            lstExpenses.add(new Expense(-0.2f, "$20", "Food & beverages"));
            lstExpenses.add(new Expense(0.4f, "$30", "Events"));
        }

        return lstExpenses;
    }

    private ArrayList getLstTips() {

        // Same lazy rule as the expenses: three fixed tips, created only when the list is null or
        // empty.
        if (lstTips == null || lstTips.size() == 0) {
            lstTips = new ArrayList();
            lstTips.add(new Tip("Tip1"));
            lstTips.add(new Tip("Tip2"));
            lstTips.add(new Tip("Tip3"));
        }

        return lstTips;
    }

    private ArrayList<AccountActivity> getLstAccountActivities() {

        // Nine identical sample cells. With the grid's three spans this makes three full rows, so
        // HorizontalItemDecoration draws no divider under positions 6 to 8.
        if (lstAccountActivities == null || lstAccountActivities.size() == 0) {
            lstAccountActivities = new ArrayList();
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
            lstAccountActivities.add(new AccountActivity("Title1", "Value1"));
        }

        return lstAccountActivities;
    }

    class ExpensesAdapter extends TNLBaseAdapterWithoutPaging<Expense> {

        ExpensesAdapter(Activity activity, ArrayList<Expense> objects, int itemViewResourceID, Class layoutType, Object holder) {
            super(activity, objects, itemViewResourceID, layoutType, holder);
        }

        @Override
        public int getCount() {
            // Counts lstItems, which is the list handed to the constructor.
            return lstItems.size();
        }

        @Override
        public Expense getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // viewHolder, read next, is a field of the base adapter. The cast only holds when the
            // adapter was built with ExpensesViewHolder.class, as it is in onViewCreated.
            View rowView = super.getView(position, convertView, parent);

            ExpensesViewHolder expensesViewHolder = (ExpensesViewHolder) viewHolder;

            Expense expense = getItem(position);

            expensesViewHolder.txtName.setText(expense.getName());
            expensesViewHolder.progExpense.setProgress(expense.getProgress());
            expensesViewHolder.txtExpense.setText(expense.getPrice());

            expensesViewHolder.txtPercentDifference.setText(String.valueOf(expense.getPercentDifferenceDisplay()));

            // Zero counts as non-negative. A negative difference such as -0.2f gets the arrow at 0
            // degrees, a red tint and the red progress drawable, with progress 20. Any other value
            // turns the arrow 180 degrees and uses green with the default progress drawable.
            if (expense.getPercentDifference() < 0) {
                expensesViewHolder.imgDifferenceArrow.setRotation(0);
                expensesViewHolder.imgDifferenceArrow.setColorFilter(StatsFragmentNew.this.getResources().getColor(R.color.antworkRed));
                expensesViewHolder.progExpense.setProgressDrawable(StatsFragmentNew.this.getResources().getDrawable(R.drawable.progress_bg_red));
            } else {
                expensesViewHolder.imgDifferenceArrow.setRotation(180);
                expensesViewHolder.imgDifferenceArrow.setColorFilter(StatsFragmentNew.this.getResources().getColor(R.color.antworkGreen));
                expensesViewHolder.progExpense.setProgressDrawable(StatsFragmentNew.this.getResources().getDrawable(R.drawable.progress_bg));
            }

            return rowView;
        }
    }

    class TipsAdapter extends TNLBaseAdapterWithoutPaging<Tip> {

        TipsAdapter(Activity activity, ArrayList<Tip> objects, int itemViewResourceID, Class layoutType, Object holder) {
            super(activity, objects, itemViewResourceID, layoutType, holder);
        }

        @Override
        public int getCount() {
            return lstItems.size();
        }

        @Override
        public Tip getItem(int position) {
            return lstItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = super.getView(position, convertView, parent);

            // The cast requires the adapter to have been built with TipsViewHolder.class; ids are
            // 0 for every row, as in ExpensesAdapter.
            TipsViewHolder radioDeviceViewHolder = (TipsViewHolder) viewHolder;

            Tip tip = getItem(position);

            radioDeviceViewHolder.txtName.setText(tip.getName());

            return rowView;
        }
    }

    /**
     * List adapter over the account-activity entries. It keeps the base adapter's count and item
     * lookup and only fills the two text views.
     */
    private class AccountActivityAdapter extends TNLBaseAdapterWithoutPaging<AccountActivity> {

        public AccountActivityAdapter(Activity activity, ArrayList objects, int itemViewResourceID, Class layoutType, Object holder) {
            super(activity, objects, itemViewResourceID, layoutType, holder);
        }

        @Override
        public AccountActivity getItem(int position) {
            return super.getItem(position);
        }

        /**
         * True when pos falls among the last col items of the list. With 9 items and col 3,
         * itemCount - col is 6, so positions 6, 7 and 8 (pos + 1 is 7 to 9, which is greater than
         * 6) count as the last row.
         */
        private boolean isLastRow(int pos, int col) {
            int itemCount = getCount();

            return ((pos + 1) > (itemCount - col));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = super.getView(position, convertView, parent);

            // The cast requires AccountActivityViewHolder.class to be the holder class passed to
            // the constructor.
            AccountActivityViewHolder accountActivityViewHolder = (AccountActivityViewHolder) viewHolder;

            AccountActivity accountActivity = getItem(position);
            accountActivityViewHolder.txtTitle.setText(accountActivity.getTitle());
            accountActivityViewHolder.txtValue.setText(accountActivity.getValue());

            return rowView;
        }
    }

    /**
     * Holder for one expense row. ButterKnife.bind fills the fields through the generated
     * ExpensesViewHolder binding, which throws if the row layout lacks any of the five views.
     */
    public class ExpensesViewHolder extends BaseViewHolder {
        @BindView(R.id.txtName)
        public TextView txtName;
        @BindView(R.id.progExpense)
        public ProgressBar progExpense;
        @BindView(R.id.txtExpense)
        public TextView txtExpense;
        @BindView(R.id.imgDifferenceArrow)
        public ImageView imgDifferenceArrow;
        @BindView(R.id.txtPercentDifference)
        public TextView txtPercentDifference;

        public ExpensesViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class AccountActivityViewHolder extends BaseViewHolder {

        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.txtValue)
        public TextView txtValue;


        public AccountActivityViewHolder(View view) {
            super(view);
        }
    }

    public class TipsViewHolder extends BaseViewHolder {
        @BindView(R.id.txtName)
        public TextView txtName;

        public TipsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * RecyclerView adapter for the three-column grid. It inflates the account-activity row layout
     * and builds one ActivityViewHolder per cell.
     */
    class ActivityAdapter extends BaseRecyclerViewAdapter<AccountActivity> {

        public ActivityAdapter(Activity activity, ArrayList<AccountActivity> objects, boolean disabled) {
            super(activity, objects, disabled);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_lst_account_activity, null);
            return new ActivityViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // super.onBindViewHolder runs first; then the title and value are read straight from
            // lstItems at this position.
            super.onBindViewHolder(holder, position);
            final ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;

            AccountActivity activity = lstItems.get(position);
            activityViewHolder.txtTitle.setText(activity.getTitle());
            activityViewHolder.txtValue.setText(activity.getValue());
        }
    }

    /**
     * Its constructor calls ButterKnife.bind, which fills txtTitle and txtValue through the
     * generated ActivityViewHolder binding.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtTitle)
        public TextView txtTitle;
        @BindView(R.id.txtValue)
        public TextView txtValue;

        public ActivityViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Sample expense. percentDifference is a signed fraction, and price and name are shown exactly
     * as given.
     */
    private class Expense {
        private float percentDifference;
        private String price;
        private String name;

        public Expense(float percentDiff, String price, String name) {
            this.percentDifference = percentDiff;
            this.price = price;
            this.name = name;
        }

        public float getPercentDifference() {
            return percentDifference;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        /**
         * Scales by 100, truncates toward zero, then drops the sign: 0.15f gives 15, -0.2f gives
         * 20 and 0.159f gives 15.
         */
        public int getProgress() {
            return Math.abs((int) (percentDifference * 100));
        }

        /**
         * Prints the fraction as a whole percent followed by "%", for example 0.4f gives "40%".
         */
        public String getPercentDifferenceDisplay() {
            // The sign is kept, so -0.2f gives "-20%"; fractions are truncated, so 0.159f also
            // gives "15%".
            return String.valueOf((int) (percentDifference * 100)) + "%";
        }
    }

    private class Tip {
        private String name;

        public Tip(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private class AccountActivity {
        private String title;
        private String value;

        public AccountActivity(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    private class LineChartValueSelectedListener implements OnChartValueSelectedListener {
        @Override
        public void onValueSelected(Entry e, Highlight h) {

        }

        @Override
        public void onNothingSelected() {

        }
    }

    /**
     * Draws a vertical grey bar in the gap to the right of each visible cell that is not in the
     * last column.
     */
    public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * space is the gap in pixels reserved to the right of every cell. The bar is inset by
         * dividerPaddingShortEnd from each side of that gap and by dividerPaddingLongEnd from the
         * cell's top and bottom.
         */
        int space = 5;
        int dividerPaddingShortEnd = 1;
        int dividerPaddingLongEnd = 20;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // getResources belongs to the enclosing fragment, so drawing depends on the fragment
            // still being attached.
            dividerPaint.setColor(getResources().getColor(R.color.antworkDarkGray));

            // Only children currently attached are visited. For a child with right 300, top 0 and
            // bottom 200, the bar spans x 301 to 304 and y 20 to 180.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!isLastColumn(child, parent)) {
                    int topPadding = child.getTop() + dividerPaddingLongEnd;
                    int bottomPadding = child.getBottom() - dividerPaddingLongEnd;
                    int startPadding = child.getRight() + dividerPaddingShortEnd;
                    int endPadding = child.getRight() + space + (-1 * dividerPaddingShortEnd);
                    Rect rect = new Rect(startPadding, topPadding, endPadding, bottomPadding);
                    c.drawRect(rect, dividerPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell gets the right-hand gap, including those in the last column; only the bar
            // is skipped there.
            outRect.right = space;
        }

        /**
         * A cell is in the last column when position % spanCount equals spanCount - 1, which with
         * 3 spans means positions 2, 5 and 8. A child with no adapter position gives -1, and -1 %
         * 3 is -1 in Java, so it counts as not last.
         */
        boolean isLastColumn(View view, RecyclerView parent) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();

            int position = parent.getChildAdapterPosition(view);
            if ((position % spanCount) == spanCount - 1) {
                return true;
            }
            return false;
        }
    }

    /**
     * Draws a horizontal grey bar in the gap below each visible cell that is not in the last row,
     * using the same space and padding values as VerticalItemDecoration.
     */
    public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
        int space = 5;
        int dividerPaddingShortEnd = 1;
        int dividerPaddingLongEnd = 20;

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(getResources().getColor(R.color.antworkDarkGray));

            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!isLastRow(child, parent)) {
                    // For a child with bottom 200, left 0 and right 300, the bar spans y 201 to
                    // 204 and x 20 to 280.
                    int topPadding = child.getBottom() + dividerPaddingShortEnd;
                    int bottomPadding = child.getBottom() + space + (-1 * dividerPaddingShortEnd);
                    int startPadding = child.getLeft() + dividerPaddingLongEnd;
                    int endPadding = child.getRight() - dividerPaddingLongEnd;
                    Rect rect = new Rect(startPadding, topPadding, endPadding, bottomPadding);
                    c.drawRect(rect, dividerPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell reserves the bottom gap, including those in the last row.
            outRect.bottom = space;
        }

        /**
         * The last row starts at rowCount * spanCount - spanCount, with rowCount rounded up. For 9
         * items and 3 spans, rowCount is 3 and the cutoff is 6. For 7 items, rowCount is also 3
         * and only position 6 is last, so positions 3, 4 and 5 still get bars.
         */
        boolean isLastRow(View view, RecyclerView parent) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int childCount = parent.getAdapter().getItemCount();
            int rowCount = (int) Math.ceil((double) childCount / spanCount);
            int position = parent.getChildAdapterPosition(view);
            if (position >= (rowCount * spanCount - spanCount)) {
                return true;
            }
            return false;
        }
    }
}

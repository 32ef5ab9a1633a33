/*
 * Shows the logged-in user's day-access billing records, filtered by a location sheet and by month
 * and year spinners, in a list that loads further pages on demand. onCreateView builds the view
 * once, fills both spinners and fetches the user's spaces. When that fetch succeeds it selects the
 * first space and loads the current month. loadBillings posts the filters to the billing endpoint.
 * On each successful response it refreshes the shared lstBillings through DayAccessBillingsAdapter
 * and reattaches the spinner listeners, which call loadBillings again. Scrolling for more calls
 * loadBillings through onLoadMore without resetting the adapter.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.GetDayAccessBillingsDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Fragments.Campus.BuyDayAccessFragment;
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
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import butterknife.BindView;
import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class DayAccessBillingsFragment extends AntworkBaseFragment
{
    private ListView lstViewBillings;
    private ArrayList<GetDayAccessBillingsDTO> lstBillings;
    private DayAccessBillingsAdapter adapterLstBillings;
    private TextView txtNoData;
    private TextView txtLocation;
    private MaterialSpinner ddlMonth;
    private MaterialSpinner ddlYear;
    private TNLBottomSheetView ddlLocation;
    /**
     * Full list of month names from resources, shown only when the selected year is not the
     * current year.
     */
    private String[] lstMonths;
    /**
     * Captured once when the fragment is created; it supplies default month and year values and
     * limits the current-year month list.
     */
    final DateTime currentDate = new DateTime();
    /**
     * Locale used to format the month and year names put into the spinners.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private AntworkLookAndFeelHelper lookAndFeelHelper;

    public static DayAccessBillingsFragment newInstance(Bundle bundle)
    {
        DayAccessBillingsFragment fragment = new DayAccessBillingsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.day_access_records));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inherited rootView is reused. Views, adapters and the spaces request are set up only
        // the first time, and later calls return the existing view tree with its state.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_day_access_billings, container, false);
            lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
            lstBillings = new ArrayList<>();
            ddlMonth = (MaterialSpinner) rootView.findViewById(R.id.ddlMonth);
            ddlYear = (MaterialSpinner) rootView.findViewById(R.id.ddlYear);
            lstViewBillings = (ListView) rootView.findViewById(R.id.lstViewBillings);
            txtLocation = (TextView) rootView.findViewById(R.id.txtLocation);
            // Bottom-sheet location picker whose selection is displayed in txtLocation.
            ddlLocation = new TNLBottomSheetView(getActivity(), txtLocation);
            txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
            Button btnBuyDayAccess = (Button) rootView.findViewById(R.id.btnBuyDayAccess);



            ddlMonth.setEnabled(true);
            ddlMonth.setClickable(true);

            ddlYear.setEnabled(true);
            ddlYear.setClickable(true);

            lstMonths = getResources().getStringArray(R.array.ddlMonth);

            // Passing the current year makes the month spinner list only the months from now back
            // to January.
            fillMonth(currentDate.getYear());
            fillYear();

            btnBuyDayAccess.setTypeface(lookAndFeelHelper.getSourceSansProRegular());

            // The adapter and the fragment share lstBillings, so the spinner handlers can empty it
            // directly. Paging is enabled and no load-more button is supplied.
            adapterLstBillings = new DayAccessBillingsAdapter((Activity) getContext(),
                    lstViewBillings, lstBillings, R.layout.adapter_lst_day_access_billing,
                    ViewHolder.class, this, true, null);

            lstViewBillings.setAdapter(adapterLstBillings);

            //Abrir fragment de comprar tiquete de dia convencional.
            btnBuyDayAccess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AntworkMainLeftDrawerActivity.redirectToFragment(BuyDayAccessFragment.class,
                            null, true);
                }
            });

            // Loads the spaces the user has day access to; the billing list is requested only
            // after this succeeds.
            AntworkApiHelper.CreateAntworkAPIRequest("accesscontrol/GetUserDayAccessSpaces",
                    APIHelper.getLoggedAPIParam(getContext()), getActivity(),
                    true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO result) {
                            if (AppHelper.isResponseSuccessful(result, getActivity()))
                            {
                                ArrayList<SpaceDTO> lstSpaces = AppHelper.getArrayListFromJsonObject(result.getData(), SpaceDTO.class);

                                ddlLocation.setTitle(getString(R.string.location));
                                ddlLocation.setSelectedColor("#2f2f2f");
                                ddlLocation.setNotSelectedColor("#2f2f2f");
                                ddlLocation.setMandatory(true);
                                ddlLocation.setSource(lstSpaces);
                                ddlLocation.setIdName("spaceId");
                                ddlLocation.setDisplayName("spaceName");
                                // Preselects the first returned space, which assumes at least one;
                                // get(0) throws on an empty list.
                                ddlLocation.setSelectedObjectById(lstSpaces.get(0).getSpaceId());

                                // Changing location reloads the month and year that the spinners
                                // show.
                                ddlLocation.setOnItemSelected(new TNLCallable<Void, Object>() {
                                    @Override
                                    public Void call(Object object) {
                                        // A location change reads the spinners, not currentDate,
                                        // so the chosen month and year are kept.
                                        loadBillings(0, getMonthValue(), getYearValue(), true);
                                        return null;
                                    }
                                });

                                // The first load uses the current month and year directly, not the
                                // spinner values.
                                loadBillings(0, currentDate.getMonthOfYear(), currentDate.getYear(), true);
                            }
                            return null;
                        }
                    });
        }
        return rootView;
    }

    /**
     * Position 0 is read as the current month without looking at its text; in the current-year
     * list that entry is the current month. Other entries are parsed as English month names.
     * SimpleDateFormat accepts both short and full names when parsing, so "Mar" or "March" gives
     * Calendar.MONTH 2, plus one, which is 3. If parsing fails, the stack trace is printed and the
     * current month is returned.
     */
    public int getMonthValue(){

        Integer monthPosition = currentDate.getMonthOfYear();

        if(ddlMonth.getSelectedItemPosition() == 0)
        {
            monthPosition = currentDate.getMonthOfYear();
        }
        else
        {
            String month = ((AdapterDdlObject)ddlMonth.getSelectedItem()).getText();

            //convierto el mes a número.
            try {
                Date monthDate = new SimpleDateFormat("MMM", java.util.Locale.ENGLISH).parse(month);
                Calendar cal = Calendar.getInstance();
                cal.setTime(monthDate);
                monthPosition = cal.get(Calendar.MONTH) +1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return  monthPosition;
    }

    /**
     * Position 0 stands for the current year; any other entry's text is parsed as an integer.
     * fillYear puts the current year at position 0 and the previous year at position 1.
     */
    public int getYearValue(){
        Integer yearValue = currentDate.getYear();


        if(ddlYear.getSelectedItemPosition() == 0)
        {
            yearValue = currentDate.getYear();
        }
        else
        {
            yearValue = Integer.parseInt(((AdapterDdlObject)ddlYear.getSelectedItem()).getText());
        }

        return yearValue;
    }

    /**
     * Always builds exactly two entries. The first iteration adds 0 years, which keeps the current
     * year, and the second subtracts 1, so a current year Y gives [Y, Y-1].
     */
    public void fillYear()
    {
        ArrayList<AdapterDdlObject> lstYears = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (int i=0; i < 2; i++) {

            String yearName = null;

            if(i == 0)
            {
                calendar.add(Calendar.YEAR, 0);
                yearName = new SimpleDateFormat("yyyy", locale).format(calendar.getTime());
            }
            else
            {
                calendar.add(Calendar.YEAR, -1);
                yearName = new SimpleDateFormat("yyyy", locale).format(calendar.getTime());
            }

            AdapterDdlObject o = new AdapterDdlObject();
            o.setText(yearName);

            lstYears.add(o);
        }

        AdapterDdl adapterDdl = new AdapterDdl(lstYears, R.layout.adapter_ddl_center, ViewHolderAdapterDdl.class, this);
        ddlYear.setAdapter(adapterDdl);
    }

    /**
     * For a year other than the current one, all resource month names are listed in resource
     * order. For the current year, the list counts back from the current month. In month 4, for
     * example, it has 4 short names, for months 4, 3, 2 and 1.
     */
    public void fillMonth(int selectedYear)
    {
        int currentMonth = currentDate.getMonthOfYear();

        Calendar calendar = Calendar.getInstance();

        ArrayList<AdapterDdlObject> lstMonth = new ArrayList<>();

        if(selectedYear != currentDate.getYear())
        {
            for (String month : lstMonths) {

                AdapterDdlObject o = new AdapterDdlObject();
                o.setText(month);

                lstMonth.add(o);
            }
        }
        else
        {
            // The loop stops at January, so subtracting months never crosses into the previous
            // year.
            for (int i=0; i < currentMonth; i++) {

                String monthName = null;

                if(i == 0)
                {
                    calendar.add(Calendar.MONTH, 0);
                    monthName = new SimpleDateFormat("MMM", locale).format(calendar.getTime());
                }
                else
                {
                    calendar.add(Calendar.MONTH, -1);
                    monthName = new SimpleDateFormat("MMM", locale).format(calendar.getTime());
                }

                AdapterDdlObject o = new AdapterDdlObject();
                o.setText(monthName);

                lstMonth.add(o);
            }
        }

        // Setting a new adapter replaces the previous month list, so whatever month was selected
        // before is not carried over.
        AdapterDdl adapterDdl = new AdapterDdl(lstMonth, R.layout.adapter_ddl_center, ViewHolderAdapterDdl.class, this);
        ddlMonth.setAdapter(adapterDdl);
    }

    private void loadBillings(final int pageIndex, int month, int year, final boolean resetAdapter){

        adapterLstBillings.changeStateBtnLoadMore(true);

        try {
            JSONObject wsParam = APIHelper.getLoggedAPIParam(getContext());
            // Callers pass 0 for a fresh load, while onLoadMore passes the number of items already
            // in the list.
            wsParam.put("PageIndex", pageIndex );
            wsParam.put("PageSize", 30);
            wsParam.put("Month", month);
            wsParam.put("Year", year);
            // The location sheet must already have a selection, which the spaces callback sets
            // before the first call.
            wsParam.put("SpaceId", ddlLocation.getSelectedItemId());

            APIHelper.CreatePortalAPIRequest("wallets/GetDayAccessActivity", wsParam,
                    getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO result) {

                            if(AppHelper.isResponseSuccessful(result, getActivity())) {

                                adapterLstBillings.refreshAdapter(result, GetDayAccessBillingsDTO.class, resetAdapter);

                                // The listeners are installed only after a successful response and
                                // replaced on every one. Spinner changes made before the first
                                // successful load are therefore not handled here.
                                ddlMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            int monthValue = getMonthValue();
                                            int yearValue = getYearValue();

                                            // The shared list is emptied before reloading with
                                            // resetAdapter true, so rows from the old filter are
                                            // not kept.
                                            lstBillings.clear();

                                            loadBillings(0, monthValue, yearValue, true);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                });

                                ddlYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                        // monthValue is read before fillMonth rebuilds the month
                                        // list below, so this request uses the month selected in
                                        // the previous list.
                                        int monthValue = getMonthValue();
                                        int yearValue = getYearValue();

                                        lstBillings.clear();

                                        // Changing the year changes which months are offered: all
                                        // months for a past year, and months up to the current one
                                        // for the current year.
                                        fillMonth(yearValue);

                                        loadBillings(0, monthValue, yearValue, true);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });

                                // The record count in the response decides whether the list or the
                                // no-data text is visible. INVISIBLE keeps the layout space of the
                                // hidden view.
                                if (result.getTotalDataCount() > 0) {
                                    txtNoData.setVisibility(View.INVISIBLE);
                                    lstViewBillings.setVisibility(View.VISIBLE);
                                }
                                else{
                                    txtNoData.setVisibility(View.VISIBLE);
                                    lstViewBillings.setVisibility(View.INVISIBLE);
                                }
                            }

                            return null;
                        }
                    });
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * Row holder for billing items; its fields are assigned by
     * DayAccessBillingsFragment$ViewHolder_ViewBinding.
     */
    public class ViewHolder extends BaseViewHolder{

        @BindView(R.id.txtTitle) public TextView txtTitle;
        @BindView(R.id.txtDate) public TextView txtDate;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row holder for spinner entries; textDdl is assigned by
     * DayAccessBillingsFragment$ViewHolderAdapterDdl_ViewBinding.
     */
    public class ViewHolderAdapterDdl extends BaseViewHolder{

        @BindView(R.id.txtAdapterDdl) public TextView textDdl;

        public ViewHolderAdapterDdl(View itemView) {
            super(itemView);
        }
    }

    /**
     * Paged adapter over lstBillings. Each row shows the record title in bold and its date below.
     */
    private class DayAccessBillingsAdapter extends TNLBaseAdapterWithPaging<GetDayAccessBillingsDTO> {

        private ViewHolder lstViewHolder;

        public DayAccessBillingsAdapter(Activity activity, ListView listView,
                                                    ArrayList<GetDayAccessBillingsDTO> lstItems,
                                                    int itemViewXMLLayout, Class<?> viewStructureClass,
                                                    Object objectWhereCreateAdapter, boolean enablePaging,
                                                    Button btnLoadMore) {
            super(activity, listView, lstItems, itemViewXMLLayout, viewStructureClass, objectWhereCreateAdapter, enablePaging, btnLoadMore);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The base getView inflates or reuses the row and sets viewHolder, which is cast just
            // below, so that call must come first.
            convertView = super.getView(position, convertView, parent);

            lstViewHolder = (ViewHolder) viewHolder;

            lstViewHolder.txtTitle.setTypeface(lookAndFeelHelper.getSourceSansProBold());
            lstViewHolder.txtTitle.setText(lstItems.get(position).getTitle());

            lstViewHolder.txtDate.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            DateTime t = new DateTime(lstItems.get(position).getOnDate());
            // Prints the record date on three lines: day of month, full month name, then the
            // four-digit year.
            lstViewHolder.txtDate.setText(t.toString("dd\nMMMM\nyyyy"));

            return convertView;
        }

        @Override
        public void onLoadMore(int currentItemsInList) {
            try {
                super.onLoadMore(currentItemsInList);

                loadBillings(currentItemsInList, getMonthValue(), getYearValue(), false);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Spinner adapter over AdapterDdlObject entries, used for both the month and the year lists.
     */
    private class AdapterDdl extends TNLBaseAdapterWithoutPaging<AdapterDdlObject> {
        private ViewHolderAdapterDdl lstViewHolder;

        public AdapterDdl(ArrayList<AdapterDdlObject> lstItems,
                          int itemViewXMLLayout,
                          Class<?> viewStructureClass,
                          Object objectWhereCreateAdapter) {
            super(getActivity(), lstItems, itemViewXMLLayout, viewStructureClass, objectWhereCreateAdapter);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = super.getView(position, convertView, parent);

            lstViewHolder = (ViewHolderAdapterDdl) viewHolder;

            lstViewHolder.textDdl.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            lstViewHolder.textDdl.setText(lstItems.get(position).getText());

            return convertView;
        }

        /**
         * The open dropdown reuses getView, so its entries look the same as the closed spinner.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }
    }

    /**
     * Holds only the display text of a spinner entry; getMonthValue and getYearValue parse that
     * text back into numbers.
     */
    private class AdapterDdlObject {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}

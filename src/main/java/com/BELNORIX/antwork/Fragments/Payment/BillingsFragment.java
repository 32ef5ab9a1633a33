/*
 * Shows a paged list of non-credit billings for one month of the current or previous year, with
 * month and year dropdowns that filter the list and a button that requests invoices for the chosen
 * month. onCreateView builds the list adapter and both dropdowns, then loadActivities fetches page
 * 0 for the current month. Each successful response refreshes the list, switches between the list
 * and the empty text, sets the invoice button state, and attaches the dropdown and button
 * listeners. Dropdown changes and load-more calls feed back into loadActivities through
 * getMonthValue and getYearValue. The invoice button opens a form dialog whose submission goes
 * through submitInvoiceRequest.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.GetNonCreditBillingDTO;
import com.BELNORIX.antwork.DTOs.InputFieldDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.PopupRequestDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingsFragment extends AntworkBaseFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Only the year of this date is read, in fillYear, to decide whether a previous year can be
     * offered.
     */
    public static final DateTime ANTWORK_START_DATE = new DateTime(2016, 2, 1, 0, 0);

    /**
     * Month names for a full year from the ddlMonth string array; they must be loaded before
     * fillMonth runs for any year other than the current one.
     */
    private String[] lstMonths;
    /**
     * Captured once when the fragment is created, so every current-month and current-year default
     * in this class uses this value rather than the clock at call time.
     */
    final DateTime currentDate = new DateTime();
    private LinearLayout llRequestInvoice;
    private TextView txtNoData;
    /**
     * Backing list shared with adapterLstActivities; the year listener clears it before reloading.
     */
    private ArrayList<GetNonCreditBillingDTO> lstActivities = new ArrayList<>();
    private MaterialSpinner ddlMonth;
    private MaterialSpinner ddlYear;

    private AntworkLookAndFeelHelper lookAndFeelHelper;

    private ListView lstViewUserActivities;
    private UserActivitiesAdapter adapterLstActivities;

    /**
     * Kept so that onDestroyView can dismiss a dialog that is still on screen.
     */
    private PopupRequestDialogFragment popupRequestDialogFragment;
    /**
     * Locale used to format the month, year and billing-date text shown to the user.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.billing_details));
    }

    /**
     * Required by DatePickerDialog.OnDateSetListener; picked dates are ignored here.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_billings, container, false);

        lookAndFeelHelper = new AntworkLookAndFeelHelper(getActivity());
        lstViewUserActivities = view.findViewById(R.id.lstViewUserActivities);
        llRequestInvoice = view.findViewById(R.id.llRequestInvoice);
        txtNoData = view.findViewById(R.id.txtNoData);

        // The adapter must exist before loadActivities runs, because that method calls
        // changeStateBtnLoadMore on it straight away.
        adapterLstActivities = new UserActivitiesAdapter(getActivity(),
                lstViewUserActivities, lstActivities, R.layout.adapter_lst_billings,
                ViewHolder.class, this, true, null);
        lstViewUserActivities.setAdapter(adapterLstActivities);

        ddlMonth = view.findViewById(R.id.ddlMonth);
        ddlYear = view.findViewById(R.id.ddlYear);
        ddlMonth.setEnabled(true);
        ddlMonth.setClickable(true);
        ddlYear.setEnabled(true);
        ddlYear.setClickable(true);

        // Loaded before fillMonth so that the previous-year branch has names to copy.
        lstMonths = getResources().getStringArray(R.array.ddlMonth);
        fillMonth(currentDate.getYear());
        fillYear();
        // Initial fetch: page 0 of the current month and year, with the refresh flag off.
        loadActivities(0, currentDate.getMonthOfYear(), currentDate.getYear(), false);

        return view;
    }

    /**
     * Get selected month value
     * from the filter.
     */
    public int getMonthValue() {
        // Defaults to the current month, which is also the result when the selected text fails to
        // parse.
        int monthValue = currentDate.getMonthOfYear();
        /* First position falls back to the current month. */
        if (ddlMonth.getSelectedItemPosition() == 0) {
            monthValue = currentDate.getMonthOfYear();
        /* Get the selected month text, get the numerical value. */
        } else {
            String monthText = ((AdapterDdlObject) ddlMonth.getSelectedItem()).getText();
            try {
                // Parses an abbreviated month name with an English locale and reads its month; for
                // example, 'Mar' gives Calendar.MONTH 2, so monthValue becomes 3.
                Date date = new SimpleDateFormat("MMM", Locale.ENGLISH).parse(monthText);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                monthValue = cal.get(Calendar.MONTH) + 1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return monthValue;
    }

    /**
     * Get selected year value
     * from the filter.
     */
    public int getYearValue() {
        /* First position is the current year. */
        return ddlYear.getSelectedItemPosition() == 0
                ? currentDate.getYear()
                : Integer.parseInt(((AdapterDdlObject) ddlYear.getSelectedItem()).getText());
    }

    /**
     * Fill year dropdown list with the current year and, if it differs
     * from the start year, the previous one.
     */
    public void fillYear() {
        ArrayList<AdapterDdlObject> lstYears = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Two years are offered unless the current year equals the start year, in which case only
        // one is offered; for example, in 2024 the list holds 2024 and then 2023.
        int maxCheckYear = 2;

        /* Handle same year options. */
        if (currentDate.getYear() - ANTWORK_START_DATE.getYear() == 0)
            maxCheckYear = 1;

        for (int i = 0; i < maxCheckYear; i++) {
            // The first pass keeps this year and each later pass steps the same Calendar back one
            // year.
            if (i == 0)
                calendar.add(Calendar.YEAR, 0);
            else calendar.add(Calendar.YEAR, -1);

            /* Format year value. */
            String yearText = new SimpleDateFormat("yyyy", locale).format(calendar.getTime());
            AdapterDdlObject itemYear = new AdapterDdlObject();
            itemYear.setText(yearText);
            lstYears.add(itemYear);
        }

        // Year rows are rendered through AdapterDdl and ViewHolderAdapterDdl, the same as the
        // month rows.
        AdapterDdl adapterYear = new AdapterDdl(lstYears, R.layout.adapter_ddl_center,
                ViewHolderAdapterDdl.class, this);
        ddlYear.setAdapter(adapterYear);
    }

    /**
     * Fill month dropdown list based on passed param.
     *
     * @param year selected year
     */
    public void fillMonth(int year) {
        int currentMonth = currentDate.getMonthOfYear();
        Calendar calendar = Calendar.getInstance();
        // This local list shadows the field of the same name, which is reached below as
        // this.lstMonths.
        ArrayList<AdapterDdlObject> lstMonths = new ArrayList<>();

        /* For the current year, list months from the current one back to January. */
        if (year == currentDate.getYear()) {
            // One entry per month elapsed this year, newest first: in April (month 4) the loop
            // yields Apr, Mar, Feb, Jan, with the first pass adding zero so that it stays on the
            // current month.
            for (int i = 0; i < currentMonth; i++) {
                if (i == 0) {
                    calendar.add(Calendar.MONTH, 0);
                } else {
                    calendar.add(Calendar.MONTH, -1);
                }

                /* Format month value. */
                String monthText = new SimpleDateFormat("MMM", locale).format(calendar.getTime());
                AdapterDdlObject itemMonth = new AdapterDdlObject();
                itemMonth.setText(monthText);
                lstMonths.add(itemMonth);
            }
            /* Handle all months options for previous years. */
        } else {
            // Any other year lists every name from the string array, in array order.
            for (String month : this.lstMonths) {
                AdapterDdlObject itemMonth = new AdapterDdlObject();
                itemMonth.setText(month);
                lstMonths.add(itemMonth);
            }
        }

        AdapterDdl adapterMonth = new AdapterDdl(lstMonths, R.layout.adapter_ddl_center,
                ViewHolderAdapterDdl.class, this);
        ddlMonth.setAdapter(adapterMonth);
    }

    /* Paging data through API call. */
    private void loadActivities(int pageNumber, final int monthValue, final int yearValue, final boolean refreshAdapter) {
        // Set before the request; it is set back to false only when the response is unsuccessful.
        adapterLstActivities.changeStateBtnLoadMore(true);
        try {
            // Starts from the logged-in request parameters, then adds paging and the month and
            // year filter.
            JSONObject myActivitiesAPiCall = APIHelper.getLoggedAPIParam(getContext());

            myActivitiesAPiCall.put("PageIndex", pageNumber);
            // Pages hold 30 rows; page 0 is the first page, as requested by onCreateView and the
            // dropdown listeners.
            myActivitiesAPiCall.put("PageSize", 30);

            // The AccountType fragment argument must be present: the personal value selects user
            // billings and any other value selects company billings.
            String url;
            /* Get logged-personal account billings. */
            if (getArguments().getInt("AccountType") == getResources().getInteger(R.integer.AccountType_Personal))
                url = "billings/GetUserNonCreditBilling";
            /* Get logged-business account billings. */
            else
                url = "billings/GetCompanyNonCreditBilling";

            myActivitiesAPiCall.put("Month", monthValue);
            myActivitiesAPiCall.put("Year", yearValue);
            // The callback runs once the portal request completes, and every UI change below
            // depends on its result.
            APIHelper.CreatePortalAPIRequest(url, myActivitiesAPiCall, getActivity(), true,
                    new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO response) {
                            final boolean responseSuccess = AppHelper.isResponseSuccessful(response, getActivity());
                            if (responseSuccess) {
                                // The refreshAdapter flag passes straight through:
                                // listener-triggered loads pass true, while the first load and
                                // load-more pass false.
                                adapterLstActivities.refreshAdapter(response, GetNonCreditBillingDTO.class, refreshAdapter);
                                // Visibility follows the response's total count: with any data the
                                // list shows and the invoice button is enabled, and with none the
                                // empty text shows and the button is disabled.
                                if (response.getTotalDataCount() > 0) {
                                    txtNoData.setVisibility(View.INVISIBLE);
                                    lstViewUserActivities.setVisibility(View.VISIBLE);
                                    AntworkLookAndFeelHelper.changeButtonState(llRequestInvoice, true);
                                } else {
                                    txtNoData.setVisibility(View.VISIBLE);
                                    lstViewUserActivities.setVisibility(View.INVISIBLE);
                                    AntworkLookAndFeelHelper.changeButtonState(llRequestInvoice, false);
                                }

                                // Dropdown listeners are attached only after a successful
                                // response, and new instances replace them after every later
                                // success.
                                ddlMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        /* Change current selected item properties. */
                                        ((TextView) view).setTextColor(Color.parseColor("#2f2f2f"));
                                        // Both values are read from the dropdowns again, so a
                                        // month change keeps the chosen year, and the list
                                        // restarts at page 0 with refresh set.
                                        int selectedMonthValue = getMonthValue();
                                        int selectedYearValue = getYearValue();
                                        loadActivities(0, selectedMonthValue, selectedYearValue, true);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // Do nothing
                                    }
                                });

                                ddlYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        /* Change current selected item properties. */
                                        ((TextView) view).setTextColor(Color.parseColor("#2f2f2f"));
                                        // The month is read before fillMonth swaps the month
                                        // adapter, so the request uses the month chosen in the
                                        // previous list.
                                        int selectedMonthValue = getMonthValue();
                                        int selectedYearValue = getYearValue();

                                        // Clearing the shared list empties the adapter data before
                                        // the month list is rebuilt for the new year.
                                        lstActivities.clear();
                                        fillMonth(selectedYearValue);

                                        loadActivities(0, selectedMonthValue, selectedYearValue, true);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                        // Do nothing
                                    }
                                });

                                // The dialog opens on ACTION_DOWN, and each press builds a new
                                // dialog instance that replaces the stored one.
                                llRequestInvoice.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                            popupRequestDialogFragment = new PopupRequestDialogFragment();

                                            // Submitting the dialog hands its JSON body to
                                            // submitInvoiceRequest.
                                            popupRequestDialogFragment.onSubmitCallable = new TNLCallable<Void, JSONObject>() {
                                                @Override
                                                public Void call(JSONObject postBody) {
                                                    submitInvoiceRequest(postBody);
                                                    return null;
                                                }
                                            };

                                            // The keys Company, PhoneNumber, Address and MOF name
                                            // the form fields; only MOF passes true as the last
                                            // argument.
                                            InputFieldDTO txtCompanyField = new InputFieldDTO(InputFieldDTO.FIELD_TYPE_TEXT, getString(R.string.company), "Company",
                                                    null, InputType.TYPE_CLASS_TEXT, false, null, null, null, false);
                                            InputFieldDTO phoneNumberField = new InputFieldDTO(InputFieldDTO.FIELD_TYPE_TEXT, getString(R.string.phone_number), "PhoneNumber",
                                                    null, InputType.TYPE_CLASS_PHONE, false, null, null, null, false);
                                            InputFieldDTO txtAddress = new InputFieldDTO(InputFieldDTO.FIELD_TYPE_TEXT, getString(R.string.address), "Address",
                                                    null, InputType.TYPE_CLASS_TEXT, false, null, null, null, false);
                                            InputFieldDTO txtMOF = new InputFieldDTO(InputFieldDTO.FIELD_TYPE_TEXT, getString(R.string.mof), "MOF",
                                                    null, InputType.TYPE_CLASS_TEXT, false, null, null, null, true);
                                            popupRequestDialogFragment.lstFieldDTOs = new ArrayList<>(Arrays.asList(txtCompanyField, phoneNumberField, txtAddress, txtMOF));

                                            // Shown through the activity's FragmentManager and
                                            // made non-cancelable, so back presses and outside
                                            // taps do not close it; onDestroyView dismisses it if
                                            // it is still visible.
                                            popupRequestDialogFragment.show(getActivity().getFragmentManager(), popupRequestDialogFragment.getClass().getName());
                                            popupRequestDialogFragment.setCancelable(false);
                                        }

                                        // Returning false leaves the event unconsumed, so further
                                        // touch handling on the layout still runs.
                                        return false;
                                    }
                                });
                            } else {
                                // On failure only the load-more state is reset; the list, the
                                // visibility and the listeners stay as they were.
                                adapterLstActivities.changeStateBtnLoadMore(false);
                            }

                            return null;
                        }
                    });
        } catch (JSONException e) {
            // A JSON error while building the parameters is only logged, no request is sent, and
            // the load-more state is left set to true.
            e.printStackTrace();
        }
    }

    /**
     * On View destroy, dismiss the popped up request dialog
     * if already showing.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The dialog field stays null until the invoice button is first pressed, hence the null
        // check.
        if (popupRequestDialogFragment != null
                && popupRequestDialogFragment.isVisible())
            popupRequestDialogFragment.dismiss();
    }

    /**
     * Collect, format and submit request data
     * for invoices.
     *
     * @param postBody Submitted from the request dialog;
     *                 if null, the logged user parameters are posted.
     */
    private void submitInvoiceRequest(JSONObject postBody) {
        try {
            // Month and year come from the current dropdown selection, not from the last page that
            // was loaded.
            final int selectedMonthValue = getMonthValue();
            final int selectedYearValue = getYearValue();

            // A dialog body is extended as it is; without one, the logged-in parameters are the
            // base.
            if (postBody == null)
                postBody = APIHelper.getLoggedAPIParam(getActivity());

            postBody.put("Month", selectedMonthValue);
            postBody.put("Year", selectedYearValue);
            // The raw AccountType argument is sent along, so the fragment must be created with it.
            postBody.put("AccountTypeId", getArguments().getInt("AccountType"));

            APIHelper.CreatePortalAPIRequest("billings/RequestNonCreditBillingInvoices", postBody,
                    getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO responseObj) {
                            // On success the button is disabled, and only a later load that
                            // returns data enables it again.
                            if (AppHelper.isResponseSuccessful(responseObj, getActivity())) {
                                /* Disable Request Invoice Button. */
                                AntworkLookAndFeelHelper.changeButtonState(llRequestInvoice, false);

                                /* Show successful invoices request data. */
                                AppHelper.showSuccessAlert(getActivity(),
                                        AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_success_invoices_request),
                                        getString(R.string.yay), getString(R.string.got_it), new Callable<Void>() {
                                            // Closing the alert triggers no extra work.
                                            @Override
                                            public Void call() throws Exception {
                                                return null;
                                            }
                                        }, true, 0);
                            }

                            return null;
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged list adapter over lstActivities that fills each billing row and fetches the next page
     * through onLoadMore.
     */
    private class UserActivitiesAdapter extends TNLBaseAdapterWithPaging<GetNonCreditBillingDTO> {
        private ViewHolder lstViewHolder;

        UserActivitiesAdapter(Activity activity, ListView listView, ArrayList<GetNonCreditBillingDTO> lstItems,
                              int cellLayoutResId, Class viewHolderClass, Object itemEventListener,
                              boolean isLoadMoreCell, Button loadMoreCell) {
            super(activity, listView, lstItems, cellLayoutResId, viewHolderClass, itemEventListener, isLoadMoreCell, loadMoreCell);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView supplies the row view and the inherited viewHolder field, which is
            // cast to this fragment's ViewHolder.
            View cellView = super.getView(position, convertView, parent);
            lstViewHolder = (ViewHolder) viewHolder;

            lstViewHolder.txtBillingName.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            lstViewHolder.txtBillingName.setText(lstItems.get(position).getTitle());

            /* Format date as day, full month name and year. */
            lstViewHolder.txtDateBilling.setTypeface(lookAndFeelHelper.getSourceSansProLight());
            // The billing date is shown as day, full month name and year in the chosen locale, for
            // example '05 March 2024' for an English locale.
            DateTime formattedDate = new DateTime(lstItems.get(position).getDate());
            String formattedDateText = formattedDate.toString("dd MMMM yyyy", locale);
            lstViewHolder.txtDateBilling.setText(formattedDateText);

            lstViewHolder.txtPriceBilling.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            // Currency formatting takes the whole billing item, not a single price value.
            lstViewHolder.txtPriceBilling.setText(AntworkAppHelper.formatDisplayCurrency(lstItems.get(position)));

            /* Remove line-break from the backend value, to be shown as a single line. */
            lstViewHolder.txtBillingNameDesc.setTypeface(lookAndFeelHelper.getSourceSansProLightItalic());
            // A null description leaves the text view as it is; otherwise line breaks become
            // spaces, so 'Plan\nMonthly' shows as 'Plan Monthly'.
            if (lstItems.get(position).getDescription() != null)
                lstViewHolder.txtBillingNameDesc.setText(lstItems.get(position).getDescription().replace("\n", " "));

            return cellView;
        }

        @Override
        public void onLoadMore(int currentPageIndex) {
            try {
                // The base class runs first, then the given page is fetched for the month and year
                // currently selected, with refresh off; any exception is only logged.
                super.onLoadMore(currentPageIndex);

                loadActivities(currentPageIndex, getMonthValue(), getYearValue(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter for both dropdowns, each row being the single TextView of ViewHolderAdapterDdl.
     */
    private class AdapterDdl extends TNLBaseAdapterWithoutPaging<AdapterDdlObject> {
        private ViewHolderAdapterDdl lstViewHolder;

        AdapterDdl(ArrayList<AdapterDdlObject> data, int resource, Class vhClass, Object fragment) {
            super(getActivity(), data, resource, vhClass, fragment);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cellView = super.getView(position, convertView, parent);
            lstViewHolder = (ViewHolderAdapterDdl) viewHolder;

            lstViewHolder.textDdl.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            lstViewHolder.textDdl.setText(lstItems.get(position).getText());

            return cellView;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // Dropdown rows reuse getView, so open and closed rows look the same.
            return getView(position, cnvtView, prnt);
        }
    }

    /* Adapter dropdown item object. */
    private class AdapterDdlObject {
        /**
         * Display text of one dropdown row; getMonthValue and getYearValue parse this text back
         * into numbers.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Row holder for dropdown items; textDdl is filled by
     * BillingsFragment$ViewHolderAdapterDdl_ViewBinding.
     */
    public class ViewHolderAdapterDdl extends BaseViewHolder {
        public TextView textDdl;

        public ViewHolderAdapterDdl(View view) {
            super(view);
        }
    }

    /**
     * Row holder for billing items; its four TextViews are filled by
     * BillingsFragment$ViewHolder_ViewBinding.
     */
    public class ViewHolder extends BaseViewHolder {
        public TextView txtBillingName;

        public TextView txtBillingNameDesc;

        public TextView txtDateBilling;

        public TextView txtPriceBilling;

        public ViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Shows the logged-in user's credit spending for one wallet, month and year, with a button that
 * opens credit purchase. The view is built once: the layout lookup, the wallet bottom sheet and
 * the month and year dropdowns come first, then a wallets request whose response picks the first
 * wallet and, when there is only one, loads the current month. Billings arrive in pages of 30 from
 * billings/GetCreditBilling into a paging list adapter, and later pages come through onLoadMore.
 * The shared walletId and the dropdown positions decide every request, and the dropdown listeners
 * are attached only after a billings load succeeds.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.GetBillingsDTO;
import com.BELNORIX.antwork.DTOs.GetUserWalletsDTO;
import com.BELNORIX.antwork.DTOs.Price;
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

public class CreditBillingsFragment extends AntworkBaseFragment {

    private String[] lstMonths;
    private UserBillingsAdapter adapterLstBillings;
    private TNLBottomSheetView ddlWallets;
    private ArrayList<GetBillingsDTO> lstBillings;
    /**
     * Fixed when the fragment is created, so the "current" month and year used for defaults and
     * for the month list stay the same for the fragment's whole life.
     */
    final DateTime currentDate = new DateTime();
    /**
     * Used to format the month names and years shown in the dropdowns.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private AntworkLookAndFeelHelper lookAndFeelHelper;
    /**
     * Sent with every billings request. It is set from the first wallet in the wallets response
     * and replaced when the user picks another wallet.
     */
    private int walletId;

    private TextView txtViewDDlWallets;
    private MaterialSpinner ddlMonth;
    private MaterialSpinner ddlYear;
    private ListView lstViewBillings;
    private RelativeLayout rlTxtViewDDlWallets;
    private TextView txtNoData;
    private Button btnBuyCredits;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept between view creations, so the setup runs only the first time and later
        // calls return the same view with its loaded state. The order matters: setupView finds the
        // views that the later steps use, initView creates lstBillings before the adapter needs
        // it, and the wallets response calls loadBillings, which uses adapterLstBillings from
        // initUserBillingsAr.
        if (rootView == null) {
            setupView(inflater, container);
            initBSV();
            initView();
            fillDD();
            requestGetUserWallets();
            initUserBillingsAr();
            viewClick();
        }
        return rootView;
    }

    private void viewClick() {
        btnBuyCredits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkMainLeftDrawerActivity.redirectToFragment(BuyCreditsFragment.class, null, true);
            }
        });
    }

    private void initUserBillingsAr() {
        // Wraps lstBillings with the billing row layout and UserBillingsViewHolder. showLoadMore
        // is true and no load-more button is passed; further pages are fetched through onLoadMore.
        adapterLstBillings = new UserBillingsAdapter((Activity) getContext(),
                lstViewBillings,
                lstBillings,
                R.layout.adapter_lst_credit_billings,
                UserBillingsViewHolder.class,
                this,
                true,
                null);
        lstViewBillings.setAdapter(adapterLstBillings);
    }

    /**
     * Load User Wallets from API.
     * Get data From : wallets/GetUserWallets
     * Fills : ddlWallets
     */
    private void requestGetUserWallets() {
        APIHelper.CreatePortalAPIRequest("wallets/GetUserWallets",
                APIHelper.getLoggedAPIParam(getContext()),
                getActivity(),
                true,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO response) {
                        // On success the wallet list fills the bottom sheet, with name as the
                        // label and walletId as the value.
                        if (AppHelper.isResponseSuccessful(response, getContext())) {
                            ArrayList<GetUserWalletsDTO> lst = AppHelper.getArrayListFromJsonObject(response.getData(), GetUserWalletsDTO.class);
                            // The first wallet becomes both walletId and the shown selection, so
                            // the response is expected to hold at least one wallet.
                            walletId = lst.get(0).getWalletId();
                            ddlWallets.setSource(lst);
                            ddlWallets.setMandatory(true);
                            ddlWallets.setDisplayName("name");
                            ddlWallets.setIdName("walletId");
                            ddlWallets.setSelectedColor("#2f2f2f");
                            ddlWallets.setNotSelectedColor("#2f2f2f");
                            ddlWallets.setSelectedObjectByValue(lst.get(0).getWalletId());
                            if (lst.size() > 1) {
                                // Show the wallet selector only when there are several wallets
                                rlTxtViewDDlWallets.setVisibility(View.VISIBLE);
                            } else {
                                // With a single wallet nothing else would start a load, so page 0
                                // of currentDate's month is requested at once. With several
                                // wallets the load waits for a choice in the bottom sheet, which
                                // initBSV handles.
                                loadBillings(0, currentDate.getMonthOfYear(), currentDate.getYear());
                            }
                        }
                        return null;
                    }
                });
    }

    private void fillDD() {
        // The months start from the current year, so only months up to now are listed; fillYear
        // then offers this year and the previous one.
        fillMonth(currentDate.getYear());
        fillYear();
    }

    /**
     * Init Objects Here
     */
    private void initView() {
        // Must run before initUserBillingsAr, which hands lstBillings to the adapter, and before
        // any fillMonth call for a past year, which reads lstMonths.
        lstBillings = new ArrayList<>();
        lstMonths = getResources().getStringArray(R.array.ddlMonth);//load array from resource file.
        ddlMonth.setEnabled(true);
        ddlMonth.setClickable(true);
        ddlYear.setEnabled(true);
        ddlYear.setClickable(true);
    }

    private void initBSV() {
        // The bottom sheet opens from txtViewDDlWallets, so setupView must have found that view
        // first.
        ddlWallets = new TNLBottomSheetView(getActivity(), txtViewDDlWallets);
        ddlWallets.setTitle(getString(R.string.wallets));
        ddlWallets.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object item) {
                // Choosing a wallet restarts the list at page 0 for the month and year the
                // dropdowns currently show.
                GetUserWalletsDTO selectedWallet = (GetUserWalletsDTO) item;
                walletId = selectedWallet.getWalletId();
                int month = getMonthValue();
                int year = getYearValue();
                loadBillings(0, month, year);
                return null;
            }
        });
    }

    /**
     * SetupView : inflate layout, initialize all view variable.
     */
    private void setupView(LayoutInflater inflater, ViewGroup container) {

        // Inflated without attaching it to container, because onCreateView returns it for the
        // framework to add.
        rootView = inflater.inflate(R.layout.fragment_credit_billings, container, false);
        // init helper
        lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());

        // txtViews
        txtViewDDlWallets = rootView.findViewById(R.id.txtViewDDlWallets);

        // relativeLayouts
        rlTxtViewDDlWallets = rootView.findViewById(R.id.rlTxtViewDDlWallets);
        // textView
        txtNoData = rootView.findViewById(R.id.txtNoData);
        // spinners
        ddlMonth = rootView.findViewById(R.id.ddlMonth);
        ddlYear = rootView.findViewById(R.id.ddlYear);

        lstViewBillings = rootView.findViewById(R.id.lstViewBillings);

        // Buttons
        btnBuyCredits = rootView.findViewById(R.id.btnBuyCredits);
        // lookAndFeelHelper is created above so that this button and the rows of both adapters can
        // take their fonts from it.
        btnBuyCredits.setTypeface(lookAndFeelHelper.getSourceSansProRegular());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set on every view creation, unlike the one-time setup in onCreateView.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.credit_spending));
    }

    /**
     * Position 0 falls back to currentDate's month. Any other position reads the row label and
     * parses it as an English short month name; for example "Mar" gives Calendar.MONTH 2, and 3 is
     * returned. A label that does not parse is logged and the current month is returned.
     */
    public int getMonthValue() {
        int month = currentDate.getMonthOfYear();
        if (ddlMonth.getSelectedItemPosition() == 0) {
            month = currentDate.getMonthOfYear();
        } else {
            String monthName = ((AdapterDdlObject) ddlMonth.getSelectedItem()).getText();
            SimpleDateFormat input = new SimpleDateFormat("MMM", Locale.ENGLISH);
            Date date = null;
            try {
                date = input.parse(monthName);
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                month = cal.get(Calendar.MONTH) + 1;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return month;
    }

    /**
     * Position 0 falls back to currentDate's year. Any other position parses the label as a
     * number, so the second fillYear entry gives last year; a non-numeric label would throw
     * NumberFormatException.
     */
    public int getYearValue() {
        int currentYear = currentDate.getYear();
        if (ddlYear.getSelectedItemPosition() == 0) {
            currentYear = currentDate.getYear();
        } else {
            String year = ((AdapterDdlObject) ddlYear.getSelectedItem()).getText();
            currentYear = Integer.parseInt(year);
        }
        return currentYear;
    }

    public void fillYear() {
        ArrayList<AdapterDdlObject> lstYear = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // The first pass adds nothing and the second steps back one year, giving exactly two
        // entries: this year, then last year.
        for (int i = 0; i < 2; i++) {
            if (i == 0)
                calendar.add(Calendar.YEAR, 0);
            else
                calendar.add(Calendar.YEAR, -1);
            Date todate = calendar.getTime();
            String year = new SimpleDateFormat("yyyy", locale).format(todate);
            AdapterDdlObject adapterDdlObject = new AdapterDdlObject();
            adapterDdlObject.setText(year);
            lstYear.add(adapterDdlObject);
        }
        AdapterDdl adapterYear = new AdapterDdl(lstYear, R.layout.adapter_ddl_center, ViewHolderAdapterDdl.class, this);
        ddlYear.setAdapter(adapterYear);
    }

    /**
     * For the current year the list is built backwards from now. For any other year it is the
     * whole lstMonths array from resources.
     */
    public void fillMonth(int yearValue) {

        int currentMonth = currentDate.getMonthOfYear();
        int countOfMonth = 0;
        Calendar calendar = Calendar.getInstance();
        ArrayList<AdapterDdlObject> lstMonth = new ArrayList<>();
        int year = currentDate.getYear();

        if (yearValue == year) {
            // current year: only months up to now, newest first
            countOfMonth = currentMonth;
            // For example, with currentMonth 4 the loop runs four times, stepping back one month
            // after the first pass, so the labels are the current month and the three months
            // before it.
            for (int i = 0; i < countOfMonth; i++) {
                if (i == 0)
                    calendar.add(Calendar.MONTH, 0);
                else
                    calendar.add(Calendar.MONTH, -1);
                Date todate = calendar.getTime();
                String monthName = new SimpleDateFormat("MMM", locale).format(todate);
                AdapterDdlObject adapterDdlObject = new AdapterDdlObject();
                adapterDdlObject.setText(monthName);
                lstMonth.add(adapterDdlObject);
            }
        } else {
            for (String month : lstMonths) {
                AdapterDdlObject adapterDdlObject = new AdapterDdlObject();
                adapterDdlObject.setText(month);
                lstMonth.add(adapterDdlObject);
            }
        }
        AdapterDdl adapterMonth = new AdapterDdl(lstMonth, R.layout.adapter_ddl_center, ViewHolderAdapterDdl.class, this);
        // Setting a new adapter replaces the previous month entries, so each year change rebuilds
        // the list.
        ddlMonth.setAdapter(adapterMonth);
    }

    /**
     * Load Credit Billings from API.
     * Get data From : billings/GetCreditBilling
     * Fills : adapterLstBillings
     */
    private void loadBillings(int pageIndex, int month, int year) {
        adapterLstBillings.changeStateBtnLoadMore(true);

        try {
            JSONObject loggedAPIParam = APIHelper.getLoggedAPIParam(getContext());
            loggedAPIParam.put("PageIndex", pageIndex);
            // A page holds 30 rows. pageIndex 0 is the first page, and onLoadMore passes its page
            // number here.
            loggedAPIParam.put("PageSize", 30);
            loggedAPIParam.put("Month", month);
            loggedAPIParam.put("Year", year);
            // walletId must be set before the first call; it comes from the wallets response or
            // from the bottom sheet selection.
            loggedAPIParam.put("WalletId", walletId);
            APIHelper.CreatePortalAPIRequest("billings/GetCreditBilling",
                    loggedAPIParam,
                    getActivity(),
                    true,
                    new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO response) {
                            if (AppHelper.isResponseSuccessful(response, getContext())) {
                                // pageIndex is captured from the enclosing call, so each response
                                // is handled with the page it was requested for.
                                adapterLstBillings.refreshAdapter(response, GetBillingsDTO.class, pageIndex == 0);

                                // Both listeners are set again after every successful response,
                                // each time replacing the previous one, so dropdown changes
                                // trigger loads only after the first billings load succeeds.
                                ddlMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        int month = getMonthValue();
                                        int year = getYearValue();
                                        // The list is emptied before page 0 is reloaded for the
                                        // chosen month.
                                        lstBillings.clear();
                                        loadBillings(0, month, year);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                                ddlYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // The month is read before fillMonth replaces the month
                                        // entries, so this request uses the position selected
                                        // before the year change. fillMonth then lists only
                                        // elapsed months for the current year and the whole
                                        // lstMonths array otherwise.
                                        int month = getMonthValue();
                                        int year = getYearValue();
                                        lstBillings.clear();
                                        fillMonth(year);
                                        loadBillings(0, month, year);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });

                                // The no-data label and the list swap visibility based on the
                                // server's total count, not on the size of the page just received.
                                if (response.getTotalDataCount() > 0) {
                                    txtNoData.setVisibility(View.INVISIBLE);
                                    lstViewBillings.setVisibility(View.VISIBLE);
                                } else {
                                    txtNoData.setVisibility(View.VISIBLE);
                                    lstViewBillings.setVisibility(View.INVISIBLE);
                                }
                            }
                            return null;
                        }
                    });
        } catch (JSONException e) {
            // If the parameters cannot be built, the error is logged and no request is sent.
            e.printStackTrace();
        }
    }

    /***
     * Month / Year Dropdown Adapter
     */
    private class AdapterDdl extends TNLBaseAdapterWithoutPaging<AdapterDdlObject> {

        /**
         * Holds the holder of the row that getView built last; each call reassigns it.
         */
        private ViewHolderAdapterDdl lstViewHolder;

        public AdapterDdl(ArrayList<AdapterDdlObject> lstItems,
                          int adapterLayout, Class<?> baseViewHolder,
                          Object fragment) {
            super(getActivity(), lstItems, adapterLayout, baseViewHolder, fragment);
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            v = super.getView(position, v, parent);
            // The cast assumes the rows were built with ViewHolderAdapterDdl, which both fill
            // methods pass.
            lstViewHolder = (ViewHolderAdapterDdl) viewHolder;
            lstViewHolder.textDdl.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            lstViewHolder.textDdl.setText(lstItems.get(position).getText());
            return v;
        }

        @Override
        public View getDropDownView(int position, View v, ViewGroup parent) {
            // The open dropdown uses the same row layout and font as the closed spinner.
            return getView(position, v, parent);
        }
    }

    /***
     * ViewHolder Class With Butterknife
     */
    public class ViewHolderAdapterDdl extends BaseViewHolder {
        /**
         * Assigned from each row's txtAdapterDdl view by ViewHolderAdapterDdl_ViewBinding.
         */
        @BindView(R.id.txtAdapterDdl)
        public TextView textDdl;

        public ViewHolderAdapterDdl(View view) {
            super(view);
        }
    }

    private class AdapterDdlObject {
        /**
         * The label shown in the dropdown, read back by getMonthValue and getYearValue.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private class UserBillingsAdapter extends TNLBaseAdapterWithPaging<GetBillingsDTO> {

        /**
         * Holds the holder of the row that getView built last.
         */
        private UserBillingsViewHolder lstViewHolder;

        public UserBillingsAdapter(Activity context, ListView lstView,
                                   ArrayList<GetBillingsDTO> lstItems,
                                   int adapterLayout, Class<?> viewHolderClass,
                                   Object fragment, boolean showLoadMore,
                                   Button btnLoadMore) {

            super(context, lstView, lstItems, adapterLayout, viewHolderClass, fragment, showLoadMore, btnLoadMore);

        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            v = super.getView(position, v, parent);

            // The cast assumes the rows were built with UserBillingsViewHolder, which
            // initUserBillingsAr passes.
            lstViewHolder = (UserBillingsViewHolder) viewHolder;

            lstViewHolder.txtBillingName.setTypeface(lookAndFeelHelper.getSourceSansProBold());
            lstViewHolder.txtBillingName.setText(lstItems.get(position).getTitle());

            lstViewHolder.txtDateBilling.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            DateTime date = new DateTime(lstItems.get(position).getOnDate());
            // The day, the full month name and the year are stacked on three lines.
            lstViewHolder.txtDateBilling.setText(date.toString("dd\nMMMM\nyyyy"));

            lstViewHolder.txtPriceBilling.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            // The cast requires each GetBillingsDTO to be a Price. Spaces in the formatted amount
            // become line breaks, so an amount and its currency separated by a space show on two
            // lines.
            String price = AntworkAppHelper.formatDisplayCurrency((Price) lstItems.get(position));
            lstViewHolder.txtPriceBilling.setText(price.replace(" ", "\n"));

            lstViewHolder.txtBillingNameDesc.setTypeface(lookAndFeelHelper.getSourceSansProSemiBoldItalic());
            lstViewHolder.txtBillingNameDesc.setText(lstItems.get(position).getDescription());

            return v;
        }

        @Override
        public void onLoadMore(int page) {

            try {
                // The requested page number goes straight to loadBillings with the dropdowns'
                // current month and year. Any exception is logged and that page is not loaded.
                super.onLoadMore(page);
                loadBillings(page, getMonthValue(), getYearValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /***
     * ViewHolder Class With Butterknife
     */
    public class UserBillingsViewHolder extends BaseViewHolder {

        /**
         * Each field is assigned from the matching id by UserBillingsViewHolder_ViewBinding and
         * set back to null on unbind.
         */
        @BindView(R.id.txtBillingName)
        public TextView txtBillingName;
        @BindView(R.id.txtBillingNameDesc)
        public TextView txtBillingNameDesc;
        @BindView(R.id.txtDateBilling)
        public TextView txtDateBilling;
        @BindView(R.id.txtPriceBilling)
        public TextView txtPriceBilling;

        public UserBillingsViewHolder(View view) {
            super(view);
        }
    }
}

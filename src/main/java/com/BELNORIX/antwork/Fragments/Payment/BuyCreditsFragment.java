/*
 * Lets the user buy credits, either by picking a preset bundle from a list or by typing a custom
 * amount that the server prices. onCreateView builds the view once and keeps it in rootView. It
 * reads the target wallet and redirect flag from the arguments, then starts asynchronous requests
 * for the user's first name, wallet balances, preferred currency, an advance-purchase note and the
 * bundle list. A bundle selection and a custom amount exclude each other: tapping a bundle empties
 * the text field, and a successful price lookup clears the list choice. The buy button forwards
 * the chosen amount and the arguments to the payment screen. Any callback that sees a failed
 * response sets rootView to null, so the next onCreateView rebuilds everything.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.DTOs.GetAvailableCreditsDTO;
import com.BELNORIX.antwork.DTOs.GetCreditValueInCurrencyDTO;
import com.BELNORIX.antwork.DTOs.GetUserWalletsDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCreditsFragment extends AntworkBaseFragment {

    private TextView lblSpecifyNumberCredit;
    private TextView lblCurrentCredits;
    private TNLExpandedListView lstViewCreditsBundles;
    private RelativeLayout rlBtnBuyCredits;
    private EditText txtCreditsAmount;
    private TextView txtPriceInputCreditsAmount;
    private RelativeLayout rlCreditsMain;
    private TextView lblFirstName;
    private ScrollView scrollView;
    private TextView txtViewTopCredits;

    /**
     * The same list instance is handed to the adapter, so addAll followed by notifyDataSetChanged
     * shows new rows, and the list's checked position indexes straight into it.
     */
    private ArrayList<GetAvailableCreditsDTO> lstCreditsBundles;
    private AdapterLstViewCreditsBundle adapterLstViewCreditsBundles;
    /**
     * Read from the arguments and passed through unchanged in the payment extras; false when no
     * arguments were given.
     */
    private boolean shouldRedirectAfterPayment;
    /**
     * Forwarded to payment only when non-null, that is, when the arguments carried a wallet.
     */
    private GetUserWalletsDTO selectedWalletDTO;

    /**
     * Zero-price text shown whenever no custom price applies. It starts empty and is set by both
     * the preferred-currency callback and the bundle-list callback, so whichever answers last
     * decides the symbol.
     */
    private String _constNoPriceDisplay = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // On a later call with rootView still set, the same view is returned with its listeners
        // and loaded data intact, and no request is repeated.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_buy_credits, container, false);
            lblSpecifyNumberCredit = (TextView) rootView.findViewById(R.id.lblSpecifyNumberCredit);
            lblCurrentCredits = (TextView) rootView.findViewById(R.id.lblCurrentCredits);
            lstViewCreditsBundles = (TNLExpandedListView) rootView.findViewById(R.id.lstViewCreditsBundles);
            rlBtnBuyCredits = (RelativeLayout) rootView.findViewById(R.id.rlBtnBuyCredits);
            txtCreditsAmount = (EditText) rootView.findViewById(R.id.txtCreditsAmount);
            txtPriceInputCreditsAmount = (TextView) rootView.findViewById(R.id.txtPriceInputCreditsAmount);
            rlCreditsMain = (RelativeLayout) rootView.findViewById(R.id.rlCreditsMain);
            lblFirstName = (TextView) rootView.findViewById(R.id.lblFirstName);
            scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);
            txtViewTopCredits = (TextView) rootView.findViewById(R.id.txtViewTopCredits);

            if(getArguments() != null){
                selectedWalletDTO = (GetUserWalletsDTO)getArguments().getSerializable("SELECTED_WALLET_PARAM");
                Log.d("dev_user", selectedWalletDTO + "");
                shouldRedirectAfterPayment = getArguments().getBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM", false);
            }

            // Posting the clear defers it to the view's message queue instead of running it during
            // this creation pass, so the field starts empty.
            txtCreditsAmount.post(new Runnable() {
                @Override
                public void run() {
                    txtCreditsAmount.setText("");
                }
            });

            lstCreditsBundles = new ArrayList<>();
            adapterLstViewCreditsBundles = new AdapterLstViewCreditsBundle(getActivity(), lstCreditsBundles, R.layout.adapter_lst_credits_bundle, LstViewCreditsBundleViewHolder.class, this);
            lstViewCreditsBundles.setAdapter(adapterLstViewCreditsBundles);
            // With nothing checked, getCheckedItemPosition reports no selection until a row is
            // tapped, which the buy handler relies on.
            lstViewCreditsBundles.clearChoices();

            AntworkLookAndFeelHelper lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
            lblSpecifyNumberCredit.setTypeface(lookAndFeelHelper.getSourceSansProLightItalic());

            // Shows the name as "First," once the profile arrives; a null profile forces a rebuild
            // next time instead.
            AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                @Override
                public Void call(AntworkUserProfileDTO antworkUserProfileDTO) {
                    if (antworkUserProfileDTO == null) {
                        rootView = null;
                    } else {
                        lblFirstName.setText(String.format("%s,", antworkUserProfileDTO.getFirstName()));
                        lblFirstName.setVisibility(View.VISIBLE);
                    }
                    return null;
                }
            });

            // The wallet request is nested inside the user-props callback, so the subscription
            // flags are available when the balances are formatted.
            AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                @Override
                public Void call(final CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO) {

                    APIHelper.CreatePortalAPIRequest(
                            "wallets/GetUserWallets",
                            APIHelper.getLoggedAPIParam(getContext()),
                            BuyCreditsFragment.this,
                            true,
                            new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO apiResponseDTO) {
                                    // Empty defaults let a balance be formatted even when no
                                    // wallet of that type exists. Specific-payment wallets are
                                    // skipped, and a later wallet of the same type replaces an
                                    // earlier one.
                                    GetUserWalletsDTO personalWallet = new GetUserWalletsDTO();
                                    GetUserWalletsDTO companyWallet = new GetUserWalletsDTO();

                                    if (AppHelper.isResponseSuccessful(apiResponseDTO, getContext())) {
                                        ArrayList<GetUserWalletsDTO> lstUserWallets = AppHelper.getArrayListFromJsonObject(
                                                apiResponseDTO.getData(),
                                                GetUserWalletsDTO.class
                                        );

                                        for (GetUserWalletsDTO userWalletObj : lstUserWallets) {
                                            if(userWalletObj.isSpecificPayment()){
                                                continue;
                                            }
                                            if (userWalletObj.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal)) {
                                                personalWallet = userWalletObj;
                                            }
                                            else if(userWalletObj.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company)){
                                                companyWallet = userWalletObj;
                                            }
                                        }

                                        // Subscribers see the balance of the first wallet in the
                                        // raw response, including specific-payment ones. Company
                                        // employees, or users allowed company credits, see
                                        // personal and company balances with the company name.
                                        // Everyone else sees only the personal balance.
                                        if (checkUserSubscriptionValidityDTO.isUserPlanSubscriber()) {
                                            lblCurrentCredits.setText(String.format(getString(R.string.you_have_these_credits), Currency.getFormat().format(lstUserWallets.get(0).getBalance())));
                                        } else {
                                            if (checkUserSubscriptionValidityDTO.isPrimaryCompanyEmployee() || checkUserSubscriptionValidityDTO.isUserAllowedToUseCompanyCredits()) {
                                                String walletInfo = String.format(getString(R.string.credits_in_different_wallets), Currency.getFormat().format(personalWallet.getBalance()), Currency.getFormat().format(companyWallet.getBalance()), companyWallet.getName());
                                                lblCurrentCredits.setText(walletInfo);
                                            } else {
                                                lblCurrentCredits.setText(String.format(getString(R.string.you_have_these_credits), Currency.getFormat().format(personalWallet.getBalance())));
                                            }
                                        }

                                        lblCurrentCredits.setVisibility(View.VISIBLE);
                                    } else {
                                        rootView = null;
                                    }

                                    return null;
                                }
                            });

                    return null;
                }
            });

            // The zero price is formatted with the preferred currency's symbol, for example "0"
            // plus that symbol.
            AntworkAppHelper.getPreferredCurrency(getContext(), new TNLCallable<Void, CurrencyDTO>() {
                @Override
                public Void call(CurrencyDTO currencyDTO) {
                    _constNoPriceDisplay = AntworkAppHelper.formatDisplayCurrency(String.valueOf(0), currencyDTO.getSymbol());
                    txtPriceInputCreditsAmount.setText(_constNoPriceDisplay);
                    return null;
                }
            });

            lstViewCreditsBundles.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // Repaints every visible row white and unchecks it, then makes the tapped row fully
            // transparent and checked. The result is a single highlighted bundle.
            lstViewCreditsBundles.setOnItemClickListener((parent, view, position, id) -> {

                AppHelper.hideSoftKeyboard(getActivity());

                for (int i = 0; i < parent.getChildCount(); i++) {
                    ((RelativeLayout) parent.getChildAt(i)).setBackgroundColor(Color.parseColor("#ffffff"));
                    lstViewCreditsBundles.setItemChecked(i, false);
                }
                ((RelativeLayout) parent.getChildAt(position)).setBackgroundColor(Color.parseColor("#00000000"));
                lstViewCreditsBundles.setItemChecked(position, true);
                // Full opacity marks the buy button as usable; getCreditPrice dims it to half for
                // an empty or "0" amount.
                rlBtnBuyCredits.setAlpha(1);
                // Emptying the custom field leaves the bundle as the only choice, and
                // afterTextChanged then restores the zero-price text.
                txtCreditsAmount.setText("");
            });

            // Tapping the background while the keyboard is taking text prices the typed amount,
            // acting like a submit when the user taps away.
            rlCreditsMain.setOnClickListener(view -> {
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isAcceptingText()) {
                    getCreditPrice();
                }
            });

            // Enter prices the amount, and Back restores the zero price. Every path returns false,
            // so the key still reaches the field's default handling.
            txtCreditsAmount.setOnKeyListener((view, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        getCreditPrice();
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) { //Show the no-price text when the back key is pressed
                        txtPriceInputCreditsAmount.setText(_constNoPriceDisplay);
                    }
                }
                return false;
            });

            txtCreditsAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    // Only an empty field or exactly "0" resets the price. Other edits leave the
                    // last price on screen until the amount is priced again.
                    if(s.toString().isEmpty() || s.toString().equals("0")){
                        txtPriceInputCreditsAmount.setText(_constNoPriceDisplay);
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s,
                                          int start, int before, int count) {
                }
            });

            //Load Data
            loadData();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, including when the cached rootView is reused, so the title
        // is reset each time the fragment is shown.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.credits));
    }

    /**
     * Both requests share one parameter object that carries the preferred currency id. If adding
     * that id fails, the exception is only printed and the requests still go out without it.
     */
    private void loadData() {
        JSONObject requestParam = APIHelper.getLoggedAPIParam(getContext());
        try {
            requestParam.put("PreferredCurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Get credits in advance note
        AntworkApiHelper.CreateAntworkAPIRequest(
                "wallets/GetSubscriptionCreditsInAdvanceNote",
                requestParam,
                BuyCreditsFragment.this,
                true,
                true,
                true,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO apiResponseDTO) {

                        if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity())) {
                            try {
                                JSONObject dataObject = new JSONObject(apiResponseDTO.getData());
                                // A missing key throws JSONException, which is printed, and the
                                // note view stays hidden.
                                String amount = dataObject.getString("SubscriptionCreditsInAdvanceNote");

                                txtViewTopCredits.setText(String.format(getString(R.string.achieve_up_to_discounts), amount));

                                txtViewTopCredits.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            rootView = null;
                        }
                        return null;
                    }
                });

        //Get credits bundles
        AntworkApiHelper.CreateAntworkAPIRequest(
                "wallets/GetAvailableCredits",
                requestParam,
                BuyCreditsFragment.this,
                true,
                true,
                true,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO apiResponseDTO) {

                        if (!AppHelper.isResponseSuccessful(apiResponseDTO, getContext())) {
                            rootView = null;
                        } else {
                            ArrayList<GetAvailableCreditsDTO> lstResponseCredits = AppHelper.getArrayListFromJsonObject(
                                    apiResponseDTO.getData(),
                                    GetAvailableCreditsDTO.class
                            );

                            // The first bundle's currency symbol replaces the zero-price text set
                            // from the preferred currency.
                            GetAvailableCreditsDTO getAvailableCredit = lstResponseCredits.get(0);

                            _constNoPriceDisplay = AntworkAppHelper.formatDisplayCurrency(String.valueOf(0), getAvailableCredit.getCurrencySymbol());
                            txtPriceInputCreditsAmount.setText(_constNoPriceDisplay);

                            lstCreditsBundles.addAll(lstResponseCredits);
                            adapterLstViewCreditsBundles.notifyDataSetChanged();

                            // The buy handler is attached only after the bundles have loaded.
                            rlBtnBuyCredits.setOnClickListener(view -> {

                                int positionCheckedCredit = lstViewCreditsBundles.getCheckedItemPosition();

                                // A checked bundle takes precedence over typed text. For example,
                                // with no bundle checked and "150" typed, chargeCreditsAmount is
                                // 150. Typed text is sent as it stands, so an amount that has not
                                // been through getCreditPrice is neither rounded nor
                                // range-checked.
                                if(positionCheckedCredit >= 0 || !txtCreditsAmount.getText().toString().isEmpty()){
                                    Bundle extras = new Bundle();
                                    extras.putBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM", shouldRedirectAfterPayment);
                                    if(selectedWalletDTO != null){
                                        extras.putSerializable("SELECTED_WALLET_PARAM", selectedWalletDTO);
                                    }

                                    if(positionCheckedCredit >= 0){
                                        extras.putInt("chargeCreditsAmount", lstCreditsBundles.get(positionCheckedCredit).getCreditAmount());
                                        AntworkAppHelper.redirectToPayment(false, extras,-1f);
                                    }
                                    else if(!txtCreditsAmount.getText().toString().isEmpty()){
                                        extras.putInt("chargeCreditsAmount", Integer.parseInt(txtCreditsAmount.getText().toString()));
                                        AntworkAppHelper.redirectToPayment(false, extras,-1f);
                                    }
                                }
                            });
                        }

                        return null;
                    }
                });
    }

    /**
     * Sends the current text as Value, with the preferred currency id and DirectPurchase false, to
     * get its price. A non-zero price enables the buy button, shows the price and clears any
     * bundle highlight. A zero price leaves the display as it was. The field is scrolled into view
     * on success and on failure alike.
     */
    public void assignTextCreditsAmountEvent() {
        //Get Price Of Custom Credits Amount
        JSONObject requestParam = APIHelper.getLoggedAPIParam(getContext());
        try {
            requestParam.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
            requestParam.put("Value", txtCreditsAmount.getText().toString());
            requestParam.put("DirectPurchase", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIHelper.CreatePortalAPIRequest(
                "payments/GetCreditsValueInCurrency",
                requestParam,
                BuyCreditsFragment.this,
                true,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO apiResponseDTO) {

                        if (!AppHelper.isResponseSuccessful(apiResponseDTO, getContext())) {
                            // A failed lookup forces a rebuild on the next onCreateView, but the
                            // scroll below still runs.
                            rootView = null;
                        } else {

                            GetCreditValueInCurrencyDTO res = AppHelper.getObjectFromJson(
                                    apiResponseDTO.getData(),
                                    GetCreditValueInCurrencyDTO.class);

                            if (res.getPrice().floatValue() != 0) {
                                rlBtnBuyCredits.setAlpha(1);
                                txtPriceInputCreditsAmount.setText(AntworkAppHelper.formatDisplayCurrency(res));
                                // clearChoices alone does not repaint rows, so the loop below also
                                // resets the visible rows to white and unchecks them.
                                lstViewCreditsBundles.clearChoices();

                                //Clear ListView highlighted
                                for (int i = 0; i < lstViewCreditsBundles.getChildCount(); i++) {
                                    ((RelativeLayout) lstViewCreditsBundles.getChildAt(i)).setBackgroundColor(Color.parseColor("#ffffff"));
                                    lstViewCreditsBundles.setItemChecked(i, false);
                                }
                            }
                        }
                        // Posting defers the scroll until after pending layout, so
                        // txtCreditsAmount.getTop() reflects the field's current position.
                        scrollView.post(() -> scrollView.scrollTo(0, txtCreditsAmount.getTop()));

                        return null;
                    }
                });
    }

    /**
     * Validates, normalises and prices the typed amount. Text that is not a whole number,
     * including empty text, fails parseInt and returns without any change. For example, "157"
     * within the allowed range becomes "150" and is priced. A value outside the range is replaced
     * with the minimum and priced. "0" only dims the buy button.
     */
    public void getCreditPrice() {
        AppHelper.hideSoftKeyboard(getActivity());

        if (txtCreditsAmount.getText() == null && txtCreditsAmount.getText().toString().equals("")) {
            return;
        }

        int creditsAmount;
        try {
            creditsAmount = Integer.parseInt(txtCreditsAmount.getText().toString());
        } catch (Exception e) {
            return;
        }

        // Text that reaches this point has already parsed, so it is non-empty, and only an exact
        // "0" takes the dimming branch.
        if (!txtCreditsAmount.getText().toString().equals("0") && !txtCreditsAmount.getText().toString().isEmpty()) {
            // The lower bound is inclusive and the upper bound exclusive: an amount equal to
            // MaxCustomCreditAmount falls back to the minimum.
            if (creditsAmount >= getResources().getInteger(R.integer.MinCustomCreditAmount)
                    && creditsAmount < getResources().getInteger(R.integer.MaxCustomCreditAmount)) {
                //Round down to a multiple of ten
                int roundedAmount = creditsAmount / 10 * 10;
                // Integer division drops the last digit, for example 157 / 10 * 10 = 150. Setting
                // the text fires afterTextChanged, which leaves the price alone because the text
                // is neither empty nor "0".
                txtCreditsAmount.setText(String.valueOf(roundedAmount));
                assignTextCreditsAmountEvent();
            } else {
                //Out of range: fall back to the minimum amount
                txtCreditsAmount.setText(String.valueOf(getResources().getInteger(R.integer.MinCustomCreditAmount)));
                assignTextCreditsAmountEvent();
            }
        } else {
            rlBtnBuyCredits.setAlpha(0.5f);
        }
    }

    /**
     * Its two views are assigned by the binding class in this document, which finds them by id and
     * nulls them on unbind.
     */
    public class LstViewCreditsBundleViewHolder extends BaseViewHolder {

        public TextView txtViewCreditNumbPerBundle;
        public TextView txtViewPricePerBundle;

        public LstViewCreditsBundleViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * getView lets the base class inflate or reuse the row and set viewHolder, then reads that
     * holder straight away. The field is overwritten on each call and always refers to the last
     * row drawn.
     */
    private class AdapterLstViewCreditsBundle extends TNLBaseAdapterWithoutPaging<GetAvailableCreditsDTO> {

        LstViewCreditsBundleViewHolder lstViewCreditsBundleViewHolder;

        public AdapterLstViewCreditsBundle(
                Activity activity,
                ArrayList<GetAvailableCreditsDTO> lstItems,
                int adapterLayoutId,
                Class viewHolderClass,
                Object callingParent
        ) {
            super(activity, lstItems, adapterLayoutId, viewHolderClass, callingParent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GetAvailableCreditsDTO reportingSubjectDTO = lstItems.get(position);

            convertView = super.getView(position, convertView, parent);
            lstViewCreditsBundleViewHolder = (LstViewCreditsBundleViewHolder) viewHolder;

            // The credit count is shown as a plain integer; the price is formatted from the
            // bundle's own currency data.
            lstViewCreditsBundleViewHolder.txtViewCreditNumbPerBundle.setText(String.valueOf(reportingSubjectDTO.getCreditAmount()));
            lstViewCreditsBundleViewHolder.txtViewPricePerBundle.setText(AntworkAppHelper.formatDisplayCurrency(reportingSubjectDTO));

            return convertView;
        }
    }
}

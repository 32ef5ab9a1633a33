/*
 * Lets the user buy printing pages as a listed bundle or as a custom count priced by the server.
 * The view is built once and stays hidden while the printing account status is fetched: an
 * existing account shows it, a missing one is offered for activation, and anything else leaves the
 * screen. initLayout fills the labels, wires the list and amount field, then calls loadData, which
 * fills the bundles and only then arms the buy button. On buy, the wallet for the user's plan is
 * looked up, and the chosen bundle or the custom amount's price goes to the payment check.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.GetAvailablePrintingBalancesDTO;
import com.BELNORIX.antwork.DTOs.GetCreditValueInCurrencyDTO;
import com.BELNORIX.antwork.DTOs.GetUserWalletsDTO;
import com.BELNORIX.antwork.DTOs.PrintingBalanceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLTextView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyPrintingPapersFragment extends AntworkBaseFragment {

    private AntworkLookAndFeelHelper lookAndFeelHelper;

    private RelativeLayout rlBtnBuyPapers;
    private TextView lblCurrentPapers;
    private TextView lblSpecifyNumberPapers;
    private TextView lblFirstName;
    private EditText txtPapersAmount;
    private RelativeLayout rlCreditsMain;
    private TextView txtPriceInputPapersAmount;
    private ArrayList<GetAvailablePrintingBalancesDTO> lstPapersBundles;
    private AdapterLstViewPapersBundle adapterLstViewPapersBundle;
    private TNLExpandedListView lstViewPapersBundles;
    /**
     * Last nonzero server price for the custom amount; set only by assignTextCreditsAmountEvent
     * and read when buying a custom amount.
     */
    private Float selectedCustomPrice;
    private ScrollView scrollView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.papers));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listener setup and the status request happen only the first time; later calls
        // return the same cached view untouched.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_buy_printing_papers, container, false);
            lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());

            lblSpecifyNumberPapers = rootView.findViewById(R.id.lblSpecifyNumberPapers);
            lblCurrentPapers = rootView.findViewById(R.id.lblCurrentPapers);
            lstViewPapersBundles = rootView.findViewById(R.id.lstViewPapersBundles);
            rlBtnBuyPapers = rootView.findViewById(R.id.rlBtnBuyPapers);
            txtPapersAmount = rootView.findViewById(R.id.txtPapersAmount);
            txtPriceInputPapersAmount = (TNLTextView) rootView.findViewById(R.id.txtPriceInputPapersAmount);
            rlCreditsMain = rootView.findViewById(R.id.rlCreditsMain);
            lblFirstName = rootView.findViewById(R.id.lblFirstName);
            scrollView = rootView.findViewById(R.id.scrollView);

            // The posted clear runs after the work already queued on the UI thread, so text put
            // into the field later in this pass is also wiped; the direct clear below empties it
            // at once.
            txtPapersAmount.post(new Runnable() {
                @Override
                public void run() {
                    txtPapersAmount.setText("");
                }
            });

            txtPapersAmount.getText().clear();
            lstPapersBundles = new ArrayList<>();
            // The adapter is given the same list object that loadData later appends to, so
            // notifyDataSetChanged alone is enough to show new bundles.
            adapterLstViewPapersBundle = new AdapterLstViewPapersBundle(getActivity(), lstPapersBundles, R.layout.adapter_lst_papers_bundle, LstViewCreditsBundleViewHolder.class, this);
            lstViewPapersBundles.setAdapter(adapterLstViewPapersBundle);
            lstViewPapersBundles.clearChoices();

            lblCurrentPapers.setTypeface(lookAndFeelHelper.getSourceSansProLight());
            lblSpecifyNumberPapers.setTypeface(lookAndFeelHelper.getSourceSansProLightItalic());
            txtPapersAmount.setTypeface(lookAndFeelHelper.getSourceSansProBold());

            // Stays hidden until the status reply confirms or creates a printing account, so
            // nothing can be tapped before then.
            rootView.setVisibility(View.GONE);

            // A locked view never loads: the fragment pops itself off the back stack straight
            // away.
            if (!AntworkAppHelper.isViewLocked(getClass().getSimpleName(), getContext())) {

                final JSONObject postData = APIHelper.getLoggedAPIParam(getActivity());

                AntworkApiHelper.CreateAntworkAPIRequest("printing/GetUserPrintingAccountStatus", postData, getActivity(), true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO object) {
                        if (AppHelper.isResponseSuccessful(object, getActivity())) {
                            try {
                                final JSONObject jsonObject = new JSONObject(object.getData());

                                // AccountStatus is matched ignoring case; any value other than
                                // Created or NotCreated pops the fragment.
                                if (jsonObject.getString("AccountStatus").equalsIgnoreCase("Created")) {
                                    rootView.setVisibility(View.VISIBLE);
                                    initLayout();
                                } else if (jsonObject.getString("AccountStatus").equalsIgnoreCase("NotCreated")) {
                                    AppHelper.showTwoButtonsDialog(getActivity(),
                                            getString(R.string.heads_up),
                                            getString(R.string.UIMessages_activate_printing_confirmation),
                                            getString(R.string.yep),
                                            getString(R.string.nope),
                                            new Callable<Void>() {
                                                @Override
                                                public Void call() throws Exception {
                                                    // Drops any cached reply for the status request
                                                    // before activating, so the next status load asks
                                                    // the server again rather than reusing the
                                                    // NotCreated answer.
                                                    AntworkApiHelper.deleteCachedDataForRequest(getContext(), "printing/GetUserPrintingAccountStatus", postData);
                                                    // The balances request is what activation goes
                                                    // through here; success shows a toast and builds the
                                                    // screen, failure leaves it.
                                                    AntworkApiHelper.CreateAntworkAPIRequest("printing/GetUserPrintingBalances", postData, getActivity(), true, true, false, new CustomCallable<Void, APIResponseDTO>() {
                                                        @Override
                                                        public Void call(APIResponseDTO object) {
                                                            if (AppHelper.isResponseSuccessful(object, getActivity())) {
                                                                Toast.makeText(getContext(), getString(R.string.UIMessages_printing_activation_success), Toast.LENGTH_LONG).show();

                                                                initLayout();
                                                                rootView.setVisibility(View.VISIBLE);
                                                            } else
                                                                goToPreviousView();

                                                            return null;
                                                        }
                                                    });

                                                    return null;
                                                }
                                            }, new Callable<Void>() {
                                                @Override
                                                public Void call() throws Exception {
                                                    goToPreviousView();

                                                    return null;
                                                }
                                            });
                                } else {
                                    goToPreviousView();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only logged, so the view stays hidden with
                                // no way forward but Back.
                                e.printStackTrace();
                            }
                        }

                        return null;
                    }
                });
            } else
                getFragmentManager().popBackStack();
        }

        return rootView;
    }

    private void initLayout() {
        // Shows the first name with a trailing comma only when a profile comes back; otherwise the
        // label keeps its layout visibility.
        AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO object) {
                if (object != null) {
                    lblFirstName.setText(object.getFirstName() + ",");
                    lblFirstName.setVisibility(View.VISIBLE);
                }

                return null;
            }
        });

        AntworkApiHelper.CreatePortalAPIRequest("printing/GetUserPrintingBalances", APIHelper.getLoggedAPIParam(getContext()),
                getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO object) {
                        if (AppHelper.isResponseSuccessful(object, getContext())) {
                            PrintingBalanceDTO printingBalanceDTO = AppHelper.getObjectFromJson(object.getData(), PrintingBalanceDTO.class);

                            // The personal balance is used when present, else the company one;
                            // negatives are clamped to zero and %.0f shows no decimals, so 12.6
                            // prints as 13 and -3 prints as 0.
                            Double resultNumber = printingBalanceDTO.getPersonalPrintingBalance() != null ? printingBalanceDTO.getPersonalPrintingBalance() : printingBalanceDTO.getCompanyPrintingBalance();

                            if (resultNumber <= 0)
                                resultNumber = 0d;


                            lblCurrentPapers.setText(String.format("You have %.0f printouts", resultNumber));
                            lblCurrentPapers.setVisibility(View.VISIBLE);
                        }

                        return null;
                    }
                });

        // Single choice mode makes getCheckedItemPosition report the bundle the buy handler should
        // use, or a negative value when none is checked.
        lstViewPapersBundles.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        lstViewPapersBundles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppHelper.hideSoftKeyboard(getActivity());

                // Only rows currently laid out are reset; every one is unchecked and given the
                // plain background before the tapped row is marked.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    RelativeLayout current = (RelativeLayout) parent.getChildAt(i);

                    current.setBackgroundColor(Color.parseColor("#ffffff"));
                    lstViewPapersBundles.setItemChecked(i, false);
                }

                RelativeLayout rlSelected = (RelativeLayout) parent.getChildAt(position);

                rlSelected.setBackgroundColor(Color.parseColor("#00000000"));
                lstViewPapersBundles.setItemChecked(position, true);

                //Re-load style of buy button and fix values
                rlBtnBuyPapers.setAlpha(1);
                // Choosing a bundle empties the custom amount and resets its price label to the
                // zero text, the value the buy handler reads as no custom price.
                txtPapersAmount.setText("");
                txtPriceInputPapersAmount.setText(String.format("0 %s", getString(R.string.defaultCurrencySymbol)));
            }
        });

        rlCreditsMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

                // The price is fetched only while the keyboard is accepting text, so tapping this
                // area after typing an amount confirms it, while other taps do nothing.
                if (imm.isAcceptingText()) {
                    getCreditPrice();
                }
            }
        });

        txtPapersAmount.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // Enter fetches the price, and returning false still lets the field handle
                        // the key itself.
                        getCreditPrice();

                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back resets the price label to the zero text so a stale custom price
                        // can't be bought after leaving the field.
                        txtPriceInputPapersAmount.setText(String.format("0 %s", getString(R.string.defaultCurrencySymbol)));
                    }
                }

                return false;
            }
        });

        txtPapersAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Clearing the field or typing 0 resets the price label; any other edit leaves the
                // previous price shown until it is fetched again.
                if (s.toString().isEmpty() || s.toString().equals("0")) {
                    txtPriceInputPapersAmount.setText(String.format("0 %s", getString(R.string.defaultCurrencySymbol)));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // Bundles load after the listeners above exist, so taps on new rows are handled as soon as
        // they appear.
        loadData();
    }

    private void loadData() {
        AntworkApiHelper.CreateAntworkAPIRequest("printing/GetAvailablePrintingBalancesToCharge", APIHelper.getLoggedAPIParam(getContext()),
                getActivity(), true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO object) {
                        if (AppHelper.isResponseSuccessful(object, getActivity())) {
                            // Results are appended, not replacing the list, so each call adds its
                            // bundles to any already there.
                            lstPapersBundles.addAll(AppHelper.getArrayListFromJsonObject(object.getData(), GetAvailablePrintingBalancesDTO.class));
                            adapterLstViewPapersBundle.notifyDataSetChanged();

                            // The buy button is armed only after bundles load successfully; before
                            // that, or if the request fails, tapping it does nothing.
                            rlBtnBuyPapers.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Wallets are fetched fresh on each tap, then the user's
                                    // properties decide which of them pays.
                                    APIHelper.CreatePortalAPIRequest("wallets/GetUserWallets", APIHelper.getLoggedAPIParam(getActivity()), getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                                        @Override
                                        public Void call(APIResponseDTO object) {
                                            if (AppHelper.isResponseSuccessful(object, getContext())) {
                                                final ArrayList<GetUserWalletsDTO> lstUserWallets = AppHelper.getArrayListFromJsonObject(object.getData(), GetUserWalletsDTO.class);

                                                // The checked row is read when the wallets reply
                                                // arrives, so it reflects the choice at that moment
                                                // rather than at the tap.
                                                final int selectedPosition = lstViewPapersBundles.getCheckedItemPosition();

                                                AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                                                    @Override
                                                    public Void call(CheckUserSubscriptionValidityDTO object) {
                                                        int walletType;
                                                        Float walletBalance = 0f;

                                                        // Plan subscribers pay from the personal wallet and
                                                        // everyone else from the company wallet.
                                                        // walletBalance stays 0 when the user has no
                                                        // wallet of that type.
                                                        if (object.isUserPlanSubscriber()) {
                                                            walletType = getResources().getInteger(R.integer.WALLET_Personal);

                                                            for (GetUserWalletsDTO getUserWalletsDTO : lstUserWallets) {
                                                                if (getUserWalletsDTO.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal)) {
                                                                    walletBalance = getUserWalletsDTO.getBalance();
                                                                    break;
                                                                }
                                                            }
                                                        } else {
                                                            walletType = getResources().getInteger(R.integer.WALLET_Company);

                                                            for (GetUserWalletsDTO getUserWalletsDTO : lstUserWallets) {
                                                                if (getUserWalletsDTO.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company)) {
                                                                    walletBalance = getUserWalletsDTO.getBalance();
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        // A checked bundle takes priority: its price and
                                                        // page count are used and the custom field is
                                                        // ignored.
                                                        if (selectedPosition >= 0) {
                                                            final int finalSelectedPosition = selectedPosition;
                                                            final Float selectedPrice = lstPapersBundles.get(finalSelectedPosition).getPrice();
                                                            final int selectedBalance = lstPapersBundles.get(finalSelectedPosition).getPrintingBalance();

                                                            final int finalWalletType = walletType;

                                                            // The payment check gets the price, the chosen
                                                            // wallet's balance and its type, and is handed a
                                                            // callback that packs the page count and wallet type
                                                            // into a Bundle and redirects to payment.
                                                            AntworkAppHelper.canUserPayOnline(getActivity(), selectedPrice, walletBalance, walletType, new Callable() {
                                                                @Override
                                                                public Void call() {
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putInt("chargePapersAmount", selectedBalance);
                                                                    bundle.putInt("wallet_payment_type_param", finalWalletType);

                                                                    AntworkAppHelper.redirectToPayment(true, bundle, selectedPrice);

                                                                    return null;
                                                                }
                                                            });
                                                        } else if (!txtPapersAmount.getText().toString().isEmpty()) {
                                                            final int selectedBalance = Integer.parseInt(txtPapersAmount.getText().toString());

                                                            // The price label doubles as state: while it holds
                                                            // the zero text no custom price has been fetched, so
                                                            // the tap does nothing.
                                                            if (!txtPriceInputPapersAmount.getText().toString().equals(String.format("0 %s", getString(R.string.defaultCurrencySymbol)))) {
                                                                final int finalWalletType = walletType;

                                                                // Pays selectedCustomPrice, the last nonzero price
                                                                // from the server, for the page count currently in
                                                                // the field.
                                                                AntworkAppHelper.canUserPayOnline(getActivity(), selectedCustomPrice, walletBalance, walletType, new Callable() {
                                                                    @Override
                                                                    public Void call() {
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putInt("chargePapersAmount", selectedBalance);
                                                                        bundle.putInt("wallet_payment_type_param", finalWalletType);

                                                                        AntworkAppHelper.redirectToPayment(true, bundle, selectedCustomPrice);

                                                                        return null;
                                                                    }
                                                                });
                                                            }
                                                        }

                                                        return null;
                                                    }
                                                });
                                            }

                                            return null;
                                        }
                                    });
                                }
                            });
                        }

                        return null;
                    }
                });
    }

    /**
     * Sends the field's text as the Value together with the preferred currency id and, on a
     * nonzero price, switches the screen to the custom amount.
     */
    public void assignTextCreditsAmountEvent() {
        JSONObject param = APIHelper.getLoggedAPIParam(getContext());

        try {
            param.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
            param.put("Value", txtPapersAmount.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        APIHelper.CreatePortalAPIRequest("printing/GetPrintingBalanceValueInCurrency", param,
                getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO object) {
                        if (AppHelper.isResponseSuccessful(object, getContext())) {
                            GetCreditValueInCurrencyDTO getCreditValueInCurrencyDTO = AppHelper.getObjectFromJson(object.getData(), GetCreditValueInCurrencyDTO.class);

                            // A zero price changes nothing: the earlier custom price, label and
                            // bundle choice stay as they were.
                            if (getCreditValueInCurrencyDTO.getPrice().floatValue() != 0) {
                                selectedCustomPrice = getCreditValueInCurrencyDTO.getPrice();
                                rlBtnBuyPapers.setAlpha(1);
                                txtPriceInputPapersAmount.setText(AntworkAppHelper.formatDisplayCurrency(getCreditValueInCurrencyDTO));

                                // Unchecking every bundle makes getCheckedItemPosition report no
                                // choice, so the buy handler falls through to the custom amount.
                                lstViewPapersBundles.clearChoices();

                                for (int i = 0; i < lstViewPapersBundles.getChildCount(); i++) {
                                    RelativeLayout current = (RelativeLayout) lstViewPapersBundles.getChildAt(i);

                                    current.setBackgroundColor(Color.parseColor("#ffffff"));
                                    lstViewPapersBundles.setItemChecked(i, false);
                                }
                            }
                        }

                        // Posted so the scroll runs after layout, bringing the amount field to the
                        // top; it runs whether or not the request succeeded.
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollTo(0, txtPapersAmount.getTop());
                            }
                        });

                        return null;
                    }
                });
    }

    /**
     * Normalises the typed page count and then asks for its price. Text that is not an integer
     * returns silently, and 0 only dims the buy button. A value from MinCustomPrintingBalance up
     * to but not including MaxCustomPrintingBalance is rounded down to a multiple of 50, and
     * anything outside that range is replaced by the minimum.
     */
    public void getCreditPrice() {
        // The keyboard is hidden first, so a later tap on the credits area no longer passes the
        // isAcceptingText check.
        AppHelper.hideSoftKeyboard(getActivity());

        if (txtPapersAmount.getText() == null && txtPapersAmount.getText().toString().equals("")) {
            return;
        }

        int inputAmount;

        try {
            inputAmount = Integer.parseInt(txtPapersAmount.getText().toString());
        } catch (Exception ex) {
            return;
        }

        if (!txtPapersAmount.getText().toString().equals("0") && !txtPapersAmount.getText().toString().isEmpty()) {

            if (inputAmount >= getResources().getInteger(R.integer.MinCustomPrintingBalance) &&
                    inputAmount < getResources().getInteger(R.integer.MaxCustomPrintingBalance)) {

                // Round down to a multiple of 50
                Integer round = (inputAmount / 50) * 50;

                //Re-assign new rounded value
                txtPapersAmount.setText(String.valueOf(round));
                assignTextCreditsAmountEvent();

            } else {
                txtPapersAmount.setText(String.valueOf(getResources().getInteger(R.integer.MinCustomPrintingBalance)));
                assignTextCreditsAmountEvent();
            }
        } else
            rlBtnBuyPapers.setAlpha(0.5f);
    }

    private void goToPreviousView() {
        // The manager is null once the fragment is detached, which can happen before a late
        // callback arrives.
        if (getFragmentManager() != null) getFragmentManager().popBackStack();
    }

    /**
     * Renders each bundle's page count and formatted price into the row views bound by
     * LstViewCreditsBundleViewHolder.
     */
    private class AdapterLstViewPapersBundle extends TNLBaseAdapterWithoutPaging<GetAvailablePrintingBalancesDTO> {
        LstViewCreditsBundleViewHolder lstViewCreditsBundleViewHolder;

        public AdapterLstViewPapersBundle(Activity activity, ArrayList<GetAvailablePrintingBalancesDTO> list, int itemLayoutId, Class<?> cls, Object outerObject) {
            super(activity, list, itemLayoutId, cls, outerObject);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The item is read by position from the list shared with the fragment.
            GetAvailablePrintingBalancesDTO item = lstItems.get(position);

            // super.getView is expected to set the inherited viewHolder for this row, so the cast
            // after it must come second.
            View v = super.getView(position, convertView, parent);
            lstViewCreditsBundleViewHolder = (LstViewCreditsBundleViewHolder) viewHolder;

            lstViewCreditsBundleViewHolder.txtViewPaperNumbPerBundle.setText(String.valueOf(item.getPrintingBalance()));
            lstViewCreditsBundleViewHolder.txtViewPricePerBundle.setText(AntworkAppHelper.formatDisplayCurrency(item.getPriceDisplay(), item.getCurrencySymbol()));

            return v;
        }
    }

    /**
     * Holder whose two text views are filled by the generated binding class from the BindView ids
     * below.
     */
    public class LstViewCreditsBundleViewHolder extends BaseViewHolder {
        @BindView(R.id.txtViewPaperNumbPerBundle)
        public TextView txtViewPaperNumbPerBundle;
        @BindView(R.id.txtViewPricePerBundle)
        public TextView txtViewPricePerBundle;

        public LstViewCreditsBundleViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Lets the user buy day-access passes for one space: the user picks a space, sees that space's
 * current day-access balance, types a number of days and gets a price from the server before going
 * to payment. When the view is first built, the list of spaces is loaded into a bottom-sheet
 * dropdown, and the first space is preselected and its balance fetched. Typing, Enter or a tap on
 * the background leads to getCreditPrice, which cleans up and range-limits the day count and then
 * calls assignTextCreditsAmountEvent for the price. A non-zero price enables the purchase button
 * and is stored in selectedDayAccessPrice. That stored price travels to payment along with the day
 * count and the space id.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.GetCreditValueInCurrencyDTO;
import com.BELNORIX.antwork.DTOs.GetUserDayAccessBalances;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyDayAccessFragment extends AntworkBaseFragment
{

    //<editor-fold desc="-> Objects">
    private EditText editTxtInputDays;
    private TextView txtViewBalance;
    private TextView txtViewPrice;
    private Button btnPurchase;
    private LinearLayout rlMain;
    /**
     * Last non-zero price returned by the price lookup; it is reset to 0 when the input is "0" and
     * is passed unchanged to the payment screen.
     */
    private Float selectedDayAccessPrice = 0f;
    private TextView txtLocation;
    private TNLBottomSheetView ddlLocation;
    //</editor-fold>

    //<editor-fold desc="-> Life Cycle">
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The title is set on every view creation, even when onCreateView returns the cached
        // rootView.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.day_access));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views, listeners and the spaces request are set up only once; later calls reuse the same
        // rootView and skip reloading spaces.
        if (this.rootView == null)
        {
            this.rootView = inflater.inflate(R.layout.fragment_buy_day_access, container, false);

            this.editTxtInputDays = this.rootView.findViewById(R.id.editTxtInputDays);
            this.txtViewBalance = this.rootView.findViewById(R.id.txtViewBalance);
            this.txtViewPrice = this.rootView.findViewById(R.id.txtViewPrice);
            this.rlMain = this.rootView.findViewById(R.id.rlMain);
            this.btnPurchase = this.rootView.findViewById(R.id.btnPurchase);

            this.txtLocation = this.rootView.findViewById(R.id.txtLocation);
            // The dropdown writes its selection into txtLocation; getSelectedItemId on it supplies
            // the SpaceId for both the balance and price requests.
            this.ddlLocation = new TNLBottomSheetView(getActivity(),txtLocation);

            //<editor-fold desc="-> >Set Look & Feel">
            this.txtViewPrice.setTypeface(new AntworkLookAndFeelHelper(this.getContext()).getSourceSansProBold());
            //</editor-fold>

            //<editor-fold desc="-> Events">
            this.rlMain.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //<editor-fold desc="-> >Remove keyboard on tap anywhere in the screen">
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Only recalculates when the soft keyboard is active, so taps on the
                    // background while no input is in progress do not trigger a price request;
                    // getCreditPrice then hides the keyboard itself.
                    if (imm.isAcceptingText())
                    {
                        getCreditPrice();
                    }
                    //</editor-fold>
                }
            });

            this.editTxtInputDays.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event)
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        if (keyCode == KeyEvent.KEYCODE_ENTER)
                        {
                            getCreditPrice();
                            // Returning false lets the Enter key event continue to the EditText's
                            // default handling after the price request starts.
                            return false;
                        }
                        else if (keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            // Back on key down resets only the displayed price; the button state
                            // and stored price are left as they were.
                            txtViewPrice.setText(String.format("0 %s", getString(R.string.defaultCurrencySymbol)));
                        }
                    }
                    return false;
                }
            });

            this.editTxtInputDays.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Clearing the field or typing exactly "0" shows a zero price right away;
                    // other edits wait for Enter or a background tap to refresh the price.
                    if (s.toString().isEmpty() || s.toString().equals("0"))
                        txtViewPrice.setText(String.format("0 %s", getString(R.string.defaultCurrencySymbol)));
                }
            });

            this.btnPurchase.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!editTxtInputDays.getText().toString().isEmpty())
                    {
                        Bundle bundle = new Bundle();
                        // The day count comes straight from the field text, which getCreditPrice
                        // has already replaced with a clamped or normalized value when it ran.
                        bundle.putInt("CHARGE_DAY_ACCESS_AMOUNT_PARAM", Integer.parseInt(editTxtInputDays.getText().toString()));
                        bundle.putInt("spaceId", ddlLocation.getSelectedItemId());

                        // Passes the price kept by the last successful lookup, not a newly fetched
                        // one.
                        AntworkAppHelper.redirectToPayment(true, bundle, selectedDayAccessPrice);
                    }
                }
            });

            //</editor-fold>

            //获取spaces的api
            AntworkApiHelper.CreateAntworkAPIRequest("accesscontrol/GetUserDayAccessSpaces", APIHelper.getLoggedAPIParam(this.getContext()), BuyDayAccessFragment.this, true, true, true, new CustomCallable<Void, APIResponseDTO>()
            {
                @Override
                public Void call(APIResponseDTO apiResponseDTO)
                {
                    if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity()))
                    {
                        // The space list from the response feeds the dropdown; the id and display
                        // field names given below must match SpaceDTO's fields.
                        ArrayList<SpaceDTO> dtos = AppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), SpaceDTO.class);
                        ddlLocation.setTitle(getString(R.string.location));
                        ddlLocation.setSelectedColor("#2f2f2f");
                        ddlLocation.setNotSelectedColor("#2f2f2f");
                        ddlLocation.setMandatory(true);
                        ddlLocation.setSource(dtos);
                        ddlLocation.setIdName("spaceId");
                        ddlLocation.setDisplayName("spaceName");
                        // Preselects the first space in the returned list, so a balance can be
                        // loaded without any user action.
                        ddlLocation.setSelectedObjectById(dtos.get(0).getSpaceId());
                        ddlLocation.setOnItemSelected(new TNLCallable<Void, Object>() {
                            @Override
                            public Void call(Object o) {
                                txtViewPrice.setText(String.format("0 %s", getString(R.string.defaultCurrencySymbol)));
                                // Clearing the field also fires afterTextChanged, which shows the
                                // zero price a second time; together with the disabled button, the
                                // user must enter a new amount for the newly chosen space.
                                editTxtInputDays.setText("");
                                AntworkLookAndFeelHelper.changeButtonState(btnPurchase,false);
                                getDayAccessBalance();
                                return null;
                            }
                        });
                        // Loads the balance for the preselected space; later changes reload it
                        // through the item-selected callback above.
                        getDayAccessBalance();
                    }
                    return null;
                }
            });

        }

        return this.rootView;
    }

    /**
     * Asks the portal for the user's day-access balance at the selected space and shows it in
     * txtViewBalance; failed responses leave the previous text.
     */
    private void getDayAccessBalance(){
        JSONObject requestParams = APIHelper.getLoggedAPIParam(getContext());
        try {
            requestParams.put("SpaceId", ddlLocation.getSelectedItemId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("wallets/GetUserDayAccessBalances", requestParams, BuyDayAccessFragment.this, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if (AppHelper.isResponseSuccessful(apiResponseDTO,getActivity())){
                    GetUserDayAccessBalances userDayAccessBalances = AppHelper.getObjectFromJson(apiResponseDTO.getData(),GetUserDayAccessBalances.class);
                    // Picks the singular string for exactly 1 and the plural one otherwise, so a
                    // balance of 1 uses you_have_one_access_day and 0 or 3 use
                    // you_have_several_access_days.
                    if(userDayAccessBalances.getPersonalDayAccessBalance() == 1) {
                        txtViewBalance.setText(String.format(getString(R.string.you_have_one_access_day), userDayAccessBalances.getPersonalDayAccessBalance()));
                    }else{
                        txtViewBalance.setText(String.format(getString(R.string.you_have_several_access_days), userDayAccessBalances.getPersonalDayAccessBalance()));
                    }
                }
                return null;
            }
        });
    }

    /**
     * Asks the server to price the current day count for the selected space; the request sends
     * Value as the raw field text, CurrencyId -1 and DirectPurchase false.
     */
    private void assignTextCreditsAmountEvent()
    {
        JSONObject requestParams = APIHelper.getLoggedAPIParam(getActivity());

        try
        {
            requestParams.put("CurrencyId", -1);
            requestParams.put("Value", this.editTxtInputDays.getText().toString());
            requestParams.put("DirectPurchase", false);
            requestParams.put("SpaceId", ddlLocation.getSelectedItemId());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        APIHelper.CreatePortalAPIRequest("wallets/GetDayAccessValueInCurrency", requestParams, BuyDayAccessFragment.this, true, new CustomCallable<Void, APIResponseDTO>()
        {
            @Override
            public Void call(APIResponseDTO apiResponseDTO)
            {
                if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity()))
                {
                    GetCreditValueInCurrencyDTO valueInCurrencyDTO = AppHelper.getObjectFromJson(apiResponseDTO.getData(), GetCreditValueInCurrencyDTO.class);

                    // A zero price changes nothing, so the button keeps whatever state it had
                    // before and selectedDayAccessPrice keeps its old value.
                    if (valueInCurrencyDTO.getPrice().floatValue() != 0)
                    {
                        AntworkLookAndFeelHelper.changeButtonState(btnPurchase, true);
                        selectedDayAccessPrice = valueInCurrencyDTO.getPrice().floatValue();
                        txtViewPrice.setText(AntworkAppHelper.formatDisplayCurrency(valueInCurrencyDTO));
                    }
                }
                return null;
            }
        });
    }

    /**
     * Hides the keyboard, checks the typed day count and, for a usable number, triggers a price
     * lookup; a value outside the configured MinCustomDayAccessAmount..MaxCustomDayAccessAmount
     * range is written back as the nearer bound first.
     */
    public void getCreditPrice()
    {
        //<editor-fold desc="-> Remove keyboard on call get area">
        AppHelper.hideSoftKeyboard(getActivity());
        //</editor-fold>

        //<editor-fold desc="-> Trigger Change Price">

        if (this.editTxtInputDays.getText() == null && this.editTxtInputDays.getText().toString().equals(""))
            return;

        int inputtedDays = 0;


        try
        {
            // An empty or non-numeric field makes parseInt throw, and the method then returns
            // without changing the button or price.
            inputtedDays = Integer.parseInt(this.editTxtInputDays.getText().toString());
        }
        catch (Exception ignore)
        {
            return;
        }

        if (this.editTxtInputDays.getText().toString().equals("0") || this.editTxtInputDays.getText().toString().isEmpty())
        {
            // An entry of "0" disables purchase and clears the stored price without asking the
            // server.
            AntworkLookAndFeelHelper.changeButtonState(this.btnPurchase, false);
            this.selectedDayAccessPrice = 0f;
        }
        else if (inputtedDays < getResources().getInteger(R.integer.MinCustomDayAccessAmount) || inputtedDays > getResources().getInteger(R.integer.MaxCustomDayAccessAmount))
        {
            if (inputtedDays > getResources().getInteger(R.integer.MaxCustomDayAccessAmount))
            {
                // Input above the maximum is replaced by the maximum before the lookup, so the
                // request prices the clamped value rather than the typed one.
                this.editTxtInputDays.setText(String.valueOf(getResources().getInteger(R.integer.MaxCustomDayAccessAmount)));
                assignTextCreditsAmountEvent();
            }
            else
            {
                this.editTxtInputDays.setText(String.valueOf(getResources().getInteger(R.integer.MinCustomDayAccessAmount)));
                assignTextCreditsAmountEvent();
            }
        }
        else
        {
            // Writing the parsed number back normalizes the text; for example, "007" parses to 7
            // and becomes "7", and that text is what assignTextCreditsAmountEvent sends.
            this.editTxtInputDays.setText(String.valueOf(inputtedDays));
            assignTextCreditsAmountEvent();
        }

        //</editor-fold>
    }
    //</editor-fold>
}

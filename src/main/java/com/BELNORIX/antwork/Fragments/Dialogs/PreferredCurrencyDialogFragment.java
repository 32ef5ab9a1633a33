/*
 * Shows a radio list of currencies from AntworkAppHelper.getCurrencies, pre-checks the stored
 * preferred currency and reports the checked currency id to an optional listener on submit. Each
 * radio button's view id is set to its currency id, so the group's checked id is the currency id
 * itself and needs no lookup. Rows are added inside the getCurrencies callback, and the preferred
 * id is checked only after all rows exist. Cancel and submit both dismiss; submit first notifies
 * the listener if one was set.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.BELNORIX.antwork.CustomViews.CustomRadioGroup;
import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

public class PreferredCurrencyDialogFragment extends AntworkBaseDialogFragment {

    private View rootView;

    private CustomRadioGroup radioGroupCurrencies;
    private TextView txtSubmit, txtCancel;

    private OnCurrencyIdSelectedListener onCurrencyIdSelectedListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_preferred_currency, null, false);
        bindViews();
        // setPaintFlags replaces the existing paint flags with only the underline flag.
        txtSubmit.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        txtCancel.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        AntworkAppHelper.getCurrencies(getActivity(), new TNLCallable<Void, ArrayList<CurrencyDTO>>() {
            @Override
            public Void call(ArrayList<CurrencyDTO> lstCurrencies) {
                for (CurrencyDTO currencyDTO : lstCurrencies) {
                    LinearLayout llCurrency = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.adapter_lst_currency_radiobuttons, null, false);
                    TextView txtDescription = llCurrency.findViewById(R.id.txtDescription);
                    RadioButton radioButton = llCurrency.findViewById(R.id.radioButton);
                    // Reusing the currency id as the view id lets getCheckedRadioButtonId return
                    // it directly on submit, which needs currency ids to be distinct.
                    radioButton.setId(currencyDTO.getId());

                    // For example, name "Euro" and symbol "€" give "Euro (€)".
                    String currencyStr = String.format("%s (%s)", currencyDTO.getName(), currencyDTO.getSymbol());

                    txtDescription.setText(currencyStr);
                    radioGroupCurrencies.addView(llCurrency);
                }
                // Runs after the loop so the matching button already exists when the stored
                // preference is checked.
                radioGroupCurrencies.checkRadioButton(AntworkAppHelper.getPreferredCurrencyId(getActivity()));
                return null;
            }
        });

        txtCancel.setOnClickListener(view -> dismiss());
        txtSubmit.setOnClickListener(view -> {
            // The listener is optional; without one, submit only dismisses.
            if (onCurrencyIdSelectedListener != null) {
                onCurrencyIdSelectedListener.onCurrencyIdSelected(radioGroupCurrencies.getCheckedRadioButtonId());
            }
            dismiss();
        });

        return rootView;
    }

    private void bindViews() {
        radioGroupCurrencies = rootView.findViewById(R.id.radioGroupCurrencies);
        txtSubmit = rootView.findViewById(R.id.txtSubmit);
        txtCancel = rootView.findViewById(R.id.txtCancel);
    }

    /**
     * Must be set before submit is clicked to receive anything. The listener gets the checked
     * button's view id, which is the currency id.
     */
    public void setOnCurrencyIdSelectedListener(OnCurrencyIdSelectedListener onCurrencyIdSelectedListener) {
        this.onCurrencyIdSelectedListener = onCurrencyIdSelectedListener;
    }

    public interface OnCurrencyIdSelectedListener {
        void onCurrencyIdSelected(int currencyId);
    }

}

// Stand-in for IntlPhoneInput (net.rimoto:intl-phone-input, not served here): a country Spinner
// and a phone EditText side by side, with a plain check of the number.
package net.rimoto.intlphoneinput;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A phone number input: the country is picked from a list of every ISO country, by name, and
 * the number is typed beside it.
 */
public class IntlPhoneInput extends LinearLayout {

    public Spinner mCountrySpinner;

    public EditText mPhoneEdit;

    private final List<Country> countries = new ArrayList<>();

    public IntlPhoneInput(Context context) {
        this(context, null);
    }

    public IntlPhoneInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        for (String iso : Locale.getISOCountries()) {
            countries.add(new Country(iso, new Locale("", iso).getDisplayCountry()));
        }
        Collections.sort(countries, (a, b) -> a.toString().compareToIgnoreCase(b.toString()));

        mCountrySpinner = new Spinner(context);
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCountrySpinner.setAdapter(adapter);
        addView(mCountrySpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mPhoneEdit = new EditText(context);
        mPhoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setHint("Phone number");
        addView(mPhoneEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        setDefault();
    }

    /**
     * Returns the country picked in the list.
     */
    public Country getSelectedCountry() {
        return (Country) mCountrySpinner.getSelectedItem();
    }

    /**
     * Picks the device's country: the SIM's, else the one of the default locale.
     */
    public void setDefault() {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        selectCountry(iso);
    }

    /**
     * Picks the country with the given two-letter code, or the device's one if the code is not
     * known. The number is left as it is.
     */
    public void setEmptyDefault(String iso) {
        if (!selectCountry(iso)) {
            setDefault();
        }
    }

    private boolean selectCountry(String iso) {
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getIso().equalsIgnoreCase(iso)) {
                mCountrySpinner.setSelection(i);
                return true;
            }
        }
        return false;
    }

    /**
     * True when the number is digits only, apart from an optional leading "+" and the spaces,
     * dashes, dots and brackets of its formatting, and has 6 to 15 digits (15 being the most an
     * international number has).
     */
    public boolean isValid() {
        String number = mPhoneEdit.getText().toString().trim().replaceAll("[\\s\\-.()]", "");
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        return number.matches("\\d{6,15}");
    }
}

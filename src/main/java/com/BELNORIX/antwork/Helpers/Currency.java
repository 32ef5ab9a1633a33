/*
 * Keeps a shared number format with the pattern "###,###.##" and the credits currency id, which is
 * read from an integer resource. init must run first; until it does, getInstance returns null and
 * getCreditCurrencyId returns 0.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.Context;

import com.BELNORIX.antwork.R;

import java.text.DecimalFormat;

public class Currency {
    private static DecimalFormat format = new CurrencyFormat();

    private static int CREDIT_CURRENCY_ID;

    private Context context;
    private static Currency instance;

    private static class CurrencyFormat extends DecimalFormat {
        CurrencyFormat() {
            // Groups by thousands and shows at most two decimals, e.g. 1234567.891 becomes
            // "1,234,567.89" in a comma and dot locale.
            super("###,###.##");
        }
    }

    private Currency(Context context) {
        this.context = context;
        // The id is static, so every later init call overwrites it for all callers.
        CREDIT_CURRENCY_ID = context.getResources().getInteger(R.integer.CurrencyId_Credits);
    }

    public static DecimalFormat getFormat() {
        return format;
    }

    public static Currency init(Context context) {
        instance = new Currency(context);
        return instance;
    }

    public static Currency getInstance() {
        return instance;
    }

    public static int getCreditCurrencyId() {
        return CREDIT_CURRENCY_ID;
    }
}

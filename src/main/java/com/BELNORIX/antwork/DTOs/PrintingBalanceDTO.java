/*
 * Holds a user's printing card number, PIN, and personal and company printing balances and usage
 * as Gson reads them. It has only getters, so the values come from deserialization alone.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class PrintingBalanceDTO {

    @SerializedName("PrintingCardNumber")
    private String printingCardNumber;

    /**
     * The balances are boxed Doubles, so a missing key gives null and not 0. Callers must check
     * for null before unboxing.
     */
    @SerializedName("PersonalPrintingBalance")
    private Double personalPrintingBalance;

    @SerializedName("CompanyPrintingBalance")
    private Double companyPrintingBalance;

    @SerializedName("PersonalPrintingBalanceUsed")
    private Double personalPrintingBalanceUsed;

    @SerializedName("CompanyPrintingBalanceUsed")
    private Double companyPrintingBalanceUsed;

    /**
     * The PIN is kept as a String, so any leading zeros it has are preserved.
     */
    @SerializedName("PrintingPin")
    private String printingPin;

    public String getPrintingCardNumber() {
        return printingCardNumber;
    }

    public Double getPersonalPrintingBalance() {
        return personalPrintingBalance;
    }

    public Double getCompanyPrintingBalance() {
        return companyPrintingBalance;
    }

    public Double getPersonalPrintingBalanceUsed() {
        return personalPrintingBalanceUsed;
    }

    public Double getCompanyPrintingBalanceUsed() {
        return companyPrintingBalanceUsed;
    }

    public String getPrintingPin() {
        return printingPin;
    }
}

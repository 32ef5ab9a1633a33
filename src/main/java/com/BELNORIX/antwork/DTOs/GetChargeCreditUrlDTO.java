/*
 * Read-only result of a charge-credit request as parsed by Gson: an int transaction id plus two
 * URL strings kept verbatim, with id 0 and null URLs when their keys are absent.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class GetChargeCreditUrlDTO {

    @SerializedName("TransactionId")
    private int transactionId;

    @SerializedName("PaymentUrl")
    private String paymentUrl;

    @SerializedName("ReturnUrl")
    private String returnUrl;


    public int getTransactionId() {
        return transactionId;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}

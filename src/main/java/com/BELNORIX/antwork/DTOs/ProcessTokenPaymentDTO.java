/*
 * Holds the server's answer to a token payment: the transaction id, the success and pending flags,
 * a status message, and the payment and return URLs. Gson fills it from capitalized keys, and the
 * setters allow the values to be changed afterwards.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class ProcessTokenPaymentDTO {

    @SerializedName("TransactionId")
    private int transactionId;
    /**
     * Both flags are false when their keys are missing, so a response without them reads as
     * neither successful nor pending.
     */
    @SerializedName("IsSuccess")
    private boolean isSuccess;
    @SerializedName("IsPending")
    private boolean isPending;
    @SerializedName("StatusMessage")
    private String statusMessage;
    /**
     * Null when the response has no "PaymentUrl" key, so callers must check it before they use it.
     */
    @SerializedName("PaymentUrl")
    private String paymentUrl;
    @SerializedName("ReturnUrl")
    private String returnUrl;


    /**
     * Null when the response has no "ReturnUrl" key.
     */
    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public int getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(int transactionId) {
        this.transactionId = transactionId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public boolean isPending() {
        return isPending;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}

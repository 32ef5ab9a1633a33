/*
 * Holds the result of a transaction status check, read by Gson: a success flag, a pending flag and
 * a status message. Both flags are false when their keys are absent, and the class offers getters
 * only.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class TransactionStatusDTO {
    @SerializedName("IsSuccess") private boolean isSuccess;
    @SerializedName("IsPending") private boolean isPending;
    @SerializedName("StatusMessage") private String statusMessage;

    public boolean isSuccess() {
        return isSuccess;
    }


    public boolean isPending() {
        return isPending;
    }


    public String getStatusMessage() {
        return statusMessage;
    }
}

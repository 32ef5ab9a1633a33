/*
 * Pairs a payment type with a flag saying whether the user may use it. The fields are public and
 * read by Gson, with matching accessors.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

public class UserPaymentTypeHasAccessDTO {

    @SerializedName("PaymentTypeId")
    public int PaymentTypeId;
    @SerializedName("PaymentTypeName")
    public String PaymentTypeName;
    /**
     * Gson matches names exactly, so this spelling must stay the same as the JSON key it reads.
     */
    @SerializedName("PaymenTTypeDisplayName")
    public String PaymenTTypeDisplayName;
    /**
     * Primitive flag: a missing key leaves it false, so access is denied unless the server says
     * otherwise.
     */
    @SerializedName("HasAccess")
    public boolean HasAccess;

    public int getPaymentTypeId() {
        return PaymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        PaymentTypeId = paymentTypeId;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String paymentTypeName) {
        PaymentTypeName = paymentTypeName;
    }

    public String getPaymenTTypeDisplayName() {
        return PaymenTTypeDisplayName;
    }

    public void setPaymenTTypeDisplayName(String paymenTTypeDisplayName) {
        PaymenTTypeDisplayName = paymenTTypeDisplayName;
    }

    public boolean isHasAccess() {
        return HasAccess;
    }

    public void setHasAccess(boolean hasAccess) {
        HasAccess = hasAccess;
    }
}

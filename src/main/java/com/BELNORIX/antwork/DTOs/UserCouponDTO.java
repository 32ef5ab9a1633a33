/*
 * Holds the coupon data assigned to a user as plain fields read by Gson, each with a getter and
 * setter.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UserCouponDTO {

    /**
     * Per-user coupon id, separate from the coupon code the user types or sees.
     */
    @SerializedName("UserCouponId")
    private int userCouponId;

    @SerializedName("CouponCode")
    private String couponCode;

    /**
     * Validity bounds are kept as the raw strings from JSON; nothing here parses them into dates.
     */
    @SerializedName("ValidFrom")
    private String validFrom;

    @SerializedName("ValidTo")
    private String validTo;

    @SerializedName("CouponName")
    private String couponName;

    /**
     * Redeem types arrive as a list of strings. The getter and setter share the list reference, so
     * changes through either affect this object.
     */
    @SerializedName("RedeemTypes")
    private ArrayList<String> redeemTypes;

    /**
     * Text that is ready to display, kept as received; no formatting is done in this class.
     */
    @SerializedName("DiscountDisplay")
    private String discountDisplay;

    @SerializedName("ValidityDisplay")
    private String validityDisplay;

    public int getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(String validFrom) {
        this.validFrom = validFrom;
    }

    public String getValidTo() {
        return validTo;
    }

    public void setValidTo(String validTo) {
        this.validTo = validTo;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public ArrayList<String> getRedeemTypes() {
        return redeemTypes;
    }

    public void setRedeemTypes(ArrayList<String> redeemTypes) {
        this.redeemTypes = redeemTypes;
    }

    public String getDiscountDisplay() {
        return discountDisplay;
    }

    public void setDiscountDisplay(String discountDisplay) {
        this.discountDisplay = discountDisplay;
    }

    public String getValidityDisplay() {
        return validityDisplay;
    }

    public void setValidityDisplay(String validityDisplay) {
        this.validityDisplay = validityDisplay;
    }
}

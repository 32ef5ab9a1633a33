/*
 * Holds a user's coupon id and its per-currency discount entries mapped from JSON, and picks out
 * the discount flagged for payment. The lookup walks discountList in list order, so when more than
 * one entry is flagged, the order the server sends decides the result.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CouponDTO
{
    @SerializedName("UserCouponId")
    private int userCouponId;

    public int getUserCouponId()
    {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId)
    {
        this.userCouponId = userCouponId;
    }

    /**
     * Each element is a CouponDiscountDTO; the setter replaces the list reference and does not
     * merge with the existing entries.
     */
    @SerializedName("DiscountList")
    private ArrayList<CouponDiscountDTO> discountList;

    public ArrayList<CouponDiscountDTO> getDiscountList()
    {
        return discountList;
    }

    public void setDiscountList(ArrayList<CouponDiscountDTO> discountList)
    {
        this.discountList = discountList;
    }

    /**
     * Returns the first discount flagged as the payment currency, or null when none is flagged.
     * A missing discountList also yields null.
     */
    public CouponDiscountDTO getCurrencyUsedForPayment()
    {
        if (discountList == null)
        {
            return null;
        }

        // An empty list never enters the loop, so it gives null in the same way as a missing list.
        for (CouponDiscountDTO tmp : discountList)
        {
            if (tmp.isCurrencyUsedForPayment())
                return tmp;
        }
        return null;
    }
}

/*
 * Wraps the ids of the user's and the company's current subscription plans together with the list
 * of plans, all read by Gson.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetUserSubscriptionPlanWithUpgradeInfoDTO {

    @SerializedName("CurrentUserSubscriptionPlanId")
    private int currentUserSubscriptionPlanId;

    @SerializedName("CurrentCompanySubscriptionPlanId")
    private int currentCompanySubscriptionPlanId;

    /**
     * Bound to the SubscriptionPlanList key rather than the field name, and null when that key is
     * absent.
     */
    @SerializedName("SubscriptionPlanList")
    private ArrayList<GetUserSubscriptionPlanDTO> lstSubscriptionPlan;

    public int getCurrentUserSubscriptionPlanId() {
        return currentUserSubscriptionPlanId;
    }

    public int getCurrentCompanySubscriptionPlanId() {
        return currentCompanySubscriptionPlanId;
    }

    public ArrayList<GetUserSubscriptionPlanDTO> getLstSubscriptionPlan() {
        return lstSubscriptionPlan;
    }
}

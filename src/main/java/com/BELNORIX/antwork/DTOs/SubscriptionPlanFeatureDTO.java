package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feature line of a subscription plan (GetUserSubscriptionPlanDTO Features).
 */
public class SubscriptionPlanFeatureDTO implements Serializable {

    @SerializedName("Description")
    private String description;

    public String getDescription() {
        return description;
    }
}

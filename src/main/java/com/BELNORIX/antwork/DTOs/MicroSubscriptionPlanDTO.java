/*
 * Carries one plan of a micro-subscription product as Gson reads it from the JSON, with getters
 * only. Its Java serialization also writes the price list, so every MicroSubscriptionPriceDTO in
 * it must be Serializable too.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A plan of a micro-subscription product (MicroSubscriptionDTO AntworkSubscriptionPlans) with
 * its prices. A full or already subscribed plan offers no price for selection.
 */
public class MicroSubscriptionPlanDTO implements Serializable {

    @SerializedName("AntworkSubscriptionPlanName")
    private String antworkSubscriptionPlanName;

    @SerializedName("Description")
    private String description;

    @SerializedName("SpaceId")
    private int spaceId;

    /**
     * Primitive flag: when the key is missing it reads as false, so the plan counts as open.
     */
    @SerializedName("IsFull")
    private boolean isFull;

    /**
     * Likewise defaults to false, meaning not yet subscribed, when the key is absent.
     */
    @SerializedName("IsPlanSubscribed")
    private boolean isPlanSubscribed;

    /**
     * Null when the key is absent; otherwise the prices keep the order of the JSON array.
     */
    @SerializedName("AntworkSubscriptionPrices")
    private ArrayList<MicroSubscriptionPriceDTO> antworkSubscriptionPrices;

    public String getAntworkSubscriptionPlanName() {
        return antworkSubscriptionPlanName;
    }

    public String getDescription() {
        return description;
    }

    public int getSpaceId() {
        return spaceId;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isPlanSubscribed() {
        return isPlanSubscribed;
    }

    public ArrayList<MicroSubscriptionPriceDTO> getAntworkSubscriptionPrices() {
        return antworkSubscriptionPrices;
    }
}

/*
 * Groups one subscription product type, with its id, name and image URL, and the subscription
 * plans and products offered under it, as Gson reads them from JSON. It also carries a success
 * message and a logo flag from the same response. Every field has a plain getter and setter, and
 * the lists are returned and stored by reference.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MicroSubscriptionDTO implements Serializable {


    /**
     * Field names start with capitals, but only the SerializedName keys govern JSON binding, so
     * renaming a field does not change its key.
     */
    @SerializedName("AntworkSubscriptionProductTypeId")
    private int AntworkSubscriptionProductTypeId;

    @SerializedName("AntworkSubscriptionProductTypeName")
    private String AntworkSubscriptionProductTypeName;

    @SerializedName("AntworkSubscriptionProductTypeImageUrl")
    private String AntworkSubscriptionProductTypeImageUrl;

    /**
     * Null when the AntworkSubscriptionPlans key is missing; the same holds for AntworkProducts
     * below.
     */
    @SerializedName("AntworkSubscriptionPlans")
    private ArrayList<MicroSubscriptionPlanDTO> AntworkSubscriptionPlans;

    @SerializedName("AntworkProducts")
    private ArrayList<AntworkProductDTO> AntworkProducts;

    @SerializedName("SuccessMessage")
    private String successMessage;

    /**
     * Boxed Boolean: a missing IsLogo key leaves it null, and isLogo returns that null, so
     * unboxing the result into a boolean would throw NullPointerException.
     */
    @SerializedName("IsLogo")
    private Boolean isLogo;

    public int getAntworkSubscriptionProductTypeId() {
        return AntworkSubscriptionProductTypeId;
    }
    public void setAntworkSubscriptionProductTypeId(int antworkSubscriptionProductTypeId) {
        AntworkSubscriptionProductTypeId = antworkSubscriptionProductTypeId;
    }

    public String getAntworkSubscriptionProductTypeName() {
        return AntworkSubscriptionProductTypeName;
    }
    public void setAntworkSubscriptionProductTypeName(String antworkSubscriptionProductTypeName) {
        AntworkSubscriptionProductTypeName = antworkSubscriptionProductTypeName;
    }

    public ArrayList<MicroSubscriptionPlanDTO> getAntworkSubscriptionPlans() {
        return AntworkSubscriptionPlans;
    }

    public void setAntworkSubscriptionPlans(ArrayList<MicroSubscriptionPlanDTO> antworkSubscriptionPlans) {
        AntworkSubscriptionPlans = antworkSubscriptionPlans;
    }

    public ArrayList<AntworkProductDTO> getAntworkProducts() {
        return AntworkProducts;
    }

    public void setAntworkProducts(ArrayList<AntworkProductDTO> antworkProducts) {
        AntworkProducts = antworkProducts;
    }

    public String getAntworkSubscriptionProductTypeImageUrl() {
        return AntworkSubscriptionProductTypeImageUrl;
    }

    public void setAntworkSubscriptionProductTypeImageUrl(String antworkSubscriptionProductTypeImageUrl) {
        AntworkSubscriptionProductTypeImageUrl = antworkSubscriptionProductTypeImageUrl;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public Boolean isLogo() {
        return isLogo;
    }

    public void setIsLogo(Boolean isLogo) {
        this.isLogo = isLogo;
    }

}

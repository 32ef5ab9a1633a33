/*
 * Carries a user's subscription status as returned in JSON. It covers subscription ids, display
 * names, remaining trial days, validity, plan, employment, grace-period and trial flags, preferred
 * space and currency, and discount and printing permissions. Gson fills the fields through
 * @SerializedName keys, and the getters and setters pass values through with no logic. One field,
 * lastModifiedLocalData, has no key annotation and is set through its setter.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckUserSubscriptionValidityDTO implements Serializable {
    @SerializedName("CurrentUserSubscriptionId")
    private int CurrentUserSubscriptionId;

    @SerializedName("CurrentCompanySubscriptionId")
    private int CurrentCompanySubscriptionId;

    @SerializedName("CompanyDisplayName")
    private String CompanyDisplayName;

    @SerializedName("UserDisplayName")
    private String userDisplayName;

    /**
     * Read by both getDaysLeft and getRemainingDaysToTrialSubscriptionExpiry. Because it is an
     * int, a missing key reads as 0 days.
     */
    @SerializedName("RemainingDaysToTrialSubscriptionExpiry")
    private int RemainingDaysToTrialSubscriptionExpiry;

    /**
     * A missing ValidSubscription leaves false, the same as an explicit false, so the two cannot
     * be told apart. This holds for every boolean field in the class.
     */
    @SerializedName("ValidSubscription")
    private boolean validSubscription;

    private String lastModifiedLocalData;

    @SerializedName("IsUserPlanSubscriber")
    private boolean isUserPlanSubscriber;

    @SerializedName("IsCompanyPlanSubscriber")
    private boolean isCompanyPlanSubscriber;

    @SerializedName("IsUserAllowedToUseCompanyCredits")
    private boolean isUserAllowedToUseCompanyCredits;

    @SerializedName("IsPrimaryCompanyEmployee")
    private boolean isPrimaryCompanyEmployee;

    @SerializedName("IsCompanyEmployee")
    private boolean isCompanyEmployee;

    @SerializedName("AllowAutomaticSubscriptionRenewalTokenPayment")
    private boolean allowAutomaticSubscriptionRenewalTokenPayment;

    /**
     * Reads 0 when PreferredSpaceId is absent. The class does not distinguish that case from a
     * real id of 0.
     */
    @SerializedName("PreferredSpaceId")
    private int preferredSpaceId;

    @SerializedName("IsRenewGracePeriodCompanySubscription")
    private boolean IsRenewGracePeriodCompanySubscription;

    @SerializedName("IsRenewGracePeriodUserSubscription")
    private boolean isRenewGracePeriodUserSubscription;

    @SerializedName("IsTrialSubscription")
    private boolean isTrialSubscription;

    /**
     * Getter only, so apart from deserialization this value cannot be changed through the class.
     */
    @SerializedName("PreferredCurrencyId")
    private int preferredCurrencyId;

    @SerializedName("IsUserAllowedToUseCompanyPrintingBalance")
    private boolean isUserAllowedToUseCompanyPrintingBalance;

    @SerializedName("IsNomad")
    private boolean isNomad;

    @SerializedName("IsRecentlyRegistered")
    private boolean isRecentlyRegistered;

    /**
     * Separate from preferredSpaceId. Each has its own getter and setter, and neither is derived
     * from the other.
     */
    @SerializedName("SubscriptionSpaceId")
    private int SubscriptionSpaceId;

    @SerializedName("HasSubscriberBookingDiscount")
    private boolean hasSubscriberBookingDiscount;

    /**
     * An alias that returns the same field as getRemainingDaysToTrialSubscriptionExpiry.
     */
    public int getDaysLeft() {
        return RemainingDaysToTrialSubscriptionExpiry;
    }

    public boolean isValidSubscription() {
        return validSubscription;
    }

    public void setValidSubscription(boolean validSubscription) {
        this.validSubscription = validSubscription;
    }

    public boolean isUserPlanSubscriber() {
        return isUserPlanSubscriber;
    }

    /**
     * Setter names drop the field's "is" prefix; for example, setUserPlanSubscriber writes
     * isUserPlanSubscriber. The other is-prefixed flags follow the same pattern.
     */
    public void setUserPlanSubscriber(boolean userPlanSubscriber) {
        isUserPlanSubscriber = userPlanSubscriber;
    }

    public boolean isCompanyPlanSubscriber() {
        return isCompanyPlanSubscriber;
    }

    public void setCompanyPlanSubscriber(boolean companyPlanSubscriber) {
        isCompanyPlanSubscriber = companyPlanSubscriber;
    }

    public boolean isUserAllowedToUseCompanyCredits() {
        return isUserAllowedToUseCompanyCredits;
    }

    public void setUserAllowedToUseCompanyCredits(boolean userAllowedToUseCompanyCredits) {
        isUserAllowedToUseCompanyCredits = userAllowedToUseCompanyCredits;
    }

    public boolean isPrimaryCompanyEmployee() {
        return isPrimaryCompanyEmployee;
    }

    public void setPrimaryCompanyEmployee(boolean primaryCompanyEmployee) {
        isPrimaryCompanyEmployee = primaryCompanyEmployee;
    }

    public boolean isCompanyEmployee() {
        return isCompanyEmployee;
    }

    public void setCompanyEmployee(boolean companyEmployee) {
        isCompanyEmployee = companyEmployee;
    }

    public boolean isAllowAutomaticSubscriptionRenewalTokenPayment() {
        return allowAutomaticSubscriptionRenewalTokenPayment;
    }

    public void setAllowAutomaticSubscriptionRenewalTokenPayment(boolean allowAutomaticSubscriptionRenewalTokenPayment) {
        this.allowAutomaticSubscriptionRenewalTokenPayment = allowAutomaticSubscriptionRenewalTokenPayment;
    }

    public String getCompanyDisplayName() {
        return CompanyDisplayName;
    }

    public void setCompanyDisplayName(String companyDisplayName) {
        CompanyDisplayName = companyDisplayName;
    }

    public boolean isRenewGracePeriodCompanySubscription() {
        return IsRenewGracePeriodCompanySubscription;
    }

    public void setRenewGracePeriodCompanySubscription(boolean renewGracePeriodCompanySubscription) {
        IsRenewGracePeriodCompanySubscription = renewGracePeriodCompanySubscription;
    }

    public boolean isRenewGracePeriodUserSubscription() {
        return isRenewGracePeriodUserSubscription;
    }

    public void setRenewGracePeriodUserSubscription(boolean renewGracePeriodUserSubscription) {
        isRenewGracePeriodUserSubscription = renewGracePeriodUserSubscription;
    }

    public boolean isTrialSubscription() {
        return isTrialSubscription;
    }

    public void setTrialSubscription(boolean trialSubscription) {
        isTrialSubscription = trialSubscription;
    }

    public int getCurrentUserSubscriptionId() {
        return CurrentUserSubscriptionId;
    }

    public void setCurrentUserSubscriptionId(int currentUserSubscriptionId) {
        CurrentUserSubscriptionId = currentUserSubscriptionId;
    }

    public int getCurrentCompanySubscriptionId() {
        return CurrentCompanySubscriptionId;
    }

    public void setCurrentCompanySubscriptionId(int currentCompanySubscriptionId) {
        CurrentCompanySubscriptionId = currentCompanySubscriptionId;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public int getRemainingDaysToTrialSubscriptionExpiry() {
        return RemainingDaysToTrialSubscriptionExpiry;
    }

    public void setRemainingDaysToTrialSubscriptionExpiry(int remainingDaysToTrialSubscriptionExpiry) {
        RemainingDaysToTrialSubscriptionExpiry = remainingDaysToTrialSubscriptionExpiry;
    }

    public boolean isUserAllowedToUseCompanyPrintingBalance() {
        return isUserAllowedToUseCompanyPrintingBalance;
    }

    public void setUserAllowedToUseCompanyPrintingBalance(boolean userAllowedToUseCompanyPrintingBalance) {
        isUserAllowedToUseCompanyPrintingBalance = userAllowedToUseCompanyPrintingBalance;
    }

    /**
     * Returns whatever string the setter was given. Nothing here parses it as a date.
     */
    public String getLastModifiedLocalData() {
        return lastModifiedLocalData;
    }

    public void setLastModifiedLocalData(String lastModifiedLocalData) {
        this.lastModifiedLocalData = lastModifiedLocalData;
    }

    public boolean isNomad() {
        return isNomad;
    }

    public void setNomad(boolean nomad) {
        isNomad = nomad;
    }

    public boolean isRecentlyRegistered() {
        return isRecentlyRegistered;
    }

    public void setRecentlyRegistered(boolean recentlyRegistered) {
        isRecentlyRegistered = recentlyRegistered;
    }

    public int getSubscriptionSpaceId() {
        return SubscriptionSpaceId;
    }

    public void setSubscriptionSpaceId(int subscriptionSpaceId) {
        SubscriptionSpaceId = subscriptionSpaceId;
    }

    public int getPreferredSpaceId() {
        return preferredSpaceId;
    }

    public void setPreferredSpaceId(int preferredSpaceId) {
        this.preferredSpaceId = preferredSpaceId;
    }

    public int getPreferredCurrencyId() {
        return preferredCurrencyId;
    }

    /**
     * Uses the prefix "has" rather than "is"; the matching setter is
     * setHasSubscriberBookingDiscount.
     */
    public boolean hasSubscriberBookingDiscount() {
        return hasSubscriberBookingDiscount;
    }

    public void setHasSubscriberBookingDiscount(boolean subscriberBookingDiscount) {
        hasSubscriberBookingDiscount = subscriberBookingDiscount;
    }
}

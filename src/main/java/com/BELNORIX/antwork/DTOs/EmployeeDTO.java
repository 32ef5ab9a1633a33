/*
 * Serializable employee record mapped from JSON: user id, name, email, the date the employee was
 * added, and flags for primary status, active status, and permission to spend the company's
 * credits and printing balance. It can also be built in code through the all-field constructor and
 * then changed through setters. Because there is no no-arg constructor, Gson builds it without
 * calling any constructor, so each field holds its JSON value or its Java default.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EmployeeDTO implements Serializable
{
    @SerializedName("UserId")
    private int userId;

    @SerializedName("FullName")
    private String fullName;

    /**
     * Boolean fields keep an is prefix while their setters drop it, for example setPrimary writes
     * isPrimary; Gson uses the SerializedName keys, so this naming does not affect JSON.
     */
    @SerializedName("IsPrimary")
    private boolean isPrimary;

    /**
     * The two permission flags are separate: one covers company credits and the other the printing
     * balance, and each reads false when its JSON key is absent.
     */
    @SerializedName("IsAllowedToUseCompanyCredits")
    private boolean isAllowedToUseCompanyCredits;

    @SerializedName("IsAllowedToUseCompanyPrintingBalance")
    private boolean isAllowedToUseCompanyPrintingBalance;

    @SerializedName("IsActive")
    private boolean isActive;

    @SerializedName("Email")
    private String email;

    /**
     * Kept as the unparsed date string from the server.
     */
    @SerializedName("AddedDate")
    private String addedDate;

    /**
     * Takes every field in declaration order and assigns each one unchanged, with no validation,
     * so null name, email or date values are stored as given.
     */
    public EmployeeDTO(int userId, String fullName, boolean isPrimary,
                       boolean isAllowedToUseCompanyCredits,
                       boolean isAllowedToUseCompanyPrintingBalance,
                       boolean isActive,
                       String email,
                       String addedDate)
    {
        this.userId = userId;
        this.fullName = fullName;
        this.isPrimary = isPrimary;
        this.isAllowedToUseCompanyCredits = isAllowedToUseCompanyCredits;
        this.isAllowedToUseCompanyPrintingBalance = isAllowedToUseCompanyPrintingBalance;
        this.isActive = isActive;
        this.email = email;
        this.addedDate = addedDate;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public boolean isPrimary()
    {
        return isPrimary;
    }

    public void setPrimary(boolean primary)
    {
        isPrimary = primary;
    }

    public boolean isAllowedToUseCompanyCredits()
    {
        return isAllowedToUseCompanyCredits;
    }

    public void setAllowedToUseCompanyCredits(boolean allowedToUseCompanyCredits)
    {
        isAllowedToUseCompanyCredits = allowedToUseCompanyCredits;
    }

    public boolean isAllowedToUseCompanyPrintingBalance()
    {
        return isAllowedToUseCompanyPrintingBalance;
    }

    public void setAllowedToUseCompanyPrintingBalance(boolean allowedToUseCompanyPrintingBalance)
    {
        isAllowedToUseCompanyPrintingBalance = allowedToUseCompanyPrintingBalance;
    }

    public boolean isActive()
    {
        return isActive;
    }

    public void setActive(boolean active)
    {
        isActive = active;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getAddedDate()
    {
        return addedDate;
    }

    public void setAddedDate(String addedDate)
    {
        this.addedDate = addedDate;
    }
}

/*
 * Models one wallet read by Gson from JSON, with its owner ids, name, primary flag, balance and
 * currency symbol. Whether it is a company or a personal wallet is not stored but derived by
 * getWalletTypeId from which owner id is set. The enabled flag and the nested wallet of the same
 * type carry no SerializedName, so Gson can fill them only from keys matching their field names.
 */
package com.BELNORIX.antwork.DTOs;

import android.content.Context;

import com.BELNORIX.antwork.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUserWalletsDTO implements Serializable {

    @SerializedName("UserId")
    private int userId;

    @SerializedName("CompanyId")
    private int companyId;

    @SerializedName("Name")
    public String name;

    @SerializedName("WalletId")
    public int walletId;

    @SerializedName("IsPrimary")
    private  boolean isPrimary;

    /**
     * A boxed Float, so it is null when the Balance key is absent, unlike the int ids, which
     * default to 0.
     */
    @SerializedName("Balance")
    private Float balance;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    @SerializedName("IsSpecificPayment")
    private boolean IsSpecificPayment;

    private boolean isEnabled;

    private GetUserWalletsDTO freeWalletDTO;


    public int getWalletId() {
        return walletId;
    }

    public void setWalletId(int walletId) {
        this.walletId = walletId;
    }


    /**
     * Boxes the int field, so it never returns null; an absent UserId key reads as 0.
     */
    public Integer getUserId() {
        return userId;
    }
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Integer getCompanyId() {
        return companyId;
    }
    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public boolean isPrimary() {
        return isPrimary;
    }
    public void setPrimary(boolean primary) {
        isPrimary = primary;
    }

    public Float getBalance() {
        return balance;
    }
    public void setBalance(Float balance) {
        this.balance = balance;
    }


    /**
     * Exactly one owner id must be positive: userId 0 with companyId 12 yields the WALLET_Company
     * integer resource, userId 7 with companyId 0 yields WALLET_Personal, and both set, both zero
     * or any negative id fall through to -1. The Context is used only to read those resources.
     */
    public int getWalletTypeId(Context context) {
        if (userId == 0 && companyId > 0)
            return context.getResources().getInteger(R.integer.WALLET_Company);
        else
            if (userId > 0 && companyId == 0)
                return context.getResources().getInteger(R.integer.WALLET_Personal);

        return -1;
    }


    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public boolean isSpecificPayment() {
        return IsSpecificPayment;
    }

    public void setSpecificPayment(boolean specificPayment) {
        IsSpecificPayment = specificPayment;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public GetUserWalletsDTO getFreeWalletDTO() {
        return freeWalletDTO;
    }

    public void setFreeWalletDTO(GetUserWalletsDTO freeWalletDTO) {
        this.freeWalletDTO = freeWalletDTO;
    }
}

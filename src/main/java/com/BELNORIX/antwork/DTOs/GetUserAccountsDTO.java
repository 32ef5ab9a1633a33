package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * A saved payment card of the user or the company (accounts/GetUserAccounts). The server also
 * sends the rows "add card" (UserAccountId -1) and "use another card" (-2).
 */
public class GetUserAccountsDTO {

    @SerializedName("UserAccountId")
    private int userAccountId;

    /**
     * Compared with R.integer.AccountType_Personal and AccountType_Company.
     */
    @SerializedName("AccountTypeId")
    private int accountTypeId;

    @SerializedName("AccountType")
    private String accountType;

    /**
     * The card label shown to the user.
     */
    @SerializedName("Card")
    private String card;

    public int getUserAccountId() {
        return userAccountId;
    }

    public int getAccountTypeId() {
        return accountTypeId;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getCard() {
        return card;
    }
}

/*
 * Keeps a list of AccountDTO records in shared preferences as one JSON array under ACCOUNTS_KEY.
 * Each write method reads the whole list through getAllAccounts, changes it in memory and writes
 * the whole array back, using the email as the match key.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.Context;

import com.BELNORIX.antwork.DTOs.AccountDTO;
import com.BELNORIX.base.Helpers.AppHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

public class AccountHelper {
    private static final String ACCOUNTS_KEY = "ACCOUNTS_KEY";

    public static ArrayList<AccountDTO> getAllAccounts(Context mContext){
        ArrayList<AccountDTO> accounts = new ArrayList<>();
        String str = AppHelper.getSharedPreferences(mContext, ACCOUNTS_KEY);
        // When nothing is stored yet, or after removeAllAccounts, this returns an empty list
        // rather than null, so callers can loop over it directly.
        if(AppHelper.isStringNullOrEmpty(str)){
            return accounts;
        }

        accounts = AppHelper.getArrayListFromJsonObject(str, AccountDTO.class);
        return accounts;
    }

    public static void setAccount(Context mContext, AccountDTO currentAcc){
        ArrayList<AccountDTO> accounts = getAllAccounts(mContext);

        //check if already exists
        boolean isExists = false;
        for(AccountDTO existingAcc: accounts){
            if(existingAcc.getEmail().equals(currentAcc.getEmail())){
                isExists = true;
                // A matching email keeps its stored record and only takes the new hash key; the
                // other fields of currentAcc are not saved.
                existingAcc.setHashKey(currentAcc.getHashKey());
                break;
            }
        }

        //if not add
        if(isExists == false){
            accounts.add(currentAcc);
        }

        //final save
        AppHelper.setSharedPreferences(mContext, ACCOUNTS_KEY, new Gson().toJson(accounts));
    }

    public static void removeAccountForEmail(Context mContext, String email){
        ArrayList<AccountDTO> accounts = getAllAccounts(mContext);
        AccountDTO cuurentAccount = null;

        for(AccountDTO account: accounts){
            if(account.getEmail().equals(email)){
                cuurentAccount = account;
                break;
            }
        }

        // An unknown email leaves the list unchanged, but the list is still written back below.
        if(cuurentAccount != null){
            accounts.remove(cuurentAccount);
        }

        AppHelper.setSharedPreferences(mContext, ACCOUNTS_KEY, new Gson().toJson(accounts));
    }

    /**
     * Uses an exact, case-sensitive email match and returns null when no stored account matches.
     */
    public static AccountDTO getAccountForEmail(Context mContext, String email){
        for(AccountDTO account: getAllAccounts(mContext)){
            if(account.getEmail().equals(email)){
                return account;
            }
        }

        return null;
    }

    public static void removeAllAccounts(Context mContext){
        AppHelper.setSharedPreferences(mContext, ACCOUNTS_KEY, null);
    }

}

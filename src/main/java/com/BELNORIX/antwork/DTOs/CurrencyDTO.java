package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

/**
 * A currency of lookups/GetCurrencies. Fields are public because the bottom sheet picker reads
 * "id" and "name" by reflection.
 */
public class CurrencyDTO {

    @SerializedName("Id")
    public int id;

    @SerializedName("Name")
    public String name;

    @SerializedName("Symbol")
    public String symbol;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}

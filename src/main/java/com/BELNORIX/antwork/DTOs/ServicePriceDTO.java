package com.BELNORIX.antwork.DTOs;

import com.BELNORIX.antwork.Fragments.Campus.ServiceDetailsFragment;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One price line of a service, shown in the service's price table or list. Implements
 * Price<Float> with no approximate price. The selected flag is the list's state on screen only.
 */
public class ServicePriceDTO implements Serializable, Price<Float>, ServiceDetailsFragment.ServicePriceCellDataSource {

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("Description")
    private String description;

    @SerializedName("Price")
    private float price;

    /**
     * When false the line shows no price at all.
     */
    @SerializedName("IsShowPrice")
    private boolean isShowPrice;

    @SerializedName("CurrencyId")
    private int currencyId;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    private transient boolean isSelected;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * The price with its currency symbol, or "0" for a zero price, which the screen shows as
     * price upon request.
     */
    @Override
    public String getPriceString() {
        String amount = Currency.getFormat().format(price);
        return "0".equals(amount) ? amount : AntworkAppHelper.formatDisplayCurrency(amount, currencySymbol);
    }

    @Override
    public boolean isShowPrice() {
        return isShowPrice;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public Float getPrice() {
        return price;
    }

    @Override
    public Float getApproximatePrice() {
        return null;
    }

    @Override
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    @Override
    public String getCurrencyName() {
        return currencyName;
    }

    @Override
    public int getCurrencyId() {
        return currencyId;
    }
}

package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An item of a shop, a tray or a vending machine, and a line of an order. The price is the unit
 * price; Quantity is the chosen or ordered count. Implements Price<Float> with no approximate
 * price. The selected flag is the order screen's state only.
 */
public class OrderItemDTO implements Serializable, Price<Float> {

    @SerializedName("ItemId")
    private int itemId;

    @SerializedName("ItemName")
    private String itemName;

    @SerializedName("ItemDescription")
    private String itemDescription;

    @SerializedName("ImageUrl")
    private String imageUrl;

    @SerializedName("ItemPrice")
    private float itemPrice;

    @SerializedName("Quantity")
    private int quantity;

    @SerializedName("AvailableQuantity")
    private int availableQuantity;

    @SerializedName("CurrencyId")
    private int currencyId;

    @SerializedName("CurrencyName")
    private String currencyName;

    @SerializedName("CurrencySymbol")
    private String currencySymbol;

    private transient boolean isSelected;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Float getItemPrice() {
        return itemPrice;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getAvailableQuantity() {
        return availableQuantity;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public Float getPrice() {
        return itemPrice;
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

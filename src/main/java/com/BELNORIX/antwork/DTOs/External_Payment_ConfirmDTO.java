/*
 * Serializable confirmation of an external payment, mapped from JSON: order id and name, a QR code
 * string, shop name, the order's item list, and totals held both as numbers and as preformatted
 * display strings. Every field has a setter, so the object can also be filled or adjusted in code
 * before use.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class External_Payment_ConfirmDTO implements Serializable
{
    @SerializedName("OrderId")
    private String orderId;

    @SerializedName("OrderName")
    private String orderName;

    @SerializedName("QRCode")
    private String QRCode;

    /**
     * The numeric totals are boxed Float, so each reads null when its key is absent, and a caller
     * that unboxes one without a null check gets a NullPointerException.
     */
    @SerializedName("TotalPrice")
    private Float totalPrice;

    @SerializedName("TotalPriceInCredit")
    private Float totalPriceInCredit;

    /**
     * Display strings arrive already formatted, and no getter or setter keeps them in step with
     * the numeric totals; changing totalPrice does not update totalPriceDisplay.
     */
    @SerializedName("TotalPriceDisplay")
    private String totalPriceDisplay;

    @SerializedName("TotalPriceInCreditDisplay")
    private String totalPriceInCreditDisplay;

    @SerializedName("ShopName")
    private String shopName;

    /**
     * Null when the OrderItems key is absent; the getter exposes the same list instance.
     */
    @SerializedName("OrderItems")
    private ArrayList<OrderItemDTO> lstOrderItems;
    @SerializedName("TotalDiscount")
    private Float totalDiscount;

    /**
     * Writes the same field as setLstOrderItems, so either setter replaces the item list and the
     * later call wins.
     */
    public void setLstItems(ArrayList<OrderItemDTO> lstItems)
    {
        this.lstOrderItems = lstItems;
    }

    public String getTotalPriceDisplay()
    {
        return totalPriceDisplay;
    }

    public void setTotalPriceDisplay(String totalPriceDisplay)
    {
        this.totalPriceDisplay = totalPriceDisplay;
    }

    public Float getTotalDiscount()
    {
        return totalDiscount;
    }

    public void setTotalDiscount(Float totalDiscount)
    {
        this.totalDiscount = totalDiscount;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public String getOrderName()
    {
        return orderName;
    }

    public void setOrderName(String orderName)
    {
        this.orderName = orderName;
    }

    public String getQRCode()
    {
        return QRCode;
    }

    public void setQRCode(String QRCode)
    {
        this.QRCode = QRCode;
    }

    public ArrayList<OrderItemDTO> getLstOrderItems()
    {
        return lstOrderItems;
    }

    public void setLstOrderItems(ArrayList<OrderItemDTO> lstOrderItems)
    {
        this.lstOrderItems = lstOrderItems;
    }

    public String getTotalPriceInCreditDisplay()
    {
        return totalPriceInCreditDisplay;
    }

    public void setTotalPriceInCreditDisplay(String totalPriceInCreditDisplay)
    {
        this.totalPriceInCreditDisplay = totalPriceInCreditDisplay;
    }

    public Float getTotalPrice()
    {
        return totalPrice;
    }

    public void setTotalPrice(Float totalPrice)
    {
        this.totalPrice = totalPrice;
    }

    public Float getTotalPriceInCredit()
    {
        return totalPriceInCredit;
    }

    public void setTotalPriceInCredit(Float totalPriceInCredit)
    {
        this.totalPriceInCredit = totalPriceInCredit;
    }

    public String getShopName()
    {
        return shopName;
    }

    public void setShopName(String shopName)
    {
        this.shopName = shopName;
    }
}

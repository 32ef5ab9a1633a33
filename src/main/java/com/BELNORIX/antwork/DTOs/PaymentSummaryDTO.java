/*
 * Describes one row of a payment summary: a name, a value, an optional quantity, an optional old
 * value and a flag marking the value as a price. Each of the two constructors takes the flag as an
 * optional trailing argument.
 */
package com.BELNORIX.antwork.DTOs;

public class PaymentSummaryDTO {
    private String name;
    private String quantity;
    private String value;
    /**
     * A boxed Boolean, so it can be null when set through a setter or when null is passed in
     * explicitly.
     */
    private Boolean isPrice;
    private String oldValue;

    /**
     * Only the first trailing Boolean is used, and any more are ignored. With none, the flag
     * defaults to false. For example, new PaymentSummaryDTO("Total", "10") stores false, and
     * ("Total", "10", true, false) stores true.
     */
    public PaymentSummaryDTO(String name, String value, Boolean ...isPrice) {
        this.name = name;
        this.value = value;

        if(isPrice.length >0 )
            this.isPrice = isPrice[0];
        else
            this.isPrice = false;
    }

    /**
     * Works the same as the two-text-argument constructor but also sets quantity. With the other
     * constructor, quantity stays null.
     */
    public PaymentSummaryDTO(String name, String value, String quantity, Boolean ...isPrice) {
        this.name = name;
        this.value = value;
        this.quantity = quantity;

        if(isPrice.length >0 )
            this.isPrice = isPrice[0];
        else
            this.isPrice = false;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    /**
     * getPrice/setPrice and getIsPrice/setIsPrice all read or write the same isPrice field.
     */
    public Boolean getPrice() {
        return isPrice;
    }

    public void setPrice(Boolean price) {
        isPrice = price;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Boolean getIsPrice() {
        return isPrice;
    }

    public void setIsPrice(Boolean isPrice) {
        this.isPrice = isPrice;
    }

    /**
     * oldValue is never set by a constructor, so it stays null until setOldValue is called.
     */
    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }
}

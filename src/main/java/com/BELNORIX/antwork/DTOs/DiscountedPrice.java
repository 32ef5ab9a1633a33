/*
 * Extends Price with a discounted amount, a name, and the display and description texts for that
 * discount.
 */
package com.BELNORIX.antwork.DTOs;

public interface DiscountedPrice<T> extends Price<T>
{
    T getDiscountedPrice();
    String getName();
    String getDiscountDisplay();
    String getDescription();
}

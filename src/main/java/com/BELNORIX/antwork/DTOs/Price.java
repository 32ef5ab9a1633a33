/*
 * Declares the read-only view of an amount of type T together with its currency's symbol, name and
 * numeric id.
 */
package com.BELNORIX.antwork.DTOs;

public interface Price<T> {

    T getPrice();
    T getApproximatePrice();
    String getCurrencySymbol();
    String getCurrencyName();
    int getCurrencyId();
}

/*
 * Generic one-method callback taking a parameter of type P and returning V.
 */
package com.BELNORIX.base.Helpers;

public abstract class TNLCallable<V,P> {
    public abstract V call(P parameter);
}

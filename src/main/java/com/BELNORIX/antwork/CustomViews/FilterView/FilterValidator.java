package com.BELNORIX.antwork.CustomViews.FilterView;

/**
 * Check applied by FilterView.isValid to a mandatory filter's data.
 */
public abstract class FilterValidator<T> {
    public abstract boolean validate(T filterData);
}

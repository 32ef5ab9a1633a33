/*
 * Callback that receives a filter's current data from FilterView.onFilterData.
 */
package com.BELNORIX.antwork.CustomViews.FilterView;

public abstract class FilterDataAction<T> {
    public abstract void filterData(T filterData);
}

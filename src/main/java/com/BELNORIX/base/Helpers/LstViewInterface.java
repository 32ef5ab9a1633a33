/*
 * Callbacks a list uses to ask for more data, either by page index or by skip and request counts.
 */
package com.BELNORIX.base.Helpers;

public interface LstViewInterface {
    public void onLoadMore(int pageIndex);
    public void onLoadMoreWithSkipCount(int skipCount,int requestCount);
}

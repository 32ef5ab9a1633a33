/*
 * A RecyclerView adapter base that holds a list of items and simple paging state. When lazy
 * loading is enabled, binding the last row calls onLoadMore as long as the server total is larger
 * than both the loaded count and the page size. refreshAdapter parses an API response into items.
 * It either appends them or, when asked to clear, replaces the list and resets the page to 1.
 */
package com.BELNORIX.antwork.CustomViews;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.LstViewInterface;

import java.util.ArrayList;

public class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LstViewInterface {

    public ArrayList<T> lstItems;
    public Activity activity;
    public int pageIndex = 0;
    public int pageSize = 0;
    /**
     * Stays at -1 until refreshAdapter stores the server count, so the lazy-load check fails
     * before the first response.
     */
    public int totalDataCount = -1;
    private boolean withLazyLoad = false;

    public BaseRecyclerViewAdapter(Activity activity, ArrayList<T> lstItems, boolean withLazyLoad) {
        this.activity = activity;
        this.lstItems = lstItems;
        this.withLazyLoad = withLazyLoad;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (withLazyLoad) {
            // Example: 20 items loaded, pageSize 20, total 45. Binding position 19 passes both
            // checks and calls onLoadMore with the current pageIndex.
            if (position == lstItems.size() - 1) {
                boolean isValid = totalDataCount > lstItems.size() && totalDataCount > pageSize;
                if (isValid) {
                    onLoadMore(pageIndex);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return lstItems.size();

    }

    @Override
    public void onLoadMore(int pageNumber) {
        // The pre-increment stores the next page number: called with 1, pageIndex becomes 2.
        this.pageIndex = ++pageNumber;
    }

    @Override
    public void onLoadMoreWithSkipCount(int skipCount, int maxResultCount) {

    }

    public void refreshAdapter(APIResponseDTO responseDTO, Class type, boolean isClear) {
        this.totalDataCount = responseDTO.getTotalDataCount();
        // The cast is unchecked; items are built from the response data using the given class.
        ArrayList<T> items = (ArrayList<T>) AppHelper.getArrayListFromJsonObject(responseDTO.getData(), type);

        // A clearing refresh empties the list and restarts paging at page 1 before the new items
        // are added.
        if (isClear) {
            this.lstItems.clear();
            pageIndex = 1;
        }

        this.lstItems.addAll(items);
        notifyItemRangeInserted(getItemCount(), lstItems.size() - 1);
        notifyDataSetChanged();
    }
}

/*
 * List adapter that inflates one row layout per item and builds each row's view holder by
 * reflection. It pages data in one of two ways: reaching the last row triggers onLoadMore (lazy
 * load), or a footer Load More button does. Subclasses override onLoadMore or
 * onLoadMoreWithSkipCount to fetch data, then pass the response to refreshAdapter, which appends
 * or resets items and removes the footer once every server item is present. pageIndex,
 * totalDataCount and skipCount are the state shared between these calls.
 */
package com.BELNORIX.base.Helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.BELNORIX.base.DTOs.APIResponseDTO;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class TNLBaseAdapterWithPaging<T> extends ArrayAdapter<T> implements LstViewInterface {

	public Activity activity;
	public ArrayList<T> lstItems;
	private int layoutIdToInflate = -1;
	public LayoutInflater inflater = null;
	private Class typeOfViewHolder;
	public Object viewHolder;
	public Object currentClass;

    /**
     * pageIndex starts at 1; a totalDataCount of -1 means no response has arrived yet, and lazy
     * loading stays off until it is positive.
     */
    public int pageIndex = 1,totalDataCount = -1;
    private boolean withLazyLoad = false;
    private Button btnLoadMore;
    public TNLBaseAdapterWithPaging(Activity context, final ListView lstView, ArrayList<T> resource, int textViewResourceId, Class type, Object _class,boolean _withLazyLoad,Button btnLoadmore) {
        // The simple_list_item_1 id only satisfies ArrayAdapter; getView always inflates
        // layoutIdToInflate instead.
        super(context, android.R.layout.simple_list_item_1, resource);
        try {
            activity = context;
            lstItems = resource;
            layoutIdToInflate = textViewResourceId;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            typeOfViewHolder = type;
            currentClass = _class;
            withLazyLoad = _withLazyLoad;
            lstView_TNL = lstView;

            btnLoadMore = btnLoadmore;
            if(btnLoadMore == null)
            {
                btnLoadMore = new Button(context);
                btnLoadMore.setText("Load More");
            }

            // The footer button is attached only in button mode; lazy mode never adds it here.
            if(!withLazyLoad)
                assignBtnLoadMore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(layoutIdToInflate, parent, false);

				Object obj = typeOfViewHolder.cast(viewHolder);
				// getClass() returns the owner's exact runtime class, so the holder must declare a
				// constructor taking exactly that type and a View; otherwise the exception is
				// printed and the row gets no holder.
				Constructor _constructor = typeOfViewHolder.getDeclaredConstructor(new Class[]{currentClass.getClass(), View.class});
				obj = _constructor.newInstance(new Object[]{currentClass, convertView});
				viewHolder = obj;

				// The tag carries the holder, so recycled rows restore it into viewHolder; code
				// running after super.getView reads the row's holder there.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = convertView.getTag();
			}

			if(withLazyLoad) {
                // With 45 items on the server and 20 loaded, binding position 19 calls
                // onLoadMore(pageIndex); once all 45 are loaded, or before any total is known,
                // nothing is requested.
                if (position == lstItems.size() - 1 && totalDataCount != lstItems.size() && totalDataCount > 0) {
                    onLoadMore(pageIndex);
                }
            }
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return lstItems.size();
	}

	@Override
	public T getItem(int position) {
		return lstItems.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

    public void onLoadMore(int pageNo){
	    // By default this only advances the page, for example from 1 to 2; an override is expected
	    // to fetch that page.
	    pageIndex = pageNo +1;
    }

    @Deprecated
    public void onLoadMoreWithSkipCount(int lastSkipCount, int requestCount){
        // With lastSkipCount 0 and requestCount 10, the next skip becomes 10.
        skipCount = lastSkipCount + requestCount;
        this.requestCount = requestCount;
    }

    private int skipCount = 0, totalDiff = 0, requestCount = 10;

    /**
     * Showing re-adds the footer if the list has none, or else re-enables it, in button mode only;
     * hiding removes the footer in either mode.
     */
    public void changeStateBtnLoadMore(Boolean showBtn){
        if(showBtn){
            if(lstView_TNL.getFooterViewsCount() == 0 && !withLazyLoad)
                assignBtnLoadMore();
            else if(!withLazyLoad){
                btnLoadMore.setEnabled(true);
                btnLoadMore.setAlpha(1f);
            }
        }
        else
            lstView_TNL.removeFooterView(btnLoadMore);
    }

    private ListView lstView_TNL;
    public void assignBtnLoadMore(){
        lstView_TNL.addFooterView(btnLoadMore);
        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click calls both paging hooks, so a subclass overriding either one is
                // notified.
                onLoadMore(pageIndex);
                onLoadMoreWithSkipCount(skipCount,requestCount);
            }
        });
    }

    public void refreshAdapter(APIResponseDTO response, Class type,boolean resetResults) {
        // The total comes from each response, so lazy loading always compares against the latest
        // server count.
        totalDataCount = response.getTotalDataCount();
        ArrayList results = AppHelper.getArrayListFromJsonObject(response.getData(),type);

        if(resetResults) {
            lstItems.clear();
            // A reset clears the list, goes back to page 1 and brings back the footer before the
            // new results are added.
            this.pageIndex = 1;
            changeStateBtnLoadMore(true);
        }
        lstItems.addAll(results);
        notifyDataSetChanged();

        // When the loaded count equals the server total, for example 45 of 45, the footer is
        // removed.
        if(lstItems.size() == response.getTotalDataCount()) {
            changeStateBtnLoadMore(false);
        }
    }

    @Deprecated
    public void refreshAdapterWithSkipCountAlgo(APIResponseDTO response, Class type,boolean resetResults) {
        ArrayList results = AppHelper.getArrayListFromJsonObject(response.getData(),type);

        // reset base variables cuz its switched option
        if(resetResults) {
            lstItems.clear();
            this.skipCount = 0;
            changeStateBtnLoadMore(true);
        }

        // The first response after construction sets the baseline total.
        if(totalDataCount == -1)
            totalDataCount = response.getTotalDataCount();

        // some one changed the data
        if(response.getTotalDataCount() != totalDataCount){
            // If the total moves from 45 to 47, totalDiff becomes 2, these results are dropped and
            // the same page is asked for again with the skip moved up by 2.
            totalDiff += (response.getTotalDataCount() - totalDataCount);
            totalDataCount = response.getTotalDataCount();
            onLoadMoreWithSkipCount(skipCount+totalDiff,requestCount);
            return;
        }
        else {
            lstItems.addAll(results);
            notifyDataSetChanged();

            totalDataCount = response.getTotalDataCount();
            if (lstItems.size() == response.getTotalDataCount()) {
                changeStateBtnLoadMore(false);
            }
        }
    }

}

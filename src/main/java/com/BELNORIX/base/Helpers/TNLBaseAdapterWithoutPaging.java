/*
 * Same row and view holder handling as the paging adapter, without any load-more logic. Each new
 * row inflates the given layout and builds a holder by reflection through a constructor taking the
 * owner object and a View, and recycled rows get their holder back from the view tag. Items are
 * read straight from the list passed in, so changes to it appear after notifyDataSetChanged.
 */
package com.BELNORIX.base.Helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class TNLBaseAdapterWithoutPaging<T> extends ArrayAdapter<T> {

	public Activity activity;
	public ArrayList<T> lstItems;
	private int layoutIdToInflate = -1;
	public LayoutInflater inflater = null;
	private Class typeOfViewHolder;
	public Object viewHolder;
	public Object currentClass;

    public TNLBaseAdapterWithoutPaging(Activity context, ArrayList<T> resource, int textViewResourceId, Class type, Object _class) {
        super(context, android.R.layout.simple_list_item_1, resource);
        try {
            activity = context;
            lstItems = resource;
            layoutIdToInflate = textViewResourceId;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            typeOfViewHolder = type;
            currentClass = _class;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				convertView = inflater.inflate(layoutIdToInflate, parent, false);

				Object obj = typeOfViewHolder.cast(viewHolder);
				// The holder's constructor must declare the owner's exact runtime class as its
				// first parameter; if it doesn't, the exception is printed and the row has no tag.
				Constructor _constructor = typeOfViewHolder.getDeclaredConstructor(new Class[]{currentClass.getClass(), View.class});
				obj = _constructor.newInstance(new Object[]{currentClass, convertView});
				viewHolder = obj;

				convertView.setTag(viewHolder);
			} else {
				viewHolder = convertView.getTag();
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

}

package com.BELNORIX.base.CustomViews.BottomSheetView;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.lang.reflect.Field;
import java.util.ArrayList;

//TNL adapter for Bottom sheet list view items
public class TNLBottomSheetAdapter extends TNLBaseAdapterWithoutPaging<Object> {

    // displayName: Field to bind in view
    private String displayName;

    // idName: Unique key of lstSource
    private String idName;

    // enabledColor: Used for apply color on the name text
    public String enabledColor;

    // disabledColor: Used for apply disabled color for disable the name text
    public String disabledColor;

    /**
     * @param context
     * @param lstItems    ListView item collection
     * @param viewId      UI element id which will shown in list view
     * @param viewHolder  view holder for the adapter
     * @param controllerT controller of TNLBottomSheetAdapter intialiaze
     * @param displayName displayName: Field to bind in view
     * @param idName      idName: Unique key of lstSource
     * @param enabledColor enabledColor: Used for apply color on the name text
     * @param disabledColor disabledColor: Used for apply disabled color for disable the name text
     */
    public TNLBottomSheetAdapter(Activity context, ArrayList<Object> lstItems, int viewId, Class viewHolder
            , Object controllerT
            , String displayName, String idName, String enabledColor, String disabledColor) {

        // The base class keeps lstItems and the holder class. The holder class must be
        // TNLBottomSheetViewHolder, because getView casts to it.
        super(context, lstItems, viewId, viewHolder, controllerT);

        this.displayName = displayName;
        this.idName = idName;
        this.enabledColor = enabledColor;
        this.disabledColor = disabledColor;
    }

    /**
     * updates list view
     *
     * @param position
     * @param convertView
     * @param parent
     * @return convertView viewadapter item
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The base call runs first so that the row view exists before the holder field is cast and
        // filled.
        convertView = super.getView(position, convertView, parent);
        final TNLBottomSheetDialogFragment.TNLBottomSheetViewHolder viewHolder = (TNLBottomSheetDialogFragment.TNLBottomSheetViewHolder) this.viewHolder;
        Object listItem = lstItems.get(position);
        try {
            // Plain String items are shown as they are. Any other item is read by reflection from
            // the field named displayName, which must hold a String.
            if (listItem instanceof String) {
                viewHolder.displayName.setText((String) listItem);
            } else {
                // getDeclaredField only sees fields declared on the item's own class, not on its
                // superclasses. setAccessible is never called, so the field must be accessible
                // from this adapter.
                viewHolder.displayName.setText((String) lstItems.get(position).getClass().getDeclaredField(this.displayName).get(listItem));

                // Rows are coloured only when both colours are set. Each item class must then
                // declare a boolean field named isEnabled, and both colours must be strings that
                // Color.parseColor accepts, such as "#RRGGBB".
                if (enabledColor != null && disabledColor != null) {
                    Field isEnableFrameItem = lstItems.get(position).getClass().getDeclaredField("isEnabled");
                    if (isEnableFrameItem != null) {
                        if ((boolean) isEnableFrameItem.get(listItem)) {
                            viewHolder.displayName.setTextColor(Color.parseColor(this.enabledColor));
                        } else {
                            viewHolder.displayName.setTextColor(Color.parseColor(this.disabledColor));
                        }
                    }
                }
            }


        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Returns the raw source object with no conversion.
     */
    @Override
    public Object getItem(int position) {
        return lstItems.get(position);
    }
}

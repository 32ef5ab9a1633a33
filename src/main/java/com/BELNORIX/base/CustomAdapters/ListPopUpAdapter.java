/*
 * Binds PopUpObject entries to rows of list_pop_up_item for a popup list. Each row shows the
 * option text in a fixed condensed typeface from assets, two spacer views whose heights come from
 * the entry's getMarginTop value run through AppHelper.dipsToPixels, and an optional left icon.
 * Row views are recycled through a ViewHolder kept in the view tag, and a failure while binding is
 * logged with its position.
 */
package com.BELNORIX.base.CustomAdapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.R;

import java.util.ArrayList;

public class ListPopUpAdapter extends ArrayAdapter<PopUpObject> {

    private Activity activity;
    private ArrayList<PopUpObject> popUpObjectArrayList;
    private LayoutInflater inflater = null;

    public ListPopUpAdapter(Activity activity, int textViewResourceId, ArrayList<PopUpObject> popUpObjectArrayList) {
        super(activity, textViewResourceId, popUpObjectArrayList);
        try {
            this.activity = activity;
            this.popUpObjectArrayList = popUpObjectArrayList;

            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } catch (Exception e) {
        }
    }

    public int getCount() {
        return popUpObjectArrayList.size();
    }

    /**
     * Returns its argument unchanged.
     */
    public PopUpObject getItem(PopUpObject getItem) {
        return getItem;
    }

    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Loaded from assets on every getView call and outside the try, so a failure here reaches
        // the caller instead of the log.
        Typeface context = Typeface.createFromAsset(getContext().getAssets(), "fonts/RobotoCondensed-Regular.otf");
        try {

            if (convertView == null) {
                // Inflating with the parent but attachToRoot false gives the row layout params
                // suited to the list without adding it to the parent.
                convertView = inflater.inflate(R.layout.list_pop_up_item, parent, false);
                holder = new ViewHolder();
                holder.txtOptionName = (TextView) convertView.findViewById(R.id.txtOptionName);
                holder.marginTop = (LinearLayout) convertView.findViewById(R.id.marginTop);
                holder.marginBottom = (LinearLayout) convertView.findViewById(R.id.marginBottom);
                holder.icon = (ImageView) convertView.findViewById(R.id.imgLeftIcon);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();


            }
            holder.txtOptionName.setText(popUpObjectArrayList.get(position).getDisplayName());
            holder.txtOptionName.setTypeface(context);
            holder.marginTop.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppHelper.dipsToPixels(getContext(), popUpObjectArrayList.get(position).getMarginTop())));
            // The bottom spacer also takes getMarginTop, so both spacers always have the same
            // height.
            holder.marginBottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppHelper.dipsToPixels(getContext(), popUpObjectArrayList.get(position).getMarginTop())));
            // Only -1 hides the icon; PopUpObject leaves leftIcon at 0 when it is never set, and
            // setBackgroundResource with 0 clears the background, so such a row shows an empty but
            // visible icon view.
            if (popUpObjectArrayList.get(position).getLeftIcon() != -1) {
                holder.icon.setBackgroundResource(popUpObjectArrayList.get(position).getLeftIcon());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                System.out.println("holder.icon.setVisibility");
                holder.icon.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e("ListPopUpAdapter", "Failed to bind popup row " + position, ex);
        }

        return convertView;
    }

    /**
     * Caches the four child views so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        public ImageView icon;
        public TextView txtOptionName;
        public LinearLayout marginTop;
        public LinearLayout marginBottom;

    }
}

/*
 * Shows a list of tray order items that arrive through the fragment arguments, and sends the user
 * to payment when one is tapped. onCreateView builds the view only once and keeps it in rootView.
 * It reads the item list from TRAY_ITEMS_LIST_PARAM, shows either the choose prompt or the no-data
 * text, and hands the list to TrayItemsAdapter. The adapter fills each row's TrayItemsViewHolder
 * with the name and formatted price, and hides the separator under the last row. A tap passes the
 * chosen item under TRAY_ITEM_PARAM, with its price, to the payment redirect.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.OrderItemDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.util.ArrayList;

/**
 * TrayItemsListFragment
 */
public class TrayItemsListFragment extends AntworkBaseFragment {
    private TrayItemsAdapter adapter;
    private ListView lstViewTrayItems;
    private TextView txtChoose, txtNoData;

    //region Override Methods
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title is set here rather than inside the rootView guard, because onViewCreated runs
        // each time the view is attached, even when the cached view is reused.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.trays));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view recreation, so inflation, lookups, adapter and listener setup
        // happen only the first time, and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tray_items_list, container, false);
            lstViewTrayItems = rootView.findViewById(R.id.lstViewTrayItems);
            txtChoose = rootView.findViewById(R.id.txtChoose);
            txtNoData = rootView.findViewById(R.id.txtNoData);

            // The argument must be present: with no arguments bundle or no such key, this yields
            // null, and isEmpty then throws a NullPointerException.
            final ArrayList<OrderItemDTO> trayItems = (ArrayList<OrderItemDTO>) (getArguments().getSerializable("TRAY_ITEMS_LIST_PARAM"));

            // Exactly one of the prompt and the no-data text is visible; an empty list still gets
            // an adapter, which simply shows no rows.
            if (trayItems.isEmpty()) {
                txtChoose.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtChoose.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            }

            adapter = new TrayItemsAdapter(getActivity(), trayItems, R.layout.adapter_lst_tray_item, TrayItemsViewHolder.class,
                    this);
            lstViewTrayItems.setAdapter(adapter);

            lstViewTrayItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes the adapter's list, and the item's own price is
                    // passed alongside it.
                    OrderItemDTO trayItem = adapter.getItem(position);
                    Bundle params = new Bundle();
                    params.putSerializable("TRAY_ITEM_PARAM", trayItem);
                    AntworkAppHelper.redirectToPayment(true, params, trayItem.getItemPrice());
                }
            });
        }

        return rootView;
    }

    //endregion

    // region Adapter Class

    public class TrayItemsAdapter extends TNLBaseAdapterWithoutPaging<OrderItemDTO> {
        TrayItemsAdapter(Activity contextActivity, ArrayList<OrderItemDTO> lstItems, int layout,
                         Class<TrayItemsViewHolder> viewHolder, Object fragment) {
            super(contextActivity, lstItems, layout, viewHolder, fragment);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);

            // Separator example: with 3 items, position 2 gives 2 + 1 == 3, so that row hides its
            // separator, while positions 0 and 1 show it.
            OrderItemDTO item = lstItems.get(position);
            // viewHolder is a base-adapter field, read only after super.getView has run for this
            // row.
            final TrayItemsViewHolder holder = (TrayItemsViewHolder) viewHolder;

            holder.txtName.setText(item.getItemName());
            holder.txtPrice.setText(AntworkAppHelper.formatDisplayCurrency(item));

            //Check if is last position then no separator
            if (position + 1 == lstItems.size())
                holder.separator.setVisibility(View.GONE);
            else
                holder.separator.setVisibility(View.VISIBLE);

            return convertView;
        }
    }

    // endregion

    //region ViewHolder Class

    public class TrayItemsViewHolder extends BaseViewHolder {
        /**
         * These fields are public so the binding class can assign them and null them on unbind.
         */
        public TextView txtName;
        public TextView txtPrice;
        public View separator;

        public TrayItemsViewHolder(View view) {
            super(view);
        }
    }

    //endregion
}

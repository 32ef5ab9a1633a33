/*
 * Lists the vending machine items passed in the fragment arguments and starts payment for the item
 * the user taps. onCreateView inflates and wires everything once, caching the result in rootView.
 * It reads the item list from VENDING_MACHINE_PARAM, shows either the choose prompt or the no-data
 * text, and binds the list through VendingMachineItemsAdapter. The adapter sets each row's name
 * and formatted price and hides the separator under the final row. A tap bundles the chosen item
 * and hands it, with its price, to the payment redirect.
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
 * VendingMachineItemsListFragment
 */
public class VendingMachineItemsListFragment extends AntworkBaseFragment {
    private VendingMachineItemsAdapter adapter;
    private ListView lstViewVendingMachineItems;
    private TextView txtChoose, txtNoData;

    //region Override Methods
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view attach, so the title is restored even when onCreateView returns
        // the cached rootView.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.vending_machine));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates; later calls skip setup and return the cached view with its
        // adapter and click listener.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vending_machine_items_list, container, false);
            lstViewVendingMachineItems = rootView.findViewById(R.id.lstViewVendingMachineItems);
            txtChoose = rootView.findViewById(R.id.txtChoose);
            txtNoData = rootView.findViewById(R.id.txtNoData);

            // Requires the arguments bundle to hold this key; otherwise the cast yields null and
            // isEmpty throws a NullPointerException.
            final ArrayList<OrderItemDTO> vendingMachineItems = (ArrayList<OrderItemDTO>) (getArguments().getSerializable("VENDING_MACHINE_PARAM"));
            // The two texts are exclusive: the prompt is shown when there are items, and the
            // no-data message when the list is empty.
            if (vendingMachineItems.isEmpty()) {
                txtChoose.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtChoose.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);
            }

            adapter = new VendingMachineItemsAdapter(getActivity(), vendingMachineItems, R.layout.adapter_lst_vending_machine_item, VendingMachineItemsViewHolder.class,
                    this);
            lstViewVendingMachineItems.setAdapter(adapter);

            lstViewVendingMachineItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderItemDTO vendingMachineItem = adapter.getItem(position);
                    Bundle params = new Bundle();
                    // The same key that held the whole list in this fragment's arguments is reused
                    // here for the single chosen item.
                    params.putSerializable("VENDING_MACHINE_PARAM", vendingMachineItem);
                    AntworkAppHelper.redirectToPayment(true, params, vendingMachineItem.getItemPrice());
                }
            });
        }

        return rootView;
    }

    //endregion

    // region Adapter Class

    public class VendingMachineItemsAdapter extends TNLBaseAdapterWithoutPaging<OrderItemDTO> {
        VendingMachineItemsAdapter(Activity contextActivity, ArrayList<OrderItemDTO> lstItems, int layout,
                                   Class<VendingMachineItemsViewHolder> viewHolder, Object fragment) {
            super(contextActivity, lstItems, layout, viewHolder, fragment);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = super.getView(position, convertView, parent);

            // With 4 items, position 3 satisfies 3 + 1 == 4 and hides its separator; positions 0
            // to 2 show theirs, so recycled rows are always reset.
            OrderItemDTO item = lstItems.get(position);
            // The holder comes from the base adapter's viewHolder field, valid only after
            // super.getView has prepared this row.
            final VendingMachineItemsViewHolder holder = (VendingMachineItemsViewHolder) viewHolder;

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

    public class VendingMachineItemsViewHolder extends BaseViewHolder {
        /**
         * Left public so the binding class can set and clear them directly.
         */
        public TextView txtName;
        public TextView txtPrice;
        public View separator;

        public VendingMachineItemsViewHolder(View view) {
            super(view);
        }
    }

    //endregion
}

/*
 * Shows the items of a point of sale as an expandable list of categories, lets the user choose
 * quantities, and submits the chosen items as an order. On first creation it requests the user's
 * POS list, fills the shop picker, preselects the entry for the selected space, and loadData
 * fetches that POS's categories. Each item DTO holds its own selected flag and quantity, and every
 * click handler changes those fields and then calls refreshAdapters, which rebuilds the summary
 * list and footer from them. Submitting shows a confirmation dialog that can open a location
 * dialog, whose positive action posts the order and hands the response on to payment.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.External_Payment_ConfirmDTO;
import com.BELNORIX.antwork.DTOs.GetPOSListDTO;
import com.BELNORIX.antwork.DTOs.OrderCategoryDTO;
import com.BELNORIX.antwork.DTOs.OrderItemDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.OrderLocationDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemsListFragment extends AntworkBaseFragment {
    private TNLBottomSheetView ddlShop;
    private TextView txtShop, txtNoData;
    private ExpandableListView lstViewOrderItems;
    private ListView lstViewOrderSummary;
    private OrderItemsAdapter orderItemsAdapter;
    private OrderSummaryAdapter orderSummaryAdapter;
    private ImageView imgShowHideSummary;
    /**
     * Tracks whether the summary list is expanded. It is set to false in onCreateView before the
     * toggle listener can read it.
     */
    private Boolean isSummaryVisible;
    private LinearLayout llFooter;
    private Button btnSubmit;
    /**
     * POS whose items are shown and ordered from. It must be set before loadData or the order
     * request runs, because both read it without checking for null.
     */
    private GetPOSListDTO selectedPOSDTO = null;
    public ArrayList<GetPOSListDTO> lstpose;
    /**
     * Location named in the submit confirmation text. It is set when a POS matches the selected
     * space, and again after each successful item load.
     */
    public String txtLocation;

    /**
     * Sets the action bar title every time the view is created, including when onCreateView
     * returns an already built rootView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.food_market));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The views, listeners and POS request are set up only once. A later call with rootView
        // already set returns it without reloading any data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_items_list, container, false);
            txtShop = (TextView) rootView.findViewById(R.id.txtShop);
            lstViewOrderItems = (ExpandableListView) rootView.findViewById(R.id.lstViewOrderItems);
            lstViewOrderSummary = (ListView) rootView.findViewById(R.id.lstViewOrderSummary);
            llFooter = (LinearLayout) rootView.findViewById(R.id.llFooter);
            imgShowHideSummary = (ImageView) rootView.findViewById(R.id.imgShowHideSummary);
            btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
            txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
            ddlShop = new TNLBottomSheetView(getActivity(), txtShop);

            // Pushes the footer down by half the value returned by getScreenHeightInDP, converted
            // to pixels for setMargins.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) llFooter.getLayoutParams();
            params.setMargins(0, AntworkAppHelper.dipsToPixels(getActivity(), AntworkAppHelper.getScreenHeightInDP(getActivity()) / 2), 0, 0);
            llFooter.setLayoutParams(params);

            // The summary starts collapsed, matching the expand icon the toggle shows on its first
            // tap.
            isSummaryVisible = false;
            imgShowHideSummary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag, swaps the icon and animates the summary with 200 as
                    // the duration argument. Expanding targets 50 dp of pixels per summary row, so
                    // 3 selected items give the pixel value of 150 dp.
                    if (isSummaryVisible) {
                        isSummaryVisible = false;
                        imgShowHideSummary.setImageDrawable(getResources().getDrawable(R.drawable.ic_expand));
                        AntworkAppHelper.collapse(lstViewOrderSummary, 200);
                    } else {
                        isSummaryVisible = true;
                        imgShowHideSummary.setImageDrawable(getResources().getDrawable(R.drawable.ic_collapse));
                        AntworkAppHelper.expand(lstViewOrderSummary, 200, getTotalHeightofListView(lstViewOrderSummary, AntworkAppHelper.dipsToPixels(OrderItemsListFragment.this.getContext(), 50)));
                    }
                }
            });

            // The summary adapter starts empty. refreshAdapters refills its list in place, so this
            // same adapter instance stays attached to the list view.
            orderSummaryAdapter = new OrderSummaryAdapter(getActivity(), new ArrayList<OrderItemDTO>(), R.layout.adapter_lst_order_summary, OrderSummaryViewHolder.class, this);
            lstViewOrderSummary.setAdapter(orderSummaryAdapter);

            // Submit stays disabled until refreshAdapters finds at least one selected item.
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnSubmitClick();
                }
            });

            // Requests the user's POS list. The callback builds the shop picker and triggers the
            // first item load.
            AntworkApiHelper.CreateAntworkAPIRequest("pos/GetUserPOSList", APIHelper.getLoggedAPIParam(getContext()), getActivity(), true, true, true, new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO result1) {
                    if (AppHelper.isResponseSuccessful(result1, getActivity())) {

                        ArrayList<GetPOSListDTO> lstPOSList = AppHelper.getArrayListFromJsonObject(result1.getData(), GetPOSListDTO.class);

                        // With no shops, a message naming the selected space is shown and the
                        // callback returns early. loadData is then never called, and
                        // selectedPOSDTO stays null.
                        if (lstPOSList.isEmpty()) {
                            String spaceName = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), AntworkAppHelper.getSelectedSpaceId(getContext())).getSpaceName();
                            txtNoData.setText(String.format(getString(R.string.no_available_shops), spaceName));
                            txtNoData.setVisibility(View.VISIBLE);
                            return null;
                        } else {
                            txtNoData.setVisibility(View.GONE);
                            // Gives each POS its list position as an id, so three shops get 0, 1
                            // and 2. The picker uses these ids because setIdName points at
                            // UI_posId.
                            int uiPOSId = 0;
                            for (GetPOSListDTO pos : lstPOSList) {
                                pos.setUI_posId(uiPOSId);
                                uiPOSId++;
                            }
                        }

                        ddlShop.setTitle(getString(R.string.spaces));
                        ddlShop.setSelectedColor("#2f2f2f");
                        ddlShop.setNotSelectedColor("#2f2f2f");
                        ddlShop.setMandatory(true);
                        ddlShop.setSource(lstPOSList);
                        ddlShop.setIdName("UI_posId");
                        ddlShop.setDisplayName("spaceName");

                        int selectedSpaceId = AntworkAppHelper.getSelectedSpaceId(getContext());
                        // Preselects the first POS whose spaceId equals the selected space and
                        // takes its location. The break means any later matches are ignored.
                        for (GetPOSListDTO pos : lstPOSList) {
                            if (pos.getSpaceId() == selectedSpaceId) {
                                ddlShop.setSelectedObjectById(pos.getUI_posId());

                                txtLocation= pos.location;

                                break;
                            }
                        }

                        // When no POS matched, the picker reports -1, and the first POS in the
                        // list is chosen instead.
                        if (ddlShop.getSelectedItemId() == -1) {
                            ddlShop.setSelectedObjectById(lstPOSList.get(0).getUI_posId());
                        }

                        // This second fallback is reached only if the first one still left nothing
                        // selected, and it passes the first POS's UI_spaceId as the id.
                        if (ddlShop.getSelectedItemId() == -1) {
                            ddlShop.setSelectedObjectById(lstPOSList.get(0).getUI_spaceId());
                        }

                        // Choosing another shop replaces selectedPOSDTO and reloads its items.
                        // Because loadData builds a new adapter from fresh DTOs, the current
                        // selections are dropped.
                        ddlShop.setOnItemSelected(new TNLCallable<Void, Object>() {
                            @Override
                            public Void call(Object selectedItem) {
                                selectedPOSDTO = (GetPOSListDTO) selectedItem;
                                loadData();
                                return null;
                            }
                        });

                        // Loads items for the preselected shop right away, without waiting for the
                        // user to pick one.
                        selectedPOSDTO = (GetPOSListDTO) ddlShop.getSelectedObject();
                        loadData();
                    }
                    return null;
                }
            });
        }
        return rootView;
    }

    /**
     * Fetches the categories and items of selectedPOSDTO as a single page of up to 9999 entries,
     * then swaps in a new item adapter built from them.
     */
    private void loadData() {
        JSONObject objParam = APIHelper.getLoggedAPIParam(getContext());
        try {
            objParam.put("PosId", selectedPOSDTO.getPosId());
            objParam.put("PageSize", 9999);
            objParam.put("PageIndex", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //Load Items
        AntworkApiHelper.CreateAntworkAPIRequest("pos/GetPOSItems", objParam, getActivity(), true, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO result2) {
                if (AppHelper.isResponseSuccessful(result2, getActivity())) {
                    // A successful response that still carries a message is treated as a notice:
                    // the message replaces the list. Only an empty message leads to parsing the
                    // categories.
                    if (AntworkAppHelper.isStringNullOrEmpty(result2.getMessage())) {
                        ArrayList<OrderCategoryDTO> lstCategories = AppHelper.getArrayListFromJsonObject(result2.getData(), OrderCategoryDTO.class);

                        // The new adapter is built from the response DTOs, so all selections start
                        // from whatever the server sent. refreshAdapters then brings the summary
                        // and footer in line with it.
                        orderItemsAdapter = new OrderItemsAdapter(lstCategories);
                        lstViewOrderItems.setAdapter(orderItemsAdapter);
                        refreshAdapters();
                        lstViewOrderItems.setVisibility(View.VISIBLE);
                        txtNoData.setVisibility(View.GONE);

                    } else {
                        txtNoData.setText(result2.getMessage());
                        txtNoData.setVisibility(View.VISIBLE);
                        lstViewOrderItems.setVisibility(View.GONE);
                    }
                    // The location is refreshed from the current POS after either branch, so the
                    // confirmation text follows the shop that was picked.
                    txtLocation=selectedPOSDTO.location;
                }
                return null;
            }
        });
    }

    /**
     * Collects the selected items from every category in display order. It shows the footer and
     * enables submit only when there is at least one, then refills the summary. It must run after
     * orderItemsAdapter is set, because it reads that adapter's lists.
     */
    private void refreshAdapters() {
        ArrayList<OrderItemDTO> lstSelectedItems = new ArrayList<>();
        for (OrderCategoryDTO itemCategory : orderItemsAdapter.lstItems) {
            for (OrderItemDTO item : itemCategory.getLstItems()) {
                if (item.isSelected()) {
                    lstSelectedItems.add(item);
                }
            }
        }

        if (lstSelectedItems.size() > 0) {
            llFooter.setVisibility(View.VISIBLE);
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
        } else {
            llFooter.setVisibility(View.GONE);
            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
        }

        // Clearing and refilling keeps the summary adapter's own list instance, which getView
        // reads by position.
        orderSummaryAdapter.lstItems.clear();
        orderSummaryAdapter.lstItems.addAll(lstSelectedItems);
        orderItemsAdapter.notifyDataSetChanged();
        orderSummaryAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's item count times size, treating every row as the same height. For
     * example, 4 rows at 150 px give 600, and an empty adapter gives 0.
     */
    public int getTotalHeightofListView(ListView listView, int size) {

        int totalHeight = 0;
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            totalHeight += size;
        }

        return totalHeight;
    }

    /**
     * Asks the user to confirm the location held in txtLocation. The callable opens the location
     * dialog, and the dialog's other action is given null.
     */
    private void btnSubmitClick() {

        AntworkAppHelper.showTwoButtonsDialog(getActivity(),getString(R.string.heads_up), String.format("You're ordering from %s",txtLocation) ,getString(R.string.confirmed_location),getString(R.string.switch_location), new  Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        showLocationPopUp();
                        return null;
                    }
                },null);

    }

    /**
     * Opens a location dialog that cannot be dismissed by cancelling. Its positive action stores
     * the chosen location in shared preferences, builds the order from the selected items and
     * posts it.
     */
    public void showLocationPopUp() {

        final OrderLocationDialogFragment orderLocationDialogFragment = new OrderLocationDialogFragment();
        orderLocationDialogFragment.btnPositiveAction = new TNLCallable<Void, String>() {
            @Override
            public Void call(final String location) {
                AppHelper.setSharedPreferences(getContext(), AntworkAppHelper.POS_LOCATION_KEY, location);
                // Rebuilds the selection the same way refreshAdapters does, reading the item DTOs
                // at the moment the location is confirmed.
                ArrayList<OrderItemDTO> lstSelectedItems = new ArrayList<>();
                for (OrderCategoryDTO itemCategory : orderItemsAdapter.lstItems) {
                    for (OrderItemDTO item : itemCategory.getLstItems()) {
                        if (item.isSelected()) {
                            lstSelectedItems.add(item);
                        }
                    }
                }
                // The request body holds PosId and Items, an array with one ItemId and Quantity
                // object per selected item. Two selected items give two entries.
                JSONObject objParam = APIHelper.getLoggedAPIParam(getContext());
                try {
                    objParam.put("PosId", selectedPOSDTO.getPosId());
                    JSONArray lstJsonItems = new JSONArray();
                    for (OrderItemDTO item : lstSelectedItems) {
                        JSONObject objJson = new JSONObject();
                        objJson.put("ItemId", item.getItemId());
                        objJson.put("Quantity", item.getQuantity());
                        lstJsonItems.put(objJson);
                    }
                    objParam.put("Items", lstJsonItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                APIHelper.CreatePortalAPIRequest("pos/CreateOrder", objParam, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO result) {
                        // On success the response is parsed into a payment confirmation. That
                        // confirmation is passed to payment with the location, the shared space
                        // picker's id, and the total price in credit.
                        if (AppHelper.isResponseSuccessful(result, getActivity())) {

                            External_Payment_ConfirmDTO external_payment_confirmDTO = AntworkAppHelper.getObjectFromJson(result.getData(), External_Payment_ConfirmDTO.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("pos_extra_data_param", external_payment_confirmDTO);
                            bundle.putString("pos_location_param", location);
                            bundle.putInt("spaceId", AntworkBaseFragment.ddlSpaces.getSelectedItemId());

                            AntworkAppHelper.redirectToPayment(true, bundle, external_payment_confirmDTO.getTotalPriceInCredit());
                        }
                        return null;
                    }
                });
                return null;
            }
        };
        // Turning off cancelling means the dialog stays open until one of its own buttons closes
        // it.
        orderLocationDialogFragment.setCancelable(false);
        orderLocationDialogFragment.show(getActivity().getFragmentManager(), orderLocationDialogFragment.getClass().getName());

    }

    /**
     * Two-level adapter over categories and their items. Children are the DTOs themselves, so
     * changes made by the row listeners are what refreshAdapters and the order request read.
     */
    public class OrderItemsAdapter extends BaseExpandableListAdapter {
        ArrayList<OrderCategoryDTO> lstItems;

        OrderItemsAdapter(ArrayList<OrderCategoryDTO> lstItems) {
            this.lstItems = lstItems;
        }

        @Override
        public int getGroupCount() {
            return lstItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return lstItems.get(groupPosition).getLstItems().size();
        }

        @Override
        public OrderCategoryDTO getGroup(int groupPosition) {
            return lstItems.get(groupPosition);
        }

        @Override
        public OrderItemDTO getChild(int groupPosition, int childPosition) {
            return lstItems.get(groupPosition).getLstItems().get(childPosition);
        }

        /**
         * Group and child ids are always 0, and hasStableIds returns false, so rows are never told
         * apart by id.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView through the holder stored in its tag. The toggle icon is rotated 90
         * degrees while the group is expanded and 0 otherwise.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OrderCategoryViewHolder orderCategoryViewHolder;
            if (convertView == null) {
                convertView = infalInflater.inflate(R.layout.adapter_header_order_items, parent, false);
                orderCategoryViewHolder = new OrderCategoryViewHolder(convertView);
                convertView.setTag(orderCategoryViewHolder);
            } else {
                orderCategoryViewHolder = (OrderCategoryViewHolder) convertView.getTag();
            }
            final OrderCategoryDTO orderCategoryDTO = getGroup(groupPosition);

            orderCategoryViewHolder.txtName.setText(orderCategoryDTO.getCategoryName());

            if (isExpanded) {
                orderCategoryViewHolder.imgToggle.setRotation(90);
            } else {
                orderCategoryViewHolder.imgToggle.setRotation(0);
            }

            return convertView;
        }

        /**
         * Binds one item row, reusing convertView through its tag holder. Listeners are attached
         * again on every bind, so they act on the item at this position rather than on the one the
         * reused view showed before.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            LayoutInflater infalInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final OrderItemsViewHolder orderItemsViewHolder;
            if (convertView == null) {
                convertView = infalInflater.inflate(R.layout.adapter_lst_order_items, parent, false);
                orderItemsViewHolder = new OrderItemsViewHolder(convertView);
                convertView.setTag(orderItemsViewHolder);
            } else {
                orderItemsViewHolder = (OrderItemsViewHolder) convertView.getTag();
            }
            final OrderItemDTO item = getChild(groupPosition, childPosition);

            orderItemsViewHolder.txtName.setText(item.getItemName());
            orderItemsViewHolder.txtPrice.setText(AntworkAppHelper.formatDisplayCurrency(item));
            orderItemsViewHolder.txtDescription.setText(item.getItemDescription());

            AntworkAppHelper.loadImage(getActivity(), item.getImageUrl(), orderItemsViewHolder.imgViewItem);

            // A quantity above zero is shown as a number, and anything else is shown as a dash.
            if (item.getQuantity() > 0) {
                orderItemsViewHolder.txtQuantity.setText(String.valueOf(item.getQuantity()));
            } else {
                orderItemsViewHolder.txtQuantity.setText("--");
            }

            // Tapping the row toggles the selection: selecting sets the quantity to 1 and
            // deselecting sets it to 0. The quantity is chosen from the old flag before the flag
            // is flipped, and items with no stock ignore taps.
            orderItemsViewHolder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getAvailableQuantity() == 0) {
                        return;
                    }
                    if (item.isSelected()) {
                        item.setQuantity(0);
                    } else {
                        item.setQuantity(1);
                    }
                    item.setSelected(!item.isSelected());
                    refreshAdapters();
                }
            });
            // Decrease marks the item selected, lowers the quantity but never below 0, and
            // deselects the item once it reaches 0. A quantity of 1 becomes 0 and unselected, and
            // a quantity of 0 stays 0 and unselected.
            orderItemsViewHolder.btnDecrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(true);
                    if (item.getQuantity() > 0) {
                        item.setQuantity(item.getQuantity() - 1);
                    }
                    if (item.getQuantity() == 0) {
                        item.setSelected(false);
                    }
                    refreshAdapters();
                }
            });
            // Increase stops at the available quantity: with 2 available, a third tap leaves the
            // quantity at 2. The item is still marked selected even when that limit is already
            // reached.
            orderItemsViewHolder.btnIncrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getAvailableQuantity() == 0) {
                        return;
                    }
                    item.setSelected(true);
                    if (item.getQuantity() < item.getAvailableQuantity()) {
                        item.setQuantity(item.getQuantity() + 1);
                    }
                    refreshAdapters();
                }
            });

            // Selected rows get a green border 3 wide and a 3 dp image margin on the top and both
            // sides. Unselected rows get a white border and no margin, so a reused view is reset
            // in both cases.
            if (item.isSelected()) {
                AntworkLookAndFeelHelper.addBorderToView(getContext(), orderItemsViewHolder.llMain, 3, getResources().getColor(R.color.antworkGreen), Color.parseColor("#ffffff"));
                ((LinearLayout.LayoutParams) orderItemsViewHolder.imgViewItem.getLayoutParams()).setMargins(AntworkAppHelper.dipsToPixels(getContext(), 3), AntworkAppHelper.dipsToPixels(getContext(), 3), AntworkAppHelper.dipsToPixels(getContext(), 3), 0);
            } else {
                AntworkLookAndFeelHelper.addBorderToView(getContext(), orderItemsViewHolder.llMain, 3, Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
                ((LinearLayout.LayoutParams) orderItemsViewHolder.imgViewItem.getLayoutParams()).setMargins(0, 0, 0, 0);
            }

            // Out-of-stock rows are drawn at half opacity and disabled. The other branch restores
            // full opacity and enables the row, in case the reused view was dimmed before.
            if (item.getAvailableQuantity() > 0) {
                convertView.setAlpha(1f);
                convertView.setEnabled(true);
            } else {
                convertView.setAlpha(0.5f);
                convertView.setEnabled(false);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Lists the selected items with name, price and quantity. It shows the list that
     * refreshAdapters clears and refills.
     */
    public class OrderSummaryAdapter extends TNLBaseAdapterWithoutPaging<OrderItemDTO> {

        /**
         * Holder of the row bound most recently. getView overwrites it on every call.
         */
        private OrderSummaryViewHolder orderSummaryViewHolder;

        OrderSummaryAdapter(Activity context, ArrayList<OrderItemDTO> displayItems, int viewId, Class holderClass, Object callerFragment) {
            super(context, displayItems, viewId, holderClass, callerFragment);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The base getView supplies the row. Its viewHolder is then cast to the holder class
            // passed to this adapter's constructor.
            convertView = super.getView(position, convertView, parent);
            final OrderItemDTO item = lstItems.get(position);

            orderSummaryViewHolder = (OrderSummaryViewHolder) viewHolder;
            orderSummaryViewHolder.txtName.setText(item.getItemName());
            Float price = item.getQuantity() * item.getItemPrice().floatValue();
            orderSummaryViewHolder.txtPrice.setText(AntworkAppHelper.formatDisplayCurrency(item));
            // The quantity is shown with an x prefix, so 3 becomes x3.
            orderSummaryViewHolder.txtQuantity.setText(String.format("x%s", String.valueOf(item.getQuantity())));

            // Removing a summary row clears both the flag and the quantity on the shared DTO.
            // After the refresh, the item also appears unselected in the main list.
            orderSummaryViewHolder.imgViewBtnDeleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(false);
                    item.setQuantity(0);
                    refreshAdapters();
                }
            });

            return convertView;
        }
    }

    /**
     * Holder for a summary row. Its ViewBinding class fills these four fields from the row view by
     * id and sets them to null on unbind.
     */
    public class OrderSummaryViewHolder extends BaseViewHolder {

        public TextView txtName, txtPrice, txtQuantity;
        public ImageView imgViewBtnDeleteItem;

        public OrderSummaryViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for an item row, kept in the row's tag, so each view is looked up once when the row
     * is inflated.
     */
    public class OrderItemsViewHolder {
        public TextView txtName, txtPrice, txtDescription, txtQuantity;
        public LinearLayout llMain;
        public Button btnDecrease, btnIncrease;
        public ImageView imgViewItem;

        OrderItemsViewHolder(View view) {
            llMain = (LinearLayout) view.findViewById(R.id.llMain);
            imgViewItem = (ImageView) view.findViewById(R.id.imgViewItem);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtPrice = (TextView) view.findViewById(R.id.txtPrice);
            txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtQuantity = (TextView) view.findViewById(R.id.txtQuantity);
            btnDecrease = (Button) view.findViewById(R.id.btnDecrease);
            btnIncrease = (Button) view.findViewById(R.id.btnIncrease);
        }
    }

    /**
     * Holder for a category header, kept in the header's tag so that getGroupView can reuse it.
     */
    public class OrderCategoryViewHolder {
        public TextView txtName;
        public ImageView imgToggle;

        OrderCategoryViewHolder(View view) {
            txtName = (TextView) view.findViewById(R.id.txtName);
            imgToggle = (ImageView) view.findViewById(R.id.imgToggle);
        }
    }
}

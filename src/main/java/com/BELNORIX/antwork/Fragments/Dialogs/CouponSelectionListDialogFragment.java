/*
 * Dialog that lists the user's coupons in pages and passes a chosen coupon code to the caller.
 * onCreateView wires the views, builds the paging adapter and requests page 0 through loadCoupons.
 * Each response refreshes the adapter and toggles the empty-list label. The adapter's onLoadMore
 * calls back into loadCoupons for later pages. Tapping a row, or submitting a typed code, hands
 * the code to submitAction; the caller must set submitAction and redeemTypeId before the view is
 * created.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.UserCouponDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponSelectionListDialogFragment extends AntworkBaseDialogFragment{
    private ListView lstViewCoupons;
    private CouponSelectionListAdapter adapter;
    private TextView txtNoData;
    private EditText editTextCoupon;
    private Button btnSubmit;

    private LinearLayout btnCloseContainer;

    /**
     * Receives the coupon code, either from a tapped row or from the text box.
     */
    public TNLCallable<Void,String> submitAction;
    /**
     * Sent as RedeemTypeId with every page request, so it must be set before onCreateView triggers
     * the first load.
     */
    public int redeemTypeId;

    @Nullable
    @java.lang.Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_coupon_selection_list, container, false);


        // Tapping the dialog background hides the soft keyboard.
        fragmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppHelper.hideSoftKeyboard(getActivity());
            }
        });

        lstViewCoupons = (ListView)fragmentView.findViewById(R.id.lstViewCoupons);

        txtNoData = (TextView)fragmentView.findViewById(R.id.txtNoData);

        btnCloseContainer = (LinearLayout)fragmentView.findViewById(R.id.btnCloseContainer);

        btnSubmit = (Button)fragmentView.findViewById(R.id.btnSubmit);

        editTextCoupon = (EditText)fragmentView.findViewById(R.id.editTextCoupon);

        btnCloseContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Starts with an empty list, marked as having more data and with no load-more button. The
        // holder is a non-static inner class, so creating it needs this fragment as the enclosing
        // instance, which is passed along.
        adapter = new CouponSelectionListAdapter(getActivity(), lstViewCoupons, new ArrayList<UserCouponDTO>(), R.layout.adapter_lst_coupon_selection, CouponSelectionListViewHolder.class, this, true,null);

        lstViewCoupons.setAdapter(adapter);

        lstViewCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                UserCouponDTO coupon = adapter.getItem(i);
                // The tapped row's code goes straight to the callback, with no typing needed.
                submitAction.call(coupon.getCouponCode());
            }
        });

        // Submit starts disabled, because the text box is empty at this point.
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit,false);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(submitAction != null)
                {
                    try {
                        // Passes the untrimmed text, although enabling the button checked the
                        // trimmed text.
                        submitAction.call(editTextCoupon.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        editTextCoupon.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String trimmedFieldText = editTextCoupon.getText().toString().trim();

                // Submit is only enabled while a non-blank code is entered
                if (trimmedFieldText.isEmpty()) {

                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit,false);
                } else {
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit,true);
                }

            }
        });

        // The first page request is made as soon as the view exists.
        loadCoupons(0);

        return fragmentView;
    }

    private void loadCoupons(final int pageIndex)
    {
        // Starts from the logged-in parameter object. A JSONException from put is only logged, and
        // the request is still sent.
        JSONObject param = APIHelper.getLoggedAPIParam(getActivity());
        try {
            param.put("PageIndex",pageIndex);
            param.put("RedeemTypeId",redeemTypeId);
            param.put("PageSize",30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response arrives in the callback below; a failed response leaves the list and label
        // unchanged.
        AntworkApiHelper.CreatePortalAPIRequest("coupons/GetUserCoupons",param,getActivity(),true, new CustomCallable<Void,APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO temp) {

                if(AppHelper.isResponseSuccessful(temp,getActivity())) {
                    // The last flag is true only for the first page: loadCoupons(0) passes true,
                    // while onLoadMore(2) passes false.
                    adapter.refreshAdapter(temp, UserCouponDTO.class, (pageIndex == 0));

                    // A total count of zero shows the label. INVISIBLE keeps the label's layout
                    // space when data exists.
                    if(temp.getTotalDataCount() == 0)
                    {
                        txtNoData.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        txtNoData.setVisibility(View.INVISIBLE);
                    }

                }

                return null;
            }
        });
    }

    /**
     * Row holder whose fields are filled by the matching _ViewBinding class.
     */
    public class CouponSelectionListViewHolder extends BaseViewHolder
    {
        public TextView txtValue;

        public TextView txtCode;

        public View sep;

        public CouponSelectionListViewHolder(View rowView)
        {
            super(rowView);
        }
    }

    public class CouponSelectionListAdapter extends TNLBaseAdapterWithPaging<UserCouponDTO> {

        CouponSelectionListAdapter(Activity act, ListView lst, ArrayList<UserCouponDTO> arraylist, int resId, Class viewHolderClass, Object parentContainerClassInstance, boolean hasMoreData, Button btnLoadMore) {
            super(act, lst, arraylist, resId, viewHolderClass, parentContainerClassInstance, hasMoreData, btnLoadMore);
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {

            // The base adapter's getView inflates or reuses the row and prepares the holder used
            // below.
            rowView = super.getView(position, rowView, parent);

            UserCouponDTO dto = lstItems.get(position);

            // The cast matches the holder class given to the adapter in onCreateView.
            CouponSelectionListViewHolder cellHolder = (CouponSelectionListViewHolder)viewHolder;

            cellHolder.txtValue.setText(dto.getDiscountDisplay());
            cellHolder.txtCode.setText(dto.getCouponCode());

            // The last row has no separator
            if(position == getCount() -1 )
            {
                // Both branches set visibility because rows are recycled: a reused former last row
                // would otherwise keep its separator hidden.
                cellHolder.sep.setVisibility(View.GONE);
            }
            else
            {
                cellHolder.sep.setVisibility(View.VISIBLE);
            }

            return rowView;
        }

        @Override
        public void onLoadMore(int pageIndex) {
            super.onLoadMore(pageIndex);
            // Fetches the requested page with the same RedeemTypeId and page size as the first
            // load.
            loadCoupons(pageIndex);
        }
    }

}

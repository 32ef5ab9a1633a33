/*
 * Lists the user's coupons page by page. The first view creation inflates the layout, attaches a
 * CouponsListAdapter and requests page 0 through loadCoupons. Both response callbacks of that
 * request pass the data to the adapter and toggle the empty-state text, and the adapter asks for
 * later pages through onLoadMore. Each row shows the value, code, joined redeem types and
 * validity.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.UserCouponDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponsListFragment extends AntworkBaseFragment {

    private ListView lstViewCoupons;
    private TextView txtNoData;

    private CouponsListAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(),getString(R.string.coupons));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept across view creations, so inflation, adapter setup and the first
        // request happen only once, and later calls return the same loaded tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coupons_list, container, false);


            lstViewCoupons = (ListView) rootView.findViewById(R.id.lstViewCoupons);
            txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);

            // Starts with an empty list, inflates adapter_lst_coupons rows into
            // CouponsListViewHolder, and enables load-more paging without a load-more button.
            adapter = new CouponsListAdapter(getActivity(),lstViewCoupons,new ArrayList<UserCouponDTO>(),R.layout.adapter_lst_coupons, CouponsListViewHolder.class,this,true,null);
            lstViewCoupons.setAdapter(adapter);

            loadCoupons(0);
        }

        return rootView;
    }

    private void loadCoupons(final int pageIndex) {

        // The request body is the shared logged API parameters plus the page index, starting at 0,
        // and a fixed page size of 30.
        JSONObject loggedParam = APIHelper.getLoggedAPIParam(getContext());
        try {
            loggedParam.put("PageIndex", pageIndex);
            loggedParam.put("PageSize", 30);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AntworkApiHelper.CreateAntworkAPIRequest("coupons/GetUserCoupons",
                loggedParam,
                this,
                true,
                true,
                pageIndex == 0,
                AntworkAppHelper.DEFAULT_CACHE_UPDATE_TIMER,
                new CustomCallable<Void, APIResponseDTO>() {

                    @Override
                    public Void call(APIResponseDTO apiResponseDTO) {

                        if (AppHelper.isResponseSuccessful(apiResponseDTO, getContext())) {

                            // Passes true only for page 0 and false for later pages, so
                            // refreshAdapter can tell a first load from a load-more result.
                            adapter.refreshAdapter(apiResponseDTO, UserCouponDTO.class, pageIndex == 0);

                            // The empty-state text follows the total count in the response, not
                            // the rows held, and INVISIBLE keeps its layout space.
                            if (apiResponseDTO.getTotalDataCount() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.INVISIBLE);
                            }
                        }

                        return null;
                    }
                },
                new CustomCallable<Void, APIResponseDTO>() {

                    @Override
                    public Void call(APIResponseDTO apiResponseDTO) {

                        if (AppHelper.isResponseSuccessful(apiResponseDTO, getContext())) {

                            // Unlike the first callback, this one always passes true, whatever
                            // page was requested.
                            adapter.refreshAdapter(apiResponseDTO, UserCouponDTO.class, true);

                            if (apiResponseDTO.getTotalDataCount() == 0) {
                                txtNoData.setVisibility(View.VISIBLE);
                            } else {
                                txtNoData.setVisibility(View.INVISIBLE);
                            }
                        }

                        return null;
                    }
                });

    }

    public class CouponsListAdapter extends TNLBaseAdapterWithPaging<UserCouponDTO> {

        CouponsListAdapter(Activity context, ListView lstView, ArrayList<UserCouponDTO> lstItems, int resourceId, Class viewHolderClass, Object delegate, boolean isLoadMore, Button buttonLoadMore) {
            super(context, lstView, lstItems, resourceId, viewHolderClass, delegate, isLoadMore, buttonLoadMore);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);

            // The holder is read from the inherited viewHolder field after super.getView returns,
            // and it is cast to the holder class given to the constructor.
            UserCouponDTO userCouponDTO = lstItems.get(position);
            CouponsListViewHolder viewHolder = (CouponsListViewHolder) this.viewHolder;

            viewHolder.txtValue.setText(userCouponDTO.getDiscountDisplay());
            viewHolder.txtCode.setText(userCouponDTO.getCouponCode());

            StringBuilder sbRedeemTypes = new StringBuilder();

            sbRedeemTypes.append(getString(R.string.used_for));

            // Joins redeem types with ", " by testing whether each entry's index is the last one.
            // For [A, B, C] the text is the used_for prefix followed by "A, B, C", and an empty
            // list leaves only the prefix.
            for (String redeemType : userCouponDTO.getRedeemTypes()) {
                if (userCouponDTO.getRedeemTypes().indexOf(redeemType) == userCouponDTO.getRedeemTypes().size()-1) {
                    sbRedeemTypes.append(redeemType);
                } else {
                    sbRedeemTypes.append(redeemType).append(", ");
                }
            }

            viewHolder.txtRedeemTypes.setText(sbRedeemTypes.toString());
            viewHolder.txtValidFromTo.setText(userCouponDTO.getValidityDisplay());

            return view;
        }

        @Override
        public void onLoadMore(int pageIndex) {
            // Base paging work runs first, then the requested page is fetched with the same
            // callbacks as the first load.
            super.onLoadMore(pageIndex);
            loadCoupons(pageIndex);
        }
    }

    /**
     * Holds the four row text views that the coupon row binding fills and that getView writes
     * into.
     */
    public class CouponsListViewHolder extends BaseViewHolder {
        public TextView txtValue;
        public TextView txtCode;
        public TextView txtRedeemTypes;
        public TextView txtValidFromTo;
        public CouponsListViewHolder(View view) {
            super(view);
        }
    }
}

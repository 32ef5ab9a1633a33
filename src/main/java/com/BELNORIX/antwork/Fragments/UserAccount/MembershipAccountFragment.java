/*
 * Shows the subscription plans available at a chosen location. On first creation it loads the
 * campuses into a location picker, preselects either the spaceId passed in the arguments or the
 * stored selected space, and then loads plans for that location; each later pick reloads them. The
 * adapter renders each plan's price, struck-through old price, space name, current-plan marker and
 * dimming, and tapping a row opens SubscriptionDetailsFragment with that plan. A skip button
 * leading to the main screen appears only when the ENTERED_FROM_MAIN_PARAM argument is true.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanDTO;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanWithUpgradeInfoDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.Currency;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipAccountFragment extends AntworkBaseFragment {
    private ListView lstViewSubscriptions;
    /**
     * True only when the arguments carry ENTERED_FROM_MAIN_PARAM set to true; it decides whether
     * the skip button is shown.
     */
    private boolean enteredFromMain = false;
    private TextView txtNoData;
    private Button btnSkip;
    private TextView txtLocation;
    private TNLBottomSheetView ddlLocation;
    /**
     * The space to preselect: -1 when there are no arguments and 0 when the arguments lack
     * spaceId, and both fall back to the stored selection.
     */
    private int selectedSpaceId;

    GetUserSubscriptionPlanDTO relatedDto = new GetUserSubscriptionPlanDTO();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, outside the rootView guard, so the title is restored
        // even when the cached view is reused.
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.plans));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything below, including the campus load, runs only for the first view; later calls
        // return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_membership_account, container, false);
            txtLocation = rootView.findViewById(R.id.txtLocation);
            txtNoData = rootView.findViewById(R.id.txtNoData);
            btnSkip = rootView.findViewById(R.id.btnSkip);
            lstViewSubscriptions = rootView.findViewById(R.id.lstViewSubscriptions);

            // Created empty here and configured in the campus callback; loadSubscriptions reads
            // its selected id, so plans load only after the source is set.
            ddlLocation = new TNLBottomSheetView(getActivity(), txtLocation);

            enteredFromMain = getArguments() != null && getArguments().getBoolean("ENTERED_FROM_MAIN_PARAM");
            selectedSpaceId = getArguments() == null ? -1 : getArguments().getInt("spaceId");

            if (enteredFromMain) {
                btnSkip.setVisibility(View.VISIBLE);
                btnSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AntworkMainLeftDrawerActivity.goToMain(null);
                    }
                });
            }

            AntworkAppHelper.getCampuses(getContext(), true, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
                @Override
                public Void call(ArrayList<SpaceDTO> lstSpace) {
                    ddlLocation.setTitle(getString(R.string.location));
                    ddlLocation.setSelectedColor("#252525");
                    ddlLocation.setNotSelectedColor("#252525");
                    ddlLocation.setMandatory(true);
                    ddlLocation.setSource(lstSpace);
                    ddlLocation.setIdName("spaceId");
                    ddlLocation.setDisplayName("spaceName");

                    // For example, arguments with spaceId 7 preselect space 7, while a missing or
                    // zero spaceId uses AntworkAppHelper.getSelectedSpaceId instead.
                    if (selectedSpaceId > 0) {
                        ddlLocation.setSelectedObjectById(selectedSpaceId);
                    } else {
                        int selectedId = AntworkAppHelper.getSelectedSpaceId(getContext());
                        ddlLocation.setSelectedObjectById(selectedId);
                    }

                    ddlLocation.setOnItemSelected(new TNLCallable<Void, Object>() {
                        @Override
                        public Void call(Object object) {
                            loadSubscriptions();
                            return null;
                        }
                    });

                    // Loads plans once for the preselected location; the listener above handles
                    // every later choice.
                    loadSubscriptions();

                    return null;
                }
            });
        }
        return rootView;
    }

    /**
     * Sends the preferred currency and the picker's selected space id with the logged-in params.
     * On success it replaces the list's adapter with one built from the returned plans.
     */
    private void loadSubscriptions() {
        JSONObject param = APIHelper.getLoggedAPIParam(getContext());

        try {
            param.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
            param.put("SpaceId", ddlLocation.getSelectedItemId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        APIHelper.CreatePortalAPIRequest("subscriptions/GetUserSubscriptionPlansWithUpgradeInfo", param, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO object) {
                if (AppHelper.isResponseSuccessful(object, getContext())) {
                    GetUserSubscriptionPlanWithUpgradeInfoDTO result = AppHelper.getObjectFromJson(object.getData(),
                            GetUserSubscriptionPlanWithUpgradeInfoDTO.class);

                    // An empty plan list shows the no-data text; the adapter is still set, so
                    // earlier rows are replaced by an empty list.
                    if (result.getLstSubscriptionPlan().isEmpty()) {
                        txtNoData.setVisibility(View.VISIBLE);
                    } else {
                        txtNoData.setVisibility(View.GONE);
                    }

                    SubscriptionsAdapter adapterLstSubscription = new SubscriptionsAdapter(getActivity(), result.getLstSubscriptionPlan(), R.layout.adapter_lst_subscriptions, MembershipAccountFragment.SubscriptionsViewHolder.class, MembershipAccountFragment.this);
                    lstViewSubscriptions.setAdapter(adapterLstSubscription);
                }
                return null;
            }
        });
    }

    /**
     * Its fields are filled by the generated binding class, which matches view ids.
     */
    public class SubscriptionsViewHolder extends BaseViewHolder {
        public LinearLayout llCurrent;
        public RelativeLayout rlMain;
        public LinearLayout llRootView;
        public ImageView imgCurrent;
        public TextView txtPlanName;
        public TextView txtShortDescription;
        public TextView txtPriceOld;
        public TextView txtPrice;
        public TextView txtSpaceName;

        public SubscriptionsViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Passes the layout id and holder class to the base class, whose getView supplies each row and
     * its holder; this subclass then fills in one plan per row.
     */
    public class SubscriptionsAdapter extends TNLBaseAdapterWithoutPaging<GetUserSubscriptionPlanDTO> {
        SubscriptionsAdapter(Activity activity, ArrayList<GetUserSubscriptionPlanDTO> lstItems, int layoutId, Class classType, Object fragment) {
            super(activity, lstItems, layoutId, classType, fragment);
        }

        @Override
        public View getView(int itemIndex, View view, ViewGroup parent) {
            // The base call returns the row view and leaves its holder in this.viewHolder, which
            // is read straight after, so these two steps must stay in this order.
            view = super.getView(itemIndex, view, parent);

            GetUserSubscriptionPlanDTO item = this.lstItems.get(itemIndex);
            SubscriptionsViewHolder holder = (SubscriptionsViewHolder) this.viewHolder;

            holder.txtPlanName.setText(item.getName());
            if (AntworkAppHelper.isStringNullOrEmpty(item.getShortDescription())) {
                holder.txtShortDescription.setVisibility(View.GONE);
            } else {
                holder.txtShortDescription.setVisibility(View.VISIBLE);
                holder.txtShortDescription.setText(item.getShortDescription());
            }

            // An upgrade price of exactly 0 shows the free label; any other value is formatted
            // from the whole item.
            if (item.getUpgradePrice() == 0) {
                holder.txtPrice.setText(R.string.free);
            } else {
                holder.txtPrice.setText(AntworkAppHelper.formatDisplayCurrency(item));
            }

            double priceOldCurrency = item.getPriceOld();
            // A non-zero old price, say 120.0, is first formatted with Currency's number format,
            // then combined with the item's symbol, shown and struck through. The strike flag is
            // OR-ed into the existing paint flags so the other flags are kept.
            if (priceOldCurrency != 0) {
                String priceOldText = AntworkAppHelper.formatDisplayCurrency(Currency.getFormat().format(priceOldCurrency), item.getCurrencySymbol());

                holder.txtPriceOld.setText(priceOldText);
                holder.txtPriceOld.setVisibility(View.VISIBLE);
                holder.txtPriceOld.setPaintFlags(holder.txtPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.txtPriceOld.setVisibility(View.GONE);
            }

            // A space id above 0 means the plan belongs to one space, whose name is looked up by
            // that id.
            if (item.getSpaceId() > 0) {
                holder.txtSpaceName.setVisibility(View.VISIBLE);
                SpaceDTO spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), item.getSpaceId());
                holder.txtSpaceName.setText(spaceDTO.spaceName);
            } else {
                holder.txtSpaceName.setVisibility(View.GONE);
            }

            if (item.isCurrentUserSubscription()) {
                holder.llCurrent.setVisibility(View.VISIBLE);
                holder.imgCurrent.setVisibility(View.VISIBLE);
            } else {
                holder.llCurrent.setVisibility(View.GONE);
                holder.imgCurrent.setVisibility(View.GONE);
            }

            // Rows are fully opaque when the plan can be upgraded or is the current one, and drawn
            // at 60 percent opacity otherwise.
            if (item.isCanUpgrade()) {
                holder.rlMain.setAlpha(1.0f);
            } else {
                if (item.isCurrentUserSubscription()) {
                    holder.rlMain.setAlpha(1.0f);
                } else {
                    holder.rlMain.setAlpha(0.60f);
                }
            }

            // A new listener is set on every getView, so a recycled row always opens the plan it
            // currently shows, passed as a Serializable extra.
            holder.llRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("SUBSCRIPTION_PLAN_DTO_PARAM", item);
                    AntworkMainLeftDrawerActivity.redirectToFragment(SubscriptionDetailsFragment.class, extras, true);
                }
            });
            return view;
        }
    }
}

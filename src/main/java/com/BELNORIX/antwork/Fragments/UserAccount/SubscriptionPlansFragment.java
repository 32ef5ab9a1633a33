/*
 * Lists subscription plans in an ExpandableListView, with each plan as a group row showing its
 * name and price and its features as child rows. The view is built once and kept in rootView, and
 * on that first build it requests the plans with the preferred currency. On success it binds the
 * inner adapter, which it creates with a null activity, so the fragment branches of the adapter
 * apply. A group click routes by plan id and login state: positive ids open the carousel for
 * renewal, and negative ids open a private-office space request. Rows for negative ids show a
 * price on request instead of an amount.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.Activities.SubscriptionPlansCarouselActivity;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanDTO;
import com.BELNORIX.antwork.Fragments.Campus.SpacesRequestFragment;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPlansFragment extends AntworkParentBaseFragment {

    private AntworkLookAndFeelHelper lookAndFeelHelper;

    private TextView titleSubscriptionList;
    private ExpandableListView lstViewSubscriptionPlans;
    private ImageView imgLogo;

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle savedInstanceState) {

        // rootView comes from the base fragment; when it already exists, as on return from the
        // back stack, the same view is returned and the plans are not requested again.
        if (rootView == null) {

            rootView = aInflater.inflate(R.layout.fragment_subscription_list, aContainer, false);
            lookAndFeelHelper=new AntworkLookAndFeelHelper(getContext());


            titleSubscriptionList=rootView.findViewById(R.id.titleSubscriptionList);
            titleSubscriptionList.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            lstViewSubscriptionPlans=rootView.findViewById(R.id.lstViewSubscriptionPlans);


            // Use the logged-in request parameters only when a user token exists
            JSONObject jo;
            if(AppHelper.getTokenUserLoggedIn(getContext())!=null) {
                jo= APIHelper.getLoggedAPIParam(getContext());
            }else{
                jo=APIHelper.getBaseAPIParam(getContext());
            }

            // A failure to add CurrencyId is only printed; the request still goes out without it.
            try {
                jo.put("CurrencyId",AntworkAppHelper.getPreferredCurrencyId(getContext()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            APIHelper.CreatePortalAPIRequest("subscriptions/GetUserSubscriptionPlans",jo,getActivity(),true
                    ,new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO resp) {
                    if(AppHelper.isResponseSuccessful(resp,getContext())) {
                        ArrayList<GetUserSubscriptionPlanDTO> lstSubscriptionPlan= AppHelper.getArrayListFromJsonObject(resp.getData(),GetUserSubscriptionPlanDTO.class);

                        // Passing null as the activity makes the adapter use the fragment for the
                        // context, the inflater and navigation.
                        ExpandableAdapterSubscriptionPlanLst adapter = new ExpandableAdapterSubscriptionPlanLst(lstViewSubscriptionPlans,lstSubscriptionPlan,null,SubscriptionPlansFragment.this);
                        lstViewSubscriptionPlans.setAdapter(adapter);



                    }
                    return null;
                }
            });


        }
        return rootView;

    }

    /**
     * Adapts the plan list by position: groups are plans and children are the features of each
     * plan. The view methods read directly from the list, so getGroup, getChild and the id methods
     * carry no data.
     */
    private class ExpandableAdapterSubscriptionPlanLst extends BaseExpandableListAdapter{
        public LayoutInflater inflater;
        public Activity activity;
        public Fragment fragment;
        private ArrayList<GetUserSubscriptionPlanDTO> lstSubscriptionPlans;
        private ExpandableListView lstViewSubscriptionPlans;
        private AntworkLookAndFeelHelper lookAndFeelHelper;




        /**
         * The helper comes from the activity when one is given, otherwise from the fragment's
         * context; with both null it stays null and binding a row would throw.
         */
        ExpandableAdapterSubscriptionPlanLst(ExpandableListView pLstViewSubscriptionPlans,ArrayList<GetUserSubscriptionPlanDTO> plstSubscriptionPlans,Activity a, Fragment f){
            lstSubscriptionPlans=plstSubscriptionPlans;
            activity=a;
            fragment=f;
            lstViewSubscriptionPlans=pLstViewSubscriptionPlans;

            if(a!=null) {
                lookAndFeelHelper = new AntworkLookAndFeelHelper(a);

            }else if(f!=null){
                lookAndFeelHelper=new AntworkLookAndFeelHelper(f.getContext());

            }

        }

        @Override
        public int getGroupCount() {
            return lstSubscriptionPlans.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // Each plan has one child per feature, so a plan with an empty feature list shows no
            // children.
            return lstSubscriptionPlans.get(i).getFeatures().size();
        }

        @Override
        public Object getGroup(int i) {
            return null;
        }

        @Override
        public Object getChild(int i, int j) {
            return null;
        }

        @Override
        public long getGroupId(int i) {
            return 0;
        }

        @Override
        public long getChildId(int i, int j) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            // Unstable ids match the constant 0 returned for every group and child id.
            return false;
        }

        @Override
        public boolean isChildSelectable(int i, int j) {
            // Feature rows cannot be selected; only group rows react to clicks.
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup parent) {
            // A recycled view is reused as is; a new one is inflated only when none is passed in,
            // via the activity when set and otherwise via the outer fragment's activity.
            if(view==null){
                LayoutInflater inflater=null;

                if(activity!=null) {
                    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }else{
                    inflater = (LayoutInflater)  getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                view = inflater.inflate(R.layout.adapter_subscription_plans_header_view_lstview, parent, false);
            }

            TextView txtSubscriptionName= view.findViewById(R.id.txtSubscriptionName);
            TextView txtSubscriptionPlanPrice= view.findViewById(R.id.txtSubscriptionPlanPrice);
            TextView txtDisplayAfterPrice=view.findViewById(R.id.txtDisplayAfterPrice);
            TextView txtStarting= view.findViewById(R.id.txtStarting);
            txtStarting.setTypeface(lookAndFeelHelper.getSourceSansProRegular());

            txtSubscriptionName.setTypeface(lookAndFeelHelper.getSourceSansProLight());
            txtSubscriptionPlanPrice.setTypeface(lookAndFeelHelper.getSourceSansProBold());
            txtDisplayAfterPrice.setTypeface(lookAndFeelHelper.getSourceSansProRegular());




            txtSubscriptionName.setText(lstSubscriptionPlans.get(groupPosition).getName());
            // The listener is set on the whole list every time a group is bound, each call
            // replacing the last. It reads the clicked position from its own arguments, so any of
            // these listeners behaves the same.
            lstViewSubscriptionPlans.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("subscriptionPlanId",lstSubscriptionPlans.get(groupPosition).getSubscriptionPlanId());
                    if(activity!=null){
                        if(lstSubscriptionPlans.get(groupPosition).getSubscriptionPlanId()>0) {
                            Intent intent = new Intent(activity, SubscriptionPlansCarouselActivity.class);
                            intent.putExtras(bundle);
                            activity.startActivity(intent);
                        }
                    }else if(fragment!=null){

                        // With a null activity this branch runs. A logged-in user on id 5 goes to
                        // the carousel with isRenewSubscription true, and the carousel scrolls to
                        // that id. An id of -1 opens the space request whether or not anyone is
                        // logged in. Id 0, or a positive id with no user, does nothing.
                        if(AppHelper.getTokenUserLoggedIn(fragment.getActivity())!=null && lstSubscriptionPlans.get(groupPosition).getSubscriptionPlanId()>0) {
                            bundle.putBoolean("isRenewSubscription", true);
                            AntworkMainLeftDrawerActivity.redirectToFragment(SubscriptionPlansCarouselFragment.class, bundle, true);
                        }else if(lstSubscriptionPlans.get(groupPosition).getSubscriptionPlanId()<0){
                            Bundle args=new Bundle();
                            args.putInt("resourceTypeID",fragment.getResources().getInteger(R.integer.CustomRequest_Private_Office));
                            AntworkMainLeftDrawerActivity.redirectToFragment(SpacesRequestFragment.class,args,true);
                        }

                    }

                    // Returning true marks the click as handled, so tapping a group does not
                    // expand or collapse it.
                    return true;
                }
            });


            String priceDisplay=AntworkAppHelper.formatDisplayCurrency(lstSubscriptionPlans.get(groupPosition));
            // Ids of 0 and above show the formatted price at 30dp with the period label. Negative
            // ids show the on-request text at 16dp with a 4dp top margin and the period label
            // hidden.
            if(lstSubscriptionPlans.get(groupPosition).getSubscriptionPlanId()>-1) {
                txtSubscriptionPlanPrice.setText(priceDisplay);
                txtSubscriptionPlanPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30 );
                txtDisplayAfterPrice.setText(lstSubscriptionPlans.get(groupPosition).getPeriodDisplayAfterPrice());
                txtDisplayAfterPrice.setVisibility(View.VISIBLE);
            }else{
                txtSubscriptionPlanPrice.setText(R.string.upon_request);
                ViewGroup.MarginLayoutParams param=(ViewGroup.MarginLayoutParams)txtSubscriptionPlanPrice.getLayoutParams();
                if(activity!=null)
                    param.setMargins(0, AppHelper.dipsToPixels(activity,4),0,0);
                else
                    param.setMargins(0,AppHelper.dipsToPixels(fragment.getContext(),4),0,0);
                txtSubscriptionPlanPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16 );
                txtDisplayAfterPrice.setText("");
                // INVISIBLE keeps the label's space in the row, unlike GONE.
                txtDisplayAfterPrice.setVisibility(View.INVISIBLE);
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

            if(view==null){
                // The inflater is stored in the public field. Without an activity it comes from
                // the static MainLeftDrawerActivity.fragmentActivityThis rather than from the
                // fragment.
                if(activity!=null)
                    inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                else
                    inflater = (LayoutInflater)MainLeftDrawerActivity.fragmentActivityThis.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.adapter_subscription_plans_child_view_lstview, parent, false);
            }

            TextView txtDescriptionPlanFeature = (TextView) view.findViewById(R.id.txtDescriptionPlanFeature);
            txtDescriptionPlanFeature.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            // The feature text is looked up by group and child position, which stay within range
            // because getChildrenCount uses the same feature list.
            txtDescriptionPlanFeature.setText(lstSubscriptionPlans.get(groupPosition).getFeatures().get(childPosition).getDescription());

            return view;
        }


    }
}

/*
 * Shows the subscription plans as a horizontal, overlapping carousel. onViewCreated requests the
 * plans with the preferred currency. On success it builds a SubscriptionPlanCarouselAdapter over
 * the list and sets it as both the pager's adapter and its page-change listener. It keeps every
 * page alive and uses a negative page margin so neighbouring pages overlap. After a short delay it
 * scrolls to the plan named by the "subscriptionPlanId" argument. When the view is torn down
 * inside AntworkMainLeftDrawerActivity, it logs the back stack and clears the adapter.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionPlansCarouselFragment extends AntworkParentBaseFragment {



    /**
     * Stays null until a successful response arrives, which is why onDestroyView checks it before
     * clearing.
     */
    public SubscriptionPlanCarouselAdapter adapter;
    public ViewPager sliderViewPager;




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_subscription_plans_carousel, container, false);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        sliderViewPager=(ViewPager) view.findViewById(R.id.subscriptionPlanViewPager);
        JSONObject jo= APIHelper.getBaseAPIParam(getContext());
        // If adding CurrencyId fails, the exception is only printed and the request is still sent
        // without that field.
        try {
            jo.put("CurrencyId",AntworkAppHelper.getPreferredCurrencyId(getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        APIHelper.CreatePortalAPIRequest("subscriptions/GetUserSubscriptionPlans",jo,getActivity(),true
                ,new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO resp) {
                        if(AppHelper.isResponseSuccessful(resp,getActivity())) {
                            // The list is final so the delayed scroll below can read it after this
                            // callback returns.
                            final ArrayList<GetUserSubscriptionPlanDTO> lstSubscriptionPlan= AppHelper.getArrayListFromJsonObject(resp.getData(),GetUserSubscriptionPlanDTO.class);

                            adapter = new SubscriptionPlanCarouselAdapter(SubscriptionPlansCarouselFragment.this,getFragmentManager(),lstSubscriptionPlan);
                            sliderViewPager.setAdapter(adapter);
                            sliderViewPager.setOnPageChangeListener(adapter);

                            // Move to the requested plan once the pager has laid out its pages
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The loop does not break, so with duplicate ids the last
                                    // match wins. When the argument is absent, getInt returns 0,
                                    // and the pager stays on page 0 unless some plan has id 0.
                                    for(int index=0;index<lstSubscriptionPlan.size();index++){
                                        if(lstSubscriptionPlan.get(index).getSubscriptionPlanId()==getArguments().getInt("subscriptionPlanId") ){
                                            sliderViewPager.setCurrentItem(index,true);
                                        }

                                    }

                                }
                            },200);


                            // A limit equal to the plan count keeps every page created; with 4
                            // plans, none of the 4 is ever destroyed while swiping.
                            sliderViewPager.setOffscreenPageLimit(lstSubscriptionPlan.size());

                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            // The negative margin pulls pages together so the sides of the
                            // neighbouring plans show. For a 1080 px screen, 1080*-1/2.9 = -372.4,
                            // which truncates to -372 px.
                            sliderViewPager.setPageMargin((int) (displayMetrics.widthPixels*-1/2.9));

                        }

                        return null;
                    }
                });


    }


    @Override
    public void onDestroyView() {
        // Class names are compared exactly, so a subclass of AntworkMainLeftDrawerActivity skips
        // this block.
        if(getActivity().getClass().getName().equals(AntworkMainLeftDrawerActivity.class.getName())) {

            FragmentManager mgr = getFragmentManager();

            // Prints the id of each back-stack entry to standard output; this loop changes
            // nothing.
            for (int i = 0; i < mgr.getBackStackEntryCount(); i++) {
                FragmentManager.BackStackEntry backEntry = mgr.getBackStackEntryAt(i);
                int id = backEntry.getId();
                System.out.println("Found fragment: " + id);
            }
            if (adapter != null) {
                adapter.clearAll();
            }
        }
        super.onDestroyView();
    }
}

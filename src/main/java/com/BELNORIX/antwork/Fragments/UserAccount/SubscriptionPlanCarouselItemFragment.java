/*
 * Builds one page of the subscription-plan carousel from a single plan. The static factory stores
 * a position, a scale, a blur flag and the plan in the fragment's arguments. onCreateView reads
 * the plan back and fills the name, price, period and description labels. It sizes the root to a
 * share of the screen width and adds one row per plan feature. The subscribe button sends the plan
 * id, with the renew and upgrade flags taken from the same arguments, to
 * AntworkAppHelper.redirectToPayment.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.CustomViews.SliderCustomLinearLayout;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanDTO;
import com.BELNORIX.antwork.DTOs.SubscriptionPlanFeatureDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;

public class SubscriptionPlanCarouselItemFragment extends Fragment
{
    private TextView lblSubscriptionName;
    private TextView lblPrice;
    private TextView lblPricePerPeriod;
    private TextView lblSubscriptionDescription;
    private Button btnSubscribe;
    private SliderCustomLinearLayout llRoot;
    private LinearLayout rlSubscriptionFeature;
    private int screenWidthPx;

    private AntworkLookAndFeelHelper lookAndFeelHelper;

    /**
     * Fragment.instantiate creates the fragment by class name and sets the bundle as its
     * arguments, so the values outlive recreation; the plan DTO must be Serializable to go into
     * the bundle under "subscriptionPlan".
     */
    public static Fragment newInstance(Activity context, int pos, float scale, boolean isBlured, GetUserSubscriptionPlanDTO pPlanDTO) {
        Bundle b = new Bundle();
        b.putInt("pos", pos);
        b.putFloat("scale", scale);
        b.putBoolean("IsBlured", isBlured);
        b.putSerializable("subscriptionPlan",pPlanDTO);

        return Fragment.instantiate(context, SubscriptionPlanCarouselItemFragment.class.getName(), b);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        lookAndFeelHelper=new AntworkLookAndFeelHelper(getContext());

        // A null container means there is no parent to attach to, so no view is built and the
        // fragment shows nothing.
        if (container == null) {
            return null;
        }

        View v = inflater.inflate(R.layout.adapter_supscription_plan_carousel_item, container, false);

        // The screen width in pixels is read from the activity's default display and is used only
        // to size the root below.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidthPx = displayMetrics.widthPixels;

        llRoot=(SliderCustomLinearLayout) v.findViewById(R.id.root);
        rlSubscriptionFeature=(LinearLayout) v.findViewById(R.id.rlSubscriptionFeature);

        lblSubscriptionName=(TextView) v.findViewById(R.id.lblSubscriptionName);
        lblPrice=(TextView) v.findViewById(R.id.lblPrice);
        lblPricePerPeriod= v.findViewById(R.id.lblPricePerPeriod);
        lblSubscriptionDescription=(TextView) v.findViewById(R.id.lblSubscriptionDescription);
        lblSubscriptionName.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
        lblPrice.setTypeface(lookAndFeelHelper.getSourceSansProBold());
        lblPricePerPeriod.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
        lblSubscriptionDescription.setTypeface(lookAndFeelHelper.getSourceSansProRegular());

        btnSubscribe=(Button) v.findViewById(R.id.btnSubscribe);



        // The layout params object is changed in place before the view is attached, so the first
        // layout uses the new width; for example, a 1080 px screen gives (int)(1080*0.83) = 896
        // px.
        ViewGroup.LayoutParams lp = llRoot.getLayoutParams();
        lp.width=(int) (screenWidthPx*0.83f);

        // Arguments must hold a plan under "subscriptionPlan", as newInstance stores it; without
        // one the cast yields null and the first setText call throws.
        final GetUserSubscriptionPlanDTO subscriptionPlanDTO= (GetUserSubscriptionPlanDTO) getArguments().get("subscriptionPlan");

        lblSubscriptionName.setText(subscriptionPlanDTO.getName());
        lblPrice.setText(AntworkAppHelper.formatDisplayCurrency(subscriptionPlanDTO));
        lblPricePerPeriod.setText(subscriptionPlanDTO.getPeriodDisplayAfterPrice());
        lblSubscriptionDescription.setText(subscriptionPlanDTO.getDescription());
        // The click listener captures the final plan reference, so each page always subscribes to
        // its own plan.
        btnSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args= new Bundle();
                args.putInt("subscriptionPlanId", subscriptionPlanDTO.getSubscriptionPlanId());
                // The adapter passes on the carousel's flags; Bundle.getBoolean gives false for
                // an absent key.
                args.putBoolean("isRenewSubscription", getArguments().getBoolean("isRenewSubscription"));
                args.putBoolean("isUpgradeSubscription", getArguments().getBoolean("isUpgradeSubscription"));
                AntworkAppHelper.redirectToPayment(false, args, -1f);
            }
        });


        // Adds one row per feature, in list order; an empty feature list leaves the container
        // empty. Inflating with a null parent drops the row layout's own root layout_ attributes,
        // and addView then gives the row default LinearLayout params.
        for(SubscriptionPlanFeatureDTO feature: subscriptionPlanDTO.getFeatures()){
            View viewFeature=inflater.inflate(R.layout.adapter_lst_subscription_features_old,null);
            TextView txtDescriptionPlanFeature= viewFeature.findViewById(R.id.txtDescriptionPlanFeature);
            // Each feature row gets the same fixed grey text colour and the regular typeface.
            txtDescriptionPlanFeature.setTextColor(Color.parseColor("#969696"));
            txtDescriptionPlanFeature.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            txtDescriptionPlanFeature.setText(feature.getDescription());
            rlSubscriptionFeature.addView(viewFeature);


        }




        return v;
    }
}

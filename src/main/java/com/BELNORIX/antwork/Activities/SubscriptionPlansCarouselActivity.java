/*
 * Hosts the subscription plan carousel fragment under a back button, passing it the
 * "subscriptionPlanId" value from the launching intent as fragment arguments.
 */
package com.BELNORIX.antwork.Activities;

import android.os.Bundle;
import android.view.View;

import com.BELNORIX.antwork.Fragments.UserAccount.SubscriptionPlansCarouselFragment;
import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;

public class SubscriptionPlansCarouselActivity extends AntworkBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscription_plans_carousel);

		findViewById(R.id.llBtnBack).setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				SubscriptionPlansCarouselActivity.this.finish();
			}
		});

		SubscriptionPlansCarouselFragment oSubscriptionPlansCarouselFragment;

		// The launching intent must carry extras, because getExtras() returns null when it has
		// none and this call would then throw; a missing key gives 0.
		int carouselPosition = this.getIntent().getExtras().getInt("subscriptionPlanId");
		Bundle subscriptionPlanIdCarouselBundle = new Bundle();
		subscriptionPlanIdCarouselBundle.putInt("subscriptionPlanId", carouselPosition);
		oSubscriptionPlansCarouselFragment = new SubscriptionPlansCarouselFragment();
		oSubscriptionPlansCarouselFragment.setArguments(subscriptionPlanIdCarouselBundle);

		// replace removes whatever fragment already sits in mainLayout before adding the carousel.
		getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, oSubscriptionPlansCarouselFragment).commit();
		
	}
}

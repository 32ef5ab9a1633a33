/*
 * Binds the feature row's TextView into a SubscriptionFeaturesViewHolder with ButterKnife. The
 * constructor looks up txtFeature in the given view and keeps the holder. unbind clears both, so
 * it can run only once per binding.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class SubscriptionDetailsFragment$SubscriptionFeaturesViewHolder_ViewBinding implements Unbinder {
  private SubscriptionDetailsFragment.SubscriptionFeaturesViewHolder target;

  @UiThread
  public SubscriptionDetailsFragment$SubscriptionFeaturesViewHolder_ViewBinding(SubscriptionDetailsFragment.SubscriptionFeaturesViewHolder target,
      View source) {
    this.target = target;

    target.txtFeature = Utils.findRequiredViewAsType(source, R.id.txtFeature, "field 'txtFeature'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscriptionDetailsFragment.SubscriptionFeaturesViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFeature = null;
  }
}

/*
 * Binds a SubscriptionsViewHolder's fields to its row views when ButterKnife.bind runs on the
 * holder. The lookups are required, so a row layout without txtName or bottomSeparator fails at
 * bind time. unbind nulls both fields and throws if it is called twice.
 */
package com.BELNORIX.antwork.Fragments.Home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class HomeFragmentNew$SubscriptionsViewHolder_ViewBinding implements Unbinder {
  private HomeFragmentNew.SubscriptionsViewHolder target;

  public HomeFragmentNew$SubscriptionsViewHolder_ViewBinding(HomeFragmentNew.SubscriptionsViewHolder target,
      View source) {
    this.target = target;

    // Only the title view is bound here, so a subscription row never gets a txtTime reference.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.bottomSeparator = Utils.findRequiredView(source, R.id.bottomSeparator, "field 'bottomSeparator'");
  }

  @Override
  public void unbind() {
    HomeFragmentNew.SubscriptionsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.bottomSeparator = null;
  }
}

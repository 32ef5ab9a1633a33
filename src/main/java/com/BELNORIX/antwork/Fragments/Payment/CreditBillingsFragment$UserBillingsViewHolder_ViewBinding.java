/*
 * Binds the four text views of one billing row into a UserBillingsViewHolder and releases them
 * again. The constructor must run on the row's view before the holder's fields are read, and
 * unbind clears them once.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class CreditBillingsFragment$UserBillingsViewHolder_ViewBinding implements Unbinder {

  private CreditBillingsFragment.UserBillingsViewHolder target;

  /**
   * Each lookup throws if its id is absent from source or the view found is not a TextView, so the
   * row layout must contain all four ids.
   */
  public CreditBillingsFragment$UserBillingsViewHolder_ViewBinding(
      CreditBillingsFragment.UserBillingsViewHolder target, View source) {
    this.target = target;

    target.txtBillingName = Utils.findRequiredViewAsType(source, R.id.txtBillingName, "field 'txtBillingName'", TextView.class);
    target.txtBillingNameDesc = Utils.findRequiredViewAsType(source, R.id.txtBillingNameDesc, "field 'txtBillingNameDesc'", TextView.class);
    target.txtDateBilling = Utils.findRequiredViewAsType(source, R.id.txtDateBilling, "field 'txtDateBilling'", TextView.class);
    target.txtPriceBilling = Utils.findRequiredViewAsType(source, R.id.txtPriceBilling, "field 'txtPriceBilling'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditBillingsFragment.UserBillingsViewHolder target = this.target;
    // A second unbind call throws here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBillingName = null;
    target.txtBillingNameDesc = null;
    target.txtDateBilling = null;
    target.txtPriceBilling = null;
  }
}

/*
 * Binds the four billing-row TextViews of BillingsFragment.ViewHolder by resource id using Butter
 * Knife; unbind releases them together with the target reference.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class BillingsFragment$ViewHolder_ViewBinding implements Unbinder {
  private BillingsFragment.ViewHolder target;

  public BillingsFragment$ViewHolder_ViewBinding(BillingsFragment.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup casts the found view to TextView, and the quoted field name labels the error
    // raised when the view is absent or of another type.
    target.txtBillingName = Utils.findRequiredViewAsType(source, R.id.txtBillingName, "field 'txtBillingName'", TextView.class);
    target.txtBillingNameDesc = Utils.findRequiredViewAsType(source, R.id.txtBillingNameDesc, "field 'txtBillingNameDesc'", TextView.class);
    target.txtDateBilling = Utils.findRequiredViewAsType(source, R.id.txtDateBilling, "field 'txtDateBilling'", TextView.class);
    target.txtPriceBilling = Utils.findRequiredViewAsType(source, R.id.txtPriceBilling, "field 'txtPriceBilling'", TextView.class);
  }

  @Override
  public void unbind() {
    BillingsFragment.ViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtBillingName = null;
    target.txtBillingNameDesc = null;
    target.txtDateBilling = null;
    target.txtPriceBilling = null;
  }
}

/*
 * Attaches the four text views of a coupon row to a CouponsListViewHolder and detaches them on
 * unbind. The adapter's getView in CouponsListFragment writes the coupon's value, code, redeem
 * types and validity into exactly these fields.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class CouponsListFragment$CouponsListViewHolder_ViewBinding implements Unbinder {
  private CouponsListFragment.CouponsListViewHolder target;

  public CouponsListFragment$CouponsListViewHolder_ViewBinding(
      CouponsListFragment.CouponsListViewHolder target, View source) {
    this.target = target;

    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.txtCode, "field 'txtCode'", TextView.class);
    target.txtRedeemTypes = Utils.findRequiredViewAsType(source, R.id.txtRedeemTypes, "field 'txtRedeemTypes'", TextView.class);
    target.txtValidFromTo = Utils.findRequiredViewAsType(source, R.id.txtValidFromTo, "field 'txtValidFromTo'", TextView.class);
  }

  @Override
  public void unbind() {
    CouponsListFragment.CouponsListViewHolder target = this.target;
    // Unbinding twice throws, because the first call already set target to null and the fields are
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtValue = null;
    target.txtCode = null;
    target.txtRedeemTypes = null;
    target.txtValidFromTo = null;
  }
}

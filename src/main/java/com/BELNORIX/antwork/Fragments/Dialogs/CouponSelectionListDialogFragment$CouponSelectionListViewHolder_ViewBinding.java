/*
 * Generated-style view binding for the coupon row holder. The constructor looks up the row's views
 * in the inflated source and assigns them to the holder's public fields. unbind() nulls those
 * fields and can run only once.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class CouponSelectionListDialogFragment$CouponSelectionListViewHolder_ViewBinding implements Unbinder {
  private CouponSelectionListDialogFragment.CouponSelectionListViewHolder target;

  @UiThread
  public CouponSelectionListDialogFragment$CouponSelectionListViewHolder_ViewBinding(CouponSelectionListDialogFragment.CouponSelectionListViewHolder target,
      View source) {
    this.target = target;

    // The required lookups throw if an id is missing from the row layout, and the quoted field
    // name appears in that error.
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
    target.txtCode = Utils.findRequiredViewAsType(source, R.id.txtCode, "field 'txtCode'", TextView.class);
    target.sep = Utils.findRequiredView(source, R.id.sep, "field 'sep'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponSelectionListDialogFragment.CouponSelectionListViewHolder target = this.target;
    // A second unbind() fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtValue = null;
    target.txtCode = null;
    target.sep = null;
  }
}

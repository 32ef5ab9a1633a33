/*
 * Fills the three view fields of a discount row holder from a given root view, then releases them
 * on unbind so the holder stops referencing that view tree. Construction binds first, and unbind
 * may follow at most once.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ConfirmPaymentFragment$DiscountsViewHolder_ViewBinding implements Unbinder {
  private ConfirmPaymentFragment.DiscountsViewHolder target;

  public ConfirmPaymentFragment$DiscountsViewHolder_ViewBinding(
      ConfirmPaymentFragment.DiscountsViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field name goes into that error message.
    target.txtDiscountDisplay = Utils.findRequiredViewAsType(source, R.id.txtDiscountDisplay, "field 'txtDiscountDisplay'", TextView.class);
    target.imgDiscountInfo = Utils.findRequiredViewAsType(source, R.id.imgDiscountInfo, "field 'imgDiscountInfo'", ImageView.class);
    target.txtCalculatedDiscount = Utils.findRequiredViewAsType(source, R.id.txtCalculatedDiscount, "field 'txtCalculatedDiscount'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmPaymentFragment.DiscountsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtDiscountDisplay = null;
    target.imgDiscountInfo = null;
    target.txtCalculatedDiscount = null;
  }
}

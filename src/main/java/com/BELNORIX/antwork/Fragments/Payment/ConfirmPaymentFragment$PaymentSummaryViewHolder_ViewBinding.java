/*
 * Binds the label, quantity and old value text views of a payment summary row onto its holder and
 * clears them on unbind. All three must be TextViews under the given source view, and a missing or
 * mistyped one makes the constructor throw.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ConfirmPaymentFragment$PaymentSummaryViewHolder_ViewBinding implements Unbinder {
  private ConfirmPaymentFragment.PaymentSummaryViewHolder target;

  public ConfirmPaymentFragment$PaymentSummaryViewHolder_ViewBinding(
      ConfirmPaymentFragment.PaymentSummaryViewHolder target, View source) {
    this.target = target;

    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtLabel, "field 'txtLabel'", TextView.class);
    target.txtQuantity = Utils.findRequiredViewAsType(source, R.id.txtQuantity, "field 'txtQuantity'", TextView.class);
    target.txtOldValue = Utils.findRequiredViewAsType(source, R.id.txtOldValue, "field 'txtOldValue'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmPaymentFragment.PaymentSummaryViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means any later unbind throws instead of repeating the
    // release.
    this.target = null;

    target.txtLabel = null;
    target.txtQuantity = null;
    target.txtOldValue = null;
  }
}

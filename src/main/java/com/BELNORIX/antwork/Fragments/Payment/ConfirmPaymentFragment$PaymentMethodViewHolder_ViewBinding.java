/*
 * Binds the nine views of a payment method row onto the holder's fields and nulls them all on
 * unbind. The views run from the root layout down to the balance and free wallet parts. All
 * lookups run once in the constructor against the row's source view. Any missing or mistyped id
 * stops construction with an exception that names the field.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ConfirmPaymentFragment$PaymentMethodViewHolder_ViewBinding implements Unbinder {
  private ConfirmPaymentFragment.PaymentMethodViewHolder target;

  public ConfirmPaymentFragment$PaymentMethodViewHolder_ViewBinding(
      ConfirmPaymentFragment.PaymentMethodViewHolder target, View source) {
    this.target = target;

    target.txtPaymentMethod = Utils.findRequiredViewAsType(source, R.id.txtPaymentMethod, "field 'txtPaymentMethod'", TextView.class);
    target.txtLabel = Utils.findRequiredViewAsType(source, R.id.txtLabel, "field 'txtLabel'", TextView.class);
    target.txtBalance = Utils.findRequiredViewAsType(source, R.id.txtBalance, "field 'txtBalance'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.imgPaymentMethod = Utils.findRequiredViewAsType(source, R.id.imgPaymentMethod, "field 'imgPaymentMethod'", ImageView.class);
    // The root layout is bound as a RelativeLayout, and the balance and free wallet containers
    // must be LinearLayouts in the row layout, or the typed lookup fails.
    target.rlRootView = Utils.findRequiredViewAsType(source, R.id.rlRootView, "field 'rlRootView'", RelativeLayout.class);
    target.llBalanceContainer = Utils.findRequiredViewAsType(source, R.id.llBalanceContainer, "field 'llBalanceContainer'", LinearLayout.class);
    target.llFreeWallet = Utils.findRequiredViewAsType(source, R.id.llFreeWallet, "field 'llFreeWallet'", LinearLayout.class);
    target.txtFreeWallet = Utils.findRequiredViewAsType(source, R.id.txtFreeWallet, "field 'txtFreeWallet'", TextView.class);
  }

  @Override
  public void unbind() {
    ConfirmPaymentFragment.PaymentMethodViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPaymentMethod = null;
    target.txtLabel = null;
    target.txtBalance = null;
    target.txtPrice = null;
    target.imgPaymentMethod = null;
    target.rlRootView = null;
    target.llBalanceContainer = null;
    target.llFreeWallet = null;
    target.txtFreeWallet = null;
  }
}

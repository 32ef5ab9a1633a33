/*
 * Attaches a payment-type row holder to the views of its inflated row. The constructor looks up
 * the name text, the access switch and the separator by id inside the given view and stores them
 * on the holder. unbind sets those fields back to null.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class PaymentTypesPermissionsFragment$PaymentTypePermissionsViewHolder_ViewBinding implements Unbinder {
  private PaymentTypesPermissionsFragment.PaymentTypePermissionsViewHolder target;

  public PaymentTypesPermissionsFragment$PaymentTypePermissionsViewHolder_ViewBinding(PaymentTypesPermissionsFragment.PaymentTypePermissionsViewHolder target,
      View source) {
    this.target = target;

    target.txtPaymentType = Utils.findRequiredViewAsType(source, R.id.txtPaymentType, "field 'txtPaymentType'", TextView.class);
    target.permissionSwitch = Utils.findRequiredViewAsType(source, R.id.permissionSwitch, "field 'permissionSwitch'", Switch.class);
    target.bottomSeparator = Utils.findRequiredView(source, R.id.bottomSeparator, "field 'bottomSeparator'");
  }

  @Override
  public void unbind() {
    PaymentTypesPermissionsFragment.PaymentTypePermissionsViewHolder target = this.target;
    // unbind works only once: the first call clears target, so a second call fails here instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPaymentType = null;
    target.permissionSwitch = null;
    target.bottomSeparator = null;
  }
}

/*
 * Binds the name text and separator view of an employee row into
 * PaymentTypesEmployeeListFragment.PaymentPermissionsEmployeesListViewHolder, and clears both on
 * unbind.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class PaymentTypesEmployeeListFragment$PaymentPermissionsEmployeesListViewHolder_ViewBinding implements Unbinder {
  private PaymentTypesEmployeeListFragment.PaymentPermissionsEmployeesListViewHolder target;

  public PaymentTypesEmployeeListFragment$PaymentPermissionsEmployeesListViewHolder_ViewBinding(
      PaymentTypesEmployeeListFragment.PaymentPermissionsEmployeesListViewHolder target,
      View source) {
    this.target = target;

    // Both ids are required; if the row layout lacks either one, the lookup throws with the
    // missing field's name.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
  }

  @Override
  public void unbind() {
    PaymentTypesEmployeeListFragment.PaymentPermissionsEmployeesListViewHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.seperator = null;
  }
}

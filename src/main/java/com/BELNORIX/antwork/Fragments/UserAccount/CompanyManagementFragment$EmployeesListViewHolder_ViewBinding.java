/*
 * Fills the name label and three switches of a CompanyManagementFragment.EmployeesListViewHolder
 * from a row view, and clears them again. The constructor binds the views, and unbind may then run
 * once.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class CompanyManagementFragment$EmployeesListViewHolder_ViewBinding implements Unbinder {
  private CompanyManagementFragment.EmployeesListViewHolder target;

  public CompanyManagementFragment$EmployeesListViewHolder_ViewBinding(
      CompanyManagementFragment.EmployeesListViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, and the
    // quoted field name goes into that error.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.allowedCreditSwitch = Utils.findRequiredViewAsType(source, R.id.allowedCreditSwitch, "field 'allowedCreditSwitch'", Switch.class);
    target.isPrimarySwitch = Utils.findRequiredViewAsType(source, R.id.isPrimarySwitch, "field 'isPrimarySwitch'", Switch.class);
    target.canPrintSwitch = Utils.findRequiredViewAsType(source, R.id.canPrintSwitch, "field 'canPrintSwitch'", Switch.class);
  }

  @Override
  public void unbind() {
    CompanyManagementFragment.EmployeesListViewHolder target = this.target;
    // A second unbind throws here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.allowedCreditSwitch = null;
    target.isPrimarySwitch = null;
    target.canPrintSwitch = null;
  }
}

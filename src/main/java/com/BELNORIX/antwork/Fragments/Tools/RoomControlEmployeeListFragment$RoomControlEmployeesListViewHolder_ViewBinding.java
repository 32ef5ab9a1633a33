/*
 * Binds a row view holder's two fields to the views with the matching ids in the inflated row, and
 * unbind releases both fields; each binding instance can be unbound only once.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class RoomControlEmployeeListFragment$RoomControlEmployeesListViewHolder_ViewBinding implements Unbinder {
  private RoomControlEmployeeListFragment.RoomControlEmployeesListViewHolder target;

  public RoomControlEmployeeListFragment$RoomControlEmployeesListViewHolder_ViewBinding(
      RoomControlEmployeeListFragment.RoomControlEmployeesListViewHolder target, View source) {
    this.target = target;

    // These lookups are required, so a row layout missing either id fails here instead of leaving
    // a null field.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.seperator = Utils.findRequiredView(source, R.id.seperator, "field 'seperator'");
  }

  @Override
  public void unbind() {
    RoomControlEmployeeListFragment.RoomControlEmployeesListViewHolder target = this.target;
    // A second unbind throws, because the target reference was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.seperator = null;
  }
}

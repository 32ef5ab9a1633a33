/*
 * Connects a request row's view holder to the views inside its item layout, looking up each of
 * five views by resource id in the constructor and setting those holder fields back to null in
 * unbind. The holder field name passed with each lookup goes into the error message when a
 * required view is absent or of the wrong type.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class UserRequestsFragment$UserRequestViewHolder_ViewBinding implements Unbinder {
  private UserRequestsFragment.UserRequestViewHolder target;

  /**
   * Every lookup is required, so an item layout missing any of these ids fails here, when the
   * holder is built, not later when a row is bound.
   */
  public UserRequestsFragment$UserRequestViewHolder_ViewBinding(
      UserRequestsFragment.UserRequestViewHolder target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtPending = Utils.findRequiredViewAsType(source, R.id.txtPending, "field 'txtPending'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtSubTitle = Utils.findRequiredViewAsType(source, R.id.txtSubTitle, "field 'txtSubTitle'", TextView.class);
    target.bulletView = Utils.findRequiredView(source, R.id.bulletView, "field 'bulletView'");
  }

  @Override
  public void unbind() {
    // The target is cleared before its fields, so unbind works once: a second call finds null and
    // throws instead of clearing anything again.
    UserRequestsFragment.UserRequestViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtPending = null;
    target.txtDescription = null;
    target.txtSubTitle = null;
    target.bulletView = null;
  }
}

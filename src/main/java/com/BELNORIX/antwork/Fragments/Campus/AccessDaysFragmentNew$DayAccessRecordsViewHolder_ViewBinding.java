/*
 * Binds a DayAccessRecordsViewHolder's name and time text views and its bottom separator to the
 * views with matching ids under a source view, and sets them back to null on unbind. ButterKnife's
 * required lookups throw when a view is absent or has another type.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class AccessDaysFragmentNew$DayAccessRecordsViewHolder_ViewBinding implements Unbinder {
  private AccessDaysFragmentNew.DayAccessRecordsViewHolder target;

  public AccessDaysFragmentNew$DayAccessRecordsViewHolder_ViewBinding(AccessDaysFragmentNew.DayAccessRecordsViewHolder target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.bottomSeparator = Utils.findRequiredView(source, R.id.bottomSeparator, "field 'bottomSeparator'");
  }

  @Override
  public void unbind() {
    AccessDaysFragmentNew.DayAccessRecordsViewHolder target = this.target;
    // Unbinding works once per binding, because a second call finds target already null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtTime = null;
    target.bottomSeparator = null;
  }
}

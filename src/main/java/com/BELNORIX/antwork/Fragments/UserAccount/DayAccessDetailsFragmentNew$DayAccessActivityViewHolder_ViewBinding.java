/*
 * Binds the title and time labels of a DayAccessDetailsFragmentNew.DayAccessActivityViewHolder
 * from a row view and later releases them. unbind works once after the constructor.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class DayAccessDetailsFragmentNew$DayAccessActivityViewHolder_ViewBinding implements Unbinder {
  private DayAccessDetailsFragmentNew.DayAccessActivityViewHolder target;

  public DayAccessDetailsFragmentNew$DayAccessActivityViewHolder_ViewBinding(
      DayAccessDetailsFragmentNew.DayAccessActivityViewHolder target, View source) {
    this.target = target;

    // Throws if either id is absent from source or its view is not a TextView; the quoted name
    // appears in the error.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
  }

  @Override
  public void unbind() {
    DayAccessDetailsFragmentNew.DayAccessActivityViewHolder target = this.target;
    // Stops a repeated unbind, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtTime = null;
  }
}

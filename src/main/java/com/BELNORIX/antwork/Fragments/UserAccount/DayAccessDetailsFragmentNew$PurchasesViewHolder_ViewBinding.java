/*
 * Binds the name and time labels and the bottom separator of a
 * DayAccessDetailsFragmentNew.PurchasesViewHolder from a row view. unbind releases them and may
 * run only once.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class DayAccessDetailsFragmentNew$PurchasesViewHolder_ViewBinding implements Unbinder {
  private DayAccessDetailsFragmentNew.PurchasesViewHolder target;

  public DayAccessDetailsFragmentNew$PurchasesViewHolder_ViewBinding(
      DayAccessDetailsFragmentNew.PurchasesViewHolder target, View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    // The separator is looked up as a plain View, so any view type with this id is accepted, but a
    // missing id still throws.
    target.bottomSeparator = Utils.findRequiredView(source, R.id.bottomSeparator, "field 'bottomSeparator'");
  }

  @Override
  public void unbind() {
    DayAccessDetailsFragmentNew.PurchasesViewHolder target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtTime = null;
    target.bottomSeparator = null;
  }
}

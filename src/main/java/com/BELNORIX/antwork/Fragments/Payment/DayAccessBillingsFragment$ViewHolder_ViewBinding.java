/*
 * Connects the title and date TextViews of a billing row's ViewHolder, finding both by id in the
 * source view when constructed. unbind releases both references and nulls the target, so a second
 * unbind throws IllegalStateException.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class DayAccessBillingsFragment$ViewHolder_ViewBinding implements Unbinder {
  private DayAccessBillingsFragment.ViewHolder target;

  public DayAccessBillingsFragment$ViewHolder_ViewBinding(DayAccessBillingsFragment.ViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from the row layout, so
    // each row layout must contain both ids.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
  }

  @Override
  public void unbind() {
    DayAccessBillingsFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtDate = null;
  }
}

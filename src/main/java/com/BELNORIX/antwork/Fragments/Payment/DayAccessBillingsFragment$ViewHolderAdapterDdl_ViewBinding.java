/*
 * Connects the one dropdown-row TextView of a ViewHolderAdapterDdl to its view: the constructor
 * finds it by id in the source view, and unbind clears it again.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class DayAccessBillingsFragment$ViewHolderAdapterDdl_ViewBinding implements Unbinder {
  private DayAccessBillingsFragment.ViewHolderAdapterDdl target;

  public DayAccessBillingsFragment$ViewHolderAdapterDdl_ViewBinding(
      DayAccessBillingsFragment.ViewHolderAdapterDdl target, View source) {
    this.target = target;

    target.textDdl = Utils.findRequiredViewAsType(source, R.id.txtAdapterDdl, "field 'textDdl'", TextView.class);
  }

  @Override
  public void unbind() {
    DayAccessBillingsFragment.ViewHolderAdapterDdl target = this.target;
    // Unbinding works only once, because target is nulled on the first call and a second call hits
    // this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDdl = null;
  }
}

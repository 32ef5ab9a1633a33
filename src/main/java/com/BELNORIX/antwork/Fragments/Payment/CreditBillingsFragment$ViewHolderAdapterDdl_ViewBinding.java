/*
 * Binds the single label of a month or year dropdown row into ViewHolderAdapterDdl and clears it
 * on unbind; a second unbind throws because target is already null.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class CreditBillingsFragment$ViewHolderAdapterDdl_ViewBinding implements Unbinder {

  private CreditBillingsFragment.ViewHolderAdapterDdl target;

  public CreditBillingsFragment$ViewHolderAdapterDdl_ViewBinding(
      CreditBillingsFragment.ViewHolderAdapterDdl target, View source) {
    this.target = target;

    // Throws if the row has no txtAdapterDdl view or if that view is not a TextView.
    target.textDdl = Utils.findRequiredViewAsType(source, R.id.txtAdapterDdl, "field 'textDdl'", TextView.class);
  }

  @Override
  public void unbind() {
    CreditBillingsFragment.ViewHolderAdapterDdl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDdl = null;
  }
}

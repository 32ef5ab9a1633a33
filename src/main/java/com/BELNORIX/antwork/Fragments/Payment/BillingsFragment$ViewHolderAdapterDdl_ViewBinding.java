/*
 * Binds the single dropdown-row TextView of BillingsFragment.ViewHolderAdapterDdl from a row view
 * using Butter Knife, and unbind releases it again.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class BillingsFragment$ViewHolderAdapterDdl_ViewBinding implements Unbinder {
  private BillingsFragment.ViewHolderAdapterDdl target;

  public BillingsFragment$ViewHolderAdapterDdl_ViewBinding(BillingsFragment.ViewHolderAdapterDdl target,
      View source) {
    this.target = target;

    target.textDdl = Utils.findRequiredViewAsType(source, R.id.txtAdapterDdl, "field 'textDdl'", TextView.class);
  }

  @Override
  public void unbind() {
    BillingsFragment.ViewHolderAdapterDdl target = this.target;
    // A binding can be released only once, because target is nulled here and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textDdl = null;
  }
}

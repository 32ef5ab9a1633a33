/*
 * Binds the two text views of a credits-bundle row holder and releases them again. The constructor
 * looks each view up by id in the row view and stores it on the holder. unbind clears the stored
 * holder first, so it can run only once per binding.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class BuyCreditsFragment$LstViewCreditsBundleViewHolder_ViewBinding implements Unbinder {
  private BuyCreditsFragment.LstViewCreditsBundleViewHolder target;

  public BuyCreditsFragment$LstViewCreditsBundleViewHolder_ViewBinding(BuyCreditsFragment.LstViewCreditsBundleViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source, naming the field in its
    // message, so a row layout without either id fails here rather than later.
    target.txtViewCreditNumbPerBundle = Utils.findRequiredViewAsType(source, R.id.txtViewCreditNumbPerBundle, "field 'txtViewCreditNumbPerBundle'", TextView.class);
    target.txtViewPricePerBundle = Utils.findRequiredViewAsType(source, R.id.txtViewPricePerBundle, "field 'txtViewPricePerBundle'", TextView.class);
  }

  @Override
  public void unbind() {
    BuyCreditsFragment.LstViewCreditsBundleViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtViewCreditNumbPerBundle = null;
    target.txtViewPricePerBundle = null;
  }
}

/*
 * Binds the two text views of a bundle row from the row view into a
 * BuyPrintingPapersFragment.LstViewCreditsBundleViewHolder, failing if either required view is
 * absent, and unbind later nulls them.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class BuyPrintingPapersFragment$LstViewCreditsBundleViewHolder_ViewBinding implements Unbinder {
  private BuyPrintingPapersFragment.LstViewCreditsBundleViewHolder target;

  @UiThread
  public BuyPrintingPapersFragment$LstViewCreditsBundleViewHolder_ViewBinding(BuyPrintingPapersFragment.LstViewCreditsBundleViewHolder target,
      View source) {
    this.target = target;

    target.txtViewPaperNumbPerBundle = Utils.findRequiredViewAsType(source, R.id.txtViewPaperNumbPerBundle, "field 'txtViewPaperNumbPerBundle'", TextView.class);
    target.txtViewPricePerBundle = Utils.findRequiredViewAsType(source, R.id.txtViewPricePerBundle, "field 'txtViewPricePerBundle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyPrintingPapersFragment.LstViewCreditsBundleViewHolder target = this.target;
    // Keeping the target until unbind lets a second unbind be detected: the first call nulls it,
    // so a repeat call throws here instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtViewPaperNumbPerBundle = null;
    target.txtViewPricePerBundle = null;
  }
}

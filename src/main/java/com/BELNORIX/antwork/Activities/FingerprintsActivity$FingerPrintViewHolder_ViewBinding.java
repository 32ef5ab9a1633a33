/*
 * Butter Knife binding for the fingerprint row holder. The constructor looks up txtViewEmail in
 * the row view and assigns it to the holder, and unbind clears it. A second unbind throws
 * IllegalStateException.
 */
package com.BELNORIX.antwork.Activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class FingerprintsActivity$FingerPrintViewHolder_ViewBinding implements Unbinder {
  private FingerprintsActivity.FingerPrintViewHolder target;

  public FingerprintsActivity$FingerPrintViewHolder_ViewBinding(
      FingerprintsActivity.FingerPrintViewHolder target, View source) {
    this.target = target;

    target.txtViewEmail = Utils.findRequiredViewAsType(source, R.id.txtViewEmail, "field 'txtViewEmail'", TextView.class);
  }

  @Override
  public void unbind() {
    FingerprintsActivity.FingerPrintViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtViewEmail = null;
  }
}

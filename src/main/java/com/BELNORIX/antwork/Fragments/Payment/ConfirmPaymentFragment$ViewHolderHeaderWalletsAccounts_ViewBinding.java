/*
 * Binds the description text and the image view of the wallets and accounts header row onto its
 * holder, and drops both references on unbind. The constructor fails at once if either id is
 * missing from the source view or has another view type.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class ConfirmPaymentFragment$ViewHolderHeaderWalletsAccounts_ViewBinding implements Unbinder {
  private ConfirmPaymentFragment.ViewHolderHeaderWalletsAccounts target;

  public ConfirmPaymentFragment$ViewHolderHeaderWalletsAccounts_ViewBinding(
      ConfirmPaymentFragment.ViewHolderHeaderWalletsAccounts target, View source) {
    this.target = target;

    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.imgPayfort = Utils.findRequiredViewAsType(source, R.id.imgPayfort, "field 'imgPayfort'", ImageView.class);
  }

  @Override
  public void unbind() {
    ConfirmPaymentFragment.ViewHolderHeaderWalletsAccounts target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Once target is null, a repeated unbind throws.
    this.target = null;

    target.txtDescription = null;
    target.imgPayfort = null;
  }
}

/*
 * Fills the six view fields of an account row holder by looking each one up in the row's source
 * view, and sets them back to null on unbind. The constructor does all the binding, so the fields
 * are usable as soon as it returns.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;
import com.daimajia.swipe.SwipeLayout;

public class AccountsListFragment$AccountViewHolder_ViewBinding implements Unbinder {
  private AccountsListFragment.AccountViewHolder target;

  public AccountsListFragment$AccountViewHolder_ViewBinding(AccountsListFragment.AccountViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails at once if the id is absent or the view has another type; the
    // quoted string names the field in that failure message.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.imgViewArrow = Utils.findRequiredViewAsType(source, R.id.imgViewArrow, "field 'imgViewArrow'", ImageView.class);
    target.imgActive = Utils.findRequiredViewAsType(source, R.id.imgActive, "field 'imgActive'", ImageView.class);
    target.rlDelete = Utils.findRequiredViewAsType(source, R.id.rlDelete, "field 'rlDelete'", RelativeLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    AccountsListFragment.AccountViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind hit the check above and throw,
    // rather than silently repeating.
    this.target = null;

    target.txtName = null;
    target.separator = null;
    target.imgViewArrow = null;
    target.imgActive = null;
    target.rlDelete = null;
    target.swipeLayout = null;
  }
}

/*
 * Binds the three views of a tray item row into a TrayItemsViewHolder by resource id, and clears
 * those fields again on unbind.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class TrayItemsListFragment$TrayItemsViewHolder_ViewBinding implements Unbinder {
  private TrayItemsListFragment.TrayItemsViewHolder target;

  public TrayItemsListFragment$TrayItemsViewHolder_ViewBinding(
      TrayItemsListFragment.TrayItemsViewHolder target, View source) {
    this.target = target;

    // These required lookups throw if the id is not in the source view, or if the view found is
    // not a TextView.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtPrice = Utils.findRequiredViewAsType(source, R.id.txtPrice, "field 'txtPrice'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
  }

  @Override
  public void unbind() {
    TrayItemsListFragment.TrayItemsViewHolder target = this.target;
    // The first unbind nulls target, so any later call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtPrice = null;
    target.separator = null;
  }
}

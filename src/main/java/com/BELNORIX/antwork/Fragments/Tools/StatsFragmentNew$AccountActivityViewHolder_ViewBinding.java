/*
 * Fills the title and value text views of a StatsFragmentNew.AccountActivityViewHolder from an
 * inflated row, and sets them back to null on unbind.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class StatsFragmentNew$AccountActivityViewHolder_ViewBinding implements Unbinder {
  private StatsFragmentNew.AccountActivityViewHolder target;

  public StatsFragmentNew$AccountActivityViewHolder_ViewBinding(
      StatsFragmentNew.AccountActivityViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row has no view with that id, or if the view found is not a
    // TextView.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
  }

  @Override
  public void unbind() {
    StatsFragmentNew.AccountActivityViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtValue = null;
  }
}

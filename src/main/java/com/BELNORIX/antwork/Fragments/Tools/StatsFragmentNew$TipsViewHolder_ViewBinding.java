/*
 * Fills the single name text view of a tip row holder and sets it back to null on unbind. It runs
 * through ButterKnife.bind in TipsViewHolder's constructor.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class StatsFragmentNew$TipsViewHolder_ViewBinding implements Unbinder {
  private StatsFragmentNew.TipsViewHolder target;

  public StatsFragmentNew$TipsViewHolder_ViewBinding(StatsFragmentNew.TipsViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
  }

  @Override
  public void unbind() {
    StatsFragmentNew.TipsViewHolder target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
  }
}

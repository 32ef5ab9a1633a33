/*
 * Fills the title and value text views of a grid cell holder from its item view, and sets them
 * back to null on unbind. ButterKnife.bind in ActivityViewHolder's constructor is what creates
 * this binding.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class StatsFragmentNew$ActivityViewHolder_ViewBinding implements Unbinder {
  private StatsFragmentNew.ActivityViewHolder target;

  public StatsFragmentNew$ActivityViewHolder_ViewBinding(StatsFragmentNew.ActivityViewHolder target,
      View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtValue = Utils.findRequiredViewAsType(source, R.id.txtValue, "field 'txtValue'", TextView.class);
  }

  @Override
  public void unbind() {
    StatsFragmentNew.ActivityViewHolder target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
    target.txtValue = null;
  }
}

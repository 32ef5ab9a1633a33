/*
 * Binds a OneOffsViewHolder's fields to its row views. ButterKnife.bind finds this class by name
 * from the holder class, looks up txtName, txtTime and bottomSeparator in source, and assigns them
 * to the holder. unbind later sets those fields back to null.
 */
package com.BELNORIX.antwork.Fragments.Home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.BELNORIX.antwork.R;

public class HomeFragmentNew$OneOffsViewHolder_ViewBinding implements Unbinder {
  private HomeFragmentNew.OneOffsViewHolder target;

  public HomeFragmentNew$OneOffsViewHolder_ViewBinding(HomeFragmentNew.OneOffsViewHolder target,
      View source) {
    this.target = target;

    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.bottomSeparator = Utils.findRequiredView(source, R.id.bottomSeparator, "field 'bottomSeparator'");
  }

  @Override
  public void unbind() {
    HomeFragmentNew.OneOffsViewHolder target = this.target;
    // A second unbind throws instead of clearing again. The local copy keeps the holder reachable
    // after the field is nulled, so its views can still be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtTime = null;
    target.bottomSeparator = null;
  }
}
